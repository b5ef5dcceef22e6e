/*
 * Drives the mall, tab bar, home shortcuts and category pages against the local server and checks
 * the URLs, records, started intents and views they produce. finishPage plays a web page finishing
 * its load, which is what makes the mall build its icon grid, and icon then searches that grid by
 * the page tag each icon carries. The tests start from secondStart or mallWithCity, so the chosen
 * city decides the cityid the page URLs carry.
 */
package obvonor.obvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import my.myXMLDocument;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A3 mall, A4 tab bar, A5 home, A10 categories. */
@RunWith(RobolectricTestRunner.class)
public class MallTest extends AppTestBase {

    /**
     * Robolectric loads no page content, so the web view client's onPageFinished is called
     * directly to run what the app does after a load.
     */
    static void finishPage(WebView webView) {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
    }

    /**
     * The grid is the first view in Al_view, its children are rows, and each icon's tag is its
     * page name; returns null when no icon has that tag, so a missing icon fails at performClick.
     */
    static View icon(ObvonorMall mall, String page) {
        ViewGroup grid = (ViewGroup) mall.Al_view.get(0);
        for (int r = 0; r < grid.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                if (page.equals(row.getChildAt(i).getTag())) return row.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theChosenCityLoadsItsPagesAndTheIconsOpenTheirPages() {
        Root root = secondStart();
        ObvonorMall mall = root.pgObvonorMall;
        assertTrue(mall.myDDL.dialog.isShowing());
        // Child 2 is the third city; the record then holds cityid 2, and both web views load with
        // cityid=2 in their query.
        mall.myDDL.liMain.getChildAt(2).performClick();
        assertEquals("2", record(root, "user_cityid"));
        assertEquals("深圳市", record(root, "user_city"));
        assertTrue(mall.imgWebView.getUrl().startsWith(base + "/home_pic.aspx?cityid=2&"));
        assertTrue(mall.webView.getUrl().startsWith(base + "/home_pro.aspx?cityid=2&"));

        finishPage(mall.imgWebView);
        ViewGroup grid = (ViewGroup) mall.Al_view.get(0);
        // The seven config icons fill a first row of four and a second row of three; with only one
        // grid page the dots stay hidden.
        assertEquals(4, ((ViewGroup) grid.getChildAt(0)).getChildCount());
        assertEquals(3, ((ViewGroup) grid.getChildAt(1)).getChildCount());
        assertEquals(View.GONE, mall.div_dots.getVisibility());

        icon(mall, "pgpointsearch").performClick();
        // Without a user name the point search icon starts a Root with the login extra instead of
        // opening its page.
        Intent login = shadowOf(root).getNextStartedActivity();
        assertEquals("login", login.getStringExtra("login"));
        icon(mall, "pgaddress").performClick();
        assertEquals(base + "/address_list2.aspx", shadowOf(root).getNextStartedActivity().getStringExtra("surl"));

        // Setting the user name directly counts as logged in, so the next icon opens its page in
        // the same activity.
        root.myapp.setUserName("10001");
        icon(mall, "pgaddpoint").performClick();
        assertEquals(root.pgAddPoint, root.nowPg);

        root.toPage(mall);
        mall.input_search.setText("咖啡");
        mall.input_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(root).getNextStartedActivity();
        assertEquals(MyWebView.class.getName(), search.getComponent().getClassName());
        // The typed keyword arrives percent-encoded as UTF-8 in the query.
        assertEquals(base + "/search_list.aspx?keyword=%E5%92%96%E5%95%A1", search.getStringExtra("surl"));

        myXMLDocument icons = new myXMLDocument();
        icons.LoadXML("<c><icon img=\"https://127.0.0.1:9/q.png\" name=\"券\" page=\"pgmyorder\"/></c>");
        // The icon list is replaced by one icon; after two page finishes the assertions require
        // that icon to be queued and shown once, not once per finish.
        root.myapp.setArrIcon(icons.xmlRoot.getElementListByName("icon"));
        finishPage(mall.imgWebView);
        finishPage(mall.imgWebView);
        assertEquals("a page finishing again loads each icon once", 1, mall.Al_url.size());
        assertEquals(1, mall.div_pic.getChildCount());
    }

    @Test
    public void eachTabShowsItsPageAndMyNeedsALogin() {
        Root root = mallWithCity();
        MainNav nav = root.pgMainNav;
        nav.nav1.performClick();
        assertEquals(root.pgHome, root.nowPg);
        assertEquals(nav.nav1, nav.nowNav);
        nav.nav3.performClick();
        assertEquals(root.pgTypeList, root.nowPg);
        settle();
        nav.nav4.performClick();
        assertEquals(root.pgShoppingCart, root.nowPg);
        nav.nav2.performClick();
        assertEquals(root.pgObvonorMall, root.nowPg);
        nav.nav5.performClick();
        assertEquals(root.pgLogin, root.nowPg);

        logIn(root);
        nav.nav1.performClick();
        nav.nav5.performClick();
        assertEquals(root.pgMyObvonor, root.nowPg);
        assertEquals(nav.nav5, nav.nowNav);
    }

    @Test
    public void homeShortcutsNeedALogin() {
        Root root = mallWithCity();
        root.pgMainNav.nav1.performClick();
        root.pgHome.btn_2.performClick();
        assertEquals("login", shadowOf(root).getNextStartedActivity().getStringExtra("login"));
        assertEquals(root.pgHome, root.nowPg);

        root.myapp.setUserName("10001");
        root.pgHome.btn_5.performClick();
        assertEquals(root.pgPhoneBills, root.nowPg);
        root.pgHome.btn_2.performClick();
        assertEquals(root.pgPointSearch, root.nowPg);
    }

    @Test
    public void categoriesListFromTheServerAndOpenOnTheRight() {
        Root root = mallWithCity();
        root.pgMainNav.nav3.performClick();
        TypeList types = root.pgTypeList;
        waitFor(() -> types.div_left.getChildCount() == 2);
        assertEquals("数码", ((TextView) types.AL_type.get(0).getTag()).getText().toString());
        WebView right = (WebView) types.div_right.getChildAt(0);
        assertTrue(right.getUrl().startsWith(base + "/type_list_right.aspx?id=1&"));
        types.AL_type.get(1).performClick();
        right = (WebView) types.div_right.getChildAt(0);
        assertTrue(right.getUrl().startsWith(base + "/type_list_right.aspx?id=2&"));
        assertEquals(1, types.div_right.getChildCount());

        types.input_search.setText("米");
        types.input_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(base + "/search_list.aspx?keyword=%E7%B1%B3", shadowOf(root).getNextStartedActivity().getStringExtra("surl"));
    }
}
