/*
 * Implements a Glide transformation that rescales a loaded bitmap toward targetWidth with the same
 * factor on both axes. The result is wrapped in a resource tied to Glide's bitmap pool. The
 * constructor needs the Context only to fetch that pool. getId puts targetWidth into the cache
 * key.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.lang.ref.WeakReference;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class BitmapScaleTransform implements Transformation<Bitmap> {
    public int targetWidth = 0;
    public Context context;
    public WeakReference<Context> contextRef;
    public BitmapPool bitmapPool = null;

    public BitmapScaleTransform (int targetWidth, Context context){
        this.contextRef = new WeakReference<>(context);
        this.targetWidth = targetWidth;
        this.context = contextRef.get();
        bitmapPool = Glide.get(this.context).getBitmapPool();
    }
    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap bitmap = resource.get();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The factor comes from the source width: a 1200-pixel-wide image with targetWidth 720
        // gets 0.6 on both axes, so its height shrinks in step.
        float scaleWidth = targetWidth / (float) width;
        Matrix matrix = new Matrix();
        // A width over 1000 always scales, even upward when targetWidth is larger. Below that,
        // only images wider than targetWidth shrink, and narrower ones keep their size.
        if(width>1000){
            matrix.postScale(scaleWidth, scaleWidth);
        }else if(width >targetWidth){
            // 设置缩放因子 调整宽度放大或缩小
            matrix.postScale(scaleWidth, scaleWidth);
        }else{
            // 设置不缩放
            matrix.postScale(1.0f, 1.0f);
        }
        Bitmap bitmapTransform = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return BitmapResource.obtain(bitmapTransform, bitmapPool);
    }

    @Override
    public String getId() {
        // Adding targetWidth keeps transforms of different widths from sharing a cached result.
        return BitmapScaleTransform.class.getName() + targetWidth;
    }
}
