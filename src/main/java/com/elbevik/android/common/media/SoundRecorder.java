/*
 * Records mono AMR-NB audio at 8000 Hz into a 3GPP file and reports a smoothed loudness level.
 * prepare must succeed before start; stop(true) finishes the file and frees the recorder, and
 * getAmplitudeEMA blends each new reading into a running average.
 */
package com.elbevik.android.common.media;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.IOException;

/**
 * 录音工具类
 */
public class SoundRecorder {
	private static final double EMA_FILTER = 0.6;

	private MediaRecorder mRecorder = null;
	private double mEMA = 0.0;
	
	
	public int prepare(String filePath){
		// Result codes: 0 when external storage isn't mounted, -1 when the recorder fails to
		// prepare, 1 when ready; an existing recorder also yields 1 without using filePath.
		int result=-1;
		if (!Environment.getExternalStorageState().equals(
        		Environment.MEDIA_MOUNTED)) {
			result=0;//没有SDcard
        }else{
        	if (mRecorder == null) {
    			mRecorder = new MediaRecorder();
    			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);	//音频来源
    			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP); // 输出格式	
    			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);	//编码
    			mRecorder.setAudioSamplingRate(8000);
    			mRecorder.setAudioChannels(1);
    			mRecorder.setOutputFile(filePath);
    			try {
    				mRecorder.prepare();
    				mEMA = 0.0;
    			} catch (IllegalStateException e) {
    				mRecorder.release();
    				mRecorder = null;
    				return result;
    			} catch (IOException e) {
    				mRecorder.release();
    				mRecorder = null;
    				return result;
    			}
    		}
        	result=1;
        }
		return result;
	}
	
	/**
	 * 停止录制
	 * @param ready 录制是否可以
	 */
	public void stop(boolean ready) {
		if (mRecorder != null) {
			if(ready){
				mRecorder.stop();
			}
			mRecorder.release();
			mRecorder = null;
		}
	}
	
	/**
	 * 暂停录制
	 */
	public void pause() {
		if (mRecorder != null) {
			mRecorder.stop();
		}
	}
	
	/**
	 * 开始录制
	 */
	public void start() {
		if (mRecorder != null) {
			mRecorder.start();
		}
	}

	public double getAmplitude() {
		if (mRecorder != null)
			return (mRecorder.getMaxAmplitude() / 2700.0);
		else
			return 0;
	}

	public double getAmplitudeEMA() {
		double amp = getAmplitude();
		// Each reading weighs 0.6 against 0.4 for the old value: readings 1.0, 1.0 starting from
		// 0.0 give 0.6, then 0.84.
		mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
		return mEMA;
	}
}
