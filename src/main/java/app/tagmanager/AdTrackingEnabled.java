package app.tagmanager;

import android.content.Context;

import app.common.Preconditions;

// Returns true when advertising info is available and limited ad tracking is off.
public final class AdTrackingEnabled implements EvaluatorFunction {
    public final AdvertisingInfoStore store;

    public AdTrackingEnabled(Context context) {
        this.store = AdvertisingInfoStore.getInstance(context);
    }

    @Override
    public final Value evaluate(EvaluationContext evaluationContext, Value... args) {
        Preconditions.check(args != null);
        Preconditions.check(args.length == 0);
        return new BooleanValue(this.getStoredSetting());
    }

    /**
     * Blocks the caller for up to 500 ms when no advertising info has been stored yet.
     */
    private Boolean getStoredSetting(){
        AdvertisingInfoStore store = this.store;
        // Wait briefly for the first refresh when no info is stored yet.
        if (store.info == null) {
            synchronized(store){
                try {
                    store.refresh();
                    // Waits on the store's own lock, so a notify on the store ends the wait before
                    // 500 ms.
                    store.wait(500L);
                } catch (InterruptedException ex) {
                    // stop waiting
                }
            }
        } else {
            store.refresh();
        }

        // Info older than an hour is dropped.
        if (System.currentTimeMillis() - store.lastFetchTime > 3600000L) {
            store.info = null;
        }
        // Missing or expired info counts as limited tracking, so the result is false.
        return !(store.info == null ? true : store.info.limitAdTrackingEnabled);
    }
}
