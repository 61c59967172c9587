package v1;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import d2.f_2;

import java.util.HashMap;
import java.util.Map;

import r1.b_2;

import w1.c_2;
import w1.i_2;

public class a_2 {
  private final i_2 a = new i_2();
  private final Map<i_2, Typeface> b = new HashMap<>();
  private final Map<String, Typeface> c = new HashMap<>();
  private final AssetManager d;
  private String e = ".ttf";

  public a_2(Drawable.Callback callback, b_2 delegate) {
    if (!(callback instanceof View)) {
      f_2.c("LottieDrawable must be inside of a view for images to work.");
      d = null;
      return;
    }

    d = ((View) callback).getContext().getAssets();
  }

  private Typeface a(c_2 font) {
    String family = font.a();
    Typeface typeface = c.get(family);
    if (typeface != null) {
      return typeface;
    }
    font.c();
    font.b();
    if (font.d() != null) {
      return font.d();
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

  public Typeface b(c_2 font) {
    this.a.b(font.a(), font.c());
    Typeface typeface = b.get(a);

    if (typeface != null) {
      return typeface;
    }

    Typeface typefaceFromAsset = e(a(font), font.c());
    b.put(a, typefaceFromAsset);
    return typefaceFromAsset;
  }

  public void c(String extension) {
    this.e = extension;
  }

  public void d(b_2 textDelegate) {
  }
}
