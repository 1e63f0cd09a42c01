package emul.media.audio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Makes a SoundPlayer of a sound held in memory.
 */
public class SoundFactory {
    /**
     * Reads the whole stream into the player. type is the MIME type the game names
     * ("audio/ogg"); Android's media player finds the format from the bytes.
     */
    public static SoundPlayer createPlayer(InputStream in, String type) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new SoundPlayer(bytes.toByteArray());
    }
}
