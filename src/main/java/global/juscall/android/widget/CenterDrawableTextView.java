/*
 * Text view that draws its compound drawable and its text as one centered block instead of pinning
 * the drawable to an edge. Before each draw, preDraw takes the first non-null drawable in left,
 * top, right, bottom order and sets a matching gravity. onCenterDraw then shifts the canvas by
 * half the unused space, so drawable and text move together toward the middle.
 */
package global.juscall.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

public class CenterDrawableTextView extends AppCompatTextView {

    public CenterDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas must be translated before super.onDraw so the normal text and drawable
        // painting lands at the shifted position.
        preDraw(canvas);
        super.onDraw(canvas);
    }

    private void onCenterDraw(Canvas canvas, Drawable drawable, int drawableOrientation) {
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        int drawablePadding = getCompoundDrawablePadding();
        float contentWidth, contentHeight;
        switch (drawableOrientation) {
            case Gravity.START:
            case Gravity.END: {
                // With a start drawable the content sits at the left and moves right; with an end
                // drawable it moves left. For example, width 300 and content width 200 give a
                // shift of 50 px.
                int signum = drawableOrientation == Gravity.START ? 1 : -1;
                contentWidth = drawableWidth + drawablePadding + getPaint().measureText(getText().toString())
                        + getPaddingLeft() + getPaddingRight();
                canvas.translate(signum * (getWidth() - contentWidth) / 2F, 0);
                break;
            }
            case Gravity.TOP:
            case Gravity.BOTTOM: {
                int signum = drawableOrientation == Gravity.TOP ? 1 : -1;
                Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
                // Estimates wrapped lines. For example, 450 px of text in 200 px of inner width
                // rounds up to 3 lines, and each line counts as descent minus ascent in height.
                int lineCount = (int) Math.ceil(getPaint().measureText(getText().toString()) / (getWidth() - getPaddingLeft() - getPaddingRight()));
                contentHeight = drawableHeight + drawablePadding + lineCount * (fontMetrics.descent - fontMetrics.ascent)
                        + getPaddingTop() + getPaddingBottom();
                canvas.translate(0, signum * (getHeight() - contentHeight) / 2F);
                break;
            }
        }
    }

    private void preDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables[0] != null) {
            setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            onCenterDraw(canvas, drawables[0], Gravity.START);
        } else if (drawables[1] != null) {
            setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            onCenterDraw(canvas, drawables[1], Gravity.TOP);
        } else if (drawables[2] != null) {
            setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            onCenterDraw(canvas, drawables[2], Gravity.END);
        } else if (drawables[3] != null) {
            setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            onCenterDraw(canvas, drawables[3], Gravity.BOTTOM);
        }
    }
}
