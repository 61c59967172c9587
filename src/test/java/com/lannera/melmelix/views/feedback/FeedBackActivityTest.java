/*
 * Checks the feedback screen's rules before sending: a tag must be chosen, and option two also
 * needs non-blank text. Each test gets a fresh screen. A successful send closes the screen and is
 * confirmed by waiting for the matching event to reach the server held by AppTestBase.
 */
package com.lannera.melmelix.views.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import res.R;
import testutil.AppTestBase;

/**
 * Option one sends at once; option two needs text; the error toasts otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest extends AppTestBase {
    /**
     * Rebuilt before each test by open(), so no state carries over from one test to the next.
     */
    private FeedBackActivity feedback;

    @Before
    public void open() {
        feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    }

    /**
     * The send is asynchronous, so this polls through waitFor until a recorded event has pid
     * "Home_FeedBack" and the given key maps to the given value.
     */
    private void waitForFeedbackEvent(String key, String value) {
        waitFor(() -> server.events.stream().anyMatch(e -> "Home_FeedBack".equals(e.get("pid")) && value.equals(e.get(key))));
    }

    @Test
    public void optionOneSends() {
        feedback.findViewById(R.id.feedback_option_one).performClick();
        feedback.findViewById(R.id.feedback_send).performClick();
        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        // Option one is recorded with selectTag "1".
        waitForFeedbackEvent("selectTag", "1");
    }

    @Test
    public void noOptionOrBlankTextIsRefusedAndOptionTwoSendsItsText() {
        // With no option chosen, the tag error is shown first, before any text check runs.
        feedback.findViewById(R.id.feedback_send).performClick();
        assertEquals(feedback.getString(R.string.feedback_error_tag), ShadowToast.getTextOfLatestToast());

        feedback.findViewById(R.id.feedback_option_two).performClick();
        EditText content = feedback.findViewById(R.id.feedback_content);
        // Text made only of spaces counts as blank, so the content error is shown and the screen
        // stays open.
        content.setText("   ");
        feedback.findViewById(R.id.feedback_send).performClick();
        assertEquals(feedback.getString(R.string.feedback_error_content), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        content.setText(" cannot open pages ");
        feedback.findViewById(R.id.feedback_send).performClick();
        assertTrue(feedback.isFinishing());
        // The text was sent with padding but arrives trimmed, so the send strips leading and
        // trailing spaces.
        waitForFeedbackEvent("feedback_content", "cannot open pages");
    }
}
