/*
 * Drives the photo and video picker end to end under Robolectric, with three photos in two folders
 * and, in one test, a video added to the media store. Each screen is built from the intent its
 * predecessor started. Each finished screen's result is handed back by hand, so opened and deliver
 * must follow the order in which screens stack. Results reach either the feedback screen's grid or
 * this test, which acts as the pick listener and collects returned paths.
 */
package com.drasavia.zhixuezhen.thirdparty.pickphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.media.MediaFormat;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drasavia.zhixuezhen.base.MediaPickerHelper;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.TestServer;
import com.drasavia.zhixuezhen.org.activity.FeedBackActivity;
import com.drasavia.zhixuezhen.org.j.VideoCompressor;
import com.drasavia.zhixuezhen.org.media.MediaKit;
import com.drasavia.zhixuezhen.org.media.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.crosswall.photo.pick.model.PhotoAlbum;

@RunWith(RobolectricTestRunner.class)
public class PickPhotosActivityTest implements MediaPickerHelper.PickListener {

    private final File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    /**
     * Both listener callbacks append here, so a test asserts on the total no matter which callback
     * the picker used.
     */
    private final List<String> picked = new ArrayList<>();
    private FeedBackActivity caller;
    private File red;
    private File green;

    public void onPicked(String path, boolean isOriginal) {
        picked.add(path);
    }

    public void onPickedList(List<String> pathList) {
        picked.addAll(pathList);
    }

    public void onRecorded(String audioPath) {
    }

    @Before
    public void mediaStore() throws Exception {
        TestServer.get();
        // Granted before any screen starts, so the storage permission checks pass without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreProvider.install();
        red = MediaKit.addPhoto(camera, "red.png", Color.RED, "camera", 1000);
        green = MediaKit.addPhoto(camera, "green.png", Color.GREEN, "camera", 2000);
        // DCIM/Camera/../../Pictures resolves to Pictures at the storage root, so blue lands in a
        // second folder and a second album.
        MediaKit.addPhoto(new File(camera, "../../Pictures"), "blue.png", Color.BLUE, "pictures", 3000);
        caller = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    }

