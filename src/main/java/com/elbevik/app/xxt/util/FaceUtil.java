package com.elbevik.app.xxt.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Stream helper for the screens that read a server reply from an HttpURLConnection by hand.
 */
public class FaceUtil {

    /**
     * Reads the stream to its end and returns all its bytes; the stream is closed afterwards,
     * also when reading fails.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            inStream.close();
        }
    }
}
