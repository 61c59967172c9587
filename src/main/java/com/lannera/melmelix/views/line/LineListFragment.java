/*
 * Lists the server lines in a RecyclerView and closes its activity once a line is picked. The rows
 * publish the pick as an EventBus event, and this fragment, subscribed for as long as its view
 * exists, reacts by finishing the activity.
 */
package com.lannera.melmelix.views.line;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannera.melmelix.service.MelmeLixConfigMgr;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.LineSelectedEvent;

import res.R;

import ui.BaseFragment;

import widget.BaseListAdapter;

/**
 * The server-line list of LineActivity, one LineListItem row per line. A row stores the picked
 * line and posts LineSelectedEvent, which closes the list.
 */
public class LineListFragment extends BaseFragment {

    public static LineListFragment newInstance() {
        return new LineListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The list is built in code rather than inflated from a layout.
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The server lines are read once, when the view is created.
        list.setAdapter(new BaseListAdapter(getContext(), R.layout.line_list_item, MelmeLixConfigMgr.getInstance().getServerLines()));
        // Registration follows the view's lifetime and is undone in onDestroyView. Keeping the two
        // paired stops a recreated view from registering twice, which EventBus rejects.
        EventBus.getDefault().register(this);
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLineSelected(LineSelectedEvent event) {
        // Delivered on the main thread, so finish runs on the UI thread.
        getActivity().finish();
    }
}
