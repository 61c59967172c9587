package v1;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.model.Font;
import com.airbnb.lottie.model.MutablePair;
import com.airbnb.lottie.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
  private final MutablePair<String> a = new MutablePair<>();
  private final Map<MutablePair<String>, Typeface> b = new HashMap<>();
  private final Map<String, Typeface> c = new HashMap<>();
  private final AssetManager d;
  private String e = ".ttf";

  public a_2(Drawable.Callback callback, FontAssetDelegate delegate) {
    if (!(callback instanceof View)) {
      Logger.warning("LottieDrawable must be inside of a view for images to work.");
      d = null;
      return;
    }

    d = ((View) callback).getContext().getAssets();
  }

  private Typeface a(Font font) {
    String family = font.getFamily();
    Typeface typeface = c.get(family);
    if (typeface != null) {
      return typeface;
    }
    font.getStyle();
    font.getName();
    if (font.getTypeface() != null) {
      return font.getTypeface();
    }
    String fontPath = "fonts/" + family + e;
    typeface = Typeface.createFromAsset(d, fontPath);
    c.put(family, typeface);
    return typeface;
  }

  private Typeface e(Typeface original, String style) {
    boolean italic = style.contains("Italic");
    boolean bold = style.contains("Bold");
    int styleToApply = Typeface.NORMAL;
    if (italic && bold) {
      styleToApply = Typeface.BOLD_ITALIC;
    } else if (italic) {
      styleToApply = Typeface.ITALIC;
    } else if (bold) {
      styleToApply = Typeface.BOLD;
    }
    if (original.getStyle() == styleToApply) {
      return original;
    }

    return Typeface.create(original, styleToApply);
  }

  public Typeface b(Font font) {
    this.a.set(font.getFamily(), font.getStyle());
    Typeface typeface = b.get(a);

    if (typeface != null) {
      return typeface;
    }

    Typeface typefaceFromAsset = e(a(font), font.getStyle());
    b.put(a, typefaceFromAsset);
    return typefaceFromAsset;
  }

  public void c(String extension) {
    this.e = extension;
  }

  public void d(FontAssetDelegate textDelegate) {
  }
}
