package com.dalvevo.nfctaskediter.e.quickstart;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One app or activity entry. type is 0 for an app, 1 for an activity (the KEY_TYPE of
 * JsonHelper's app JSON).
 */
public class AppInfo {
	/**
	 * A plain holder: the setters store values unchecked, null included.
	 */
	private String appLabel;
	private String pkgName;
	private String actyName;
	private int type;
	private Drawable appIcon;
	private Intent intent;

	public String getAppLabel() {
		return appLabel;
	}

	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getActyName() {
		return actyName;
	}

	public void setActyName(String actyName) {
		this.actyName = actyName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}
}
