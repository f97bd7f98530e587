/*
 * Feeds PayWebViewClient one URL of each kind it intercepts, plus a plain game page it lets load,
 * and records every callback as type, URL and extra value. The expected list shows the mapping: an
 * mqqwpa link reports type 1 with its decoded url parameter, wx_checkout pages on any host report
 * type 2 with their out_trade_no, a qqgroup link reports type 3 with its path key, and a page that
 * loads normally reports nothing.
 */
package app.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayWebViewClientTest {

    @Test
    public void linkKinds() {
        List<String> results = new ArrayList<>();
        PayWebViewClient client = new PayWebViewClient((url, type, s) -> results.add(type + " " + url + " " + s),
                RuntimeEnvironment.getApplication());
        // The WebView argument is null in every call, so these cases are handled without touching
        // a view.
        assertTrue(client.shouldOverrideUrlLoading(null, "mqqwpa://im/chat?url=https%3A%2F%2Fq.example%2Fk"));
        String wx2 = "https://pay.example/pay/wx_checkout?a=1&out_trade_no=T2&pay_type=2";
        assertTrue(client.shouldOverrideUrlLoading(null, wx2));
        String wx3 = "https://pay.shop-two.example/pay/wx_checkout?out_trade_no=T3&pay_type=3";
        assertTrue(client.shouldOverrideUrlLoading(null, wx3));
        assertTrue(client.shouldOverrideUrlLoading(null, "demoapp://qqgroup/KEY1"));
        assertFalse(client.shouldOverrideUrlLoading(null, "https://apisdk.promo.example/game/12051.html"));
        // The trailing spaces come from the empty extra value: type 1 and type 3 callbacks carry
        // no third value.
        assertEquals("[1 https://q.example/k , 2 " + wx2 + " T2, 2 " + wx3 + " T3, 3 KEY1 ]", results.toString());
    }
}
