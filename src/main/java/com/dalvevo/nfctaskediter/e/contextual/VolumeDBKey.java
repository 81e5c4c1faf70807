/*
 * Plain holder for two string values and an int type, read and written through getters and setters
 * with no checks; new instances start with nulls and 0.
 */
package com.dalvevo.nfctaskediter.e.contextual;

public class VolumeDBKey {
	//#### Variables.
	private String KEY_DATA1;
	private String KEY_DATA2;
	private int KEY_TYPE;
	
	//#### Get & Set method.
	
	public String getKeyData1() {
		return KEY_DATA1;
	}
	public void setKeyData1(String keyData) {
		KEY_DATA1 = keyData;
	}
	public String getKeyData2() {
		return KEY_DATA2;
	}
	public void setKeyData2(String keyData) {
		KEY_DATA2 = keyData;
	}
	
	public int getKeyType() {
		return KEY_TYPE;
	}
	public void setKeyType(int keyType) {
		KEY_TYPE = keyType;
	}
	
	
	
}
