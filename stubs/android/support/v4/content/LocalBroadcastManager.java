// Stand-in for the support library's LocalBroadcastManager, under the shrunk names that the app
// reads: only its receiver tables and the registration that fills them.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalBroadcastManager {
    private static LocalBroadcastManager instance;

    /** Each receiver to its records. */
    public final HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>> a = new HashMap<>();
    /** Each action to the records of the receivers that take it. */
    public final HashMap<String, ArrayList<ReceiverRecord>> b = new HashMap<>();

    public static LocalBroadcastManager getInstance(Context context) {
        synchronized (LocalBroadcastManager.class) {
            if (instance == null) {
                instance = new LocalBroadcastManager();
            }
            return instance;
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (a) {
            ReceiverRecord record = new ReceiverRecord(filter, receiver);
            ArrayList<ReceiverRecord> records = a.get(receiver);
            if (records == null) {
                records = new ArrayList<>();
                a.put(receiver, records);
            }
            records.add(record);
            for (int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList<ReceiverRecord> entries = b.get(action);
                if (entries == null) {
                    entries = new ArrayList<>();
                    b.put(action, entries);
                }
                entries.add(record);
            }
        }
    }

    public static class ReceiverRecord {
        /** The filter. */
        public final IntentFilter a;
        /** The receiver. */
        public final BroadcastReceiver b;
        /** Dead: unregistered. */
        public boolean c;

        ReceiverRecord(IntentFilter filter, BroadcastReceiver receiver) {
            a = filter;
            b = receiver;
        }
    }
}
