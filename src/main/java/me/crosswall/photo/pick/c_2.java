/*
 * Shows a four-column grid of device media of one type, loaded from MediaStore in pages of 120 on
 * a background thread and added on the UI thread. Further pages start from onReachEnd. Taps go to
 * the host through a_2, and the host reads or adjusts the selection through c, d, e and f. The
 * fields albumId, generation, loading and hasMore decide whether a load may start and whether its
 * result is kept. a(PhotoAlbum) resets them and restarts from offset 0.
 */
package me.crosswall.photo.pick;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;
import me.crosswall.photo.pick.adapter.PhotoGridAdapter;
import me.crosswall.photo.pick.loader.PhotoRequestHandler;
import me.crosswall.photo.pick.media.MediaQuery;
import me.crosswall.photo.pick.model.MediaItem;
import me.crosswall.photo.pick.model.PhotoAlbum;

/**
 * One page of PickPhotosActivity: a grid of the device's photos (a) or videos (b), loaded from
 * MediaStore a page at a time as the grid scrolls. The arguments are the activity's extras:
 * "extra_max_size", "extra_pick_mode" and "extra_show_gif".
 */
public class c_2 extends Fragment implements PhotoGridAdapter.OnPhotoActionListener {

    /**
     * Implemented by the host activity.
     */
    public interface a_2 {
        /**
         * A photo was tapped: preview these photos, the tapped one first.
         */
        void a(List<MediaItem> medias, int maxSize);

        /**
         * A video was tapped.
         */
        void a(MediaItem media);
    }

    /**
     * Stored in the same Bundle as the copied activity extras; picks photos or videos for this
     * page.
     */
    private static final String ARG_MEDIA_TYPE = "arg_media_type";

    /**
     * Grid columns, also used to size thumbnails as screen width divided by this, e.g. 1080 / 4 =
     * 270 px.
     */
    private static final int COLUMN_COUNT = 4;

    /**
     * Rows per MediaStore query; a page that comes back exactly this full means more may follow.
     */
    private static final int PAGE_SIZE = 120;

    /**
     * Set by create, or by onAttach when still null. A fragment recreated by the system starts
     * with null here, so onAttach then takes the host activity if it implements a_2.
     */
    private a_2 listener;
    private PhotoGridAdapter adapter;
    /**
     * Holds its own Picasso instance; created once per fragment and shut down in onDestroy.
     */
    private PhotoRequestHandler thumbnailLoader;
    private String mediaType;
    private boolean showGif;
    /**
     * Bucket id of the album shown, or null for all media of this type.
     */
    private String albumId;
    /**
     * Kept so that e marks items ticked later with the current original-size choice.
     */
    private boolean originalChecked;
    /**
     * True while a query is in flight; stops onReachEnd from starting a second one.
     */
    private boolean loading;
    /**
     * Starts true so the first end of the list can load; set false once a page comes back short or
     * a query fails.
     */
    private boolean hasMore = true;
    /**
     * Changes when the album changes, so pages still loading for the old album are dropped.
     */
    private int generation;

    /**
     * The photo page.
     */
    public static c_2 a(Bundle extras, a_2 listener) {
        return create(extras, MediaItem.TYPE_PHOTO, listener);
    }

    /**
     * The video page.
     */
    public static c_2 b(Bundle extras, a_2 listener) {
        return create(extras, MediaItem.TYPE_VIDEO, listener);
    }

    private static c_2 create(Bundle extras, String mediaType, a_2 listener) {
        // A copy of the extras, so adding ARG_MEDIA_TYPE leaves the caller's Bundle unchanged.
        Bundle args = extras == null ? new Bundle() : new Bundle(extras);
        args.putString(ARG_MEDIA_TYPE, mediaType);
        c_2 fragment = new c_2();
        fragment.setArguments(args);
        // The listener is a field, not an argument, so it does not survive the fragment being
        // recreated.
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An explicit listener wins; otherwise the host is used only if it implements a_2.
        if (listener == null && context instanceof a_2) {
            listener = (a_2) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // Defaults to photos when the type is absent.
        mediaType = args.getString(ARG_MEDIA_TYPE, MediaItem.TYPE_PHOTO);
        showGif = args.getBoolean("extra_show_gif", false);
        int maxSize = args.getInt("extra_max_size", PickerConstants.DEFAULT_MAX_SIZE);
        int mode = args.getInt("extra_pick_mode", PickerConstants.MODE_MULTI);

        // Square thumbnail edge; e.g. a 1080 px wide screen gives 270 px thumbnails.
        int thumbnailSize = activity.getResources().getDisplayMetrics().widthPixels / COLUMN_COUNT;
        // onCreateView runs again when the view is rebuilt while the fragment instance and its
        // fields live on; reusing loader and adapter keeps the loaded items and the selection.
        if (thumbnailLoader == null) {
            thumbnailLoader = new PhotoRequestHandler(activity, thumbnailSize);
        }
        if (adapter == null) {
            adapter = new PhotoGridAdapter(activity, this, thumbnailLoader, COLUMN_COUNT, maxSize, mode);
        }

        // A new RecyclerView each time, bound to the same adapter.
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new GridLayoutManager(activity, COLUMN_COUNT));
        recyclerView.setAdapter(adapter);

        // Only an empty adapter triggers a load from offset 0, so a rebuilt view shows the items
        // it already has.
        if (adapter.getItemCount() == 0) {
            loadPage(0);
        }
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the private Picasso instance of this page.
        if (thumbnailLoader != null) {
            thumbnailLoader.shutdown();
        }
    }

