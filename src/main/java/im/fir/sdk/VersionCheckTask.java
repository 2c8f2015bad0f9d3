/*
 * Carries one version check as a Runnable, keeping the version name, code and callback it was
 * given. When it runs, it hands them and the client to BugHdClient.runVersionCheck.
 */
package im.fir.sdk;

final class VersionCheckTask implements Runnable {
    private final BugHdClient client;
    private final String versionShort;
    private final int versionCode;
    private final VersionCheckCallback callback;

    VersionCheckTask(BugHdClient client, String versionShort, int versionCode, VersionCheckCallback callback) {
        this.client = client;
        this.versionShort = versionShort;
        this.versionCode = versionCode;
        this.callback = callback;
    }

    @Override
    public void run() {
        BugHdClient.runVersionCheck(client, versionShort, versionCode, callback);
    }
}
