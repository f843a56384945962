// Stand-in for the HighLight guide library (zhy.com.highlight): an overlay over the activity's
// content that shows a tip layout beside each highlighted view, one at a time with enableNext().
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.view.HighLightView;

public class HighLight implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Context mContext;
    private final ViewGroup mAnchor;
    private final List<ViewPosInfo> mViewRects = new ArrayList<>();
    private boolean mAutoRemove = true;
    private boolean mIntercept = true;
    private boolean mNext;
    private boolean mShowing;
    private boolean mLayouted;
    private HighLightView mHighLightView;
    private HighLightInterface.OnLayoutCallback mOnLayoutCallback;
    private HighLightInterface.OnRemoveCallback mOnRemoveCallback;

    public HighLight(Context context) {
        mContext = context;
        mAnchor = ((Activity) context).findViewById(android.R.id.content);
        mAnchor.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mAnchor.post(new Runnable() {
            @Override
            public void run() {
                if (mAnchor.getWidth() > 0) {
                    onGlobalLayout();
                }
            }
        });
    }

    public HighLight autoRemove(boolean autoRemove) {
        mAutoRemove = autoRemove;
        return this;
    }

    public HighLight intercept(boolean intercept) {
        mIntercept = intercept;
        return this;
    }

    public HighLight enableNext() {
        mNext = true;
        return this;
    }

    public HighLight setOnLayoutCallback(HighLightInterface.OnLayoutCallback callback) {
        mOnLayoutCallback = callback;
        return this;
    }

    public HighLight setOnRemoveCallback(HighLightInterface.OnRemoveCallback callback) {
        mOnRemoveCallback = callback;
        return this;
    }

    public HighLight addHighLight(View view, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        int[] anchor = new int[2];
        int[] target = new int[2];
        mAnchor.getLocationInWindow(anchor);
        view.getLocationInWindow(target);
        RectF rect = new RectF(target[0] - anchor[0], target[1] - anchor[1], 0, 0);
        rect.right = rect.left + view.getWidth();
        rect.bottom = rect.top + view.getHeight();
        ViewPosInfo info = new ViewPosInfo();
        info.layoutId = decorLayoutId;
        info.rectF = rect;
        info.lightShape = lightShape;
        onPosCallback.getPos(mAnchor.getWidth() - rect.right, mAnchor.getHeight() - rect.bottom, rect, info.marginInfo);
        mViewRects.add(info);
        return this;
    }

    public HighLight show() {
        if (mShowing) {
            return this;
        }
        mHighLightView = new HighLightView(mContext, mViewRects, mNext);
        mHighLightView.setClickable(mIntercept);
        if (mAutoRemove) {
            mHighLightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove();
                }
            });
        }
        mAnchor.addView(mHighLightView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mShowing = true;
        return this;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public boolean isNext() {
        return mNext;
    }

    public HighLight next() {
        if (mHighLightView == null) {
            throw new NullPointerException("The HighLightView is null, you must invoke show() before this!");
        }
        if (mHighLightView.hasNextTip()) {
            mHighLightView.nextTip();
        } else {
            remove();
        }
        return this;
    }

    public HighLight remove() {
        if (mHighLightView == null) {
            return this;
        }
        mAnchor.removeView(mHighLightView);
        mHighLightView = null;
        mShowing = false;
        if (mOnRemoveCallback != null) {
            mOnRemoveCallback.onRemove();
        }
        return this;
    }

    @Override
    public void onGlobalLayout() {
        if (mLayouted) {
            return;
        }
        mLayouted = true;
        mAnchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (mOnLayoutCallback != null) {
            mOnLayoutCallback.onLayouted();
        }
    }

    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public interface LightShape {
        void shape(Canvas canvas, Paint paint, RectF rectF);
    }

    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    public static class ViewPosInfo {
        public int layoutId;
        public RectF rectF;
        public MarginInfo marginInfo = new MarginInfo();
        public LightShape lightShape;
    }
}
