package im.fir.sdk;

/**
 * Hears a version check: onStart, then the service's answer or the failure, then onFinish; all but
 * onStart on the main thread.
 */
public abstract class VersionCheckCallback {
    public void onStart() {
    }

    public void onSuccess(String versionJson) {
    }

    public void onFail(Exception exception) {
    }

    public void onFinish() {
    }

    final void onError(Exception exception) {
        onFail(exception);
        onFinish();
    }
}
