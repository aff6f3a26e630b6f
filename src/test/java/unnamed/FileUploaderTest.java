package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class FileUploaderTest {

    /**
     * The chat upload sends a file as chunks, each starting at the offset ("place") the server
     * asks for, until the last partial chunk reaches the end of the file.
     */
    @Test
    public void readsChunksFromTheServerOffsetToTheEnd() throws Exception {
        byte[] data = new byte[250 * 1024];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (i * 31 + i / 1024);
        File file = File.createTempFile("upload", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), data);

        FileUploader uploader = new FileUploader();
        uploader.setFile(file);
        assertEquals(data.length, uploader.getSize());

        uploader.setOffset(0);
        assertArrayEquals(Arrays.copyOfRange(data, 0, 102400), uploader.readChunk());
        uploader.setOffset(204800);
        assertArrayEquals(Arrays.copyOfRange(data, 204800, data.length), uploader.readChunk());
        uploader.setOffset(data.length);
        assertEquals(0, uploader.readChunk().length);
    }
}
