/*
 * Starts viewer activities for local files by MIME type or for web addresses, and plays audio in
 * the background through one shared MediaPlayer. openPic, openAudio and openVideo go through
 * openFile, which builds a file Uri; openFile and openHTML hand the intent to start, which adds
 * the new-task flag and logs instead of throwing. Empty paths or urls are logged and ignored.
 */
package com.dalvevo.nfctaskediter.e.ct.fun;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * Opens a file or web page chosen for a task. Callers pass a Service context, so every start is
 * FLAG_ACTIVITY_NEW_TASK. Paths are plain file paths (file:// Uris; targetSdk 19).
 */
public class FileOpenHelper {
	private final static String TAG_ASSIST = "[" + FileOpenHelper.class.getSimpleName() + "]";
	private static MediaPlayer mPlayer = null;

	public static void openPic(Context ctx, String path) {
		openFile(ctx, path, "image/*");
	}

	public static void openAudio(Context ctx, String path) {
		openFile(ctx, path, "audio/*");
	}

	public static void openVideo(Context ctx, String path) {
		openFile(ctx, path, "video/*");
	}

	public static void openHTML(Context ctx, String url) {
		if (url == null || url.trim().length() == 0) {
			LibLogUtils2.e("nfcdev/nfc", TAG_ASSIST + "openHTML: empty url");
			return;
		}
		// Surrounding spaces are trimmed before parsing, so an address pasted with spaces still
		// gives the intended Uri.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
		start(ctx, intent);
	}

	/** Plays the audio file in the background with a MediaPlayer; a new call stops the previous one. */
	public static synchronized void openAudioBySystemPlay(Context ctx, String path) {
		if (path == null || path.length() == 0) {
			LibLogUtils2.e("nfcdev/nfc", TAG_ASSIST + "openAudioBySystemPlay: empty path");
			return;
		}
		// Any player from an earlier call is stopped and released first, so only one sound plays
		// at a time.
		stopPlay();
		MediaPlayer player = new MediaPlayer();
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(path);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// This is the same lock as the synchronized method; the field is cleared only
					// if it still holds this player, so a newer player started meanwhile is not
					// dropped.
					synchronized (FileOpenHelper.class) {
						if (mPlayer == mp) {
							mPlayer = null;
						}
					}
					mp.release();
				}
			});
			// prepare is synchronous, so the calling thread waits until the file is loaded.
			player.prepare();
			player.start();
			// The player is stored only after start succeeds; on failure it is released and the
			// field stays null, because stopPlay already cleared it.
			mPlayer = player;
		} catch (Exception e) {
			LibLogUtils2.e("nfcdev/nfc", TAG_ASSIST + "openAudioBySystemPlay failed: " + e);
			player.release();
		}
	}

	private static void stopPlay() {
		if (mPlayer != null) {
			// stop can throw in some player states; the player is released and forgotten either
			// way.
			try {
				mPlayer.stop();
			} catch (Exception e) {
				LibLogUtils2.w("nfcdev/nfc", TAG_ASSIST + "stop: " + e);
			}
			mPlayer.release();
			mPlayer = null;
		}
	}

	private static void openFile(Context ctx, String path, String type) {
		if (path == null || path.length() == 0) {
			LibLogUtils2.e("nfcdev/nfc", TAG_ASSIST + "openFile: empty path");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), type);
		start(ctx, intent);
	}

	private static void start(Context ctx, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			ctx.startActivity(intent);
		} catch (Exception e) {
			LibLogUtils2.e("nfcdev/nfc", TAG_ASSIST + "no activity for " + intent + ": " + e);
		}
	}
}
