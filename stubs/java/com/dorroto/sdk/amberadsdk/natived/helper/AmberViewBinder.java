// Stands in for the ad mediation SDK's native-ad view binder: the layout and the ids of its parts.
package com.dorroto.sdk.amberadsdk.natived.helper;

public class AmberViewBinder {
    public final int layoutId;
    public final int mainImageId;
    public final int iconImageId;
    public final int callToActionId;
    public final int textId;

    private AmberViewBinder(Builder builder) {
        layoutId = builder.mLayoutId;
        mainImageId = builder.mMainImageId;
        iconImageId = builder.mIconImageId;
        callToActionId = builder.mCallToActionId;
        textId = builder.mTextId;
    }

    public static class Builder {
        private final int mLayoutId;
        private int mMainImageId;
        private int mIconImageId;
        private int mCallToActionId;
        private int mTextId;

        public Builder(int layoutId) {
            mLayoutId = layoutId;
        }

        public Builder mainImageId(int id) {
            mMainImageId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            mIconImageId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            mCallToActionId = id;
            return this;
        }

        public Builder textId(int id) {
            mTextId = id;
            return this;
        }

        public AmberViewBinder build() {
            return new AmberViewBinder(this);
        }
    }
}
