package cn.jiguang.d.i;

/**
 * The push SDK's own configuration, filled once by f_2.
 */
public class h {
	/** seconds */
	long interval;
	String sdkVersion;
	String registrationId;

	public final void a(long interval) {
		this.interval = interval;
	}

	public final void b(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public final void a(String registrationId) {
		this.registrationId = registrationId;
	}
}
