/*
 * A two-button dialog that records whether the user accepts free calling. Either button saves the
 * checkbox state and the chosen free-call flag through PrefUtils, logs both, sends a statistics
 * event and closes the dialog. onCreate looks up the views, so a content view with tv_Cancel,
 * tv_Confirm and cb_RememberSelect must be set before the dialog is first shown, as the
 * constructor taking a layout does.
 */
package global.juscall.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amber.lib.statistical.StatisticalManager;
import com.cyvabex.core.R;

import global.juscall.android.util.PrefUtils;

public class ShortCutDialog extends Dialog implements View.OnClickListener {

    private CheckBox mCheckBox;
    private TextView mCancel,mConfirm;

    public ShortCutDialog(Context context) {
        super(context);
    }

    public ShortCutDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ShortCutDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Sets the given layout as content and centres the window; the other constructors leave the
     * content for the caller to set before show.
     */
    public ShortCutDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById returns null if the layout lacks these ids, and the setOnClickListener
        // calls below would then throw.
        mCancel = (TextView) findViewById(R.id.tv_Cancel);
        mConfirm = (TextView) findViewById(R.id.tv_Confirm);
        mCheckBox = (CheckBox) findViewById(R.id.cb_RememberSelect);
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_Cancel:
                // Both buttons save the checkbox state; this branch also turns free calling off.
                PrefUtils.setCheakBoxCurrentState(getContext(),mCheckBox.isChecked());
                PrefUtils.setIsEnableFreeCall(getContext(),false);
                Log.i("ShortCut","点击了取消 cb状态为"+mCheckBox.isChecked()+"--是否使用免费电话"+PrefUtils.getIsEnableFreeCall(getContext()));
                // The deny event is sent after the preferences are written, while the accept event
                // below is sent before them.
                StatisticalManager.getInstance().sendEvent(getContext(), Integer.MAX_VALUE, "default_deny_freecall");
                dismiss();
                break;
            case R.id.tv_Confirm:
                StatisticalManager.getInstance().sendEvent(getContext(), Integer.MAX_VALUE, "default_use_freecall");
                PrefUtils.setCheakBoxCurrentState(getContext(),mCheckBox.isChecked());
                PrefUtils.setIsEnableFreeCall(getContext(),true);
                Log.i("ShortCut","点击了确定 cb状态为"+mCheckBox.isChecked()+"--是否使用免费电话"+PrefUtils.getIsEnableFreeCall(getContext()));
                dismiss();
                break;

            // Clicks from any other view are ignored; only the two buttons are registered with
            // this listener.
            default:
                break;
        }
    }
}
