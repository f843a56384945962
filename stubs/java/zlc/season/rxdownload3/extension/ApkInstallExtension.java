// Stand-in for RxDownload3's ApkInstallExtension (registered in the config; the app never runs it).
package zlc.season.rxdownload3.extension;

public class ApkInstallExtension implements Extension {
}
