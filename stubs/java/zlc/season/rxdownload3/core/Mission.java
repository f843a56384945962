// Stand-in for RxDownload3's core.Mission: a url, saved under the url's last segment in the
// configured download folder unless a name/path is given.
package zlc.season.rxdownload3.core;

public class Mission {
    private final String mUrl;
    private String mSaveName = "";
    private String mSavePath = "";

    public Mission(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getSaveName() {
        return mSaveName.isEmpty() ? mUrl.substring(mUrl.lastIndexOf('/') + 1) : mSaveName;
    }

    public String getSavePath() {
        return mSavePath.isEmpty() ? DownloadConfig.INSTANCE.getDefaultSavePath() : mSavePath;
    }
}
