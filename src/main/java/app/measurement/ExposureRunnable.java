/*
 * Runs deferred work on one of two targets, chosen by which constructor built it. Kind 0 ends one
 * exposure of an ad unit and decrements that unit's count in the tracker. When the count reaches
 * zero, it logs the unit's engagement time. Once no unit remains exposed, it also logs the overall
 * time since the first exposure. Kind 1 passes a Bundle and a timestamp to the EventComponent's
 * connection handler.
 */
package app.measurement;

import android.os.Bundle;

import collection.ExposureMap;

public final class ExposureRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object name;
    public final long timestamp;

    public ExposureRunnable(ExposureTracker tracker, String unitId, long timestamp) {
        this.kind = 0;
        this.target = tracker;
        this.name = unitId;
        this.timestamp = timestamp;
    }

    /**
     * Fields are filled the other way round here: name holds the EventComponent and target holds
     * the Bundle, which matches how the default case in run casts them.
     */
    public ExposureRunnable(EventComponent events, Bundle data, long timestamp) {
        this.kind = 1;
        this.name = events;
        this.target = data;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        AppLogger logger;
        switch (this.kind) {
            case 0: {
                ExposureTracker tracker = (ExposureTracker) this.target;
                tracker.checkMainThread();
                String unitId = (String) this.name;
                common.Preconditions.checkNotEmpty(unitId);
                ExposureMap counts = tracker.exposureCounts;
                Integer current = (Integer) counts.getOrDefault(unitId, null);
                MeasurementRuntime runtime = tracker.runtime;
                if (current != null) {
                    AppInfoCache info = runtime.deviceInfo;
                    MeasurementRuntime.requireComponentInitialized(info);
                    EventParams snapshot = info.getSnapshot(false);

                    // Example: a count of 2 becomes 1 and is stored back; a count of 1 becomes 0,
                    // which removes the unit and logs its engagement.
                    int remaining = current.intValue() - 1;
                    if (remaining == 0) {
                        counts.remove(unitId);
                        ExposureMap firsts = tracker.firstExposureTimes;
                        Long startTime = (Long) firsts.getOrDefault(unitId, null);
                        long endTime = this.timestamp;
                        AppLogger logger2 = runtime.logger;
                        if (startTime == null) {
                            MeasurementRuntime.requireLoggerInitialized(logger2);
                            logger2.errors.logError("First ad unit exposure time was never set");
                        } else {
                            long start = startTime.longValue();
                            firsts.remove(unitId);
                            // The duration is this runnable's timestamp minus the recorded start;
                            // for example, a start of 5000 and a timestamp of 8000 log 3000 with
                            // the snapshot taken above.
                            tracker.logUnitEngagement(unitId, endTime - start, snapshot);
                        }

                        // The overall time is logged only after the last exposed unit ends. A
                        // firstExposure of 0 counts as never set, and firstExposure is reset to 0
                        // after logging.
                        if (counts.isEmpty()) {
                            long firstExp = tracker.firstExposure;
                            if (firstExp == 0) {
                                MeasurementRuntime.requireLoggerInitialized(logger2);
                                logger2.errors.logError("First ad exposure time was never set");
                            } else {
                                tracker.logFirstExposure(endTime - firstExp, snapshot);
                                tracker.firstExposure = 0;
                            }
                        }
                    } else {
                        counts.put(unitId, Integer.valueOf(remaining));
                    }
                } else {
                    // An id with no count entry changes no state and only logs an error that names
                    // it.
                    logger = runtime.logger;
                    MeasurementRuntime.requireLoggerInitialized(logger);
                    logger.errors.logWithArg(unitId, "Call to endAdUnitExposure for unknown ad unit id");
                }
                break;
            }
            default: {
                ((EventComponent) this.name).onConnectionEvent((Bundle) this.target, this.timestamp);
                break;
            }
        }
    }
}
