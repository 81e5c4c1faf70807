// Stands in for an NFC tag and its tag service: Robolectric gives a Tag but no service, so Ndef/NdefFormatable writes fail.
package stub.nfc;

import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

/**
 * Robolectric shadow of {@link Ndef}: a connected Ndef writes its message to the tag, kept per tag id until the
 * end of the test; {@link #written(byte[])} reads it back. Use with {@code @Config(shadows = {ShadowNdef.class,
 * ShadowNdef.Formatable.class})}. Connect and close are Robolectric's own ShadowBasicTagTechnology.
 */
@Implements(Ndef.class)
public class ShadowNdef extends ShadowBasicTagTechnology {
	private static final Map<String, NdefMessage> TAGS = new ConcurrentHashMap<>();
	private static Object owner;

	@RealObject
	private Ndef realNdef;

	/** The message last written to the tag of this id, or null. */
	public static NdefMessage written(byte[] tagId) {
		return tags().get(key(tagId));
	}

	/** The tags of this test: each test has its own application, and starts with blank tags. */
	private static synchronized Map<String, NdefMessage> tags() {
		if (owner != RuntimeEnvironment.getApplication()) {
			owner = RuntimeEnvironment.getApplication();
			TAGS.clear();
		}
		return TAGS;
	}

	static String key(byte[] id) {
		StringBuilder sb = new StringBuilder();
		for (byte b : id)
			sb.append(String.format("%02X", b & 0xff));
		return sb.toString();
	}

	static void store(Tag tag, boolean connected, NdefMessage msg) throws IOException {
		if (!connected)
			throw new IOException("not connected");
		tags().put(key(tag.getId()), msg);
	}

	@Implementation
	protected void writeNdefMessage(NdefMessage msg) throws IOException {
		store(realNdef.getTag(), isConnected(), msg);
	}

	@Implementation
	protected NdefMessage getNdefMessage() throws IOException {
		if (!isConnected())
			throw new IOException("not connected");
		return tags().get(key(realNdef.getTag().getId()));
	}

	@Implementation
	protected boolean isWritable() {
		// Always true here; a real Ndef reports whether the tag itself is read-only.
		return true;
	}

	@Implementation
	protected int getMaxSize() {
		// Fixed here; a real Ndef gives the tag's own capacity, and no write in this stub is
		// checked against it.
		return 8192;
	}

	/** Shadow of {@link NdefFormatable}: formatting a blank tag writes the message to it. */
	@Implements(NdefFormatable.class)
	public static class Formatable extends ShadowBasicTagTechnology {
		@RealObject
		private NdefFormatable realFormatable;

		@Implementation
		protected void format(NdefMessage msg) throws IOException {
			store(realFormatable.getTag(), isConnected(), msg);
		}
	}
}
