package cn.jiguang.d.i;

import android.content.Context;

/**
 * Fills f_2's configurations on JCore's executor. isSyn, the caller's choice, changes nothing in
 * what is filled.
 */
final class g_2 implements Runnable {
	private final f_2 config;
	private final Context context;

	g_2(f_2 config, Context context, boolean isSyn) {
		this.config = config;
		this.context = context;
	}

	@Override
	public final void run() {
		config.a(context);
	}
}
