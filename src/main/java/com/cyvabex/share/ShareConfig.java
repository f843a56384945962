/*
 * Holds how a share request is worded, either TYPE_SHARE (the default) or TYPE_INVITE, and the
 * scenario string reported in tracking events. Instances come from the nested Builder.
 */
package com.cyvabex.share;

public class ShareConfig {

    public static final int TYPE_SHARE = 1;
    public static final int TYPE_INVITE = 2;

    private int shareType = TYPE_SHARE;

    private String scenario = "";

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getScenario() {
        return scenario;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    private ShareConfig() {

    }

    public static class Builder {
        private final ShareConfig mShareConfig;

        public Builder() {
            mShareConfig = new ShareConfig();
        }

        public Builder setShareType(int shareType) {
            mShareConfig.shareType = shareType;
            return this;
        }

        public Builder setScenario(String scenario) {
            mShareConfig.scenario = scenario;
            return this;
        }

        /**
         * Returns the same instance the Builder keeps writing to, so a setter called after build
         * changes a config already handed out.
         */
        public ShareConfig build() {
            return mShareConfig;
        }
    }
}
