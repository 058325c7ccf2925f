/*
 * Bean for a recording layout: the two ints default to 0 and the stream list to null.
 */
package com.soltetra.evsavel.record;

import java.util.List;

/** Layout of a multi-stream recording: its streams, the layout and its style. */
public class EvsaVelRecordLayoutOpt {

    private List<EvsaVelRecordStreamOpt> streamlist;
    private int recordlayout;
    private int layoutstyle;

    public List<EvsaVelRecordStreamOpt> getStreamlist() {
        return streamlist;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show here.
     */
    public void setStreamlist(List<EvsaVelRecordStreamOpt> streamlist) {
        this.streamlist = streamlist;
    }

    public int getRecordlayout() {
        return recordlayout;
    }

    public void setRecordlayout(int recordlayout) {
        this.recordlayout = recordlayout;
    }

    public int getLayoutstyle() {
        return layoutstyle;
    }

    public void setLayoutstyle(int layoutstyle) {
        this.layoutstyle = layoutstyle;
    }
}
