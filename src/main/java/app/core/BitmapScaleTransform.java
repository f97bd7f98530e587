package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.lang.ref.WeakReference;

import e.a.a.i_2;
import e.a.a.p.g_2;
import e.a.a.p.i.k;
import e.a.a.p.i.m.c_2;

public class BitmapScaleTransform implements g_2<Bitmap> {
    public int targetWidth = 0;
    public Context context;
    public WeakReference<Context> contextRef;
    public c_2 bitmapPool = null;

    public BitmapScaleTransform (int targetWidth, Context context){
        this.contextRef = new WeakReference<>(context);
        this.targetWidth = targetWidth;
        this.context = contextRef.get();
        bitmapPool = i_2.a(this.context).d();
    }
    @Override
    public k<Bitmap> a(k<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap bitamap = resource.get();
        int width = bitamap.getWidth();
        int height = bitamap.getHeight();
        float scaleWidth = targetWidth / (float) width;
        Matrix matrix = new Matrix();
        if(width>1000){
            matrix.postScale(scaleWidth, scaleWidth);
        }else if(width >targetWidth){
            // 设置缩放因子 调整宽度放大或缩小
            matrix.postScale(scaleWidth, scaleWidth);
        }else{
            // 设置不缩放
            matrix.postScale(1.0f, 1.0f);
        }
        Bitmap bitmapTransform = Bitmap.createBitmap(bitamap, 0, 0, width, height, matrix, true);
        return e.a.a.p.k.e.c_2.a(bitmapTransform, bitmapPool);
    }

    @Override
    public String getId() {
        return BitmapScaleTransform.class.getName();
    }
}
