/*
 * Gathers static helpers for device-admin activation and for screen settings: brightness mode and
 * level, auto-rotation and screen-off timeout. The getters read Settings.System and fall back to a
 * fixed default when the read fails. Most setters write Settings.System directly, which changes
 * the device-wide value. setScreenBrightness instead changes only the given Activity's window.
 */
package com.dalvevo.nfctaskediter.e.ct.fun;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class ShowSettingHelper {
	private final static String TAG_ASSIST = "[" + ShowSettingHelper.class.getSimpleName() + "]";

	/**
	 * 请求激活设备管理器
	 * 
	 * @param ct
	 * @param my_call_remove 激活权限
	 */
	public static void activeManage(Context ct, ComponentName my_call_remove) {
		// 启动设备管理(隐式Intent)
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		// 权限列表
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, my_call_remove);
		// 描述(additional explanation)
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "------ others ------");
		// The system shows its confirmation screen and this call returns at once; the admin
		// becomes active only if the user accepts there.
		ct.startActivity(intent);
	}

	/**
	 * 取消激活设备管理器
	 * 
	 * @param mDPM
	 * @param my_call_remove 取消激活权限
	 */
	public static void unActiveManage(DevicePolicyManager mDPM, ComponentName my_call_remove) {
		// 判断该组件是否有系统管理员的权限
		boolean isAdmin = mDPM.isAdminActive(my_call_remove);
		// Removal is requested only for a component that is currently an active admin.
		if (isAdmin) {
			mDPM.removeActiveAdmin(my_call_remove);
		}
	}

	public static int getScreenMode(Context ct) {

		int screenMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;

		// If the read throws, the manual-mode default set above is returned instead of the
		// exception.
		try {

			screenMode = Settings.System.getInt(ct.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);

		} catch (Exception e) {

		}
		return screenMode;
	}

	public static int getScreenBrightness(Context ct) {
		// 255 is returned when the brightness setting cannot be read.
		int screenBrightness = 255;
		try {

			screenBrightness = Settings.System.getInt(ct.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);

		} catch (Exception e) {

		}
		return screenBrightness;
	}

	/**
	 * 设置当前屏幕模式：自动调节模式或手动调节模式，其中自动调节为
	 * android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
	 * 
	 * @param mode
	 */
	public static void setScreenMode(Context ct, int mode) {
		try {

			Settings.System.putInt(ct.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);

		} catch (Exception e) {
			// A failed write, such as one made without permission to change system settings, is
			// printed and not rethrown.
			e.printStackTrace();
		}
	}

	/**
	 * 保存当前的屏幕亮度
	 * 
	 * @param brightness
	 */
	public static void saveScreenBrightness(Context ct, int brightness) {
		try {
			Settings.System.putInt(ct.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置亮度
	 * 
	 * @param brightness
	 */
	public static void setScreenBrightness(Activity ac, int brightness) {
		Window window = ac.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Maps the 0–255 system scale onto the window's 0.0–1.0 field: 128 gives 128 / 255 ≈
		// 0.502. Only this Activity's window changes, not the saved system setting.
		layoutParams.screenBrightness = brightness / 255.0F;
		window.setAttributes(layoutParams);
	}

	/**
	 * 设置屏幕是否自动旋转
	 * 
	 * @param open
	 */
	public static void setScreenAutoRotation(Context ct, int open) {
		// 是否是自动旋转
		int result = Settings.System.getInt(ct.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		// open is written as-is: 1 turns auto-rotation on and 0 turns it off. Exceptions here are
		// not caught.
		Settings.System.putInt(ct.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, open);
	}

	/**
	 * 设置屏幕的休眠时间（毫秒）
	 * 
	 * @param time
	 */
	public static void setScreenSleepTime(Context ct, int time) {
		// The value is in milliseconds, so 30000 gives a thirty-second timeout; exceptions here
		// are not caught.
		Settings.System.putInt(ct.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, time);
	}

}
