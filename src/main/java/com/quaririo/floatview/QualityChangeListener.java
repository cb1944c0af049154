/*
 * Stores the quality chosen from the four radio buttons in the dialog as 0 to 3. Any other checked
 * id, including the -1 sent when the group is cleared, keeps the previous value.
 */
package com.quaririo.floatview;

import android.widget.RadioGroup;

final class QualityChangeListener implements RadioGroup.OnCheckedChangeListener {
    final SettingsDialog dialog;

    QualityChangeListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if(checkedId == R.id.btn_0) {
            dialog.quality = 0;
        } else if(checkedId == R.id.btn_1) {
            dialog.quality = 1;
        } else if(checkedId == R.id.btn_2) {
            dialog.quality = 2;
        } else if(checkedId == R.id.btn_3) {
            dialog.quality = 3;
        }
    }
}
