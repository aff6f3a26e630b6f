package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;

/**
 * Files the media screens work with, all on external storage so the FileProvider
 * "es.tormevik.app.provider" (external-path ".") can hand them to the camera or another app:
 * QTA/Temp/ holds camera targets and copies of picked content until clearTempFiles, QTA/Compressed/
 * holds what is uploaded (saved images, converted videos).
 */
public class FileHelper {

    public static File tempDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "QTA/Temp");
        dir.mkdirs();
        return dir;
    }

    /**
     * The folder AppUtils' image savers and MediaController write to, created if missing.
     */
    public static File ensureCompressedDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "QTA/Compressed");
        dir.mkdirs();
        return dir;
    }

    /**
     * A new, not yet written file for the camera to save a photo into.
     */
    public static File createImageFile() {
        return new File(tempDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * A new, not yet written file for the camera to save a video into.
     */
    public static File createVideoFile() {
        return new File(tempDir(), "VID_" + System.currentTimeMillis() + ".mp4");
    }

    /**
     * Writes the bitmap as JPEG to a new temp file; null when there is no bitmap or the write
     * fails.
     */
    public static File saveToFile(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(tempDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
    }

    /**
     * A readable file path for a picked file or content Uri. When the provider gives no readable
     * path, the content is copied to the temp folder under its display name and that copy's path is
     * returned (null if the copy fails). Other schemes throw.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        String scheme = uri.getScheme();
        if ("file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(scheme)) {
            throw new URISyntaxException(String.valueOf(uri), "Neither a file nor a content Uri");
        }

        String name = null;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    String path = dataColumn >= 0 ? cursor.getString(dataColumn) : null;
                    if (path != null && new File(path).canRead()) {
                        return path;
                    }
                    int nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    name = nameColumn >= 0 ? cursor.getString(nameColumn) : null;
                }
            } finally {
                cursor.close();
            }
        }

        // Only the last path segment of the display name is used, so the copy stays in the temp
        // folder.
        if (name == null || new File(name).getName().isEmpty()) {
            name = "file_" + System.currentTimeMillis();
        }
        File copy = new File(tempDir(), new File(name).getName());
        return copy(context, uri, copy) ? copy.getAbsolutePath() : null;
    }

    /**
     * Copies the picked content (type "video", ...) to a new temp file for the converter, which
     * reads by path. The extension comes from the content's MIME type ("mp4" for a video of unknown
     * type). If the copy fails the file is missing, and the converter reports the failure.
     */
    public static File getMediaFile(String type, Context context, Uri uri) {
        String mimeType = context.getContentResolver().getType(uri);
        String extension = mimeType != null
                ? MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) : null;
        if (extension == null) {
            extension = "video".equals(type) ? "mp4" : "tmp";
        }
        File file = new File(tempDir(), type + "_" + System.currentTimeMillis() + "." + extension);
        copy(context, uri, file);
        return file;
    }

    /**
     * Deletes everything in the temp folder (camera targets and copies already converted); the
     * converted output in QTA/Compressed stays.
     */
    public static void clearTempFiles() {
        File[] files = tempDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    public static boolean copy(Context context, Uri uri, File target) {
        try {
            return copy(context.getContentResolver().openInputStream(uri), target);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Streams everything left in the input into the target and closes both. On a failed write the
     * partial target is removed.
     */
    public static boolean copy(InputStream in, File target) {
        try {
            if (in == null) {
                return false;
            }
            try {
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            target.delete();
            return false;
        }
    }
}
