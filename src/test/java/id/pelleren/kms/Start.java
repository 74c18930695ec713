/*
 * Walks the app's start-up chain: builds the manifest's launcher activity, then each activity that
 * the one before it started, and prints the class name and text of the last screen.
 */
package id.pelleren.kms;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as a user would, under Robolectric and against the back-end stand-in: the
 * manifest's launcher activity, then each screen it opens; prints the screen that shows and its
 * visible text. Run with: mvn -q test -Dtest=Start
 */
public class Start extends AppHarness {
    @Test
    public void start() throws Exception {
        Intent next = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity shown = null;
        // Each screen goes through create, start and resume with setup(). The loop stops when
        // nextStarted yields null, so the printed screen is the first one that did not hand over
        // to another.
        while (next != null) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(screen, next).setup().get();
            next = nextStarted();
        }
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        System.out.print(textOf(shown.getWindow().getDecorView()));
    }
}
