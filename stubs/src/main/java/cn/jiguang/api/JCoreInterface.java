// Stands in for JCore's JCoreInterface: its daemon action and its one background executor.
package cn.jiguang.api;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JCoreInterface {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "JCore");
        thread.setDaemon(true);
        return thread;
    });

    public static String getDaemonAction() {
        return "cn.jpush.android.intent.DaemonService";
    }

    public static void asyncExecute(Runnable runnable) {
        executor.execute(runnable);
    }
}
