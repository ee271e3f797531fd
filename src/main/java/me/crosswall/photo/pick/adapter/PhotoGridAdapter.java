/*
 * Feeds a RecyclerView grid of square media thumbnails and tracks the user's selection. Items
 * arrive through setPhotos or appendPhotos, and binding the last item calls onReachEnd so the
 * listener can load more. The selection lives in two parallel lists, one of paths and one of
 * items, which each holder's thumbnail listener updates together. Single mode returns the one
 * chosen path to the calling Activity and finishes it; other modes toggle items, refuse mixed
 * media types and cap the count at maxCount. A tap on the item itself goes to the listener, either
 * as a batch or as a single click depending on the media type.
 */
package me.crosswall.photo.pick.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drasavia.R;
import com.drasavia.uibase.widget.PopupTips;
import com.drasavia.zhixuezhen.base.RxEventBus;

import java.util.ArrayList;
import java.util.List;

import me.crosswall.photo.pick.PhotoSelectEvent;
import me.crosswall.photo.pick.PickerConstants;
import me.crosswall.photo.pick.loader.ImageLoader;
import me.crosswall.photo.pick.model.MediaItem;
import me.crosswall.photo.pick.widget.ThumbnailView;

public class PhotoGridAdapter extends RecyclerView.Adapter{

    /**
     * Upper bound on how many items one tap passes to onBatchSelected, counted from the tapped
     * position onward.
     */
    public static final int MAX_SELECT_BATCH=100;

    private Activity activity;
    private OnPhotoActionListener listener;
    private ImageLoader imageLoader;
    private int thumbnailWidth;
    private int maxCount;
    private int selectionMode;
    private List<MediaItem> photos = new ArrayList<>();
    /**
     * Kept in step with selectedPhotos: both lists are cleared, added to or removed from together.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private ArrayList<MediaItem> selectedPhotos = new ArrayList<>();

    public PhotoGridAdapter(Activity activity, OnPhotoActionListener listener, ImageLoader imageLoader,
                            int thumbnailColumnCount, int maxSelectCount, int selectionMode) {
        this.activity = activity;
        this.listener = listener;
        this.imageLoader = imageLoader;
        // Width of one cell, for example 1080 px across 4 columns gives 270. Cells are square, so
        // this is also the height.
        thumbnailWidth = activity.getResources().getDisplayMetrics().widthPixels / thumbnailColumnCount;
        this.maxCount=maxSelectCount;
        this.selectionMode=selectionMode;
    }

    public PhotoViewHolder createHolder(ViewGroup parent,int position){
        // Neither argument is used; each holder gets a new ThumbnailView.
        return new PhotoViewHolder(new ThumbnailView(activity));
    }
    public void bindHolder(PhotoViewHolder holder,int position){
        holder.bind(getPhoto(position));
        // This fires whenever the last position is bound, so it can fire again when that item is
        // rebound, for example after scrolling back to it.
        if (position == getItemCount() - 1 && listener != null) {
            listener.onReachEnd(this);
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public void setPhotos(List<MediaItem> photos) {
        this.photos.clear();
        this.photos.addAll(photos);
        notifyDataSetChanged();
    }

    public void appendPhotos(List<MediaItem> photos) {
        this.photos.addAll(photos);
        // Here photos is the parameter, so the range starts at the old size: 30 items plus 10
        // appended gives a range starting at 30 with length 10.
        notifyItemRangeInserted(Math.max(0, getItemCount() - photos.size()), photos.size());
        if (listener != null) {
            listener.onPhotosAppended(this, photos.size());
        }
    }


    public void clearPhotos(){
        photos.clear();
        notifyDataSetChanged();
    }


    /**
     * Returns the field itself rather than a copy, so callers see later selection changes.
     */
    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    public ArrayList<MediaItem> getSelectedPhotos() {
        return selectedPhotos;
    }

    public List<MediaItem> getPhotos() {
        return photos;
    }

