/*
 * A settings screen fragment. onCreateView inflates the content layout into a wrapper layout that
 * holds the title bar and progress bar, and registers for VPN bus events. initLayout then wires
 * the row clicks and fills in account, version, contact, routing-mode and split-tunnel text. Most
 * values come from MelmeLixConfigMgr, with built-in fallback links or contact when a config value
 * is empty, and an async fetchSelfVpn call redraws account info later. onDestroyView unregisters
 * from the bus and clears both bindings, which the fetch callback checks.
 */
package settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import melmelix.core.VpnEventBus;
import melmelix.core.VpnEventListener;

import app.util.ToastUtils;

import com.lannera.melmelix.model.UserAccount;
import com.lannera.melmelix.service.LoginedUserMgr;
import com.lannera.melmelix.service.MelmeLixConfigMgr;
import com.lannera.melmelix.views.feedback.FeedBackActivity;
import com.lannera.melmelix.views.mine.AddConnectTimeActivity;
import com.lannera.melmelix.views.routingmode.RoutingModeActivity;
import com.lannera.melmelix.views.splittunnelling.SplitTunnellingActivity;
import com.lannera.melmelix.views.webview.PrivacyWebViewActivity;

import res.R;

import app.AppContext;

import ui.BaseBindingFragment;

import listener.ConfigListener;

import databinding.ContentBinding;
import databinding.LayoutBinding;

import java.util.Map;

public class SettingsFragment extends BaseBindingFragment implements VpnEventListener {

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Inflated content layout holding the rows and text fields; it is null before onCreateView and
     * after onDestroyView.
     */
    private ContentBinding binding;
    /**
     * Wrapper layout that hosts the content root in contentContainer and owns the title bar and
     * progress bar.
     */
    private LayoutBinding rootBinding;


    //Privacy Policy
    private void openPrivacy(View view) {
        Map<String,String> urlMap = MelmeLixConfigMgr.getInstance().getApiConfig();
        String url = urlMap.get("kPrivacy");

        // TextUtils.isEmpty covers both a missing key (null) and an empty string, so either case
        // falls back to the built-in link.
        if (TextUtils.isEmpty(url)){
            url = "https://sample-provider.example/inprivacy.html";
        }
        // Requires the fragment to be attached, since getContext returns null once it is detached.
        openWebView(this.getContext(),url,getContext().getResources().getString(R.string.privacyPolicy));
    }

    //Terms
    private void openTerms(View view) {

        Map<String,String> urlMap = MelmeLixConfigMgr.getInstance().getApiConfig();
        String url = urlMap.get("kTerm");
        if (TextUtils.isEmpty(url)){
            url = "https://sample-provider.example/interm.html";
        }
        openWebView(this.getContext(),url,getContext().getResources().getString(R.string.terms));
    }


    //Share
    private void onShareClick(View view) {
        shareApp(this.getContext());
    }


    //FeedBack
    private void openFeedback(View view) {
        Intent intent = new Intent(getActivity(), FeedBackActivity.class);
        getActivity().startActivity(intent);
    }

