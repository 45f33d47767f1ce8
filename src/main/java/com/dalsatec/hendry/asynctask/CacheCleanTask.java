/*
 * Clears cached data in a background task started by the constructor. It clears the image cache
 * through ImageLoader, deletes the files in the WebView cache directory and then the directory
 * itself, and deletes the two WebView databases. The outcome is shown as a short toast through
 * publishProgress: a resource string on success, or a message with the exception text on failure.
 */
package com.dalsatec.hendry.asynctask;

import android.content.Context;
import android.webkit.CacheManager;
import android.widget.Toast;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.utils.AsyncTaskEx;
import com.dalsatec.hendry.utils.ImageLoader;

import java.io.File;

/**
 * @filename:CacheCleanTask
 */

public class CacheCleanTask {

    private Context context;
    public CacheCleanTask(Context context) {
        this.context = context;
        CacheClean cacheClean = new CacheClean();
        cacheClean.execute();
    }

    class CacheClean extends AsyncTaskEx<Void, String, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // 清除图片缓存
                ImageLoader loader = new ImageLoader(context);
                loader.clearCache();
                // 清除webview缓存
                File file = CacheManager.getCacheFileBaseDir();
                if (file != null && file.exists() && file.isDirectory()) {
                    // Only direct children are deleted; the directory is removed afterwards, which
                    // File.delete does only once it is empty.
                    for (File item : file.listFiles()) {
                        item.delete();
                    }

                    file.delete();
                }

                context.deleteDatabase("webview.db");
                context.deleteDatabase("webviewCache.db");
                publishProgress(context.getResources().getString(
                        R.string.cleaning));
            } catch (Exception e) {
                publishProgress("清空失败错误信息:" + e.toString());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Only the first published value is shown.
            Toast.makeText(context, values[0].toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
