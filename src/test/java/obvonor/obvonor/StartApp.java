/*
 * Runs the app once as a tool rather than a check: it uses the server named by obvonor.server or
 * starts a local one, builds Root, waits up to thirty seconds for the config answer, renders the
 * window into a 480 by 800 bitmap saved as target/start-screen.png, and prints the server,
 * version, cities, page URL and every shown text. Nothing is asserted, so it fails only on an
 * exception.
 */
package obvonor.obvonor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import shopserver.ShopServer;

/**
 * The app's start, as its host does it (README): starts the shop server stand-in unless
 * obvonor.server is given, creates Root, runs the main looper until the config answer has been
 * handled, then writes the screen to target/start-screen.png and its texts to the console.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShopServer shop = null;
        // A server started here is stopped at the end; a server given by the property is left
        // running.
        if (System.getProperty("obvonor.server") == null) {
            shop = new ShopServer();
            System.setProperty("obvonor.server", shop.start(0));
        }
        Root root = Robolectric.buildActivity(Root.class, new Intent()).setup().get();
        long end = System.currentTimeMillis() + 30000;
        // getRootActivity being set marks the config answer as handled; on timeout the loop ends
        // and the screen is saved anyway.
        while (root.myapp.getRootActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = root.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 480 by 800 so it draws at the
        // bitmap's size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/start-screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Server: " + System.getProperty("obvonor.server") + "  version: " + root.newVersion);
        System.out.println("Cities: " + root.sDDlCity);
        if (root.webView != null) System.out.println("Page: " + root.webView.getUrl());
        printTexts(root.rootView);
        System.out.println("Screen: target/start-screen.png");
        if (shop != null) shop.stop();
    }

    /**
     * Depth-first walk over the view tree; buttons and edit fields print too, being TextViews,
     * while hidden views are skipped.
     */
    static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) System.out.println("Text: " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
