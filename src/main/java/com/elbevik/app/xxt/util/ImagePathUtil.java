/*
 * Maps a remote image URL to a local path by taking the text after its last "/" and placing it
 * under the chat SDK's image folder. Thumbnails get a "th" prefix: ".../a.jpg" gives
 * "<imageDir>/tha.jpg". A URL with no "/" uses the whole string.
 */
package com.elbevik.app.xxt.util;

import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;

public class ImagePathUtil {

    public static String getImagePath2(String remoteUrl) {
        String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
        String path = PathUtil.getInstance().getImagePath() + "/" + imageName;
        EMLog.d("msg", "image path:" + path);
        return path;
    }

    public static String getThumbImagePath(String thumbRemoteUrl) {
        String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
        String path = PathUtil.getInstance().getImagePath() + "/" + "th" + thumbImageName;
        EMLog.d("msg", "thum image path:" + path);
        return path;
    }


}
