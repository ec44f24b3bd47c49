/*
 * Glide passes in the loaded bitmap and the target size. The bitmap is center-cropped to that
 * size, then drawn through a rounded-rect path into a pooled ARGB_8888 bitmap, so pixels outside
 * the path stay transparent. The radius and the four corner flags make up equals, hashCode and the
 * disk-cache key. Two transforms with the same settings therefore share cached results, and any
 * change gives a different key, so set the corners before handing the transform to Glide.
 */
package com.pritevel.theme.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation: center-crops to the target size, then rounds the chosen corners with the
 * given radius in px. No corner is rounded until setNeedCorner turns some on.
 */
public class RoundedCornersTransform extends BitmapTransformation {
    private static final String ID = "com.pritevel.theme.utils.RoundedCornersTransform";

    private final float radius;
    /**
     * All false by default, which gives a plain center-cropped bitmap with square corners.
     */
    private boolean isLeftTop, isRightTop, isLeftBottom, isRightBottom;

    /**
     * The context is not read; only the radius is kept.
     */
    public RoundedCornersTransform(Context context, float radius) {
        this.radius = radius;
    }

    public void setNeedCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        isLeftTop = leftTop;
        isRightTop = rightTop;
        isLeftBottom = leftBottom;
        isRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first makes source exactly outWidth by outHeight, so the shader maps pixels one
        // to one from (0,0) and the path below covers the whole bitmap.
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // ARGB_8888 with alpha turned on lets the corners cut away by the path read as
        // transparent.
        result.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Radii in the order top-left, top-right, bottom-right, bottom-left (x and y each).
        float lt = isLeftTop ? radius : 0;
        float rt = isRightTop ? radius : 0;
        // setNeedCorner takes leftBottom before rightBottom, but the radii array wants
        // bottom-right before bottom-left, hence the swap here. Example: radius 12 with
        // setNeedCorner(true, true, false, false) gives {12,12,12,12,0,0,0,0}, a rounded top and a
        // square bottom.
        float rb = isRightBottom ? radius : 0;
        float lb = isLeftBottom ? radius : 0;
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{lt, lt, rt, rt, rb, rb, lb, lb}, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransform)) {
            return false;
        }
        RoundedCornersTransform other = (RoundedCornersTransform) o;
        return radius == other.radius && isLeftTop == other.isLeftTop && isRightTop == other.isRightTop
                && isLeftBottom == other.isLeftBottom && isRightBottom == other.isRightBottom;
    }

    @Override
    public int hashCode() {
        return (ID + key()).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + key()).getBytes(StandardCharsets.UTF_8));
    }

    private String key() {
        // Example: radius 12 with only the top corners on gives "12.0,true,true,false,false".
        return radius + "," + isLeftTop + "," + isRightTop + "," + isLeftBottom + "," + isRightBottom;
    }
}
