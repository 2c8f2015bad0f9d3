/*
 * Builds the React Native package that the main activity registers. Each time it is asked for
 * modules, it constructs a fresh set of native modules bound to the given React context, so JS can
 * call them. The activity passed in at construction is kept only for the app-updater module, which
 * needs an activity as well as the React context.
 */
package tech.veldavia.yumeik;

import android.app.Activity;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.List;

import tech.veldavia.rn.rnnim.NIMConversationManager;
import tech.veldavia.rn.rnnim.NIMSDK;
import tech.veldavia.rn.rnnim.NIMTeamManager;
import tech.veldavia.yumeik.rct.RCTAppUpdater;
import tech.veldavia.yumeik.rct.RCTNativeUtils;
import tech.veldavia.yumeik.rct.RCTQN;
import tech.veldavia.yumeik.rct.RCTShare;
import tech.veldavia.yumeik.rct.RCTUMeng;
import tech.veldavia.yumeik.rct.RCTVideoWebView;

/**
 * The app's one package: creates every native module the JS side calls.
 */
public class AppPackage implements ReactPackage {
    private final Activity activity;

    public AppPackage(Activity activity) {
        this.activity = activity;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The list from Arrays.asList is fixed-size, so callers cannot add modules to it or remove
        // them.
        return Arrays.<NativeModule>asList(
                new RCTNativeUtils(reactContext),
                new RCTShare(reactContext),
                new RCTUMeng(reactContext),
                new RCTQN(reactContext),
                new RCTVideoWebView(reactContext),
                new NIMSDK(reactContext),
                new NIMConversationManager(reactContext),
                new NIMTeamManager(reactContext),
                new RCTAppUpdater(reactContext, activity));
    }
}
