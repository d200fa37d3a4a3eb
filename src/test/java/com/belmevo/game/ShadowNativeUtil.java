package com.belmevo.game;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Takes NativeUtil's native call that Java makes (no native library is loaded) and hands it to
 * the engine's stand-in, leaving NativeUtil as it is.
 */
@Implements(NativeUtil.class)
public class ShadowNativeUtil
{
	@Implementation
	protected static void nativeChangeScene(String scene, int arg0, int arg1)
	{
		Engine.nativeChangeScene(scene, arg0, arg1);
	}
}
