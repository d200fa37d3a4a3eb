package com.elbevik.app.xxt.util;

/**
 * The characters SchoolVideoPlayerAct draws its random 8-character nonce from (the data= part of a
 * signed video URL). Letters and digits only, so the nonce needs no escaping in a query string.
 */
public class EncryptCharset {
    public static final char[] CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
}
