package v1;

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
        a_2 fonts = new a_2(new View(RuntimeEnvironment.getApplication()), null);
        Typeface typeface = fonts.b(new Font("DejaVuSansMono", "DejaVu Sans Mono Bold", "Bold", 0f));
        assertEquals(Typeface.BOLD, typeface.getStyle());
    }
}
