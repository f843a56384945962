// Stand-in for the HighLight guide library's OnLeftPosCallback: places the tip left of the target.
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class OnLeftPosCallback implements HighLight.OnPosCallback {
    private final float mOffset;

    public OnLeftPosCallback(float offset) {
        mOffset = offset;
    }

    @Override
    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        marginInfo.rightMargin = rightMargin + rectF.width() + mOffset;
        marginInfo.topMargin = rectF.top;
    }
}
