package com.wa.sdk.wa.common.logcat.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.wa.sdk.wa.R;
import com.wa.sdk.wa.common.logcat.WALogcat;
import com.wa.sdk.wa.common.logcat.callback.LogListener;
import com.wa.sdk.wa.common.logcat.ui.widget.DetailDialog;

/** type 1: log lines, type 2: events */
public class LogFragment extends Fragment implements LogListener {
    private boolean events;
    private ListView listView;
    private ArrayAdapter<CharSequence> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        events = getArguments() != null && getArguments().getInt("type") == 2;
        View view = inflater.inflate(R.layout.wa_sdk_fragment_log, container, false);
        listView = view.findViewById(R.id.wa_sdk_lv_log);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                DetailDialog dialog = new DetailDialog(getActivity());
                dialog.setDetailText(adapter.getItem(position));
                dialog.show();
            }
        });
        view.findViewById(R.id.wa_sdk_btn_log_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (events) WALogcat.getInstance().clearEvents();
                else WALogcat.getInstance().clearLogs();
                adapter.clear();
            }
        });
        ToggleButton autoScroll = view.findViewById(R.id.wa_sdk_tbtn_log_auto_scroll);
        autoScroll.setChecked(isAutoScroll());
        autoScroll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (events) WALogcat.getInstance().setEventAutoScroll(checked);
                else WALogcat.getInstance().setLogAutoScroll(checked);
            }
        });
        WALogcat logcat = WALogcat.getInstance();
        int count = events ? logcat.getEventCount() : logcat.getLogCount();
        for (int i = 0; i < count; i++) adapter.add(events ? logcat.getEvent(i) : logcat.getLog(i));
        logcat.addObserver(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WALogcat.getInstance().removeObserver(this);
    }

    @Override
    public void onPrimaryLog(String line) {
        if (!events) append(line);
    }

    @Override
    public void onSecondaryLog(CharSequence event) {
        if (events) append(event);
    }

    private void append(CharSequence item) {
        adapter.add(item);
        if (isAutoScroll()) listView.setSelection(adapter.getCount() - 1);
    }

    private boolean isAutoScroll() {
        return events ? WALogcat.getInstance().isEventAutoScroll() : WALogcat.getInstance().isLogAutoScroll();
    }
}
