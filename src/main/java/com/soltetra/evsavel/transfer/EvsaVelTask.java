package com.soltetra.evsavel.transfer;

/** A file task (upload, download, transfer to a user): start, cancel, and its current state. */
public abstract class EvsaVelTask {

    public abstract int start();

    public abstract int cancel();

    public abstract EvsaVelTaskState getStatus();
}
