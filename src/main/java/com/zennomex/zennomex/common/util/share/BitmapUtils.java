/*
 * Turns a bitmap into PNG bytes, optionally recycling it once encoded; PNG is lossless, so the
 * quality value of 100 does not change the output.
 */
package com.zennomex.zennomex.common.util.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * 将Bitmap转换为Byte[]，同时进行压缩
     */
    public static byte[] compressBitmap(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);

        if (needRecycle) {
            bmp.recycle();
        }

        byte[] bBitmap = output.toByteArray();

        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bBitmap;
    }
}
