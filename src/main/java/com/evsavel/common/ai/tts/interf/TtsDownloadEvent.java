/*
 * Reports a download's outcome: an error code and message, or the saved file path.
 */
package com.evsavel.common.ai.tts.interf;

public interface TtsDownloadEvent {

    void onFail(int errCode, String msg);

    void onSuccess(String filePath);
}
