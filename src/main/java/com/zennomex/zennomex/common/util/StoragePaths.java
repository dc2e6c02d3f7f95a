package com.zennomex.zennomex.common.util;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

    /**
     * Path of a file in the app's folder on external storage (served by the FileProvider's
     * external path).
     */
    public static String getFilePath(String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), "zennomex"), name).getPath();
    }
}
