/*
 * Stand-in for Qiniu's UploadManager: Qiniu's cloud can't be had here, so put stores the file under
 * its key in a local bucket folder, the system property qiniu.bucket (default: qiniu-bucket in the
 * temporary folder), and answers as the service would, errors included.
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class UploadManager {
    public void put(String filePath, String key, String token, UpCompletionHandler handler,
                    UploadOptions options) {
        File file = new File(filePath);
        File bucket = new File(System.getProperty("qiniu.bucket",
                new File(System.getProperty("java.io.tmpdir"), "qiniu-bucket").getPath()));
        if (token == null || token.isEmpty()) {
            handler.complete(key, new ResponseInfo(401, "bad token"), null);
        } else if (!file.isFile()) {
            handler.complete(key, new ResponseInfo(-3, "file not found: " + filePath), null);
        } else {
            try {
                bucket.mkdirs();
                Files.copy(file.toPath(), new File(bucket, key).toPath(), StandardCopyOption.REPLACE_EXISTING);
                handler.complete(key, new ResponseInfo(200, null), new JSONObject().put("key", key));
            } catch (IOException | JSONException e) {
                handler.complete(key, new ResponseInfo(-1, e.toString()), null);
            }
        }
    }
}
