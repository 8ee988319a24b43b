/*
 * Tests the store's payment bridges. Alipay and WeChat answers are turned into result codes for
 * the engine, which the tests read from EngineNative log lines. PFPay and the BluePay web page
 * answer from the game activity, and the page keeps a shown flag while it is open. Test hooks on
 * PayTask and WXAPIFactory set the payment answer, and each finally block restores its default so
 * that later tests are not affected.
 */
package com.minelor.store;

import static com.minelor.AppHost.awaitLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.minelor.AppHost;
import com.minelor.project.CustomGameActivity;
import com.minelor.store.billing.alipay.AlipayIabService;
import com.minelor.store.billing.bluepay.WebViewActivity;
import com.minelor.store.billing.wechat.WechatIabService;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    @Test
    public void alipayReportsEachAnswerToTheEngine() throws Exception {
        AppHost.startGame();
        String order = "{\"subject\":\"gems\",\"signed_data\":\"order=1\"}";
        try {
            // The first purchase runs before any status is set and reports 10 together with the
            // request id and the order subject.
            assertTrue(AlipayIabService.purchase("r1", order));
            awaitLog("EngineNative", "AlipayIabService.handlePurchaseResult 10 r1 gems");
            // Status 9000 and 8000 both count as success (0), and 4000 reports -1.
            String[][] answers = {{"9000", "0"}, {"8000", "0"}, {"4000", "-1"}};
            for (String[] answer : answers) {
                PayTask.setResultStatusForTest(answer[0]);
                assertTrue(AlipayIabService.purchase("r" + answer[0], order));
                awaitLog("EngineNative", "AlipayIabService.handlePurchaseResult " + answer[1] + " r" + answer[0] + " gems");
            }
        } finally {
            PayTask.setResultStatusForTest("6001");
        }

        ShadowLog.clear();
        // An order without signed_data is refused before PayTask is ever called.
        assertFalse(AlipayIabService.purchase("r2", "{\"subject\":\"gems\"}"));
        assertTrue(ShadowLog.getLogsForTag("PayTask").isEmpty());
    }

    @Test
    public void wechatReportsEachAnswerToTheEngine() throws Exception {
        CustomGameActivity game = AppHost.startGame().get();
        // ERR_OK maps to 0 and -1 stays -1; the engine line carries the request id and then the
        // prepay id.
        int[][] answers = {{BaseResp.ErrCode.ERR_OK, 0}, {-1, -1}};
        try {
            for (int[] answer : answers) {
                WXAPIFactory.setPayErrCodeForTest(answer[0]);
                WechatIabService.handleNewIntent(game, new Intent().putExtra(IWXAPI.EXTRA_PREPAY_ID, "p" + answer[0])
                        .putExtra(IWXAPI.EXTRA_EXT_DATA, "r" + answer[0]));
                awaitLog("EngineNative", "WechatIabService.handlePurchaseResult " + answer[1] + " r" + answer[0] + " p" + answer[0]);
            }
        } finally {
            WXAPIFactory.setPayErrCodeForTest(BaseResp.ErrCode.ERR_USER_CANCEL);
        }
    }

    @Test
    public void pfPayAnswersFromTheGameActivity() throws Exception {
        // Reflection clears the static activity so that the defaults used with no activity can be
        // checked: an empty app dir and an empty country code.
        Field mainActivity = PFPay.class.getDeclaredField("mainActivity");
        mainActivity.setAccessible(true);
        mainActivity.set(null, null);
        assertEquals("", PFPay.getAppDir());
        assertEquals("", WebViewActivity.WebViewCurrentCountryCode());

        CustomGameActivity game = AppHost.startGame().get();

        assertEquals(game.getFilesDir().getAbsolutePath(), PFPay.getAppDir());
        // String resources are looked up by name in the app's resources.
        assertEquals("YOUR_WX_APP_ID", PFPay.getStringResourceOfApp("WXAppID"));
        assertEquals("US", WebViewActivity.WebViewCurrentCountryCode());
    }

    @Test
    public void bluePayPageOpensOnceAndHandsSmsLinksOn() {
        CustomGameActivity game = AppHost.startGame().get();
        // Showing the page starts WebViewActivity with the url; a second show while the page is up
        // is refused.
        assertTrue(WebViewActivity.WebViewShowWithUrlString("https://pay.example/order"));
        Intent shown = shadowOf(game).getNextStartedActivity();
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, shown).setup();
        WebView webView = (WebView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);

        assertEquals("https://pay.example/order", shadowOf(webView).getLastLoadedUrl());
        assertTrue(WebViewActivity.WebViewShown());
        assertFalse(WebViewActivity.WebViewShowWithUrlString("https://pay.example/other"));

        // https links load inside the WebView, while sms links are handed to an ACTION_SENDTO
        // activity.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://pay.example/next"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "sms:1234?body=PAY"));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(page.get()).getNextStartedActivity().getAction());
        // Stopping and restarting finishes the page, but it still counts as shown until it is
        // destroyed.
        page.pause().stop().restart();
        assertTrue(page.get().isFinishing());
        assertTrue(WebViewActivity.WebViewShown());
        // WebViewRemove returns true only while a page is shown.
        assertTrue(WebViewActivity.WebViewRemove());

        page.destroy();
        // Destroying the page clears the shown flag.
        assertFalse(WebViewActivity.WebViewShown());
        assertFalse(WebViewActivity.WebViewRemove());
    }
}
