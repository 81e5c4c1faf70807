package daldenex.android.lib.fm.upgrade;

import android.app.Activity;
import android.os.Bundle;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * Started by UpgradeService (NEW_TASK) when the server has a newer version: offers it through
 * UpdateManager with the Bundle extras "newver", "apkurl" and "uptips", and finishes when the offer
 * is declined or the download has ended.
 */
public class UpgradeActivity extends Activity {
	private static final String TAG_ASSIST = "[" + UpgradeActivity.class.getSimpleName() + "]";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Without extras there is nothing to offer, so the activity finishes at once rather than
		// staying open empty.
		if (bundle == null) {
			LibLogUtils2.e("daldenex/lib", TAG_ASSIST + "no extras, quit");
			finish();
			return;
		}
		// A missing key gives null, and that null is passed on to UpdateManager unchanged.
		String newver = bundle.getString("newver");
		String apkurl = bundle.getString("apkurl");
		String uptips = bundle.getString("uptips");
		LibLogUtils2.i("daldenex/lib", TAG_ASSIST + "newver=" + newver + ",apkurl=" + apkurl);
		UpdateManager manager = new UpdateManager(this, uptips, newver, apkurl);
		manager.setOnDoneListener(new Runnable() {
			@Override
			public void run() {
				// The activity lives only as long as the offer.
				finish();
			}
		});
		manager.checkUpdateInfo();
	}
}
