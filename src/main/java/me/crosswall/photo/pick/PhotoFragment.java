/*
 * Builds a full-screen PhotoView in code and has Glide load the local file of the MediaItem passed
 * to newInstance. The item travels in the fragment arguments, so a recreated fragment finds it
 * again. A missing item leaves the view empty, and a failed load shows default_error.
 */
package me.crosswall.photo.pick;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.drasavia.R;

import java.io.File;

import me.crosswall.photo.pick.model.MediaItem;
import me.crosswall.photo.pick.photoview.PhotoView;

/**
 * One page of the photo preview: the local photo, fitted to the screen and zoomable.
 */
public class PhotoFragment extends Fragment {

    private static final String ARG_MEDIA = "arg_media";

    public static PhotoFragment newInstance(MediaItem mediaItem) {
        Bundle args = new Bundle();
        // putSerializable takes a Serializable, so MediaItem must keep implementing it for this to
        // compile.
        args.putSerializable(ARG_MEDIA, mediaItem);
        PhotoFragment fragment = new PhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PhotoView photoView = new PhotoView(inflater.getContext());
        photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Arguments are null when the fragment was built without newInstance; then nothing is
        // loaded.
        MediaItem mediaItem = getArguments() == null ? null : (MediaItem) getArguments().getSerializable(ARG_MEDIA);
        if (mediaItem != null) {
            // Glide.with(this) binds the request to this fragment's lifecycle; dontAnimate sets
            // the drawable directly without a transition.
            Glide.with(this)
                    .load(new File(mediaItem.getPath()))
                    .error(R.drawable.default_error)
                    .dontAnimate()
                    .into(photoView);
        }
        return photoView;
    }
}
