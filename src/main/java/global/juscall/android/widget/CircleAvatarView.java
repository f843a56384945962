/*
 * Circular avatar that shows either a bitmap clipped to a circle or a single centered character,
 * over an optional fill and under an optional ring border. Styled attributes give the border, fill
 * and character settings. Most setters store a value and call setup, which copies values into the
 * paints, rebuilds the bitmap shader and schedules a redraw. onLayout derives the square border
 * and content circles from the padded bounds and calls updateMatrix, so a bitmap set before layout
 * is positioned once bounds exist.
 */
package global.juscall.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyvabex.core.R;

public class CircleAvatarView extends ImageView {

    private static final int DEFAULT_BORDER_COLOR = 0xFF000000;
    /**
     * A fill color of 0 is transparent, so by default no fill circle is drawn; a border width of 0
     * means no ring.
     */
    private static final int DEFAULT_FILL_COLOR = 0;
    private static final int DEFAULT_BORDER_WIDTH = 0;

    private static final int DEFAULT_CHARACTER_SIZE = 96;
    private static final int DEFAULT_CHARACTER_COLOR = 0xFFFFFFFF;

    private RectF contentRect;
    private Paint bitmapPaint;
    private float contentRadius;

    private RectF borderRect;
    private float borderRadius;
    private Paint borderPaint;
    private int borderColor;
    private int borderWidth;

    private Paint fillPaint;
    private int fillColor;

    private Bitmap avatarBitmap;
    private BitmapShader bitmapShader;

    private Paint textPaint;
    private String character;
    private int characterSize;
    private int characterColor;

    /**
     * This constructor reads no attributes, so border width, colors and character size stay 0
     * until they are set.
     */
    public CircleAvatarView(Context context) {
        super(context);
        init();
    }

    public CircleAvatarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleAvatarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleAvatarView, defStyleAttr, 0);

        borderWidth = typedArray.getDimensionPixelSize(R.styleable.CircleAvatarView_cav_border_width, DEFAULT_BORDER_WIDTH);
        borderColor = typedArray.getColor(R.styleable.CircleAvatarView_cav_border_color, DEFAULT_BORDER_COLOR);
        fillColor = typedArray.getColor(R.styleable.CircleAvatarView_cav_fill_color, DEFAULT_FILL_COLOR);

        characterSize = typedArray.getDimensionPixelSize(R.styleable.CircleAvatarView_cav_character_size, DEFAULT_CHARACTER_SIZE);
        characterColor = typedArray.getColor(R.styleable.CircleAvatarView_cav_character_color, DEFAULT_CHARACTER_COLOR);

        typedArray.recycle();

        init();
    }

    /**
     * A name that reduces to "" is ignored, and the character shown before stays.
     */
    public void setName(String name) {
        String character = AvatarHelper.calculateIdenticalName(name);
        if (!TextUtils.isEmpty(character)) {
            setNameCharacter(character);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            borderRect.set(calculateBounds());
            // The stroke is centered on its path, so half the width comes off the radius to keep
            // the ring inside the square: a 100 px square with a 4 px border gives radius 48.
            borderRadius = Math.min((borderRect.height() - borderWidth) / 2.0f, (borderRect.width() - borderWidth) / 2.0f);

            contentRect.set(borderRect);
            if (borderWidth > 0) {
                // The inset is one pixel less than the border, so the content slightly underlaps
                // the ring: a 4 px border insets the content by 3 px on each side.
                contentRect.inset(borderWidth - 1.0f, borderWidth - 1.0f);
            }
            contentRadius = Math.min(contentRect.height() / 2.0f, contentRect.height() / 2.0f);

            updateMatrix();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw order is fill first, then the bitmap or the character, then the border on top.
        if (fillColor != Color.TRANSPARENT) {
            canvas.drawCircle(contentRect.centerX(), contentRect.centerY(), contentRadius, fillPaint);
        }
        if (avatarBitmap != null) {
            canvas.drawCircle(contentRect.centerX(), contentRect.centerY(), contentRadius, bitmapPaint);
        } else if (!TextUtils.isEmpty(character)) {
            // Align.CENTER centers horizontally. Subtracting half of descent plus ascent (ascent
            // is negative) moves the baseline so the glyph's vertical middle sits at the canvas
            // center.
            canvas.drawText(character, canvas.getWidth() / 2, canvas.getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
        if (borderWidth > 0) {
            canvas.drawCircle(borderRect.centerX(), borderRect.centerY(), borderRadius, borderPaint);
        }
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        // Border radius and content inset depend on the width, so rebuild them for the current bounds.
        onLayout(true, getLeft(), getTop(), getRight(), getBottom());
        setup();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        setup();
    }

    public void setFillColor(int color) {
        fillColor = color;
        setup();
    }

    private void setNameCharacter(String text) {
        // checkText throws unless the text is empty or one char long; calculateIdenticalName
        // returns at most one char, so text from setName passes.
        checkText(text);
        character = text;
        setup();
    }

    public void setCharacterSize(int size) {
        characterSize = size;
        setup();
    }

    public void setCharacterColor(int color) {
        characterColor = color;
        setup();
    }

    public void setAvatarBitmap(Bitmap bitmap) {
        avatarBitmap = bitmap;
        setup();
    }

    private void init() {
        contentRect = new RectF();

        borderRect = new RectF();
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        setup();
    }

    private void setup() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(characterSize);
        textPaint.setColor(characterColor);

        if (avatarBitmap != null) {
            // CLAMP stretches the edge pixels past the bitmap, so a bitmap smaller than the circle
            // is bordered by its edge colors, not tiled.
            bitmapShader = new BitmapShader(avatarBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapPaint.setShader(bitmapShader);
            updateMatrix();
        }

        postInvalidate();
    }

    private RectF calculateBounds() {
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // Largest centered square inside the padding: a 120x80 view with no padding gives an 80 px
        // square whose left edge is at 20.
        int dimen = Math.min(contentWidth, contentHeight);

        float left = getPaddingLeft() + (contentWidth - dimen) / 2.0f;
        float top = getPaddingTop() + (contentHeight - dimen) / 2.0f;

        return new RectF(left, top, left + dimen, top + dimen);
    }

    private void checkText(String text) {
        if (!TextUtils.isEmpty(text) && text.length() != 1) {
            throw new RuntimeException("CircleAvatarView only support single character text.");
        }
    }

    private void updateMatrix() {
        // This also covers the onLayout call made before any bitmap exists, while bitmapShader is
        // still null.
        if (avatarBitmap == null) {
            return;
        }
        int bmWidth = avatarBitmap.getWidth();
        int bmHeight = avatarBitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.set(null);

        // Center the unscaled bitmap inside the content area
        float deltaX = (contentRect.width() - bmWidth * 1.0f) * 0.5f;
        float deltaY = (contentRect.height() - bmHeight * 1.0f) * 0.5f;
        // The bitmap keeps its own size and is only moved, not scaled to the circle.
        matrix.setScale(1.0f, 1.0f);
        // Adding 0.5 before the int cast rounds non-negative offsets to the nearest pixel: content
        // 96 px wide and a 63 px bitmap give 16.5, which becomes 17.
        matrix.postTranslate((int) (deltaX + 0.5f) + contentRect.left, (int) (deltaY + 0.5f) + contentRect.top);

        bitmapShader.setLocalMatrix(matrix);
    }
}
