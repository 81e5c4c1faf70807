package com.dalvevo.nfcshareport.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.obnonix.timer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import daldenex.android.lib.utils.LibDateTools;
import daldenex.android.lib.utils.LibLogUtils2;

/**
 * Small helpers of the share screens.
 */
public class MyTools {
	private static final String TAG_ASSIST = "[" + MyTools.class.getSimpleName() + "]";

	/**
	 * The current time as e.g. "2015-06-01 13:45:10"; it makes the names of the history entries.
	 */
	public static String getSystemTime() {
		return LibDateTools.getFormatTime(new Date());
	}

	/**
	 * Shows a short toast on the activity's UI thread; may be called from any thread.
	 */
	public static void ShowToastOnUiThread(final Activity activity, final String msg) {
		// Runs at once when already on the UI thread, otherwise it is posted.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The text on the clipboard, or null (with a toast) when the clipboard is empty.
	 */
	@SuppressLint("NewApi")
	public static String paste(Context context) {
		// 得到剪贴板管理器
		android.content.ClipboardManager cmb = (android.content.ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Starts as an empty string so that the text of each clip item can be appended in order.
		// With several items, the results are joined with no separator.
		String resultString = "";
		if (!(cmb.hasPrimaryClip())) {
			Toast.makeText(context, R.string.paster_null, Toast.LENGTH_SHORT).show();
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "NO Data in ClipboardManager");
			// Null, not "", tells the caller that nothing was on the clipboard.
			resultString = null;
		} else {
			// 获取剪贴板中的内容
			ClipData cdp = cmb.getPrimaryClip();
			// 循环遍历ClipData中的所有Item并显示
			int count = cdp.getItemCount();
			for (int i = 0; i < count; i++) {
				// 获取指定index的Item
				ClipData.Item item = cdp.getItemAt(i);
				// 获取Item中的内容并显示
				CharSequence str = item.coerceToText(context);
				LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "item : " + i + ": " + str);
				// coerceToText gives a text form for items that are not plain text, so every item
				// adds something.
				resultString += str;
			}
		}
		return resultString;
	}

	/**
	 * Deletes the file if it is there; true when a file was deleted.
	 */
	public static boolean deleteFileInSDCard(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		// False both when there is no file and when the delete fails.
		return file.exists() && file.delete();
	}

	/**
	 * Saves the bitmap as a PNG file at path; a null bitmap saves nothing. A failure is shown as a
	 * toast on the activity.
	 */
	public static void saveImage2SDCard(Activity activity, Context context, Bitmap bitmap,
			String path) {
		if (bitmap == null || path == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			LibLogUtils2.e("sharetool/nfc", TAG_ASSIST + "saveImage2SDCard " + path + ": " + e);
			ShowToastOnUiThread(activity, "save image failed");
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