    //Telegram
    private void openTelegram(View view) {
        Map<String,String> channelMap = MelmeLixConfigMgr.getInstance().getApiConfig();
        String url = channelMap.get("kTGChannelID");

        if (TextUtils.isEmpty(url)){
            url = "https://t.me/examplechannel";
        }
        // ACTION_VIEW on the URL lets any app that handles it open the link, and
        // FLAG_ACTIVITY_NEW_TASK starts that app in its own task. If no app can handle the URL,
        // the ActivityNotFoundException is caught and a toast is shown instead of crashing.
        Intent in = new Intent(Intent.ACTION_VIEW);
        in.setData(Uri.parse(url));
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(in);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showMessage(getActivity(), "Please Install Telegram App");
        }
    }

    //Connect Time
    private void openConnectTime(View view) {
        Intent intent = new Intent(getActivity(), AddConnectTimeActivity.class);
        getActivity().startActivity(intent);
    }

    //SplitTunnelling
    private void openSplitTunnelling(View view) {
        Intent intent = new Intent(getActivity(), SplitTunnellingActivity.class);
        getActivity().startActivity(intent);
    }

    //RoutingMode
    private void openRoutingMode(View view) {
        Intent intent = new Intent(getActivity(), RoutingModeActivity.class);
        getActivity().startActivity(intent);
    }
    private void closeScreen(View view) {
        getActivity().finish();
    }

    /**
     * Static and context-based, so it needs no fragment state. createChooser makes the user pick a
     * target each time rather than going straight to a default app.
     */
    private static void shareApp(Context context) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // put title
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                context.getResources().getString(R.string.share_subject));
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                context.getResources().getString(R.string.share_text));
        // start share intent and display apps.
        context.startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    /**
     * Sets the synchronous text first, then starts fetchSelfVpn. Only account info is redrawn on
     * success, and on failure the current text stays. The split-tunnel label is set right after
     * the fetch starts, without waiting for it.
     */
    public void refreshAll(){
        updateAccountInfo();
        updateRoutingModeText();
        MelmeLixConfigMgr.getInstance().fetchSelfVpn(new ConfigListener() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess() {
                // The reply may come after the view, and binding with it, is gone.
                if (binding != null) {
                    updateAccountInfo();
                }
            }
        });
        updateSplitTunnellingText();

    }

    /**
     * binding must already be inflated. initLayout calls this only after onCreateView assigns it.
     */
    public void bindClickListeners(){
        binding.privacyRow.setOnClickListener(v->openPrivacy(v));
        binding.termsRow.setOnClickListener(v-> openTerms(v));
        binding.shareRow.setOnClickListener(v-> onShareClick(v));
        binding.feedbackRow.setOnClickListener(v-> openFeedback(v));
        binding.telegramRow.setOnClickListener(v-> openTelegram(v));
        binding.connectTimeRow.setOnClickListener(v-> openConnectTime(v));
        binding.splitTunnelRow.setOnClickListener(v-> openSplitTunnelling(v));
        binding.routingModeRow.setOnClickListener(v-> openRoutingMode(v));
    }

    /**
     * Title and URL travel as extras keyed web_view_title and web_view_url.
     */
    public void openWebView(Context context,String url,String title) {
        Intent intent = new Intent(context, PrivacyWebViewActivity.class);
        intent.putExtra("web_view_title", title);
        intent.putExtra("web_view_url", url);
        context.startActivity(intent);
    }

    void updateRoutingModeText(){
        String mode = MelmeLixConfigMgr.getInstance().getRoutingMode();
        // The comparison is case-insensitive, so "KROUTINGMODESMART" also matches. Any other
        // value, including null, leaves the current label unchanged.
        if ("kRoutingModeSmart".equalsIgnoreCase(mode)){
            binding.routingModeText.setText(getResources().getString(R.string.routingModeSmart));
        }else if ("kRoutingModeGlobal".equalsIgnoreCase(mode)){
            binding.routingModeText.setText(getResources().getString(R.string.routingModeGlobal));
        }
    }

    void updateSplitTunnellingText(){
        String mode = MelmeLixConfigMgr.getInstance().getSplitTunnelMode();
        // Same pattern as routing mode: the two known values set the label, and anything else
        // leaves it as it is.
        if ("kSplitTunnellingVia".equalsIgnoreCase(mode)){
            binding.splitTunnelText.setText(getResources().getString(R.string.splitTunnellingVia));
        }else if ("kSplitTunnellingByPass".equalsIgnoreCase(mode)){
            binding.splitTunnelText.setText(getResources().getString(R.string.splitTunnellingBypass));
        }
    }

    public void updateAccountInfo(){
        UserAccount user = LoginedUserMgr.getInstance().getUser();
        // Without a logged-in user, the uid text keeps whatever it showed before.
        if (user != null){
            binding.uidText.setText(String.valueOf(user.getUid()));
        }

        // 设置版本号
        binding.versionText.setText("V" + AppContext.getVersionName());

        // 设置联系方式
        Map<String,String> contactMap = MelmeLixConfigMgr.getInstance().getApiConfig();
        String contact = contactMap.get("kContact");
        if (TextUtils.isEmpty(contact)){
            contact = "support@sample-provider.example";
        }
        binding.contactText.setText(contact);
    }

    /**
     * Only two events are handled, matched case-insensitively; all others are ignored. Each one
     * updates just the label for the setting that changed.
     */
    @Override
    public void onEvent(String event, Object object) {

        if (event.equalsIgnoreCase("kSplitTunnellingKeyChangeNtf")) {
            updateSplitTunnellingText();
        } else if (event.equalsIgnoreCase("kRoutingModeNtf")) {
            updateRoutingModeText();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.settings;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // binding must be inflated before initLayout, because bindClickListeners and refreshAll
        // read it.
        this.binding = ContentBinding.inflate(inflater, container, false);
        ScrollView contentView = binding.getRoot();

        // Registration comes after binding is assigned and pairs with unregister in onDestroyView,
        // so onEvent, which writes into binding, is registered only while the bindings are set.
        VpnEventBus.getInstance().register(this);
        this.rootBinding = LayoutBinding.inflate(inflater, container, false);
        this.rootBinding.contentContainer.addView(contentView);
        // rootBinding is assigned above because shouldShowProgress, called next, puts the back
        // button and title onto it.
        initLayout(rootBinding.getRoot());

        // shouldShowProgress here always returns true, so the progress bar is made visible.
        // Calling it also sets up the title bar.
        if (shouldShowProgress()){
            rootBinding.progressBar.setVisibility(View.VISIBLE);
        }else {
            rootBinding.progressBar.setVisibility(View.GONE);
        }
        return rootBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        VpnEventBus.getInstance().unregister(this);
        // Clearing both bindings is what lets the fetch callback in refreshAll detect that the
        // view is gone.
        binding = null;
        rootBinding = null;
    }

    /**
     * Besides answering the question, this sets the back arrow, which finishes the activity, and
     * the title on rootBinding. It therefore needs rootBinding already inflated.
     */
    @Override
    public boolean shouldShowProgress() {
        setLeftBar(R.drawable.back,rootBinding,v->closeScreen(v));
        setTitleText(rootBinding,getResources().getString(R.string.settingsTitle));
        return true;
    }

    /**
     * super.initLayout runs first, then click listeners are bound, then the first data fill.
     */
    @Override
    public void initLayout(View view) {
        super.initLayout(view);
        bindClickListeners();
        refreshAll();
    }
}
