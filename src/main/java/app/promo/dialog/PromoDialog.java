/*
 * Full-screen promotion dialog that shows one of nine images at random, plus a countdown label.
 * Building it starts a CountDownTimer and reports a display event through PromoStats. Tapping the
 * image or button reports a click and opens the game through PromoApi, while tapping the label
 * reports action type 1. Every tap, and the timer finishing, calls PromoCallback.onPromoClosed and
 * closes the dialog. The back key is swallowed, so only taps or the timer close it.
 */
package app.promo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldedor.sdk.open.GameInfo;
import com.taldedor.sdk.open.PromoApi;
import com.youqu.xinghun1.R;

import app.core.PromoStats;
import app.model.GameInfo2;

import java.util.Random;

public class PromoDialog extends Dialog {

    public interface PromoCallback {
        void onPromoClosed();
    }

    public Activity activity;
    public GameInfo2 promoInfo;
    public PromoCallback callback;
    public ImageView promoButton, promoImage;
    public TextView promoText;
    public PromoCountdown countdown;

    // 图片资源简化为数组
    public int[] promoImages = {
            R.drawable.tc01, R.drawable.tc02, R.drawable.tc03,
            R.drawable.tc04, R.drawable.tc05, R.drawable.tc06,
            R.drawable.tc07, R.drawable.tc08, R.drawable.tc09
    };
    /**
     * This index into promoImages is set by pickRandomImage before bindViews reads it.
     */
    public int imageIndex;

    public PromoDialog(Activity context, GameInfo2 gameInfo, int waitTime, PromoCallback callback) {
        super(context, getResId(context, "FullScreenDialogTheme", "style"));
        setContentView(R.layout.dialog_promo);

        // 初始化属性
        this.callback = callback;
        this.activity = context;
        this.promoInfo = gameInfo;

        // Must run before bindViews, which uses imageIndex to pick the image.
        pickRandomImage();

        // 初始化 UI 组件
        bindViews();

        // 启动倒计时
        startCountdown(waitTime);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling the timer here stops onTick and onFinish once the dialog is closed, so the
        // timer does not raise onPromoClosed a second time.
        if (countdown != null) countdown.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the dialog from being cancelled; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键直接返回 true,不进行操作
            return true;
        }
        // 如果是其他按键，正常传递
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        super.show();
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // 设置全屏
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);
    }

    public final void pickRandomImage() {
        int imageCount = promoImages.length;
        // nextInt(9) yields 0 to 8, one valid index for each drawable.
        imageIndex = new Random().nextInt(imageCount);
    }

    public final void bindViews() {
        promoImage = findViewById(R.id.bw_image_promo);
        promoText = findViewById(R.id.bw_promo_text);

        // 设置随机图片
        promoImage.setImageResource(promoImages[imageIndex]);

        // 绑定按钮
        promoButton = findViewById(R.id.bw_promo_but);

        // 绑定点击事件
        promoImage.setOnClickListener(clickListener);
        promoText.setOnClickListener(clickListener);
        promoButton.setOnClickListener(clickListener);
    }

    // 统一的点击事件监听
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button and the image behave the same: action type 0 is reported, then the game
            // opens, but only while the activity is not destroyed. getGameId is parsed as an int,
            // so a non-numeric id throws NumberFormatException here.
            if (v == promoButton) {
                if (!activity.isDestroyed()) {
                    PromoStats.uploadClickRecord(activity, 6,0,0,Integer.parseInt(promoInfo.getGameId()));
                    GameInfo info = new GameInfo(promoInfo.getGameId(), promoInfo.getGameId());
                    PromoApi.openGame(activity, info, 0);
                    if (callback != null) callback.onPromoClosed();
                }
            } else if (v == promoImage) {
                if (!activity.isDestroyed()) {
                    PromoStats.uploadClickRecord(activity, 6,0,0,Integer.parseInt(promoInfo.getGameId()));
                    GameInfo info = new GameInfo(promoInfo.getGameId(), promoInfo.getGameId());
                    PromoApi.openGame(activity, info, 0);
                    if (callback != null) callback.onPromoClosed();
                }
            } else if (v == promoText) {
                // A label tap reports action type 1 and closes the dialog without opening
                // anything, and it does not check whether the activity is destroyed.
                PromoStats.uploadClickRecord(activity, 6,0,1,Integer.parseInt(promoInfo.getGameId()));
                if (callback != null) callback.onPromoClosed();
            }
            // This runs for every tapped view, after that view's callback.
            dismissIfShowing(activity);
        }
    };

    // 初始化倒计时
    public final void startCountdown(int waitTime) {
        // One extra second is added to the wait. With waitTime 5, the timer runs 6000 ms, ticking
        // every 1000 ms.
        countdown = new PromoCountdown((waitTime + 1) * 1000, 1000);
        countdown.start();
        // The type 2 report is sent when the dialog is constructed, not when it is shown.
        PromoStats.uploadClickRecord(activity, 6,0,2,Integer.parseInt(promoInfo.getGameId()));
    }

    public static int getResId(Context context, String resName, String resType) {
        return context.getResources().getIdentifier(resName, resType, context.getPackageName());
    }

    // 倒计时内部类
    public class PromoCountdown extends CountDownTimer {
        public PromoCountdown(long millisInFuture, long intervalMillis) {
            super(millisInFuture, intervalMillis);
        }

        @Override
        public void onFinish() {
            // When time runs out, the callback fires before the dialog closes, the same order the
            // taps use.
            if (callback != null)  callback.onPromoClosed();
            dismissIfShowing(activity);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 4999 ms shows as 4.
            promoText.setText(" " + millisUntilFinished / 1000 + " s |  X ");
        }
    }
    public void dismissIfShowing(Activity activity){
        try{
            // Nothing is dismissed while the owning activity is finishing, and any exception from
            // dismiss is caught and logged.
            if (!activity.isFinishing()) {
                if (isShowing()) {

                    dismiss();
                }
            }

        }catch (Exception e){
            Log.d("px","頁面已經消費");
        }
    }
}
