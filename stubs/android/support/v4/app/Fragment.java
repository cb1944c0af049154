// Stand-in for the support library's android.support.v4.app.Fragment: hands its lifecycle on to a
// platform android.app.Fragment (Host), whose final getActivity() could not answer a FragmentActivity.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    final Host host = new Host();

    public Fragment() {
        host.owner = this;
    }

    public static Fragment instantiate(Context context, String fname, Bundle args) {
        try {
            Fragment f = (Fragment) Class.forName(fname, true, context.getClassLoader()).newInstance();
            if (args != null) {
                f.setArguments(args);
            }
            return f;
        } catch (Exception e) {
            throw new RuntimeException("Unable to instantiate fragment " + fname, e);
        }
    }

    public void setArguments(Bundle args) { host.setArguments(args); }
    public final Bundle getArguments() { return host.getArguments(); }
    public final FragmentActivity getActivity() { return (FragmentActivity) host.getActivity(); }
    public Context getContext() { return host.getContext(); }
    public final Resources getResources() { return host.getResources(); }
    public final String getString(int resId) { return host.getString(resId); }
    public final String getString(int resId, Object... formatArgs) { return host.getString(resId, formatArgs); }
    public View getView() { return host.getView(); }
    public final boolean isAdded() { return host.isAdded(); }
    public void startActivity(Intent intent) { host.startActivity(intent); }
    public void startActivityForResult(Intent intent, int requestCode) { host.startActivityForResult(intent, requestCode); }

    public void onAttach(Context context) {}
    public void onCreate(Bundle savedInstanceState) {}
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }
    public void onViewCreated(View view, Bundle savedInstanceState) {}
    public void onActivityCreated(Bundle savedInstanceState) {}
    public void onStart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroyView() {}
    public void onDestroy() {}
    public void onDetach() {}
    public void onHiddenChanged(boolean hidden) {}
    public void onSaveInstanceState(Bundle outState) {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /** The platform fragment the support one lives in. */
    public static class Host extends android.app.Fragment {
        Fragment owner;

        @Override public void onAttach(Context context) {
            super.onAttach(context);
            owner.onAttach(context);
            if (context instanceof FragmentActivity) {
                ((FragmentActivity) context).onAttachFragment(owner);
            }
        }
        @Override public void onCreate(Bundle state) { super.onCreate(state); owner.onCreate(state); }
        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return owner.onCreateView(inflater, container, state);
        }
        @Override public void onViewCreated(View view, Bundle state) { super.onViewCreated(view, state); owner.onViewCreated(view, state); }
        @Override public void onActivityCreated(Bundle state) { super.onActivityCreated(state); owner.onActivityCreated(state); }
        @Override public void onStart() { super.onStart(); owner.onStart(); }
        @Override public void onResume() { super.onResume(); owner.onResume(); }
        @Override public void onPause() { super.onPause(); owner.onPause(); }
        @Override public void onStop() { super.onStop(); owner.onStop(); }
        @Override public void onDestroyView() { super.onDestroyView(); owner.onDestroyView(); }
        @Override public void onDestroy() { super.onDestroy(); owner.onDestroy(); }
        @Override public void onDetach() { super.onDetach(); owner.onDetach(); }
        @Override public void onHiddenChanged(boolean hidden) { owner.onHiddenChanged(hidden); }
        @Override public void onSaveInstanceState(Bundle out) { super.onSaveInstanceState(out); owner.onSaveInstanceState(out); }
        @Override public void onActivityResult(int req, int res, Intent data) { owner.onActivityResult(req, res, data); }
    }
}
