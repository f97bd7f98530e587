/*
 * Activity that shows two guide images in a fixed layout and closes when the open button is
 * tapped; FrTip.setting launches it. Resource ids are looked up by name through getResId, which
 * prints a stack trace when a name is missing but still returns 0.
 */
package com.taldedor.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * The type Guide activity.
 */
public class Gd extends Activity {

    /**
     * Same lookup as in FrTip: a zero result is reported by throwing and catching locally, then 0
     * is returned to the caller.
     */
    public int getResId(final String name, final String type) {
        if (this.getResources().getIdentifier(name, type, this.getPackageName()) == 0) {
            try {
                throw new Exception("can not find resources id");
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return this.getResources().getIdentifier(name, type, this.getPackageName());
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(this.getResId("activity_empty", "layout"));

        final ImageView preview1 = this.findViewById(this.getResId("step_1", "id"));
        final ImageView preview2 = this.findViewById(this.getResId("step_2", "id"));

        // Each image is loaded by Glide from its drawable id with SOURCE disk caching; the request
        // variable is reassigned for the second image, so each request is set up before it is
        // reused.
        DrawableTypeRequest<Integer> drawableTypeRequest = Glide.with(this).load(this.getResId("yingdao1", "drawable"));
        drawableTypeRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        drawableTypeRequest.into(preview1);

        drawableTypeRequest = Glide.with(this).load(this.getResId("yingdao2", "drawable"));
        drawableTypeRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        drawableTypeRequest.into(preview2);

        this.findViewById(this.getResId("but_open", "id")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button only finishes the activity and returns no result, so control goes
                // back to the screen that opened it.
                Gd.this.finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
