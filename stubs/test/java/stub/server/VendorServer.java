// Stands in for the vendor's web services: the update file and APK, share uploads and their links, the UID log.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tests reach it by name (www.vendor.example, cloud.example, cloud.vendor.example) through the JVM
 * hosts file; it listens on port 80 of the address that file gives www.vendor.example. Replies of the uploads: {"code":0,"rand":R,"url":
 * "http://cloud.vendor.example/s/R"}, or {"code":1,"msg":"refused"} when refuseUploads is set.
 * GET /s/R serves the vCard ("vcard" field, with the photo) or the SMS text ("text"); a share
 * posted with once_only=1 is served once. GET /s/R/NAME serves the posted file NAME.
 */
public class VendorServer {
	/** What one upload posted: its form fields and its files (part name → bytes). */
	public static class Upload {
		public final Map<String, String> fields = new LinkedHashMap<>();
		public final Map<String, byte[]> files = new LinkedHashMap<>();
		public int served;
	}

	public volatile String updateVersion = "1.0";
	public volatile String updateName = "New version";
	public volatile byte[] apk = "stand-in APK".getBytes(StandardCharsets.US_ASCII);
	public volatile boolean refuseUploads = false;
	public final Map<String, Upload> uploads = new ConcurrentHashMap<>();
	/** How many times the update file was served. */
	public final AtomicInteger updateFetches = new AtomicInteger();
	/** The forms posted to /api/log.do, in order. */
	public final List<Map<String, String>> logPosts = Collections.synchronizedList(new ArrayList<>());

	private HttpServer server;

	public VendorServer start() throws IOException {
		return start(80);
	}

	public VendorServer start(int port) throws IOException {
		// binds where the hosts file (src/test/resources/hosts) sends the vendor names
		server = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getByName("www.vendor.example"), port), 0);
		server.createContext("/app/JSR/V2/update/jsr.xml", ex -> {
			updateFetches.incrementAndGet();
			reply(ex, 200, "text/xml; charset=utf-8",
					"<?xml version=\"1.0\" encoding=\"utf-8\"?><info><version>" + esc(updateVersion) + "</version><name>"
							+ esc(updateName) + "</name><url>http://www.vendor.example/app/jsr.apk</url></info>");
		});
		server.createContext("/app/jsr.apk", ex -> reply(ex, 200, "application/vnd.android.package-archive", apk));
		HttpHandler upload = ex -> {
			Upload up = new Upload();
			readBody(ex, up);
			if (refuseUploads) {
				reply(ex, 200, "application/json", "{\"code\":1,\"msg\":\"refused\"}");
				return;
			}
			String rand = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			uploads.put(rand, up);
			reply(ex, 200, "application/json", "{\"code\":0,\"rand\":\"" + rand
					+ "\",\"url\":\"http://cloud.vendor.example/s/" + rand + "\"}");
		};
		server.createContext("/api/vcf/upload.do", upload);
		server.createContext("/api/nfctextshare/upload.do", upload);
		server.createContext("/s/", this::serveShare);
		server.createContext("/api/log.do", ex -> {
			Upload up = new Upload();
			readBody(ex, up);
			logPosts.add(up.fields);
			reply(ex, 200, "application/json", "{\"code\":0}");
		});
		server.start();
		return this;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private void serveShare(HttpExchange ex) throws IOException {
		String[] path = ex.getRequestURI().getPath().substring(3).split("/");
		Upload up = uploads.get(path[0]);
		if (up == null || "1".equals(up.fields.get("once_only")) && up.served > 0) {
			reply(ex, 404, "text/plain", "not found");
		} else if (path.length > 1) {
			byte[] file = up.files.get(path[1]);
			reply(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
		} else if (up.fields.containsKey("vcard")) {
			up.served++;
			String vcard = up.fields.get("vcard");
			if (up.files.containsKey("photo")) {
				vcard = vcard.replace("END:VCARD", "PHOTO;ENCODING=BASE64;TYPE=PNG:"
						+ Base64.getEncoder().encodeToString(up.files.get("photo")) + "\n\nEND:VCARD");
			}
			reply(ex, 200, "text/x-vcard; charset=utf-8", vcard);
		} else {
			up.served++;
			reply(ex, 200, "text/plain; charset=utf-8", String.valueOf(up.fields.get("text")));
		}
	}

	/** Reads a multipart or form-urlencoded body into up. */
	private static void readBody(HttpExchange ex, Upload up) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			in.transferTo(out);
		}
		String body = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		if (b < 0) {
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					up.fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			return;
		}
		String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0) {
				continue;
			}
			String head = part.substring(0, end);
			String content = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			String name = attr(head, "name");
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (attr(head, "filename") != null) {
				up.files.put(name, bytes);
			} else if (name != null) {
				up.fields.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		return i < 0 ? null : head.substring(i + key.length() + 3, head.indexOf('"', i + key.length() + 3));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
		reply(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
