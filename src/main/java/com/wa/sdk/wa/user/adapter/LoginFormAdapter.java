/*
 * Binds a list of login methods to row views for an AdapterView. Each row either loads the
 * method's icon URL with Picasso, showing a progress bar until the load ends, or falls back to a
 * default background shape with the platform name as text. A failed load falls back the same way.
 * Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.wa.sdk.wa.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.loginresult.LoginMethod;

import java.util.ArrayList;
import java.util.List;

public class LoginFormAdapter extends BaseAdapter {
    private List<LoginMethod> items=new ArrayList<>();
    private Context context;
    public LoginFormAdapter(Context context){
        this.context=context;
    }
    /**
     * Null items are ignored; passing false for updateView lets callers add several items and then
     * refresh once with notifyDataSetChanged.
     */
    public void addItem(LoginMethod item,boolean updateView){
        if(item!=null){
            items.add(item);
            if(updateView){
                notifyDataSetChanged();
            }
        }
    }
    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getLoginMethod(position);
    }

    public LoginMethod getLoginMethod(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; otherwise the holder stored
        // in the tag saves repeated findViewById lookups.
        if(convertView==null){
            convertView=View.inflate(context, R.layout.wa_sdk_item_login_form,null);
            holder=new ViewHolder();
            holder.icon=convertView.findViewById(R.id.wa_sdk_iv_item_login_form_icon);
            holder.label=convertView.findViewById(R.id.wa_sdk_tv_item_login_form_name);
            holder.progress=convertView.findViewById(R.id.wa_sdk_pb_item_login_form_progress);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        final LoginMethod loginMethod=getLoginMethod(position);
        // The progress bar is made visible on every bind, since a recycled row may have hidden it.
        // Each branch hides it again once the icon or label is settled.
        holder.progress.setVisibility(View.VISIBLE);
        if(StringUtil.isEmpty(loginMethod.getIconUrl())){
            holder.icon.setImageResource(R.drawable.wa_sdk_shape_default_login_bg);
            holder.label.setVisibility(View.VISIBLE);
            // The guest login type is shown as "GUEST"
            String name=loginMethod.getPlatform();
            if("WINGA".equals(name)){
                name="GUEST";
            }
            holder.label.setText(name);
            holder.progress.setVisibility(View.GONE);
        }else{
            // Picasso's callback runs after getView returns, so it captures a final copy of the
            // holder. On success the label is hidden so only the image shows; on error the same
            // WINGA-to-GUEST naming as the no-URL branch is applied.
            final ViewHolder viewHolder=holder;
            Picasso.get().load(loginMethod.getIconUrl()).into(viewHolder.icon, new Callback() {
                @Override
                public void onSuccess() {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.label.setVisibility(View.GONE);
                    viewHolder.progress.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    viewHolder.icon.setImageResource(R.drawable.wa_sdk_shape_default_login_bg);
                    viewHolder.label.setVisibility(View.VISIBLE);
                    viewHolder.label.setText("WINGA".equals(loginMethod.getPlatform()) ? "GUEST" : loginMethod.getPlatform());
                    viewHolder.progress.setVisibility(View.GONE);
                }
            });
        }
        return convertView;
    }
    private class ViewHolder{
        ImageView icon;
        TextView label;
        ProgressBar progress;
    }
}
