// Stand-in for RxDownload3's ApkOpenExtension (registered in the config; the app never runs it).
package zlc.season.rxdownload3.extension;

public class ApkOpenExtension implements Extension {
}
