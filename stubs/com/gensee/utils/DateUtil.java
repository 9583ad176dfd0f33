// Stand-in for the Gensee SDK DateUtil: the clock time shown beside chat messages.
package com.gensee.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    /** Current local time as "HH:mm", e.g. 14:05. */
    public static String getTime() {
        return new SimpleDateFormat("HH:mm").format(new Date());
    }
}
