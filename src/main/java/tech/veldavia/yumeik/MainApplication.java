/*
 * Initialises the FIR SDK with the application once per process, before any activity starts.
 */
package tech.veldavia.yumeik;

import android.app.Application;

import im.fir.sdk.FIR;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FIR.init(this);
    }
}
