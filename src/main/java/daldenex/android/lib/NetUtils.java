package daldenex.android.lib;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import daldenex.android.lib.utils.LibLogUtils2;

/**
 * Network helpers.
 */
public class NetUtils {
	private static final String TAG_ASSIST = "[" + NetUtils.class.getSimpleName() + "]";

	private NetUtils() {
	}

	/**
	 * Returns the first non-loopback address of the device as text (IPv4 or IPv6 as asked), or ""
	 * when there is none. Never null.
	 */
	public static String getIPAddress(boolean useIPv4) {
		try {
			// getNetworkInterfaces can return null; Collections.list then throws, which the catch
			// turns into "".
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
					if (addr.isLoopbackAddress()) {
						continue;
					}
					String text = addr.getHostAddress();
					// Addresses of the other family are skipped, never returned.
					if (useIPv4 && addr instanceof Inet4Address) {
						return text;
					}
					if (!useIPv4 && addr instanceof Inet6Address) {
						// Strips the zone suffix and upper-cases: "fe80::1%wlan0" gives "FE80::1".
						int zone = text.indexOf('%');
						return zone < 0 ? text.toUpperCase() : text.substring(0, zone).toUpperCase();
					}
				}
			}
		} catch (Exception e) {
			LibLogUtils2.w("daldenex/nfc", TAG_ASSIST + "getIPAddress failed: " + e);
		}
		return "";
	}
}
