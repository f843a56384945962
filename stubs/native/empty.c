/* Stand-in for the calling SDK's native libraries (libzmf.so, libmtc.so): the app loads them with
 * System.loadLibrary; the build compiles this empty file into both for the machine it runs on. */
void stub_native_placeholder(void) {}
