/*
 * Watches page navigations in a WebView and hands three kinds of link to a UrlCallback instead of
 * loading them. Chat links go out as type 1 with their inner url parameter, checkout links as type
 * 2 with a trade number pulled out of them, and group links as type 3 with their prefix stripped.
 * Every other link falls through to the default WebViewClient handling. The context argument is
 * not kept.
 */
package app.sdk.core;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PayWebViewClient extends WebViewClient {

    public UrlCallback callback;

    public PayWebViewClient(UrlCallback callback, Context context) {
        this.callback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("mqqwpa://im/chat")) {
            try {
                Uri uri = Uri.parse(url);
                // getQueryParameter returns the decoded value, or null when the parameter is
                // absent.
                String decodedUrl = uri.getQueryParameter("url");
                callback.onResult(decodedUrl, 1, "");
                return true;
            } catch (Exception e) {
                // On a parse failure the link is not consumed, and the checks below still run on
                // it.
                Log.d("demo", "链接异常");
            }
        }

        String txnID = "";
        if (url.contains("wx_checkout")) {
            // Splitting on & gives name=value pieces; if several pieces mention out_trade_no, the
            // last one wins.
            String[] args = url.split("&");
            int l = args.length;
            if (url.contains("pay_type=2")) {
                for (int i = 0; i < l; i++) {
                    if (args[i].contains("out_trade_no")) {
                        txnID = args[i];
                    }
                }
                // Example: a link ending in "&out_trade_no=A12&pay_type=2" has the piece
                // "out_trade_no=A12", which leaves "A12". If no piece matches, the ID stays empty
                // and the callback still fires.
                txnID = txnID.replace("out_trade_no=", "");
            } else if (url.contains("pay_type=3")) {
                for (int i = 0; i < l; i++) {
                    if (args[i].contains("out_trade_no")) {
                        txnID = args[i];
                    }
                }
                // Here the trade number may follow the path's question mark directly, so its piece
                // carries the whole address in front of it, and that address is stripped for the
                // two known hosts. Pieces from any other host are passed on unchanged.
                if (txnID.contains("shop-one.example")) {
                    txnID = txnID.replace("https://pay.shop-one.example/pay/wx_checkout?out_trade_no=", "");
                } else if (txnID.contains("pay.shop-two.example")) {
                    txnID = txnID.replace("https://pay.shop-two.example/pay/wx_checkout?out_trade_no=", "");
                }

            }
            // Returning true stops the WebView from loading the checkout page itself; the callback
            // gets the full url.
            callback.onResult(url, 2, txnID);
            return true;
        }

        if (url.startsWith("demoapp://qqgroup/")) {
            url = url.replace("demoapp://qqgroup/", "");

            callback.onResult(url, 3, "");
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }
}
