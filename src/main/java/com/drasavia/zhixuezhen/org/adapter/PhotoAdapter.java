/*
 * Shows photo URLs in a RecyclerView, followed by an add tile while there is room, with at most
 * MAX_PHOTOS slots in total. getItemCount and getItemViewType together decide the layout: the item
 * count is the photo count plus one, capped at nine, and the add tile sits at index photos.size().
 * Both tile kinds share one layout and PhotoViewHolder. Binding loads the image with Glide and
 * shows the delete icon only on photo tiles. Taps go to the optional item and delete listeners,
 * which decide what to do with the position.
 */
package com.drasavia.zhixuezhen.org.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drasavia.zhixuezhen.org.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表
 */

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int MAX_PHOTOS=9;
    public static final int VIEW_TYPE_ADD = 1;
    public static final int VIEW_TYPE_PHOTO = 2;
    private Context context;
    /**
     * Never null: it starts empty, and setPhotos replaces null with an empty list.
     */
    private List<String> photos = new ArrayList<String>();
    private LayoutInflater inflater;
    public PhotoItemClickListener itemClickListener;
    public OnDeleteClickListener deleteClickListener;


    public void setOnItemClickListener(PhotoItemClickListener onItemClickListener){
        this.itemClickListener =onItemClickListener;
    }

    public  void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener){
        this.deleteClickListener=onDeleteClickListener;
    }

    public interface PhotoItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(View view,int position);
    }

    public PhotoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setPhotos(@Nullable List<String> photos){
        this.photos = photos==null?new ArrayList<String>():photos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One slot is added for the add tile. For example, 3 photos give 4 items. 9 photos give
        // 10, capped to 9, leaving no add tile. 12 photos also give 9, so only the first nine are
        // shown.
        int count=photos.size()+1;
        return count>MAX_PHOTOS?MAX_PHOTOS:count;
    }

    @Override
    public int getItemViewType(int position) {
        // The add tile is the slot right after the last photo. With 3 photos, position 3 is ADD.
        // With 9 or more photos the count is 9, so position photos.size() is never bound.
        if(position==photos.size()&&position!=MAX_PHOTOS){
            return VIEW_TYPE_ADD;
        }else{
            return VIEW_TYPE_PHOTO;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types use the same layout and holder, so viewType is not needed here.
        return createPhotoViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhotoViewHolder((PhotoViewHolder) holder, position);
    }

    public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType){
        View view=inflater.inflate(R.layout.layout_photo_item,parent,false);
        PhotoViewHolder photoViewHolder=new PhotoViewHolder(view);
        return photoViewHolder;
    }

    public void bindPhotoViewHolder(final PhotoViewHolder holder, final int position)  {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener!=null){
                    // getAdapterPosition is read at tap time, so the reported index reflects later
                    // inserts or removals.
                    itemClickListener.onItemClick(view,holder.getAdapterPosition());
                }

            }
        });
        if(getItemViewType(position)==VIEW_TYPE_PHOTO){
            String url=photos.get(position);
            holder.deleteButton.setVisibility(View.VISIBLE);
            // Loads the photo into the image slot held as addButton. Using the application context
            // ties the Glide request to the application lifecycle rather than to the screen's.
            Glide.with(context.getApplicationContext()).load(url).centerCrop().into(holder.addButton);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(deleteClickListener!=null){
                        // Reports the position captured when this tile was bound.
                        deleteClickListener.onDeleteClick(view,position);
                    }
                }
            });
        }else{
            // The add tile hides the delete icon. Because holders are recycled, this resets
            // visibility that an earlier photo bind may have set.
            holder.deleteButton.setVisibility(View.GONE);
        }
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder{

        private ImageView addButton;
        private ImageView deleteButton;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            addButton=(ImageView) itemView.findViewById(R.id.img_add);
            deleteButton=(ImageView)itemView.findViewById(R.id.img_del);
        }
    }

    /**
     * Returns the live list the adapter renders, not a copy.
     */
    public  List<String> getPhotos(){
        return photos;
    }
}
