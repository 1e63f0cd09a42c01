package app.lcdui;

/**
 * One key or pointer event, made by DisplayView and handed to the current canvas's processInput.
 */
public class InputEvent {
    static final int KEY_PRESSED = 0;
    static final int KEY_RELEASED = 1;
    static final int POINTER_PRESSED = 2;
    static final int POINTER_DRAGGED = 3;
    static final int POINTER_RELEASED = 4;

    final int type;
    final int keyCode;
    final int x, y;

    InputEvent(int type, int keyCode, int x, int y) {
        this.type = type;
        this.keyCode = keyCode;
        this.x = x;
        this.y = y;
    }
}