    /**
     * The ticked items, in the order they were ticked.
     */
    public ArrayList<MediaItem> c() {
        return adapter == null ? new ArrayList<MediaItem>() : adapter.getSelectedPhotos();
    }

    /**
     * The ticked paths. This is the adapter's own list, so changes made to it show after e().
     */
    public ArrayList<String> d() {
        return adapter == null ? new ArrayList<String>() : adapter.getSelectedPaths();
    }

    /**
     * Brings the ticked items in line with the ticked paths and redraws the grid.
     */
    public void e() {
        if (adapter == null) {
            return;
        }
        // Two passes: untick items whose path left the path list, then tick loaded items whose
        // path was added. Example: ticked A and B with paths B and C end as ticked B and C, C
        // taking originalChecked.
        ArrayList<String> paths = adapter.getSelectedPaths();
        ArrayList<MediaItem> selected = adapter.getSelectedPhotos();
        // The iterator's remove keeps the loop valid while deleting from the list being walked.
        for (Iterator<MediaItem> it = selected.iterator(); it.hasNext(); ) {
            MediaItem item = it.next();
            if (!paths.contains(item.getPath())) {
                item.setSelected(false);
                it.remove();
            }
        }
        // Only items already loaded into the grid can be ticked; a path whose item lies on a page
        // not yet loaded stays in the path list without a matching item.
        for (MediaItem item : adapter.getPhotos()) {
            // Items already in the ticked list are skipped, so none is added twice.
            if (paths.contains(item.getPath()) && !selected.contains(item)) {
                item.setSelected(true);
                item.setOriginal(originalChecked);
                selected.add(item);
            }
        }
        // Redraws the whole grid, since ticks can change anywhere in it.
        adapter.notifyDataSetChanged();
    }

    /**
     * The paths of the photos before the given position in the grid.
     */
    public ArrayList<String> f(int position) {
        return adapter == null ? new ArrayList<String>() : adapter.getPhotoPathsBefore(position);
    }

    /**
     * Whether the ticked items are sent at original size.
     */
    public void a(boolean checked) {
        // Remembered so that e applies it to items ticked later.
        originalChecked = checked;
        for (MediaItem item : c()) {
            item.setOriginal(checked);
        }
    }

    /**
     * Shows the album's items instead; the ticked items stay ticked.
     */
    public void a(PhotoAlbum album) {
        // A null album means all media of this type.
        albumId = album == null ? null : album.getId();
        // A new generation makes any query still running for the old album drop its result in
        // loadPage's continuation.
        generation++;
        hasMore = true;
        // Cleared at once because the dropped query will not clear it; otherwise onReachEnd would
        // stay blocked.
        loading = false;
        // Before the view exists nothing loads here; onCreateView later loads offset 0 using the
        // new albumId.
        if (adapter != null) {
            adapter.clearPhotos();
            loadPage(0);
        }
    }

    @Override
    public void onBatchSelected(List<MediaItem> photos, int maxCount) {
        if (listener != null) {
            listener.a(photos, maxCount);
        }
    }

    @Override
    public void onReachEnd(PhotoGridAdapter adapter) {
        // Example: after two full pages the adapter holds 240 items, so the next query starts at
        // offset 240.
        if (hasMore && !loading) {
            loadPage(adapter.getItemCount());
        }
    }

    @Override
    public void onPhotosAppended(PhotoGridAdapter adapter, int count) {
    }

    @Override
    public void onItemClicked(MediaItem photo) {
        if (listener != null) {
            listener.a(photo);
        }
    }

    /**
     * Captures generation and albumId at call time, so the query and the check on its result both
     * use the values of this request.
     */
    private void loadPage(final int offset) {
        // The background task gets the application context, so the query keeps no reference to the
        // activity.
        final Context context = getActivity().getApplicationContext();
        final int loadGeneration = generation;
        final String album = albumId;
        loading = true;
        // The MediaStore query runs on a Bolts background thread; UI_THREAD_EXECUTOR brings the
        // continuation back to the main thread, where the adapter and fields are changed.
        Task.callInBackground(new Callable<List<MediaItem>>() {
            @Override
            public List<MediaItem> call() throws Exception {
                return MediaQuery.queryMedia(context, album, mediaType, showGif, offset, PAGE_SIZE);
            }
        }).continueWith(new Continuation<List<MediaItem>, Void>() {
            @Override
            public Void then(Task<List<MediaItem>> task) throws Exception {
                // A result for a superseded album, or one arriving after the fragment left its
                // activity, is dropped without touching loading, which the newer request now owns.
                if (loadGeneration != generation || !isAdded()) {
                    return null;
                }
                loading = false;
                // A failed query stops further paging for this album until a(PhotoAlbum) resets
                // hasMore.
                if (task.isFaulted()) {
                    task.getError().printStackTrace();
                    hasMore = false;
                    return null;
                }
                List<MediaItem> items = task.getResult();
                // A full page of 120 may have more behind it; 37 items means the end. When the
                // last page is exactly 120, one more query returns nothing and ends paging.
                hasMore = items.size() == PAGE_SIZE;
                // Offset 0 replaces the list; later offsets append to it.
                if (offset == 0) {
                    adapter.setPhotos(items);
                } else {
                    adapter.appendPhotos(items);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
