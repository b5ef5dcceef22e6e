/*
 * Gives each app test a fresh in-process ShopServer and the Robolectric helpers the tests share.
 * startShop runs before every test, starts the server on a free port and publishes its base
 * address in the obvonor.server property, so Root is only built after it; stopShop stops it
 * afterwards. The start helpers build on one another (firstStart, secondStart, mallWithCity,
 * loggedIn), each driving the UI one step further, while waitFor pumps the main looper until the
 * background requests have answered.
 */
package obvonor.obvonor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import my.myDataConn;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/**
 * Starts the shop server stand-in in-process and points obvonor.server at it, as the app's
 * host would be set up.
 */
public abstract class AppTestBase {
    /**
     * Replaced per test; a test may stop it and put a new server here, and stopShop then stops
     * that one.
     */
    protected ShopServer shop;
    protected String base;

    @Before
    public void startShop() throws Exception {
        shop = new ShopServer();
        // Port 0 lets the server pick a free port; the returned base address is the prefix the
        // assertions expect in URLs.
        base = shop.start(0);
        System.setProperty("obvonor.server", base);
    }

    @After
    public void stopShop() {
        shop.stop();
    }

    /** Runs the main looper until the app's network answers make the condition true. */
    public static void waitFor(BooleanSupplier condition) {
        // Fifteen-second wall-clock limit; the sleep below gives background threads time to
        // deliver answers between looper runs.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling before the check runs work already posted, so a condition met by queued
            // callbacks passes on the first pass without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper until no request of the app is under way. */
    protected static void settle() {
        // Request threads are recognised by a class name starting with my.myNetPost; once none is
        // alive every answer has been posted, and the final idle runs the callbacks the last one
        // posted.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith("my.myNetPost")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A first start: the config is loaded and the device record stored. */
    protected Root firstStart() {
        // setup drives the activity through create, start and resume, but the config answer
        // arrives later, so the wait holds until it has made the web view.
        Root root = Robolectric.buildActivity(Root.class, new Intent()).setup().get();
        waitFor(() -> root.webView != null);
        return root;
    }

    /** The start after the intro page: the mall opens. */
    protected Root secondStart() {
        // Run for the record it stores; the Root it returns is dropped.
        firstStart();
        return Robolectric.buildActivity(Root.class, new Intent()).setup().get();
    }

    /** The mall after the first city of the city dialog has been chosen. */
    protected Root mallWithCity() {
        Root root = secondStart();
        // Child 0 of the city list is the first city; the click stores it in the record, as
        // MallTest checks for child 2.
        root.pgObvonorMall.myDDL.liMain.getChildAt(0).performClick();
        return root;
    }

    /** Member 10001 logged in through the My tab and the Login page. */
    protected Root loggedIn() {
        Root root = mallWithCity();
        // nav5 is the My tab; without a login it shows pgLogin, which logIn then fills in.
        root.pgMainNav.nav5.performClick();
        logIn(root);
        return root;
    }

    /** Member 10001 logs in on the Login page that is showing; the user centre opens. */
    protected static void logIn(Root root) {
        root.pgLogin.input_name.setText("10001");
        root.pgLogin.input_pwd.setText("123456");
        root.pgLogin.btn_login.performClick();
        // The login answer is asynchronous; the switch to pgMyObvonor is the sign it was handled.
        waitFor(() -> root.nowPg == root.pgMyObvonor);
    }

    protected Root startWith(String extra, String value) {
        return Robolectric.buildActivity(Root.class, new Intent().putExtra(extra, value)).setup().get();
    }

    /** The dialog the app showed last, its message or title, and a press of one of its buttons. */
    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String dialogText() {
        AlertDialog d = dialog();
        CharSequence message = shadowOf(d).getMessage();
        // An empty or absent message falls back to the title, and String.valueOf turns a missing
        // title into "null".
        return String.valueOf(message != null && message.length() > 0 ? message : shadowOf(d).getTitle());
    }

    protected static void press(int which) {
        dialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void pressOk() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** One value of the app's local record. */
    protected static String record(Root root, String column) {
        myDataConn dc = new myDataConn(root);
        dc.open();
        // The column name is joined into the SQL text, and the row read is always the one with id
        // 1.
        String value = dc.sqlReturnString("select " + column + " from obvonor_record where id=1");
        dc.close();
        return value;
    }
}
