/*
 * Runs the app once under Robolectric, the way a launcher would, and reports what appears on
 * screen. A stub API server starts first, and its URL goes into a system property so it is set
 * before any app code runs. Only then is WelcomeActivity built. The main looper is advanced, then
 * the decor view is walked for visible text and drawn into a bitmap that is saved as a PNG. The
 * server is stopped last.
 */
package host;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnotia.jianzhi.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app here: Robolectric plays the device and its launcher. It starts
 * the stub API server on a free loopback port, points the app's API setting at it, launches
 * WelcomeActivity as the launcher would, prints the text the screen shows and saves a PNG of the
 * window as target/screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Passing 0 asks for any free port, so runs never clash over a fixed one.
        ApiServer server = ApiServer.start(0);
        System.setProperty("jianzhi.api_url_pre", server.getApiUrl());
        System.out.println("API server: " + server.getApiUrl());

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() drives create, start, postCreate, resume and visible, so the window has a
        // laid-out decor view by the time get() returns.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        // Runs main-looper tasks posted up to two seconds ahead, so delayed posts from the welcome
        // screen happen before the screen is read. Anything scheduled later is not seen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View window = activity.getWindow().getDecorView();
        System.out.println("Screen text:");
        printText(window);
        // Width and height come from the laid-out decor view. NATIVE graphics mode, set on the
        // class, is what makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 is ignored. The target directory must already
            // exist or FileOutputStream throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
        server.stop();
    }

    private static void printText(View view) {
        // isShown is also false when an ancestor is hidden, so a hidden subtree prints nothing.
        if (!view.isShown()) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their labels print as well. Empty texts are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited depth-first in index order, so the printed lines follow the
            // view tree.
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }
}
