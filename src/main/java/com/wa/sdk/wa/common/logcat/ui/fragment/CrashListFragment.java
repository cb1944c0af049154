package com.wa.sdk.wa.common.logcat.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wa.sdk.common.utils.FileUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.common.logcat.ui.widget.DetailDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** crash logs written by CrashHandler (<cache>/log/crash) */
public class CrashListFragment extends Fragment {
    private ArrayAdapter<String> adapter;
    private File dir;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dir = new File(FileUtil.getExternalCacheDir(getActivity()), "/log/crash");
        View view = inflater.inflate(R.layout.wa_sdk_fragment_crash, container, false);
        ListView listView = view.findViewById(R.id.wa_sdk_lv_crash);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                try {
                    DetailDialog dialog = new DetailDialog(getActivity());
                    dialog.setDetailText(new String(Files.readAllBytes(new File(dir, adapter.getItem(position)).toPath())));
                    dialog.show();
                } catch (Exception e) {
                    loadFiles();
                }
            }
        });
        view.findViewById(R.id.wa_sdk_btn_crash_delete_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < adapter.getCount(); i++) FileUtil.deleteFile(new File(dir, adapter.getItem(i)));
                loadFiles();
            }
        });
        loadFiles();
        return view;
    }

    private void loadFiles() {
        adapter.clear();
        String[] names = dir.list();
        if (names == null) return;
        Arrays.sort(names);
        adapter.addAll(names);
    }
}
