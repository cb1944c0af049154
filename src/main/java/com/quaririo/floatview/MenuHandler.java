/*
 * Applies floating-menu UI updates on the looper it is given, which FloatMenu sets to the main
 * looper. Message 0 returns the menu to its idle look after recording stops, message 1 shows the
 * too-short toast, and any other message is ignored.
 */
package com.quaririo.floatview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.Toast;

final class MenuHandler extends Handler {
    private final Context context;
    
    final FloatMenu menu;
    
    MenuHandler(FloatMenu menu, Looper looper, Context context) {
        super(looper);
        
        this.menu = menu;
        this.context = context;
    }
        
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        switch(msg.what) {
            // Clears the time text, removes the grey filter from the non-record buttons and
            // enables them again, and puts the idle icon back on index 1.
            case 0:                    
            if(null != menu.listener) {
                menu.listener.updateTime("");
            }
            
            for(int i = 0; i < menu.buttons.length; i++) {
                Button button = menu.buttons[i];
                if(null != button) {
                    if(1 != i) { 
                        button.getBackground().setColorFilter(null);
                        button.setEnabled(true);
                    } else {
                        if(null != menu.idleIcon) {
                            GlobalData.setButtonIcon(button, menu.idleIcon);
                        }
                    }
                }
            }
            break;
            
            case 1:
                    Toast.makeText(context, GlobalData.getText(GlobalData.recordTooShortText), Toast.LENGTH_SHORT).show();
                    break;
                    
            default:
            break;
        }
    }
}
