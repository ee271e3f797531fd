/*
 * Exercises the feedback form against the shared backend with a new account for each test. The
 * first test picks a photo through a simulated picker result, submits padded text and a phone
 * number, and checks the server's stored feedback, including downloading the uploaded image. The
 * second checks that blank text is refused before anything is sent.
 */
package com.drasavia.zhixuezhen.org.activity;

import static com.drasavia.zhixuezhen.org.MiscTestKit.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.drasavia.zhixuezhen.org.AuthFlows;
import com.drasavia.zhixuezhen.org.MiscTestKit;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.thirdparty.pickphotos.PickPhotosActivity;

import backend.BackendServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    private BackendServer server;
    private long uid;
    private FeedBackActivity screen;

    @Before
    public void open() throws Exception {
        server = TestServer.get();
        uid = MiscTestKit.signIn(server);
        screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Waits until the layout holding the phone field is in place before any test touches it.
        assertTrue(waitUntil(() -> screen.findViewById(R.id.et_phone_num) != null));
    }

    private Map<String, Object> feedbackOf(long user) {
        // The first feedback stored for the user, or null when there is none; userId is compared
        // with a boxed long.
        return server.feedbacks.stream().filter(f -> f.get("userId").equals(user)).findFirst().orElse(null);
    }

    @Test
    public void sendsTextAndAPickedPicture() throws Exception {
        File photo = new File(screen.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Granted before the click so the screen can open the picker.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Taken as a for-result start so receiveResult can hand the picker's answer back with its
        // request code.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PickPhotosActivity.class.getName(), pick.getComponent().getClassName());
        // the picker hands back the chosen original
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(PickPhotosActivity.EXTRA_RESULT, picked).putExtra(PickPhotosActivity.EXTRA_RESULT_ORIGIN, true));
        // One picked picture brings the list to four items.
        assertEquals(4, list.getAdapter().getItemCount());

        ((EditText) screen.findViewById(R.id.edit_text)).setText("  The calendar needs a week view ");
        ((EditText) screen.findViewById(R.id.et_phone_num)).setText("13900001111");
        // The submit button is found by its text 提交, wherever the screen placed it.
        AuthFlows.viewWithText(screen.getWindow().getDecorView(), "提交").performClick();
        // Finishing is taken as the sign that the submission went through.
        assertTrue(waitUntil(screen::isFinishing));
        Map<String, Object> feedback = feedbackOf(uid);
        // The spaces typed around the text were trimmed before sending.
        assertEquals("The calendar needs a week view", feedback.get("content"));
        assertEquals("13900001111", feedback.get("mobile"));
        String image = ((List<?>) feedback.get("images")).get(0).toString();
        // Fetching the stored image address must return the same three bytes written to photo.jpg.
        assertArrayEquals(new byte[]{1, 2, 3}, new OkHttpClient().newCall(new Request.Builder().url(image).build()).execute().body().bytes());
    }

    @Test
    public void emptyFeedbackIsStoppedByTheScreen() throws Exception {
        ((EditText) screen.findViewById(R.id.edit_text)).setText("   ");
        AuthFlows.viewWithText(screen.getWindow().getDecorView(), "提交").performClick();
        // Gives posted work time to run, so the check below would see any feedback that had been
        // sent.
        MiscTestKit.settle();
        // Whitespace-only text counts as empty and is refused with this toast.
        assertEquals("请输入意见", AuthFlows.latestToast());
        assertFalse(screen.isFinishing());
        assertNull(feedbackOf(uid));
    }
}
