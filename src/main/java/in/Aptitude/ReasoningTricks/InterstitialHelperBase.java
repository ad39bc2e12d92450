/*
 * Base for interstitial ad helpers that runs a caller's action once the ad is out of the way. show
 * stores the action and runs it at once when the ad is skipped, is not ready or is still before
 * showing. Otherwise onHostStop or onHostPause runs it later, depending on the state that
 * subclasses report through getState. Each of these paths calls AdLoader.onInterstitialDone. The
 * static fields hold a local broadcast receiver that captures a playback item after a pause, and
 * unregisterReceiver removes that receiver by hand.
 */
package in.Aptitude.ReasoningTricks;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

public abstract class InterstitialHelperBase {
  static android.support.v4.content.LocalBroadcastManager broadcastManager;
  static AudioServiceReceiver serviceReceiver;
  static Context appContext;
  /**
   * While true, the next paused-state broadcast stores its item in lastItem and clears this flag.
   */
  static boolean awaitingPause = false;
  static AudioItem lastItem = null;

  boolean enabled = true;
  private Runnable pendingAction;

  protected abstract boolean isAvailableFrom(Activity activity);

  protected abstract boolean canShow();

  protected abstract boolean isReady();
  protected abstract int getState();
  protected abstract boolean isClosed();

  protected abstract void load();

  protected void onReset() {
    // Do nothing by default
  }

  protected final void onHostStop() {
    int state = this.getState();
    // Stop finishes an ad that was either closed or opened; pause, below, finishes only an opened
    // one.
    if (state == PlayerState.AFTER_CLOSE || state == PlayerState.AFTER_OPEN) {
      this.runPendingAction();
    }
    AdLoader.onInterstitialDone();
  }

  protected final void onHostPause() {
    int state = this.getState();
    if (state == PlayerState.AFTER_OPEN) {
      this.runPendingAction();
    }
    AdLoader.onInterstitialDone();
  }

  private void runPendingAction() {
    if (this.pendingAction != null) {
      // Clearing the action after it runs makes each stored action run at most once.
      this.pendingAction.run();
      this.pendingAction = null;
    }
  }

  /**
   * The action is stored before the state checks. In the SKIP state it runs at once and completion
   * is reported once, without the second check.
   */
  public final boolean show(Runnable action) {
    this.pendingAction = action;

    if (this.getState() == PlayerState.SKIP) {
      this.runPendingAction();

      AdLoader.onInterstitialDone();
      return this.isReady();
    }

    boolean shown = this.isReady();
    // A ready ad that is still in BEFORE_SHOW does not hold the action back; only later states
    // defer it to onHostStop or onHostPause.
    if (!shown || this.getState() == PlayerState.BEFORE_SHOW) {
      this.runPendingAction();

      AdLoader.onInterstitialDone();
    }
    return shown;
  }

  public static class AudioServiceReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
      if (intent != null && "".equals(intent.getAction())) {
        String state = intent.getStringExtra("");
        switch (PlaybackStates.PlaybackState.valueOf(state)) {
        case Paused:
          if (awaitingPause) {
            lastItem = intent.getParcelableExtra("");
            awaitingPause = false;
          }
          break;
        case Preparing:
        case Stopped:
        case Playing:
          break;
        }
      }
    }
  }

  /**
   * Works directly on the LocalBroadcastManager's receiver and action tables while holding its
   * lock. Each of the receiver's records is marked dead and dropped from the list of every action
   * it filtered, and an action left with no receivers is removed. serviceReceiver is cleared even
   * when an IllegalArgumentException is caught.
   */
  static void unregisterReceiver() {
    if (serviceReceiver != null) {
      try {
        synchronized (broadcastManager.mReceivers) {
          ArrayList<android.support.v4.content.LocalBroadcastManager.ReceiverRecord> records = broadcastManager.mReceivers.remove(serviceReceiver);
          if (records != null) {
            for (int i = records.size() - 1; i >= 0; --i) {
              android.support.v4.content.LocalBroadcastManager.ReceiverRecord record = records.get(i);
              record.dead = true;
              for (int j = 0; j < record.filter.countActions(); ++j) {
                String action = record.filter.getAction(j);
                ArrayList<android.support.v4.content.LocalBroadcastManager.ReceiverRecord> entries = broadcastManager.mActions.get(action);
                if (entries != null) {
                  for (int k = entries.size() - 1; k >= 0; --k) {
                    android.support.v4.content.LocalBroadcastManager.ReceiverRecord entry = entries.get(k);
                    if (entry.receiver == serviceReceiver) {
                      entry.dead = true;
                      entries.remove(k);
                    }
                  }
                  if (entries.size() <= 0) {
                    broadcastManager.mActions.remove(action);
                  }
                }
              }
            }
          }
        }
      } catch (IllegalArgumentException e) {
        Log.e("InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + e.getMessage());
        e.printStackTrace();
      }
      serviceReceiver = null;
    }

  }
}
