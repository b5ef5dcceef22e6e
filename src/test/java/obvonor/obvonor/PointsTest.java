/*
 * Covers the points list, points to bank, recharge cards and phone bill top-ups for member 10001,
 * with the local server's state (shop.rows, shop.code, shop.points) both seeded and read back.
 * Each test logs in, opens a page from the user centre or home, waits for the server answer and
 * checks the validation dialogs in the order the page checks its fields, before the request that
 * changes the balance. The member's balance starts at 1000, and each successful operation is
 * checked by the amount it leaves.
 */
package obvonor.obvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import my.myTableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A11 points, A12 points to bank, A13 recharge card, A14 phone bills. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest extends AppTestBase {

    @Test
    public void pointsShowTheBalanceTabsRowsMorePagesAndNoData() {
        // Eleven point rows for the member; with a first page of ten cells, the rest only arrives
        // with the next page.
        for (int i = 1; i <= 11; i++) {
            shop.rows("point").add(new String[] {"10001", "shopping", "2026-03-" + (10 + i) + " 09:00:00", "购物奖励", "1"});
        }
        Root root = loggedIn();
        root.pgMyObvonor.my_4.performClick();
        PointSearch points = root.pgPointSearch;
        myTableView table = points.myTable;
        // The first page shows ten cells; settle then waits for the other requests, such as the
        // balance, to answer too.
        waitFor(() -> table.arrCell.size() == 10);
        settle();
        assertEquals("1000", points.tv_score.getText().toString());
        assertEquals(4, points.div_nav.getChildCount());
        ((HorizontalScrollView) points.div_nav.getParent()).scrollTo(points.div_nav.getWidth(), 0);
        // The tab bar sits in a HorizontalScrollView; scrolling by its full width must bring the
        // last tab on screen.
        assertTrue("the 4th tab scrolls into view", points.arrNav.get(3).getGlobalVisibleRect(new Rect()));
        assertEquals("购物积分", ((TextView) points.arrNav.get(0).getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, points.div_title.getVisibility());

        // Scrolling to the bottom and then lifting the finger is what asks for the next page; the
        // answer brings the list to 13 cells with 13 row HTML entries.
        table.scrollTo(0, table.view.getHeight());
        MotionEvent up = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0);
        shadowOf(table).getOnTouchListener().onTouch(table, up);
        waitFor(() -> table.arrCell.size() == 13);
        assertEquals(13, table.arrHTML.size());

        // The fourth tab has no rows, so the page hides the title and the list and shows div_null
        // while the balance stays visible.
        points.arrNav.get(3).performClick();
        waitFor(() -> points.div_null.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, points.div_title.getVisibility());
        assertTrue("the total stays", points.tv_score.isShown());
        assertFalse("the no-data view replaces the list", table.isShown());
    }

    @Test
    public void pointsToBankCheckEachFieldThenTransfer() {
        Root root = loggedIn();
        root.pgMyObvonor.my_6.performClick();
        PointToBank bank = root.pgPointToBank;
        bank.btn_sms.performClick();
        // The server keeps the sent code per member; the test reads it back below to type it in.
        waitFor(() -> shop.code("10001") != null && dialog().isShowing());
        assertEquals("验证码已发送", dialogText());

        // Each submit checks one field at a time in the order card number, amount, SMS code,
        // agreement, and the dialog names the first one that fails.
        bank.btn_submit.performClick();
        assertEquals("请输入正确的银行卡号！", dialogText());
        bank.input_num.setText("6222000011112222");
        bank.btn_submit.performClick();
        assertEquals("请输入正确的优分数值！", dialogText());
        bank.input_count.setText("300");
        bank.btn_submit.performClick();
        assertEquals("请输入正确的短信码！", dialogText());
        bank.input_code.setText(shop.code("10001"));
        bank.btn_submit.performClick();
        assertEquals("请阅读并同意账户优分转银行卡阅读（2013/A）协议！", dialogText());
        bank.btn_agreement.performClick();
        assertEquals(root.sServer + "/agreement.aspx", shadowOf(root).getNextStartedActivity().getStringExtra("surl"));

        bank.btn_check.setChecked(true);
        bank.btn_submit.performClick();
        // From the starting 1000, a transfer of 300 leaves 700; the number field is then cleared.
        waitFor(() -> shop.points("10001") == 700);
        settle();
        assertEquals("转出成功", dialogText());
        assertEquals("", bank.input_num.getText().toString());
    }

    @Test
    public void aRechargeCardChecksItsFieldsAndAddsItsPoints() {
        Root root = loggedIn();
        root.pgMyObvonor.my_5.performClick();
        AddPoint add = root.pgAddPoint;
        add.btn_submit.performClick();
        assertEquals("请输入序列号", dialogText());
        add.input_num.setText("C1001");
        add.btn_submit.performClick();
        assertEquals("请输入密码", dialogText());
        add.input_pwd.setText("111111");
        add.btn_submit.performClick();
        // A wrong password leaves the balance at 1000; the right one then adds 500, giving 1500,
        // and clears both inputs.
        waitFor(() -> dialogText().equals("充值卡号或密码错误"));
        assertEquals(1000, shop.points("10001"));

        add.input_pwd.setText("888888");
        add.btn_submit.performClick();
        waitFor(() -> dialogText().equals("充值成功"));
        assertEquals(1500, shop.points("10001"));
        assertEquals("", add.input_num.getText().toString());
        assertEquals("", add.input_pwd.getText().toString());
    }

    @Test
    public void phoneBillsListTheAmountsCheckThePhoneAndTopUp() {
        Root root = loggedIn();
        root.pgMainNav.nav1.performClick();
        root.pgHome.btn_5.performClick();
        PhoneBills bills = root.pgPhoneBills;
        // Three amounts are listed; child 2 of the list, picked below, shows 50 元, the amount
        // AL_text holds at index 1.
        waitFor(() -> bills.myDDL.AL_value.size() == 3);
        assertEquals("50", bills.myDDL.AL_text.get(1));

        bills.input_tel.setText("2380000");
        bills.btn_submit.performClick();
        // 2380000 is too short to pass the phone check, so the amount is not looked at yet.
        assertEquals("请输入正确的手机号！", dialogText());
        bills.input_tel.setText("13800000000");
        bills.btn_submit.performClick();
        assertEquals("请选择充值金额！", dialogText());

        bills.div_charge.performClick();
        bills.myDDL.liMain.getChildAt(2).performClick();
        assertEquals("50 元", bills.tv_value.getText().toString());
        bills.btn_submit.performClick();
        // The 50 top-up costs 500 points of the 1000, and the page then clears the phone and the
        // amount.
        waitFor(() -> shop.points("10001") == 500);
        settle();
        assertEquals("充值成功", dialogText());
        assertEquals("", bills.input_tel.getText().toString());
        assertEquals("", bills.tv_value.getText().toString());

        root.pgMainNav.nav1.performClick();
        root.pgHome.btn_5.performClick();
        settle();
        // Reopening the page loads the amounts again; three entries still means they replace the
        // list rather than add to it.
        assertEquals("the amounts once after reopening", 3, bills.myDDL.AL_value.size());
    }
}
