/*
 * Walks the account pages through the Root activity set up by AppTestBase: login, the user centre,
 * orders, favourites and the cart. Field checks appear as dialogs, server rejections as toasts,
 * and success as page changes and stored user records read back with record. Steps backed by the
 * server are awaited with waitFor before asserting.
 */
package obvonor.obvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A6 login, A7 user centre, A8 orders, A9 favourites and cart. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    @Test
    public void loginChecksItsFieldsAndTheServerThenStoresTheUser() {
        Root root = mallWithCity();
        root.pgMainNav.nav5.performClick();
        Login login = root.pgLogin;
        // Validation order: an empty name is reported first, then an empty password, each before
        // any request is sent.
        login.btn_login.performClick();
        assertEquals("请输入用户名", dialogText());
        login.input_name.setText("10001");
        login.btn_login.performClick();
        assertEquals("请输入密码", dialogText());
        login.input_pwd.setText("abc 999");
        // A wrong password leaves nowPg on the login page and shows the rejection toast.
        login.btn_login.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户名或密码错误！", ShadowToast.getTextOfLatestToast());
        assertEquals(login, root.nowPg);

        login.input_pwd.setText("123456");
        login.btn_login.performClick();
        waitFor(() -> root.nowPg == root.pgMyObvonor);
        assertEquals("10001", record(root, "user_name"));
        assertEquals("张三", record(root, "user_nickname"));
        assertEquals("1", record(root, "user_status"));
        assertEquals("the password is not stored", "", record(root, "user_pwd"));
        assertEquals("10001", root.myapp.getUserName());

        // Register and forgot each start an activity carrying the full page URL in the surl extra.
        root.toPage(login);
        login.btn_register.performClick();
        assertEquals(base + "/register.aspx", shadowOf(root).getNextStartedActivity().getStringExtra("surl"));
        login.btn_forgot.performClick();
        assertEquals(base + "/forgotPwd.aspx", shadowOf(root).getNextStartedActivity().getStringExtra("surl"));

        // startWith opens Root with a login extra; logging in there finishes the activity and sets
        // the reload value instead of moving to the user centre.
        Root opened = startWith("login", "login");
        opened.pgLogin.input_name.setText("10001");
        opened.pgLogin.input_pwd.setText("123456");
        opened.pgLogin.btn_login.performClick();
        waitFor(opened::isFinishing);
        assertEquals("1", record(opened, "user_status"));
        assertEquals("刷新", opened.myapp.getReload());
    }

    /** The label under a user centre shortcut: the row below holds one label per shortcut. */
    static String label(ImageView shortcut) {
        // Finds the shortcut's row, the next child of the page after that row, and the label at
        // the same index there, so moving the label row breaks this lookup.
        ViewGroup row = (ViewGroup) shortcut.getParent();
        ViewGroup page = (ViewGroup) row.getParent();
        ViewGroup labels = (ViewGroup) page.getChildAt(page.indexOfChild(row) + 1);
        return ((TextView) labels.getChildAt(row.indexOfChild(shortcut))).getText().toString();
    }

    @Test
    public void theUserCentreShowsTheMemberChangesCityAndLogsOut() {
        Root root = loggedIn();
        ObvonorMall mall = root.pgObvonorMall;
        // finishPage completes the mall web view's load so the mall builds its city-dependent
        // content.
        MallTest.finishPage(mall.imgWebView);
        MyObvonor my = root.pgMyObvonor;
        assertEquals("张三", my.tv_username.getText().toString());
        assertEquals("金卡会员", my.tv_usertype.getText().toString());
        assertEquals("广州", my.tv_city.getText().toString());

        // Tapping the city opens the drop-down, and child 2 of its list picks the city with id 2,
        // which is stored both in the user record and in myapp.
        my.tv_city.performClick();
        my.myDDL.liMain.getChildAt(2).performClick();
        assertEquals("深圳", my.tv_city.getText().toString());
        assertEquals("2", record(root, "user_cityid"));
        assertEquals("2", root.myapp.getCityID());
        // Back on the mall, the web view URL carries cityid=2 and the sections are rebuilt for
        // that city rather than appended: five children with the web view last, one image, one
        // icon grid and one dot row.
        root.pgMainNav.nav2.performClick();
        MallTest.finishPage(mall.imgWebView);
        assertTrue(mall.webView.getUrl().startsWith(base + "/home_pro.aspx?cityid=2&"));
        assertEquals("the new city's two pages", mall.webView, mall.div_main.getChildAt(4));
        assertEquals(5, mall.div_main.getChildCount());
        assertEquals(1, mall.div_img.getChildCount());
        assertEquals("one icon grid with its dots", 1, mall.div_pic.getChildCount());
        assertEquals(1, mall.div_dots.getChildCount());
        root.pgMainNav.nav5.performClick();

        assertEquals("收货地址", label(my.my_3));
        assertEquals("积分查询", label(my.my_4));
        my.my_4.performClick();
        assertEquals(root.pgPointSearch, root.nowPg);
        settle();
        root.toPage(my);
        my.my_3.performClick();
        assertEquals(base + "/address_list2.aspx", shadowOf(root).getNextStartedActivity().getStringExtra("surl"));

        // Logout asks for confirmation; after OK the status is -1 and the user centre tab keeps
        // leading to login.
        my.btn_logout.performClick();
        assertEquals("您确定要退出吗？", dialogText());
        pressOk();
        assertEquals("-1", record(root, "user_status"));
        assertEquals(root.pgLogin, root.nowPg);
        root.pgMainNav.nav1.performClick();
        root.pgMainNav.nav5.performClick();
        assertEquals(root.pgLogin, root.nowPg);
        // An empty name raises a dialog here so its positive button label can be checked.
        root.pgLogin.input_name.setText("");
        root.pgLogin.btn_login.performClick();
        assertEquals("确定", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // While logged out, the order icon on the mall starts an activity with the login extra
        // instead of opening the page.
        MallTest.icon(mall, "pgmyorder").performClick();
        assertEquals("login", shadowOf(root).getNextStartedActivity().getStringExtra("login"));

        // Logging in again must leave two entries in the city list, not a repeated set.
        logIn(root);
        assertEquals("the city list once after a second login", 2, my.myDDL.AL_text.size());
    }

    @Test
    public void ordersShowTheServersStatusTabsAndEachTabsPage() {
        Root root = loggedIn();
        // Order tabs come from the server, so the test waits for four; each tab loads myOrder.aspx
        // with the user and a status number, 1 for the first tab and 4 for the fourth.
        root.pgMyObvonor.my_1.performClick();
        MyOrder order = root.pgMyOrder;
        waitFor(() -> order.div_nav.getChildCount() == 4);
        assertEquals("待付款", ((TextView) order.arrNav.get(0).getChildAt(0)).getText().toString());
        WebView page = (WebView) order.div_webview.getChildAt(0);
        assertTrue(page.getUrl().startsWith(base + "/myOrder.aspx?user=10001&status=1&"));
        order.arrNav.get(3).performClick();
        page = (WebView) order.div_webview.getChildAt(0);
        assertTrue(page.getUrl().startsWith(base + "/myOrder.aspx?user=10001&status=4&"));
        order.btn_back.performClick();
        assertEquals(root.pgMyObvonor, root.nowPg);
    }

    @Test
    public void favouritesAndCartShowTheUsersPages() {
        Root root = loggedIn();
        root.pgMyObvonor.my_2.performClick();
        // The favourites page loads myCollect.aspx for the logged-in user.
        assertTrue(((WebView) root.pgMyCollect.view.findViewById(R.id.myWebView)).getUrl().startsWith(base + "/myCollect.aspx?user=10001&"));
        root.pgMyCollect.btn_back.performClick();
        assertEquals(root.pgMyObvonor, root.nowPg);

        root.pgMainNav.nav4.performClick();
        ShoppingCart cart = root.pgShoppingCart;
        WebView web = (WebView) cart.view.findViewById(R.id.myWebView);
        String first = web.getUrl();
        assertTrue(first.startsWith(base + "/shopping_cart.aspx?user=10001&"));
        // Refresh reloads the cart with a URL that keeps the same user prefix but differs after
        // it.
        cart.div_refresh.performClick();
        assertTrue(web.getUrl().startsWith(base + "/shopping_cart.aspx?user=10001&"));
        assertNotEquals(first, web.getUrl());
    }
}
