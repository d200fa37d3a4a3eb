package com.elbevik.android.common.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 录音并转为MP3
 * <p>
 * startRecording captures the microphone with AudioRecord (16-bit mono PCM) on its own thread
 * into a raw file in the cache folder. stopRecordingAndConvertFile stops it and encodes the raw
 * file to MP3 with jump3r (a pure Java port of LAME), writing "path.tmp" and renaming it to the
 * given path when done. cleanFile then removes the files that are not the MP3.
 */
public class AudioRecorder2Mp3Util {

	private static final String TAG = "AudioRecorder2Mp3Util";

	/** cleanFile flag: the raw PCM capture. */
	public static final int RAW = 0x1;
	/** cleanFile flag: a half-written MP3 ("path.tmp"), left only when a conversion failed. */
	public static final int MP3_TMP = 0x2;

	/** Rates tried in turn; 44100 Hz is the one every device has. */
	private static final int[] SAMPLE_RATES = { 16000, 44100 };
	/** MP3 bit rate in kbit/s, enough for speech. */
	private static final int MP3_BIT_RATE = 32;
	/** LAME quality, 0 best and slowest to 9 worst. */
	private static final int MP3_QUALITY = 5;
	/** How long stop waits for the capture thread to write its last buffer. */
	private static final long JOIN_MILLIS = 2000;

	private final File rawFile;
	private File tmpFile;

	private AudioRecord audioRecord;
	private Thread recordThread;
	private int sampleRate;
	private volatile boolean recording;
	/** Loudest sample since the last getAmplitude call. */
	private volatile int peak;

	public AudioRecorder2Mp3Util(Context context) {
		rawFile = new File(context.getCacheDir(), "voice_" + System.currentTimeMillis() + ".raw");
	}

