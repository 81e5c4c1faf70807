// Stands in for the card reader library (not served by any registry; reading a transit card's records needs a conversation with the card, a device that isn't here): it reports only what the tag itself gives.
package com.sinpo.xnfc.card;

import android.content.IntentFilter;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Parcelable;

import com.obnonix.timer.R;

public final class CardManager {

	private static final String SP = "<br/><img src=\"spliter\"/><br/>";

	/** Each tech on its own list, so a tag with any one of them is delivered. */
	public static String[][] TECHLISTS = {
			{ IsoDep.class.getName() },
			{ NfcV.class.getName() },
			{ NfcF.class.getName() } };

	public static IntentFilter[] FILTERS = { new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED) };

	private CardManager() {
	}

	/**
	 * HTML for EditICNFCCardShow: a title, the spliter bar, then the tag's UID (hex) and its
	 * technologies. Null when the parcel is not a tag.
	 */
	public static String load(Parcelable parcelable, Resources res) {
		if (!(parcelable instanceof Tag)) {
			return null;
		}
		Tag tag = (Tag) parcelable;

		StringBuilder techs = new StringBuilder();
		for (String tech : tag.getTechList()) {
			if (techs.length() > 0) {
				techs.append(", ");
			}
			techs.append(tech.substring(tech.lastIndexOf('.') + 1));
		}

		StringBuilder r = new StringBuilder();
		r.append("<b>").append(res.getString(R.string.name_unknowntag)).append("</b>");
		r.append(SP);
		r.append("<b>").append(res.getString(R.string.lab_serl)).append(":</b> ")
				.append(toHex(tag.getId())).append("<br/>");
		r.append("<b>").append(res.getString(R.string.lab_techs)).append(":</b> ")
				.append(techs);
		return r.toString();
	}

	private static String toHex(byte[] b) {
		StringBuilder s = new StringBuilder();
		if (b != null) {
			for (byte x : b) {
				s.append(String.format("%02X", x & 0xff));
			}
		}
		return s.toString();
	}
}
