package app.lcdui;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.solsatra.android.wrapper.ContextHolder;

/**
 * The app's one display (platform.compat.ui.DisplayHost.forApp makes it): it holds the
 * Displayable that DisplayView shows, and tells a canvas when it is shown or hidden, which
 * happens when it is made current while the Activity is in front, and when the Activity comes to
 * the front or leaves it (setShown).
 */
public class Display {
    private volatile Displayable current;
    private boolean shown;
    DisplayView view;

    public Displayable getCurrent() {
        return current;
    }

    public void setCurrent(Displayable next) {
        Displayable old = current;
        current = next;
        if (next instanceof BaseCanvas) {
            ((BaseCanvas) next).display = this;
            ((BaseCanvas) next).setSize(BaseCanvas.WIDTH, BaseCanvas.HEIGHT);
        }
        if (shown && old != next) {
            notifyShown(old, false);
            notifyShown(next, true);
        }
        if (view != null) {
            view.postInvalidate();
        }
    }

    /**
     * Called by the Activity: true when it comes to the front, false when it leaves it.
     */
    public void setShown(boolean shown) {
        this.shown = shown;
        notifyShown(current, shown);
    }

    private static void notifyShown(Displayable displayable, boolean shown) {
        if (displayable instanceof BaseCanvas) {
            BaseCanvas canvas = (BaseCanvas) displayable;
            synchronized (canvas) {
                canvas.shown = shown;
                if (shown) {
                    canvas.showNotify();
                } else {
                    canvas.hideNotify();
                }
            }
        }
    }

    public void vibrate(int ms) {
        Vibrator vibrator = (Vibrator) ContextHolder.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE));
    }
}
