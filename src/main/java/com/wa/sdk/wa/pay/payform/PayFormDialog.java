/*
 * Shows a centered dialog that lists the pay channels set up for one product and starts a purchase
 * when the user taps one of them. Only channels whose pay component is registered are listed. A
 * tap sets a busy flag and shows a shared loading dialog, then hands innerCallback to the chosen
 * WAIPay component. innerCallback passes the outcome to the caller's callback and then runs
 * finishPayment, which clears the busy state and closes the loading dialog. Static fields hold the
 * dialog that is showing, the product id and the extra info, so showForProduct is the entry point
 * that fills them before a tap reads them.
 */
package com.wa.sdk.wa.pay.payform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.pay.PayManager;
import com.wa.sdk.wa.pay.PayReportCache;
import com.wa.sdk.wa.pay.data.PayProduct;
import com.wa.sdk.wa.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayFormDialog extends Dialog {

    /**
     * Handler on the main looper that clears busy one second after a tap, so the grid takes taps
     * again even if no pay result comes back.
     */
    private final ResetHandler handler;
    /**
     * Static and set only by showForProduct, which runs before construction. The tap handler reads
     * this copy, not the constructor argument.
     */
    private static String productId;
    /**
     * Static like productId. It is passed to native pay calls and copied onto web-pay channels
     * before payUI.
     */
    private static String extInfo;
    /**
     * While true, onItemClick drops taps. markBusy sets it; clearBusy clears it, either from
     * finishPayment or from the delayed handler message.
     */
    private boolean busy;
    private ChannelAdapter channelAdapter;
    /**
     * Shared across instances. showLoading reuses it while it is showing, and finishPayment
     * cancels it and sets it to null.
     */
    private static LoadingDialog loadingDialog;
    /**
     * The dialog that showForProduct opened last. The cancel listener and dismissCurrent set it
     * back to null, which lets the next showForProduct call open a new dialog.
     */
    private static PayFormDialog currentDialog = null;
    /**
     * The caller's listener, stored by showWithCallback. It may be null; results are then dropped,
     * but finishPayment still runs.
     */
    private WACallback<WAPurchaseResult> callback;

    /**
     * Looks up the theme style by name at runtime. It binds views before loading channels, because
     * loadChannels returns early while channelAdapter is null.
     */
    public PayFormDialog(Context context, String productId) {
        super(context,
                getResourceId(context, "WASdkUserManagerDialogTheme", "style"));
        this.busy = false;
        this.handler = new ResetHandler();
        setup(context, productId);
    }

    /**
     * Does nothing while a dialog is already showing, so a second call neither replaces the dialog
     * nor its callback. Otherwise it stores the product id and extra info in static fields, then
     * builds and shows a new dialog.
     */
    public static void showForProduct(Activity activity, String productId, String extInfo, WACallback<WAPurchaseResult> callback) {
        if (currentDialog == null || !currentDialog.isShowing()) {
            PayFormDialog.productId = productId;
            PayFormDialog.extInfo = extInfo;
            currentDialog = new PayFormDialog(activity, productId);
            currentDialog.showWithCallback(callback);
        }
    }

    /**
     * Acts on the static currentDialog, not necessarily this instance. It nulls the field even
     * when that dialog was not showing. Dismissing does not fire the cancel listener, so the
     * caller's onCancel is not called on this path.
     */
    private void dismissCurrent() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = null;
    }

    /**
     * Turns off cancel-on-outside-touch, so the dialog can only be cancelled through the back view
     * or the system back key; both go through the cancel listener set in setup.
     */
    public void showWithCallback(WACallback<WAPurchaseResult> callback) {
        this.callback = callback;
        setCanceledOnTouchOutside(false);
        show();
    }

    /**
     * Listener handed to every pay component. Each outcome goes to the caller's callback if there
     * is one, then finishPayment resets busy and loading. The form stays open after success, error
     * or cancel.
     */
    private WACallback<WAPurchaseResult> innerCallback = new WACallback<WAPurchaseResult>() {
        @Override
        public void onError(int code, String message, WAPurchaseResult result, Throwable throwable) {
            notifyError(code, message, result, throwable);
        }

        @Override
        public void onSuccess(int code, String message, WAPurchaseResult result) {
            notifySuccess(code, message, result);
        }

        // A plain helper, not an interface method. onSuccess delegates here so the forwarding and
        // the reset stay in one place.
        public void notifySuccess(int retCode, String message, WAPurchaseResult data) {

            if (PayFormDialog.this.callback != null) {
                PayFormDialog.this.callback.onSuccess(retCode, message, data);
            }
            finishPayment();
        }

        @Override
        public void onCancel() {
            if (PayFormDialog.this.callback != null) {
                PayFormDialog.this.callback.onCancel();
            }
            finishPayment();
        }

        public void notifyError(int errCode, String errMsg, WAPurchaseResult purchaseResult, Throwable error) {
            if (PayFormDialog.this.callback != null) {
                PayFormDialog.this.callback.onError(errCode, errMsg, purchaseResult, error);
            }
            finishPayment();
        }
    };

    private void setup(Context context, String productId) {
        // The window is sized to its content and centered, which overrides any size the theme
        // gives.
        setContentView(R.layout.wa_sdk_layout_pay_form);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        bindViews(context);
        loadChannels(productId);
        // Cancelling the form clears currentDialog, so showForProduct can open a new one, and
        // reports onCancel. It does not call finishPayment.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                currentDialog = null;
                if (PayFormDialog.this.callback != null) {
                    PayFormDialog.this.callback.onCancel();
                }
            }
        });
    }

    /**
     * Queues at most one reset message. If one is already pending, the busy flag clears when that
     * message runs, not one second after this tap. Example: a tap at 0 ms posts a reset for 1000
     * ms; finishPayment clears busy at 300 ms; a second tap at 500 ms finds the message pending,
     * so busy clears at 1000 ms, only 500 ms later.
     */
    private void markBusy() {
        this.busy = true;
        if (!handler.hasMessages(0)) {
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private void clearBusy() {
        this.busy = false;
    }

    private void bindViews(Context context) {
        findViewById(R.id.wa_sdk_web_pay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() fires the OnCancelListener set in setup, unlike dismiss().
                cancel();
            }
        });
        TextView tvRecharge = findViewById(R.id.wa_sdk_recharge);
        GridView gridView = findViewById(R.id.wa_sdk_gv_pay_form);
        channelAdapter = new ChannelAdapter(getContext());
        gridView.setAdapter(channelAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap while an earlier one is still being handled is dropped, so one tap cannot
                // start two purchases.
                if (busy) {
                    return;
                }
                markBusy();
                showLoading();
                finished = false;
                WASdkPayChannel channel = channelAdapter.getChannel(position);
                if (channel != null) {
                    // Pay method 1 builds a component named after the channel and calls pay with
                    // the product id. Method 2 builds the WEBPAY component and calls payUI with
                    // the channel object. Any other value reports error 400.
                    switch (channel.getPayMethod()) {
                        case 1:
                            final String channelName = channel.getChannelName();
                            currentChannelName = channelName;
                            // Both checks must pass: the properties must list the component for
                            // PAY, and the factory must build it. Either failure reports -102.
                            if (WASdkProperties.getInstance().isComponentSupported(channelName, "PAY")) {
                                WAIPay pay = WAComponentFactory.createComponent(channelName, "PAY");
                                if (pay == null) {
                                    if (PayFormDialog.this.innerCallback != null) {
                                        PayFormDialog.this.innerCallback.onError(-102, "Pay api not supported for " + channelName + " platform", null, null);
                                    }
                                    // innerCallback.onError has already run finishPayment; this
                                    // repeats the same flag and dialog resets.
                                    finishPayment();
                                    break;
                                }
                                if ("WECHAT".equals(channelName)) {
                                    // Only the WECHAT channel schedules a pay report here, and it
                                    // does so before pay starts.
                                    PayReportCache.getInstance().scheduleReport();
                                }
                                // getActivity throws a RuntimeException if the dialog's context is
                                // neither an Activity nor a direct wrapper of one.
                                pay.pay(getActivity(), productId, extInfo, PayFormDialog.this.innerCallback);
                            } else {
                                if (PayFormDialog.this.innerCallback != null) {
                                    PayFormDialog.this.innerCallback.onError(-102, "Pay api not supported for " + channelName + " platform", null, null);
                                }
                                finishPayment();
                            }
                            break;
                        case 2:
                            if (WASdkProperties.getInstance().isComponentSupported("WEBPAY", "PAY")) {
                                WAIPay pay = WAComponentFactory.createComponent("WEBPAY", "PAY");
                                if (pay == null) {
                                    if (PayFormDialog.this.innerCallback != null) {
                                        PayFormDialog.this.innerCallback.onError(-102, "WebPay is not supported", null, null);
                                    }
                                    finishPayment();
                                    break;
                                }
                                // Sets the extra info on the shared channel object itself before
                                // handing it to the web pay UI.
                                channel.setExtInfo(extInfo);
                                pay.payUI(getActivity(), channel, PayFormDialog.this.innerCallback);
                                // Runs after payUI returns, for every web-pay tap that reaches
                                // this point.
                                PayReportCache.getInstance().scheduleReport();
                            } else {
                                if (PayFormDialog.this.innerCallback != null) {
                                    PayFormDialog.this.innerCallback.onError(-102, "WebPay is not supported", null, null);
                                }
                                finishPayment();
                            }
                            break;
                        default:
                            if (PayFormDialog.this.innerCallback != null) {
                                PayFormDialog.this.innerCallback.onError(400, "Unknown pay method", null, null);
                            }
                            finishPayment();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Returns and leaves the grid unchanged if the product id is empty, no products are loaded,
     * the product is unknown, or it has no channels. Otherwise it rebuilds the list with only the
     * channels whose component is registered under PAY. Method 1 is matched on the channel name
     * and method 2 on WEBPAY. Example: channels A (method 1), B (method 2) and C (method 3), with
     * only A registered, leave just A in the grid.
     */
    private void loadChannels(String productId) {
        if (channelAdapter == null || StringUtil.isEmpty(productId)) {
            return;
        }
        if (PayManager.getInstance().isProductMapEmpty()) {
            return;
        }
        PayProduct payProduct = PayManager.getInstance().getProduct(productId);
        if (payProduct == null || payProduct.getPayChannels().isEmpty()) {
            return;
        }
        channelAdapter.clearChannels(true);
        List<WASdkPayChannel> channels = payProduct.getPayChannels();
        Map components = WASdkProperties.getInstance().getComponentsByModule("PAY");
        for (WASdkPayChannel channel : channels) {
            switch (channel.getPayMethod()) {
                case 1:
                    if (components.containsKey(channel.getChannelName())) {
                        channelAdapter.addChannel(channel, true);
                    }
                    break;
                case 2:
                    if (components.containsKey("WEBPAY")) {
                        channelAdapter.addChannel(channel, true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A themed Dialog can wrap the Activity passed in, so the base context is checked too. Only
     * one level of wrapping is unwrapped.
     */
    private Activity getActivity() {
        Context context = getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }

        if (context instanceof ContextWrapper) {
            ContextWrapper wrapper = (ContextWrapper) context;
            Context base = wrapper.getBaseContext();
            if (base instanceof Activity) {
                return (Activity) base;
            }
        }
        throw new RuntimeException("Unable to get Activity.");
    }


    /**
     * Backs the channel grid. The list position serves as the item id, and each add or clear with
     * notify=true refreshes the grid.
     */
    private class ChannelAdapter extends BaseAdapter {

        private List<WASdkPayChannel> channels;
        private Context context;

        public ChannelAdapter(Context context) {
            super();
            this.channels = new ArrayList<>();
            this.context = context;
        }

        /**
         * A null channel is ignored without a refresh.
         */
        public void addChannel(WASdkPayChannel channel, boolean notify) {
            if (channel != null) {
                this.channels.add(channel);
                if (notify) {
                    notifyDataSetChanged();
                }
            }
        }

        public void clearChannels(boolean notify) {
            this.channels.clear();
            if (notify) {
                notifyDataSetChanged();
            }
        }

        public boolean isEmpty() {
            return channels.isEmpty();
        }

        @Override
        public int getCount() {
            return this.channels.size();
        }

        @Override
        public Object getItem(int position) {
            return getChannel(position);
        }

        /**
         * Throws IndexOutOfBoundsException for a position outside the list.
         */
        public WASdkPayChannel getChannel(int position) {
            return this.channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses row views through the ItemViewHolder in the view tag. Without a logo URL, the row
         * shows the default shape with the channel name. With one, Picasso fetches the image first
         * and only then draws it, hiding the name. A failed fetch falls back to the same look as
         * no URL.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = View.inflate(this.context, R.layout.wa_sdk_item_pay_form, null);
                holder.logoView = convertView.findViewById(R.id.wa_web_pay_logo);
                holder.progressBar = convertView.findViewById(R.id.wa_web_pay_progress_bar);
                holder.nameView = convertView.findViewById(R.id.wa_sdk_tv_item_pay_form_name);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            final WASdkPayChannel channel = getChannel(position);
            final String logoUrl = channel.getLogoUrl();
            // Records which channel the row shows now. The fetch callbacks compare it to their
            // captured channel and skip their update if the recycled row has moved to another
            // channel.
            holder.channel = channel;
            if (StringUtil.isEmpty(logoUrl)) {
                holder.logoView.setImageResource(R.drawable.wa_sdk_shape_default_pay_bg);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText(channel.getChannelName());
                holder.progressBar.setVisibility(View.GONE);
            } else {
                Picasso.get().load(logoUrl).fetch(new Callback() {
                    @Override
                    public void onSuccess() {
                        if (holder.channel != channel) {
                            return;
                        }
                        holder.progressBar.setVisibility(View.GONE);
                        Picasso.get().load(logoUrl).into(holder.logoView);
                        // INVISIBLE keeps the name's space in the layout, so the cell size does
                        // not change when the logo appears.
                        holder.nameView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {
                        if (holder.channel != channel) {
                            return;
                        }
                        holder.logoView.setImageResource(R.drawable.wa_sdk_shape_default_pay_bg);
                        holder.nameView.setVisibility(View.VISIBLE);
                        holder.nameView.setText(channel.getChannelName());
                        holder.progressBar.setVisibility(View.GONE);
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Views of one grid cell plus the channel last bound to it, which getView uses to ignore stale
     * image callbacks.
     */
    private class ItemViewHolder {
        public ProgressBar progressBar;
        public ImageView logoView;
        public TextView nameView;
        public WASdkPayChannel channel;
    }

    /**
     * Opens the shared loading dialog only if none is showing. Its cancel listener closes the
     * current pay form through dismissCurrent.
     */
    private void showLoading() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = LoadingDialog.showLoadingDialog(getContext(), null, true, false, new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dismissCurrent();
                }
            });
        }
    }

    private String currentChannelName = null;
    private boolean finished = false;

    /**
     * Ends one pay attempt. It clears busy at once rather than waiting for the handler, closes the
     * loading dialog and marks the attempt finished. It runs after every result and every early
     * error, sometimes twice per tap.
     */
    private void finishPayment() {
        clearBusy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
        finished = true;
    }

    /**
     * Bound to the main looper, so clearBusy runs on the UI thread whichever thread posted the
     * message. Only message 0 is handled.
     */
    private class ResetHandler extends Handler {

        public ResetHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    clearBusy();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Looks the resource up by name in the app's own package. getIdentifier returns 0 when no
     * resource with that name exists.
     */
    private static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Resets busy and loading on the current dialog, then dismisses it without calling the
     * caller's callback. Does nothing when no dialog is open.
     */
    public static void closeAll() {
        if (currentDialog != null) {
            currentDialog.finishPayment();
            currentDialog.dismissCurrent();
        }
    }
}
