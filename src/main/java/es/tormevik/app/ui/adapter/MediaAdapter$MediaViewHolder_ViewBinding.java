/*
 * Fills a media row holder with its root layout, media image and play-icon views, found by id in
 * the row view. Unbind empties those fields so the holder stops referencing the views.
 */
package es.tormevik.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class MediaAdapter$MediaViewHolder_ViewBinding implements Unbinder {
    public MediaAdapter.MediaViewHolder target;

    public MediaAdapter$MediaViewHolder_ViewBinding(MediaAdapter.MediaViewHolder target, View source) {
        this.target = target;

        // The root is requested as a RelativeLayout to match the holder field, so a layout with
        // another root type fails here.
        target.mRootNode = Utils.findRequiredViewAsType(source, R.id.root_node, "field 'mRootNode'", RelativeLayout.class);
        target.mImageMedia = Utils.findRequiredViewAsType(source, R.id.image_media, "field 'mImageMedia'", ImageView.class);
        target.mImagePlay = Utils.findRequiredViewAsType(source, R.id.image_play, "field 'mImagePlay'", ImageView.class);
    }

    @Override
    public void unbind() {
        MediaAdapter.MediaViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call throw instead of clearing twice.
        this.target = null;

        target.mRootNode = null;
        target.mImageMedia = null;
        target.mImagePlay = null;
    }
}
