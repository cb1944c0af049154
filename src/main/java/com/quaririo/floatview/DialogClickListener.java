/*
 * Routes float dialog clicks: the link bar opens the address from GlobalData.linkUrl with a view
 * intent, and any other view dismisses the dialog.
 */
package com.quaririo.floatview;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class DialogClickListener implements View.OnClickListener {
	
	final FloatDialog dialog;

	DialogClickListener(final FloatDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (null != v) {
			int id = v.getId();
			if (R.id.rlNet == id) {
				try {
					String url = GlobalData.getText(GlobalData.linkUrl);
					// Skipped when the address is empty; a failed start, such as no app able to
					// open it, is printed and ignored.
					if (this.dialog.context != null
							&& !"".equals(url)) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent("android.intent.action.VIEW", uri);
						this.dialog.context.startActivity(intent);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				if (null != this.dialog.dialog) {
					this.dialog.dialog.dismiss();
				}
			}
		}
	}

}
