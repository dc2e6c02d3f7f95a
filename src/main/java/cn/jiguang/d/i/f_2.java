/*
 * Keeps one lazily created shared instance that owns an e_2 and an h and fills both once from a
 * Context. Both receive the registration ID, with null turned into an empty string, and the value
 * 3600. They also get values from JCoreInterface, d_2 and b_2. a(Context, boolean) hands the work
 * to g_2 on JCoreInterface's async executor and ignores any Throwable from scheduling it.
 */
package cn.jiguang.d.i;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.SdkType;
import cn.jiguang.d.a_2;
import cn.jiguang.d.a.d_2;
import cn.jiguang.d.d.b_2;
import cn.jpush.android.service.DownloadProvider;

import java.util.concurrent.atomic.AtomicBoolean;

public class f_2 {
	private AtomicBoolean c = new AtomicBoolean(false);
	e_2 a = null;
	h b = null;

	private f_2() {
		this.a = new e_2();
		this.b = new h();
	}

	/**
	 * Volatile, so the double-checked locking in a() cannot publish a reference before the
	 * constructor has finished.
	 */
	private static volatile f_2 d;

	public static f_2 a() {
		if (d == null) {
			synchronized (f_2.class) {
				if (d == null) {
					d = new f_2();
				}
			}
		}
		return d;
	}

	public final void a(Context context) {
		if (!this.c.get()) {
			String registrationID = a_2.b(context);
			if (registrationID == null) {
				registrationID = "";
			}
			this.a.c(JCoreInterface.getDaemonAction());
			this.a.d("cn.jpush.android.service.PushService");
			this.a.a(DownloadProvider.class);
			this.a.a(60L * 60L);
			long heartbeatInterval = d_2.c(context);
			this.a.b(heartbeatInterval);
			this.a.a(registrationID);

			this.b.a(60L * 60L);
			b_2.a();
			this.b.b(
					b_2.d(SdkType.JPUSH.name(), ""));
			this.b.a(registrationID);
			// The flag is set only after both objects are filled, so a later call on this instance
			// skips the whole block.
			this.c.set(true);
		}
	}

	public final void a(Context context, boolean isSyn) {
		try {
			JCoreInterface.asyncExecute(new g_2(this, context, isSyn));
		} catch (Throwable unused_ex) {
		}
	}

	public final e_2 b() {
		return this.a;
	}

	public final h c() {
		return this.b;
	}
}
