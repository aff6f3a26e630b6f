package unnamed;

import es.tormevik.app.model.MediaBitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the documents picked on a sign-up screen over to ModalitiesArtistActivity, which uploads
 * them, without putting bitmaps in an Intent. One store for the whole process.
 */
public class ImageCacheManager {

    public static ImageCacheManager instance;

    public List<MediaBitmap> images = new ArrayList<>();

    public static synchronized ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    /**
     * Replaces what is stored with a copy of the given list, so later changes on the sign-up
     * screen do not reach the upload.
     */
    public void setMediaBitmaps(List<MediaBitmap> mediaBitmaps) {
        images = new ArrayList<>(mediaBitmaps);
    }

    /**
     * What setMediaBitmaps stored last; an empty list before that or after clear.
     */
    public List<MediaBitmap> getImages() {
        return images;
    }

    /**
     * Empties the store once the sign-up went through. The argument is not used.
     */
    public void clear(Object ignored) {
        images = new ArrayList<>();
    }
}
