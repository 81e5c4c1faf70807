/*
 * ORMLite entity for table "ct", like the qs record with an extra _ctname column. It is keyed by
 * _uid, so each UID has at most one row, and getDate returns text formatted by LibDateTools.
 */
package com.dalvevo.nfctaskediter.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import daldenex.android.lib.utils.LibDateTools;

@DatabaseTable(tableName = "ct")
public class DBParameters2 {
	private static final String TAG_ASSIST = "[" + DBParameters2.class.getSimpleName() + "]";
	/**
	 * Fills every column except that _date is stamped with the current time at construction.
	 */
	public DBParameters2(int type, String uid, String content, int action,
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
	public DBParameters2() {
	}

	@DatabaseField
	public int _type;
	/**
	 * Primary key, so a second record with the same UID cannot be stored beside the first.
	 */
	@DatabaseField(id = true)
	public String _uid;
	@DatabaseField
	public int _action;
	@DatabaseField
	public Date _date;
	@DatabaseField
	public String _content;
	@DatabaseField
	public String _ctname;
	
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
