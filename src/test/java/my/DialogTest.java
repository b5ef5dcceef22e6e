/*
 * Drives myAlert's dialogs and the overlay classes through Robolectric, recording delegate
 * callbacks in calls so their order can be checked. press clicks a button of the latest
 * AlertDialog and idles the main looper, so that queued handlers run before the next assertion.
 * The second test shows each overlay, advances or cancels it, and checks its visibility, progress
 * text, and the web view's loaded page.
 */
package my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** L9 dialogs and overlays. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    ArrayList<String> calls = new ArrayList<String>();

    /**
     * Acts on the most recently shown dialog, so each call must follow the dialog it means to
     * press.
     */
    static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alertConfirmAndListCallTheirDelegates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        myAlert alert = new myAlert(activity);
        alert.delegate = new myAlert.alertDelegate() {
            public void onConfirm() {
                calls.add("confirm");
            }

            public void onCancel() {
                calls.add("cancel");
            }
        };
        alert.delegate2 = index -> calls.add("item " + index);
        alert.Alert("只是提示");
        // Confirming a one-argument Alert calls no delegate.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(calls.isEmpty());
        alert.Alert("标题", "内容");
        assertEquals("内容", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        // btn_cancel sets the negative button's text for dialogs shown afterwards.
        alert.btn_cancel = "不要";
        alert.Confirm("确定吗？");
        assertEquals("不要", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        alert.AlertList("选择", new String[] {"甲", "乙"});
        // Picking item 1 passes index 1 to delegate2.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // The positive press on the titled Alert gives confirm, the negative press on Confirm
        // gives cancel, and the list pick gives the item.
        assertEquals("[confirm, cancel, item 1]", calls.toString());
    }

    @Test
    public void overlaysShowAdvanceCloseAndCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(activity);
        activity.setContentView(parent);

        myLoading loading = new myLoading(activity, parent);
        // CreateLoading builds the overlay hidden, and OpenBg and CloseBg switch it between
        // visible and gone.
        loading.CreateLoading();
        assertEquals(View.GONE, loading.view.getVisibility());
        loading.OpenBg();
        assertEquals(View.VISIBLE, loading.view.getVisibility());
        loading.CloseBg();
        assertEquals(View.GONE, loading.view.getVisibility());

        myProgressBar bar = new myProgressBar(activity, parent);
        bar.bShow = true;
        bar.delegate = () -> calls.add("bar cancelled");
        bar.CreateLoading();
        bar.OpenBg();
        bar.loading(40);
        assertEquals("40%", bar.progressTxt.getText().toString());
        assertEquals(40, bar.progressbar.getProgress());
        // Cancel calls the delegate; loading 100 then hides the bar and resets its text to 0%.
        bar.btn_cancel.performClick();
        bar.loading(100);
        assertEquals(View.GONE, bar.view.getVisibility());
        assertEquals("0%", bar.progressTxt.getText().toString());

        CopyOfmyLoading steps = new CopyOfmyLoading(activity, parent);
        steps.bShow = true;
        steps.delegate = () -> calls.add("steps cancelled");
        steps.CreateLoading();
        steps.OpenBg();
        // Three taps on the overlay raise its progress to 20.
        steps.view.performClick();
        steps.view.performClick();
        steps.view.performClick();
        assertEquals(20, steps.progressbar.getProgress());
        steps.btn_cancel.performClick();
        steps.CloseBg();
        assertEquals(View.GONE, steps.view.getVisibility());
        assertEquals("[bar cancelled, steps cancelled]", calls.toString());

        myWebView web = new myWebView(activity);
        web.bShowTitle = true;
        // Width, height and URL; with bShowTitle set, the view holds three children.
        web.CreateWebView(400, 300, "http://127.0.0.1/page");
        parent.addView(web.viewMain);
        assertEquals("http://127.0.0.1/page", shadowOf(web.webView).getLastLoadedUrl());
        assertEquals(3, web.viewMain.getChildCount());
        // The close button detaches viewMain from its parent.
        web.btn_close.performClick();
        assertNull(web.viewMain.getParent());
    }
}
