/*
 * Wraps Glide loads into an ImageView, with one overload each for Activity, Fragment and plain
 * Context. Image loads show the loading drawable while they are pending; video loads also
 * centre-crop and fall back to the same drawable on error. Each overload checks its host first and
 * skips the load when that host cannot take a request.
 */
package com.pritevel.theme.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.RequestOptions;
import com.pritevel.theme.GlideApp;
import com.pritevel.theme.R;

/**
 * 图片加载
 *
 */
public class GlideUtil {
    private static RequestOptions   requestOptions = new RequestOptions().placeholder(R.drawable.image_loading);
    public static void glideOriginalImageLoading(Activity activity, Object path, ImageView imageView){
        // Glide rejects requests bound to a destroyed Activity, so the load is skipped instead of
        // throwing.
        if (activity != null && !activity.isDestroyed()){
            GlideApp.with(activity)
                    .load(path)
                    .placeholder(R.drawable.image_loading)
                    .into(imageView);
           }
    }

    public static void glideVideoLoading(Activity activity, String path,  ImageView imageView){
        if (activity != null && !activity.isDestroyed()){
            GlideApp.with(activity)
                    .load(path)
                    .centerCrop()
                    .placeholder(R.drawable.image_loading)
                    .error(R.drawable.image_loading)//视频没有封面的时候，直接展示这个图片
                    .into(imageView);
        }
    }

    public static void glideOriginalImageLoading(Fragment context, Object path, ImageView imageView){
        // A Fragment that is not attached has no Activity, and the request is dropped then.
        if (context != null && context.getActivity() != null){
            GlideApp.with(context)
                    .load(path)
                    .placeholder(R.drawable.image_loading)
                    .into(imageView);
        }
    }

    public static void glideOriginalImageLoading(Context context, Object path, ImageView imageView){
        if (context != null){
            // A Context gives no lifecycle to check, so any exception from Glide is caught and
            // printed instead of reaching the caller.
            try {
                GlideApp.with(context)
                        .load(path)
                        .placeholder(R.drawable.image_loading)
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void glideVideoLoading(Fragment context, Object path,  ImageView imageView){
        if (context != null && context.getActivity() != null){

            GlideApp.with(context)
                    .load(path)
                    .centerCrop()
                    .placeholder(R.drawable.image_loading)
                    .error(R.drawable.image_loading)//视频没有封面的时候，直接展示这个图片
                    .into(imageView);
        }
    }

    public static void glideVideoLoading(Context context, Object path,  ImageView imageView){
        if (context != null){
            try {
                GlideApp.with(context)
                        .load(path)
                        .centerCrop()
                        .placeholder(R.drawable.image_loading)
                        .error(R.drawable.image_loading)//视频没有封面的时候，直接展示这个图片
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
