package android.support.v4.app;

/**
 * A DialogFragment whose show() commits allowing state loss, so it can be shown after the host
 * saved its state. It lives in this package to set DialogFragment's package-private flags as
 * DialogFragment.show does.
 */
public class AllowingStateLossDialogFragment extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        mDismissed = false;
        mShownByMe = true;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
