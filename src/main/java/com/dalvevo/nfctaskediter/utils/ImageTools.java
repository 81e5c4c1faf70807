package com.dalvevo.nfctaskediter.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * Bitmap scaling and the background pictures saved on external storage as "<dir>/<name>.png".
 */
public class ImageTools {
	private static final String TAG_ASSIST = "[" + ImageTools.class.getSimpleName() + "]";

	private ImageTools() {
	}

	/**
	 * Returns bitmap scaled to width x height (a new bitmap; the source is left as it is).
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Separate x and y factors, so the aspect ratio is not kept: 200x100 to 100x100 gives 0.5
		// and 1.0.
		matrix.postScale((float) width / w, (float) height / h);
		// filter=true smooths the scaled pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}

	/**
	 * Writes bitmap as PNG to "<path>/<photoName>.png", creating the dir; failures are logged only.
	 */
	public static void savePhotoToSDCard(Bitmap bitmap, String path, String photoName) {
		if (bitmap == null || path == null) {
			LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "savePhotoToSDCard: nothing to save, path=" + path);
			return;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Same name rule as deletePhotoAtPathAndName; both must append ".png" the same way.
		File photoFile = new File(dir, photoName + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(photoFile);
			// PNG is lossless, so the quality argument 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			LibLogUtils2.e("daldenex/nfc", TAG_ASSIST + "savePhotoToSDCard failed: " + photoFile, e);
			// Removes the partly written file so no broken picture stays behind.
			photoFile.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Deletes "<path>/<photoName>.png", the file savePhotoToSDCard wrote.
	 */
	public static void deletePhotoAtPathAndName(String path, String photoName) {
		if (path == null) {
			return;
		}
		File photoFile = new File(path, photoName + ".png");
		if (photoFile.exists() && !photoFile.delete()) {
			LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "could not delete " + photoFile);
		}
	}

	/**
	 * Returns the external storage root path, or null when it is not mounted.
	 */
	public static String getSDPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		// Callers may pass this null straight on; savePhotoToSDCard and deletePhotoAtPathAndName
		// then do nothing.
		return null;
	}
}
