/*
 * Bottom-sheet dialog with three actions: share to the timeline, share to chat through
 * ShareHelper, and close. show() slides the content panel up from below the screen. dismiss() is
 * overridden to slide the panel back down and only really closes the dialog once that animation
 * ends.
 */
package app.promo.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import app.core.ShareHelper;

public class BottomShareDialog extends Dialog {

    public View contentView;
    public Activity activity;
    public String shareText;
    public int screenHeight;

    public BottomShareDialog(Activity context,String shareText) {
        // setContentView must run before bindButtons, since findViewById finds nothing until the
        // layout is set.
        super(context, getResId(context, "BottomDialog", "style"));

        // 加载并设置你的布局文件
        setContentView(getResId(context, "bottom_share_dialog", "layout"));

        this.activity = context;
        this.shareText = shareText;

        initWindow();
        bindButtons();
    }


    /**
     * 弹窗位于底部、宽度铺满，透明区域点击消失
     */
    public final void initWindow() {
        //设置弹窗在底部
        getWindow().setGravity(Gravity.BOTTOM);
        //宽度铺满
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //点击空白处消失
        setCanceledOnTouchOutside(true);
    }

    /**
     * 初始化按钮监听
     */
    public final void bindButtons() {
        // contentView is the panel the slide animations move; the window itself stays in place.
        contentView = findViewById(getResId(activity,"contentPanel", "id"));
        findViewById(getResId(activity, "but_add", "id")).setOnClickListener(v -> ShareHelper.shareToMomentsWithPermission(activity, shareText));
        findViewById(getResId(activity, "but_chat", "id")).setOnClickListener(v -> ShareHelper.shareTextToWeChat(activity, shareText));
        findViewById(getResId(activity,"but_dismiss","id")).setOnClickListener(v -> dismiss());
    }

    @Override
    public void show() {
        super.show();
        // slideIn also records screenHeight, which slideOut later uses as its end point. Before
        // the first show, screenHeight is 0.
        slideIn(500);
    }

    public static int getResId(Context context, String resName, String resType) {
        return context.getResources().getIdentifier(resName, resType, context.getPackageName());
    }
    // 滑动消失
    public final void slideOut(int animTime) {
        // 滑动退出时间
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "translationY", 0, screenHeight).setDuration(animTime);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The real dismiss happens only after the slide finishes. Cancelling is then
                // allowed again for the next show.
                superDismiss();
                setCancelable(true);

            }
        });
        animator.start();
    }
    // 调用父类的 dismiss
    private void superDismiss() {
        super.dismiss();
    }
    // 滑动出现
    public final void slideIn(int animTime) {
        Resources resources = activity.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // The panel starts a full screen height below its resting place, e.g. 1920 px on a 1920 px
        // tall display, and moves to 0 over animTime ms.
        screenHeight = dm.heightPixels;
        // 滑动展示的时间
        ObjectAnimator.ofFloat(contentView, "translationY", screenHeight, 0).setDuration(animTime).start();
    }

    @Override
    public void dismiss() {
        // Cancelling is disabled while the panel slides out, so a back press or outside tap can't
        // start a second slide.
        slideOut(500);
        setCancelable(false);
    }
}
