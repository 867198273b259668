package com.elvano.app.gtarcade.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.elvano.app.gtarcade.Stand;
import com.elvano.app.gtarcade.base.AppApplication;

import stubserver.StubServers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start command, not a test (run by the Maven profile "start": mvn -B -q -Pstart test).
 * Under Robolectric, with the stand-in servers up before the manifest's Application (AppApplication)
 * runs its onCreate, it starts the manifest's launcher activity, lets the splash pass, waits for the main screen's feed and prints
 * what the main screen shows; the screen is also drawn into target/start-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppStart.StandInApp.class)
public class AppStart {

    /** The app's own Application, started with the stand-in servers already up. */
    public static class StandInApp extends AppApplication {
        @Override
        public void onCreate() {
            StubServers.startAll();
            System.out.println("stand-in servers up (backend http://cg.game.example/ and the others in stubs/server)");
            super.onCreate();
        }
    }

    @Test
    public void start() throws Exception {
        Stand.start();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity splash = start(launch);
        System.out.println("launcher: " + splash.getClass().getName() + " (application " + splash.getApplication().getClass().getName() + ")");
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new IllegalStateException("the splash did not open the next screen");
        }
        System.out.println("the splash opened " + next.getComponent().getClassName());
        Activity main = start(next);
        View root = main.getWindow().getDecorView();
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end && texts(root).stream().noneMatch(t -> t.startsWith("游戏"))) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        StubServers.Request feed = StubServers.last("/api/v1/gameInfos");
        if (feed != null) {
            System.out.println("the feed came from the stand-in backend: " + feed.method + " " + feed.host + feed.path + " " + feed.query);
        }
        System.out.println("main screen: " + main.getClass().getName());
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
        png(root, new File(System.getProperty("start.png", "target/start-main.png")));
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the visible views, in layout order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static void png(View root, File file) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + file.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("no picture: " + e);
        }
    }
}
