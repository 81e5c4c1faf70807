/*
 * Holds twenty numbered slots, each a nullable string valueN paired with a boolean checkN that
 * starts false. CtProfileHelper.getValueFromProfile reads valueN only for slots whose check is
 * true, and turns slot N into a DBKey of type N. The static helpers reset checks only, never
 * strings: clearAllProfile clears all twenty, clearRadioProfile clears slots 14 to 20, and
 * initAllProfile delegates to clearAllProfile. Slot numbers are fixed by the method names, so
 * adding a slot needs a new field, getter, setter, clear call and helper branch.
 */
package com.dalvevo.nfctaskediter.e.contextual;

public class CtProfile {

	/**
	 * Text for slots 1 to 4; these and all later valueN fields start null until a setter runs.
	 */
	private String value1;
	private String value2;
	private String value3;
	private String value4;
	
	private String value5;
	private String value6;
	private String value7;
	private String value8;
	private String value9;
	private String value10;
	
	private String value11;
	private String value12;
	private String value13;
	
	private String value14;
	private String value15;
	private String value16;
	private String value17;
	private String value18;
	private String value19;
	private String value20;
	
	//check true or false
	private boolean check1 = false;
	private boolean check2 = false;
	private boolean check3 = false;
	private boolean check4 = false;
	private boolean check5 = false;
	private boolean check6 = false;
	private boolean check7 = false;
	private boolean check8 = false;
	private boolean check9 = false;
	private boolean check10 = false;
	private boolean check11 = false;
	private boolean check12 = false;
	private boolean check13 = false;
	
	/**
	 * Checks 14 to 20 are the group that clearRadioProfile resets, leaving checks 1 to 13 as they
	 * were.
	 */
	private boolean check14 = false;
	private boolean check15 = false;
	private boolean check16 = false;
	private boolean check17 = false;
	private boolean check18 = false;
	private boolean check19 = false;
	private boolean check20 = false;
	
	
	
	/**
	 * A new profile has every check false and every string null, so getValueFromProfile on it
	 * produces an empty key list.
	 */
	public CtProfile() {
		super();
	}
	
	/**
	 * Same effect as clearAllProfile; string values set earlier remain.
	 */
	public static void initAllProfile(CtProfile p) {
		clearAllProfile(p);
		return ;
	}
	
	/**
	 * Clears only checks 14 to 20; for example, a profile with checks 2 and 16 set keeps only
	 * check 2. Strings are left untouched, so checking a slot again brings back its old text.
	 */
	public static void clearRadioProfile(CtProfile p) {
		
		p.set14Check(false);
		p.set15Check(false);
		p.set16Check(false);
		p.set17Check(false);
		p.set18Check(false);
		p.set19Check(false);
		p.set20Check(false);
		return ;
	}
	
	/**
	 * Unchecks every slot. The strings stay, but getValueFromProfile ignores them until their
	 * checks are set again.
	 */
	public static void clearAllProfile(CtProfile p) {
		p.set1Check(false);
		p.set2Check(false);
		p.set3Check(false);
		p.set4Check(false);
		p.set5Check(false);
		p.set6Check(false);
		p.set7Check(false);
		p.set8Check(false);
		p.set9Check(false);
		p.set10Check(false);
		p.set11Check(false);
		p.set12Check(false);
		p.set13Check(false);
		
		p.set14Check(false);
		p.set15Check(false);
		p.set16Check(false);
		p.set17Check(false);
		p.set18Check(false);
		p.set19Check(false);
		p.set20Check(false);
		
		return ;
	}

	/**
	 * Each getNStr/setNStr pair reads or replaces valueN directly. A null string is stored as
	 * given and later passed to DBKey.setKeyData unchanged.
	 */
	public String get1Str() {
		return value1;
	}

	public void set1Str(String str) {
		this.value1 = str;
	}

	public String get2Str() {
		return value2;
	}
	
