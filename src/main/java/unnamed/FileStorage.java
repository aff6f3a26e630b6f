package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
        File file = new File(directory(), name);
        try {
            InputStream in = body.byteStream();
            try {
                OutputStream out = new FileOutputStream(file);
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
            file.delete();
            return false;
        }
    }

    /**
     * The absolute path of the stored file of that name, or null while it has not been saved.
     */
    public static String getFilePath(String name) {
        File file = new File(directory(), name);
        return file.isFile() ? file.getAbsolutePath() : null;
    }
}
