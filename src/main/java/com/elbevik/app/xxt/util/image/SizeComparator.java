/*
 * Orders Camera.Size values ascending by height, then by width; compare casts both arguments, so
 * anything other than a Camera.Size throws ClassCastException.
 */
package com.elbevik.app.xxt.util.image;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * 自定义的比较器
 */
public class SizeComparator implements Comparator {
	public int compare(Object arg0, Object arg1) {
		return compareSizes((Camera.Size) arg0, (Camera.Size) arg1);
	}

	public int compareSizes(Camera.Size s, Camera.Size s1) {
		if (s.height != s1.height) {
			return s.height - s1.height;
		} else {
			// With equal heights the width decides: 640x480 against 800x480 gives 640 - 800 =
			// -160, so the narrower size sorts first.
			return s.width - s1.width;
		}
	}
}
