package emul.media.audio;

import android.media.MediaDataSource;
import android.media.MediaPlayer;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * A MIDP-like player of one in-memory sound over Android's MediaPlayer. States as MIDP numbers
 * them: 100 new, 200 prepared (realized), 300 loaded (prefetched), 400 started, 0 closed. stop
 * pauses, so start goes on from there; a sound that has ended starts again from its beginning.
 */
public class SoundPlayer {
    private static final int CLOSED = 0, NEW = 100, PREPARED = 200, LOADED = 300, STARTED = 400;

    private final byte[] data;
    private MediaPlayer player;
    private int state = NEW;
    private int loopCount = 1;
    private int loopsLeft;

    SoundPlayer(byte[] data) {
        this.data = data;
    }

    /**
     * Makes the media player and gives it the sound.
     */
    public void prepare() {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setDataSource(new MediaDataSource() {
            @Override
            public int readAt(long position, byte[] buffer, int offset, int size) {
                if (position >= data.length) {
                    return -1;
                }
                int n = Math.min(size, data.length - (int) position);
                System.arraycopy(data, (int) position, buffer, offset, n);
                return n;
            }

            @Override
            public long getSize() {
                return data.length;
            }

            @Override
            public void close() {
            }
        });
        // A count above 1 plays the sound again as it ends, until the count is used up; -1 plays
        // it again every time.
        player.setOnCompletionListener(mp -> {
            if (loopCount == -1 || loopsLeft > 0) {
                loopsLeft--;
                mp.start();
            }
        });
        state = PREPARED;
    }

    /**
     * Decodes enough of the sound to start at once.
     */
    public void preload() {
        if (state >= LOADED) {
            return;
        }
        if (state < PREPARED) {
            prepare();
        }
        try {
            player.prepare();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        state = LOADED;
    }

    /**
     * -1 plays for ever; n plays n times. Takes effect at the next start.
     */
    public void setLoopCount(int count) {
        loopCount = count;
    }

    public void start() {
        if (state < LOADED) {
            preload();
        }
        loopsLeft = loopCount - 1;
        player.start();
        state = STARTED;
    }

    public void stop() {
        if (state == STARTED) {
            if (player.isPlaying()) {
                player.pause();
            }
            state = LOADED;
        }
    }

    public void close() {
        if (player != null) {
            player.release();
        }
        state = CLOSED;
    }

    /**
     * 400 while the sound plays; once it has ended, 300.
     */
    public int getState() {
        return state == STARTED && !player.isPlaying() ? LOADED : state;
    }
}
