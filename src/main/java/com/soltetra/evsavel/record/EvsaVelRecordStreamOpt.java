package com.soltetra.evsavel.record;

/** One stream of a recording: the user, the stream index and its place in the layout. */
public class EvsaVelRecordStreamOpt {

    private int userID;
    private int streamindex;
    private int recordindex;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getStreamindex() {
        return streamindex;
    }

    public void setStreamindex(int streamindex) {
        this.streamindex = streamindex;
    }

    public int getRecordindex() {
        return recordindex;
    }

    public void setRecordindex(int recordindex) {
        this.recordindex = recordindex;
    }
}
