/*
 * Key names for transfer replies: errorCode, msg and data are the envelope keys
 * BRBusinessRequestManager checks; the rest are business-specific key names.
 */
package com.soltetra.evsavel.videobanksdk.common.businessrequest.field;

public class BRBusinessResponseId {

    //通用名称
    public static final String ERROR_CODE = "errorCode";
    public static final String MSG = "msg";
    public static final String DATA = "data";
    public static final String CONTENT = "content";

    //特定名称
    public static final String BUSINESS_HALLID = "businessHallId";
    public static final String QUEUE_ID = "queueId";

}