    public MediaItem getPhoto(int position) {
        return photos.get(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PhotoViewHolder) holder,position);
    }


    public ArrayList<String> getPhotoPathsBefore(int position) {
        if(photos!=null){
            // Takes at most position items: with 5 photos and position 8, all 5 paths are
            // returned.
            int i=photos.size();
            List<MediaItem> photoList= photos.subList(0, Math.min(i, position));

            ArrayList<String> paths = new ArrayList<String>(photoList.size());
            for (MediaItem mediaItem : photoList) {
                paths.add(mediaItem.getPath());
            }
            return paths;
        }
        return new ArrayList<String>(0);
    }

    /**
     * interface
     */
    public interface OnPhotoActionListener {

        /**
         * Receives a new list of up to MAX_SELECT_BATCH items, together with the selection cap.
         */
        void onBatchSelected(List<MediaItem> photos, int maxCount);

        void onReachEnd(PhotoGridAdapter adapter);

        void onPhotosAppended(PhotoGridAdapter adapter, int count);

        void onItemClicked(MediaItem photo);
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ThumbnailView thumbnail;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = (ThumbnailView) itemView;
            this.thumbnail.setLayoutParams(new FrameLayout.LayoutParams(
                    thumbnailWidth, thumbnailWidth));

            thumbnail.setOnSelectedListener(new ThumbnailView.OnThumbnailSelectedListener() {
                @Override
                public void onSelected(View view, MediaItem mediaItem) {
                    // Single mode replaces any earlier choice, returns that one path under
                    // extra_result, and then finishes the Activity.
                    if(selectionMode==PickerConstants.MODE_SINGLE){
                        //单选
                        selectedPhotos.clear();
                        selectedPaths.clear();
                        selectedPaths.add(mediaItem.getPath());
                        selectedPhotos.add(mediaItem);
                        Intent result=new Intent();
                        result.putStringArrayListExtra("extra_result",selectedPaths);
                        activity. setResult(activity.RESULT_OK, result);
                        activity.finish();
                    }else {
                        if(selectedPhotos.size()>0){
                            // The first selected item fixes the media type. An item of another
                            // type is refused with a message, and the selection stays unchanged.
                            if(!selectedPhotos.get(0).getMediaType().equals(mediaItem.getMediaType())){
                                //提示图片和视频不能一起选择
                                PopupTips popupTips=new PopupTips(activity);
                                popupTips.showMessage(activity.getString(R.string.pick_image_video_error));
                                return;
                            }
                        }
                        // A maxCount of 0 means no limit. At the limit only new items are refused,
                        // so an already selected item still reaches the toggle below and can be
                        // removed.
                        if (maxCount != 0 && selectedPaths.size() == maxCount
                                && !selectedPaths.contains(mediaItem.getPath())) {
                            //已达到选择上限

                            PopupTips popupTips=new PopupTips(activity);
                            popupTips.showMessage(activity.getString(R.string.pick_image_video_limit,maxCount));
                            return;
                        }

                        // Selection is keyed by path: a selected path is removed from both lists,
                        // otherwise it is added, and the thumbnail mark follows.
                        if (selectedPaths.contains(mediaItem.getPath())) {
                            selectedPaths.remove(mediaItem.getPath());
                            selectedPhotos.remove(mediaItem);
                            thumbnail.showSelected(false);
                        } else {
                            selectedPaths.add(mediaItem.getPath());
                            selectedPhotos.add(mediaItem);
                            thumbnail.showSelected(true);
                        }
                        // Published after every toggle with the new count, for example 3 after a
                        // third item is selected.
                        RxEventBus.getInstance().publish(new PhotoSelectEvent(PhotoSelectEvent.SelectAction.SELECT,selectedPaths.size()));
                    }

                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item comes from the tag written in bind, so the handler acts on the item
                    // last bound to this view.
                    MediaItem photo = (MediaItem) v.getTag();
                    String mediaType=photo.getMediaType();
                    // The item must still be in photos; if it is not found, the tap is ignored.
                    int position = photos.indexOf(photo);
                    if (position < 0 || position >= photos.size()) {
                        return;
                    }
                    if(selectedPhotos.size()>0){
                        if(!selectedPhotos.get(0).getMediaType().equals(mediaType)){
                            //提示图片和视频不能一起选择
                            PopupTips popupTips=new PopupTips(activity);
                            popupTips.showMessage(activity.getString(R.string.pick_image_video_error));
                            return;
                        }
                    }

                    // Type "1" hands the listener a batch from the tapped item onward: position
                    // 250 of 300 gives items 250 to 299, 50 in all. The subList view is copied
                    // into a new list, so the listener does not hold a view over photos. Type "2"
                    // goes to onItemClicked, and any other type does nothing.
                    if(mediaType.equals("1")){
                        //从当前位置起最多取MAX_SELECT_BATCH项
                        List<MediaItem>subPhotos= photos.subList(position, Math.min(position + MAX_SELECT_BATCH, photos.size()));
                        listener.onBatchSelected(new ArrayList<MediaItem>(subPhotos), maxCount);

                    }else if(mediaType .equals("2")){
                        listener.onItemClicked(photo);
                    }
                }
            });
        }

        public void bind(MediaItem mediaItem) {
            // Runs on every rebind, because a recycled holder may now show a different item, so
            // the loader, thumbnail and tag are all set again.
            thumbnail.setThumbnailLoader(imageLoader);
            thumbnail.loadThumbnail(mediaItem,selectionMode);
            thumbnail.setTag(mediaItem);

            // Both branches set the mark explicitly, since a recycled view would otherwise keep
            // the previous item's selection.
            if(selectedPaths.contains(mediaItem.getPath())){
                thumbnail.showSelected(true);
            }else {//防止错位等情况
                thumbnail.showSelected(false);
            }
        }
    }
}
