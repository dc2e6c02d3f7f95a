/*
 * Adapts the banner library's image hook to the app's own loader: displayImage casts the view to
 * ImageView and passes the path's string form to the shared load utility.
 */
package com.zennomex.zennomex.common.web;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

/**
 * 类描述：轮播图加载类
 */

public class GlideBannerLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, View imageView) {
        loadImage(context, path, (ImageView) imageView);
    }

    /**
     * The path must be non-null because toString is called on it.
     */
    public void loadImage(Context context, Object path, ImageView imageView) {
        com.zennomex.zennomex.common.util.ImageLoader.load(context,
                imageView, path.toString());
    }
}
