package com.melvonor.melvonor.utils.wrapper;

import java.util.Calendar;

/**
 * Rules of the coming-up list.
 */
public class ComingUpWrapper {

    /**
     * True when an event starting today is still to be listed under "today": it has not ended.
     */
    public boolean comingUpEventNow(Calendar now, Calendar start, Calendar end) {
        return end.after(now);
    }
}
