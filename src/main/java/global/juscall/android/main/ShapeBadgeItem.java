/*
 * Supplies the badge view as a small plain dot with no text, hidden until shown.
 */
package global.juscall.android.main;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvabex.core.R;
import com.cyvabex.sdk.MtcUtils;

public class ShapeBadgeItem extends BaseBadgeItem {

    @Override
    protected View createBadgeItemView(Context context) {
        TextView mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        mText.setBackgroundResource(R.drawable.bg_dot_unread);
        // A fixed square of 9 dp, converted to pixels by the density factor and truncated; at
        // density 2 it is 18 px.
        mText.setLayoutParams(new FrameLayout.LayoutParams((int) (9 * MtcUtils.getDensity(context)), (int) (9 * MtcUtils.getDensity(context))));
        mText.setVisibility(View.GONE);
        return mText;
    }
}
