/*
 * Builds a FontAssetManager on a plain View with a null second argument. It asks for a Lottie Font
 * whose style is "Bold" and checks that the returned Typeface has the bold style.
 */
package manager;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.view.View;

import com.airbnb.lottie.model.Font;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontAssetTest {

    @Test
    public void familyLoadsFromAssetsFontsInItsStyle() {
        FontAssetManager fonts = new FontAssetManager(new View(RuntimeEnvironment.getApplication()), null);
        Typeface typeface = fonts.getTypeface(new Font("DejaVuSansMono", "DejaVu Sans Mono Bold", "Bold", 0f));
        // The style comes from the Font's style string, here "Bold", so the typeface must report
        // Typeface.BOLD.
        assertEquals(Typeface.BOLD, typeface.getStyle());
    }
}
