/*
 * Holds a lazily created singleton that estimates server time and reserves a block of row ids.
 * Construction runs initRowIdRange, then initServerTime. Current time is a stored base plus the
 * boot-clock time elapsed since a stored reading; without stored values, or after the boot clock
 * restarts, the device wall clock is used as the base.
 */
package app.util;

import android.os.SystemClock;

import com.lannera.melmelix.service.PrefsHelper;

public class ServerClock {
    private static ServerClock instance;

    private long nBaseTime;

    private long nLocalTime;

    private boolean bAbleUse;

    private long nNextRowIdBegin;

    private long nNextRowIdEnd;

    public static ServerClock getInstance() {
        if (null != instance)
            return instance;
        instance = new ServerClock();
        return instance;
    }

    private ServerClock(){
        bAbleUse = false;
        nBaseTime = 0;
        nLocalTime = 0l;


        initRowIdRange();

        initServerTime();
    }

    public long getCurrentTime() {
        // For example, with base 1,000,000, stored elapsed 500 and current elapsed 2,500, the
        // result is 1,002,000.
        return (nBaseTime + SystemClock.elapsedRealtime() - nLocalTime);
    }

    void initRowIdRange()
    {
        long nRow = PrefsHelper.getInstance().getLong("NEXT_ROWID_RANGEBEGIN", 0L);
        // Reserves 10,000 ids per instance, from the stored value plus one to that plus 9,999; a
        // stored 0 gives 1 to 10,000 and stores 10,000, so the next run starts at 10,001.
        nNextRowIdBegin = nRow + 1;
        nNextRowIdEnd = nNextRowIdBegin + 9999;
        PrefsHelper.getInstance().putLong("NEXT_ROWID_RANGEBEGIN", nNextRowIdEnd);
    }

    void initServerTime()
    {
        // An already loaded base is kept, so later calls do not reload it; during construction the
        // base is still 0, so loading always happens then.
        if (0 != nBaseTime)
            return;
        // The two values are read as a pair: getCurrentTime treats nLocalTime as the
        // elapsedRealtime reading at which nBaseTime was current.
        nBaseTime = PrefsHelper.getInstance().getLong(".kServerTime", 0L);
        nLocalTime = PrefsHelper.getInstance().getLong(".kClientLocalTime", 0L);

        // fall back to the device clock when nothing was stored or the device has rebooted
        if (0 == nBaseTime
                || SystemClock.elapsedRealtime() < nLocalTime) {
            nBaseTime = System.currentTimeMillis();
            nLocalTime = SystemClock.elapsedRealtime();
        }
    }
}
