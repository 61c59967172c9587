/*
 * Resolves a Lottie Font to a Typeface read from the app's assets, with two caches: one by family
 * for the loaded file, one by family and style for the styled result. getTypeface checks the
 * styled cache first. Otherwise it reuses or loads the family's typeface and applies bold or
 * italic from the style name.
 */
package manager;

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

public class FontAssetManager {
  /**
   * Reused as the lookup key, so a cache lookup makes no new pair.
   */
  private final MutablePair<String> tempPair = new MutablePair<>();
  private final Map<MutablePair<String>, Typeface> fontMap = new HashMap<>();
  private final Map<String, Typeface> fontFamilies = new HashMap<>();
  private final AssetManager assetManager;
  private String defaultFontFileExtension = ".ttf";

  public FontAssetManager(Drawable.Callback callback, FontAssetDelegate delegate) {
    if (!(callback instanceof View)) {
      Logger.warning("LottieDrawable must be inside of a view for images to work.");
      assetManager = null;
      return;
    }

    assetManager = ((View) callback).getContext().getAssets();
  }

  private Typeface getFontFamily(Font font) {
    String family = font.getFamily();
    Typeface typeface = fontFamilies.get(family);
    if (typeface != null) {
      return typeface;
    }
    font.getStyle();
    font.getName();
    // A typeface already set on the Font wins over the asset file and is not stored in the family
    // cache.
    if (font.getTypeface() != null) {
      return font.getTypeface();
    }
    // Example: family Roboto with the default extension loads fonts/Roboto.ttf.
    String fontPath = "fonts/" + family + defaultFontFileExtension;
    typeface = Typeface.createFromAsset(assetManager, fontPath);
    fontFamilies.put(family, typeface);
    return typeface;
  }

  private Typeface typefaceForStyle(Typeface original, String style) {
    // Matching is by case-sensitive substring. A style named Bold Italic gives BOLD_ITALIC, while
    // a lowercase bold stays NORMAL.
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
    // Returns the same object when its style already matches, so no derived typeface is made.
    if (original.getStyle() == styleToApply) {
      return original;
    }

    return Typeface.create(original, styleToApply);
  }

  public Typeface getTypeface(Font font) {
    this.tempPair.set(font.getFamily(), font.getStyle());
    Typeface typeface = fontMap.get(tempPair);

    if (typeface != null) {
      return typeface;
    }

    Typeface typefaceFromAsset = typefaceForStyle(getFontFamily(font), font.getStyle());
    fontMap.put(tempPair, typefaceFromAsset);
    return typefaceFromAsset;
  }

  public void setDefaultFontFileExtension(String extension) {
    // Only families that are not yet cached use the new extension.
    this.defaultFontFileExtension = extension;
  }

  public void setDelegate(FontAssetDelegate textDelegate) {
  }
}
