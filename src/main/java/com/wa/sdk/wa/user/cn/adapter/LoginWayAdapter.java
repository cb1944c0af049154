/*
 * Lists login methods by display name, using the view-holder pattern for row reuse. The name map
 * built in the constructor also acts as a filter: addLoginWay drops null methods and any platform
 * outside WINGA, GUEST, WECHAT and QQ, so getView always finds a name for accepted items.
 */
package com.wa.sdk.wa.user.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.loginresult.LoginMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginWayAdapter extends BaseAdapter {
    private Context context;
    private List<LoginMethod> loginWays = new ArrayList<>();
    private HashMap<String, String> loginWayNames = new HashMap<>();

    public LoginWayAdapter(Context context) {
        this.context = context;
        // Names come from string resources, so they follow the context's locale at construction
        // time.
        loginWayNames.put("WINGA", context.getString(R.string.wa_sdk_login));
        loginWayNames.put("GUEST", context.getString(R.string.wa_sdk_visitor_login));
        loginWayNames.put("WECHAT", context.getString(R.string.wa_sdk_visitor_wx));
        loginWayNames.put("QQ", context.getString(R.string.wa_sdk_visitor_qq));
    }

    public void addLoginWay(LoginMethod loginWay, boolean refresh) {
        // Passing refresh false lets a caller add several methods and refresh the list once at the
        // end; duplicates are not rejected.
        if(loginWay == null || !loginWayNames.containsKey(loginWay.getPlatform())) return;
        loginWays.add(loginWay);
        if(refresh) {
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int i) {
        return getLoginWay(i);
    }

    @Override
    public boolean isEmpty() {
        return loginWays.isEmpty();
    }

    @Override
    public int getCount() {
        return loginWays.size();
    }

    public LoginMethod getLoginWay(int position) {
        return loginWays.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when none is recycled, and its holder is stored as the tag so
        // reused rows skip findViewById.
        if(convertView == null) {
            convertView = View.inflate(context, R.layout.wa_sdk_item_cn_login_way, null);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_login_way_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LoginMethod loginWay = getLoginWay(position);
        String showName = loginWayNames.get(loginWay.getPlatform());
        // Falls back to an empty label if no name is found.
        holder.nameView.setText(StringUtil.isEmpty(showName)? "" : showName);

        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
    }
}