	/**
	 * 开始录音; false when no microphone could be opened or it is already recording.
	 */
	public boolean startRecording() {
		if (recording) {
			return false;
		}
		for (int rate : SAMPLE_RATES) {
			int minSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			if (minSize <= 0) {
				continue;
			}
			AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize * 2);
			if (record.getState() != AudioRecord.STATE_INITIALIZED) {
				record.release();
				continue;
			}
			audioRecord = record;
			sampleRate = rate;
			break;
		}
		if (audioRecord == null) {
			Log.e(TAG, "no microphone");
			return false;
		}
		final OutputStream out;
		try {
			out = new BufferedOutputStream(new FileOutputStream(rawFile));
		} catch (IOException e) {
			Log.e(TAG, "cannot write " + rawFile, e);
			audioRecord.release();
			audioRecord = null;
			return false;
		}
		audioRecord.startRecording();
		recording = true;
		peak = 0;
		recordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				capture(out);
			}
		}, TAG);
		recordThread.start();
		return true;
	}

	/**
	 * Capture loop: reads PCM until recording is cleared and writes it little-endian to out.
	 */
	private void capture(OutputStream out) {
		short[] samples = new short[sampleRate / 10];
		byte[] bytes = new byte[samples.length * 2];
		try {
			while (recording) {
				int n = audioRecord.read(samples, 0, samples.length);
				if (n <= 0) {
					if (n < 0) {
						Log.e(TAG, "AudioRecord.read error " + n);
						break;
					}
					continue;
				}
				int max = peak;
				for (int i = 0; i < n; i++) {
					int s = samples[i];
					bytes[2 * i] = (byte) s;
					bytes[2 * i + 1] = (byte) (s >> 8);
					int a = Math.abs(s);
					if (a > max) {
						max = a;
					}
				}
				peak = max;
				out.write(bytes, 0, n * 2);
			}
		} catch (IOException e) {
			Log.e(TAG, "cannot write " + rawFile, e);
		} finally {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 当前音量: the loudest sample since the last call divided by 2700, so 0 for silence and
	 * about 12 at full scale. The peak starts again from 0 after each call.
	 */
	public double getAmplitude() {
		int p = peak;
		peak = 0;
		return p / 2700.0;
	}

	/**
	 * 停止录音并把录音编码为MP3写到 mp3Path
	 * 
	 * @return true when the MP3 was written
	 */
	public boolean stopRecordingAndConvertFile(String mp3Path) {
		if (audioRecord == null) {
			return false;
		}
		recording = false;
		try {
			audioRecord.stop();
		} catch (IllegalStateException e) {
			Log.e(TAG, "stop", e);
		}
		try {
			recordThread.join(JOIN_MILLIS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		audioRecord.release();
		audioRecord = null;

		File mp3 = new File(mp3Path);
		tmpFile = new File(mp3Path + ".tmp");
		try {
			encodeMp3(rawFile, tmpFile, sampleRate);
		} catch (IOException e) {
			Log.e(TAG, "cannot convert " + rawFile + " to " + mp3Path, e);
			return false;
		}
		mp3.delete();
		return tmpFile.renameTo(mp3);
	}

	/**
	 * 删除临时文件: RAW and/or MP3_TMP, e.g. 3 for both.
	 */
	public void cleanFile(int flags) {
		if ((flags & RAW) != 0) {
			rawFile.delete();
		}
		if ((flags & MP3_TMP) != 0 && tmpFile != null) {
			tmpFile.delete();
		}
	}

	/**
	 * Encodes 16-bit little-endian mono PCM at the given rate to a constant bit rate mono MP3.
	 */
	static void encodeMp3(File pcm, File mp3, int sampleRate) throws IOException {
		// jump3r's parts are wired to each other as its own LameEncoder does.
		Lame lame = new Lame();
		GainAnalysis ga = new GainAnalysis();
		BitStream bs = new BitStream();
		Presets p = new Presets();
		QuantizePVT qupvt = new QuantizePVT();
		Quantize qu = new Quantize();
		VBRTag vbr = new VBRTag();
		Version ver = new Version();
		ID3Tag id3 = new ID3Tag();
		Reservoir rv = new Reservoir();
		Takehiro tak = new Takehiro();
		MPGLib mpg = new MPGLib();
		Interface intf = new Interface();
		Common common = new Common();
		lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
		bs.setModules(ga, mpg, ver, vbr);
		id3.setModules(bs, ver);
		p.setModules(lame);
		qu.setModules(bs, rv, qupvt, tak);
		qupvt.setModules(tak, rv, lame.enc.psy);
		rv.setModules(bs);
		tak.setModules(qupvt);
		vbr.setModules(lame, bs, ver);
		mpg.setModules(intf, common);
		intf.setModules(vbr, common);

		LameGlobalFlags gf = lame.lame_init();
		gf.num_channels = 1;
		gf.in_samplerate = sampleRate;
		gf.mode = MPEGMode.MONO;
		gf.brate = MP3_BIT_RATE;
		gf.quality = MP3_QUALITY;
		id3.id3tag_init(gf);
		gf.write_id3tag_automatic = false;
		gf.findReplayGain = false;
		if (lame.lame_init_params(gf) < 0) {
			throw new IOException("MP3 encoder refused " + sampleRate + " Hz");
		}

		InputStream in = new BufferedInputStream(new FileInputStream(pcm));
		OutputStream out;
		try {
			out = new BufferedOutputStream(new FileOutputStream(mp3));
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			byte[] bytes = new byte[8192];
			int[] samples = new int[bytes.length / 2];
			byte[] mp3Buffer = new byte[(int) (1.25 * samples.length) + 7200];
			int pending = 0;
			int n;
			while ((n = in.read(bytes, pending, bytes.length - pending)) != -1) {
				n += pending;
				int count = n / 2;
				for (int i = 0; i < count; i++) {
					// LAME's int input is full-scale 32-bit, so the 16-bit sample goes to the top.
					samples[i] = ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8)) << 16;
				}
				// An odd byte waits for its partner in the next read.
				pending = n % 2;
				if (pending == 1) {
					bytes[0] = bytes[n - 1];
				}
				int written = lame.lame_encode_buffer_int(gf, samples, samples, count, mp3Buffer, 0,
						mp3Buffer.length);
				if (written < 0) {
					throw new IOException("MP3 encoder error " + written);
				}
				out.write(mp3Buffer, 0, written);
			}
			int written = lame.lame_encode_flush(gf, mp3Buffer, 0, mp3Buffer.length);
			if (written > 0) {
				out.write(mp3Buffer, 0, written);
			}
		} finally {
			lame.lame_close(gf);
			in.close();
			out.close();
		}
	}
}
