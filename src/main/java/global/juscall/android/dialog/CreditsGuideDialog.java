/*
 * Shows a dialog whose layout holds a Lottie animation view. onCreate loads credits.json, with its
 * images taken from the credits_guide assets folder, and plays it in a loop.
 */
package global.juscall.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.cyvabex.core.R;

public class CreditsGuideDialog extends Dialog {

    private LottieAnimationView mGuideAnima;

    public CreditsGuideDialog(Context context) {
        super(context);
    }

    public CreditsGuideDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CreditsGuideDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_credits_guide);
        mGuideAnima = findViewById(R.id.animation_view);
        // Sets the window to 0.9 opacity and lowers the dim behind it to 0.2.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.9f;
        params.dimAmount = 0.2f;

        mGuideAnima = findViewById(R.id.animation_view);
        // 文件夹名
        mGuideAnima.setImageAssetsFolder("credits_guide");
        // 文件名
        mGuideAnima.setAnimation("credits.json");
        // loop(true) makes the animation repeat without end once playAnimation starts it.
        mGuideAnima.loop(true);
        mGuideAnima.playAnimation();
    }
}
