/*
 * Turns stored history records into short display labels. The two lookup methods query through the
 * static DbHelper objects held by HistoryActivity, so that activity's onCreate must have created
 * them before either method runs. Each lookup returns the ctName of the last matching row, or null
 * when the query gives null or no rows. The third method picks a localized prefix by action code
 * and appends a detail taken from the content string or the uid, giving "<prefix>: <detail>".
 */
package com.dalvevo.nfctaskediter.history;

import android.content.Context;

import com.dalvevo.nfctaskediter.db.DBParameters2;
import com.dalvevo.nfctaskediter.db.DBParameters4;
import com.dalvevo.nfctaskediter.e.contextual.VolumeDBKey;
import com.dalvevo.nfctaskediter.e.quickstart.AppInfo;
import com.dalvevo.nfctaskediter.utils.JsonHelper;
import com.dalvevo.nfctaskediter.utils.MyTools;
import com.obnonix.timer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import daldenex.android.lib.utils.LibLogUtils2;

public class DBPraseHelper {
	private static final String TAG_ASSIST = "["	+ DBPraseHelper.class.getSimpleName() + "]";


	/**
	 * Queries rows whose "_id" column equals id and logs each row's fields. strReturn is
	 * overwritten on every pass, so rows A then B give B's ctName, and an empty result leaves
	 * null. ct is unused, and contentString is only logged.
	 */
	public static String ParseDB4Data2Show(Context ct, String id,
			String contentString) {
		String strReturn = null;
		LibLogUtils2.d("taglog/nfc", TAG_ASSIST + "id=" + id);

		List<DBParameters4> listDB4 = new ArrayList<DBParameters4>();
		listDB4 = HistoryActivity.dbHelper4.queryForEq(
				DBParameters4.class, "_id", id);
		if (listDB4 == null) {
			strReturn = null;
		} else {
			LibLogUtils2.d("taglog/nfc", TAG_ASSIST + "size=" + listDB4.size());

			for (DBParameters4 para : listDB4) {
				strReturn = para.getCtName();

				LibLogUtils2.w("taglog/nfc", TAG_ASSIST + "------------");
				LibLogUtils2.d("taglog/nfc", TAG_ASSIST + "type=" + para.getType());
				LibLogUtils2.d("taglog/nfc", TAG_ASSIST + "id=" + para.getID());
				LibLogUtils2.d("taglog/nfc", TAG_ASSIST + "uid=" + para.getUID());
				LibLogUtils2.d("taglog/nfc", TAG_ASSIST + "action=" + para.getAction());
				LibLogUtils2.d("taglog/nfc", TAG_ASSIST + "content=" + contentString);
				LibLogUtils2.d("taglog/nfc", TAG_ASSIST + "date=" + para.getDate());
				LibLogUtils2.d("taglog/nfc", TAG_ASSIST + "ctName=" + para.getCtName());

			}

		}

		return strReturn;

	}

