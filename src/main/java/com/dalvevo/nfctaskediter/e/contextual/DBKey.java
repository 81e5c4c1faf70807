/*
 * Holds one profile slot as an int type, default 0, and string data, default null; seKeyType sets
 * the type.
 */
package com.dalvevo.nfctaskediter.e.contextual;

public class DBKey {

	private int KEY_TYPE;
	private String KEY_DATA;
	
	public String getKeyData() {
		return KEY_DATA;
	}
	
	public void setKeyData(String data) {
		this.KEY_DATA = data;
	}
	
	public int getKeyType() {
		return KEY_TYPE;
	}
	
	public void seKeyType(int type) {
		this.KEY_TYPE = type;
	}
}
