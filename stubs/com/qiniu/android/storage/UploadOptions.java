/* Stand-in for Qiniu's UploadOptions: the local bucket takes no options. */
package com.qiniu.android.storage;

public final class UploadOptions {
}
