/*
 * Checks, under Robolectric, how an interstitial helper runs the action it is given, how the
 * audio-service receiver keeps a paused item, and how unregistering that receiver edits the
 * broadcast manager's tables. TestInterstitial fixes every hook of InterstitialHelperBase so that
 * only its state and readiness vary, and playback() builds the broadcast the receiver reads. The
 * receiver tests write InterstitialHelperBase's static fields directly, so each one sets the
 * fields it depends on before acting.
 */
package in.Aptitude.ReasoningTricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {
    /** An interstitial whose state and readiness the test sets, as a real ad network would. */
    static class TestInterstitial extends InterstitialHelperBase {
        /**
         * The value getState() reports; the pending-action test changes it between show() calls to
         * pick which host event runs the action.
         */
        int state;
        boolean ready = true;

        protected boolean isAvailableFrom(Activity activity) { return true; }
        protected boolean canShow() { return true; }
        protected boolean isReady() { return ready; }
        protected int getState() { return state; }
        protected boolean isClosed() { return false; }
        protected void load() { }
    }

    /** The audio service's broadcast; the names it is read under stay hidden, so it answers any. */
    private static Intent playback(final String state, final AudioItem item) {
        // The empty action never matters, since the tests call onReceive directly instead of
        // broadcasting.
        return new Intent("") {
            @Override
            public String getStringExtra(String name) {
                return state;
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T extends Parcelable> T getParcelableExtra(String name) {
                return (T) item;
            }
        };
    }

    @Test
    public void noAdInterstitialRunsTheActionOnceAtOnce() {
        // Counts how many times the action ran.
        AtomicInteger runs = new AtomicInteger();
        // With no ad there is nothing to show, so show() returns false and runs the action once
        // before it returns.
        assertFalse(new NoAdInterstitialHelper().show(runs::incrementAndGet));
        assertEquals(1, runs.get());
    }

    @Test
    public void pendingActionRunsOnStopAfterCloseOrOpenAndOnPauseOnlyAfterOpen() {
        AtomicInteger runs = new AtomicInteger();
        TestInterstitial ad = new TestInterstitial();
        // AFTER_CLOSE: show() accepts the action but holds it; a pause leaves it pending, and of
        // two stops only the first runs it, so the count of 1 shows it runs once.
        ad.state = PlayerState.AFTER_CLOSE;
        assertTrue(ad.show(runs::incrementAndGet));
        ad.onHostPause();
        assertEquals(0, runs.get());
        ad.onHostStop();
        ad.onHostStop();
        assertEquals(1, runs.get());

        // AFTER_OPEN: the pause alone runs the action, taking the count from 1 to 2.
        ad.state = PlayerState.AFTER_OPEN;
        ad.show(runs::incrementAndGet);
        ad.onHostPause();
        assertEquals(2, runs.get());

        // BEFORE_SHOW: the action runs within show() itself, with no host event, giving 3.
        ad.state = PlayerState.BEFORE_SHOW;
        ad.show(runs::incrementAndGet);
        assertEquals(3, runs.get());
    }

    @Test
    public void receiverKeepsOnePausedItemAndIgnoresTheRest() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        AudioItem first = new AudioItem();
        // The fields are static, so they are reset here to keep values from other tests out.
        InterstitialHelperBase.lastItem = null;
        InterstitialHelperBase.awaitingPause = true;

        // A Playing broadcast stores nothing.
        receiver.onReceive(RuntimeEnvironment.getApplication(), playback("Playing", first));
        assertNull(InterstitialHelperBase.lastItem);
        // The first Paused broadcast stores its item and clears awaitingPause; the second, with a
        // new item, finds awaitingPause false and leaves the first in place.
        receiver.onReceive(RuntimeEnvironment.getApplication(), playback("Paused", first));
        receiver.onReceive(RuntimeEnvironment.getApplication(), playback("Paused", new AudioItem()));
        assertSame(first, InterstitialHelperBase.lastItem);
        assertFalse(InterstitialHelperBase.awaitingPause);
    }

    @Test
    public void unregisterReceiverEmptiesItsTablesAndKeepsAnothers() {
        // With no receiver set, unregisterReceiver() must return without failing.
        InterstitialHelperBase.serviceReceiver = null;
        InterstitialHelperBase.unregisterReceiver();

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        InterstitialHelperBase.AudioServiceReceiver ours = new InterstitialHelperBase.AudioServiceReceiver();
        InterstitialHelperBase.AudioServiceReceiver other = new InterstitialHelperBase.AudioServiceReceiver();
        // ours listens on an action of its own and on one shared with other, so the test can tell
        // an emptied entry from a shortened one.
        IntentFilter filter = new IntentFilter("test.ONLY_OURS");
        filter.addAction("test.SHARED");
        manager.registerReceiver(ours, filter);
        manager.registerReceiver(other, new IntentFilter("test.SHARED"));
        // The record is taken before unregistering so that its dead flag can be read afterwards.
        LocalBroadcastManager.ReceiverRecord record = manager.mReceivers.get(ours).get(0);
        InterstitialHelperBase.broadcastManager = manager;
        InterstitialHelperBase.serviceReceiver = ours;

        // Expected: the field cleared, ours gone from the receiver table with its record marked
        // dead, its own action dropped, and the shared action left with other alone.
        InterstitialHelperBase.unregisterReceiver();
        assertNull(InterstitialHelperBase.serviceReceiver);
        assertFalse(manager.mReceivers.containsKey(ours));
        assertTrue(record.dead);
        assertFalse(manager.mActions.containsKey("test.ONLY_OURS"));
        assertEquals(1, manager.mActions.get("test.SHARED").size());
        assertSame(other, manager.mActions.get("test.SHARED").get(0).receiver);
        assertTrue(manager.mReceivers.containsKey(other));
    }
}
