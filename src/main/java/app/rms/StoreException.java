package app.rms;

/**
 * A record store could not be opened, read or written. Unchecked: the game opens stores where
 * it catches nothing.
 */
public class StoreException extends RuntimeException {
    public StoreException(String message) {
        super(message);
    }
}
