/*
 * Handles the close, confirm and cancel buttons. Any click dismisses the dialog once dialogRef is
 * set. Only btnSure copies the pending values into GlobalData and saves the quality, microphone
 * and cellular flags to preferences.
 */
package com.quaririo.floatview;

import android.content.SharedPreferences;
import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
    final SettingsDialog dialog;

    SettingsClickListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if(view == null) {
            return;
        }

        if(view.getId() == R.id.btnSure) {
            GlobalData.micEnabled = dialog.micEnabled;
            GlobalData.quality = dialog.quality;
            GlobalData.uploadEnabled = dialog.uploadEnabled;
            GlobalData.cellularUpload = dialog.cellularUpload;

            if (dialog.prefs != null) {
                SharedPreferences.Editor editor = dialog.prefs.edit();
                editor.putInt("QUALITY", dialog.quality);
                editor.putInt("MIC", dialog.micEnabled);
                editor.putInt("CAN_3G_UPLOAD", dialog.cellularUpload);
                // uploadEnabled reaches GlobalData but is not written to preferences; commit
                // writes synchronously.
                editor.commit();
            }
        }

        if(dialog.dialogRef != null) {
            dialog.dialogRef.dismiss();
        }
    }
}
