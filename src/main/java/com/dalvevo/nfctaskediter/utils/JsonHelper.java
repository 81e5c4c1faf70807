/*
 * Converts key lists, volume keys, app entries and four row types to JSON text and back with
 * org.json. Each writer builds an array with one object per item, or a one-element array for a
 * single row, and returns null on JSONException. Each reader parses that text and rebuilds one
 * object per element. Any exception stops a reader's loop and returns the list built so far, so
 * malformed input yields an empty or shortened list. Integer fields are written as numbers and
 * read back as strings before parseInt.
 */
package com.dalvevo.nfctaskediter.utils;

import android.annotation.SuppressLint;

import com.dalvevo.nfctaskediter.db.DBParameters1;
import com.dalvevo.nfctaskediter.db.DBParameters2;
import com.dalvevo.nfctaskediter.db.DBParameters4;
import com.dalvevo.nfctaskediter.db.DBParametersMM;
import com.dalvevo.nfctaskediter.e.contextual.DBKey;
import com.dalvevo.nfctaskediter.e.contextual.VolumeDBKey;
import com.dalvevo.nfctaskediter.e.quickstart.AppInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import daldenex.android.lib.utils.LibDateTools;

/**
 * JSON的序列化与反序列化
 * 
 */
public class JsonHelper {

	/**
	 * 将ArrayList<DBKey>转化为JSON对象，数组放在"TaskEditerDB"下
	 */
	public static String getJsonFromArray1(ArrayList<DBKey> stoneCollect) {
		// The output has the form {"TaskEditerDB":[{"KEY_TYPE":n,"KEY_DATA":"..."}]}, and an empty
		// list gives an empty array under that key. A null list throws NullPointerException out of
		// the method, since only JSONException is caught.
		String Json = null;
		try {
			JSONArray aJsonArray = new JSONArray();
			JSONObject aJsonObject = new JSONObject();
			String key_data;
			int key_type;
			for (int i = 0, isize = stoneCollect.size(); i < isize; i++) {
				DBKey stone = stoneCollect.get(i);
				key_data = stone.getKeyData();
				key_type = stone.getKeyType();
				JSONObject stoneJson = new JSONObject();
				stoneJson.put("KEY_TYPE", key_type);
				stoneJson.put("KEY_DATA", key_data);
				aJsonArray.put(stoneJson);
			}
			aJsonObject.put("TaskEditerDB", aJsonArray);
			Json = aJsonObject.toString();
		} catch (JSONException e) {
		}
		return Json;

	}

	/**
	 * 将JSON对象("TaskEditerDB"下的数组)转化为ArrayList<DBKey>
	 */
	public static ArrayList<DBKey> getArrayFromJson1(String Json) {
		ArrayList<DBKey> stoneCollect = new ArrayList<DBKey>();
		String key_data;
		String key_type;
		try {
			JSONObject tJsonObject = new JSONObject(Json);
			// isNull is true both when the key is absent and when it holds JSON null. In either
			// case the result is an empty list.
			boolean exist = tJsonObject.isNull("TaskEditerDB");
			if (!exist) {
				// getString on an array value returns its JSON text, which is parsed again into a
				// JSONArray here.
				String StringArray = tJsonObject.getString("TaskEditerDB");
				JSONArray aJsonArray = new JSONArray(StringArray);
				// If the second of three elements lacks KEY_DATA, getString throws there and the
				// returned list holds only the first element.
				for (int i = 0, iSize = aJsonArray.length(); i < iSize; i++) {
					JSONObject stoneJson = aJsonArray.getJSONObject(i);
					// getString returns a number as text, so a KEY_TYPE written as 3 reads as "3"
					// and parseInt gives 3. A missing key or non-numeric text throws and ends the
					// loop.
					key_type = stoneJson.getString("KEY_TYPE");
					key_data = stoneJson.getString("KEY_DATA");
					DBKey stone = new DBKey();
					stone.setKeyData(key_data);
					stone.seKeyType(Integer.parseInt(key_type));
					stoneCollect.add(stone);
				}
			}

		} catch (Exception e) {
		}
		return stoneCollect;
	}

