package app.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import android.content.Context;

import com.solsatra.android.wrapper.ContextHolder;

/**
 * A MIDP-like record store: numbered byte records (ids from 1), kept in a file of its name in the
 * app's private storage, written again on every change, so a record survives the app's restart.
 * The file holds the record count, then each record as its length and its bytes.
 */
public class RecordStore {
    private final File file;
    private ArrayList<byte[]> records = new ArrayList<byte[]>();

    private RecordStore(File file) {
        this.file = file;
    }

    /**
     * Opens the store of that name; when it does not exist it is made if create is true.
     */
    public static RecordStore openStore(String name, boolean create) {
        RecordStore store = new RecordStore(new File(ContextHolder.getContext().getDir("rms", Context.MODE_PRIVATE), name));
        if (store.file.exists()) {
            try (DataInputStream in = new DataInputStream(new FileInputStream(store.file))) {
                for (int n = in.readInt(); n > 0; n--) {
                    byte[] record = new byte[in.readInt()];
                    in.readFully(record);
                    store.records.add(record);
                }
            } catch (IOException e) {
                throw new StoreException(e.toString());
            }
        } else if (create) {
            store.save();
        } else {
            throw new StoreException("no record store " + name);
        }
        return store;
    }

    public int getNumRecords() {
        return records.size();
    }

    /**
     * A copy of record id.
     */
    public byte[] getRecord(int id) {
        return records.get(id - 1).clone();
    }

    public void setRecord(int id, byte[] data, int offset, int length) {
        records.set(id - 1, Arrays.copyOfRange(data, offset, offset + length));
        save();
    }

    /**
     * Adds a record and returns its id.
     */
    public int addRecord(byte[] data, int offset, int length) {
        records.add(Arrays.copyOfRange(data, offset, offset + length));
        save();
        return records.size();
    }

    /**
     * Everything is already written; the store cannot be used after this.
     */
    public void close() {
        records = null;
    }

    private void save() {
        File tmp = new File(file.getPath() + ".tmp");
        try (FileOutputStream fos = new FileOutputStream(tmp); DataOutputStream out = new DataOutputStream(fos)) {
            out.writeInt(records.size());
            for (byte[] record : records) {
                out.writeInt(record.length);
                out.write(record);
            }
            fos.getFD().sync();
        } catch (IOException e) {
            throw new StoreException(e.toString());
        }
        if (!tmp.renameTo(file)) {
            throw new StoreException("cannot replace " + file);
        }
    }
}
