package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Holds the one file being uploaded over the chat socket and reads it in chunks. The server's
 * uploadFileMoreDataReq event names the byte offset ("place") where the next chunk starts;
 * ChatClient sets it here before each readChunk.
 */
public class FileUploader {

    // 100 KB per uploadFileChuncks event.
    public static final int CHUNK_SIZE = 100 * 1024;

    public File file;
    public int  offset;

    public void setFile(File file) {
        this.file = file;
        this.offset = 0;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return file.getName();
    }

    public long getSize() {
        return file.length();
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Reads up to CHUNK_SIZE bytes from the offset and moves the offset past them. At or past the
     * end of the file the chunk is empty.
     */
    public byte[] readChunk() throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            long left = in.length() - offset;
            byte[] chunk = new byte[(int) Math.max(0, Math.min(CHUNK_SIZE, left))];
            in.seek(offset);
            in.readFully(chunk);
            offset += chunk.length;
            return chunk;
        } finally {
            in.close();
        }
    }

    public void reset() {
        this.file = null;
        this.offset = 0;
    }
}
