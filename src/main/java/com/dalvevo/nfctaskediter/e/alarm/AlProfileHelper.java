/*
 * Turns an AlProfile into the string stored in the DB and builds its display name.
 * getValueFromProfile checks slots 1 to 5 in order. For each flagged slot it adds a DBKey whose
 * type is the slot number and whose data is that slot's string. It then hands the list to
 * JsonHelper.getJsonFromArray1 and returns that text. Neither method reads its Context argument.
 */
package com.dalvevo.nfctaskediter.e.alarm;

import android.content.Context;

import com.dalvevo.nfctaskediter.e.contextual.DBKey;
import com.dalvevo.nfctaskediter.utils.JsonHelper;

import java.util.ArrayList;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * 闹钟Profile的工具类
 */
public class AlProfileHelper {
    private static final String TAG_ASSIST = "[" + AlProfileHelper.class.getSimpleName() + "]";

    /**
     * 从AlProfile获取的String，格式化为String，输出到DB
     */
    public static String getValueFromProfile(Context mContext, AlProfile alProfile) {
        //开始处理
        ArrayList<DBKey> temp_dblist = new ArrayList<DBKey>();

        //是否获取key1
        if (alProfile.is1Check()) {
            // The slot number doubles as the key type, so type 1 always carries get1Str. The order
            // of these blocks sets only the order of entries in the list.
            DBKey mKey = new DBKey();
            mKey.seKeyType(1);
            mKey.setKeyData(alProfile.get1Str());
            temp_dblist.add(mKey);
            LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "is1Check,type=" + mKey.getKeyType() + ",data=" + mKey.getKeyData());
        }

        //是否获取key2
        if (alProfile.is2Check()) {
            DBKey mKey = new DBKey();
            mKey.seKeyType(2);
            mKey.setKeyData(alProfile.get2Str());
            temp_dblist.add(mKey);
            LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "is2Check,type=" + mKey.getKeyType() + ",data=" + mKey.getKeyData());
        }

        //是否获取key3
        if (alProfile.is3Check()) {
            DBKey mKey = new DBKey();
            mKey.seKeyType(3);
            mKey.setKeyData(alProfile.get3Str());
            temp_dblist.add(mKey);
            LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "is3Check,type=" + mKey.getKeyType() + ",data=" + mKey.getKeyData());
        }

        //是否获取key4
        if (alProfile.is4Check()) {
            DBKey mKey = new DBKey();
            mKey.seKeyType(4);
            mKey.setKeyData(alProfile.get4Str());
            temp_dblist.add(mKey);
            LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "is4Check,type=" + mKey.getKeyType() + ",data=" + mKey.getKeyData());
        }

        //是否获取key5
        if (alProfile.is5Check()) {
            DBKey mKey = new DBKey();
            mKey.seKeyType(5);
            mKey.setKeyData(alProfile.get5Str());
            temp_dblist.add(mKey);
            LibLogUtils2.d("daldenex/nfc", TAG_ASSIST + "is5Check,type=" + mKey.getKeyType() + ",data=" + mKey.getKeyData());
        }

        // With only slots 2 and 5 flagged, the list holds two entries of types 2 and 5, in that
        // order. With no flag set, the list is empty, and whatever JsonHelper returns for an empty
        // list is what gets stored.
        String str_db = JsonHelper.getJsonFromArray1(temp_dblist);

        LibLogUtils2.i("daldenex/nfc", TAG_ASSIST + "====alProfile,all, jsonString=" + str_db);

        return str_db;
    }

    // 取得闹钟 Profile 的 AL名稱
    public static String getALNameFromProfile(Context mContext, AlProfile al_profile) {

        // Uses the alternate second string, not get2Str. String concatenation turns a null field
        // into the text "null": value1 "A" with a null altValue2 gives "A null".
        return al_profile.get1Str() + " " + al_profile.get22Str();
    }
}
