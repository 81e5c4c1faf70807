/*
 * Maps one row of the share table through ORMLite. The annotated public fields are the columns,
 * and the getters and setters only read or write them. Rows are built with the long constructor
 * and inserted by DbHelper.create. ORMLite uses the no-argument constructor to rebuild rows when
 * it reads them.
 */
package com.dalvevo.nfcshareport.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One shared vCard, website or SMS text (type 1, 2, 3) of NFCShareDB.db. value is the text written
 * to the tag; value1 is a photo and value2..value16 the vCard fields SUMMARY_NAME[1..15]; the flag
 * is "chip" for a local share.
 */
@DatabaseTable(tableName = "share")
public class DBParameters {

	public DBParameters() {
	}

	/**
	 * The twenty arguments are positional. A shift of one place between value2 and value16 moves
	 * every vCard field into its neighbour's column, so callers pass f[1]..f[15] in order.
	 */
	public DBParameters(int type, String name, String value, byte[] value1,
			String value2, String value3, String value4, String value5, String value6,
			String value7, String value8, String value9, String value10, String value11,
			String value12, String value13, String value14, String value15, String value16,
			String valueFlag) {
		_type = type;
		_name = name;
		_value = value;
		_value1 = value1;
		_value2 = value2;
		_value3 = value3;
		_value4 = value4;
		_value5 = value5;
		_value6 = value6;
		_value7 = value7;
		_value8 = value8;
		_value9 = value9;
		_value10 = value10;
		_value11 = value11;
		_value12 = value12;
		_value13 = value13;
		_value14 = value14;
		_value15 = value15;
		_value16 = value16;
		// Goes through the setter rather than the field, so a null flag becomes "" and the
		// canBeNull = false column never receives null.
		setValueFlag(valueFlag);
	}

	/**
	 * ORMLite sets this on the object after the insert, so a row made with the constructor holds 0
	 * until DbHelper.create has run.
	 */
	@DatabaseField(generatedId = true)
	public int _id;
	@DatabaseField
	public int _type;
	@DatabaseField
	public String _name;
	@DatabaseField
	public String _value;
	/**
	 * Stored as raw bytes. NFC1WriteActivity2 passes readFile(VCARD_IMAGE_PATH), which is an empty
	 * array, not null, when there is no photo.
	 */
	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	public byte[] _value1;
	@DatabaseField
	public String _value2;
	@DatabaseField
	public String _value3;
	@DatabaseField
	public String _value4;
	@DatabaseField
	public String _value5;
	@DatabaseField
	public String _value6;
	@DatabaseField
	public String _value7;
	@DatabaseField
	public String _value8;
	@DatabaseField
	public String _value9;
	@DatabaseField
	public String _value10;
	@DatabaseField
	public String _value11;
	@DatabaseField
	public String _value12;
	@DatabaseField
	public String _value13;
	@DatabaseField
	public String _value14;
	@DatabaseField
	public String _value15;
	@DatabaseField
	public String _value16;
	/** Never null: "" stands for no flag. */
	@DatabaseField(canBeNull = false)
	public String _valueFlag = "";

	public int getType() {
		return _type;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getValue() {
		return _value;
	}

	public byte[] getValue1() {
		return _value1;
	}

	public String getValue2() {
		return _value2;
	}

	public String getValue3() {
		return _value3;
	}

	public String getValue4() {
		return _value4;
	}

	public String getValue5() {
		return _value5;
	}

	public String getValue6() {
		return _value6;
	}

	public String getValue7() {
		return _value7;
	}

	public String getValue8() {
		return _value8;
	}

	public String getValue9() {
		return _value9;
	}

	public String getValue10() {
		return _value10;
	}

	public String getValue11() {
		return _value11;
	}

	public String getValue12() {
		return _value12;
	}

	public String getValue13() {
		return _value13;
	}

	public String getValue14() {
		return _value14;
	}

	public String getValue15() {
		return _value15;
	}

	public String getValue16() {
		return _value16;
	}

	public String getValueFlag() {
		return _valueFlag;
	}

	public void setValueFlag(String valueFlag) {
		// Only null is mapped to "". Any other value is kept exactly as given.
		_valueFlag = valueFlag == null ? "" : valueFlag;
	}
}
