package app.midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solsatra.android.runtime.AssetLoader;
import com.solsatra.android.wrapper.ContextHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The host reads the app's properties from the shipped assets; an absent asset gives null.
@RunWith(RobolectricTestRunner.class)
public class GameHostTest {
    @Test
    public void propertiesComeFromAssetsAndAMissingAssetIsNull() {
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        assertEquals("1", new GameHost().getAppProperty("IAP-EnableIAP"));
        assertNull(AssetLoader.getResourceAsStream("/no-such-asset"));
    }
}
