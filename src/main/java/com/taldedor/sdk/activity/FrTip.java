/*
 * Activity for a gift and tutorial screen whose portrait or landscape layout is picked in onCreate
 * from the static orientation, so start() must set that value before launching. Views and
 * drawables are looked up by name through getResId. The View-taking handlers close the screen,
 * request a gift code, launch a web game, or install a shortcut and open Gd. The request and
 * launch callbacks read the shared ShowInfo settings from PreferencesHolder, set a flag and write
 * them back; onCreate reads the add flag to hide the add button on later visits.
 */
package com.taldedor.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.sdk.core.ShortcutLauncher;
import sdk.manager.EventReporter;
import sdk.manager.PreferencesHolder;
import sdk.manager.WebGameLauncher;
import app.data.ShowInfo;
import app.network.BaseParams;
import app.promo.request.GiftCodeRequest;
import app.dialog.GiftCodeDialog;

/**
 * The type Fr tip.
 */
public class FrTip extends Activity {
    /**
     * Static so that start() can set it before any instance exists; it keeps its value across
     * launches, and any value other than 2 gives the landscape layout.
     */
    public static int orientation;
    public ImageButton addButton;
    public ImageView giftImage;

    /**
     * 返回按钮
     */
    public void back(final View view) {
        this.finish();
    }

    /**
     * 领取礼包
     */
    public void getGift(final View view) {
        this.requestGift();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // an orientation value of 2 selects the portrait layout
        boolean isPortrait = orientation == 2;
        if (isPortrait) {
            this.setContentView(this.getResId("frame_p", "layout"));
        } else {
            this.setContentView(this.getResId("frame_l", "layout"));
        }
        // Locks the screen to the same orientation as the layout just chosen, so a rotation does
        // not show the other layout's shape.
        this.setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        this.addButton = this.findViewById(this.getResId("but_add", "id"));
        this.giftImage = this.findViewById(this.getResId("frame_gig1", "id"));
        final ShowInfo showInfo = PreferencesHolder.getInstance().getSettings();
        // The flag is set only by the add flow's success callback, so the button stays hidden
        // after one successful launch.
        if (showInfo.isAdd()) {
            this.addButton.setVisibility(View.GONE);
        }
        // Glide loads the drawable by its resource id; the SOURCE strategy keeps only the original
        // data in the disk cache.
        DrawableTypeRequest<Integer> drawableTypeRequest = Glide.with(this).load(this.getResId("frame_step1", "drawable"));
        drawableTypeRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        drawableTypeRequest.into(giftImage);
        EventReporter.getInstance().reportEvent(3);
    }

    /**
     * 教程界面
     *
     * @param view {@link View}
     */
    public void setting(final View view) {
        // The shortcut is installed before the guide screen opens, each time this handler runs.
        new ShortcutLauncher(this).install();
        final Intent intent = new Intent(this, Gd.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    /**
     * 添加
     */
    public void add(final View view) {

        WebGameLauncher.getInstance().launchWebGame(this, new WebGameLauncher.LaunchCallback() {
            @Override
            public void onLaunched(final String id, final String gameName) {
                Toast.makeText(FrTip.this, "创建成功！", Toast.LENGTH_SHORT).show();
                // Settings are read again here rather than reused from onCreate, then written back
                // with the flag set so the next onCreate also hides the button.
                final ShowInfo showInfo = PreferencesHolder.getInstance().getSettings();
                showInfo.setAdd(true);
                PreferencesHolder.getInstance().setSettings(showInfo);
                addButton.setVisibility(View.GONE);
            }
        });
    }

    public int getResId(final String name, final String type) {
        // A lookup result of 0 means the resource was not found; the exception is thrown and
        // caught at once only to print a stack trace, so callers still receive 0 and nothing
        // propagates.
        if (this.getResources().getIdentifier(name, type, this.getPackageName()) == 0) {
            try {
                throw new Exception("can not find resources id");
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        // The identifier is looked up a second time rather than reusing the first result.
        return this.getResources().getIdentifier(name, type, this.getPackageName());
    }

    public final void requestGift() {
        final GiftCodeRequest request = new GiftCodeRequest() {

            @Override
            public void callback(final BaseParams params) {
                // The same token value serves two roles: on success it goes to the dialog,
                // otherwise it is shown as the toast text.
                if (params.isEnabled()) {
                    final GiftCodeDialog dialog = new GiftCodeDialog(FrTip.this, params.getToken(), new GiftCodeDialog.BackCallback() {

                        @Override
                        public void onBack() {
                            // Leaving the dialog through its back callback also closes this
                            // activity.
                            FrTip.this.finish();
                        }
                    });
                    dialog.show();
                    // The gift flag is recorded only on the success branch, after the dialog has
                    // been shown.
                    final ShowInfo showInfo = PreferencesHolder.getInstance().getSettings();
                    showInfo.setGet(true);
                    PreferencesHolder.getInstance().setSettings(showInfo);
                } else {
                    Toast.makeText(FrTip.this, params.getToken(), Toast.LENGTH_SHORT).show();
                }
            }
        };

        request.request();
    }

    /**
     * Start.
     *
     * @param activity    the activity
     * @param orientation the orientation
     */
    public static void start(final Activity activity, final int orientation) {
        // Set before startActivity because onCreate reads this value to pick the layout and
        // orientation.
        FrTip.orientation = orientation;
        activity.startActivity(new Intent(activity, FrTip.class));
    }
}
