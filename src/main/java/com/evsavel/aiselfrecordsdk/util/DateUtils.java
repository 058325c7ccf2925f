package com.evsavel.aiselfrecordsdk.util;

import java.util.Date;

public class DateUtils {

    /** The date as a millisecond time stamp. */
    public static String dateToStamp(Date date) {
        return String.valueOf(date.getTime());
    }
}
