/*
 * A callback interface whose single method receives an int id.
 */
package com.dalvevo.nfctaskediter.ui;

public interface OnViewChangeListener {
	/**
	 * 当View改变时调用此方法
	 */
	public void OnViewChange(int id);
}
