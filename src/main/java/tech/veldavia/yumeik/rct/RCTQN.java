/*
 * Uploads a local file to Qiniu storage under a fresh random key and settles a JavaScript promise
 * with the outcome. The key is built from a random UUID plus the file's extension, and the upload
 * token comes from the caller. The completion handler logs the result and either resolves or
 * rejects.
 */
package tech.veldavia.yumeik.rct;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

public class RCTQN extends ReactContextBaseJavaModule {
    public RCTQN(ReactApplicationContext reactContext) {
        super(reactContext); //required by React Native
    }

    @Override
    public String getName() {
        // JavaScript sees this module as "QiNiu", not under the class name.
        return "QiNiu";
    }

    @ReactMethod
    public void QNUpLoad(String localPath, String token, final Promise promise) {
        UploadManager uploadManager = new UploadManager();
        String localFile = localPath.replace("file://", "");
        File file = new File(localFile);
        UUID uuid = UUID.randomUUID();
        // Keeps the text after the last dot as the extension: "photo.jpg" becomes "<uuid>.jpg",
        // while a name with no dot keeps its whole name as the extension.
        String[] ps = file.getName().split("\\.");
        String key = uuid.toString() + "." + ps[ps.length - 1];
        uploadManager.put(localFile, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                        if (info.isOK()) {
                            // Resolves with the constant 200, so the uploaded key is not passed
                            // back to JavaScript.
                            promise.resolve(200);
                        } else {
                            promise.reject("uplod to qiniu fail", info.error);
                        }
                    }
                }, null);
    }

}
