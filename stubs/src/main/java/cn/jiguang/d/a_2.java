// Stands in for JCore's registration store: the registration id this device was given, kept in
// JCore's preferences (null until one was given).
package cn.jiguang.d;

import android.content.Context;

public class a_2 {

    public static String b(Context context) {
        return context.getSharedPreferences("cn.jiguang.sdk", Context.MODE_PRIVATE).getString("registration_id", null);
    }
}
