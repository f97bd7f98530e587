package app.webclient;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;

import d.b_2;

import e.c.h_2;
import e.g.b.a.a.d.p;
import e.g.b.a.a.d.q;
import e.g.b.a.a.d.r;
import e.g.b.b.y;

public class QqChatWebViewClient extends y  {

    public Context context;

    public QqChatWebViewClient(Context context){
        this.context = context;
    }

    @Override
    public void a(WebView webView, q q, p p) {
        super.a(webView, q, p);
    }

    @Override
    public void c(WebView webView, String s) {
        super.c(webView, s);
    }

    @Override
    public boolean e(WebView webView, String s) {
        if(s.startsWith("mqqwpa://im/chat")){
            try {
                openQqChat();
            }catch (Exception e){
                Toast.makeText(context, "请安装QQ", Toast.LENGTH_SHORT).show();
            }
            return true;
        }else {
            return super.e(webView, s);
        }
    }

    @Override
    public void a(WebView webView, String s, Bitmap bitmap) {
        super.a(webView, s, bitmap);
    }

    @Override
    public r a(WebView webView, q q) {
        return b_2.a(h_2.a().a(d.a_2.a(q)));
    }

    @Override
    public r d(WebView webView, String s) {
        return b_2.a(h_2.a().a(s));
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
