/*
 * Plain data holder with two string values and an int type, set and read through getters and
 * setters, with seKeyType setting the type; none of it validates its input.
 */
package com.dalvevo.nfctaskediter.e.quickstart;

public class QS1DBKey {
	private String KEY_DATA1;
	private String KEY_DATA2;
    private String KEY_DATA3;
	private int KEY_TYPE;
	
	public QS1DBKey(){
		
	}
	public String getKeyData1(){
		return KEY_DATA1;
	}
	public void setKeyData1(String Data){
		this.KEY_DATA1=Data;
	}
	public String getKeyData2(){
		return KEY_DATA2;
	}
	public void setKeyData2(String Data){
		this.KEY_DATA2=Data;
	}
	public int getKeyType(){
		return KEY_TYPE;
	}
	
	public void seKeyType(int format){
		this.KEY_TYPE=format;
	}
}
