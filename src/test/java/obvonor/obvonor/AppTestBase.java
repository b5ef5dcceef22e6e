package obvonor.obvonor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import shopserver.ShopServer;

/**
 * Starts the shop server stand-in in-process and points obvonor.server at it, as the app's
 * host would be set up.
 */
public abstract class AppTestBase {
    protected ShopServer shop;
    protected String base;

    @Before
    public void startShop() throws Exception {
        shop = new ShopServer();
        base = shop.start(0);
        System.setProperty("obvonor.server", base);
    }

    @After
    public void stopShop() {
        shop.stop();
    }

    /** Runs the main looper until the app's network answers make the condition true. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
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
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith("my.myNetPost")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A first start: the config is loaded and the device record stored. */
    protected Root firstStart() {
        Root root = Robolectric.buildActivity(Root.class, new Intent()).setup().get();
        waitFor(() -> root.webView != null);
        return root;
    }

    /** The start after the intro page: the mall opens. */
    protected Root secondStart() {
        firstStart();
        return Robolectric.buildActivity(Root.class, new Intent()).setup().get();
    }

    protected Root startWith(String extra, String value) {
        return Robolectric.buildActivity(Root.class, new Intent().putExtra(extra, value)).setup().get();
    }
}
