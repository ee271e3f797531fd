/*
 * Exercises WebContainerActivity's JavaScript bridge from the page's side, under Robolectric and
 * against the local backend. Page opens the container and finds its WebView. It sends each call as
 * the JSON message a page script would post to the "ZxzNativeBridge" interface, and reads the
 * answer from the last script the client evaluated. Handlers that show native UI are answered
 * through what Robolectric records: the latest dialog, started activities and services, toasts,
 * the clipboard and the vibrator. The session in AppPrefs is set before a page opens because the
 * address is loaded while opening. Image and QR tests use native graphics so that bitmaps carry
 * real pixels.
 */
package com.drasavia.zhixuezhen.org.fragment.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Vibrator;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.drasavia.zhixuezhen.base.AbsBaseActivity;
import com.drasavia.zhixuezhen.log.LogPoint;
import com.drasavia.zhixuezhen.log.LogService;
import com.drasavia.zhixuezhen.module.h5.MediaBean;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.activity.WebContainerActivity;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.model.JLBDepartmentBean;
import com.drasavia.zhixuezhen.org.util.AppPrefs;
import com.zhixuezhen.zxzqrcode.zxing.decoding.QRCodeDecoder;
import com.zhixuezhen.zxzqrcode.zxing.encoding.QRCodeEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Home;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    /**
     * Portal address to which the container adds access_token and an Authorization header, as the
     * first test expects.
     */
    static final String PAGE = "https://org-portal.example/app-org-web/#/activity/7";

    @BeforeClass
    public static void server() throws Exception {
        TestServer.get();
    }

    @Test
    public void tokenGoesOnlyToPortalPages() throws Exception {
        // Set before opening, since the page is loaded during open.
        AppPrefs.setAccessToken("tok123");
        Page page = Page.open(PAGE);
        // The token is appended to the whole string with "?", after the "#/activity/7" part.
        assertEquals(PAGE + "?access_token=tok123", shadowOf(page.web).getLastLoadedUrl());
        assertEquals("Bearer tok123", shadowOf(page.web).getLastAdditionalHttpHeaders().get("Authorization"));
        // Same backend, different path: the "#access_token#" text is left as it is and no headers
        // are added, so only portal addresses carry the session.
        String other = TestServer.get().url() + "/h5/page.html?t=#access_token#";
        page = Page.open(other);
        assertEquals(other, shadowOf(page.web).getLastLoadedUrl());
        assertTrue(shadowOf(page.web).getLastAdditionalHttpHeaders().isEmpty());
        // send(data, callback) goes to the client's default handler, which does nothing; so do unknown names
        assertNull(page.call(null, "hello"));
        assertNull(page.call("noSuchHandler", "hello"));
    }

    @Test
    public void titleBarBackAndClose() throws Exception {
        Page page = Page.open(PAGE);
        // propsTitle answers nothing; it places the title and the right-hand text.
        assertNull(page.call("propsTitle", new JSONObject().put("title", "Sign-up").put("titleRight", "Rules")));
        View bar = ((AbsBaseActivity) page.activity).getTitleBar();
        assertNotNull(text(bar, "Sign-up"));
        assertNull(text(bar.findViewById(R.id.title_left_view), "Rules"));
        text(bar.findViewById(R.id.title_right_view), "Rules").performClick();
        // Tapping the right-hand text runs the page's jsRightAction.
        assertEquals("javascript:window.jsRightAction()", shadowOf(page.web).getLastLoadedUrl());
        page.activity.onBackPressed();
        // While the page owns the title, back is handed to the page as jsLeftAction instead of
        // closing the screen.
        assertEquals("javascript:window.jsLeftAction()", shadowOf(page.web).getLastLoadedUrl());
        page.send("clearPropsTitle", null);
        // After clearPropsTitle the custom title is gone and back closes the screen.
        assertNull(text(bar, "Sign-up"));
        page.activity.onBackPressed();
        assertTrue(page.activity.isFinishing());
        // Each call is tried on a fresh page and must close it by itself.
        for (String call : new String[]{"goBackWebView", "closeWebView"}) {
            page = Page.open(PAGE);
            page.send(call, null);
            assertTrue(call, page.activity.isFinishing());
        }
    }

    @Test
    public void createWebViewOpensPageInShell() throws Exception {
        AppPrefs.setAccessToken("tok9");
        Page page = Page.open(PAGE);
        // createWebView starts a ShellActivity rather than another container; its page also gets
        // the token appended.
        page.send("createWebView", new JSONObject().put("url", "https://org-portal.example/detail/3").put("title", "Detail"));
        Page shell = new Page(Robolectric.buildActivity(ShellActivity.class, shadowOf(page.activity).getNextStartedActivity()).setup());
        assertEquals("https://org-portal.example/detail/3?access_token=tok9", shadowOf(shell.web).getLastLoadedUrl());
        // The bridge answers inside the shell screen too.
        assertEquals("1.0.0", shell.call("getAppVersion", null));
    }

    @Test
    public void copyDialAndVersion() throws Exception {
        Page page = Page.open(PAGE);
        page.send("copy", new JSONObject().put("copyValue", "ABC-42"));
        assertEquals("ABC-42", ((ClipboardManager) page.activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        page.send("makePhoneCall", new JSONObject().put("phoneNumber", "02155501234"));
        Intent dial = shadowOf(page.activity).getNextStartedActivity();
        // A dial intent with a tel: address, so the user confirms the call in the dialer.
        assertEquals(Intent.ACTION_DIAL + " tel:02155501234", dial.getAction() + " " + dial.getDataString());
        // the user goes to the dialer and comes back: the page is still there and answers
        page.controller.pause();
        assertEquals("javascript:window.closeAudio()", shadowOf(page.web).getLastLoadedUrl());
        // A full stop and restart must keep the same web view alive with the bridge still
        // answering.
        page.controller.stop().restart().start().resume();
        assertFalse(shadowOf(page.web).wasDestroyCalled());
        assertEquals("1.0.0", page.call("getAppVersion", null));
    }

    @Test
    public void pickersAnswerTheChoice() throws Exception {
        Page page = Page.open(PAGE);
        // GregorianCalendar months are zero-based, so 2 is March; the wheels show months from 1,
        // hence "2024-3-5".
        long now = new GregorianCalendar(2024, 2, 5).getTimeInMillis();
        long max = new GregorianCalendar(2024, 2, 25).getTimeInMillis();
        // minDate is 60 days before now and maxDate is 25 March.
        String id = page.send("getDatePicker", new JSONObject().put("nowDate", now).put("minDate", now - 86400000L * 60).put("maxDate", max));
        // Wheels in layout order: year, month, day.
        List<NumberPicker> wheels = Page.find(dialog(), NumberPicker.class, null, new ArrayList<NumberPicker>());
        assertEquals("2024-3-5", wheels.get(0).getValue() + "-" + wheels.get(1).getValue() + "-" + wheels.get(2).getValue());
        // the page's maximum date is the last day offered
        assertEquals("2024-3-25", wheels.get(0).getMaxValue() + "-" + wheels.get(1).getMaxValue() + "-" + wheels.get(2).getMaxValue());
        wheels.get(2).setValue(17);
        text(dialog(), "确定").performClick();
        // Setting the day wheel to 17 should reply with the milliseconds of 17 March at local
        // midnight, the same value GregorianCalendar(2024, 2, 17) gives.
        assertEquals(new GregorianCalendar(2024, 2, 17).getTimeInMillis(), ((Number) page.reply(id)).longValue());

        // pickerIndex 1 preselects the second entry; the reply is the index chosen, not its text.
        id = page.send("getPicker", new JSONObject().put("pickerIndex", 1).put("pickerList", new JSONArray().put("Art").put("Music").put("Sport")));
        NumberPicker wheel = Page.find(dialog(), NumberPicker.class, null, new ArrayList<NumberPicker>()).get(0);
        assertEquals(1, wheel.getValue());
        wheel.setValue(2);
        text(dialog(), "确定").performClick();
        assertEquals(2, page.reply(id));

        id = page.send("getCityPicker", new JSONObject().put("provinceCode", 440000).put("cityCode", 440300).put("districtCode", 440306));
        // The district names arrive after the dialog opens, so this waits up to about 3 s of real
        // sleep for one of them before confirming.
        for (int i = 0; i < 100 && text(dialog(), "Bao'an") == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        // This dialog confirms with the platform OK label, unlike the two pickers above.
        text(dialog(), page.activity.getString(android.R.string.ok)).performClick();
        // The reply is a JSON string carrying both the codes and the names.
        JSONObject area = new JSONObject((String) page.reply(id));
        assertEquals("440306 Guangdong Shenzhen Bao'an", area.get("districtCode") + " " + area.get("provinceName") + " " + area.get("cityName") + " " + area.get("districtName"));
    }

    @Test
    public void tokenRefreshAndInstitutionCheck() throws Exception {
        BackendServer server = TestServer.get();
        // A registered account, so the server can refresh its session.
        Page.signIn(server, "13900000301");
        String signedIn = AppPrefs.getAccessToken();
        Page page = Page.open(PAGE);
        // a session of unknown lifetime is refreshed first, then given as it is
        String fresh = new JSONObject((String) page.call("getUserInfo", null)).getString("accessToken");
        assertNotEquals(signedIn, fresh);
        // accountOf ties the refreshed token back to the same mobile.
        assertEquals("13900000301", server.accountOf(fresh).mobile);
        // A second call gives the same token, so the refresh happened once.
        assertEquals(fresh, new JSONObject((String) page.call("getUserInfo", null)).getString("accessToken"));

        // The account belongs to no institution yet, and the answer allows the example library.
        assertEquals("{\"allowExampleLib\":1}", page.call("orgCheckExampleRepertory", null));
        // staff of an institution with departments, bound to none, is asked to bind one first
        Map<String, Object> place = new HashMap<>();
        // The account is added straight into the server's employee list as a checked employee of
        // institution 20901.
        place.put("orgId", "20901");
        place.put("userId", server.accountOf(fresh).uid);
        place.put("type", "employee");
        place.put("checked", true);
        server.employees.add(place);
        // Two departments make 20901 an institution with departments, and the account is bound to
        // neither.
        Home.of(server).addDepartment("20901", "Art", "Art");
        Home.of(server).addDepartment("20901", "Music", "Music");
        assertEquals("{\"allowExampleLib\":0}", page.call("orgCheckExampleRepertory", null));
        // The refusal also puts a dialog with BIND_DEPT_MSG on screen.
        assertNotNull(text(dialog(), Home.BIND_DEPT_MSG));
    }

    @Test
    public void departmentLogMessageAndPreview() throws Exception {
        // This uid is expected to come back as the log point's userId.
        AppPrefs.setUid(10077);
        Page page = Page.open(PAGE);
        // The handler starts a department chooser and answers only once the chooser's result comes
        // back.
        String id = page.send("orgSelectExampleRepertory", new JSONObject().put("deptId", "D1").put("activityId", 7));
        JLBDepartmentBean chosen = new JLBDepartmentBean();
        chosen.setDeptId("D2");
        chosen.setDeptName("Music");
        // Feeds the chooser's result, a JLBDepartmentBean under "result_department_checked"; the
        // reply echoes its id and name, with allowExampleLib 0.
        shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("result_department_checked", (android.os.Parcelable) chosen));
        assertEquals("{\"deptId\":\"D2\",\"deptName\":\"Music\",\"allowExampleLib\":0}", page.reply(id));

        page.send("putLog", new JSONObject().put("pageId", 3).put("eventId", "share_click").put("contentId", "act7"));
        LogPoint point = null;
        // Drains every started service and keeps the LogPoint of the last one carrying it;
        // services without the extra leave point unchanged.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            point = started.hasExtra(LogService.extraLog) ? (LogPoint) started.getParcelableExtra(LogService.extraLog) : point;
        }
        assertEquals("share_click 3 act7 10077", point.eventId + " " + point.pageId + " " + point.contentId + " " + point.userId);

        page.send("inpourModal", new JSONObject().put("message", "Your VIP ends in 3 days"));
        assertNotNull(text(dialog(), "Your VIP ends in 3 days"));

        // Two entries, the second typed "3" with a time; picesIndex 1 names the entry to start
        // from.
        JSONArray list = new JSONArray().put(new JSONObject().put("imgUrl", "http://img.example/1.jpg").put("type", "1"))
                .put(new JSONObject().put("imgUrl", "http://img.example/2.mp4").put("type", "3").put("time", "12"));
        page.send("picesSwiper", new JSONObject().put("picesIndex", 1).put("picesList", list));
        List<MediaBean> beans = shown(page);
        // Both entries reach the preview, and the second keeps its address and type 3.
        assertEquals("2 http://img.example/2.mp4 3", beans.size() + " " + beans.get(1).getUrl() + " " + beans.get(1).getMediaType());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickThumbnailRemoveAndUpload() throws Exception {
        // The session is set before submitFinish uploads the picture to the server.
        Page.signIn(TestServer.get(), "13900000101");
        Page page = Page.open(PAGE);
        // pick returns the bridge's keys for the two images, in the order picked: red, then blue.
        JSONArray keys = pick(page, Color.RED, Color.BLUE);
        for (int i = 0; i < 2; i++) {
            JSONObject thumb = new JSONObject((String) page.call("getImgInfo", new JSONObject().put("fileKey", keys.getString(i))));
            assertEquals(1, thumb.getInt("datatype"));
            // Pixel (2, 2) lies inside the 64 by 48 image; JPEG compression can shift channels, so
            // the test checks above 200 rather than 255.
            int pixel = decode(thumb.getString("datathumbnail")).getPixel(2, 2);
            assertTrue(i == 0 ? Color.red(pixel) > 200 : Color.blue(pixel) > 200);
        }
        // the page drops the red one; only the blue one is uploaded
        assertNull(page.call("removePicesItem", new JSONObject().put("picItemIndex", 0)));
        // submitFinish answers a JSON array of what was saved, each with its imgUrl.
        JSONArray saved = new JSONArray((String) page.call("submitFinish", null));
        assertEquals(1, saved.length());
        assertEquals(keys.getString(1), saved.getJSONObject(0).getString("imgUrl"));
        for (int i = 0; i < 2; i++) {
            // Keys are paths on the server: red was never uploaded, so 404, while blue gives 200.
            Request get = new Request.Builder().url(TestServer.get().url() + "/" + keys.getString(i)).build();
            try (Response stored = new OkHttpClient().newCall(get).execute()) {
                assertEquals(i == 0 ? 404 : 200, stored.code());
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lastMediaDeleteTakesTheLastPickedOut() throws Exception {
        Page page = Page.open(PAGE);
        JSONArray keys = pick(page, Color.RED, Color.GREEN);
        // Blue comes from a second pick, so it is the last picked of the three.
        keys.put(pick(page, Color.BLUE).getString(0));
        for (int i = 0; i < 3; i++) {
            page.call("getImgInfo", new JSONObject().put("fileKey", keys.getString(i)));
        }
        // the last one takes the place of the entry at picItemIndex
        page.send("replacePicesItem", new JSONObject().put("picItemIndex", 0));
        page.send("showPicesSwiper", new JSONObject().put("picesIndex", 0));
        List<MediaBean> shown = shown(page);
        assertEquals(2, shown.size());
        // File names are the colour's int value, so blue sits first, in red's place, and green
        // second.
        assertTrue(shown.get(0).getUrl().endsWith("/" + Color.BLUE + ".jpg"));
        assertTrue(shown.get(1).getUrl().endsWith("/" + Color.GREEN + ".jpg"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeEncodeAndScan() throws Exception {
        Page page = Page.open(PAGE);
        // The reply carries a base64 image in "qrCode"; decoding it must give back the input
        // string.
        JSONObject made = new JSONObject((String) page.call("createQRCodeImage", new JSONObject().put("codeStr", "https://org-portal.example/a/7")));
        assertEquals("https://org-portal.example/a/7", QRCodeDecoder.decodeBitmap(decode(made.getString("qrCode"))).getText());

        BackendServer server = TestServer.get();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 300-pixel QR image, saved as PNG into the server's file map so the page can point at
        // it.
        QRCodeEncoder.createQRCode("ZXZ-ORG-20001", 300, Color.BLACK).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.files.put("h5/qr/code.png", png.toByteArray());
        // Sent without reading a reply; success shows as a vibration.
        page.send("extractQRCode", new JSONObject().put("imageURL", server.url() + "/h5/qr/code.png"));
        Vibrator vibrator = (Vibrator) page.activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Up to 100 rounds of looper idle and 30 ms sleep, until the vibrator has run.
        for (int i = 0; i < 100 && shadowOf(vibrator).getMilliseconds() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        assertEquals("the code was read: the phone buzzes", 200, shadowOf(vibrator).getMilliseconds());
        // an image that cannot be had: the page is told why
        String url = server.url() + "/h5/qr/none.png";
        // When the download fails the reply is the exception's toString, which gives the class
        // name and message.
        assertEquals("java.lang.Exception: Download failed for url: " + url, page.call("extractQRCode", new JSONObject().put("imageURL", url)));
    }

    /** The media the preview screen that the page opened shows. */
    private static List<MediaBean> shown(Page page) {
        // Takes the oldest started intent, which must be the shell hosting the preview fragment.
        Intent shell = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("com.drasavia.zhixuezhen.org.preview.MediaPreviewFragment", shell.getStringExtra(ShellActivity.EXTRA_FRAGMENT_CLASS_NAME));
        return (List<MediaBean>) shell.getBundleExtra(ShellActivity.EXTRA_BUNDLE).getSerializable("extra_beans");
    }

    private static View dialog() {
        // Throws if no dialog has been shown yet.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static TextView text(View root, String text) {
        // Exact text match; the first view in depth-first order wins, and null when none matches.
        List<TextView> found = Page.find(root, TextView.class, text, new ArrayList<TextView>());
        return found.isEmpty() ? null : found.get(0);
    }

    /** The page asks for album pictures; the user picks images of the given colours. */
    private static JSONArray pick(Page page, int... colors) throws Exception {
        // Storage permissions are granted up front for the album request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String id = page.send("getPicesList", new JSONObject().put("showType", "album").put("albumType", 2).put("picItemCount", 9));
        Intent picker = shadowOf(page.activity).getNextStartedActivity();
        ArrayList<String> paths = new ArrayList<>();
        for (int color : colors) {
            // Each colour becomes a 64 by 48 JPEG in the cache directory, named by the colour's
            // int value; picking the same colour twice rewrites one file.
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), color + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            paths.add(file.getAbsolutePath());
        }
        // The paths go back as the picker's result under "extra_result"; the reply is a JSON array
        // of the keys the bridge gave them.
        shadowOf(page.activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_result", paths));
        return new JSONArray((String) page.reply(id));
    }

    private static Bitmap decode(String base64) {
        // DEFAULT flags; decodeByteArray returns null when the bytes are not an image.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * A page open in the app, driven as its script drives it: calls go in through the interface the
     * bridge client puts on the web view, replies are read from the script the client runs in the page.
     */
    static final class Page {

        /**
         * Kept so tests can move the screen through pause, stop and restart.
         */
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        final WebView web;
        /**
         * Per-page counter behind the callback ids.
         */
        private int nextId;

        Page(ActivityController<? extends Activity> controller) {
            this.controller = controller;
            activity = controller.get();
            // Runs posted main-thread work so the container has added its web view before it is
            // read as child 0.
            ShadowLooper.idleMainLooper();
            web = (WebView) ((FrameLayout) activity.findViewById(R.id.web_view_container)).getChildAt(0);
            // A Robolectric web view loads nothing and calls no client callbacks, so
            // onPageFinished is fired by hand with the last loaded address, as a real load would
            // end.
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        }

        /** Opens the address in the web container, as the app's screens do. */
        static Page open(String url) {
            // A blank launching activity; start puts the address into the intent it starts, and
            // that intent builds the container.
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            WebContainerActivity.start(screen, url);
            return new Page(Robolectric.buildActivity(WebContainerActivity.class, shadowOf(screen).getNextStartedActivity()).setup());
        }

        /** window.WebViewJavascriptBridge.callHandler(handler, data, callback); returns the callback id. */
        String send(String handler, Object data) throws Exception {
            // Ids run cb_1, cb_2 and so on, unique within one Page; reply matches on them.
            String id = "cb_" + (++nextId);
            Object bridge = shadowOf(web).getJavascriptInterface("ZxzNativeBridge");
            Method post = bridge.getClass().getMethod("postMessage", String.class);
            // getMethod finds only public methods, and invoking one on a non-public class needs
            // setAccessible.
            post.setAccessible(true);
            // A null handler or data is posted as JSON null, as send(data, callback) does on the
            // page.
            post.invoke(bridge, new JSONObject().put("handlerName", handler == null ? JSONObject.NULL : handler)
                    .put("data", data == null ? JSONObject.NULL : data).put("callbackId", id).toString());
            // Runs work the handler posted to the main thread before returning.
            ShadowLooper.idleMainLooper();
            return id;
        }

        /** What the page's callback gets, waiting up to about three seconds; null for nothing. */
        Object reply(String id) throws Exception {
            // 60 rounds of 50 ms looper time and 20 ms sleep: 3 s of looper time, 1.2 s of real
            // sleep.
            for (int i = 0; i < 60; i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                // Only the most recently evaluated script is looked at in each round.
                String script = shadowOf(web).getLastEvaluatedJavascript();
                if (script.startsWith("WebViewJavascriptBridge._handleMessageFromNative(")) {
                    // The argument between the first "(" and the last ")" is a JavaScript string
                    // literal; JSONTokener reads it as a quoted string, undoing escapes, and that
                    // text is parsed as the message.
                    String quoted = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
                    JSONObject response = new JSONObject((String) new JSONTokener(quoted).nextValue());
                    if (id.equals(response.getString("responseId"))) {
                        return response.get("responseData");
                    }
                }
                Thread.sleep(20);
            }
            // null both when time runs out and when the handler never answers.
            return null;
        }

        Object call(String handler, Object data) throws Exception {
            return reply(send(handler, data));
        }

        /** Registers through the stand-in's captcha and register endpoints and keeps the session. */
        static void signIn(BackendServer server, String mobile) throws Exception {
            // Same captcha and register steps as the wallet tests; only the two tokens are stored,
            // not the uid.
            OkHttpClient http = new OkHttpClient();
            http.newCall(new Request.Builder().url(server.url() + "/captcha/get?captchaType=1&phoneNumber=" + mobile).build()).execute().close();
            FormBody body = new FormBody.Builder().add("phoneNumber", mobile).add("password", "secret1")
                    .add("verifyCode", server.captchas.get(mobile)).add("nickName", "Teacher").build();
            try (Response response = http.newCall(new Request.Builder().url(server.url() + "/register").post(body).build()).execute()) {
                JSONObject info = new JSONObject(response.body().string()).getJSONObject("result");
                AppPrefs.setAccessToken(info.getString("access_token"));
                AppPrefs.setRefreshToken(info.getString("refresh_token"));
            }
        }

        /** Views of the type under root, with the text when text is not null. */
        static <T extends View> List<T> find(View root, Class<T> type, String text, List<T> into) {
            // When text is given, type must be TextView or a subclass, or the cast throws; the
            // root is checked before its children.
            if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
                into.add(type.cast(root));
            }
            // Children are visited in index order, so results come out in depth-first layout
            // order.
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, text, into);
            }
            return into;
        }
    }
}
