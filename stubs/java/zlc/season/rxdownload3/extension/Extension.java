// Stand-in for RxDownload3's extension.Extension (the marker of mission extensions).
package zlc.season.rxdownload3.extension;

public interface Extension {
}