	/**
	 * 将ArrayList<DBKey>转化为JSON数组
	 */
	public static String getJsonFromArray2(ArrayList<DBKey> stoneCollect) {
		// Writes the same objects as getJsonFromArray1 but as a bare array. getArrayFromJson1
		// would return an empty list for this text, because it expects the wrapping object.
		String Json = null;
		try {
			JSONArray aJsonArray = new JSONArray();
			String key_data;
			int key_type;
			for (int i = 0, isize = stoneCollect.size(); i < isize; i++) {
				DBKey stone = stoneCollect.get(i);
				key_data = stone.getKeyData();
				key_type = stone.getKeyType();
				JSONObject stoneJson = new JSONObject();
				stoneJson.put("KEY_TYPE", key_type);
				stoneJson.put("KEY_DATA", key_data);
				aJsonArray.put(stoneJson);
			}
			Json = aJsonArray.toString();
		} catch (JSONException e) {
		}
		return Json;

	}

	/**
	 * 将JSON数组转化为ArrayList<DBKey>
	 */
	public static ArrayList<DBKey> getArrayFromJson2(String Json) {
		ArrayList<DBKey> stoneCollect = new ArrayList<DBKey>();
		String key_data;
		String key_type;
		try {
			// Expects a top-level array. An object such as getJsonFromArray1 output makes this
			// constructor throw, so the result is empty.
			JSONArray aJsonArray = new JSONArray(Json);
			for (int i = 0, iSize = aJsonArray.length(); i < iSize; i++) {
				JSONObject stoneJson = aJsonArray.getJSONObject(i);
				key_type = stoneJson.getString("KEY_TYPE");
				key_data = stoneJson.getString("KEY_DATA");
				DBKey stone = new DBKey();
				stone.setKeyData(key_data);
				stone.seKeyType(Integer.parseInt(key_type));
				stoneCollect.add(stone);
			}
		} catch (Exception e) {
		}
		return stoneCollect;
	}

	/**
	 * 将DBParameters1转化为只含一个元素的JSON数组
	 */
	public static String getJsonFromArrayDB1(DBParameters1 para1) {
		// Writes one row as [{...}] with keys _uid, _content, _date, _action and _type. _date is
		// stored as the string getDate returns.
		String Json = null;
		try {
			JSONArray aJsonArray = new JSONArray();
			String uid;
			String content;
			String date;
			int action;
			int type;
			uid = para1.getUID();
			content = para1.getContent();
			date = para1.getDate();
			action = para1.getAction();
			type = para1.getType();

			JSONObject stoneJson = new JSONObject();
			stoneJson.put("_uid", uid);
			stoneJson.put("_content", content);
			stoneJson.put("_date", date);
			stoneJson.put("_action", action);
			stoneJson.put("_type", type);

			aJsonArray.put(stoneJson);
			Json = aJsonArray.toString();
		} catch (JSONException e) {
		}
		return Json;

	}

	/**
	 * 将JSON数组转化为ArrayList<DBParameters1>
	 */
	@SuppressLint("SimpleDateFormat")
	public static ArrayList<DBParameters1> getArrayFromJsonDB1(String Json) {
		ArrayList<DBParameters1> stoneCollect = new ArrayList<DBParameters1>();
		String uid, content;
		String date;
		String type, action;
		try {
			// Reads arrays of any length, not just the single-element arrays getJsonFromArrayDB1
			// writes.
			JSONArray aJsonArray = new JSONArray(Json);
			for (int i = 0, iSize = aJsonArray.length(); i < iSize; i++) {
				JSONObject stoneJson = aJsonArray.getJSONObject(i);
				uid = stoneJson.getString("_uid");
				content = stoneJson.getString("_content");
				date = stoneJson.getString("_date");
				// _type and _action come back as text and are converted with parseInt below.
				type = stoneJson.getString("_type");
				action = stoneJson.getString("_action");
				DBParameters1 stone = new DBParameters1();

				// The date text is the form LibDateTools.getFormatTime writes, e.g. "2015-06-01 13:45:10".
				SimpleDateFormat sdf = new SimpleDateFormat(LibDateTools.TIME_PATTERN, Locale.US);
				stone.setUID(uid);
				// sdf.parse throws ParseException when the text does not match TIME_PATTERN. Like
				// any other failure, that ends the loop with the rows read so far.
				stone.setDate(sdf.parse(date));
				stone.setContent(content);
				stone.setType(Integer.parseInt(type));
				stone.setAction(Integer.parseInt(action));
				stoneCollect.add(stone);
			}
		} catch (Exception e) {
		}
		return stoneCollect;
	}

