package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Turns a decoded photo upright from the EXIF orientation of its file, with the same cases as
 * AppUtils.loadOrientedBitmap. The image is read twice: once by the caller for the pixels and
 * once here for the EXIF tag, so both must name the same picture.
 */
public class ImageRotator {

    /**
     * EXIF from a content Uri, such as a gallery pick.
     */
    public static Bitmap rotate(Context context, Uri uri, Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            return null;
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return rotate(new ExifInterface(in), bitmap);
        } finally {
            in.close();
        }
    }

    /**
     * EXIF from a file path, such as the file a camera wrote.
     */
    public static Bitmap rotate(Context context, String path, Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            return null;
        }
        return rotate(new ExifInterface(path), bitmap);
    }

    public static Bitmap rotate(ExifInterface exif, Bitmap bitmap) {
        // A missing tag counts as NORMAL; transpose and transverse are left as they are.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return AppUtils.rotateBitmap(bitmap, 90);

            case ExifInterface.ORIENTATION_ROTATE_180:
                return AppUtils.rotateBitmap(bitmap, 180);

            case ExifInterface.ORIENTATION_ROTATE_270:
                return AppUtils.rotateBitmap(bitmap, 270);

            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                return AppUtils.flipBitmap(bitmap, true, false);

            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return AppUtils.flipBitmap(bitmap, false, true);

            default:
                return bitmap;
        }
    }
}
