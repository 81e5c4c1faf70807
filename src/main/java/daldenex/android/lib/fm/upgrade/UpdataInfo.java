package daldenex.android.lib.fm.upgrade;

/**
 * The update file's fields: &lt;version&gt;, &lt;name&gt; (the tips shown to the user) and &lt;url&gt; (the APK).
 */
public class UpdataInfo {
	/**
	 * Plain holder; each field stays null until its setter runs.
	 */
	private String version;
	private String description;
	private String url;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
