/*
 * Drives the media preview across three pages: an uploaded image, a local audio file and a local
 * video. Files are written under external storage and the image is uploaded after sign-in.
 * MediaPreviewFragment is then opened in ShellActivity from FeedBackActivity, and the started
 * intent is replayed into a new ShellActivity as the system would. Each page loads asynchronously,
 * so every check waits with MediaKit.waitUntil. The test covers the page indicator, saving the
 * image by long press, audio playback through PlayerManager, and the video URI.
 */
package com.drasavia.zhixuezhen.org.preview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.drasavia.zhixuezhen.base.PlayerManager;
import com.drasavia.zhixuezhen.module.h5.MediaBean;
import com.drasavia.zhixuezhen.org.AuthFlows;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.ServiceLocator;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.activity.FeedBackActivity;
import com.drasavia.zhixuezhen.org.base.ShellActivity;
import com.drasavia.zhixuezhen.org.media.MediaKit;
import com.drasavia.zhixuezhen.org.media.MediaStoreProvider;
import com.drasavia.zhixuezhen.thirdparty.LazyViewPager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.crosswall.photo.pick.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaPreviewFragmentTest {

    @Test
    public void eachPreviewOpensOnItsFileAndAnUploadedImageReadsBackAndSaves() throws Exception {
        MediaKit.signIn(TestServer.get());
        MediaStoreProvider.install();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        File photo = MediaKit.addPhoto(dir, "p.png", Color.RED, "camera", 1);
        String imageUrl = ServiceLocator.getServiceClient().uploadImage(photo.getAbsolutePath());
        File audio = MediaKit.write(new File(dir, "a.mp3"), new byte[]{1, 2, 3});
        // the speaker is Robolectric's ShadowMediaPlayer
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        File video = MediaKit.write(new File(dir, "v.mp4"), new byte[]{4, 5, 6});
        List<MediaBean> medias = new ArrayList<>();
        // The image entry passes the uploaded URL twice, while the audio and video entries pass
        // local paths and null.
        medias.add(new MediaBean(imageUrl, imageUrl, 1));
        medias.add(new MediaBean(audio.getAbsolutePath(), null, 2, "3"));
        medias.add(new MediaBean(video.getAbsolutePath(), null, 3));
        // as the web page's media list opens it
        FeedBackActivity from = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Index 0 makes the preview open on the first page.
        ShellActivity.startShell(MediaPreviewFragment.class, from, MediaPreviewFragment.buildArguments(medias, 0));
        ShellActivity shell = Robolectric.buildActivity(ShellActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();

        // the uploaded image, read back from the stand-in; the pages have an "indicator" of their own
        LazyViewPager pager = shell.findViewById(R.id.hacky_viewpager);
        // The indicator is the second child of the pager's parent. Its text is the current page
        // plus one over the list size, so the first of three reads 1 / 3.
        TextView indicator = (TextView) ((ViewGroup) pager.getParent()).getChildAt(1);
        assertEquals("1 / 3", indicator.getText().toString());
        PhotoView photoView = shell.findViewById(R.id.image);
        // The uploaded image is fetched back from the server and decoded off the main thread, so
        // this polls until the drawable is set.
        assertTrue(MediaKit.waitUntil(() -> photoView.getDrawable() != null));
        // a long press saves it through the file cache: the same bytes as the uploaded file
        photoView.performLongClick();
        MediaKit.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shell.getString(R.string.save_photo)).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "ZhiXueZhenOrg/Photos");
        // Polls until the Photos folder holds exactly one file, then compares its bytes with the
        // photo that was uploaded.
        assertTrue(MediaKit.waitUntil(() -> saved.list() != null && saved.list().length == 1));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(saved.listFiles()[0].toPath()));

        // Pages are built when shown, so the audio page's play button only exists after the pager
        // moves and the looper runs.
        pager.setCurrentItem(1);
        assertTrue(MediaKit.waitUntil(() -> shell.findViewById(R.id.iv_play) != null));
        assertEquals("00:03", ((TextView) shell.findViewById(R.id.tv_time)).getText().toString());
        shell.findViewById(R.id.iv_play).performClick();
        assertTrue(MediaKit.waitUntil(() -> PlayerManager.getInstance(shell).isPlaying()));
        // Checks that the player was given the audio file's own path as its source.
        assertEquals(audio.getAbsolutePath(), PlayerManager.getInstance(shell).getPlayer().getPendingSource());

        pager.setCurrentItem(2);
        assertEquals("3 / 3", indicator.getText().toString());
        // The VideoView is found by type anywhere in the window, because the video page is built
        // lazily after the move to page 2.
        assertTrue(MediaKit.waitUntil(() -> AuthFlows.findView(shell.getWindow().getDecorView(), v -> v instanceof VideoView) != null));
        VideoView player = (VideoView) AuthFlows.findView(shell.getWindow().getDecorView(), v -> v instanceof VideoView);
        assertEquals(video.getAbsolutePath(), shadowOf(player).getVideoURIString());
    }
}
