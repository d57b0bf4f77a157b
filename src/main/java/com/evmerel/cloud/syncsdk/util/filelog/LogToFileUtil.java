/*
 * Writes one line per call, prefixed with System.currentTimeMillis(), to a file in the context's
 * files directory; the file is opened in append mode and closed after each write.
 */
package com.evmerel.cloud.syncsdk.util.filelog;

import android.content.Context;

import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.util.LogUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Appends the SDK's sync trail, one timed line each, to sync_sdk_log.txt in the app's files.
 */
public class LogToFileUtil {
    private static final String TAG = "LogToFileUtil";

    /**
     * Synchronized on the class, so concurrent callers write their lines one at a time.
     */
    public static synchronized void write(String msg) {
        Context context = SyncSdk.getInstance().getContext();
        // Before the SDK has a context, the message is dropped.
        if (context == null) {
            return;
        }
        try (Writer writer = new FileWriter(new File(context.getFilesDir(), "sync_sdk_log.txt"), true)) {
            writer.write(System.currentTimeMillis() + " " + msg + "\n");
        } catch (IOException e) {
            LogUtil.w(TAG, "write failed", e);
        }
    }
}
