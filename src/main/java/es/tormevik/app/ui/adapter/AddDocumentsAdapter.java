/*
 * Shows document thumbnails in a RecyclerView: each null entry in the list is drawn as an add
 * tile, and each MediaBitmap as an image with a delete button. The list passed to the constructor
 * is held by reference, so deleting a tile also changes the caller's list. Tapping the add tile
 * starts an image chooser from the hosting activity with request code 1, so the picked image
 * arrives in that activity's onActivityResult, not in this adapter. Holders are reused, so each
 * bind resets the view properties that the other tile kind changes.
 */
package es.tormevik.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import es.tormevik.app.ui.activities.EditProfileActivity;
import es.tormevik.app.ui.activities.RegistryActivity;
import es.tormevik.app.ui.activities.RegistrySimplifiedActivity;

import java.util.List;

import unnamed.AppUtils;

public class AddDocumentsAdapter extends RecyclerView.Adapter<AddDocumentsAdapter.AddMediaAdapterViewHolder> {

    /**
     * The concrete class of the host decides whether the add tile can start the picker.
     */
    public Activity activity;
    public Context context;
    public List<MediaBitmap> documents;

    public AddDocumentsAdapter(Activity activity, Context context, List<MediaBitmap> documents) {
        this.activity = activity;
        this.context = context;
        this.documents = documents;
    }

    @Override
    public AddMediaAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(2131493037, parent, false);
        return new AddMediaAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AddMediaAdapterViewHolder holder, int position) {
        final MediaBitmap mediaBitmap = documents.get(position);
        // A null entry marks the add tile. The caller places it in the list, and it counts toward
        // getItemCount like any document.
        if (mediaBitmap == null) {
            holder.ivDelete.setVisibility(View.GONE);
            holder.ivImage.setScaleType(ImageView.ScaleType.CENTER);
            holder.ivImage.setImageDrawable(context.getDrawable(2131231036));
            holder.ivImage.setOnClickListener(v -> {
                AppUtils.ClickDebouncer.debounceClick(v);
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_PICK);

                // Only these four activity classes start the chooser; with any other host the tap
                // does nothing. The chooser title comes from a string resource, and request code 1
                // tags the result.
                if (activity instanceof CreateExperienceActivity) {
                    ((CreateExperienceActivity) activity).startActivityForResult(Intent.createChooser(galleryIntent, context.getString(2131820747)), 1);
                } else if (activity instanceof EditProfileActivity) {
                    ((EditProfileActivity) activity).startActivityForResult(Intent.createChooser(galleryIntent, context.getString(2131820747)), 1);
                } else if (activity instanceof RegistryActivity) {
                    ((RegistryActivity) activity).startActivityForResult(Intent.createChooser(galleryIntent, context.getString(2131820747)), 1);
                } else if (activity instanceof RegistrySimplifiedActivity) {
                    ((RegistrySimplifiedActivity) activity).startActivityForResult(Intent.createChooser(galleryIntent, context.getString(2131820747)), 1);
                }
            });
        } else {
            // Undo what the add tile may have set on a recycled holder.
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.ivImage.setScaleType(holder.defaultScaleType);
            // Without this, a holder that last showed the add tile would still open the picker
            // when its document is tapped.
            holder.ivImage.setOnClickListener(null);
            holder.ivDelete.setTag(mediaBitmap);
            holder.ivDelete.setOnClickListener(v -> {
                // Removes the item from the shared list. notifyDataSetChanged then rebinds every
                // row, because the positions after this one shift down by one.
                documents.remove(mediaBitmap);
                notifyDataSetChanged();
            });
            holder.ivPlay.setVisibility(View.GONE);
            holder.ivImage.setImageBitmap(mediaBitmap.getBmp());
        }
    }

    @Override
    public int getItemCount() {
        return this.documents.size();
    }

    public static class AddMediaAdapterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_image)
        public ImageView ivImage;

        @BindView(R.id.iv_play)
        public ImageView ivPlay;

        @BindView(R.id.iv_delete)
        public ImageView ivDelete;

        /**
         * Read from the inflated layout before any bind sets CENTER, so a reused holder can return
         * to the layout's own scale type.
         */
        public final ImageView.ScaleType defaultScaleType;

        public AddMediaAdapterViewHolder(View v) {
            super(v);
            // Must come first, because ivImage stays null until ButterKnife fills it and the next
            // line reads it.
            ButterKnife.bind(this, v);
            defaultScaleType = ivImage.getScaleType();
        }

    }
}
