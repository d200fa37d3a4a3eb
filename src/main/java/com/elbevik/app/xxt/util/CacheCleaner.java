/*
 * Runnable that measures three folders against one size limit: a fixed cache folder under the
 * SD-card root, the app's internal files directory and its internal cache directory. Any folder
 * over the limit is passed to ChatUtils.deleteOldFiles along with the current time. An exception
 * from any step ends the run quietly, so the folders after it are not checked.
 */
package com.elbevik.app.xxt.util;

import android.content.Context;

import com.elbevik.android.common.util.FileUtil;

import java.io.File;

class CacheCleaner implements Runnable {
    private final long maxSize;
    private final Context context;

    CacheCleaner(long maxSize, Context context) {
        this.maxSize = maxSize;
        this.context = context;
    }

    public void run() {
        try {
            // The SD path is rebuilt on every run from the root FileUtil reports, with a fixed
            // cache subfolder appended.
            File file = new File(new StringBuilder(String.valueOf(FileUtil.getSDCARDRootPath()))
                    .append("/exampleco/XXT/caches/").toString());
            long dirSize = FileUtil.getDirSize(file);
            // Each directory (SD cache, internal files, internal cache) is checked against maxSize
            // on its own and cleaned when it is over.
            if (dirSize > maxSize) {
                ChatUtils.deleteOldFiles(file, System.currentTimeMillis());
            }
            // Each size is measured fresh, so a deletion in one folder does not affect the check
            // of the next.
            dirSize = FileUtil.getDirSize(context.getFilesDir());
            if (dirSize > maxSize) {
                ChatUtils.deleteOldFiles(context.getFilesDir(), System.currentTimeMillis());
            }
            File file2 = context.getCacheDir();
            dirSize = FileUtil.getDirSize(file2);
            if (dirSize > maxSize) {
                ChatUtils.deleteOldFiles(file2, System.currentTimeMillis());
            }
        } catch (Exception e) {
        }
    }
}
