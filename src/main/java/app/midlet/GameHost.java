package app.midlet;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import com.solsatra.android.runtime.AssetLoader;
import com.solsatra.android.wrapper.ContextHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The host the game calls: the app's properties, which ship in the asset app.properties, URL
 * requests, and shutdown. It reaches the Activity through ContextHolder.
 */
public class GameHost {
    private Properties properties;

    /**
     * The value of the key in app.properties, or null when it has none.
     */
    public String getAppProperty(String key) {
        if (properties == null) {
            Properties loaded = new Properties();
            try (InputStream in = AssetLoader.getResourceAsStream("app.properties")) {
                loaded.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            properties = loaded;
        }
        return properties.getProperty(key);
    }

    public String getAttribute(String key) {
        return getAppProperty(key);
    }

    /**
     * "MIDlet://minimize" sends the app to the background; any other URL is opened by whatever
     * app handles it.
     */
    public void platformRequest(String url) {
        Activity activity = (Activity) ContextHolder.getContext();
        if (url.equals("MIDlet://minimize")) {
            activity.moveTaskToBack(true);
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // No app opens the URL: the request fails and the game goes on.
            }
        }
    }

    /**
     * Finishes the Activity and ends the process, as a destroyed MIDlet ends: the game's state is
     * static, so a later start must begin in a new process.
     */
    public void shutdown() {
        Activity activity = (Activity) ContextHolder.getContext();
        activity.runOnUiThread(() -> {
            activity.finish();
            Process.killProcess(Process.myPid());
        });
    }
}
