package com.cyvabex.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a state drawable from a chain such as shape(OVAL).pressed().color(a).normal().color(b).
 * shape and radius apply to every state. A state call starts an entry that the following color and
 * stroke calls fill, and resource() names the drawable of the next state started. Entries match in
 * the order they were started, so normal() comes last.
 */
public class DrawableBuilder implements ViewState {
    private final Context mContext;
    private final List<Entry> mEntries = new ArrayList<>();
    private Entry mEntry;
    private int mShape = GradientDrawable.RECTANGLE;
    private float mRadius;
    private int mResource;
    private boolean mColorList;
    private boolean mRipple;
    private int mRippleColor;

    private static class Entry {
        int[] mState;
        int mResource;
        boolean mHasColor;
        int mColor;
        int mStrokeColor;
        int mStrokeWidth;
    }

    public DrawableBuilder(Context context) {
        mContext = context;
    }

    public DrawableBuilder normal() {
        return state(STATE_NORMAL);
    }

    public DrawableBuilder pressed() {
        return state(STATE_PRESSED);
    }

    public DrawableBuilder disabled() {
        return state(STATE_DISABLED);
    }

    public DrawableBuilder focused() {
        return state(STATE_FOCUSED);
    }

    public DrawableBuilder selected() {
        return state(STATE_SELECTED);
    }

    public DrawableBuilder shape(int shape) {
        mShape = shape;
        return this;
    }

    public DrawableBuilder radius(float radius) {
        mRadius = radius;
        return this;
    }

    public DrawableBuilder resource(int resId) {
        mResource = resId;
        return this;
    }

    /**
     * Each state becomes a plain color fill, without shape or stroke.
     */
    public DrawableBuilder colorList() {
        mColorList = true;
        return this;
    }

    public DrawableBuilder color(int color) {
        mEntry.mHasColor = true;
        mEntry.mColor = color;
        return this;
    }

    public DrawableBuilder stroke(int color, int width) {
        mEntry.mStrokeColor = color;
        mEntry.mStrokeWidth = width;
        return this;
    }

    /**
     * The result ripples in this color when touched. The calls after it fill the pressed entry.
     */
    public DrawableBuilder ripple(int color) {
        mRipple = true;
        mRippleColor = color;
        return pressed();
    }

    public Drawable build() {
        StateListDrawable content = new StateListDrawable();
        for (Entry entry : mEntries) {
            content.addState(entry.mState, createDrawable(entry));
        }
        if (mRipple) {
            return new RippleDrawable(ColorStateList.valueOf(mRippleColor), content, null);
        }
        return content;
    }

    private DrawableBuilder state(int[] state) {
        mEntry = new Entry();
        mEntry.mState = state;
        mEntry.mResource = mResource;
        mResource = 0;
        mEntries.add(mEntry);
        return this;
    }

    private Drawable createDrawable(Entry entry) {
        if (entry.mResource != 0) {
            Drawable drawable = AppCompatResources.getDrawable(mContext, entry.mResource).mutate();
            if (entry.mHasColor) {
                drawable.setColorFilter(entry.mColor, PorterDuff.Mode.SRC_IN);
            }
            return drawable;
        }
        if (mColorList) {
            return new ColorDrawable(entry.mColor);
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(mShape);
        drawable.setCornerRadius(mRadius);
        drawable.setColor(entry.mColor);
        if (entry.mStrokeWidth > 0) {
            drawable.setStroke(entry.mStrokeWidth, entry.mStrokeColor);
        }
        return drawable;
    }
}
