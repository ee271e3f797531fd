/*
 * Shows the device's photo albums in a list and lets the user pick one. initAdapter builds the
 * thumbnail loader, the adapter and the click handler, then loadAlbums queries albums on a
 * background thread and hands them to the adapter on the UI thread. Tapping an album publishes an
 * ALBUM_CHANGED event carrying that album on RxEventBus and closes the screen. The loader lives
 * from initAdapter until onDestroy, where it is shut down.
 */
package com.drasavia.zhixuezhen.thirdparty.pickphotos;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drasavia.R;
import com.drasavia.zhixuezhen.base.AbsBaseActivity;
import com.drasavia.zhixuezhen.base.RxEventBus;

import java.util.List;
import java.util.concurrent.Callable;

import me.crosswall.photo.pick.PhotoSelectEvent;
import me.crosswall.photo.pick.adapter.PhotoAlbumAdapter;
import me.crosswall.photo.pick.media.MediaQuery;
import me.crosswall.photo.pick.loader.PhotoRequestHandler;
import me.crosswall.photo.pick.model.PhotoAlbum;

public class AlbumListActivity extends AbsBaseActivity {
    private PhotoRequestHandler albumProvider;
    private ListView albumList;
    /**
     * Its token is passed to the UI-thread continuation in loadAlbums; cancelling this source
     * would skip adding the loaded albums to the adapter.
     */
    private CancellationTokenSource executor = new CancellationTokenSource();

    public static void start(Context context) {
        Intent intent = new Intent(context, AlbumListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_album_list;
    }

    @Override
    protected void onTitleBarCenter(ViewGroup parent) {
        getTitleBar().addTitle(parent, getString(R.string.album_list), R.color.color_181819);
    }

    @Override
    public void onBackPressed() {
        // Closes without publishing any event, just like the Cancel button.
        finish();
    }

    @Override
    protected void onTitleBarLeft(ViewGroup parent) {
        getTitleBar().addTextButton(parent, getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onTitleBarRight(ViewGroup parent) {
    }

    @Override
    protected void onLayoutCreated(View content) {
        initAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // albumProvider is only assigned in initAdapter, so it can still be null here.
        if (albumProvider != null) albumProvider.shutdown();
    }

    private void initAdapter() {
        // Thumbnail size is 72dp converted to pixels, for example 144px at density 2.0.
        albumProvider = new PhotoRequestHandler(this, dpToPx(this, 72));
        albumList = (ListView) findViewById(R.id.lv_album_list);
        albumList.setAdapter(new PhotoAlbumAdapter(this, albumProvider));
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhotoAlbum album = (PhotoAlbum) parent.getItemAtPosition(position);
                RxEventBus.getInstance().publish(new PhotoSelectEvent(PhotoSelectEvent.SelectAction.ALBUM_CHANGED, album));
                finish();
            }
        });

        // Runs after the adapter is set, because the continuation in loadAlbums casts albumList's
        // adapter to PhotoAlbumAdapter.
        loadAlbums();
    }


    private void loadAlbums() {

        Task.callInBackground(new Callable<List<PhotoAlbum>>() {
            @Override
            public List<PhotoAlbum> call() throws Exception {
                return MediaQuery.queryAlbums(AlbumListActivity.this);
            }
        }).continueWithTask(new Continuation<List<PhotoAlbum>, Task<Void>>() {
            @Override
            public Task<Void> then(Task<List<PhotoAlbum>> task) throws Exception {
                // A failed query adds nothing and shows no error, so the list stays empty.
                if (!task.isFaulted()) {
                    ((PhotoAlbumAdapter) albumList.getAdapter()).addAlbums(task.getResult());
                }
                return Task.forResult(null);
            }
        }, Task.UI_THREAD_EXECUTOR, executor.getToken());
    }

    private static int dpToPx(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 72dp at density 1.33 gives
        // 95.76 + 0.5 = 96.26, which becomes 96.
        return (int) (dp * scale + 0.5f);
    }
}
