/*
 * Drives the app from its launch intent through each screen it reaches: every pass prints the
 * current activity, grants whatever it last asked for, runs two seconds of the main looper's
 * pending work, then launches the intent nextScreen yields, stopping when that is null.
 */
package com.peldatix.waseetexpress;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The README's start command: launches the LAUNCHER activity against the stand-in server, answers
 * the permission request as a person would, and prints each screen it reaches with its texts.
 */
public class StartApp extends AppTestBase {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = launch(activityClass(intent), intent);
        while (screen != null) {
            System.out.println("== " + screen.getClass().getSimpleName());
            System.out.print(texts(screen.getWindow().getDecorView()));
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            if (asked != null) {
                // The grant goes in first so permission checks inside the callback pass; the fresh
                // int array is all zeros, which is PERMISSION_GRANTED for every entry.
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[asked.requestedPermissions.length]);
            }
            // Advances the main looper's clock so work posted with delays of up to two seconds
            // runs before the next screen is looked for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = nextScreen(screen);
            screen = next == null ? null : launch(activityClass(next), next);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Needs an explicit component; an intent without one gives a null getComponent and
            // this throws.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
