/*
 * Follows the chain of activities that starts at SplashActivity: it polls for the next started
 * intent and builds that activity from it. The last screen reached is then printed as an indented
 * tree of its visible views and rendered from its decor view into a bitmap. Each screen is built
 * from the intent that started it, so it sees the same extras the app passed along.
 */
package pl.talrirel.mkm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import pl.talrirel.mkm.standin.server.StandInServer;

/**
 * Starts the app as a user would: SplashActivity under Robolectric (the host), following the
 * screens it opens, against the stand-in server (started here when none listens on its port).
 * Prints the visible screen and writes target/screenshots/app.png. Not run by plain `mvn test`:
 *   mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        // The socket probe lets a server already listening on the default port be reused, rather
        // than starting a second one on the same port.
        if (!listening(StandInServer.DEFAULT_PORT)) {
            StandInServer.start(StandInServer.DEFAULT_PORT);
        }
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At most ten hops are followed, and each hop waits up to 3000 ms, so a chain that keeps
        // opening screens still ends.
        for (int i = 0; i < 10; i++) {
            long until = System.currentTimeMillis() + 3000;
            Intent next = null;
            // Idling the main looper runs posted work, and the 50 ms sleep gives other threads
            // time to post back. The loop ends at the first started intent or at the deadline.
            while (next == null && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
                Thread.sleep(50);
            }
            // When no intent arrives before the deadline, the current activity is taken as the
            // final screen and the walk stops.
            if (next == null) {
                break;
            }
            // The class named in the intent's component is loaded by name and built with that
            // intent. asSubclass throws ClassCastException if the named class is not an Activity.
            activity = (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // One more idle lets pending layout and posted work finish before the view tree is
        // measured and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getSimpleName() + " (" + root.getWidth() + "x" + root.getHeight() + " px)");
        dump(root, "");
        // The bitmap takes the decor view's laid-out size. The configured 360dp x 640dp screen at
        // xhdpi's factor of 2 is 720 x 1280 px. createBitmap throws if either size is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/app.png");
        // mkdirs creates target/screenshots when it is absent. Its return value is ignored, so an
        // existing directory causes no failure.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: " + png.getAbsolutePath());
    }

    /**
     * Any successful TCP connect to the local address on the port counts as a listening server.
     * Any exception, a refused connection included, counts as not listening. Try-with-resources
     * closes the probe socket at once.
     */
    private static boolean listening(int port) {
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Prints one line per view and adds two spaces of indent per level. A view that is not VISIBLE
     * returns before recursing, so its whole subtree is left out of the dump.
     */
    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws Resources.NotFoundException for an id that has no
                // resource entry, such as one generated at runtime; the line then stays without a
                // name.
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
                // an id without a name
            }
        }
        // Quoted text is added only for TextView and its subclasses, buttons and edit fields
        // included, and only when that text is non-empty.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
