// Stand-in for the HighLight guide library's overlay view: dims the screen except the current
// targets and shows their tip layouts at the computed margins.
package zhy.com.highlight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import zhy.com.highlight.HighLight;

public class HighLightView extends FrameLayout {
    private static final int MASK_COLOR = 0xCC000000;
    private final List<HighLight.ViewPosInfo> mInfos;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPosition;
    private final boolean mNext;

    public HighLightView(Context context, List<HighLight.ViewPosInfo> infos, boolean next) {
        super(context);
        mInfos = infos;
        mNext = next;
        setWillNotDraw(false);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        addTips();
    }

    public boolean hasNextTip() {
        return mPosition < mInfos.size() - 1;
    }

    public void nextTip() {
        mPosition++;
        addTips();
    }

    private void addTips() {
        removeAllViews();
        for (int i = mNext ? mPosition : 0; i < (mNext ? mPosition + 1 : mInfos.size()); i++) {
            HighLight.ViewPosInfo info = mInfos.get(i);
            View tip = LayoutInflater.from(getContext()).inflate(info.layoutId, this, false);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) info.marginInfo.leftMargin;
            lp.topMargin = (int) info.marginInfo.topMargin;
            lp.rightMargin = (int) info.marginInfo.rightMargin;
            lp.bottomMargin = (int) info.marginInfo.bottomMargin;
            lp.gravity = (lp.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT)
                    | (lp.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP);
            addView(tip, lp);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(MASK_COLOR);
        for (int i = mNext ? mPosition : 0; i < (mNext ? mPosition + 1 : mInfos.size()); i++) {
            HighLight.ViewPosInfo info = mInfos.get(i);
            info.lightShape.shape(canvas, mPaint, info.rectF);
        }
        canvas.restoreToCount(save);
    }
}
