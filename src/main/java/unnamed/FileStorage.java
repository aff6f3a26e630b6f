package unnamed;

import android.os.Environment;

import java.io.File;

import okhttp3.ResponseBody;

/**
 * Local copies of chat attachments, kept in QTA/Files/ on external storage under the name the chat
 * gives them (file id plus extension), so each is downloaded once.
 */
public class FileStorage {

    public static File directory() {
        File dir = new File(Environment.getExternalStorageDirectory(), "QTA/Files");
        dir.mkdirs();
        return dir;
    }

    /**
     * Streams the downloaded body into the file of that name. On a failed write the partial file is
     * removed, so getFilePath keeps answering null for it.
     */
    public static boolean saveFile(ResponseBody body, String name) {
        return FileHelper.copy(body.byteStream(), new File(directory(), name));
    }

    /**
     * The absolute path of the stored file of that name, or null while it has not been saved.
     */
    public static String getFilePath(String name) {
        File file = new File(directory(), name);
        return file.isFile() ? file.getAbsolutePath() : null;
    }
}
