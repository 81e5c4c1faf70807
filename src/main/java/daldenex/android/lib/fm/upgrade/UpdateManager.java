/*
 * Work runs in this order: checkUpdateInfo shows the offer, the OK button calls startDownload,
 * which opens the progress dialog and starts a worker thread running download, and onDownloadEnd
 * posts the result back to the main looper, where the installer is started or the error shown. The
 * progress dialog and its two views are fields set in startDownload and read by showProgress, so
 * showProgress may run only after startDownload. mOnDone is run either from the cancel listener or
 * at the end of onDownloadEnd.
 */
package daldenex.android.lib.fm.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obnonix.timer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * Offers a newer version (dialog_upgrade1: tips and version, "upgrade" / "later"). On OK it
 * downloads the APK from apkUrl on a worker thread, with a progress dialog (dialog_up_dl_progress),
 * into the app's external cache (or files) dir, then hands it to the package installer.
 * A failed download shows download_err1/download_err2 in a Toast.
 */
public class UpdateManager {
	private static final String TAG = "daldenex/lib";
	private static final String TAG_ASSIST = "[" + UpdateManager.class.getSimpleName() + "]";
	private static final int HTTP_TIMEOUT = 10000;

	private final Context mContext;
	private final String mTips;
	private final String mVersion;
	private final String mApkUrl;
	/**
	 * Bound to the main looper, so work posted from the download thread runs where views may be
	 * touched.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Dialog mProgressDialog;
	private ProgressBar mProgressBar;
	private TextView mProgressText;
	private Runnable mOnDone;

	public UpdateManager(Context context, String tips, String version, String apkUrl) {
		mContext = context;
		mTips = tips;
		mVersion = version;
		mApkUrl = apkUrl;
	}

	/** Run once the offer is declined or the download has ended (used by UpgradeActivity). */
	public void setOnDoneListener(Runnable onDone) {
		mOnDone = onDone;
	}

	/** Shows the offer; call on the UI thread. */
	public void checkUpdateInfo() {
		final Dialog dialog = new Dialog(mContext, R.style.dialog_upgrade);
		dialog.setContentView(R.layout.dialog_upgrade1);
		// The back key and the later button both cancel the dialog and run done(); a touch outside
		// does nothing.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		((TextView) dialog.findViewById(R.id.title)).setText(R.string.upgrade_notice);
		StringBuilder content = new StringBuilder();
		// With version "2.1" and tips "Fixes" the body reads "2.1", a newline, then "Fixes"; a
		// null version leaves just the tips.
		if (mVersion != null) {
			content.append(mVersion);
		}
		if (mTips != null && mTips.length() > 0) {
			if (content.length() > 0) {
				content.append('\n');
			}
			content.append(mTips);
		}
		((TextView) dialog.findViewById(R.id.content)).setText(content.toString());
		TextView ok = (TextView) dialog.findViewById(R.id.okButton);
		ok.setText(R.string.upgrade);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the cancel listener first keeps done() from running as the offer
				// closes, so it runs only when the download ends.
				dialog.setOnCancelListener(null);
				dialog.dismiss();
				startDownload();
			}
		});
		TextView cancel = (TextView) dialog.findViewById(R.id.cancelButton);
		cancel.setText(R.string.later);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(android.content.DialogInterface d) {
				done();
			}
		});
		dialog.show();
	}

	private void startDownload() {
		mProgressDialog = new Dialog(mContext, R.style.dialog_upgrade);
		mProgressDialog.setContentView(R.layout.dialog_up_dl_progress);
		// Not cancelable, so the user stays on the progress dialog until onDownloadEnd dismisses
		// it.
		mProgressDialog.setCancelable(false);
		mProgressBar = (ProgressBar) mProgressDialog.findViewById(R.id.progress);
		mProgressText = (TextView) mProgressDialog.findViewById(R.id.textview);
		mProgressBar.setMax(100);
		showProgress(0);
		mProgressDialog.show();
		final File dir = getDownloadDir();
		new Thread() {
			@Override
			public void run() {
				File apk = download(dir);
				onDownloadEnd(apk);
			}
		}.start();
	}

	private File getDownloadDir() {
		File dir = mContext.getExternalCacheDir();
		if (dir == null) {
			dir = mContext.getExternalFilesDir(null);
		}
		if (dir == null) {
			dir = mContext.getCacheDir();
		}
		return dir;
	}

	/** Downloads the APK into dir; returns the file, or null on failure. Runs on the worker thread. */
	private File download(File dir) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			dir.mkdirs();
			// The file name is fixed, so each download overwrites the last upgrade.apk in that
			// dir.
			File apk = new File(dir, "upgrade.apk");
			conn = (HttpURLConnection) new URL(mApkUrl).openConnection();
			conn.setConnectTimeout(HTTP_TIMEOUT);
			conn.setReadTimeout(HTTP_TIMEOUT);
			// A non-200 reply returns null before any file is opened, which onDownloadEnd turns
			// into the error Toast.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LibLogUtils2.e(TAG, TAG_ASSIST + "http " + conn.getResponseCode() + " for " + mApkUrl);
				return null;
			}
			// getContentLength gives -1 when the server sends no length; then no progress is
			// posted and the bar stays at 0.
			int total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			long count = 0;
			int lastPercent = -1;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				count += n;
				if (total > 0) {
					// count is a long so count * 100 does not leave int range past about 21 MB;
					// 4,096 of 8,192 bytes gives 50. Posting only on a change keeps the
					// main-thread posts to about 101.
					final int percent = (int) (count * 100 / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								showProgress(percent);
							}
						});
					}
				}
			}
			out.flush();
			// Made readable by all so the package installer, which runs as another app, can open
			// the file.
			apk.setReadable(true, false);
			return apk;
		} catch (Exception e) {
			LibLogUtils2.e(TAG, TAG_ASSIST + "download failed: " + e);
			return null;
		} finally {
			try {
				// The output is closed before the input; a failure while closing is only logged,
				// and disconnect still runs.
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				LibLogUtils2.w(TAG, TAG_ASSIST + "close: " + e);
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void onDownloadEnd(final File apk) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A failing dismiss is logged so the Toast or install and done() still run.
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {
					LibLogUtils2.w(TAG, TAG_ASSIST + "dismiss: " + e);
				}
				if (apk == null) {
					Toast.makeText(mContext, mContext.getString(R.string.download_err1) + " "
							+ mContext.getString(R.string.download_err2), Toast.LENGTH_LONG).show();
				} else {
					installApk(apk);
				}
				done();
			}
		});
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK is needed when mContext is not an Activity; the catch covers a device with no
		// app for the APK type.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
			LibLogUtils2.e(TAG, TAG_ASSIST + "no installer: " + e);
		}
	}

	private void showProgress(int percent) {
		mProgressBar.setProgress(percent);
		mProgressText.setText(percent + "%");
	}

	private void done() {
		if (mOnDone != null) {
			mOnDone.run();
		}
	}
}
