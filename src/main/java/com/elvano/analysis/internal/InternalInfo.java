package com.elvano.analysis.internal;

/**
 * One event as AnalysisSDK hands it to DataHandler, stamped with the time it was made.
 */
public class InternalInfo {
    private String eventLabel;
    private String eventId;
    private String description;
    private String stack;
    private String extra;
    private final long time = System.currentTimeMillis();

    public String getEventLabel() {
        return eventLabel;
    }

    public void setEventLabel(String eventLabel) {
        this.eventLabel = eventLabel;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStack() {
        return stack;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getTime() {
        return time;
    }
}
