/*
 * Resizes an Activity's root content view when the soft keyboard opens or closes. A global layout
 * listener on that view records its starting height once. On every layout after that, it compares
 * the window's visible frame height with the last height seen. When more than a quarter of the
 * root view is covered, the view's layout height is set to the visible height; otherwise it goes
 * back to the recorded normal height.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardAdjuster {
    public View contentView;
    public int lastVisibleHeight;
    public int statusBarHeight;
    // 原始布局参数
    public FrameLayout.LayoutParams contentLayoutParams;
    // 正常状态下的高度
    public int normalHeight;
    // 是否是初始化布局
    public boolean initialLayout = true;

    public KeyboardAdjuster(Activity activity) {
        // The status bar height comes from the platform's own dimen resource.
        int statusBarHeightId = activity.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources()
                .getDimensionPixelSize(statusBarHeightId);
        // Takes the first child of the android.R.id.content frame, which is the view the Activity
        // set as its content. That child must exist, so this must be constructed after
        // setContentView.
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Only the first layout records the height; later layouts leave normalHeight
                // unchanged whether or not the keyboard is open.
                if (initialLayout){
                    normalHeight = contentView.getHeight();
                    initialLayout = false;
                }
                adjustContentHeight();
            }
        });
        // Read after the listener is registered. The listener fires on a later layout pass, and by
        // then this field is set.
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * 调整布局高度
     */
    public final void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();
        // Skips work when the visible height has not changed. This also stops the requestLayout
        // below from setting off repeated resizes.
        if (visibleHeight != lastVisibleHeight){
            int scrollHeight = contentView.getRootView().getHeight();
            // 界面缩短的高度
            int floorHeight = scrollHeight - visibleHeight;
            // 软键盘可见
            if(floorHeight > scrollHeight / 4){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    contentLayoutParams.height = scrollHeight - floorHeight + statusBarHeight;
                }
                else {
                    contentLayoutParams.height = scrollHeight - floorHeight;
                }
            }
            else {
                contentLayoutParams.height = normalHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    /**
     * 获取界面显示区域高度
     */
    public final int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        // Height of the part of the window not covered by system bars or the keyboard.
        return rect.bottom - rect.top;
    }

    /**
     * 让Activity的内容视图随软键盘调整高度
     */
    public static void attach(Activity activity){
        // The anonymous listener registered in the constructor holds this instance, so the result
        // need not be kept.
        new KeyboardAdjuster(activity);
    }
}
