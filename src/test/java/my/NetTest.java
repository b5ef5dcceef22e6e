/*
 * Exercises myNetPost and myAppLoader against a fresh Loopback per test, started in start and
 * stopped in stop. Callbacks arrive asynchronously, so each step waits for the shared answers list
 * to grow before asserting. Results are recorded as strings in that one list so order and content
 * can be compared in a single assertion. The last test also uses a raw ServerSocket that accepts
 * but never answers, to drive the loader's timeout dialog.
 */
package my;

import static obvonor.obvonor.AppTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.RelativeLayout;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** L7 HTTP get and post, signed loads and server errors. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {
    Loopback server;
    ArrayList<String> answers = new ArrayList<String>();

    @Before
    public void start() throws Exception {
        server = new Loopback();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Delegate that logs each completion as "ok " plus the text and each error as "error " plus
     * the text, in arrival order.
     */
    myNetPost.myNetPostDelegate record() {
        return new myNetPost.myNetPostDelegate() {
            public void onComplete(String s) {
                answers.add("ok " + s);
            }

            public void onError(String s) {
                answers.add("error " + s);
            }
        };
    }

    @Test
    public void getPostAndGet2() throws Exception {
        server.page("/a", "答复");
        myNetPost net = new myNetPost();
        net.delegate = record();
        net.Get(server.base + "/a?x=1");
        waitFor(() -> answers.size() == 1);
        // The received body shows the UTF-8 percent-encoding of the non-ASCII value and that both
        // the empty-valued pair and the pair without = were dropped.
        net.Post(server.base + "/a", "name=张三&n=2&empty=&bad");
        waitFor(() -> answers.size() == 2);
        assertEquals("name=%E5%BC%A0%E4%B8%89&n=2", server.lastBody);
        // A missing page reaches onError with the HTTP status in its message instead of
        // onComplete.
        net.Get(server.base + "/missing");
        waitFor(() -> answers.size() == 3);
        assertEquals("[ok 答复, ok 答复, error http错误：404]", answers.toString());
        // Get2 returns the body directly, and an empty string on 404.
        assertEquals("答复", myNetPost.Get2(server.base + "/a"));
        assertEquals("", myNetPost.Get2(server.base + "/missing"));

        server.page("/b", "新");
        // Two gets on one instance back to back: after the first answer, a 300 ms pause and a
        // drained main looper give any late reply time to arrive, and only the /b reply may be
        // recorded.
        net.Get(server.base + "/a");
        net.Get(server.base + "/b");
        waitFor(() -> answers.size() >= 4);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("only the newer of two quick requests answers", "[ok 新]", answers.subList(3, answers.size()).toString());
    }

    @Test
    public void theLoaderSignsItsUrlsShowsServerErrorsAndPosts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(activity);
        activity.setContentView(parent);
        myAppLoader loader = new myAppLoader(activity, parent);
        loader.delegate = (text, mode) -> answers.add(mode + " " + text);
        ArrayList<Integer> starts = new ArrayList<Integer>();
        // delegate_LoadURL gets the mode number as soon as LoadURL is called, before any answer,
        // and the loading view is shown meanwhile.
        loader.delegate_LoadURL = starts::add;
        server.page("/ok", "好");
        loader.LoadURL(server.base + "/ok?id=7", 3);
        assertEquals(Arrays.asList(3), starts);
        assertTrue(loader.loading.view.isShown());
        waitFor(() -> answers.size() == 1);
        assertEquals("3 好", answers.get(0));
        // The loader appends ram and encryption parameters to the caller's query; encryption is
        // the MD5 of everything before it plus a fixed suffix, so the check splits at &encryption=
        // and recomputes it.
        String query = server.lastQuery;
        String signed = query.substring(0, query.indexOf("&encryption="));
        assertTrue(signed.startsWith("id=7&ram="));
        assertEquals(myAppLoader.MD5(signed + "SIGN_SALT_PLACEHOLDER"), query.substring(signed.length() + "&encryption=".length()));
        assertTrue(!loader.loading.view.isShown());

        // A body starting with [worry] never reaches the delegate; its ret_message is shown in an
        // alert dialog instead, so answers stays at one.
        server.page("/worry", "[worry]<result><ret_code>9</ret_code><ret_message>积分不足</ret_message></result>");
        loader.LoadURL(server.base + "/worry", 1);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("积分不足", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals(1, answers.size());
        // With no query in the URL, the signed query begins directly with ram=.
        assertTrue(server.lastQuery.startsWith("ram="));

        // A post sends the given body unchanged and hands the answer on with its mode.
        loader.LoadURLByPost(server.base + "/ok", "method=a.b&v=1", 2);
        waitFor(() -> answers.size() == 2);
        assertEquals("method=a.b&v=1", server.lastBody);
        assertEquals("2 好", answers.get(1));

        // /later is not served yet, so the loader shows the error dialog the test waits for; the
        // page is added before the positive button is pressed, so the retry posts the same body
        // again and succeeds.
        loader.LoadURLByPost(server.base + "/later", "method=c.d", 4);
        waitFor(() -> String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()).startsWith("连接超时"));
        server.page("/later", "到了");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> answers.size() == 3);
        assertEquals("a retry posts again", "method=c.d", server.lastBody);
        assertEquals("4 到了", answers.get(2));
    }

    @Test
    public void eachLoaderGetsItsOwnAnswersAndTimeout() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(activity);
        activity.setContentView(parent);
        // Two loaders share one parent but must each route answers to their own delegate.
        myAppLoader first = new myAppLoader(activity, parent);
        first.delegate = (text, mode) -> answers.add("first " + text);
        myAppLoader second = new myAppLoader(activity, parent);
        second.delegate = (text, mode) -> answers.add("second " + text);
        server.page("/a", "甲");
        server.page("/b", "乙");
        first.LoadURL(server.base + "/a", 0);
        second.LoadURL(server.base + "/b", 0);
        waitFor(() -> answers.size() == 2);
        assertTrue(answers.toString(), answers.containsAll(Arrays.asList("first 甲", "second 乙")));

        // Backlog 5 and a 5 s accept timeout: the socket accepts but never writes, so the request
        // hangs, and a missing connection fails the test instead of blocking it.
        ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        silent.setSoTimeout(5000);
        String url = "http://127.0.0.1:" + silent.getLocalPort() + "/a";
        first.LoadURL(url, 0);
        Socket waiting = silent.accept();
        // Setting iTime to 28 once the request is in flight is followed by the dialog; its
        // positive button retries, and the second accept takes that new connection.
        first.iTime = 28;
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        silent.accept().close();
        // CloseBg and closing both sockets end the hanging requests so no worker outlives the
        // test.
        first.CloseBg();
        waiting.close();
        silent.close();
    }
}
