package com.elvano.sdk.platform;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvano.sdk.platform.callback.AccountCallback;
import com.elvano.sdk.platform.callback.AuthInfo;
import com.elvano.sdk.platform.callback.SmsLoginCallback;
import com.elvano.sdk.platform.callback.SmsSendCodeCallback;
import com.elvano.sdk.platform.common.util.PreferenceTools;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.Accounts;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.AccountServer;
import stubserver.StubServers;

/**
 * Plays the game and the player for the SDK's tests: sets the SDK up, brings up the screens it
 * starts, finds their views by text or hint, and records what the game's callbacks were told.
 */
public final class Screens {
    private static final Random RANDOM = new Random();

    private Screens() {
    }

    /**
     * The game's activity on a device of its own after SdkManager.init for the stand-in's app,
     * with the player's consent to the privacy text the config names on record. A login made
     * before stays (a game may init again).
     */
    public static Activity game() {
        return game("YOUR_APP_ID", "YOUR_APP_KEY");
    }

    public static Activity game(String appId, String appKey) {
        StubServers.startAll();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(RANDOM.nextLong()));
        GameConfig config = new GameConfig().setAppId(appId).setAppKey(appKey);
        config.setThirdLogin(true);
        boolean[] done = {false};
        SdkManager.getInstance().init(game, config, () -> done[0] = true);
        until("init", () -> done[0]);
        PreferenceTools.saveBoolean(game, "isRead", true);
        PreferenceTools.saveString(game, "privacyVersion", SdkConfig.getInstance().getRegisterPrivacyConfig().getDesc());
        return game;
    }

    /** Runs the main looper, the clock moving on, until the condition holds (60 s at most). */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A phone number no test used before. */
    public static String newPhone() {
        return "139" + (10000000 + RANDOM.nextInt(90000000));
    }

    /** A new phone account, registered the way the app's own login does (the SDK's SMS calls). */
    public static String registerPhone(Activity game) {
        String phone = newPhone();
        Sms sms = new Sms();
        SdkManager.getInstance().requestSmsForLogin(game, phone, 1, sms);
        String uuid = sms.awaitSent();
        SdkManager.getInstance().verificationCodeForLogin(game, phone, AccountServer.smsCode(phone), uuid, 1, sms);
        sms.awaitAccount();
        return phone;
    }

    /** Waits for the SDK to start the screen of a model (its simple class name) and brings it up. */
    public static SdkActivity await(String model) {
        return start(SdkActivity.class, next(model, i -> model.equals(modelOf(i))));
    }

    /** Waits for an activity of the type to be started and brings it up. */
    public static <T extends Activity> T await(Class<T> type) {
        return start(type, next(type.getSimpleName(), i -> i.getComponent() != null
                && type.getName().equals(i.getComponent().getClassName())));
    }

    private static Intent next(String what, Predicate<Intent> wanted) {
        Intent[] found = new Intent[1];
        until("screen " + what, () -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (wanted.test(intent)) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static String modelOf(Intent intent) {
        String name = intent.getStringExtra(SdkActivity.MODEL_NAME);
        return name == null ? null : name.substring(name.lastIndexOf('.') + 1);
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

    public static <T extends View> T find(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type, v -> true);
    }

    /** The shown fields, in layout order. */
    public static List<EditText> fields(Activity activity) {
        List<EditText> fields = new ArrayList<>();
        find(activity.getWindow().getDecorView(), EditText.class, v -> !fields.add(v));
        return fields;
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
        until("click", () -> true);
    }

    public static void type(Activity activity, String hint, String value) {
        EditText field = find(activity.getWindow().getDecorView(), EditText.class,
                v -> v.getHint() != null && v.getHint().toString().equals(hint));
        assertNotNull("no field \"" + hint + "\" on " + activity, field);
        field.setText(value);
    }

    /** Touches the first field, then types the digits as key presses (the SMS code boxes take them so). */
    public static void keys(Activity activity, String digits) {
        find(activity, EditText.class).requestFocus();
        for (char c : digits.toCharArray()) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + c - '0'));
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the latest toast to read text. */
    public static void awaitToast(String text) {
        until("toast " + text, () -> text.equals(toast()));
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

        /** Waits for a success and hands it over (clear info first to wait for another). */
        public AuthInfo await() {
            until("login", () -> info != null || failure != null);
            assertNotNull(failure, info);
            return info;
        }
    }

    /** The app's SMS callbacks: the send's uuid, the account, or the failure message. */
    public static final class Sms implements SmsSendCodeCallback, SmsLoginCallback {
        public String sent;
        public Accounts accounts;
        public String failure;

        @Override
        public void onSuccess(String uuid) {
            sent = uuid;
        }

        @Override
        public void onSuccess(Accounts accounts) {
            this.accounts = accounts;
        }

        @Override
        public void onFailed(String message) {
            failure = message;
        }

        public String awaitSent() {
            until("code sent", () -> sent != null || failure != null);
            assertNotNull(failure, sent);
            return sent;
        }

        public Accounts awaitAccount() {
            until("sms login", () -> accounts != null || failure != null);
            assertNotNull(failure, accounts);
            return accounts;
        }

        public String awaitFailure() {
            until("sms failure", () -> failure != null);
            return failure;
        }
    }
}