	/**
	 * 将DBParameters2转化为只含一个元素的JSON数组
	 */
	public static String getJsonFromArrayDB2(DBParameters2 para2) {
		// Like getJsonFromArrayDB1 plus _ctname. No _id is written, so getArrayFromJsonDB4, whose
		// getInt("_id") throws on a missing key, returns an empty list for this output.
		String Json = null;
		try {
			JSONArray aJsonArray = new JSONArray();
			String uid;
			String content;
			String date;
			String ctname;
			int action;
			int type;
			uid = para2.getUID();
			content = para2.getContent();
			date = para2.getDate();
			action = para2.getAction();
			type = para2.getType();
			ctname = para2.getCtName();

			JSONObject stoneJson = new JSONObject();
			stoneJson.put("_uid", uid);
			stoneJson.put("_content", content);
			stoneJson.put("_date", date);
			stoneJson.put("_action", action);
			stoneJson.put("_type", type);
			stoneJson.put("_ctname", ctname);

			aJsonArray.put(stoneJson);
			Json = aJsonArray.toString();
		} catch (JSONException e) {
		}
		return Json;

	}

	/**
	 * 将DBParameters4转化为只含一个元素的JSON数组
	 */
	public static String getJsonFromArrayDB4(DBParameters4 para4) {
		// This and getJsonFromArrayDBMM are the only writers here that include _id. This output is
		// the form getArrayFromJsonDB4 needs.
		String Json = null;
		try {
			JSONArray aJsonArray = new JSONArray();
			String uid;
			String content;
			String date;
			String ctname;
			int action;
			int type;
			int id;
			id = para4.getID();
			uid = para4.getUID();
			content = para4.getContent();
			date = para4.getDate();
			action = para4.getAction();
			type = para4.getType();
			ctname = para4.getCtName();

			JSONObject stoneJson = new JSONObject();
			stoneJson.put("_id", id);
			stoneJson.put("_uid", uid);
			stoneJson.put("_content", content);
			stoneJson.put("_date", date);
			stoneJson.put("_action", action);
			stoneJson.put("_type", type);
			stoneJson.put("_ctname", ctname);

			aJsonArray.put(stoneJson);
			Json = aJsonArray.toString();
		} catch (JSONException e) {
		}
		return Json;

	}

	/**
	 * 将JSON数组转化为ArrayList<DBParameters2>
	 */
	@SuppressLint("SimpleDateFormat")
	public static ArrayList<DBParameters2> getArrayFromJsonDB2(String Json) {
		ArrayList<DBParameters2> stoneCollect = new ArrayList<DBParameters2>();
		String uid, content, ctname;
		String date;
		String type, action;
		try {
			// Reads no _id, so it accepts output from both getJsonFromArrayDB2 and
			// getJsonFromArrayDB4.
			JSONArray aJsonArray = new JSONArray(Json);
			for (int i = 0, iSize = aJsonArray.length(); i < iSize; i++) {
				JSONObject stoneJson = aJsonArray.getJSONObject(i);
				uid = stoneJson.getString("_uid");
				content = stoneJson.getString("_content");
				date = stoneJson.getString("_date");
				type = stoneJson.getString("_type");
				action = stoneJson.getString("_action");
				ctname = stoneJson.getString("_ctname");
				DBParameters2 stone = new DBParameters2();

				// A fresh formatter is made per element with Locale.US, so parsing does not depend
				// on the device locale and no formatter is shared.
				SimpleDateFormat sdf = new SimpleDateFormat(LibDateTools.TIME_PATTERN, Locale.US);
				stone.setUID(uid);
				stone.setDate(sdf.parse(date));
				stone.setContent(content);
				stone.setType(Integer.parseInt(type));
				stone.setAction(Integer.parseInt(action));
				stone.setCtName(ctname);
				stoneCollect.add(stone);
			}
		} catch (Exception e) {
		}
		return stoneCollect;
	}

