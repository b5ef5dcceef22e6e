/*
 * Checks the start sequence against the local server: the record and intro page of a first start,
 * the bridge call that moves on to the mall, the update alert for a newer server version, the
 * extras that open a page directly, and the retry after a failed connection. Each test builds Root
 * itself and waits on a field the config answer sets.
 */
package obvonor.obvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** A1 start and A2 network failure. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void firstRunShowsTheIntroThenTheMallOpens() {
        Root root = firstStart();
        // A first start stores a device id and sets user_first to "1"; moving on to the mall
        // clears it to "", and later starts then skip the intro web view.
        assertFalse(record(root, "user_did").isEmpty());
        assertEquals("1", record(root, "user_first"));
        assertTrue(root.webView.getUrl().startsWith(base + "/loading.htm"));
        assertFalse("a page with the bridge reads no local files", root.webView.getSettings().getAllowFileAccess());
        assertEquals(7, root.myapp.getArrIcon().size());
        assertEquals(base + "/api.aspx", root.myapp.getPostUrl());

        root.createLoading();
        assertEquals(View.GONE, root.div_first.getVisibility());
        // createLoading builds the intro screen: three pages in the scroll view, with one picture
        // and one dot.
        assertEquals(3, root.scrollView.MainLayout.getChildCount());
        assertEquals(1, root.div_pic.getChildCount());
        assertEquals(1, root.div_dots.getChildCount());

        JavaScriptinterface bridge = (JavaScriptinterface) shadowOf(root.webView).getJavascriptInterface("android");
        // The bridge call starts a new Root and finishes this one; the started intent is then
        // given to a new activity as the system would.
        bridge.showToast();
        Intent next = shadowOf(root).getNextStartedActivity();
        assertTrue(root.isFinishing());
        Root mall = Robolectric.buildActivity(Root.class, next).setup().get();
        assertEquals(mall.pgObvonorMall, mall.nowPg);
        assertEquals("", record(mall, "user_first"));

        Root later = Robolectric.buildActivity(Root.class, new Intent()).setup().get();
        waitFor(() -> later.nowPg != null);
        assertEquals(later.pgObvonorMall, later.nowPg);
        assertNull(later.webView);
    }

    @Test
    public void aNewerServerVersionShowsTheUpdateAlert() {
        // With a newer version the alert is shown instead of the intro, so webView stays null; OK
        // starts a view intent for the download address.
        shop.setVersion("V2.0", "http://127.0.0.1/update/new.apk");
        Root root = Robolectric.buildActivity(Root.class, new Intent()).setup().get();
        waitFor(() -> root.newVersion != null);
        assertEquals("您的程序有最新版本，请前往下载更新！", dialogText());
        pressOk();
        Intent update = shadowOf(root).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("http://127.0.0.1/update/new.apk", update.getDataString());
        assertNull(root.webView);
    }

    @Test
    public void theLoginAndOrderExtrasOpenTheirPages() {
        secondStart();
        Root login = startWith("login", "login");
        assertEquals(login.pgLogin, login.nowPg);
        Root order = startWith("order", "2");
        assertEquals(order.pgMyOrder, order.nowPg);
        assertEquals(2, order.pgMyOrder.tagIndex);
    }

    @Test
    public void aFailedLoadOffersARetryThatLoadsOnceTheServerIsBack() throws Exception {
        // The base address ends in "/app" after the port; the port is taken from it so the new
        // server answers at the same address.
        int port = Integer.parseInt(base.replaceAll(".*:(\\d+)/app", "$1"));
        shop.stop();
        Root root = Robolectric.buildActivity(Root.class, new Intent()).setup().get();
        // Root is built while nothing listens; the failed request shows a dialog whose OK press
        // requests again.
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals("连接超时，请检查网络后重新尝试", dialogText());
        shop = new ShopServer();
        shop.start(port);
        pressOk();
        waitFor(() -> root.webView != null);
        assertTrue(root.webView.getUrl().startsWith(base + "/loading.htm"));
    }
}
