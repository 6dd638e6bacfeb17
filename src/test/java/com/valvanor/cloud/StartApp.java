package com.valvanor.cloud;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.valvanor.cloud.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the server stand-in, points the app at it, starts the launcher as the system does, then
 * prints the screen on top with its texts and writes it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        CloudServer server = AppHarness.startServer();
        try {
            Activity top = AppHarness.follow(AppHarness.launch());
            Dialog dialog = AppHarness.shownDialog();
            View screen = dialog != null ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
            String name = top.getClass().getSimpleName() + (dialog != null ? "-dialog" : "");
            System.out.println("On top: " + top.getClass().getName() + (dialog != null ? " with a dialog" : ""));
            for (String text : AppHarness.texts(screen)) {
                System.out.println("  | " + text);
            }
            System.out.println("Screen: " + AppHarness.screenshot(screen, name).getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
