/*
 * Runs the QR scan. The camera is opened in onResume and released in onPause. The preview starts
 * only once both the camera and the surface exist: whichever comes last calls startPreview with
 * both present. Each preview frame goes to decode, and mDone ensures that only the first text
 * found sets the result.
 */
package com.dalvevo.nfcshareport.main;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.obnonix.timer.R;

import java.io.IOException;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * QR scan screen: shows the camera preview and decodes its frames; the first code found is returned
 * as RESULT_OK with the text in the extra "result". Back (or no camera) returns RESULT_CANCELED.
 */
@SuppressWarnings("deprecation")
public class ZxingCapActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private static final String TAG_ASSIST = "[" + ZxingCapActivity.class.getSimpleName() + "]";

	private Camera mCamera = null;
	private SurfaceHolder mHolder = null;
	private boolean mDone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_activity_capture);
		((SurfaceView) findViewById(R.id.ac_preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open returns null when there is no back-facing camera and throws when the
			// camera cannot be opened; both cases end the screen below.
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			LibLogUtils2.e("sharetool/nfc", TAG_ASSIST + "no camera", e);
		}
		if (mCamera == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		mCamera.setPreviewCallback(this);
		startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mCamera != null) {
			// The callback is cleared before release, so no frame reaches onPreviewFrame after the
			// camera is gone.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void startPreview() {
		// Called from both onResume and surfaceCreated; the first of the two to run finds the
		// other's part missing and returns.
		if (mCamera == null || mHolder == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			LibLogUtils2.e("sharetool/nfc", TAG_ASSIST + "preview", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is not stopped here; onPause releases it.
		mHolder = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames can still arrive between the first hit and finish; mDone drops them so the result
		// is set only once.
		if (mDone || data == null) {
			return;
		}
		// Read on every frame because decode needs the frame's width and height to cut out the
		// luminance plane.
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text != null) {
			mDone = true;
			setResult(RESULT_OK, new Intent().putExtra("result", text));
			finish();
		}
	}

	/**
	 * The text of the code in a YUV (NV21) frame, or null when the frame holds none.
	 */
	static String decode(byte[] yuv, int width, int height) {
		try {
			// Uses the whole frame (left 0, top 0, full width and height), not mirrored; only the
			// leading Y plane of the NV21 data is read.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0,
					width, height, false);
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)))
					.getText();
		} catch (ReaderException e) {
			// No code was found in this frame; the next frame is tried.
			return null;
		} catch (IllegalArgumentException e) {
			// PlanarYUVLuminanceSource throws this when the crop does not fit the data, for
			// example a frame shorter than width × height bytes.
			return null;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
