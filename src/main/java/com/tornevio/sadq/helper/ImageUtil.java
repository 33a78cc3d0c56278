/*
 * Hands image display to the shared ImageLoader singleton, which must be configured before the
 * first call; a null listener means no load callbacks.
 */
package com.tornevio.sadq.helper;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageUtil {

    public static void displayImage(ImageView imageView, String url, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, listener);
    }
}
