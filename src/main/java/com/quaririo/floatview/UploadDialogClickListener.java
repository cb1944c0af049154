/*
 * Handles both buttons of an upload dialog. Upload passes the typed title and description, as
 * strings, to the dialog's callback when one is set. Any click, close included, then dismisses the
 * dialog if it is showing.
 */
package com.quaririo.floatview;

import android.view.View;

final class UploadDialogClickListener implements View.OnClickListener {
    final UploadDialog dialog;
    
    UploadDialogClickListener(UploadDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v) {
        if(null != v) {
            final int id = v.getId();
            if(R.id.btnClose == id) {
                // nothing to do here.
                // this button is designed only for closing the dialog
            } else if(R.id.btnUpload == id) {
                if(null != dialog.callback) {
                    dialog.callback.onUpload(String.valueOf(dialog.titleEdit.getText()), String.valueOf(dialog.descEdit.getText()));
                }
            }
            
            if(null != dialog.shownDialog && dialog.shownDialog.isShowing()) {
                dialog.shownDialog.dismiss();
            }
        }
    }
}
