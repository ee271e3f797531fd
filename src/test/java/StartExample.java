/*
 * start() must fetch the shared backend before building any screen. It then passes each launched
 * activity through follow(), which polls until a named screen is started and builds that one, and
 * through show(), which prints and screenshots the result. With an account given, register()
 * creates it over HTTP using the captcha the server recorded, and the login fields are filled
 * before sign-in is clicked.
 */
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.activity.SplashActivity;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, as the host does it: starts the backend stand-in, points the app at it,
 * launches the launcher activity, follows the screen it routes to, prints the resumed activity and
 * writes a screenshot. With -Dexample.account=MOBILE:PASSWORD it first registers that account
 * through the stand-in's own endpoints, signs in on the login screen, and starts the app once
 * more with the stored session.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        BackendServer server = TestServer.get();
        System.out.println("Backend stand-in: " + server.url());
        // Defaults to empty, so without the property the sign-in branch below never runs.
        String account = System.getProperty("example.account", "");

        Activity screen = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        show(screen, "start");

        if (account.contains(":")) {
            // Splits at the first colon, so the password may itself contain colons: "12345:a:b"
            // gives mobile "12345" and password "a:b".
            String mobile = account.substring(0, account.indexOf(':'));
            String password = account.substring(account.indexOf(':') + 1);
            register(server, mobile, password);
            ((EditText) screen.findViewById(R.id.edit_mobile_pwd)).setText(mobile);
            ((EditText) screen.findViewById(R.id.edit_pwd)).setText(password);
            screen.findViewById(R.id.bt_login).performClick();
            show(follow(screen), "signed-in");
            // A new splash built after sign-in starts with whatever session the login left stored.
            show(follow(Robolectric.buildActivity(SplashActivity.class).setup().get()), "second-start");
        }
    }

    /** Waits for the screen to start another and opens it; stays when it starts none. */
    private static Activity follow(Activity from) throws Exception {
        Intent next = null;
        // Each round runs 100 ms of main-looper time, and rounds that find nothing also sleep 30
        // ms of real time, so an activity that never starts another is waited on for at least 3
        // seconds.
        for (int i = 0; i < 100 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(from).getNextStartedActivity();
            // Intents with no component name an implicit target, not one of the app's screens; the
            // call has already taken them off the queue, so the loop polls again without sleeping.
            if (next != null && next.getComponent() == null) {
                // the system's own screens (e.g. the permission request of the login screen)
                next = null;
                continue;
            }
            if (next == null) {
                Thread.sleep(30);
            }
        }
        if (next == null) {
            return from;
        }
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity to = Robolectric.buildActivity(cls, next).setup().get();
        // Idles two seconds of looper time so the new screen's posted start-up work runs before it
        // is drawn.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        return to;
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("Resumed activity: " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        // At least 1 by 1, since Bitmap.createBitmap rejects a zero size, which a decor view that
        // has not been laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative to the working directory: name "start" on SplashActivity writes
        // target/screenshots/start-SplashActivity.png, replacing an earlier run's file.
        File out = new File("target/screenshots/" + name + "-" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /** Registers through the stand-in's captcha and register endpoints, as a new user would. */
    private static void register(BackendServer server, String mobile, String password) throws Exception {
        OkHttpClient client = new OkHttpClient();
        // The response is closed unread; what matters is that the server records a code in its
        // captchas map, which the form below reads back.
        client.newCall(new Request.Builder().url(server.url() + "/captcha/get?phoneNumber=" + mobile + "&type=1&captchaType=1").build()).execute().close();
        FormBody body = new FormBody.Builder()
                .add("phoneNumber", mobile)
                .add("password", password)
                .add("verifyCode", server.captchas.get(mobile))
                .add("nickName", "Teacher " + mobile.substring(mobile.length() - 4))
                .build();
        System.out.println("Register: " + client.newCall(new Request.Builder().url(server.url() + "/register").post(body).build()).execute().body().string());
    }
}
