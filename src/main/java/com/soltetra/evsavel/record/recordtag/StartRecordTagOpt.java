package com.soltetra.evsavel.record.recordtag;

/** Options for startRecordTag: the tag file name and the trade number. */
public class StartRecordTagOpt {

    private String tagFileName;
    private String tradeNo;

    public String getTagFileName() {
        return tagFileName;
    }

    public void setTagFileName(String tagFileName) {
        this.tagFileName = tagFileName;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
