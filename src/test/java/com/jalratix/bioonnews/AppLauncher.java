package com.jalratix.bioonnews;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The start: `mvn -q test -Dtest=AppLauncher`. It does the host's part only: starts the server stand-in, points the
 * app at it, launches the manifest's launcher activity, lets it run for a few seconds as a user would wait, then
 * prints the texts of the shown screen and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppLauncher {

    @BeforeClass
    public static void startServer() {
        Screen.server();
    }

    @Test
    public void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(found.get(0).activityInfo.name)
                .asSubclass(Activity.class), launcher).setup().get();
        Screen.waitFor(Long.getLong("wait", 2000));
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        for (String text : Screen.texts()) {
            System.out.println(text);
        }
        File png = Screen.savePng(activity, "target/screen.png");
        System.out.println("== screen saved to " + png.getAbsolutePath());
    }
}
