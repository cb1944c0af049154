package com.wa.sdk.wa.common.logcat.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.wa.R;

/** client id, android id and IMEI, each with a copy button */
public class DeviceInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        View view = inflater.inflate(R.layout.wa_sdk_fragment_device, container, false);
        bind(view, R.id.wa_sdk_tv_client_id, R.id.wa_sdk_btn_get_client_id, R.string.wa_sdk_client_id_label,
                WACoreProxy.getClientId(context));
        bind(view, R.id.wa_sdk_tv_android_id, R.id.wa_sdk_btn_get_android_id, R.string.wa_sdk_android_id_label,
                WAUtil.getAndroidId(context));
        bind(view, R.id.wa_sdk_tv_imei, R.id.wa_sdk_btn_get_imei, R.string.wa_sdk_imei_label,
                WAUtil.getDeviceId(context));
        return view;
    }

    private void bind(View view, int textId, int buttonId, int labelId, final String value) {
        ((TextView) view.findViewById(textId)).setText(getString(R.string.wa_sdk_label_format_with_colon, getString(labelId)) + value);
        view.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("WA", value));
                Toast.makeText(getActivity(), R.string.wa_sdk_already_copy_to_clipboard, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
