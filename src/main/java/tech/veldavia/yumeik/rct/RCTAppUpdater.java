/*
 * Checks for a newer build through the FIR SDK and compares it with the installed package, so
 * JavaScript can offer an update. checkUpdate is the only method callable from JavaScript. Its
 * callback turns the returned JSON into a FirVersionInfo, getLocalVersionCode adds the installed
 * version to it, and the comparison picks the dialog to show and the value the promise resolves
 * to. Dialogs are built on the Activity given to the constructor, while toasts use the application
 * context.
 */
package tech.veldavia.yumeik.rct;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import im.fir.sdk.FIR;
import im.fir.sdk.VersionCheckCallback;

public class RCTAppUpdater extends ReactContextBaseJavaModule {
    private ReactApplicationContext context;
    /**
     * Host Activity for the AlertDialogs, which need an Activity window rather than the
     * application context; it is fixed at construction.
     */
    private Activity mActivity;

    /*
    * RCTAndroid Module need Extends ReactContextBaseJavaModule and Implement getName() method.
    * */
    public RCTAppUpdater(ReactApplicationContext reactContext, Activity activity) {
        super(reactContext); //required by React Native
        this.context = reactContext;
        this.mActivity = activity;
    }

    @Override
    public String getName() {
        // Name under which JavaScript finds this module among the native modules.
        return "RCTAppUpdater";
    }

    /**
     * 获取本地版本信息
     */
    private void getLocalVersionCode(FirVersionInfo info) {
        // If the package lookup fails, the exception is swallowed and info keeps whatever local
        // values it already held, so the comparison in checkUpdate still runs with them.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            info.setLocalVersionCode(packInfo.versionCode);
            info.setLocalVersionName(packInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }

    }

    /**
     * 没有新的版本显示的对话框
     */
    private void notNewVersionShow(FirVersionInfo info) {
        StringBuffer sb = new StringBuffer();
        sb.append("当前版本:");
        sb.append(info.getLocalVersionName());
        sb.append(",已是最新版,无需更新!");

        // The single button only closes the dialog, which AlertDialog does on any button click.
        Dialog dialog = new AlertDialog.Builder(mActivity).setTitle("软件更新")
                .setMessage(sb.toString())// 设置内容
                .setPositiveButton("确定",// 设置确定按钮
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).create();// 创建
        // 显示对话框
        dialog.show();
    }

    /**
     * 有新的版本提示显示的对话框
     */
    private void doNewVersionUpdate(final FirVersionInfo info) {

        StringBuffer sb = new StringBuffer();
        sb.append("发现新版本:");
        sb.append(info.getVersionName());
        sb.append(", 是否更新?");
        Dialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle("软件更新").setMessage(sb.toString())
                // 设置内容
                .setPositiveButton("更新",// 设置确定按钮
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The download starts only on this click; the promise has already
                                // resolved true by the time the user chooses.
                                new ApkDownloader(info, mActivity).execute();

                            }
                        })
                .setNegativeButton("暂不更新",
                        new DialogInterface.OnClickListener() {
                            // Closing without downloading leaves the earlier true result
                            // unchanged.
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                            }
                        }).create();// 创建
        // 显示对话框
        dialog.show();
    }

    /**
     * Called from React Native; resolves true when a newer version is available.
     */
    @ReactMethod
    public void checkUpdate(final boolean silent, final Promise promise) {
        FIR.checkForUpdateInAppStore(new VersionCheckCallback() {
            @Override
            public void onSuccess(String versionJson) {
                FirVersionInfo info = new FirVersionInfo(versionJson);
                getLocalVersionCode(info);
                // Only a strictly higher remote versionCode counts as new: remote 12 against local
                // 11 shows the update dialog, while 11 against 11 takes the else branch. Version
                // names are shown to the user but never compared.
                if (info.getVersionCode() > info.getLocalVersionCode()) {
                    doNewVersionUpdate(info);
                    // Resolves as soon as the dialog is shown, not after the user answers it.
                    promise.resolve(true);
                } else {
                    // silent hides only this up-to-date dialog and the toasts; a newer version
                    // always shows its dialog.
                    if (!silent) {
                        notNewVersionShow(info);
                    }
                    promise.resolve(false);
                }
            }

            @Override
            public void onFail(Exception exception) {
                Log.i("fir", "check fir.im fail! \n" + exception.getMessage());
                // Every failure rejects with the same code "440" and passes the exception along as
                // the error.
                promise.reject("440", exception);
            }

            @Override
            public void onStart() {
                // The start and finish toasts bracket the check so a non-silent caller sees
                // progress.
                if (!silent)
                    Toast.makeText(context.getApplicationContext(),
                            "正在检查版本信息", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                if (!silent)
                    Toast.makeText(context.getApplicationContext(),
                            "检查完成", Toast.LENGTH_SHORT).show();
            }
        });
    }


}
