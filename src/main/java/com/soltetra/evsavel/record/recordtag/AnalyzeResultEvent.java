package com.soltetra.evsavel.record.recordtag;

/** Lets the caller judge an AI result for a record tag: the check status and, if not null, a replacement result text. */
public interface AnalyzeResultEvent {

    int analyzeResult();

    String replaceResult();
}
