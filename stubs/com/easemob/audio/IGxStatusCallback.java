// Stand-in for the EaseMob IM SDK's com.easemob.audio.IGxStatusCallback (the SDK is served by no
// package registry): how the audio engine reports its status to the caller.
package com.easemob.audio;

public interface IGxStatusCallback {

	void updateStatus(int status);
}
