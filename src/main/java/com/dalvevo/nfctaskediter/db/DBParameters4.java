/*
 * ORMLite entity for table "al" with a generated integer id and an extra _ctname column, so rows
 * may repeat a UID. Unlike DBParameters3 it exposes setID and getID, letting callers address a
 * single row by its id.
 */
package com.dalvevo.nfctaskediter.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import daldenex.android.lib.utils.LibDateTools;

//AlarmLock
@DatabaseTable(tableName = "al")
public class DBParameters4 {
	private static final String TAG_ASSIST = "[" + DBParameters4.class.getSimpleName() + "]";
	/**
	 * Fills every column but _id and stamps _date with the current time at construction.
	 */
	public DBParameters4(int type, String uid, String content, int action,
			String ctName) {
		_type = type;
		_uid = uid;
		_action = action;
		_content = content;
		_ctname = ctName;
		_date = new Date();
	}
	/**
	 * No-argument constructor that ORMLite needs when reading rows.
	 */
	public DBParameters4() {
	}
	/**
	 * ORMLite assigns this on create; it reads 0 before the object has been created.
	 */
	@DatabaseField(generatedId = true)
	public int _id;
	@DatabaseField
	public int _type;
	@DatabaseField
	public String _uid;
	@DatabaseField
	public int _action;
	@DatabaseField
	public Date _date;
	@DatabaseField
	public String _content;
	@DatabaseField
	public String _ctname;
	
	/**
	 * Setting the id lets an id-based update or delete address an existing row, so it must match a
	 * stored row for those calls.
	 */
	public void setID(int id) {
		_id = id;
	}
	
	public void setType(int type) {
		_type = type;
	}

	public void setUID(String uid) {
		_uid = uid;
	}

	public void setAction(int action) {
		_action = action;
	}

	public void setDate(Date date) {
		_date = date;
	}

	public void setContent(String content) {
		_content = content;
	}
	
	public void setCtName(String name) {
		_ctname = name;
	}

	public int getID() {
		return _id;
	}
	
	public int getType() {
		return _type;
	}

	public String getUID() {
		return _uid;
	}

	public int getAction() {
		return _action;
	}

	/**
	 * Returns formatted text, not the stored Date.
	 */
	public String getDate() {
		return LibDateTools.getFormatTime(_date);
	}

	public String getContent() {
		return _content;
	}
	
	public String getCtName() {
		return _ctname;
	}
}
