/*
 * Shows media tiles in a RecyclerView for an EditMediaActivity host, using the same layout and
 * tile scheme as the other media adapters: a null entry is an add tile, and other entries show a
 * bitmap, a delete button and a play overlay for video types. The add tile opens the host's bottom
 * sheet until the list grows past 15 entries, and then shows a snackbar instead. A delete first
 * records the change on the host and then removes the item from the caller's list.
 */
package es.tormevik.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.tormevik.app.R;
import es.tormevik.app.model.MediaBitmap;
import es.tormevik.app.ui.activities.EditMediaActivity;

import java.util.List;

import unnamed.AppUtils;

public class AddMediaProfileAdapter extends RecyclerView.Adapter<AddMediaProfileAdapter.AddMediaAdapterViewHolder> {

    public Activity activity;
    public Context context;
    public List<MediaBitmap> mediaList;

    public AddMediaProfileAdapter(Activity activity, Context context, List<MediaBitmap> mediaList) {
        this.activity = activity;
        this.context = context;
        this.mediaList = mediaList;
    }

    @Override
    public AddMediaAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(2131493037, parent, false);
        return new AddMediaAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AddMediaAdapterViewHolder holder, int position) {
        final MediaBitmap mediaBitmap = mediaList.get(position);
        if (mediaBitmap == null) {
            holder.ivDelete.setVisibility(View.GONE);
            holder.ivPlay.setVisibility(View.GONE);
            holder.ivImage.setScaleType(ImageView.ScaleType.CENTER);
            holder.ivImage.setImageDrawable(context.getDrawable(2131231036));
            holder.ivImage.setOnClickListener(v -> {
                // The add tile is part of the count. With one null entry, 15 media give 16 > 15,
                // so the snackbar shows. 14 media give 15, so the sheet opens.
                if (getItemCount() > 15) {
                    AppUtils.showSnackbar(activity, activity.getString(2131821129));
                } else {
                    ((EditMediaActivity) activity).expandBottomSheet();
                }
            });
        } else {
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.ivImage.setScaleType(holder.defaultScaleType);
            holder.ivImage.setOnClickListener(null);
            holder.ivDelete.setTag(mediaBitmap);
            holder.ivDelete.setOnClickListener(v -> {
                // An item with an id goes to the host's addDeletedId. A "video_yt" item without an
                // id has its URL removed from the list returned by getYoutubeIds.
                if (mediaBitmap.getId() != null) {
                    if (activity instanceof EditMediaActivity) {
                        ((EditMediaActivity) activity).addDeletedId(mediaBitmap.getId());
                    }
                } else {
                    if (mediaBitmap.getType().equals("video_yt")) {
                        ((EditMediaActivity) activity).getYoutubeIds().remove(mediaBitmap.getUrl());
                    }
                }

                // Removed from the list shared with the caller, then every row is rebound because
                // later positions move up.
                mediaList.remove(mediaBitmap);
                notifyDataSetChanged();
            });
            // Cleared for non-video items, so a reused holder does not keep a stale play overlay.
            if (mediaBitmap.getType().equals("video") || mediaBitmap.getType().equals("video_yt")) {
                holder.ivPlay.setVisibility(View.VISIBLE);
            } else {
                holder.ivPlay.setVisibility(View.GONE);
            }
            holder.ivImage.setImageBitmap(mediaBitmap.getBmp());
        }
    }

    @Override
    public int getItemCount() {
        return this.mediaList.size();
    }

    public static class AddMediaAdapterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_image)
        public ImageView ivImage;

        @BindView(R.id.iv_play)
        public ImageView ivPlay;

        @BindView(R.id.iv_delete)
        public ImageView ivDelete;
        /**
         * Lets media rows undo the CENTER scale type that an add tile may have left on this
         * holder.
         */
        final ImageView.ScaleType defaultScaleType;

        public AddMediaAdapterViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            defaultScaleType = ivImage.getScaleType();
        }

    }
}
