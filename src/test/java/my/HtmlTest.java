/*
 * Checks the markup-driven views. myHTMLBrower turns an HTML-like string with a style block into
 * positioned labels, images, buttons and divs, and myHTMLCssStyle parses style text. myHTMLTable
 * lays out a table whose fixed header row and column follow the body's scrolling, and myTableView
 * binds rows from markup, an array or a URL and loads further pages on touch. Sizes are checked as
 * the CSS number times P_px, cast to int, and a Loopback server serves list pages for the paging
 * test.
 */
package my;

import static obvonor.obvonor.AppTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.baseRect;

import java.util.ArrayList;
import java.util.Arrays;

import obvonor.obvonor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** L4 views from markup and the fixed-header table, L5 the paged list view. */
@RunWith(RobolectricTestRunner.class)
public class HtmlTest {
    Context cnt = RuntimeEnvironment.getApplication();

    @Test
    public void markupBuildsPlacedLabelsImagesButtonsAndDivs() {
        myHTMLBrower html = new myHTMLBrower(cnt);
        // Language 1 picks the second part of each "a@@b" text.
        html.setLanguage(1);
        // The .title rule styles the span of class Title, so class matching ignores case.
        html.LoadString("<style>.title{left:10px;top:4px;font-size:14px;color:#FF0000}</style>"
                + "<div style=\"left:20;top:30;width:100;height:50\"><span class=\"Title\">标题</span>"
                + "<img src=\"icon_back.png\" style=\"width:20;height:20\"/><input type=\"button\" value=\"OK@@确定\"/>"
                + "<img src=\"https://127.0.0.1:9/p.png\"/><span>Total@@</span></div>"
                + "<span style=\"display:none\">隐藏</span>");
        ViewGroup root = (ViewGroup) html.view;
        // The display:none span still becomes a child, only hidden.
        assertEquals(2, root.getChildCount());
        ViewGroup div = (ViewGroup) root.getChildAt(0);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) div.getLayoutParams();
        // Bare numbers and px values both scale by P_px.
        assertEquals((int) (20 * html.P_px), lp.leftMargin);
        assertEquals((int) (50 * html.P_px), lp.height);
        TextView title = (TextView) div.getChildAt(0);
        assertEquals("标题", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals((int) (10 * html.P_px), ((RelativeLayout.LayoutParams) title.getLayoutParams()).leftMargin);
        assertEquals(R.drawable.icon_back, shadowOf(((ImageView) div.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals("确定", ((Button) div.getChildAt(2)).getText().toString());
        assertEquals(View.GONE, root.getChildAt(1).getVisibility());
        // Only the remote image address is collected, while the named image loads from drawables.
        assertEquals(Arrays.asList("https://127.0.0.1:9/p.png"), html.Al_url);
        assertEquals("a text without the language's part shows its first", "Total",
                ((TextView) div.getChildAt(4)).getText().toString());

        // Two padding values repeat, as top and bottom, then right and left.
        myHTMLCssStyle style = new myHTMLCssStyle("padding:5px 10px");
        assertEquals(Arrays.asList("5", "10", "5", "10"), Arrays.asList(style.getStyle("padding-top"),
                style.getStyle("padding-right"), style.getStyle("padding-bottom"), style.getStyle("padding-left")));
        // Four values run clockwise from top; property names are lowercased, px is dropped, and an
        // unknown property reads as empty.
        style.addStyle("padding:1 2 3 4;Width: 8PX;unknown:1;a:b:c");
        assertEquals("4", style.getStyle("padding-left"));
        assertEquals("8", style.getStyle("width"));
        assertEquals("", style.getStyle("unknown"));
        // A single value sets all four sides.
        style.addStyle("padding:7");
        assertEquals("7", style.getStyle("padding-right"));
        // A three-value padding leaves bottom at its earlier 7.
        style.addStyle("padding:1 2 3");
        assertEquals("7", style.getStyle("padding-bottom"));
        // Spaces after a semicolon and before a colon are tolerated.
        style.addStyle("color:#fff; padding :6");
        assertEquals("6", style.getStyle("padding-left"));
    }

    @Test
    public void theTableBuildsItsFixedHeaderRowAndColumnAndScrolledCells() {
        // Visible area 160 by 200, with cells 80 wide and 40 high from the td rule.
        myHTMLTable table = new myHTMLTable(cnt, new baseRect(0, 0, 160, 200));
        table.setLanguage(1);
        table.LoadString("<html><style>td{height:40px;width:80px}</style><table>"
                + "<tr><td>商品</td><td>价格</td><td>Stock@@</td></tr>"
                + "<tr><td>茶</td><td>12</td><td>5</td></tr><tr><td>米</td><td>3</td><td>9</td></tr></table></html>");
        // In a three-by-three table, the first row gives two header cells after the corner, the
        // first column gives two row heads, and four body cells remain.
        assertEquals(2, table.cell_H_head.size());
        assertEquals(2, table.cell_V_head.size());
        assertEquals(4, table.view_Main.getChildCount());
        assertEquals("商品", ((TextView) ((ViewGroup) table.viewMian.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals(4, table.view.getChildCount());

        myHTMLTable other = new myHTMLTable(cnt, new baseRect(0, 0, 160, 200));
        other.LoadString("<table><tr><td>a</td><td>b</td><td>c</td></tr><tr><td>d</td><td>e</td><td>f</td></tr></table>");
        LinearLayout both = new LinearLayout(cnt);
        both.addView(table.view, 160, 200);
        both.addView(other.view, 160, 200);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(both);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling the body sideways moves the header row too; waitFor polls until that follow-up
        // scroll lands.
        table.scroll_MainH.scrollTo(50, 0);
        waitFor(() -> table.scroll_H.getScrollX() == 50);
        // Clear leaves the table view with a single child.
        other.Clear();
        table.Clear();
        assertEquals(1, table.view.getChildCount());
    }

    /**
     * Builds each row from the bound row's name, or "#n" for rows past the markup rows, and
     * records the index of every clicked row.
     */
    static class Rows implements myTableView.tableViewDelegate {
        ArrayList<Integer> clicked = new ArrayList<Integer>();

        public View onRowCreate(myTableView table, int row) {
            TextView tv = new TextView(table.cnt);
            tv.setText(row < table.my_arrNodeRow.size() ? table.my_arrNodeRow.get(row).getElementText("name") : "#" + row);
            return tv;
        }

        public void onRowClick(myTableView table, int row) {
            clicked.add(row);
        }
    }

    static String text(myTableView table, int i) {
        return ((TextView) table.arrCell.get(i)).getText().toString();
    }

    @Test
    public void theListBindsMarkupArraysAndUrlsAndPagesOn() throws Exception {
        myTableView table = new myTableView(cnt);
        Rows rows = new Rows();
        table.delegate = rows;
        // ismore true lets a touch load another page.
        table.Fc_DataBindByString("<list><row><name>a</name></row><row><name>b</name></row><ismore>true</ismore></list>");
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(text(table, 0), text(table, 1)));
        table.arrCell.get(1).performClick();
        assertEquals(Arrays.asList(1), rows.clicked);

        Loopback server = new Loopback();
        server.page("/more", "<list><row><name>c</name></row><ismore>false</ismore></list>");
        table.sMoreURL = server.base + "/more";
        // An ACTION_UP sent to the list's touch listener starts the next-page request.
        MotionEvent up = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0);
        shadowOf(table).getOnTouchListener().onTouch(table, up);
        waitFor(() -> table.arrCell.size() == 3);
        assertEquals("c", text(table, 2));
        // The request's query string starts with page=2.
        assertTrue(server.lastQuery.startsWith("page=2&"));
        // isPageLoad returns to false once the page is bound.
        assertEquals(false, table.isPageLoad);

        table.isLoadTxt = true;
        // With isLoadTxt set, an empty list shows alertText.
        table.Fc_DataBindByString("<list><ismore>false</ismore></list>");
        assertEquals(View.VISIBLE, table.alertText.getVisibility());
        table.Fc_DataBindByArray(new ArrayList<String>(Arrays.asList("x", "y", "z")));
        // Three array items bind three rows, and with no markup rows left, index 2 shows "#2".
        assertEquals("#2", text(table, 2));

        server.page("/rows", "<list><row><name>u</name></row></list>");
        // Binding by URL replaces the rows with the one fetched row.
        table.Fc_DataBindByUrl(server.base + "/rows");
        waitFor(() -> table.arrCell.size() == 1 && text(table, 0).equals("u"));
        server.stop();
    }
}
