/*
 * Feedback screen with two mutually exclusive options and a send button. Tapping an option records
 * it in selectedTag and toggles the check icons; only the second option reveals the free-text box.
 * Send reads that state and either shows an error toast and keeps the screen open, or logs a
 * Home_FeedBack page event through the config manager, shows a success toast and closes.
 */
package com.lannera.melmelix.views.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannera.melmelix.service.MelmeLixConfigMgr;

import java.util.HashMap;
import java.util.Map;

import res.R;

import app.util.ToastUtils;

public class FeedBackActivity extends Activity {
    private int selectedTag = 0;//是否已有选中 0：无选中 1：选中1 2：选中2

    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * GONE rather than INVISIBLE removes the text box from the layout. Any text already typed
     * stays in it and reappears if option two is chosen again.
     */
    private void selectOptionOne(final ImageView icon1, final ImageView icon2, final EditText editText, View view) {
        selectedTag = 1;
        icon1.setVisibility(View.VISIBLE);
        icon2.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);
    }

    private void selectOptionTwo(final ImageView icon1, final ImageView icon2, final EditText editText, View view) {
        selectedTag = 2;
        icon1.setVisibility(View.GONE);
        icon2.setVisibility(View.VISIBLE);
        editText.setVisibility(View.VISIBLE);
    }

    /**
     * selectedTag is read on every tap, so the most recent option selection decides which branch
     * runs.
     */
    private void submitFeedback(final EditText editText, View view) {
        if (selectedTag == 0) {
            ToastUtils.showMessage(FeedBackActivity.this, getResources().getString(R.string.feedback_error_tag));
        } else if (selectedTag == 1) {
            Map<String, String> event = new HashMap<>();
            event.put("selectTag", String.valueOf(selectedTag));
            MelmeLixConfigMgr.getInstance().logPageWithParams("Home_FeedBack", event);
            ToastUtils.showMessage(FeedBackActivity.this, getResources().getString(R.string.feedback_success));
            finish();
        } else {
            // Trimming comes before the emptiness check, so whitespace-only input is rejected. For
            // example, "   " becomes "" and shows the content error, while "  slow  " is logged as
            // "slow" with selectTag "2".
            String content = editText.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                Map<String, String> event = new HashMap<>();
                event.put("feedback_content", content);
                event.put("selectTag", String.valueOf(selectedTag));
                MelmeLixConfigMgr.getInstance().logPageWithParams("Home_FeedBack", event);
                ToastUtils.showMessage(FeedBackActivity.this, getResources().getString(R.string.feedback_success));
                finish();
            } else {
                ToastUtils.showMessage(FeedBackActivity.this, getResources().getString(R.string.feedback_error_content));
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        RelativeLayout closeView = findViewById(R.id.feedback_back);
        closeView.setOnClickListener(this::onCloseClicked);
        EditText editText = findViewById(R.id.feedback_content);
        TextView sendView = findViewById(R.id.feedback_send);

        RelativeLayout optionOneView = findViewById(R.id.feedback_option_one);
        RelativeLayout optionTwoView = findViewById(R.id.feedback_option_two);
        ImageView optionOneIcon = findViewById(R.id.feedback_option_one_check);
        ImageView optionTwoIcon = findViewById(R.id.feedback_option_two_check);

        optionOneView.setOnClickListener(view -> selectOptionOne(optionOneIcon, optionTwoIcon, editText, view));
        optionTwoView.setOnClickListener(view -> selectOptionTwo(optionOneIcon, optionTwoIcon, editText, view));
        sendView.setOnClickListener(view -> submitFeedback(editText, view));
    }
}