	public void set2Str(String str) {
		this.value2 = str;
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
	
	public String get6Str() {
		return value6;
	}
	
	public void set6Str(String str) {
		this.value6 = str;
	}
	
	public String get7Str() {
		return value7;
	}
	
	public void set7Str(String str) {
		this.value7 = str;
	}
	
	public String get8Str() {
		return value8;
	}
	
	public void set8Str(String str) {
		this.value8 = str;
	}
	
	public String get9Str() {
		return value9;
	}
	
	public void set9Str(String str) {
		this.value9 = str;
	}
	
	public String get10Str() {
		return value10;
	}
	
	public void set10Str(String str) {
		this.value10 = str;
	}
	
	public String get11Str() {
		return value11;
	}
	
	public void set11Str(String str) {
		this.value11 = str;
	}
	
	public String get12Str() {
		return value12;
	}
	
	public void set12Str(String str) {
		this.value12 = str;
	}
	
	public String get13Str() {
		return value13;
	}
	
	public void set13Str(String str) {
		this.value13 = str;
	}

	public String get14Str() {
		return value14;
	}
	
	public void set14Str(String str) {
		this.value14 = str;
	}

	public String get15Str() {
		return value15;
	}
	
	public void set15Str(String str) {
		this.value15 = str;
	}
	
	public String get16Str() {
		return value16;
	}
	
	public void set16Str(String str) {
		this.value16 = str;
	}
	
	public String get17Str() {
		return value17;
	}
	
	public void set17Str(String str) {
		this.value17 = str;
	}
	
	public String get18Str() {
		return value18;
	}
	
	public void set18Str(String str) {
		this.value18 = str;
	}
	
	public String get19Str() {
		return value19;
	}
	
	public void set19Str(String str) {
		this.value19 = str;
	}
	
	/**
	 * Slot 20 is the highest; getValueFromProfile has no branch beyond it.
	 */
	public String get20Str() {
		return value20;
	}
	
	public void set20Str(String str) {
		this.value20 = str;
	}
	
	
	/**
	 * isNCheck reports whether slot N is selected; getValueFromProfile tests these in order from 1
	 * to 20.
	 */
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

	public boolean is6Check() {
		return check6;
	}

	public boolean is7Check() {
		return check7;
	}
	
	public boolean is8Check() {
		return check8;
	}
	
	public boolean is9Check() {
		return check9;
	}
	
	public boolean is10Check() {
		return check10;
	}
	
	public boolean is11Check() {
		return check11;
	}
	
	public boolean is12Check() {
		return check12;
	}
	
	public boolean is13Check() {
		return check13;
	}
	
	public boolean is14Check() {
		return check14;
	}
	
	public boolean is15Check() {
		return check15;
	}
	
	public boolean is16Check() {
		return check16;
	}
	
	public boolean is17Check() {
		return check17;
	}
	
	public boolean is18Check() {
		return check18;
	}
	
	public boolean is19Check() {
		return check19;
	}

	public boolean is20Check() {
		return check20;
	}
	
	
	/**
	 * setNCheck only stores the flag and does not touch valueN, so a slot can be checked while its
	 * text is still null.
	 */
	public void set1Check(boolean b) {
		check1 = b;
	}

	public void set2Check(boolean b) {
		check2 = b;
	}

	public void set3Check(boolean b) {
		check3 = b;
	}
	
	public void set4Check(boolean b) {
		check4 = b;
	}

	public void set5Check(boolean b) {
		check5 = b;
	}

	public void set6Check(boolean b) {
		check6 = b;
	}

	public void set7Check(boolean b) {
		check7 = b;
	}

	public void set8Check(boolean b) {
		check8 = b;
	}

	public void set9Check(boolean b) {
		check9 = b;
	}

	public void set10Check(boolean b) {
		check10 = b;
	}
	
	public void set11Check(boolean b) {
		check11 = b;
	}

	public void set12Check(boolean b) {
		check12 = b;
	}

	public void set13Check(boolean b) {
		check13 = b;
	}

	/**
	 * Setters 14 to 20 are the ones clearRadioProfile calls with false.
	 */
	public void set14Check(boolean b) {
		check14 = b;
	}

	public void set15Check(boolean b) {
		check15 = b;
	}

	public void set16Check(boolean b) {
		check16 = b;
	}

	public void set17Check(boolean b) {
		check17 = b;
	}

	public void set18Check(boolean b) {
		check18 = b;
	}

	public void set19Check(boolean b) {
		check19 = b;
	}

	public void set20Check(boolean b) {
		check20 = b;
	}
}
