/*
 * Shows media tiles in a RecyclerView for a CreateExperienceActivity host. A null entry becomes an
 * add tile; other entries show their bitmap, a delete button and, for "video" or "video_yt" types,
 * a play overlay. Tapping the add tile either shows a snackbar or asks the host to expand its
 * bottom sheet, depending on the item count. Deleting a tile first updates the host's state and
 * then removes the item from the list shared with the caller.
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
import es.tormevik.app.ui.activities.CreateExperienceActivity;

import java.util.List;

import unnamed.AppUtils;

public class AddMediaAdapter extends RecyclerView.Adapter<AddMediaAdapter.AddMediaAdapterViewHolder> {

    public Activity activity;
    public Context context;
    public List<MediaBitmap> mediaList;

    public AddMediaAdapter(Activity activity, Context context, List<MediaBitmap> mediaList) {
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
                // The count includes the add tile. With one null entry, four media plus the tile
                // give 5 > 4, so the snackbar shows. Three media plus the tile give 4, so the
                // sheet opens.
                if (getItemCount() > 4) {
                    AppUtils.showSnackbar(activity, activity.getString(2131821130));
                } else {
                    if (activity instanceof CreateExperienceActivity) {
                        ((CreateExperienceActivity) activity).expandBottomSheet();
                    }
                }
            });
        } else {
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.ivImage.setScaleType(holder.defaultScaleType);
            holder.ivImage.setOnClickListener(null);
            holder.ivDelete.setTag(mediaBitmap);
            holder.ivDelete.setOnClickListener(v -> {
                // Both checks can apply to one item: a "video" that has an id clears the host's
                // video file and is also passed to addDeletedMediaId.
                if (mediaBitmap.getType().equals("video")) {
                    if (activity instanceof CreateExperienceActivity) {
                        ((CreateExperienceActivity) activity).clearVideoFile();
                    }
                }

                // An item without an id is touched on the host only when it is "video_yt", whose
                // URL is removed from the host's YouTube list; other types are only removed from
                // the shared list below.
                if (mediaBitmap.getId() != null) {
                    if (activity instanceof CreateExperienceActivity) {
                        ((CreateExperienceActivity) activity).addDeletedMediaId(mediaBitmap.getId());
                    }
                } else {
                    if (mediaBitmap.getType().equals("video_yt")) {
                        ((CreateExperienceActivity) activity).getYoutubeUrls().remove(mediaBitmap.getUrl());
                    }
                }

                // Runs after the host updates. notifyDataSetChanged redraws every row, since later
                // positions shift.
                mediaList.remove(mediaBitmap);
                notifyDataSetChanged();
            });
            // Set in both directions, because a reused holder may still show the overlay from an
            // earlier video item.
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
         * Captured once when the holder is created, and restored on media rows after an add tile
         * set CENTER on the same holder.
         */
        final ImageView.ScaleType defaultScaleType;

        public AddMediaAdapterViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            defaultScaleType = ivImage.getScaleType();
        }

    }
}
