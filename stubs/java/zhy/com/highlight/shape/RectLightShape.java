// Stand-in for the HighLight guide library's RectLightShape: a (rounded) rectangle hole around the
// target, widened by dx/dy.
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class RectLightShape implements HighLight.LightShape {
    private final float mDx;
    private final float mDy;
    private final float mRadius;

    public RectLightShape(float dx, float dy, float radius) {
        mDx = dx;
        mDy = dy;
        mRadius = radius;
    }

    @Override
    public void shape(Canvas canvas, Paint paint, RectF rectF) {
        RectF rect = new RectF(rectF.left - mDx, rectF.top - mDy, rectF.right + mDx, rectF.bottom + mDy);
        canvas.drawRoundRect(rect, mRadius, mRadius, paint);
    }
}
