package com.obnonix.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherLeadsToMainScreenWithTheLocalesEditAndShareImages() {
		AppRun.nfcOn();
		Activity shown = AppRun.launch(AppRun.launcherIntent());
		assertTrue(shown instanceof MainActivity);
		assertEquals(View.VISIBLE, shown.findViewById(R.id.av_iv_bottom1_eu).getVisibility());
		assertEquals(View.VISIBLE, shown.findViewById(R.id.av_iv_bottom2_eu).getVisibility());
		assertEquals(View.GONE, shown.findViewById(R.id.av_iv_bottom1_cn).getVisibility());
	}
}
