/*
 * Two-option dialog for the split-tunnelling mode. On creation it marks the option that matches
 * the stored mode. A tap on either option calls the matching listener method and then dismisses
 * the dialog. The dialog only reads the config; storing the choice is left to the listener.
 */
package com.lannera.melmelix.views.splittunnelling;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lannera.melmelix.service.MelmeLixConfigMgr;

import res.R;

import databinding.DialogSplitTunnellingBinding;

public class SplitTunnellingDialog extends Dialog implements View.OnClickListener {

	public interface DialogChoiceListener {
		void onViaSelected(Dialog dialog);
		void onBypassSelected(Dialog dialog);
	}

	/**
	 * Receives the user's choice.
	 */
	private DialogChoiceListener choiceListener;
    private DialogSplitTunnellingBinding binding;
	private Context context;
	
	public SplitTunnellingDialog(Context context, DialogChoiceListener choiceListener) {
		super(context, R.style.dialogTheme);
		this.context = context;
		this.choiceListener = choiceListener;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DialogSplitTunnellingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
		// A tap outside closes the dialog without calling the listener, so the mode stays
		// unchanged.
		setCanceledOnTouchOutside(true);

		bindListeners();

		MelmeLixConfigMgr configMgr = MelmeLixConfigMgr.getInstance();
		String key = configMgr.getSplitTunnelMode();
		// Compared ignoring case. An unknown stored key leaves both check images as the layout
		// sets them.
		if ("kSplitTunnellingVia".equalsIgnoreCase(key)) {
			binding.viaCheckedSign.setImageResource(R.drawable.split_checked);
			binding.bypassCheckedSign.setImageResource(R.drawable.unchecked);
		} else if ("kSplitTunnellingByPass".equalsIgnoreCase(key)) {
			binding.bypassCheckedSign.setImageResource(R.drawable.split_checked);
			binding.viaCheckedSign.setImageResource(R.drawable.unchecked);
		}
    }

	/**
	 * Both options share this dialog as their click handler, and onClick tells them apart by view
	 * id.
	 */
	private void bindListeners() {
		binding.viaOption.setOnClickListener(this);
        binding.bypassOption.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.viaOption){
            // With no listener the tap is ignored and the dialog stays open.
            if(choiceListener != null){
                choiceListener.onViaSelected(this);
                dismiss();
            }
		}
        else if(v.getId() == R.id.bypassOption){
            if(choiceListener != null){
                choiceListener.onBypassSelected(this);
                dismiss();
            }
        }
	}
}
