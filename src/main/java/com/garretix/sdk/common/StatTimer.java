package com.garretix.sdk.common;

/**
 * Wall-clock marks (ms) of the stages of a session, read back by the reports. A stage never marked
 * reads 0.
 */
public class StatTimer {

    public enum StatStage {
        STARTAPP, STARTAPPRSP, STREAMCON, STREAMRRSP, VIDEOBEGIN, ENDSESSION
    }

    private static final long[] times = new long[StatStage.values().length];

    public static synchronized void mark(StatStage stage) {
        times[stage.ordinal()] = System.currentTimeMillis();
    }

    public static synchronized long getTime(StatStage stage) {
        return times[stage.ordinal()];
    }
}
