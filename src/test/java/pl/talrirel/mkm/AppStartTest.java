/*
 * Launches SplashActivity under Robolectric and checks that the next activity it starts is
 * LoginActivity. It then builds LoginActivity from that same intent and asserts that its login,
 * register and tutorial buttons are all shown.
 */
package pl.talrirel.mkm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import pl.talrirel.mkm.login.LoginActivity;
import pl.talrirel.mkm.testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashOpensLoginScreenWithItsButtons() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Ui.idle();
        // getNextStartedActivity returns null when the splash has started nothing yet, and the
        // getComponent call would then throw instead of reaching the assertion.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        for (int id : new int[] {R.id.login_button, R.id.register_button, R.id.tutorial_button}) {
            assertTrue(login.findViewById(id).isShown());
        }
    }
}
