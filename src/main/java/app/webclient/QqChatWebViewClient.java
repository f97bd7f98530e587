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
    public void onReceivedError(WebView webView, WebResourceRequest q, WebResourceError p) {
        super.onReceivedError(webView, q, p);
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        if(s.startsWith("mqqwpa://im/chat")){
            try {
                openQqChat();
            }catch (Exception e){
                Toast.makeText(context, "请安装QQ", Toast.LENGTH_SHORT).show();
            }
            return true;
        }else {
            return super.shouldOverrideUrlLoading(webView, s);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest q) {
        return WebResponseMapper.convert(CacheManager.getInstance().intercept(WebRequestMapper.convert(q)));
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
        return WebResponseMapper.convert(CacheManager.getInstance().intercept(s));
    }

    public final void openQqChat(){
        String qqUrl="mqqwpa://im/chat?sigt=SIGT_PLACEHOLDER&chat_type=crm&uin=100000001&version=1&src_type=web&web_src=1&wpaType=1&assignId=405&QidianKfUin=100000002&shouldReturnToRoot=NO&env=1";
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
        } catch (Exception e) {
            Toast.makeText(context, "请安装QQ", Toast.LENGTH_SHORT).show();
        }
    }

}