    /** Opens the screen the last one started for a result. */
    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        // Builds the next screen from the intent the caller last started for a result; peeking
        // leaves that intent queued.
        return Robolectric.buildActivity(type, shadowOf(from).peekNextStartedActivityForResult().intent).setup().get();
    }

    /** Hands the finished screen's result back to the one that started it. */
    private static void deliver(Activity to, Activity finished) {
        // Fails unless the screen finished itself. Otherwise its result code and data go to the
        // starter's onActivityResult, matched through the intent that started the finished screen.
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(finished.getIntent(),
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static RecyclerView grid(Activity picker, int page, int count) throws Exception {
        ViewGroup pager = picker.findViewById(R.id.view_pager);
        // Polls until the pager has a page at that index and its grid shows exactly count cells,
        // since the cells appear only after the picker has started.
        assertTrue(MediaKit.waitUntil(() -> pager.getChildCount() > page
                && ((RecyclerView) pager.getChildAt(page)).getChildCount() == count));
        return (RecyclerView) pager.getChildAt(page);
    }

    /**
     * Clicks the cell's third child, the tick box; clicking the cell itself opens a preview
     * instead, as the album test shows.
     */
    private static void tick(RecyclerView grid, int position) {
        ((ViewGroup) grid.getChildAt(position)).getChildAt(2).performClick();
    }

    @Test
    public void twoPickedPhotosComeBackToTheFeedbackScreen() throws Exception {
        RecyclerView feedbackGrid = caller.findViewById(R.id.recycler_view);
        // Position 0 is the header, so position 1 is the add tile that opens the picker.
        feedbackGrid.findViewHolderForAdapterPosition(1).itemView.performClick();
        PickPhotosActivity picker = opened(caller, PickPhotosActivity.class);
        // Page 0 lists every photo, so all three appear.
        RecyclerView grid = grid(picker, 0, 3);
        tick(grid, 1);
        tick(grid, 2);
        TextView send = picker.findViewById(R.id.tv_send);
        // The send label counts the ticked photos: two ticks give "(2) 完成".
        assertEquals("(2) 完成", send.getText().toString());
        send.performClick();
        deliver(caller, picker);
        // header, the two photos, the add tile, footer
        assertTrue(MediaKit.waitUntil(() -> feedbackGrid.getAdapter().getItemCount() == 5));
    }

    @Test
    public void anAlbumNarrowsTheGridAndAPhotoIsChosenInItsPreview() throws Exception {
        // Here the test is the listener, and the limit of 9 keeps multi-pick mode, unlike the 1 of
        // the single-mode test.
        caller.getPhotoHelper().pickImage(9, this);
        PickPhotosActivity picker = opened(caller, PickPhotosActivity.class);
        grid(picker, 0, 3);
        ((ViewGroup) picker.findViewById(R.id.title_right_view)).getChildAt(0).performClick();
        // The album list is started plainly, not for a result; its item click updates the picker
        // directly, which is why no deliver follows it.
        AlbumListActivity albums = Robolectric.buildActivity(AlbumListActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        ListView list = albums.findViewById(R.id.lv_album_list);
        // all photos, then the albums by their newest photo
        assertTrue(MediaKit.waitUntil(() -> list.getCount() == 3));
        assertEquals("camera", ((PhotoAlbum) list.getItemAtPosition(2)).getDisplayName());
        shadowOf(list).performItemClick(2);
        // Picking the camera album narrows page 0 to its two photos. Tapping the first cell opens
        // its preview, and the last assertion expects that cell to be green.
        grid(picker, 0, 2).getChildAt(0).performClick();

        PhotoPreviewActivity preview = opened(picker, PhotoPreviewActivity.class);
        preview.findViewById(R.id.iv_select).performClick();
        preview.findViewById(R.id.tv_send).performClick();
        // Results go back in reverse order of opening: preview to picker, then picker to the
        // feedback screen.
        deliver(picker, preview);
        deliver(caller, picker);
        assertTrue(MediaKit.waitUntil(() -> picked.size() == 1));
        assertEquals(green.getAbsolutePath(), picked.get(0));
    }

    @Test
    public void inSingleModeATickedPhotoComesBackAtOnce() throws Exception {
        caller.getPhotoHelper().pickImage(1, this);
        PickPhotosActivity picker = opened(caller, PickPhotosActivity.class);
        // Ticking the third photo, red, is enough in single mode: no send tap follows, and deliver
        // still requires the picker to have finished.
        tick(grid(picker, 0, 3), 2);
        deliver(caller, picker);
        assertTrue(MediaKit.waitUntil(() -> picked.size() == 1));
        assertEquals(red.getAbsolutePath(), picked.get(0));
    }

    /**
     * Robolectric's codecs pass no frame from the decoder's surface to the encoder, so once the
     * decoder has ended the encoder gives nothing more and the compressor fails.
     */
    @Test
    public void aVideoChosenInItsPreviewGoesToTheCompressorWhichReportsItsFailure() throws Exception {
        File video = MediaKit.addVideo(camera, "clip.mp4", 5000);
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        // Registers, for the clip's path, an AVC 320x240 video track and an AAC mono audio track,
        // so the shadow extractor finds both when the compressor opens the file.
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240), new byte[64]);
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), new byte[16]);
        // as the app's start-up does, so that compressed files go under this test's storage
        VideoCompressor.getInstance().init(caller.getApplicationContext());
        // as the web page's video button does, asking for compression
        caller.getPhotoHelper().pickVideo(1, this, true);
        PickPhotosActivity picker = opened(caller, PickPhotosActivity.class);
        // The video category switches the pager to page 1, which holds only the clip.
        picker.findViewById(R.id.tv_category_video).performClick();
        grid(picker, 1, 1).getChildAt(0).performClick();
        VideoPreviewActivity preview = opened(picker, VideoPreviewActivity.class);
        // The preview's confirm button is found by its text.
        MediaKit.text(preview.getWindow().getDecorView(), "确定").performClick();
        deliver(picker, preview);
        deliver(caller, picker);
        // The failure must surface as this toast. The progress dialog must be closed and the
        // output folder empty, and the listener must get no path.
        assertTrue(MediaKit.waitUntil(() -> MediaKit.toast().equals("the encoder produced no video")));
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "Video/Compressor").list().length);
        assertTrue(picked.isEmpty());
    }
}
