// Stand-in for the support library's android.support.v4.app.FragmentManager (members called): hands on to
// the platform android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {

    final android.app.FragmentManager fm;

    FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(fm.beginTransaction());
    }

    public Fragment findFragmentById(int id) {
        return owner(fm.findFragmentById(id));
    }

    public Fragment findFragmentByTag(String tag) {
        return owner(fm.findFragmentByTag(tag));
    }

    public void popBackStack() {
        fm.popBackStack();
    }

    public int getBackStackEntryCount() {
        return fm.getBackStackEntryCount();
    }

    public boolean executePendingTransactions() {
        return fm.executePendingTransactions();
    }

    private static Fragment owner(android.app.Fragment f) {
        return f instanceof Fragment.Host ? ((Fragment.Host) f).owner : null;
    }
}
