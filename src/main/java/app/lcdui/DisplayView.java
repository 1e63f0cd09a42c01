package app.lcdui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * The one Android View of the game: it draws the current canvas's 480 by 800 frame scaled to fit,
 * centred, and hands touches (in game coordinates) and keys to that canvas.
 */
public class DisplayView extends View {
    private final Display display;
    private final Rect dst = new Rect();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public DisplayView(Context context, Display display) {
        super(context);
        this.display = display;
        display.view = this;
        setBackgroundColor(Color.BLACK);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private BaseCanvas canvas() {
        Displayable current = display.getCurrent();
        return current instanceof BaseCanvas ? (BaseCanvas) current : null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float scale = Math.min(w / (float) BaseCanvas.WIDTH, h / (float) BaseCanvas.HEIGHT);
        int dw = Math.round(BaseCanvas.WIDTH * scale);
        int dh = Math.round(BaseCanvas.HEIGHT * scale);
        dst.set((w - dw) / 2, (h - dh) / 2, (w - dw) / 2 + dw, (h - dh) / 2 + dh);
    }

    @Override
    protected void onDraw(Canvas c) {
        BaseCanvas canvas = canvas();
        if (canvas != null) {
            synchronized (canvas) {
                c.drawBitmap(canvas.frame.bitmap, null, dst, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        BaseCanvas canvas = canvas();
        if (canvas == null) {
            return false;
        }
        int type;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                type = InputEvent.POINTER_PRESSED;
                break;
            case MotionEvent.ACTION_MOVE:
                type = InputEvent.POINTER_DRAGGED;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                type = InputEvent.POINTER_RELEASED;
                break;
            default:
                return true;
        }
        int x = (int) ((e.getX() - dst.left) * BaseCanvas.WIDTH / dst.width());
        int y = (int) ((e.getY() - dst.top) * BaseCanvas.HEIGHT / dst.height());
        deliver(canvas, new InputEvent(type, 0, x, y));
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return key(InputEvent.KEY_PRESSED, keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return key(InputEvent.KEY_RELEASED, keyCode, event) || super.onKeyUp(keyCode, event);
    }

    /**
     * Hands a key the game takes to the canvas once (repeats are dropped); false for other keys,
     * which Android then handles (volume and so on).
     */
    private boolean key(int type, int keyCode, KeyEvent event) {
        int code = gameKey(keyCode);
        BaseCanvas canvas = canvas();
        if (code == 0 || canvas == null) {
            return false;
        }
        if (event.getRepeatCount() == 0) {
            deliver(canvas, new InputEvent(type, code, 0, 0));
        }
        return true;
    }

    /**
     * The code the game's key tables know: '0'..'9', '*' and '#' as those characters, Back as the
     * right soft key -7, Menu as the left soft key -8, the d-pad as Android's own codes (19..23).
     * 0 for any other key.
     */
    private static int gameKey(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return '0' + keyCode - KeyEvent.KEYCODE_0;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_STAR:
                return '*';
            case KeyEvent.KEYCODE_POUND:
                return '#';
            case KeyEvent.KEYCODE_BACK:
                return -7;
            case KeyEvent.KEYCODE_MENU:
                return -8;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return keyCode;
            default:
                return 0;
        }
    }

    private static void deliver(BaseCanvas canvas, InputEvent event) {
        synchronized (canvas) {
            canvas.processInput(event);
        }
    }
}
