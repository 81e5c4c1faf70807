/*
 * Maps one row of the share_sms table through ORMLite: each public field is a column and the
 * getters only read them. NFC3WriteActivity2.storeRow sets the fields directly and inserts the row
 * through DbHelper.
 */
package com.dalvevo.nfcshareport.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One uploaded SMS share (type 3) of NFCShareDB.db: up to six images, the text, the share URL the
 * server gave and the tag it was written to.
 */
@DatabaseTable(tableName = "share_sms")
public class DBParametersSms {

	/**
	 * Used both by ORMLite when it reads rows and by storeRow, which sets every field after
	 * construction.
	 */
	public DBParametersSms() {
	}

	@DatabaseField(generatedId = true)
	public int _id;
	@DatabaseField
	public int _type;
	@DatabaseField
	public String _name;
	/**
	 * Each image column gets the bytes of one UPLOAD_SMS_IMAGE_PATH file, or an empty array when
	 * that file is absent.
	 */
	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	public byte[] _valueI1;
	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	public byte[] _valueI2;
	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	public byte[] _valueI3;
	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	public byte[] _valueI4;
	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	public byte[] _valueI5;
	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	public byte[] _valueI6;
	/**
	 * The hex UID of the tag the link was written to, as NFCCloudWriteActivity.toHex builds it.
	 */
	@DatabaseField
	public String _valueDeviceuid;
	@DatabaseField
	public boolean _onceOnly;
	/**
	 * The rand value the server returned alongside the share URL.
	 */
	@DatabaseField
	public String _valueRand;
	@DatabaseField
	public String _valueShareUrl;
	@DatabaseField
	public String _valueShareText;

	public int getType() {
		return _type;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public byte[] getValueI1() {
		return _valueI1;
	}

	public byte[] getValueI2() {
		return _valueI2;
	}

	public byte[] getValueI3() {
		return _valueI3;
	}

	public byte[] getValueI4() {
		return _valueI4;
	}

	public byte[] getValueI5() {
		return _valueI5;
	}

	public byte[] getValueI6() {
		return _valueI6;
	}

	public String getValueDeviceuid() {
		return _valueDeviceuid;
	}

	public boolean getOnceOnly() {
		return _onceOnly;
	}

	public String getValueRand() {
		return _valueRand;
	}

	public String getValueShareUrl() {
		return _valueShareUrl;
	}

	public String getValueShareText() {
		return _valueShareText;
	}
}
