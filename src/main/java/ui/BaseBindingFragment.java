/*
 * Base fragment that inflates a shared LayoutBinding shell, adds the subclass layout from
 * getLayoutResId into its content container, and shows or hides a progress view according to
 * shouldShowProgress. It turns both the resume/pause lifecycle and setUserVisibleHint into onShown
 * and onHidden calls. Until a hint arrives, resume and pause drive visibility directly; after one,
 * hints drive it, and pause and resume only hide and re-show a fragment a hint had shown. A
 * WeakHandler delivers messages to onMessage.
 */
package ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import melmelix.core.DebugLog;

import java.lang.ref.WeakReference;

import databinding.LayoutBinding;

public class BaseBindingFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Set in onAttach and cleared in onDetach.
     */
    protected Context context;
    public boolean created;
    public boolean viewDestroyed = false;
    /**
     * Replaced by the simple class name in onCreate; getLogTag falls back to that name while it is
     * empty.
     */
    protected String tag = "";
    protected boolean visibleToUser;
    /**
     * Set when a hint-visible fragment is paused, so that the next resume shows it again.
     */
    protected boolean pausedWhileVisible;
    /**
     * Set by the first setUserVisibleHint call and never cleared here; from then on pause and
     * resume act only on hint-driven visibility.
     */
    private boolean hintReceived;
    private boolean visibleFromHint;
    /**
     * Holds the inflated shell between onCreateView and onDestroyView; it stays null when there is
     * no layout resource.
     */
    private LayoutBinding binding;

    private Handler handler = new WeakHandler(this);


    /**
     * Keeps only a weak reference, so pending messages don't keep the fragment reachable; once it
     * is collected they are dropped. The return value of onMessage is ignored.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<BaseBindingFragment> fragmentRef;

        WeakHandler(BaseBindingFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            BaseBindingFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.onMessage(message);
        }
    }

    private String getLogTag() {
        return TextUtils.isEmpty(tag) ? getClass().getSimpleName() : tag;
    }

    protected void prepareViews() {
    }

    /**
     * Runs only from onCreateView after binding is set. The child is inflated without a parent and
     * sized by addView to fill the container.
     */
    private void setupContentView(View view) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        if (getLayoutResId() > 0) {
            View childView = inflater.inflate(getLayoutResId(), null);
            binding.contentContainer.addView(childView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        if (!shouldShowProgress()) {
            if (binding != null && binding.progressView != null) {
                binding.progressView.setVisibility(View.GONE);
            }
        } else {
            if (binding != null && binding.progressView != null) {
                binding.progressView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void onHidden() {
        visibleToUser = false;
    }

    protected void onShown() {
        visibleToUser = true;
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected String getTitle() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getClass().getSimpleName();
        created = true;
    }

    protected void initLayout(View view) { }

    /**
     * prepareViews runs before any inflation. With no layout resource, or if inflation gives null,
     * it falls back to BaseFragment's view, which is null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prepareViews();
        viewDestroyed = false;
        if (getLayoutResId() > 0) {
            binding = LayoutBinding.inflate(inflater, container, false);
            if (binding == null) {
                DebugLog.e(tag, "Binding initialization failed");
                return super.onCreateView(inflater, container, savedInstanceState);
            }
            RelativeLayout view = binding.getRoot();
            setupContentView(view);
            initLayout(view);
            return view;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
        // Dropping the binding holds no view references past the view's lifetime; the next
        // onCreateView inflates a new one.
        binding = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        String title = getTitle();
        if (TextUtils.isEmpty(title)) {
            title = getLogTag();
        }
        // Once hints are in use, pause hides only a fragment a hint had shown and records that in
        // pausedWhileVisible; before that, every pause hides it.
        if (hintReceived) {
            if (visibleFromHint) {
                visibleFromHint = false;
                pausedWhileVisible = true;
                onHidden();
            }
        } else {
            onHidden();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String title = getTitle();
        if (TextUtils.isEmpty(title)) {
            title = getLogTag();
        }
        // Mirrors onPause: after hints, resume re-shows only a fragment that pause had hidden;
        // before hints, every resume shows it.
        if (hintReceived) {
            if(pausedWhileVisible) {
                pausedWhileVisible = false;
                visibleFromHint = true;
                onShown();
            }
        } else {
            onShown();
        }
    }

    protected boolean onMessage(Message msg) {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.hintReceived = true;
        String title = getTitle();
        if (TextUtils.isEmpty(title)) {
            title = getLogTag();
        }
        if (isVisibleToUser) {
            if (!visibleFromHint) {
                visibleFromHint = true;
                onShown();
            }
        } else {
            // Guarded so that a false hint hides only a fragment a hint had shown.
            if (visibleFromHint) {
                visibleFromHint = false;
                onHidden();
            }
        }

    }


    public boolean shouldShowProgress() {
        return false;
    }



    public void setTitleText(LayoutBinding binding, String title){
        binding.titleText.setText(title);
    }

    /**
     * Logs and returns without changes if the binding or either view is null.
     */
    public void setLeftBar(int imageResId, LayoutBinding binding ,  View.OnClickListener gotoLeftPage) {
        if (binding == null || binding.leftIcon == null || binding.leftButton == null) {
            DebugLog.e(tag, "setLeftBar: binding or views are null");
            return;
        }
        binding.leftIcon.setBackgroundDrawable(getResources().getDrawable(imageResId));
        binding.leftButton.setOnClickListener(gotoLeftPage);
    }

}
