/*
 * Checks the first-launch privacy screen. The link is built from the "kPrivacy" config value, and
 * tapping it opens the web view screen with that page, which its back button closes. Agreeing
 * writes consent to the app's shared preferences, starts home and finishes the screen.
 */
package com.lannera.melmelix.views.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.lannera.melmelix.service.MelmeLixConfigMgr;
import com.lannera.melmelix.views.home.HomeActivity;
import com.lannera.melmelix.views.webview.PrivacyWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import res.R;
import testutil.AppTestBase;

/**
 * The privacy link opens the configured page; agreeing stores consent and opens home.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest extends AppTestBase {

    @Test
    public void linkOpensConfiguredPageAndAgreeStoresConsentAndOpensHome() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // The config loads asynchronously and the link target comes from it, so the span is
        // clicked only after the key is present.
        waitFor(() -> MelmeLixConfigMgr.getInstance().getApiConfig().containsKey("kPrivacy"));

        // The first ClickableSpan in the text is the privacy link; its onClick is called directly.
        TextView link = privacy.findViewById(R.id.privacy_text);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        Intent page = shadowOf(privacy).getNextStartedActivity();
        // Built from the intent the link started, so the title and URL come from its extras.
        PrivacyWebViewActivity web = Robolectric.buildActivity(PrivacyWebViewActivity.class, page).setup().get();
        assertEquals("Privacy Policy", text(web, R.id.web_view_title));
        assertEquals("https://www.melmelix.example/privacy.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        web.findViewById(R.id.web_view_back).performClick();
        assertTrue(web.isFinishing());

        privacy.findViewById(R.id.agree_button).performClick();
        // Consent is the int 1 under "AgreePrivacy", in preferences named after the package; mode
        // 0 is MODE_PRIVATE.
        assertEquals(1, privacy.getSharedPreferences(privacy.getPackageName(), 0).getInt("AgreePrivacy", 0));
        assertEquals(HomeActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        // The screen finishes after starting home.
        assertTrue(privacy.isFinishing());
    }
}
