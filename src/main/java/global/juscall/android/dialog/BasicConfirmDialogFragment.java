/*
 * A reusable confirmation dialog that reads its title, summary, button texts, cancel-button
 * visibility and cancelability from an arguments Bundle built by createArguments. showDialog
 * replaces any fragment already under the same tag, shows a fresh instance and attaches the
 * listener, which then hears about confirm, cancel and dismiss. The layout is bound in
 * onCreateView, and initViews then fills it from the Bundle, so the arguments must be present
 * before the view is created. Commits allow state loss, so showing or removing works even after
 * the host has saved its state.
 */
package global.juscall.android.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.AllowingStateLossDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvabex.core.R;
import com.cyvabex.theme.ThemeColorManager;
import com.cyvabex.theme.TintUtils;
import com.cyvabex.util.DensityUtils;

public class BasicConfirmDialogFragment extends AllowingStateLossDialogFragment {
    private static final String EXTRA_SUMMARY = "summary";
    private static final String EXTRA_CANCEL_TEXT = "cancel_text";
    private static final String EXTRA_CANCEL_VISIBLE = "cancel_visible";
    /**
     * Optional; createArguments never sets it, and when it is absent initViews uses the current
     * theme color.
     */
    private static final String EXTRA_THEME_COLOR = "theme_color";
    private static final String EXTRA_CANCELABLE = "cancelable";
    public static final String DIALOG_FRAGMENT_DEFAULT = "BasicConfirmDialogFragment";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_summary)
    TextView tvSummary;
    @BindView(R.id.tv_ok)
    TextView tvConfirm;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    /**
     * Held only in memory and not in the arguments, so an instance the system recreates has no
     * listener, and every callback below is skipped by its null check.
     */
    private OnBasicConfirmDialogListener listener;

    /**
     * Removes any fragment already under tag first, so repeated calls leave one dialog per tag.
     * Arguments and listener are set after show() but still arrive before the view is built,
     * because show's transaction is committed asynchronously.
     */
    public static BasicConfirmDialogFragment showDialog(FragmentManager fm, String tag, Bundle arguments, OnBasicConfirmDialogListener listener) {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (null != fragment) {
            fragmentTransaction.remove(fragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
        BasicConfirmDialogFragment basicConfirmDialogFragment = new BasicConfirmDialogFragment();
        basicConfirmDialogFragment.show(fm, tag);
        basicConfirmDialogFragment.setArguments(arguments);

        basicConfirmDialogFragment.listener = listener;
        return basicConfirmDialogFragment;
    }

    /**
     * isCancel picks the cancel path, which fires onDialogCancel and then onDialogDismiss, or a
     * plain dismiss, which fires only onDialogDismiss; the explicit remove then takes the fragment
     * out of the manager. It does nothing if the tag holds no fragment or one of another type.
     */
    public static void removeDialogFragment(FragmentManager fm, String tag, boolean isCancel){
        Fragment current = fm.findFragmentByTag(tag);
        if (current instanceof BasicConfirmDialogFragment){
            if (isCancel){
                ((BasicConfirmDialogFragment) current).cancel();
            }else {
                ((BasicConfirmDialogFragment) current).dismiss();
            }
            fm.beginTransaction().remove(current).commitAllowingStateLoss();
        }
    }


    /**
     * Stores each setting under the key that initViews reads; the title and confirm text reuse
     * Intent's standard EXTRA_TITLE and EXTRA_TEXT keys.
     */
    public static Bundle createArguments(String title, String summary, String confirm, String cancel, boolean cancelVisible, boolean cancelable) {
        Bundle bundle = new Bundle();
        bundle.putString(Intent.EXTRA_TITLE, title);
        bundle.putString(EXTRA_SUMMARY, summary);
        bundle.putString(Intent.EXTRA_TEXT, confirm);
        bundle.putString(EXTRA_CANCEL_TEXT, cancel);
        bundle.putBoolean(EXTRA_CANCEL_VISIBLE,cancelVisible);
        bundle.putBoolean(EXTRA_CANCELABLE, cancelable);
        return bundle;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent drops the root's own layout params, so the dialog window
        // decides the size.
        View rootView = inflater.inflate(R.layout.activity_basic_confirm, null);
        // Binding must come before initViews, which writes into the bound views.
        ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (null != listener) {
            listener.onDialogDismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (null != listener) {
            listener.onDialogCancel();
        }
    }


    /**
     * Goes through the Dialog's cancel, so onCancel and then onDismiss both fire, and the listener
     * gets onDialogCancel and then onDialogDismiss.
     */
    @OnClick(R.id.tv_cancel)
    public void cancel() {
        if (null != getDialog()) {
            getDialog().cancel();
        }
    }

    /**
     * Closes the dialog without cancelling it, so onDialogCancel does not fire on this path.
     */
    @OnClick(R.id.tv_ok)
    public void confirm() {
        dismiss();
        if (null != listener) {
            listener.onConfirmClicked();
        }
    }


    private void initViews() {
        // Assumes the arguments are non-null; a missing cancelable flag reads as false, which
        // makes the dialog non-cancelable by back press or outside touch.
        setCancelable(getArguments().getBoolean(EXTRA_CANCELABLE));

        int themeColor = getArguments().getInt(EXTRA_THEME_COLOR, ThemeColorManager.getThemeColor());
        String title = getArguments().getString(Intent.EXTRA_TITLE);
        String summary = getArguments().getString(EXTRA_SUMMARY);
        String confirmText = getArguments().getString(Intent.EXTRA_TEXT);
        String cancelText = getArguments().getString(EXTRA_CANCEL_TEXT);
        // Defaults to true, unlike the cancelable flag, so a Bundle without this key still shows
        // the cancel button.
        boolean cancelVisible = getArguments().getBoolean(EXTRA_CANCEL_VISIBLE,true);


        tvTitle.setText(title);
        tvConfirm.setText(confirmText);
        // The summary stays in its layout-defined state unless the text is non-empty, and empty
        // cancel text keeps the layout's default label.
        if (!TextUtils.isEmpty(summary)) {
            tvSummary.setVisibility(View.VISIBLE);
            tvSummary.setText(summary);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            tvCancel.setText(cancelText);
        }
        // The hidden cancel button still takes space (INVISIBLE, not GONE) but shrinks to 16dp
        // tall; the cast assumes its parent is a LinearLayout.
        if (!cancelVisible){
            tvCancel.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams layoutParams = tvCancel.getLayoutParams();
            LinearLayout.LayoutParams cancelParams = (LinearLayout.LayoutParams) layoutParams;
            cancelParams.height = DensityUtils.dp2px(getContext(), 16);
            tvCancel.setLayoutParams(cancelParams);
        }
        // Fills the confirm button with a rounded background in the chosen theme color.
        TintUtils.drawFillRoundView(tvConfirm, themeColor);
    }


    /**
     * onConfirmClicked comes from the OK button, onDialogCancel from the cancel button or from
     * back or outside touch when cancelable, and onDialogDismiss from any close.
     */
    public interface OnBasicConfirmDialogListener {
        void onConfirmClicked();

        void onDialogCancel();

        void onDialogDismiss();
    }
}
