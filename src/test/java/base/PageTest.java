/*
 * Checks baseActivity's page switching and idle timeout, the Aci helpers, and BaseCityActivity's
 * area parsing under Robolectric. Host gives the activity a RelativeLayout root and records the
 * activity-level clear and display hooks in the static calls list. The pages made by page() record
 * their own hooks in the same list, so one list shows the order of every callback. The helper test
 * builds a small view tree and checks lookups by class name, id and type, then number, time,
 * resource and string conversions.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Aci.AciAnd;
import Aci.AciCvt;
import Aci.AciR;
import Aci.AciStr;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import obvonor.obvonor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** L10 page switching and helpers; BaseCityActivity's area list. */
@RunWith(RobolectricTestRunner.class)
public class PageTest {
    /**
     * Static so that both the anonymous pages and Host can append to it; a test clears it before
     * it starts switching pages.
     */
    static ArrayList<String> calls = new ArrayList<String>();

    public static class Host extends baseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // toPage attaches page views under rootView, as the test asserts, so rootView is set
            // before any switch.
            rootView = new RelativeLayout(this);
            setContentView(rootView);
        }

        public void onClear(baseView pg, int mode) {
            calls.add("host.clear " + pg.view.getTag() + " " + mode);
        }

        public void onDisplay(baseView pg, int mode) {
            calls.add("host.display " + pg.view.getTag() + " " + mode);
        }
    }

    static baseView page(Context cnt, String name) {
        baseView pg = new baseView() {
            public void onDisplay() {
                calls.add("display " + name);
            }

            public void onClear() {
                calls.add("clear " + name);
            }
        };
        pg.view = new LinearLayout(cnt);
        pg.view.setTag(name);
        return pg;
    }

    @Test
    public void pagesSwitchWithHistoryModesAndTimeout() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        baseView a = page(host, "a");
        baseView b = page(host, "b");
        calls.clear();
        host.toPage(a);
        // The second argument is the mode passed to every hook, and the old page is cleared with
        // the new page's mode.
        host.toPage(b, -1);
        // Order per switch: the old page's clear, then the host's clear, then the new page's
        // display, then the host's display.
        assertEquals(Arrays.asList("display a", "host.display a 0", "clear a", "host.clear a -1",
                "display b", "host.display b -1"), calls);
        assertSame(b.view.getParent(), host.rootView);
        assertNull(a.view.getParent());
        assertEquals(Arrays.asList(a, b), host.arrPage);
        assertEquals(Arrays.asList(0, -1), host.arrMode);
        // Switching to the page already shown adds no history entry.
        host.toPage(b);
        assertEquals(2, host.arrPage.size());
        // With the third argument 1, history ends as just a instead of growing to three pages.
        host.toPage(a, 0, 1);
        assertEquals(Arrays.asList(a), host.arrPage);
        assertSame(a, host.nowPg);

        // A last-activity time one minute old leaves the activity open, while six minutes finishes
        // it, so the limit lies between the two.
        host.dateNow = new Date(System.currentTimeMillis() - 60 * 1000);
        host.twoDateDistance();
        assertFalse(host.isFinishing());
        host.dateNow = new Date(System.currentTimeMillis() - 6 * 60 * 1000);
        host.twoDateDistance();
        assertTrue(host.isFinishing());
    }

    @Test
    public void helpersFindViewsConvertAndLookUp() {
        Context cnt = RuntimeEnvironment.getApplication();
        LinearLayout parent = new LinearLayout(cnt);
        TextView text = new TextView(cnt);
        text.setId(5);
        Button button = new Button(cnt);
        LinearLayout inner = new LinearLayout(cnt);
        EditText edit = new EditText(cnt);
        inner.addView(edit);
        parent.addView(text);
        parent.addView(button);
        parent.addView(inner);
        // ImageButton extends ImageView, not Button, so the button lookup leaves it out.
        inner.addView(new ImageButton(cnt));
        // Button and EditText both extend TextView, yet only the plain TextView is returned, so
        // these lookups match the exact class rather than any subclass.
        assertSame(text, AciAnd.getViewByTagName(parent, "TextView"));
        assertEquals(1, AciAnd.getViewsByTagName(parent, "Button").size());
        assertSame(text, AciAnd.getViewById(parent, 5));
        assertEquals(Arrays.asList(edit), AciAnd.getEditTextByView(parent));
        assertEquals(Arrays.asList(text), AciAnd.getTextViewByView(parent));
        assertEquals("an ImageButton is no Button", Arrays.asList(button), AciAnd.getButtonByView(parent));
        // Detaching inner leaves only the text view and the button in parent.
        AciAnd.removeViewFromSuper(inner);
        assertEquals(2, parent.getChildCount());

        assertEquals(42, AciCvt.ToInt("42"));
        assertEquals("a|b", AciCvt.Array_to_Str(new ArrayList<String>(Arrays.asList("a", "b")), "|"));
        // Items are quoted for an SQL IN list, with inner single quotes doubled.
        assertEquals("'o''k','x'", AciCvt.Array_to_StrIn(new ArrayList<String>(Arrays.asList("o'k", "x"))));
        assertEquals("2026-02-03 00:00:00", AciCvt.ToTimeFull("2026-2-3"));
        // An out-of-range month or day rolls over into the next month or year instead of failing,
        // and text that is no date gives null.
        assertEquals("2027-01-01 00:00:00", AciCvt.ToTimeFull("2026-13-1"));
        assertEquals("2026-03-02", AciCvt.ToTimeShort("2026-2-30 10:00:00"));
        assertNull(AciCvt.ToTimeFull("soon"));
        float density = cnt.getResources().getDisplayMetrics().density;
        // Rounds by adding 0.5 before truncating: at density 1.5, "10" gives 15.5, which becomes
        // 15.
        assertEquals((int) (10 * density + 0.5f), AciCvt.dip2px(cnt, "10"));

        assertEquals(R.drawable.dot_selected, AciR.getImgID(cnt, "dot_selected"));
        assertEquals(R.drawable.icon_back, AciR.getImgIDWithExt(cnt, "icon_back.png"));
        // A name with more than one dot gives -1, while a plain name with no matching drawable
        // gives 0.
        assertEquals(-1, AciR.getImgIDWithExt(cnt, "a.b.png"));
        assertEquals(0, AciR.getImgID(cnt, "none"));

        // Two spaces per unit, so 3 gives six.
        assertEquals("      ", AciStr.getSpaceNum(3));
        // Empty pieces are dropped, but a piece's leading space is kept.
        assertEquals(Arrays.asList("a", " b"), AciStr.Split_RemoveSpace("a,, b, ", ","));
        // Form encoding: a space becomes + and a comma becomes %2C.
        assertEquals("a+b%2C", AciStr.encodeUTF8("a b,"));
    }

    @Test
    public void theAreaListFillsProvincesCitiesDistrictsAndZipCodes() {
        BaseCityActivity city = new BaseCityActivity();
        // 深圳市 has no districts, so it gets no district entry, and the current selection comes from
        // the first province, city and district.
        city.initByString("<areas><province name=\"广东省\"><city name=\"广州市\"><district name=\"天河区\" zipcode=\"510630\"/>"
                + "<district name=\"越秀区\" zipcode=\"510030\"/></city><city name=\"深圳市\"/></province>"
                + "<province name=\"湖南省\"><city name=\"长沙市\"><district name=\"岳麓区\" zipcode=\"410006\"/></city></province></areas>");
        assertEquals(Arrays.asList("广东省", "湖南省"), Arrays.asList(city.mProvinceDatas));
        assertEquals(Arrays.asList("广州市", "深圳市"), Arrays.asList(city.mCitisDatasMap.get("广东省")));
        assertEquals(Arrays.asList("天河区", "越秀区"), Arrays.asList(city.mDistrictDatasMap.get("广州市")));
        assertNull(city.mDistrictDatasMap.get("深圳市"));
        assertEquals("410006", city.mZipcodeDatasMap.get("岳麓区"));
        assertEquals("广东省广州市天河区510630", city.mCurrentProviceName + city.mCurrentCityName + city.mCurrentDistrictName + city.mCurrentZipCode);
    }
}
