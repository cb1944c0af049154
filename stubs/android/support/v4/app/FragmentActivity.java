// Stand-in for the support library's android.support.v4.app.FragmentActivity: a platform Activity whose
// support FragmentManager hands on to the platform one.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    private FragmentManager supportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }

    public void onAttachFragment(Fragment fragment) {}
}
