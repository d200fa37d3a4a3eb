/*
 * Integer IDs for three raw resources under the high part 0x7f05.
 */
package com.elbevik.app.xxt.teacher;

public final class R$raw {
    public static final int libarm = 0x7f050000;
    public static final int newdatatoast = 0x7f050001;
    public static final int notificationsound = 0x7f050002;
}