	/**
	 * 将JSON数组转化为ArrayList<DBParameters4>
	 */
	@SuppressLint("SimpleDateFormat")
	public static ArrayList<DBParameters4> getArrayFromJsonDB4(String Json) {
		ArrayList<DBParameters4> stoneCollect = new ArrayList<DBParameters4>();
		String uid, content, ctname;
		String date;
		String type, action;
		int id;
		try {
			JSONArray aJsonArray = new JSONArray(Json);
			for (int i = 0, iSize = aJsonArray.length(); i < iSize; i++) {
				JSONObject stoneJson = aJsonArray.getJSONObject(i);
				// getInt accepts a number or numeric text. A missing or non-numeric _id throws and
				// ends the loop.
				id = stoneJson.getInt("_id");
				uid = stoneJson.getString("_uid");
				content = stoneJson.getString("_content");
				date = stoneJson.getString("_date");
				type = stoneJson.getString("_type");
				action = stoneJson.getString("_action");
				ctname = stoneJson.getString("_ctname");
				DBParameters4 stone = new DBParameters4();

				SimpleDateFormat sdf = new SimpleDateFormat(LibDateTools.TIME_PATTERN, Locale.US);
				stone.setID(id);
				stone.setUID(uid);
				stone.setDate(sdf.parse(date));
				stone.setContent(content);
				stone.setType(Integer.parseInt(type));
				stone.setAction(Integer.parseInt(action));
				stone.setCtName(ctname);
				stoneCollect.add(stone);
			}
		} catch (Exception e) {
		}
		return stoneCollect;
	}

	/**
	 * 将ArrayList<VolumeDBKey>转化为JSON
	 */
	public static String getJsonFromArrayVolume(
			ArrayList<VolumeDBKey> stoneCollect) {
		// Each item becomes {"KEY_TYPE","KEY_DATA1","KEY_DATA2"} in a bare array with no wrapping
		// key, the form getArrayFromJsonVolume reads.
		String Json = null;
		try {
			JSONArray aJsonArray = new JSONArray();
			String key_data1;
			String key_data2;
			int key_type;
			for (int i = 0, isize = stoneCollect.size(); i < isize; i++) {
				VolumeDBKey stone = stoneCollect.get(i);
				key_data1 = stone.getKeyData1();
				key_data2 = stone.getKeyData2();
				key_type = stone.getKeyType();
				JSONObject stoneJson = new JSONObject();
				stoneJson.put("KEY_TYPE", key_type);
				stoneJson.put("KEY_DATA1", key_data1);
				stoneJson.put("KEY_DATA2", key_data2);
				aJsonArray.put(stoneJson);
			}
			Json = aJsonArray.toString();
		} catch (JSONException e) {
		}
		return Json;

	}

	/**
	 * 将JSON转化为ArrayList<VolumeDBKey>
	 */
	public static ArrayList<VolumeDBKey> getArrayFromJsonVolume(String Json) {
		ArrayList<VolumeDBKey> stoneCollect = new ArrayList<VolumeDBKey>();
		String key_data1, key_data2;
		String key_type;
		try {
			JSONArray aJsonArray = new JSONArray(Json);
			for (int i = 0, iSize = aJsonArray.length(); i < iSize; i++) {
				JSONObject stoneJson = aJsonArray.getJSONObject(i);
				// All three keys are required. If one is missing in any element, the loop stops
				// there and earlier elements are kept.
				key_type = stoneJson.getString("KEY_TYPE");
				key_data1 = stoneJson.getString("KEY_DATA1");
				key_data2 = stoneJson.getString("KEY_DATA2");
				VolumeDBKey stone = new VolumeDBKey();
				stone.setKeyData1(key_data1);
				stone.setKeyData2(key_data2);
				stone.setKeyType(Integer.parseInt(key_type));
				stoneCollect.add(stone);
			}
		} catch (Exception e) {
		}
		return stoneCollect;
	}

	/**
	 * 将ArrayList<AppInfo>转化为JSON
	 */
	public static String getJsonFromArrayApp(ArrayList<AppInfo> stoneCollect) {
		// KEY_DATA1 holds getAppLabel, KEY_DATA2 holds getPkgName and KEY_DATA3 holds getActyName.
		// getArrayFromJsonApp assigns them back in that same order.
		String Json = null;
		try {
			JSONArray aJsonArray = new JSONArray();
			String key_data1;
			String key_data2;
			String key_data3;
			int key_type;
			for (int i = 0, isize = stoneCollect.size(); i < isize; i++) {
				AppInfo stone = stoneCollect.get(i);
				key_data1 = stone.getAppLabel();
				key_data2 = stone.getPkgName();
				key_data3 = stone.getActyName();
				key_type = stone.getType();
				JSONObject stoneJson = new JSONObject();
				stoneJson.put("KEY_TYPE", key_type);
				stoneJson.put("KEY_DATA1", key_data1);
				stoneJson.put("KEY_DATA2", key_data2);
				stoneJson.put("KEY_DATA3", key_data3);
				aJsonArray.put(stoneJson);
			}
			Json = aJsonArray.toString();
		} catch (JSONException e) {
		}
		return Json;

	}

