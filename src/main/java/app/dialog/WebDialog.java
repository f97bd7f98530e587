package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class WebDialog extends Dialog {

    public WebView webView;
    public Context context;
    public String url;
    /**
     * True only when the last handled weixin, alipay or startApp link opened an Activity. A failed
     * attempt sets it back to false, and chat links leave it unchanged.
     */
    public boolean redirectedToApp;
    public WebDialogCallback callback;
    public int layoutMode;

    public WebDialog(Context context, String url, int layoutMode, WebDialogCallback callback) {
        super(context, context.getResources().getIdentifier("PYWTheme_Widget_Dialog", "style", context.getPackageName()));
        this.context = context;
        this.url = url;
        this.redirectedToApp = false;
        this.callback = callback;
        this.layoutMode  = layoutMode;
        setContentView(getResourceId("h5","layout"));
        setCanceledOnTouchOutside(false);
        initWebView();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(redirectedToApp){
            // callback must be non-null whenever a redirect can happen, since it is called here
            // without a check.
            callback.onWebDialogDismiss();
        }
    }

    @Override
    public void show() {
        super.show();

        // Needs an Activity context to reach its window manager.
        Display d = ((Activity)context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setGravity(Gravity.CENTER);
        // The MATCH_PARENT size set here is replaced by the setLayout call at the end.
        getWindow().setAttributes(params);
        // Division runs before multiplication, so the fraction is taken of a rounded-down fifth. A
        // 1080x1920 display gives 1152 high and 864 wide by default, and 1536 high and 648 wide
        // with layoutMode 1.
        int h = d.getHeight() / 5 * 3;
        int w = d.getWidth() / 5 * 4;
        if(layoutMode == 1) {
            h = d.getHeight() / 5 * 4;
            w = d.getWidth() / 5 * 3;
        }
        getWindow().setLayout(w, h);
    }

    public final void initWebView() {
        webView = findViewById(getResourceId("pyw_webview","id"));
        findViewById(getResourceId("pyw_back", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        // LOAD_NO_CACHE makes every load go to the network instead of the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Any certificate error stops the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each branch below returns true, which keeps the WebView from loading the link
                // itself whether or not an app was found.
                if (url.startsWith("weixin://")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                        redirectedToApp = true;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        showToast("请检查是否已安装新版微信");
                        redirectedToApp = false;
                    }
                    return true;
                }
                // Chat links do not touch redirectedToApp, so closing after one does not fire the
                // callback.
                if (url.startsWith("mqqwpa://im/chat")) {
                    try {
                        context.startActivity(new Intent(
                                "android.intent.action.VIEW",
                                Uri.parse(url)));
                    } catch (Exception e) {
                        showToast("请安装QQ");
                    }
                    return true;
                }
                if (url.contains("alipays://platformapi") || url.contains("alipay://alipayclient")) {
                    try {
                        Intent intent = new Intent(
                                "android.intent.action.VIEW",
                                Uri.parse(url));
                        context.startActivity(intent);
                        redirectedToApp = true;
                    } catch (Exception e) {
                        showToast("请检查是否已安装新版支付宝");
                        redirectedToApp = false;
                    }
                    return true;
                }
                if (url.contains("platformapi/startApp")) {
                    try {
                        // The link is parsed as a full intent URI. Requiring BROWSABLE and
                        // clearing the component and selector leaves only Activities that accept
                        // browsable links. Failures, including a malformed URI, are silent apart
                        // from clearing the flag.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        context.startActivity(intent);
                        redirectedToApp = true;
                    } catch (Exception e) {
                        redirectedToApp = false;
                    }
                    return true;
                } else {
                    // Other URLs fall back to the default handling, which lets the WebView load
                    // them.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // On API 24 and later, the request's URL goes through the string overload above;
                // earlier versions use the default.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String url = request.getUrl().toString();
                    return shouldOverrideUrlLoading(view, url);
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }
        });
        // Loading starts in the constructor, before show is called.
        webView.loadUrl(url);
    }

    public int getResourceId(String name,String type) {
            // Prints a stack trace for a missing name and still returns 0.
            if (context.getResources().getIdentifier(name, type, context.getPackageName()) == 0) {
                try {
                    throw new Exception("can not find resources id");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return context.getResources().getIdentifier(name, type, context.getPackageName());
        }

    public final void showToast(String text) {
        Toast.makeText(context,text,Toast.LENGTH_SHORT).show();
    }

    public interface WebDialogCallback{
        void onWebDialogDismiss();
    }
}
