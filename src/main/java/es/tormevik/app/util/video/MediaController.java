package es.tormevik.app.util.video;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import unnamed.FileHelper;

/**
 * Prepares a picked or recorded video for upload: writes its video and audio tracks into a new
 * MP4 in QTA/Compressed/ on external storage, where the callers pick the result up. The streams are
 * copied as they are (MediaExtractor into MediaMuxer), without re-encoding, so the size stays that
 * of the source. Each call runs on the caller's background task and answers false on any failure.
 */
public class MediaController {

    public static MediaController instance;

    public static synchronized MediaController getInstance() {
        if (instance == null) {
            instance = new MediaController();
        }
        return instance;
    }

    /**
     * Output: QTA/Compressed/compressed_video.mp4, replaced on each call.
     */
    public boolean convertVideo(String path) {
        return remux(path, new File(FileHelper.ensureCompressedDir(), "compressed_video.mp4"));
    }

    /**
     * Output: QTA/Compressed/ under the given file name.
     */
    public boolean compressVideo(String path, String outName) {
        return remux(path, new File(FileHelper.ensureCompressedDir(), outName));
    }

    public boolean remux(String sourcePath, File output) {
        output.delete();
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(sourcePath);
            muxer = new MediaMuxer(output.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            int trackCount = extractor.getTrackCount();
            int[] muxerTracks = new int[trackCount];
            int bufferSize = 1024 * 1024;
            boolean anyTrack = false;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                muxerTracks[i] = -1;
                if (mime == null || !(mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    continue;
                }
                extractor.selectTrack(i);
                muxerTracks[i] = muxer.addTrack(format);
                anyTrack = true;
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
                // Keeps a portrait recording upright in the copy.
                if (mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_ROTATION)) {
                    muxer.setOrientationHint(format.getInteger(MediaFormat.KEY_ROTATION));
                }
            }
            if (!anyTrack) {
                return false;
            }

            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int size;
            while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                int track = muxerTracks[extractor.getSampleTrackIndex()];
                int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                info.set(0, size, extractor.getSampleTime(), flags);
                muxer.writeSampleData(track, buffer, info);
                extractor.advance();
            }
            muxer.stop();
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignore) {
                    // release after a failed start or stop may throw again; the result is already false
                }
            }
        }
    }
}
