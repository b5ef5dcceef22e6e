/*
 * Builds Root with the login extra, picks a city, then switches to each page in turn and checks it
 * becomes the current page with its view attached to rootView; pages outside the loop are only
 * checked to have a view. It then opens both web screens, one with a full address and one with a
 * relative one, and the address screen, checking their layouts inflate.
 */
package obvonor.obvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;

import base.baseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest extends AppTestBase {

    @Test
    public void rootBuildsEveryPageAndTheWebActivitiesOpen() {
        secondStart();
        Root root = startWith("login", "login");
        assertEquals(root.pgLogin, root.nowPg);
        root.toPage(root.pgObvonorMall);
        root.pgObvonorMall.myDDL.liMain.getChildAt(0).performClick();
        baseView[] pages = {root.pgHome, root.pgObvonorMall, root.pgTypeList, root.pgShoppingCart,
                root.pgMyObvonor, root.pgMyOrder, root.pgMyCollect, root.pgPointSearch, root.pgPointToBank,
                root.pgAddPoint, root.pgPhoneBills, root.pgLogin};
        for (baseView pg : pages) {
            root.toPage(pg);
            settle();
            assertEquals(pg, root.nowPg);
            // assertSame requires the page's view to hang directly under rootView, not merely to
            // exist.
            assertSame(root.rootView, pg.view.getParent());
        }
        assertNotNull(root.pgRegister.view);
        assertNotNull(root.pgProList.view);
        Intent web = new Intent().putExtra("surl", base + "/home_pic.aspx?cityid=1");
        assertNotNull(Robolectric.buildActivity(MyWebView.class, web).setup().get().findViewById(R.id.myWebView));
        web = new Intent().putExtra("surl", "home_pic.aspx?cityid=1");
        assertNotNull(Robolectric.buildActivity(MyWebViewNoHead.class, web).setup().get().findViewById(R.id.myWebView));
        AddAddress add = Robolectric.buildActivity(AddAddress.class, new Intent()).setup().get();
        // Opened without extras, the address screen hides its city selector.
        assertEquals(View.GONE, add.findViewById(R.id.select_city).getVisibility());
    }
}
