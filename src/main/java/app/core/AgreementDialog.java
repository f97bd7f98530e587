/*
 * Shows a user-agreement dialog that renders a bundled HTML page in a WebView and records whether
 * the user accepts. Links tapped in the page open inside the same WebView and reveal a close
 * button. That button, or the first back-key press, steps back through the WebView history and
 * hides the button again. Agreeing saves a flag in shared preferences and then notifies the
 * AgreementListener, while refusing ends the process. show() sizes the window against the display,
 * so the Context passed in must be an Activity.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import app.promo.util.DeviceUtils;

public class AgreementDialog extends Dialog {
    public Context context;
    public WebView webView;
    public  ImageView closeButton ;

    public AgreementDialog(Context context, final AgreementListener listener) {
        // The theme, layout and view ids are all looked up by name at runtime. getIdentifier
        // returns 0 for a name it can't find, so a renamed resource makes the findViewById calls
        // below return nothing.
        super(context, context.getResources().getIdentifier("PYWTheme_Widget_Dialog", "style", context.getPackageName()));
        this.context = context;

        // 设置视图
        setContentView(context.getResources().getIdentifier("dialog_commit", "layout", context.getPackageName()));

        // 绑定 WebView
        webView = findViewById(context.getResources().getIdentifier("web", "id", context.getPackageName()));
         closeButton = findViewById(context.getResources().getIdentifier("re", "id", context.getPackageName()));
        // Goes back one page when history exists, then hides the button in every case, so a tap
        // with no history only hides it.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();  // 返回到协议页
                }
                closeButton.setVisibility(View.GONE);  // 隐藏 关闭按钮
            }
        });
        // 加载本地协议 HTML 文件
        webView.loadUrl("file:///android_asset/p.html");

        // 设置 WebViewClient 捕获链接点击
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 当页面中的链接被点击时，加载这个外部网页


                view.loadUrl(url);  // 加载用户点击的链接

                // Returning true tells the WebView the load was handled here, because the URL was
                // already loaded above. Every link tap makes the close button visible.
                closeButton.setVisibility(View.VISIBLE);  // 显示 关闭按钮

                return true;
            }
        });

        // 设置按钮点击事件
        findViewById(context.getResources().getIdentifier("dialog_sure", "id", context.getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is queued with apply() before dismiss and the callback, so the listener
                // runs after acceptance is recorded under the matching preferences file name and
                // key.
                SharedPreferences preferences = context.getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("userAgreementResult", true);
                editor.apply();
                dismiss();
                listener.onAgree();  // 回调通知用户同意
            }
        });

        findViewById(context.getResources().getIdentifier("dialog_refuse", "id", context.getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                System.exit(0);  // 拒绝协议时退出应用
            }
        });

        // 捕获 真机返回键按下事件
        this.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 检查是否是按下了真机返回键
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // Only the first event of a back press is handled, and held-key repeats
                        // fall through to return false. The first press is always consumed, so
                        // back never cancels the dialog, even when there is no page to go back to.
                        if (event.getRepeatCount() == 0) {
                            // 捕获返回键事件
                            if (webView.canGoBack()) {
                                webView.goBack();  // 返回到协议页
                                closeButton.setVisibility(View.GONE);  // 隐藏 关闭按钮
                            }
                            return true;  // 返回 true 表示我们已经处理了事件
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // 点击对话框外部不可取消
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();

        // This runs after super.show() so the window already exists. The cast throws
        // ClassCastException if the dialog was built with a Context that is not an Activity.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(params);

        // setLayout overrides the MATCH_PARENT size set just above, and the integer division runs
        // first. For example, a 1080x1920 portrait display gives 1080/4*3 = 810 wide and 1920/5*3
        // = 1152 high. Landscape uses 3/5 of the width and 3/4 of the height.
        if (DeviceUtils.isLandscape(context)) {
            getWindow().setLayout(d.getWidth() / 5 * 3, d.getHeight() / 4 * 3);
        } else {
            getWindow().setLayout(d.getWidth() / 4 * 3, d.getHeight() / 5 * 3);
        }
    }

    public interface AgreementListener {
        void onAgree();  // 用户同意协议的回调
    }
}
