// Stands in for JCore's connection settings: the heartbeat interval in seconds, kept in JCore's
// preferences (290 until set).
package cn.jiguang.d.a;

import android.content.Context;

public class d_2 {

    public static long c(Context context) {
        return context.getSharedPreferences("cn.jiguang.sdk", Context.MODE_PRIVATE).getLong("heartbeat_interval", 290L);
    }
}
