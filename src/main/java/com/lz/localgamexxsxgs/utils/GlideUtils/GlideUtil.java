/*
 * Loads a URL into an ImageView with Glide and crops the image to a circle. Glide ties the request
 * to the lifecycle of the given context.
 */
package com.lz.localgamexxsxgs.utils.GlideUtils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtil {

    //加载圆形图片
    public static void loadCircleBitmap(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
