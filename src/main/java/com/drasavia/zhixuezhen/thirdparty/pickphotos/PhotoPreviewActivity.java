/*
 * Full-screen pager that previews a list of media items and lets the user toggle which photo paths
 * are selected and whether originals are used. The selected paths are returned as the
 * "extra_result" of the activity. start packs the launch arguments into extras, and
 * onLayoutCreated reads them and then builds the views and the pager. All listeners share
 * selectedImages, the paths to return, and currentPhoto, the item on screen. Each selection or
 * original toggle is also published on RxEventBus as SELECT_DETAIL or CHECKED_ORIGINAL. A maxSize
 * of 1 is single-pick mode: the select icon is hidden and sending picks the photo being shown.
 */
package com.drasavia.zhixuezhen.thirdparty.pickphotos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasavia.R;
import com.drasavia.zhixuezhen.base.AbsBaseActivity;
import com.drasavia.zhixuezhen.base.RxEventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.crosswall.photo.pick.PhotoFragment;
import me.crosswall.photo.pick.PhotoSelectEvent;
import me.crosswall.photo.pick.model.MediaItem;
import me.crosswall.photo.pick.util.FileSizeUtils;
import me.crosswall.photo.pick.widget.ViewPagerFixed;

public class PhotoPreviewActivity extends AbsBaseActivity implements View.OnClickListener {

    private static final String EXTRA_URLS = "extra_urls";
    private static final String EXTRA_INDEX = "extra_index";
    private static final String EXTRA_IS_CHECKED = "extra_is_checked";
    private static final String EXTRA_SELECT_IMAGES = "extra_select_images";

    private PhotoPagerAdapter pagerAdapter;
    private List<MediaItem> photoList;
    private int startIndex;
    private ViewPagerFixed viewPager;
    private TextView indicatorView;
    private Bundle extras;
    private boolean isOriginalChecked;
    private CheckBox originalCheckBox;
    private ImageView selectView;
    private TextView originalSizeText;
    private TextView sendView;
    private TextView selectCountView;
    /**
     * 0 means no limit, because the limit check in the select handlers is skipped for 0. 1
     * switches on single-pick mode.
     */
    private int maxSize;
    /**
     * Holds photo paths and is changed in place by the select handlers. The same list is sent back
     * as the result. The handlers call contains on it directly, so start needs a non-null list.
     */
    public ArrayList<String> selectedImages;
    /**
     * The item on the visible page. It is set at startup and on every page change, and every
     * listener reads it when it fires.
     */
    private MediaItem currentPhoto;

    public static void start(Activity activity, int requestCode, List<MediaItem> urls, int startIndex,
                             boolean isOriginalChecked, List<String> selectedImages, int maxSize) {
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        intent.putExtra(EXTRA_URLS, (Serializable) urls);
        intent.putExtra(EXTRA_INDEX, startIndex);
        intent.putExtra(EXTRA_IS_CHECKED, isOriginalChecked);
        intent.putExtra(EXTRA_SELECT_IMAGES, (Serializable) selectedImages);
        // This key is a literal rather than a constant, and initExtras reads the same literal, so
        // the two must be changed together.
        intent.putExtra("extra_max_size", maxSize);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_preview;
    }