	/**
	 * 将JSON转化为ArrayList<AppInfo>
	 */
	public static ArrayList<AppInfo> getArrayFromJsonApp(String Json) {
		ArrayList<AppInfo> stoneCollect = new ArrayList<AppInfo>();
		String key_data1, key_data2, key_data3;
		String key_type;
		try {
			JSONArray aJsonArray = new JSONArray(Json);
			for (int i = 0, iSize = aJsonArray.length(); i < iSize; i++) {
				JSONObject stoneJson = aJsonArray.getJSONObject(i);
				key_type = stoneJson.getString("KEY_TYPE");
				key_data1 = stoneJson.getString("KEY_DATA1");
				key_data2 = stoneJson.getString("KEY_DATA2");
				key_data3 = stoneJson.getString("KEY_DATA3");
				AppInfo stone = new AppInfo();
				stone.setAppLabel(key_data1);
				stone.setPkgName(key_data2);
				stone.setActyName(key_data3);
				stone.setType(Integer.parseInt(key_type));
				stoneCollect.add(stone);
			}
		} catch (Exception e) {
		}
		return stoneCollect;
	}

	/**
	 * 将DBParametersMM转化为只含一个元素的JSON数组
	 */
	public static String getJsonFromArrayDBMM(DBParametersMM paraMM) {
		// Writes eight fields in one-element array form, including _id and the int from
		// getMMSwitch as _mm_switch.
		String Json = null;
		try {
			JSONArray aJsonArray = new JSONArray();
			String uid;
			String content;
			String title;
			String date;
			int action;
			int type;
			int id;
			int mm_switch;
			id = paraMM.getID();
			uid = paraMM.getUID();
			content = paraMM.getContent();
			title = paraMM.getTitle();
			date = paraMM.getDate();
			action = paraMM.getAction();
			type = paraMM.getType();
			mm_switch = paraMM.getMMSwitch();

			JSONObject stoneJson = new JSONObject();
			stoneJson.put("_id", id);
			stoneJson.put("_uid", uid);
			stoneJson.put("_content", content);
			stoneJson.put("_title", title);
			stoneJson.put("_date", date);
			stoneJson.put("_action", action);
			stoneJson.put("_type", type);
			stoneJson.put("_mm_switch", mm_switch);

			aJsonArray.put(stoneJson);
			Json = aJsonArray.toString();
		} catch (JSONException e) {
		}
		return Json;

	}

	/**
	 * 将JSON数组转化为ArrayList<DBParametersMM>
	 */
	@SuppressLint("SimpleDateFormat")
	public static ArrayList<DBParametersMM> getArrayFromJsonDBMM(String Json) {
		ArrayList<DBParametersMM> stoneCollectMM = new ArrayList<DBParametersMM>();
		String uid, content, title;
		String date;
		String type, action;
		int mm_switch;
		try {
			// Restores every field the writer emits except _id, so each rebuilt object keeps
			// whatever id a new DBParametersMM holds.
			JSONArray aJsonArray = new JSONArray(Json);
			for (int i = 0, iSize = aJsonArray.length(); i < iSize; i++) {
				JSONObject stoneJson = aJsonArray.getJSONObject(i);
				uid = stoneJson.getString("_uid");
				content = stoneJson.getString("_content");
				date = stoneJson.getString("_date");
				type = stoneJson.getString("_type");
				action = stoneJson.getString("_action");
				title = stoneJson.getString("_title");
				// _mm_switch is read with getInt, while _type and _action go through getString and
				// parseInt. Both routes accept a written number.
				mm_switch = stoneJson.getInt("_mm_switch");
				DBParametersMM stone = new DBParametersMM();

				SimpleDateFormat sdf = new SimpleDateFormat(LibDateTools.TIME_PATTERN, Locale.US);
				stone.setUID(uid);
				stone.setDate(sdf.parse(date));
				stone.setContent(content);
				stone.setTitle(title);
				stone.setType(Integer.parseInt(type));
				stone.setAction(Integer.parseInt(action));
				stone.setMMSwitch(mm_switch);
				stoneCollectMM.add(stone);
			}
		} catch (Exception e) {
		}
		return stoneCollectMM;
	}

}
