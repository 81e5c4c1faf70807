/*
 * ORMLite entity for table "mm" with a generated integer id, a title and an integer switch
 * alongside type, uid, action, date and content. UIDs may repeat across rows, so callers find a
 * single row by its id, and getDate returns text formatted by LibDateTools.
 */
package com.dalvevo.nfctaskediter.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import daldenex.android.lib.utils.LibDateTools;

@DatabaseTable(tableName = "mm")
public class DBParametersMM {
	private static final String TAG_ASSIST = "[" + DBParametersMM.class.getSimpleName() + "]";
	/**
	 * Argument order differs from field order: content comes before title and action after it, so
	 * swapping the two ints or the two strings still compiles. _date is stamped with the current
	 * time.
	 */
	public DBParametersMM(int type, String uid, String content, String title, int action, int mm_switch) {
		_type = type;
		_uid = uid;
		_action = action;
		_content = content;
		_title = title;
		_mm_switch = mm_switch;
		_date = new Date();
	}
	/**
	 * No-argument constructor that ORMLite needs when reading rows.
	 */
	public DBParametersMM() {
	}
	/**
	 * ORMLite assigns this on create, so it reads 0 before the object has been created.
	 */
	@DatabaseField(generatedId = true)
	public int            _id;
	@DatabaseField
	public int            _type;
	@DatabaseField
	public String         _uid;
	@DatabaseField
	public int            _action;
	@DatabaseField
	public Date           _date;
	@DatabaseField
	public String         _content;
	@DatabaseField
	public String         _title;
	/**
	 * Stored as a plain int with no range check here; any value is accepted.
	 */
	@DatabaseField
	public int            _mm_switch;

	/**
	 * Setting the id lets an id-based update or delete address an existing row.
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
	
	public void setTitle(String title) {
		_title = title;
	}
	
	public void setMMSwitch(int mm_switch){
		_mm_switch = mm_switch;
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
	
	public String getTitle() {
		return _title;
	}
	
	public int getMMSwitch(){
		return _mm_switch;
	}
}
