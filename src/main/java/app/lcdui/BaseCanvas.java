package app.lcdui;

/**
 * The MIDP-like canvas the game class extends. It paints into a 480 by 800 frame (the game space),
 * which DisplayView scales onto the screen. repaint asks for a frame and serviceRepaints paints it
 * on the calling thread (the game loop); frames are painted only while the canvas is shown.
 * Painting, input and show/hide notices all run under the canvas's lock, one at a time, as MIDP
 * serialises them.
 */
public abstract class BaseCanvas extends Displayable {
    static final int WIDTH = 480;
    static final int HEIGHT = 800;

    final Image frame = Image.create(WIDTH, HEIGHT);
    Display display;
    boolean shown;
    private volatile boolean repaintPending;

    public abstract void paint(Graphics g);

    protected void showNotify() {
    }

    protected void hideNotify() {
    }

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerDragged(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }

    protected void onKeyPressed(int keyCode) {
    }

    protected void onKeyReleased(int keyCode) {
    }

    /**
     * Hands the event to the key or pointer callback of its kind.
     */
    public void processInput(InputEvent event) {
        switch (event.type) {
            case InputEvent.KEY_PRESSED:
                onKeyPressed(event.keyCode);
                break;
            case InputEvent.KEY_RELEASED:
                onKeyReleased(event.keyCode);
                break;
            case InputEvent.POINTER_PRESSED:
                pointerPressed(event.x, event.y);
                break;
            case InputEvent.POINTER_DRAGGED:
                pointerDragged(event.x, event.y);
                break;
            default:
                pointerReleased(event.x, event.y);
        }
    }

    /**
     * Told the size of the game space (480 by 800) when the canvas is made current.
     */
    public void setSize(int w, int h) {
    }

    /**
     * The canvas always fills the View, so there is nothing to switch.
     */
    public void setFullScreenMode(boolean full) {
    }

    public void repaint() {
        repaintPending = true;
    }

    /**
     * Paints the frame asked for by repaint, if any, now and on this thread, then has the View
     * show it.
     */
    public synchronized void serviceRepaints() {
        if (repaintPending && shown) {
            repaintPending = false;
            paint(frame.getGraphics());
            if (display.view != null) {
                display.view.postInvalidate();
            }
        }
    }
}
