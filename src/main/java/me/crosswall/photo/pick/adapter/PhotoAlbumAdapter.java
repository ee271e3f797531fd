/*
 * Backs a ListView of photo albums. Each row shows the album's display name, its element count in
 * parentheses and a cover image. Albums are only ever appended through addAlbums, and rows reuse
 * inflated views through a holder stored in the view's tag.
 */
package me.crosswall.photo.pick.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasavia.R;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import me.crosswall.photo.pick.loader.ImageLoader;
import me.crosswall.photo.pick.model.PhotoAlbum;

/**
 * 加载ListView数据的适配器..
 *
 */
public class PhotoAlbumAdapter extends BaseAdapter {
    /**
     * Grows only through addAlbums, and the positions used by getView and getAlbum index straight
     * into it.
     */
    private List<PhotoAlbum> albums = new LinkedList<>();

    public PhotoAlbumAdapter(Context context, ImageLoader imageLoader) {
        inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
    }

    public void addAlbums(List<PhotoAlbum> albums) {
        // Appends without removing earlier entries, so passing the same album twice lists it
        // twice; notifyDataSetChanged then redraws the whole list.
        this.albums.addAll(albums);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    public PhotoAlbum getAlbum(int position) {
        return albums.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getAlbum(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row position rather than the album.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AlbumViewHolder holder;
        // A new row is inflated only when the ListView offers no view to recycle; otherwise the
        // holder saved in the tag spares repeated findViewById calls.
        if (view == null) {
            view = inflater.inflate(R.layout.item_pickphoto_album, parent, false);
            holder = new AlbumViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (AlbumViewHolder) view.getTag();
        }

        PhotoAlbum album = getAlbum(position);
        holder.name.setText(album.getDisplayName());
        // An element count of 12 is shown as (12).
        holder.count.setText("(" + album.getElementCount() + ")");
        // A null or empty cover path both show the default image, because TextUtils.isEmpty treats
        // them alike.
        if (TextUtils.isEmpty(album.getCoverPath())) {
            holder.cover.setImageResource(R.drawable.default_error);
        } else if (imageLoader != null) {
            imageLoader.loadImage(new File(album.getCoverPath()), holder.cover);

        }

        return view;
    }

    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;

    /**
     * viewholder
     *
     */
    static class AlbumViewHolder {
        ImageView cover;
        ImageView unusedCover;
        TextView name;
        TextView count;
        LinearLayout background;

        /**
         * Looks up the row's child views once, by id, in the inflated item layout.
         */
        public AlbumViewHolder(View view) {
            cover = (ImageView) view.findViewById(R.id.photo_album_cover);
            name = (TextView) view.findViewById(R.id.photo_album_dis_name);
            count = (TextView) view.findViewById(R.id.photo_album_element_count);
            background = (LinearLayout) view.findViewById(R.id.ll_bg);
        }
    }
}
