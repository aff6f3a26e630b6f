/*
 * Fills media rows with a preview and opens the matching viewer on tap; both choices depend on
 * each item's type string. Any item with a non-empty path is first loaded with Picasso from the
 * server base URL plus that path. Items of type video and video_yt then also get a Glide load into
 * the same image view, and only they show the play icon. A tap starts DetailImageActivity for
 * image, VideoPlayerActivity for video, or a YouTube view intent for video_yt, using the activity
 * given to the constructor.
 */
package es.tormevik.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.tormevik.app.R;
import es.tormevik.app.model.Media;
import es.tormevik.app.ui.activities.DetailImageActivity;
import es.tormevik.app.ui.activities.VideoPlayerActivity;

import java.util.List;

import unnamed.AppUtils;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

/**
 * Adapter for media
 */
public class MediaAdapter
        extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {

    /**
     * Image request options
     */
    public RequestOptions requestOptions = new RequestOptions();
    public List<Media> media;
    public Context context;

    public Activity activity;

    /**
     * Constructor
     *
     * @param media    list of media files
     * @param context  application context
     * @param activity activity instance
     */
    public MediaAdapter(List<Media> media, Context context, Activity activity) {
        this.media = media;
        this.context = context;
        this.activity = activity;

        // The placeholder and the error image are the same loading drawable, so a failed Glide
        // load keeps showing the loading shape.
        requestOptions.placeholder(R.drawable.shape_carregant);
        requestOptions.error(R.drawable.shape_carregant);
    }

    @Override
    public MediaAdapter.MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View mainView = inflater.inflate(R.layout.item_media, parent, false);
        return new MediaAdapter.MediaViewHolder(mainView);
    }

    @Override
    public void onBindViewHolder(final MediaAdapter.MediaViewHolder holder, final int position) {

        // Clears any pending Glide request on this recycled view first, so a load started for an
        // earlier position cannot land in this row.
        Glide.with(context).clear(holder.mImageMedia);

        // An empty path skips Picasso. A non-empty path is appended to the server base URL, so it
        // is expected to be relative.
        if (!media.get(position).getUrl().equals("")) {
            Picasso.with(context)
                    .load("https://app.service.example/" + media.get(position).getUrl())
                    .placeholder(R.drawable.shape_carregant)
                    .into(holder.mImageMedia);
        }

        if (media.get(position).getType().equals("video")) {

            holder.mImagePlay.setVisibility(View.VISIBLE);
            try {
                // For a video, the same URL is requested both as the full load and as its
                // thumbnail, with the shared options applied. Any throwable is only printed, and
                // the row keeps its current image.
                Glide.with(context).load("https://app.service.example/" + media.get(position).getUrl()).apply(requestOptions)
                        .thumbnail(Glide.with(context).load("https://app.service.example/" + media.get(position).getUrl()))
                        .into(holder.mImageMedia);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else if (media.get(position).getType().equals("video_yt")) {
            holder.mImagePlay.setVisibility(View.VISIBLE);
            try {
                Glide.with(context).load(AppUtils.getYoutubeThumbnailUrl(media.get(position).getUrl()))
                        .apply(requestOptions).into(holder.mImageMedia);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            // Every other type, including image, hides the play icon. This hiding matters because
            // the recycled holder may have shown the icon for a video.
            holder.mImagePlay.setVisibility(View.GONE);
        }

        // The listener captures the position from bind time, so it reads whatever item sits at
        // that index when the tap happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);
                Intent intent;

                if (media.get(position).getType().equals("image")) {
                    intent = new Intent();
                    // The image viewer gets the path as stored, while the video player below gets
                    // it with the server base URL prepended.
                    intent.putExtra("url_image", media.get(position).getUrl());
                    intent.setClass(activity, DetailImageActivity.class);
                } else if (media.get(position).getType().equals("video")) {
                    intent = new Intent();
                    intent.setClass(activity, VideoPlayerActivity.class);
                    intent.putExtra("url_video", "https://app.service.example/"
                            + media.get(position).getUrl());
                } else if (media.get(position).getType().equals("video_yt")) {
                    // YouTube items open an ACTION_VIEW intent on the vnd.youtube scheme with the
                    // id from AppUtils, and the system picks the app that handles it.
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("vnd.youtube://" +
                                    AppUtils.getYoutubeVideoId(media.get(position).getUrl())));
                } else {
                    // Unknown types return here, so a tap on them starts nothing.
                    return;
                }

                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return media.size();
    }

    public static class MediaViewHolder
            extends RecyclerView.ViewHolder {

        @BindView(R.id.root_node)
        public RelativeLayout mRootNode;

        @BindView(R.id.image_media)
        public ImageView mImageMedia;

        @BindView(R.id.image_play)
        public ImageView mImagePlay;

        public MediaViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

}
