/*
 * Exercises MyWebView, MyWebViewNoHead and the JavaScriptinterface bridge they install. The
 * screens are built with the page address in the surl extra; no page script runs, so the tests
 * call the chrome client, web view client and bridge methods directly. They then read the started
 * intents, dialogs and toasts, and the myapp values (str, index, status, reload) through which
 * screens pass results to one another on pause and resume.
 */
package obvonor.obvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A15 web page screen, A16 the screen without a header, A18 the page bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebTest extends AppTestBase {

    /**
     * Set by the receiver of the JsResult made in jsResult; null means that result has not
     * completed yet.
     */
    static String answer;

    static JsResult jsResult() {
        answer = null;
        // The receiver runs when the result completes; it only marks completion, and wasCancelled
        // tells a cancel from a confirm.
        return new JsResult(result -> answer = "confirm");
    }

    static ActivityController<MyWebView> open(String surl) {
        return Robolectric.buildActivity(MyWebView.class, new Intent().putExtra("surl", surl)).setup();
    }

    static WebView web(Activity activity) {
        return (WebView) activity.findViewById(R.id.myWebView);
    }

    @Test
    public void theWebScreenShowsTitleDialogsAndKeepsItsReturnRules() {
        loggedIn();
        // Logged in as 10001 with city 1, the screen appends the user, the city and a ram
        // parameter to the address.
        ActivityController<MyWebView> controller = open(base + "/address_list2.aspx");
        MyWebView screen = controller.get();
        WebView web = web(screen);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(base + "/address_list2.aspx?user=10001&cityid=1&ram="));
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        chrome.onReceivedTitle(web, "收货地址");
        assertEquals("收货地址", screen.tv_title.getText().toString());

        // onJsAlert returns true because the screen shows its own dialog, whose OK press completes
        // the JsResult.
        assertTrue(chrome.onJsAlert(web, "", "已保存", jsResult()));
        assertEquals("已保存", dialogText());
        pressOk();
        assertEquals("confirm", answer);
        JsResult confirm = jsResult();
        chrome.onJsConfirm(web, "", "确定删除吗？", confirm);
        assertEquals("确定删除吗？", dialogText());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(confirm).wasCancelled());

        // An index of 1 on resume makes the page reload once and resets the index to 0.
        screen.myapp.setIndex(1);
        int reloads = shadowOf(web).getReloadInvocations();
        controller.pause().resume();
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
        assertEquals(0, screen.myapp.getIndex());
        // A str of "5" on resume closes the screen.
        screen.myapp.setStr("5");
        controller.pause().resume();
        assertTrue(screen.isFinishing());

        ActivityController<MyWebView> order = open(base + "/myOrder.aspx?status=4");
        WebView orderWeb = web(order.get());
        shadowOf(orderWeb).getWebChromeClient().onReceivedTitle(orderWeb, "已取消");
        // On the order page a str of "7" on resume reloads with addid=7 appended and clears str;
        // back then sets status to "0" and closes.
        order.get().myapp.setStr("7");
        order.pause().resume();
        assertTrue(shadowOf(orderWeb).getLastLoadedUrl().endsWith("&addid=7"));
        assertEquals("", order.get().myapp.getStr());
        order.get().btn_back.performClick();
        assertEquals("0", order.get().myapp.getStatus());
        assertTrue(order.get().isFinishing());

        ActivityController<MyWebView> cart = open(base + "/shopping_cart.aspx");
        WebView cartWeb = web(cart.get());
        // The cart title sets the reload value to 刷新, and a resume then reloads the page.
        shadowOf(cartWeb).getWebChromeClient().onReceivedTitle(cartWeb, "购物车");
        assertEquals("刷新", cart.get().myapp.getReload());
        reloads = shadowOf(cartWeb).getReloadInvocations();
        cart.pause().resume();
        assertEquals(reloads + 1, shadowOf(cartWeb).getReloadInvocations());
    }

    @Test
    public void theScreenWithoutHeaderLoadsThePageUnderTheServerSetting() {
        // The relative address is put under the server address; after a finish the progress dialog
        // is closed and toLoadImg('0') is called on the page.
        Intent intent = new Intent().putExtra("surl", "myOrder.aspx?user=10001&status=1");
        MyWebViewNoHead screen = Robolectric.buildActivity(MyWebViewNoHead.class, intent).setup().get();
        WebView web = web(screen);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(base + "/myOrder.aspx?user=10001&status=1&ram="));
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        assertFalse(screen.pd.isShowing());
        assertEquals("javascript:toLoadImg('0')", shadowOf(web).getLastLoadedUrl());
    }

    static JavaScriptinterface bridge(MyWebView screen) {
        return (JavaScriptinterface) shadowOf(web(screen)).getJavascriptInterface("android");
    }

    /**
     * Each call takes one started intent from the queue and fails unless it targets the given
     * class.
     */
    static Intent started(Activity activity, Class<?> target) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theBridgeOpensScreensAndPassesValues() {
        firstStart();
        MyWebView screen = open(base + "/home_pro.aspx").get();
        JavaScriptinterface android = bridge(screen);
        android.openPage("http://x/a");
        assertEquals("http://x/a", started(screen, MyWebView.class).getStringExtra("surl"));
        android.openPageNoHead("b.aspx?id=1");
        assertEquals("b.aspx?id=1", started(screen, MyWebViewNoHead.class).getStringExtra("surl"));
        android.changePage("http://x/c");
        assertEquals("http://x/c", started(screen, MyWebView.class).getStringExtra("surl"));
        android.openAddress("3");
        assertEquals("3", started(screen, AddAddress.class).getStringExtra("surl"));
        // The bridge starts Root with the login extra.
        android.openLogin();
        assertEquals("login", started(screen, Root.class).getStringExtra("login"));
        android.showToast("已加入购物车");
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // closePage stores its value in str for the screen below and finishes this one.
        android.closePage("9");
        assertEquals("9", screen.myapp.getStr());
        assertTrue(screen.isFinishing());

        screen = open(base + "/home_pro.aspx").get();
        // closeLogin starts a web screen carrying the value as str and finishes this one.
        bridge(screen).closeLogin("v", "http://x/d");
        Intent next = started(screen, MyWebView.class);
        assertEquals("v", next.getStringExtra("str"));
        assertTrue(screen.isFinishing());

        screen = open(base + "/home_pro.aspx").get();
        // With a second value of "0", openOrder only sets status and finishes this screen.
        bridge(screen).openOrder("2", "0");
        assertEquals("2", screen.myapp.getStatus());
        assertTrue(screen.isFinishing());

        // With "2" the screen opened before this one is finished too; with "1" it also starts Root
        // on the order page.
        MyWebView first = open(base + "/home_pro.aspx").get();
        screen = open(base + "/home_pro.aspx").get();
        bridge(screen).openOrder("3", "2");
        assertEquals("3", screen.myapp.getStatus());
        assertTrue(first.isFinishing());

        first = open(base + "/home_pro.aspx").get();
        screen = open(base + "/home_pro.aspx").get();
        bridge(screen).openOrder("1", "1");
        assertEquals("1", started(screen, Root.class).getStringExtra("order"));
        assertTrue(first.isFinishing());

        screen = open(base + "/home_pro.aspx").get();
        // The no-argument showToast starts Root and finishes the screen, as it moved the first
        // start on to the mall.
        bridge(screen).showToast();
        started(screen, Root.class);
        assertTrue(screen.isFinishing());
    }
}
