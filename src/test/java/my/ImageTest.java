/*
 * Drives the image helpers under Robolectric with native graphics. Each test serves PNGs generated
 * on the fly from a Loopback server and checks the result by the bitmap width each ImageView ends
 * up holding. Loads, downloads and autoplay run off the test thread, so every check first waits
 * with waitFor or joins the worker thread. Touches are built as MotionEvents and passed straight
 * to the listener a helper installed. Carousel state is read from the helpers' public fields.
 */
package my;

import static obvonor.obvonor.AppTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import obvonor.obvonor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** L8 images: loading, downloading, pinch zoom, carousels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTest {

    /**
     * Encodes a blank ARGB bitmap of the given size as PNG bytes, so a served image can be told
     * apart by its width alone; png(8, 4) decodes back to a bitmap 8 wide.
     */
    static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Gives the width of the bitmap an ImageView shows, or -1 while it shows nothing or a
     * non-bitmap drawable, which lets waitFor poll until a load lands.
     */
    static int width(ImageView img) {
        return img.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() : -1;
    }

    /**
     * Builds a MotionEvent from flat x,y pairs: touch(ACTION_MOVE, 0, 0, 200, 0) gives two
     * pointers, ids 0 and 1, at (0,0) and (200,0); an odd trailing value is dropped by the integer
     * division.
     */
    static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the remaining arguments set no meta or button
        // state, precision 1 on both axes, device 0, no edge flags, source 0 and flags 0.
        return MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void imagesLoadByUrlOrCacheInOrderAndDownloadsOpenOrShow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Loopback server = new Loopback();
        server.pages.put("/a.png", png(8, 4));
        server.pages.put("/b.png", png(6, 4));
        ImageView a = new ImageView(activity);
        ImageView b = new ImageView(activity);
        myLoadImage byUrl = new myLoadImage(activity);
        // Two URLs go to two views by matching position, so a.png belongs in a and b.png in b.
        byUrl.LoadImageByArray(new ArrayList<String>(Arrays.asList(server.base + "/a.png", server.base + "/b.png")),
                new ArrayList<ImageView>(Arrays.asList(a, b)));

        ImageView c = new ImageView(activity);
        ImageView d = new ImageView(activity);
        server.pages.put("/c.png", png(20, 10));
        myLoadImage byFile = new myLoadImage(activity);
        // This second batch starts while the first is still in flight and passes true; with it,
        // images come back at half their served width, so c.png (20 wide) shows as 10 and a.png (8
        // wide) shows as 4 in d.
        byFile.LoadImageByArray(new ArrayList<String>(Arrays.asList(server.base + "/c.png", server.base + "/a.png")),
                new ArrayList<ImageView>(Arrays.asList(c, d)), true);
        // Waiting on the last view of each batch lets the following checks show that concurrent
        // loads did not cross views.
        waitFor(() -> width(b) == 6 && width(d) == 4);
        assertEquals("two loads in flight fill their own views", 8, width(a));
        assertEquals(10, width(c));

        myLoadImage failed = new myLoadImage(activity);
        // late.png is never put in pages, so the server answers 404, and joining the loader's
        // thread makes the file check run after the load has given up.
        failed.LoadImageByArray(new ArrayList<String>(Arrays.asList(server.base + "/late.png")),
                new ArrayList<ImageView>(Arrays.asList(new ImageView(activity))), true);
        failed.thread.join();
        assertFalse("a failed load leaves no cached file", new File(activity.getFilesDir(), "app/late.png").exists());

        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        // Downloads in this test run with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.page("/note.txt", "hello");
        myDownLoad download = new myDownLoad(activity, root);
        // A second myDownLoad on the same root is built and dropped, so the checks below run with
        // two instances attached to one layout.
        new myDownLoad(activity, root);
        // gone.txt is never served, so this download fails.
        download.DownLoad(server.base + "/gone.txt");
        // Waits until no thread whose class name starts with my.myDownLoad is alive, then drains
        // the main looper so anything posted back has run before the checks.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith("my.myDownLoad")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a failed download opens nothing", shadowOf(activity).peekNextStartedActivity());
        assertFalse(download.loading.view.isShown());
        download.DownLoad(server.base + "/note.txt");
        // A served file ends in a started viewer activity whose intent carries the text/plain type
        // and a path ending in /charm/aa.txt, not the served name note.txt.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("text/plain", open.getType());
        assertTrue(open.getData().getPath().endsWith("/charm/aa.txt"));

        LinearLayout parent = new LinearLayout(activity);
        // DownLoadPic adds exactly one ImageView to the given parent, and the 20-wide c.png shows
        // 10 wide there as well.
        download.DownLoadPic(server.base + "/c.png", parent);
        waitFor(() -> parent.getChildCount() == 1);
        assertEquals(10, width((ImageView) parent.getChildAt(0)));
        // The instance has already downloaded note.txt, yet downLoadFileSize must match c.png's
        // byte count exactly.
        assertEquals("a second download counts from 0", server.pages.get("/c.png").length, download.downLoadFileSize);
        server.stop();
    }

    @Test
    public void pinchZoomDragsAndScales() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView img = new ImageView(activity);
        // With the MATRIX scale type, getImageMatrix holds the matrix the zoom listener sets, so
        // translation and scale can be read back from it.
        img.setScaleType(ImageView.ScaleType.MATRIX);
        img.setImageResource(R.drawable.icon_null);
        // A 96x96 layout gives the view a size before the zoom helper is attached.
        img.layout(0, 0, 96, 96);
        new myImageZoom(activity, img).initView();
        View.OnTouchListener zoom = shadowOf(img).getOnTouchListener();
        // A one-finger drag from (10,10) to (40,30) must translate by (30, 20).
        zoom.onTouch(img, touch(MotionEvent.ACTION_DOWN, 10, 10));
        zoom.onTouch(img, touch(MotionEvent.ACTION_MOVE, 40, 30));
        float[] v = new float[9];
        img.getImageMatrix().getValues(v);
        assertEquals(30f, v[Matrix.MTRANS_X], 0.01f);
        assertEquals(20f, v[Matrix.MTRANS_Y], 0.01f);
        // The second pointer goes down at index 1 with the fingers 100 apart; moving it to (200,0)
        // doubles the spread, so the scale becomes 2.
        zoom.onTouch(img, touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, 0));
        zoom.onTouch(img, touch(MotionEvent.ACTION_MOVE, 0, 0, 200, 0));
        img.getImageMatrix().getValues(v);
        assertEquals(2f, v[Matrix.MSCALE_X], 0.01f);
        // A new pinch from 100 apart to 150 multiplies by 1.5, and 2 x 1.5 = 3 shows it starts
        // from the saved matrix, not from scale 1.
        zoom.onTouch(img, touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, 0));
        zoom.onTouch(img, touch(MotionEvent.ACTION_MOVE, 0, 0, 150, 0));
        img.getImageMatrix().getValues(v);
        assertEquals("a second pinch scales on top of the first", 3f, v[Matrix.MSCALE_X], 0.01f);
    }

    /**
     * Replays a one-finger drag on the page's own touch listener as down, one midpoint move, then
     * up; swipe(page, 80, 10) is a 70-pixel drag to the left.
     */
    static void swipe(View page, float fromX, float toX) {
        View.OnTouchListener l = shadowOf(page).getOnTouchListener();
        l.onTouch(page, touch(MotionEvent.ACTION_DOWN, fromX, 0));
        l.onTouch(page, touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 0));
        l.onTouch(page, touch(MotionEvent.ACTION_UP, toX, 0));
    }

    /**
     * Returns the index of the first dot whose background was created from the given resource id,
     * or -1 if none, which identifies the highlighted dot.
     */
    static int selectedDot(ArrayList<ImageView> dots, int selected) {
        for (int i = 0; i < dots.size(); i++) {
            if (shadowOf(dots.get(i).getBackground()).getCreatedFromResId() == selected) return i;
        }
        return -1;
    }

    @Test
    public void carouselsPageWithDotsSwipeAndAutoplay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ViewGroup> pages = new ArrayList<ViewGroup>();
        for (int i = 0; i < 3; i++) pages.add(new LinearLayout(activity));
        // Three pages 100 wide, so each page step moves params.leftMargin by -100.
        myScrollView scroll = new myScrollView(activity, pages, 100, 50);
        scroll.Init();
        scroll.createDots(R.drawable.dot_selected, R.drawable.dot_unselected);
        assertEquals(3, scroll.MainLayout.getChildCount());
        // A leftward swipe advances one page: index 1, margin -100 and the second dot selected;
        // the rightward swipe then returns to index 0.
        swipe(pages.get(0), 80, 10);
        assertEquals(1, scroll.nowIndex);
        assertEquals(-100, scroll.params.leftMargin);
        assertEquals(1, selectedDot(scroll.AL_dots, R.drawable.dot_selected));
        swipe(pages.get(1), 10, 80);
        assertEquals(0, scroll.nowIndex);
        // goToPic(2) gives -2 x 100 = -200; goToPic(3) is past the last page and leaves the index
        // at 2.
        scroll.goToPic(2);
        assertEquals(-200, scroll.params.leftMargin);
        scroll.goToPic(3);
        assertEquals(2, scroll.nowIndex);
        // The extra 60000 argument gives this instance a Timer. Timer.schedule throws
        // IllegalStateException only on a cancelled Timer, so the throw shows the second Init
        // cancelled the first timer.
        myScrollView auto = new myScrollView(activity, new ArrayList<ViewGroup>(), 100, 50, 60000);
        auto.Init();
        Timer first = auto.timer;
        auto.Init();
        auto.timer.cancel();
        assertThrows("Init again stops the old timer", IllegalStateException.class, () -> first.schedule(new TimerTask() {
            public void run() {
            }
        }, 1));

        // Image carousel built from drawable names; its own timer moves nowIndex to 1 and selects
        // the second dot, which is drawn with the platform presence_online drawable.
        myScrollImageView images = new myScrollImageView(activity, new String[] {"service_1", "service_2"}, 100, 50, 100);
        images.Init();
        assertEquals(2, images.AL_img.size());
        assertEquals(R.drawable.service_2, shadowOf(images.AL_img.get(1).getBackground()).getCreatedFromResId());
        waitFor(() -> images.nowIndex == 1);
        waitFor(() -> selectedDot(images.AL_dots, android.R.drawable.presence_online) == 1);
        // Cancelling the timer first keeps autoplay from moving the index while the swipe result
        // is checked.
        images.timer.cancel();
        swipe(images.AL_img.get(1), 10, 80);
        assertEquals(0, images.nowIndex);
        assertFalse(images.AL_dots.isEmpty());
        assertNotNull(images.dotsLayout);
    }
}
