/*
 * Turns a CtProfile into a string by collecting one DBKey per checked slot and handing the list to
 * JsonHelper.getJsonFromArray1. Slots are tested in fixed order from 1 to 20, so the list follows
 * slot number, not the order in which checks were set. Each DBKey gets the slot number as its type
 * and the slot's string, possibly null, as its data. The only state is the local list; nothing is
 * kept between calls.
 */
package com.dalvevo.nfctaskediter.e.contextual;

import android.content.Context;

import com.dalvevo.nfctaskediter.utils.JsonHelper;

import java.util.ArrayList;

import daldenex.android.lib.utils.LibLogUtils2;

public class CtProfileHelper {

	/**
	 * Prefix for this class's log lines under the "appdev/nfc" tag.
	 */
	private final static String TAG_ASSIST = "["
			+ CtProfileHelper.class.getSimpleName() + "]";
	
	/**
	 * Example: with checks 3 and 15 true and strings "a" and "b", this builds [type 3 "a", type 15
	 * "b"]; with no check set, an empty list is serialized. p must not be null, since its getters
	 * are called directly.
	 */
	public static String getValueFromProfile(Context ctx, CtProfile p) {
		String jsonFinal;
		// Built fresh on each call, so repeated calls on the same profile do not add duplicates.
		ArrayList<DBKey> mToDBList = new ArrayList<DBKey>();
		
		if (p.is1Check()) {
			// A new DBKey is made for each slot, so each list entry is a separate object.
			DBKey dbKey = new DBKey();
			// The type is the literal slot number, matching the getter used on the next line; a
			// copied branch must change both numbers together.
			dbKey.seKeyType(1);
			dbKey.setKeyData(p.get1Str());
			mToDBList.add(dbKey);
			// Logs the type and the raw slot text at debug level, after the key is added.
			LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "is1Check,type=" + dbKey.getKeyType()
					+ ",data=" + dbKey.getKeyData());
		}
		if (p.is2Check()) {
			DBKey dbKey = new DBKey();
			dbKey.seKeyType(2);
			dbKey.setKeyData(p.get2Str());
			mToDBList.add(dbKey);
			LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "is2Check,type=" + dbKey.getKeyType()
					+ ",data=" + dbKey.getKeyData());
		}
		if (p.is3Check()) {
			DBKey dbKey = new DBKey();
			dbKey.seKeyType(3);
			dbKey.setKeyData(p.get3Str());
			mToDBList.add(dbKey);
			LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "is3Check,type=" + dbKey.getKeyType()
					+ ",data=" + dbKey.getKeyData());
		}
		if (p.is4Check()) {
			DBKey dbKey = new DBKey();
			dbKey.seKeyType(4);
			dbKey.setKeyData(p.get4Str());
			mToDBList.add(dbKey);
			LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "is4Check,type=" + dbKey.getKeyType()
					+ ",data=" + dbKey.getKeyData());
		}
		if (p.is5Check()) {
			DBKey dbKey = new DBKey();
			dbKey.seKeyType(5);
			dbKey.setKeyData(p.get5Str());
			mToDBList.add(dbKey);
			LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "is5Check,type=" + dbKey.getKeyType()
					+ ",data=" + dbKey.getKeyData());
		}
		if (p.is6Check()) {
			DBKey dbKey = new DBKey();
			dbKey.seKeyType(6);
			dbKey.setKeyData(p.get6Str());
			mToDBList.add(dbKey);
			LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "is6Check,type=" + dbKey.getKeyType()
					+ ",data=" + dbKey.getKeyData());
		}
		if (p.is7Check()) {
			DBKey dbKey = new DBKey();
			dbKey.seKeyType(7);
			dbKey.setKeyData(p.get7Str());
			mToDBList.add(dbKey);
			LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "is7Check,type=" + dbKey.getKeyType()
					+ ",data=" + dbKey.getKeyData());
		}
		if (p.is8Check()) {
			DBKey dbKey = new DBKey();
			dbKey.seKeyType(8);
			dbKey.setKeyData(p.get8Str());
			mToDBList.add(dbKey);
			LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "is8Check,type=" + dbKey.getKeyType()
					+ ",data=" + dbKey.getKeyData());
		}
		if (p.is9Check()) {
			DBKey dbKey = new DBKey();
			dbKey.seKeyType(9);
			dbKey.setKeyData(p.get9Str());
			mToDBList.add(dbKey);
			LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "is9Check,type=" + dbKey.getKeyType()
					+ ",data=" + dbKey.getKeyData());
		}
		if (p.is10Check()) {
			DBKey dbKey = new DBKey();
			dbKey.seKeyType(10);
			dbKey.setKeyData(p.get10Str());
			mToDBList.add(dbKey);
			LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "is10Check,type=" + dbKey.getKeyType()
					+ ",data=" + dbKey.getKeyData());
		}
		if (p.is11Check()) {
			DBKey dbKey = new DBKey();
			dbKey.seKeyType(11);
			dbKey.setKeyData(p.get11Str());
			mToDBList.add(dbKey);
			LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "is11Check,type=" + dbKey.getKeyType()
					+ ",data=" + dbKey.getKeyData());
		}
		if (p.is12Check()) {
			DBKey dbKey = new DBKey();
			dbKey.seKeyType(12);
			dbKey.setKeyData(p.get12Str());
			mToDBList.add(dbKey);
			LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "is12Check,type=" + dbKey.getKeyType()
					+ ",data=" + dbKey.getKeyData());
		}
		if (p.is13Check()) {
			DBKey dbKey = new DBKey();
			dbKey.seKeyType(13);
			dbKey.setKeyData(p.get13Str());
			mToDBList.add(dbKey);
			LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "is13Check,type=" + dbKey.getKeyType()
					+ ",data=" + dbKey.getKeyData());
		}
		// Slots 14 to 20 follow the same pattern. They are the checks CtProfile.clearRadioProfile
		// resets, so after that call none of them appears in the list.
		if (p.is14Check()) {
			DBKey dbKey = new DBKey();
			dbKey.seKeyType(14);
			dbKey.setKeyData(p.get14Str());
			mToDBList.add(dbKey);
			LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "is14Check,type=" + dbKey.getKeyType()
					+ ",data=" + dbKey.getKeyData());
		}
		if (p.is15Check()) {
			DBKey dbKey = new DBKey();
			dbKey.seKeyType(15);
			dbKey.setKeyData(p.get15Str());
			mToDBList.add(dbKey);
			LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "is15Check,type=" + dbKey.getKeyType()
					+ ",data=" + dbKey.getKeyData());
		}
		if (p.is16Check()) {
			DBKey dbKey = new DBKey();
			dbKey.seKeyType(16);
			dbKey.setKeyData(p.get16Str());
			mToDBList.add(dbKey);
			LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "is16Check,type=" + dbKey.getKeyType()
					+ ",data=" + dbKey.getKeyData());
		}
		if (p.is17Check()) {
			DBKey dbKey = new DBKey();
			dbKey.seKeyType(17);
			dbKey.setKeyData(p.get17Str());
			mToDBList.add(dbKey);
			LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "is17Check,type=" + dbKey.getKeyType()
					+ ",data=" + dbKey.getKeyData());
		}
		if (p.is18Check()) {
			DBKey dbKey = new DBKey();
			dbKey.seKeyType(18);
			dbKey.setKeyData(p.get18Str());
			mToDBList.add(dbKey);
			LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "is18Check,type=" + dbKey.getKeyType()
					+ ",data=" + dbKey.getKeyData());
		}
		if (p.is19Check()) {
			DBKey dbKey = new DBKey();
			dbKey.seKeyType(19);
			dbKey.setKeyData(p.get19Str());
			mToDBList.add(dbKey);
			LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "is19Check,type=" + dbKey.getKeyType()
					+ ",data=" + dbKey.getKeyData());
		}
		// Last branch; a slot numbered above 20 would need a new branch here to reach the output.
		if (p.is20Check()) {
			DBKey dbKey = new DBKey();
			dbKey.seKeyType(20);
			dbKey.setKeyData(p.get20Str());
			mToDBList.add(dbKey);
			LibLogUtils2.d("appdev/nfc", TAG_ASSIST + "is20Check,type=" + dbKey.getKeyType()
					+ ",data=" + dbKey.getKeyData());
		}
		
		// How the list is serialized, including how null data is written, is decided by
		// JsonHelper.
		jsonFinal = JsonHelper.getJsonFromArray1(mToDBList);
		LibLogUtils2.i("appdev/nfc", TAG_ASSIST + "====all, jsonString=" + jsonFinal);
		
		// The same string is logged at info level just above before being returned.
		return jsonFinal;
	}
	
}
