/*
 * Hosts a media picker screen: a ViewPager whose pages are c_2 fragments built from this
 * activity's intent extras, a title bar with photo and video tabs, and a bottom bar with preview,
 * original-size checkbox and send controls. PhotoSelectEvent objects on RxEventBus drive the send
 * count, the size label and the checkbox; initViews subscribes to them and onDestroy unsubscribes.
 * Results leave only through setResultAndFinish, either straight from the send button or after
 * PhotoPreviewActivity or VideoPreviewActivity return RESULT_OK. Each result carries a path list,
 * a type string ("1" or "2") and the checkbox state. Preview, send and event handling all act on
 * the fragment at pager index 0.
 */
package com.drasavia.zhixuezhen.thirdparty.pickphotos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drasavia.R;
import com.drasavia.zhixuezhen.base.AbsBaseActivity;
import com.drasavia.zhixuezhen.base.RxEventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.crosswall.photo.pick.c_2;
import me.crosswall.photo.pick.PickerConstants;
import me.crosswall.photo.pick.model.PhotoAlbum;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PickPhotosActivity extends AbsBaseActivity implements
        View.OnClickListener,
        c_2.a_2 {

    /**
     * Request code for PhotoPreviewActivity; onActivityResult matches it to read back a list of
     * paths.
     */
    private static final int REQUEST_PHOTO_PREVIEW = 1001;

    /**
     * Request code for VideoPreviewActivity; onActivityResult matches it to read back a single
     * path string.
     */
    private static final int REQUEST_VIDEO_PREVIEW = 1002;

    /**
     * Keys of the result intent built by setResultAndFinish. EXTRA_RESULT is also the key under
     * which both preview screens hand their paths back.
     */
    public static final String EXTRA_RESULT = "extra_result";

    public static final String EXTRA_RESULT_TYPE = "extra_result_type";

    public static final String EXTRA_RESULT_ORIGIN = "extra_result_ORIGIN";

    private TextView photoTab;

    private TextView videoTab;

    private TextView previewView; // 预览

    private CheckBox originalCheckBox;

    private TextView sendView;

    private TextView originalSizeText;

    private ViewPager viewPager;

    private static final int DEFAULT_INDEX = 0;

    private RelativeLayout bottomBar;

    private TextView countView;

    private static final int PICK_PHOTOS_FLAG =1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        if (getIntent().getExtras() == null) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pick_photo;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_preview) {
            ArrayList<me.crosswall.photo.pick.model.MediaItem> selectedMedias = getPhotoFragment().c();
            if (!selectedMedias.isEmpty()) {
                a(selectedMedias, selectedMedias.size());
            }
        } else if (id == R.id.tv_send) {
            ArrayList<String> selectedPaths = getPhotoFragment().d();
            if (selectedPaths.isEmpty()) {
                showToastRes(R.string.select_photo_str);
            } else {
                setResultAndFinish(selectedPaths, "1");
            }

        } else if (id == R.id.tv_category_photo) {
            viewPager.setCurrentItem(0, true);

        } else if (id == R.id.tv_category_video) {
            viewPager.setCurrentItem(1, true);
        }
    }

    /**
     * Overrides a(List, int), which the preview button also calls directly. Launches
     * PhotoPreviewActivity for REQUEST_PHOTO_PREVIEW with the given items, the current checkbox
     * state, the d() list of the first fragment and startPos.
     */
    @Override
    public void a(List<me.crosswall.photo.pick.model.MediaItem> medias, int startPos) {
        final ArrayList<String> selectedPaths = getPhotoFragment().d();
        PhotoPreviewActivity.start(this, REQUEST_PHOTO_PREVIEW, medias, DEFAULT_INDEX, originalCheckBox.isChecked(),
                selectedPaths, startPos);
    }

    /**
     * Opens VideoPreviewActivity on the item's path; a confirmed video comes back through
     * REQUEST_VIDEO_PREVIEW in onActivityResult.
     */
    @Override
    public void a(me.crosswall.photo.pick.model.MediaItem media) {
        VideoPreviewActivity.start(REQUEST_VIDEO_PREVIEW, this, media.getPath());
    }

    @Override
    protected void onLayoutCreated(View layoutContainer) {
        // The views must be looked up before updateSelectCount(0) puts the bottom controls into
        // their disabled, nothing-selected state.
        initViews();
        updateSelectCount(0);
    }

    @Override
    protected void onTitleBarRight(ViewGroup parent) {
        // The right-hand icon opens AlbumListActivity; an album change reaches this screen as an
        // ALBUM_CHANGED event handled in subscribeEvents.
        getTitleBar().addIconButton(parent,R.drawable.icon_back_black_selector, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlbumListActivity.start(PickPhotosActivity.this);
            }
        });
    }

    @Override
    protected void onTitleBarCenter(ViewGroup parent) {
        // photoTab and videoTab are assigned only here, and initViews and the page listener both
        // dereference them, so the title bar has to be built before onLayoutCreated runs.
        View view = View.inflate(this, R.layout.pick_photo_activity_title, null);

        photoTab = (TextView) view.findViewById(R.id.tv_category_photo);
        videoTab = (TextView) view.findViewById(R.id.tv_category_video);
        videoTab.setOnClickListener(this);
        photoTab.setOnClickListener(this);

        getTitleBar().addView(parent, view, null);
    }

    @Override
    protected void onTitleBarLeft(ViewGroup parent) {
        getTitleBar().addTextButton(parent, getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling setResult, so the caller receives the default canceled result.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops the bus from calling handlers that touch this activity's views after
        // it is destroyed. Glide's memory cache is then cleared.
        super.onDestroy();
        unsubscribeEvents();

        Glide.get(this).clearMemory();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A photo preview returns its chosen paths as a list and is finished as type "1". A video
        // preview returns one path string, which is wrapped in a one-element list and sent as type
        // "2". Any other request, or a result other than RESULT_OK, leaves this screen open.
        if (requestCode == REQUEST_PHOTO_PREVIEW && resultCode == Activity.RESULT_OK) {
            android.os.Bundle bundle = data.getExtras();

            @SuppressWarnings("unchecked") ArrayList<String> result = (ArrayList<String>) bundle.get(EXTRA_RESULT);
            setResultAndFinish(result, "1");
        } else if (requestCode == REQUEST_VIDEO_PREVIEW && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra(EXTRA_RESULT);
            ArrayList<String> paths = new ArrayList<>(1);
            paths.add(result);
            setResultAndFinish(paths, "2");
        }
    }

    /**
     * The checkbox state is read at the moment of finishing, so it includes any CHECKED_ORIGINAL
     * event that arrived from a preview screen.
     */
    private void setResultAndFinish(ArrayList<String> paths, String type) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT, paths);
        intent.putExtra(EXTRA_RESULT_TYPE, type);
        intent.putExtra(EXTRA_RESULT_ORIGIN, originalCheckBox.isChecked());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void initViews() {
        // Subscribing first means selectEventObservable is set whenever the views exist, which
        // gives onDestroy something to unsubscribe.
        subscribeEvents();

        bottomBar = (RelativeLayout) findViewById(R.id.rl_bottom);
        previewView = (TextView) findViewById(R.id.tv_preview);
        originalCheckBox = (CheckBox) findViewById(R.id.checkbox);
        sendView = (TextView) findViewById(R.id.tv_send);
        originalSizeText = (TextView) findViewById(R.id.tv_original);

        previewView.setOnClickListener(this);
        sendView.setOnClickListener(this);

        if (!"release".equalsIgnoreCase("release")) {
            sendView.setOnLongClickListener
                    (new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            int maxSize = getIntent().getExtras().getInt("extra_max_size", PickerConstants.DEFAULT_MAX_SIZE);
                            ArrayList<String> paths = getPhotoFragment().f(maxSize);
                            setResultAndFinish(paths, "1");
                            return true;
                        }
                    });
        }

        // When the box is ticked, the label shows the summed size of the d() files; when it is
        // cleared, the plain label returns. In both cases a(boolean) passes the new state to the
        // first fragment. The null check covers a change that arrives before the pager has an
        // adapter.
        originalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                c_2 fragment = getPhotoFragment();

                if (fragment != null) {
                    if (isChecked) {
                        updateOriginalSize(fragment.d());
                    } else {
                        originalSizeText.setText(R.string.original_str);
                    }
                    fragment.a(isChecked);
                }
            }
        });

        // The default mode builds both fragments. PICK_TYPE_PHOTO keeps only the first one and hides the
        // video tab. PICK_TYPE_VIDEO keeps only the second one and hides the photo tab and the bottom bar.
        List<c_2> fragments = null;
        int pickType = getIntent().getIntExtra("extra_pick_type", PickerConstants.PICK_TYPE_ALL);

        if (pickType == PickerConstants.PICK_TYPE_ALL) {
            fragments = Arrays.asList(c_2.a(getIntent().getExtras(), this), c_2.b(getIntent().getExtras(), this));

        } else if (pickType == PickerConstants.PICK_TYPE_PHOTO) {
            videoTab.setVisibility(View.GONE);
            fragments = Arrays.asList(c_2.a(getIntent().getExtras(), this));

        } else if (pickType == PickerConstants.PICK_TYPE_VIDEO) {
            photoTab.setVisibility(View.GONE);
            // With the photo tab gone, the lone video tab is drawn at full opacity, which is the
            // alpha onPageSelected gives the active tab.
            videoTab.setAlpha(1.0f);
            bottomBar.setVisibility(View.GONE);
            fragments = Arrays.asList(c_2.b(getIntent().getExtras(), this));
        }

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new PhotoPagerAdapter(getSupportFragmentManager(), fragments));
        // Page 0 shows the photo tab at alpha 1 and the video tab at 0.4 and shows the bottom bar.
        // Any other page reverses the alphas and hides the bottom bar, so preview and send can
        // only be reached from the first page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                if (position == 0) {
                    photoTab.setAlpha(1.0f);
                    videoTab.setAlpha(0.4f);
                    bottomBar.setVisibility(View.VISIBLE);

                } else {
                    videoTab.setAlpha(1.0f);
                    photoTab.setAlpha(0.4f);
                    bottomBar.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Always returns the fragment at index 0, not the visible page. In PICK_TYPE_VIDEO mode that is the only
     * fragment. Returns null until the pager and its adapter exist.
     */
    private c_2 getPhotoFragment() {
        if (viewPager != null) {
            PhotoPagerAdapter adapter = (PhotoPagerAdapter) viewPager.getAdapter();
            if (adapter != null) {
                return adapter.getFirstFragment();
            }
        }
        return null;
    }

    /**
     * A count above zero enables preview, send and the size label, and puts the count into the
     * send text; for example, 3 gives "(3) 完成". The size is recomputed only while the checkbox is
     * ticked. A count of zero or below disables all three and resets both texts.
     */
    private void updateSelectCount(int count) {
        if (count > 0) {
            if (originalCheckBox.isChecked()) {
                updateOriginalSize(getPhotoFragment().d());
            }

            previewView.setEnabled(true);
            sendView.setEnabled(true);
            originalSizeText.setEnabled(true);

            sendView.setText(String.format("(%d) 完成", count));
        } else {
            previewView.setEnabled(false);
            sendView.setEnabled(false);
            originalSizeText.setEnabled(false);
            originalSizeText.setText(R.string.original_str);
            sendView.setText("完成");
        }
    }


    /**
     * Adds up FileSizeUtils.getFileSize over the paths. A path that throws is logged and adds
     * nothing, so the label shows only the size of the files that could be measured. An empty list
     * formats a size of 0.
     */
    private void updateOriginalSize(ArrayList<String> selectedPaths) {
        long size = 0;
        for (String path : selectedPaths) {
            try {
                size += me.crosswall.photo.pick.util.FileSizeUtils.getFileSize(new File(path));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String sizeStr = me.crosswall.photo.pick.util.FileSizeUtils.formatSize(size);
        originalSizeText.setText("原图" + "(" + sizeStr + ")");
    }

    /**
     * Kept so that unsubscribeEvents can hand the same observable back to RxEventBus. It stays
     * null if initViews never ran, which unsubscribeEvents treats as nothing to undo.
     */
    private Observable<me.crosswall.photo.pick.PhotoSelectEvent> selectEventObservable;

    private void unsubscribeEvents() {
        if (selectEventObservable == null) {
            return;
        }
        RxEventBus.getInstance().unsubscribe(me.crosswall.photo.pick.PhotoSelectEvent.class.getName(), selectEventObservable);
    }

    private void subscribeEvents() {

        selectEventObservable = RxEventBus.getInstance().observe(me.crosswall.photo.pick.PhotoSelectEvent.class.getName(), me.crosswall.photo.pick.PhotoSelectEvent.class);
        selectEventObservable.subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                me.crosswall.photo.pick.PhotoSelectEvent selectEvent = (me.crosswall.photo.pick.PhotoSelectEvent) o;
                handleSelectEvent(selectEvent);
            }

            // SELECT carries the new count as an Integer. SELECT_DETAIL carries a MediaItem and
            // edits the list returned by d(): it adds the path if the item is selected and the
            // path is absent, and removes it if the item is deselected and the path is present, so
            // a path is never added twice. It then calls e() on the first fragment and takes the
            // count from the list size.
            public void handleSelectEvent(me.crosswall.photo.pick.PhotoSelectEvent event) {
                me.crosswall.photo.pick.PhotoSelectEvent.SelectAction action = event.getAction();

                if (action == me.crosswall.photo.pick.PhotoSelectEvent.SelectAction.SELECT) {
                    int selectCount = (Integer) event.getData();
                    updateSelectCount(selectCount);
                } else if (action == me.crosswall.photo.pick.PhotoSelectEvent.SelectAction.SELECT_DETAIL) {
                    ArrayList<String> paths = getPhotoFragment().d();
                    me.crosswall.photo.pick.model.MediaItem mediaItem = (me.crosswall.photo.pick.model.MediaItem) event.getData();
                    if (mediaItem.isSelected()) {
                        if (!paths.contains(mediaItem.getPath())) {
                            paths.add(mediaItem.getPath());
                        }
                    } else {
                        if (paths.contains(mediaItem.getPath())) {
                            paths.remove(mediaItem.getPath());
                        }
                    }
                    getPhotoFragment().e();
                    updateSelectCount(paths.size());
                } else if (action == me.crosswall.photo.pick.PhotoSelectEvent.SelectAction.ALBUM_CHANGED) {
                    // ALBUM_CHANGED hands the new PhotoAlbum to the first fragment.
                    PhotoAlbum album = (PhotoAlbum) event.getData();
                    getPhotoFragment().a(album);
                } else if (action == me.crosswall.photo.pick.PhotoSelectEvent.SelectAction.REFRESH_DATA) {
                    // nothing to do
                } else if (action == me.crosswall.photo.pick.PhotoSelectEvent.SelectAction.CHECKED_ORIGINAL) {
                    me.crosswall.photo.pick.model.MediaItem mediaItem = (me.crosswall.photo.pick.model.MediaItem) event.getData();
                    // Copies the preview's original flag to the checkbox. This fires the checkbox
                    // listener when the state changes, which updates the size label and the
                    // fragment.
                    originalCheckBox.setChecked(mediaItem.isOriginal());
                }
            }
        });
    }

    /**
     * Serves the fixed fragment list built in initViews; pager positions map straight to list
     * indices.
     */
    private static class PhotoPagerAdapter extends FragmentPagerAdapter {

        List<c_2> fragments;

        public PhotoPagerAdapter(FragmentManager fm, List<c_2> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public c_2 getFirstFragment() {
            return fragments.get(0);
        }
    }
}