	/**
	 * Works like ParseDB4Data2Show but matches the "_uid" column through
	 * HistoryActivity.dbHelper2. It returns the last row's ctName, or null when there are no rows.
	 */
	public static String ParseDB2Data2Show(Context ct, String uid,
			String contentString) {
		String strReturn = null;
		List<DBParameters2> listDB2 = new ArrayList<DBParameters2>();
		listDB2 = HistoryActivity.dbHelper2.queryForEq(
				DBParameters2.class, "_uid", uid);
		if (listDB2 == null) {
			strReturn = null;
		} else {

			for (DBParameters2 para : listDB2) {
				strReturn = para.getCtName();

				LibLogUtils2.w("taglog/nfc", TAG_ASSIST + "------------");
				LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "type=" + para.getType());
				LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "action=" + para.getAction());
				LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "content=" + contentString);
				LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "date=" + para.getDate());
				LibLogUtils2.i("taglog/nfc", TAG_ASSIST + "ctName=" + para.getCtName());

			}

		}

		return strReturn;

	}

	/**
	 * Builds a label from the action code. Codes 1 to 9 read contentString, code 0 reads uid, and
	 * any other code falls to default and returns null.
	 */
	public static String ParseDB1Data2Show(Context ct, int action, String uid,
			String contentString) {
		String strReturn = null;

		LibLogUtils2.d("taglog/nfc", TAG_ASSIST + "action=" + action);

		switch (action) {
		case 1:// 直接开启某个应用

			// contentString is parsed as a JSON array of apps, and only the last element's label
			// survives the loop. An empty array leaves appName null, which is concatenated as the
			// text "null".
			ArrayList<AppInfo> list1 = JsonHelper
					.getArrayFromJsonApp(contentString);
			String appName = null;
			for (int i = 0; i < list1.size(); i++) {
				AppInfo dbkey = list1.get(i);
				appName = dbkey.getAppLabel();
			}

			strReturn = ct.getString(R.string.edit_qs_name11) + ": " + appName;

			break;

		case 2:// 直接开启某个页面
			ArrayList<AppInfo> list2 = JsonHelper
					.getArrayFromJsonApp(contentString);
			String actyName = null;
			// As in case 1, only the last element counts. The getPkgName() result below is
			// discarded, so only the activity name reaches the label.
			int length = list2.size();
			for (int i = 0; i < length; i++) {
				AppInfo dbkey = list2.get(i);
				dbkey.getPkgName();
				actyName = dbkey.getActyName();
			}
			strReturn = ct.getString(R.string.edit_qs_name21) + ": "
					+ actyName;

			break;
		case 3:// 音频
			// contentString is treated as a file path, and getName keeps only the final segment,
			// e.g. "/sdcard/music/a.mp3" gives "a.mp3". The file's existence is not checked.
			File tempFile3 = new File(contentString);
			String mediaName3 = tempFile3.getName();
			LibLogUtils2.d("taglog/nfc", TAG_ASSIST + "mediaName=" + mediaName3);

			strReturn = ct.getString(R.string.edit_qs_name31) + ": "
					+ mediaName3;

			break;
		case 4:// 视频
			File tempFile4 = new File(contentString);
			String mediaName4 = tempFile4.getName();
			LibLogUtils2.d("taglog/nfc", TAG_ASSIST + "mediaName=" + mediaName4);

			strReturn = ct.getString(R.string.edit_qs_name41) + ": "
					+ mediaName4;

			break;

		case 5:// 照片
			File tempFile5 = new File(contentString);
			String mediaName5 = tempFile5.getName();
			LibLogUtils2.d("taglog/nfc", TAG_ASSIST + "mediaName=" + mediaName5);

			strReturn = ct.getString(R.string.edit_qs_name51) + ": "
					+ mediaName5;

			break;
		case 6:// 打开一个网址
			// The URL text is appended unchanged; cases 7 and 9 likewise append the raw content.
			strReturn = ct.getString(R.string.edit_qs_name61) + ": "
					+ contentString;

			break;
		case 7:// 拨打一个电话

			strReturn = ct.getString(R.string.edit_qs_name71) + ": "
					+ contentString;

			break;
		case 8:// 调整音量
			// Only keyData1 of the last volume entry is shown; keyData2 is read but not used.
			ArrayList<VolumeDBKey> listVolume = JsonHelper
					.getArrayFromJsonVolume(contentString);
			String keyData1 = null;
			int size = listVolume.size();
			for (int i = 0; i < size; i++) {
				VolumeDBKey dbkey = listVolume.get(i);
				keyData1 = dbkey.getKeyData1();
				dbkey.getKeyData2();
			}

			strReturn = ct.getString(R.string.edit_qs_name81) + ": "
					+ keyData1;

			break;
		case 9:// 写入一段文本
			strReturn = ct.getString(R.string.edit_qs_name91) + ": "
					+ contentString;

			break;
		case 0:
			// Unlike the other cases, this one ignores contentString and shows the uid after
			// MyTools.deleteZeroForNum.
			strReturn = ct.getString(R.string.left_drawer_item_format)+": "+MyTools.deleteZeroForNum(uid);

			break;
		default:
			break;
		}

		return strReturn;

	}

}
