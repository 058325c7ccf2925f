package com.soltetra.evsavel.transfer;

/** File transfer options: where received files are saved. */
public class EvsaVelFileOpt {

    private String savePath;

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
