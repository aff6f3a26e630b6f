package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

/**
 * Shows a frame of a local video in an ImageView. The frame is read off the main thread and set on
 * it. ChatAdapter keeps one loader for all rows: each execute() takes the values set just before
 * it, so the loader can be set and run again for the next row.
 */
public class ThumbnailLoader {

    public Context context;
    public String path;
    public ImageView imageView;
    public String kind;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * "mini" for a small thumbnail, anything else for a full-screen frame.
     */
    public void setKind(String kind) {
        this.kind = kind;
    }

    public void execute() {
        final String videoPath = path;
        final ImageView target = imageView;
        final int thumbnailKind = "mini".equals(kind)
                ? MediaStore.Video.Thumbnails.MINI_KIND
                : MediaStore.Video.Thumbnails.FULL_SCREEN_KIND;

        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            public Bitmap doInBackground(Void... params) {
                return ThumbnailUtils.createVideoThumbnail(videoPath, thumbnailKind);
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                // A file that yields no frame leaves the view as it was.
                if (bitmap != null) {
                    target.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }
}
