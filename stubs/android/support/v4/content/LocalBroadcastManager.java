// Stand-in for the support library's LocalBroadcastManager, whose receiver tables the app reads
// and the library keeps private: only those tables and the registration that fills them.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalBroadcastManager {
    private static LocalBroadcastManager instance;

    /** Each receiver to its records. */
    public final HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>> mReceivers = new HashMap<>();
    /** Each action to the records of the receivers that take it. */
    public final HashMap<String, ArrayList<ReceiverRecord>> mActions = new HashMap<>();

    public static LocalBroadcastManager getInstance(Context context) {
        synchronized (LocalBroadcastManager.class) {
            if (instance == null) {
                instance = new LocalBroadcastManager();
            }
            return instance;
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (mReceivers) {
            ReceiverRecord record = new ReceiverRecord(filter, receiver);
            ArrayList<ReceiverRecord> records = mReceivers.get(receiver);
            if (records == null) {
                records = new ArrayList<>();
                mReceivers.put(receiver, records);
            }
            records.add(record);
            for (int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList<ReceiverRecord> entries = mActions.get(action);
                if (entries == null) {
                    entries = new ArrayList<>();
                    mActions.put(action, entries);
                }
                entries.add(record);
            }
        }
    }

    public static class ReceiverRecord {
        public final IntentFilter filter;
        public final BroadcastReceiver receiver;
        /** Set once the receiver is unregistered. */
        public boolean dead;

        ReceiverRecord(IntentFilter filter, BroadcastReceiver receiver) {
            this.filter = filter;
            this.receiver = receiver;
        }
    }
}
