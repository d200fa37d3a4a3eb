/*
 * Builds folder paths for books, photos, videos and other categories under the external storage
 * root, plus a few storage helpers. Each getter checks whether external storage is mounted. If it
 * is, the folder is nested under a fixed subfolder; otherwise it sits directly under the root. A
 * static block fills an integer-keyed map with these paths once, at class load, so those entries
 * reflect the mount state at that moment.
 */
package com.elbevik.app.xxt.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.util.HashMap;

public class StorageDirs {
    /**
     * The root is the external storage directory plus a trailing slash, read once at class load;
     * the unmounted branches of the getters start from it too.
     */
    private static String rootPath = Environment.getExternalStorageDirectory() + "/";
    private static String dataPath = Environment.getDataDirectory().getPath() + "/data/com.qianzhan.activity/";

    /**
     * Keys 0 to 11 each map to one category path; the static block below fills them.
     */
    private static HashMap<Integer, String> dirMap = new HashMap<Integer, String>();

    static {
        // Static initializers run in source order, so rootPath and dirMap are both set before this
        // block runs. Moving the block above dirMap would throw; moving it above only rootPath
        // would yield paths starting with "null".
        dirMap.put(0, StorageDirs.getBookDir());
        dirMap.put(1, StorageDirs.getPlainPhotoDir());
        dirMap.put(2, StorageDirs.getColourPhotoDir());
        dirMap.put(3, StorageDirs.getSketchPhotoDir());
        dirMap.put(4, StorageDirs.getDesignPhotoDir());
        dirMap.put(5, StorageDirs.getPlainVideoDir());
        dirMap.put(6, StorageDirs.getColourVideoDir());
        dirMap.put(7, StorageDirs.getSketchVideoDir());
        dirMap.put(8, StorageDirs.getDesignVideoDir());
        dirMap.put(9, StorageDirs.getCultureDir());
        dirMap.put(10, StorageDirs.getMyworkDir());
        dirMap.put(11, StorageDirs.getMasterworkDir());

    }


    /**
     * With root R, returns R + "pyEducation/masterwork" when mounted and R + "masterwork"
     * otherwise. The result has no trailing slash, and the folder is not created.
     */
    public static String getMasterworkDir() {
        StringBuilder sb = new StringBuilder();
        if (isExternalStorageMounted()) {
            sb.append(rootPath).append("pyEducation/").append("masterwork");
        } else {
            sb.append(rootPath).append("masterwork");
        }
        return sb.toString();
    }

    public static String getMyworkDir() {
        StringBuilder sb = new StringBuilder();
        if (isExternalStorageMounted()) {
            sb.append(rootPath).append("pyEducation/").append("mywork");
        } else {
            sb.append(rootPath).append("mywork");
        }
        return sb.toString();
    }

    /**
     * A subpath containing a slash gives two levels, e.g. R + "pyEducation/plain/video" when
     * storage is mounted.
     */
    public static String getPlainVideoDir() {
        StringBuilder sb = new StringBuilder();
        if (isExternalStorageMounted()) {
            sb.append(rootPath).append("pyEducation/").append("plain/video");
        } else {
            sb.append(rootPath).append("plain/video");
        }
        return sb.toString();
    }


    public static String getPlainPhotoDir() {
        StringBuilder sb = new StringBuilder();
        if (isExternalStorageMounted()) {
            sb.append(rootPath).append("pyEducation/").append("plain/photo");
        } else {
            sb.append(rootPath).append("plain/photo");
        }
        return sb.toString();
    }

    public static String getColourVideoDir() {
        StringBuilder sb = new StringBuilder();
        if (isExternalStorageMounted()) {
            sb.append(rootPath).append("pyEducation/").append("colour/video");
        } else {
            sb.append(rootPath).append("colour/video");
        }
        return sb.toString();
    }


    public static String getColourPhotoDir() {
        StringBuilder sb = new StringBuilder();
        if (isExternalStorageMounted()) {
            sb.append(rootPath).append("pyEducation/").append("colour/photo");
        } else {
            sb.append(rootPath).append("colour/photo");
        }
        return sb.toString();
    }

    public static String getSketchVideoDir() {
        StringBuilder sb = new StringBuilder();
        if (isExternalStorageMounted()) {
            sb.append(rootPath).append("pyEducation/").append("sketch/video");
        } else {
            sb.append(rootPath).append("sketch/video");
        }
        return sb.toString();
    }


    public static String getSketchPhotoDir() {
        StringBuilder sb = new StringBuilder();
        if (isExternalStorageMounted()) {
            sb.append(rootPath).append("pyEducation/").append("sketch/photo");
        } else {
            sb.append(rootPath).append("sketch/photo");
        }
        return sb.toString();
    }

    public static String getDesignVideoDir() {
        StringBuilder sb = new StringBuilder();
        if (isExternalStorageMounted()) {
            sb.append(rootPath).append("pyEducation/").append("design/video");
        } else {
            sb.append(rootPath).append("design/video");
        }
        return sb.toString();
    }


    public static String getDesignPhotoDir() {
        StringBuilder sb = new StringBuilder();
        if (isExternalStorageMounted()) {
            sb.append(rootPath).append("pyEducation/").append("design/photo");
        } else {
            sb.append(rootPath).append("design/photo");
        }
        return sb.toString();
    }

    /**
     * The path stored under map key 0, split the same way between mounted and unmounted storage as
     * the other getters.
     */
    public static String getBookDir() {
        StringBuilder sb = new StringBuilder();
        if (isExternalStorageMounted()) {
            sb.append(rootPath).append("pyEducation/").append("book");
        } else {
            sb.append(rootPath).append("book");
        }
        return sb.toString();
    }


    public static String getCultureDir() {
        StringBuilder sb = new StringBuilder();
        if (isExternalStorageMounted()) {
            sb.append(rootPath).append("pyEducation/").append("culture");
        } else {
            sb.append(rootPath).append("culture");
        }
        return sb.toString();
    }


    /**
     * True only for the MEDIA_MOUNTED state; a read-only mount reports a different state and
     * counts as not mounted.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Same test as isExternalStorageMounted, so both always agree for a given storage state.
     */
    public static boolean isStorageAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? true : false;
    }


    /**
     * Resolves a content URI to a file path through the MediaStore DATA column of the first row.
     * Returns null when any step fails, e.g. a null cursor, a missing column or an empty result.
     */
    public static String getPathFromUri(Context ctx, Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = ctx.getContentResolver().query(uri, proj, null, null, null);

            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // The result of moveToFirst is not checked; on an empty cursor getString throws, and
            // the catch returns null.
            cursor.moveToFirst();

            return cursor.getString(column_index);
        } catch (Exception e) {
            return null;
        } finally {
            // The cursor is closed on every path, including after the return inside the try block.
            if (cursor != null) {
                cursor.close();
            }
        }
    }


}