    /**
     * 设置选择图标
     *
     * @param isSelect
     */
    public void setSelectIcon(boolean isSelect) {
        if (isSelect) {
            selectView.setImageResource(R.mipmap.check_checked);
        } else {
            selectView.setImageResource(R.mipmap.check_normal);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_send || id == R.id.tv_num) { //发送回去
            // In single-pick mode there is no select icon, so sending picks the photo currently
            // shown if it is not already in the list.
            if (maxSize == 1 && !selectedImages.contains(currentPhoto.getPath())) {
                selectedImages.add(currentPhoto.getPath());
            }

            // With nothing selected, the screen stays open and shows a toast asking the user to
            // choose a photo.
            if (selectedImages.size() == 0) {
                Toast.makeText(PhotoPreviewActivity.this, "请选择照片", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.putExtra("extra_result", selectedImages);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onLayoutCreated(View content) {
        // Order matters: initViews reads maxSize and selectedImages, and initViewPager needs the
        // views and photoList.
        initExtras();
        initViews();
        initViewPager();
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.color_black;
    }

    @Override
    protected boolean isTitleBarVisible() {
        return false;
    }

    private void initExtras() {
        extras = getIntent().getExtras();
        if (extras != null) {
            photoList = (List<MediaItem>) extras.getSerializable(EXTRA_URLS);
            startIndex = extras.getInt(EXTRA_INDEX);
            isOriginalChecked = extras.getBoolean(EXTRA_IS_CHECKED, false);
            selectedImages = (ArrayList<String>) extras.getSerializable(EXTRA_SELECT_IMAGES);
            maxSize = (Integer) extras.get("extra_max_size");
        }
    }

    private void initViews() {
        viewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
        indicatorView = (TextView) findViewById(R.id.indicator);
        originalCheckBox = (CheckBox) findViewById(R.id.cb_original);
        selectView = (ImageView) findViewById(R.id.iv_select);
        originalSizeText = (TextView) findViewById(R.id.tv_original);
        sendView = (TextView) findViewById(R.id.tv_send);
        selectCountView = (TextView) findViewById(R.id.tv_num);
        selectCountView.setOnClickListener(this);
        sendView.setOnClickListener(this);
        // Single-pick mode starts with a count of 1 so the send button is enabled at once. Sending
        // then adds the shown photo.
        if (maxSize == 1) {
            selectView.setVisibility(View.GONE);
            updateSelectCount(1);
        } else {
            updateSelectCount(0);
        }

        // A non-empty preselection replaces that initial count with its real size.
        if (selectedImages != null && selectedImages.size() > 0) {
            updateSelectCount(selectedImages.size());
        }
    }

    private void initViewPager() {
        if (photoList == null) {
            photoList = new ArrayList<MediaItem>(1);
        }
        // The adapter's constructor assigns photoList to this activity's field, so the adapter and
        // the activity share one list.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), photoList);
        viewPager.setAdapter(pagerAdapter);

        // The indicator starts at page 1 of the adapter's count.
        final String text = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
        indicatorView.setText(text);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Do nothing
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // do nothing
            }

            @Override
            public void onPageSelected(int index) {

                // index is zero-based, so page 0 of 5 is shown with the arguments 1 and 5.
                String text = getString(R.string.viewpager_indicator, index + 1, viewPager.getAdapter().getCount());
                indicatorView.setText(text);

                currentPhoto = photoList.get(index);

                setSelectIcon(selectedImages.contains(currentPhoto.getPath()));

                // The listener is registered again on each page change. It reads the currentPhoto
                // field when it fires, so it always acts on the visible photo.
                originalCheckBox
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    try {
                                        long size = FileSizeUtils.getFileSize(new File(currentPhoto.getPath()));
                                        originalSizeText.setText("原图(" +
                                                FileSizeUtils.formatSize(size) + ")");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    originalSizeText.setText("原图");
                                }
                                currentPhoto.setOriginal(isChecked);
                                RxEventBus.getInstance().publish(new PhotoSelectEvent(PhotoSelectEvent.SelectAction.CHECKED_ORIGINAL, currentPhoto));
                            }
                        });

                selectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The cap only blocks adding: with maxSize 3 and 3 paths selected, tapping
                        // an unselected photo shows the toast, but tapping a selected one still
                        // deselects it.
                        if (maxSize != 0 && selectedImages.size() == maxSize && !selectedImages.contains(currentPhoto.getPath())) {
                            Toast.makeText(getApplicationContext(), "您只能选择" + maxSize + "张图片", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!selectedImages.contains(currentPhoto.getPath())) {
                            selectedImages.add(currentPhoto.getPath());
                            setSelectIcon(true);
                            currentPhoto.setSelected(true);
                        } else {
                            if (selectedImages.contains(currentPhoto.getPath())) {
                                selectedImages.remove(currentPhoto.getPath());
                            }
                            setSelectIcon(false);
                            currentPhoto.setSelected(false);
                        }
                        RxEventBus.getInstance().publish(new PhotoSelectEvent(PhotoSelectEvent.SelectAction.SELECT_DETAIL, currentPhoto));
                        updateSelectCount(selectedImages.size());
                    }
                });
                // When originals are on, the label shows the file size of the newly shown photo. A
                // failure to read the size is printed and leaves the previous label text.
                if (isOriginalChecked || originalCheckBox.isChecked()) {
                    try {
                        long size = FileSizeUtils.getFileSize(new File(currentPhoto.getPath()));
                        originalSizeText.setText("原图(" +
                                FileSizeUtils.formatSize(size) + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    originalSizeText.setText("原图");
                }

            }
        });
        // Selecting the page that is already current does not call onPageSelected. For that reason
        // the lines below set up currentPhoto, the icon, the label and the listeners for the start
        // page directly.
        viewPager.setCurrentItem(startIndex);
        // Restores the incoming original flag. The label text below is derived from it.
        originalCheckBox.setChecked(isOriginalChecked);
        currentPhoto = photoList.get(viewPager.getCurrentItem());

        // Only switches the icon on; the default icon from the layout stands for unselected.
        if (selectedImages.contains(currentPhoto.getPath())) {
            setSelectIcon(true);
        }

        if (isOriginalChecked || originalCheckBox.isChecked()) {
            try {
                long size = FileSizeUtils.getFileSize(new File(currentPhoto.getPath()));
                originalSizeText.setText("原图(" +
                        FileSizeUtils.formatSize(size) + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            originalSizeText.setText("原图");
        }

        // Same handler as the one installed on page change, so a start page that never fires
        // onPageSelected still responds to taps.
        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (maxSize != 0 && selectedImages.size() == maxSize && !selectedImages.contains(currentPhoto.getPath())) {
                    Toast.makeText(getApplicationContext(), "您只能选择" + maxSize + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!selectedImages.contains(currentPhoto.getPath())) {
                    selectedImages.add(currentPhoto.getPath());
                    setSelectIcon(true);
                    currentPhoto.setSelected(true);
                } else {
                    if (selectedImages.contains(currentPhoto.getPath())) {
                        selectedImages.remove(currentPhoto.getPath());
                    }
                    setSelectIcon(false);
                    currentPhoto.setSelected(false);
                }
                RxEventBus.getInstance().publish(new PhotoSelectEvent(PhotoSelectEvent.SelectAction.SELECT_DETAIL, currentPhoto));
                updateSelectCount(selectedImages.size());
            }
        });
        // Toggling marks the current item as original and publishes CHECKED_ORIGINAL. The size
        // label follows the checkbox state.
        originalCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            try {
                                long size = FileSizeUtils.getFileSize(new File(currentPhoto.getPath()));
                                originalSizeText.setText("原图(" +
                                        FileSizeUtils.formatSize(size) + ")");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            originalSizeText.setText("原图");
                        }
                        currentPhoto.setOriginal(isChecked);
                        RxEventBus.getInstance().publish(new PhotoSelectEvent(PhotoSelectEvent.SelectAction.CHECKED_ORIGINAL, currentPhoto));
                    }
                });
    }

    /**
     * 更新发送和选择计数
     */
    private void updateSelectCount(int count) {
        // A positive count enables send and the original label. The "(n)" count, for example
        // "(2)", is only shown when maxSize is above 1, so it stays hidden in single-pick mode and
        // with no limit (0).
        if (count > 0) {
            sendView.setEnabled(true);
            originalSizeText.setEnabled(true);
            if (maxSize > 1) {
                selectCountView.setVisibility(View.VISIBLE);
                selectCountView.setText(String.format("(%d)", count));
            }
        } else {
            sendView.setEnabled(false);
            originalSizeText.setEnabled(false);
            // With nothing selected, the label loses any file size it was showing.
            originalSizeText.setText("原图");
            selectCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Pages are served from the activity's shared photoList, one PhotoFragment per item. Because
     * it is a state pager adapter, fragments for pages far from view can be destroyed and rebuilt
     * from the list.
     */
    private class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm, List<MediaItem> fileList) {
            super(fm);
            photoList = fileList;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return photoList == null ? 0 : photoList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return PhotoFragment.newInstance(photoList.get(position));
        }
    }
}
