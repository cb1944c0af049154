// Stand-in for the support library's android.support.v4.app.FragmentTransaction (members called): hands on
// to the platform android.app.FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction {

    private final android.app.FragmentTransaction ft;

    FragmentTransaction(android.app.FragmentTransaction ft) {
        this.ft = ft;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        ft.add(containerViewId, fragment.host, tag);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        ft.replace(containerViewId, fragment.host);
        return this;
    }

    public FragmentTransaction attach(Fragment fragment) {
        ft.attach(fragment.host);
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        ft.detach(fragment.host);
        return this;
    }

    /** The support library plays view animations; the platform takes animators only, so none is played. */
    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        ft.addToBackStack(name);
        return this;
    }

    public int commitAllowingStateLoss() {
        return ft.commitAllowingStateLoss();
    }
}
