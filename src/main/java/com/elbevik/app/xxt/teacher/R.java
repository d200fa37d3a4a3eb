package com.elbevik.app.xxt.teacher;

public final class R {
}
