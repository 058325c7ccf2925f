package com.soltetra.evsavel.record.recordtag;

/** Base of the tag options of AI abilities: the caller's judge of the result. */
public abstract class TagOpt {

    private AnalyzeResultEvent event;

    public AnalyzeResultEvent getEvent() {
        return event;
    }

    public void setEvent(AnalyzeResultEvent event) {
        this.event = event;
    }
}
