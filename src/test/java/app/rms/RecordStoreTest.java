/*
 * Writes a record, closes and reopens the store by name, then checks the record count, the stored
 * bytes and an overwrite after another reopen.
 */
package app.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.solsatra.android.wrapper.ContextHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// A record written, the store closed and reopened, reads back.
@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {
    @Test
    public void recordSurvivesCloseAndReopen() {
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        RecordStore store = RecordStore.openStore("save", true);
        // Offset 1 and length 3 store only 1, 2, 3, dropping the leading 9; the record is read
        // back as id 1.
        store.addRecord(new byte[] {9, 1, 2, 3}, 1, 3);
        store.close();

        store = RecordStore.openStore("save", true);
        assertEquals(1, store.getNumRecords());
        assertArrayEquals(new byte[] {1, 2, 3}, store.getRecord(1));
        store.setRecord(1, new byte[] {4, 5}, 0, 2);
        store.close();

        // Opening with create false finds the existing store.
        assertArrayEquals(new byte[] {4, 5}, RecordStore.openStore("save", false).getRecord(1));
    }
}
