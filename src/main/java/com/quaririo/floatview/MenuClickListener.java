/*
 * Handles taps on the floating-menu buttons by view id. The first and third buttons open dialogs,
 * the fourth asks the menu's listener to hide, and the second toggles recording. Starting and
 * stopping a recording changes the menu's shared fields, and stopping sends messages to the menu's
 * main-looper handler to restore the buttons or report a clip that is too short.
 */
package com.quaririo.floatview;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import java.io.File;

final class MenuClickListener implements View.OnClickListener {
    final FloatMenu menu;
    /**
     * 0 when idle and 1 while recording; only the record button changes it.
     */
    private int state;

    MenuClickListener(FloatMenu menu) {
        this.menu = menu;
        state = 0;
    }

    @Override
    public final void onClick(View v) {
        final int id = v.getId();

        if (R.id.button1 == id) {
            new FloatDialog(menu.context, R.style.setting_dialog).show();
            return;
        }

        if (R.id.button2 == id) {
            if (0 == state) {
                // If the SDK refuses to record, nothing changes and state stays 0.
                if (Echosdk.getInstances().canRecord()) {
                    menu.recording = true;
                    Echosdk.getInstances().startRecord();
                    state = 1;

                    for (int i = 0; i < menu.buttons.length; i++) {
                        Button button = menu.buttons[i];
                        if (null != button) {
                            if (1 != i) {
                                // Greys out and disables the other buttons, so that only the
                                // record button can be pressed to stop.
                                button.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                                button.setEnabled(false);

                            } else {
                                if (null != menu.recordingIcon) {
                                    GlobalData.setButtonIcon(button, menu.recordingIcon);
                                }
                            }
                        }
                    }

                    if (null != menu.listener) {
                        menu.listener.updateTime("00:00");
                    }

                    // The new Handler binds to the calling thread's looper. The task runs once
                    // right away, and the stop branch removes its pending callbacks through this
                    // same handler.
                    menu.timerHandler = new Handler();
                    menu.startTime = System.currentTimeMillis();
                    menu.timerTask = new RecordTimeTask(this);
                    menu.timerTask.run();

                }
            } else if (1 == state) {
                menu.recording = false;
                String recordFileName = Echosdk.getInstances().stopRecord();
                state = 0;

                if (null != menu.timerHandler && null != menu.timerTask) {
                    menu.timerHandler.removeCallbacks(menu.timerTask);
                }
                menu.timerTask = null;
                menu.timerHandler = null;
                // The duration check and the finish report run only when the handler exists;
                // message 0 restores the buttons first.
                if (null != menu.uiHandler) {
                    menu.uiHandler.sendEmptyMessage(0);
                    // Elapsed milliseconds. Example: a start at 1000 and a stop at 4500 give 3500,
                    // which counts as too short if the configured minimum parses to 5000.
                    menu.recordDuration = System.currentTimeMillis()
                            - menu.startTime;

                    if (menu.recordDuration < Float.valueOf(GlobalData.getText(GlobalData.minRecordDuration))) {
                        // A short clip is thrown away: its thumbnail is recycled, its .mp4 file is
                        // deleted, and message 1 shows the notice.
                        if (null != menu.thumbnail && !menu.thumbnail.isRecycled()) {
                            menu.thumbnail.recycle();
                            menu.thumbnail = null;
                        }

                        File videoFile = new File(GlobalData.videoDir, recordFileName + ".mp4");
                        if(videoFile.exists()) {
                            videoFile.delete();
                        }

                        menu.uiHandler.sendEmptyMessage(1);
                    } else {
                        GlobalData.onRecordFinished(menu.thumbnail, recordFileName);
                    }
                }

            }

            return;
        }

        if (R.id.button3 == id) {
            new SettingsDialog(menu.context, R.style.setting_dialog).show();
            return;
        }

        if (R.id.button4 == id) {
            if (null != menu.listener) {
                menu.listener.hide();
            }
            return;
        }
    }
}
