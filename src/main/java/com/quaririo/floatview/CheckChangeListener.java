/*
 * Turns the settings dialog's two check boxes into pending integer flags on the dialog. Nothing is
 * saved here; the dialog's confirm handler copies the flags out later.
 */
package com.quaririo.floatview;

import android.widget.CompoundButton;

final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsDialog dialog;

    CheckChangeListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView == null) {
            return;
        }
        // Unchecking cb1 clears the cellular flag but keeps upload enabled while the current
        // network type is "WIFI". Upload then depends on the connection at the moment of the
        // change only.
        if(buttonView.getId() == R.id.cb1) {
            if(isChecked) {
                dialog.uploadEnabled = 1;
                dialog.cellularUpload = 1;
            } else {
                dialog.cellularUpload = 0;
                String connectType = GlobalData.getNetworkType(dialog.context);
                if("WIFI".equals(connectType)) {
                    dialog.uploadEnabled = 1;
                } else {
                    dialog.uploadEnabled = 0;
                }
            }
        } else if(buttonView.getId() == R.id.cb2) {
            if(isChecked) {
                dialog.micEnabled = 1;
            } else {
                dialog.micEnabled = 0;
            }
        }
    }


}
