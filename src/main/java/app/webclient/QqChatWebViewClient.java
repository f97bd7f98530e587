package app.webclient;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebViewClient;

import webcache.CacheManager;
import webcache.WebRequestMapper;
import webcache.WebResponseMapper;

public class QqChatWebViewClient extends WebViewClient  {

    public Context context;

    public QqChatWebViewClient(Context context){
        this.context = context;
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(webView, request, error);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true tells the WebView the app has taken the link, so the page never tries to
        // load the custom scheme.
        if(url.startsWith("mqqwpa://im/chat")){
            try {
                openQqChat();
            }catch (Exception e){
                Toast.makeText(context, "请安装QQ", Toast.LENGTH_SHORT).show();
            }
            return true;
        }else {
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        // Both overloads pass the request to CacheManager's shared instance and convert its answer
        // to the SDK's response type. Under the WebViewClient contract, a null result lets the
        // WebView load the resource itself.
        return WebResponseMapper.convert(CacheManager.getInstance().intercept(WebRequestMapper.convert(request)));
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // The URL-only overload passes just the string, so CacheManager gets no method or headers.
        return WebResponseMapper.convert(CacheManager.getInstance().intercept(url));
    }

    public final void openQqChat(){
        // startActivity throws ActivityNotFoundException when no installed app handles this
        // scheme, and the catch turns that into a toast asking the user to install the app.
        String qqUrl="mqqwpa://im/chat?sigt=SIGT_PLACEHOLDER&chat_type=crm&uin=100000001&version=1&src_type=web&web_src=1&wpaType=1&assignId=405&QidianKfUin=100000002&shouldReturnToRoot=NO&env=1";
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
        } catch (Exception e) {
            Toast.makeText(context, "请安装QQ", Toast.LENGTH_SHORT).show();
        }
    }

}
