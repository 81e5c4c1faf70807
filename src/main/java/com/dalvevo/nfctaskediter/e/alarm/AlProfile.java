/*
 * Holds five string slots for one alarm, each with a boolean flag saying whether that slot is in
 * use, plus an alternate second string. AlProfileHelper writes a slot's string to the DB only when
 * its flag is set. The alternate string is never written there and only feeds the display name.
 * Clearing resets the five flags and leaves every string as it was.
 */
package com.dalvevo.nfctaskediter.e.alarm;

/**
 * 闹钟Profile：每个闹钟需要设定的环境，包括名字
 */
public class AlProfile {

	private String value1;
	private String value2;
	private String value3;
	private String value4;

	private String value5;
	/**
	 * Read only by get22Str, which getALNameFromProfile joins after value1; set2Str and get2Str
	 * use value2 instead.
	 */
	private String altValue2;

	private boolean check1;
	private boolean check2;
	private boolean check3;
	private boolean check4;
	private boolean check5;


	/**
	 * Does exactly what clearAllProfile does, so a reused profile keeps its old strings until each
	 * setter is called again.
	 */
	public static void initAllProfile(AlProfile profile) {
		clearAllProfile(profile);
	}

	public static void clearAllProfile(AlProfile profile) {
		profile.set1Check(false);
		profile.set2Check(false);
		profile.set3Check(false);
		profile.set4Check(false);
		profile.set5Check(false);
	}

	public String get1Str() {
		return value1;
	}

	public void set1Str(String str) {
		this.value1 = str;
	}

	public String get2Str() {
		return value2;
	}

	public String get22Str() {
		return altValue2;
	}

	public void set2Str(String str) {
		this.value2 = str;
	}

	public void set22Str(String str) {
		this.altValue2 = str;
	}

	public String get3Str() {
		return value3;
	}

	public void set3Str(String str) {
		this.value3 = str;
	}

	public String get4Str() {
		return value4;
	}

	public void set4Str(String str) {
		this.value4 = str;
	}


	public String get5Str() {
		return value5;
	}

	public void set5Str(String str) {
		this.value5 = str;
	}

	public boolean is1Check() {
		return check1;
	}

	public boolean is2Check() {
		return check2;
	}

	public boolean is3Check() {
		return check3;
	}

	public boolean is4Check() {
		return check4;
	}

	public boolean is5Check() {
		return check5;
	}

	public void set1Check(boolean check) {
		this.check1 = check;
	}

	public void set2Check(boolean check) {
		this.check2 = check;
	}

	public void set3Check(boolean check) {
		this.check3 = check;
	}

	public void set4Check(boolean check) {
		this.check4 = check;
	}

	public void set5Check(boolean check) {
		this.check5 = check;
	}

}
