package com.elvano.sdk.platform;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvano.sdk.platform.callback.AccountCallback;
import com.elvano.sdk.platform.callback.AuthInfo;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.init.InitManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;
import java.util.function.Predicate;

import stubserver.StubServers;

/** Drives the SDK's screens under Robolectric: the screens it starts, their views by text or hint. */
public final class Screens {

    private Screens() {
    }

    private static final Random RANDOM = new Random();

    /** The game's activity, with the SDK set up for the stand-in's app and its config fetched. */
    public static Activity game() {
        StubServers.startAll();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfig.getInstance().init(new GameConfig().setAppId("YOUR_APP_ID").setAppKey("YOUR_APP_KEY"), game);
        boolean[] done = {false};
        InitManager.getInstance().init(game, () -> done[0] = true);
        MainLooper.until("init", () -> done[0]);
        return game;
    }

    /** A phone number no test used before. */
    public static String newPhone() {
        return "139" + (10000000 + RANDOM.nextInt(90000000));
    }

    /** Waits for the SDK to start the screen of a model (its simple class name) and brings it up. */
    public static SdkActivity await(String model) {
        Intent[] found = new Intent[1];
        MainLooper.until("screen " + model, () -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                String name = intent.getStringExtra(SdkActivity.MODEL_NAME);
                if (name != null && name.endsWith("." + model)) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(SdkActivity.class, found[0]).setup().get();
    }

    /** Brings up an activity the way the SDK would start it. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The first shown view of the type that passes the test, or null. */
    public static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && root.isShown() && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView text(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), TextView.class, v -> v.getText().toString().equals(text));
    }

    /** Clicks the text, or the nearest of its parents that listens for clicks. */
    public static void click(Activity activity, String text) {
        View view = text(activity, text);
        assertNotNull("no \"" + text + "\" on " + activity, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        MainLooper.until("click", () -> true);
    }

    public static void type(Activity activity, String hint, String value) {
        EditText field = find(activity.getWindow().getDecorView(), EditText.class,
                v -> v.getHint() != null && v.getHint().toString().equals(hint));
        assertNotNull("no field \"" + hint + "\" on " + activity, field);
        field.setText(value);
    }

    /** Touches the first field, then types the digits as key presses (the SMS code boxes take them so). */
    public static void keys(Activity activity, String digits) {
        find(activity.getWindow().getDecorView(), EditText.class, v -> true).requestFocus();
        for (char c : digits.toCharArray()) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + c - '0'));
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the latest toast to read text. */
    public static void awaitToast(String text) {
        MainLooper.until("toast " + text, () -> text.equals(toast()));
    }

    /** The game's login callback: what it was told. */
    public static final class Login implements AccountCallback {
        public AuthInfo info;
        public String failure;

        @Override
        public void onLoginSuccess(AuthInfo info) {
            this.info = info;
        }

        @Override
        public void onLoginFailed(int code, String message) {
            failure = code + " " + message;
        }

        public AuthInfo await() {
            MainLooper.until("login", () -> info != null || failure != null);
            assertNotNull(failure, info);
            return info;
        }
    }
}
