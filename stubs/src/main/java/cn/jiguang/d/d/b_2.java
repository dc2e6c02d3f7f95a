// Stands in for JCore's SDK registry: a() registers the SDKs bundled with JCore and their
// versions, d(name, fallback) gives an SDK's version.
package cn.jiguang.d.d;

import java.util.HashMap;
import java.util.Map;

public class b_2 {

    private static final Map<String, String> versions = new HashMap<>();

    public static synchronized void a() {
        versions.put("JPUSH", "3.1.6");
    }

    public static synchronized String d(String sdkName, String fallback) {
        String version = versions.get(sdkName);
        return version == null ? fallback : version;
    }
}
