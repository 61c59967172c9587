package com.lannera.melmelix.views.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import res.R;
import testutil.AppTestBase;

/**
 * Job 3: the home screen shows the current line, protocol, description and connect title.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTestBase {

    @Test
    public void showsLineProtocolLanguageDescriptionAndConnectTitle() {
        server.config.put("kHomeDesc_en", "Fast and private, in English");
        server.config.put("kConnectBtnTitle", "Go");
        fetchAll();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        assertEquals("United States", text(home, R.id.line_name));
        assertNotNull(((ImageView) home.findViewById(R.id.line_flag)).getDrawable());
        assertEquals("Automatic", text(home, R.id.protocol_text));
        assertEquals("Fast and private, in English", text(home, R.id.home_desc));
        assertEquals("Go", text(home, R.id.connect_button));
    }
}
