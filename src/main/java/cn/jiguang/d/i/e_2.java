/*
 * Holds six push service settings, each written by its own setter with no checks. The fields are
 * package-private, so code in this package reads them directly. The three overloads named a differ
 * only by parameter type.
 */
package cn.jiguang.d.i;

/**
 * The push service's configuration, filled once by f_2.
 */
public class e_2 {
	String daemonAction;
	String serviceName;
	Class<?> providerClass;
	/** seconds */
	long interval;
	/** seconds */
	long heartbeat;
	String registrationId;

	public final void c(String daemonAction) {
		this.daemonAction = daemonAction;
	}

	public final void d(String serviceName) {
		this.serviceName = serviceName;
	}

	public final void a(Class<?> providerClass) {
		this.providerClass = providerClass;
	}

	public final void a(long interval) {
		this.interval = interval;
	}

	public final void b(long heartbeat) {
		this.heartbeat = heartbeat;
	}

	public final void a(String registrationId) {
		this.registrationId = registrationId;
	}
}
