/*
 * Remembers, per caller-chosen key, when a task last ran, in a private preferences file, and tells
 * whether that time falls on the current local calendar day. wasExecutedToday and
 * markExecutedToday build the same "LastExecutionDate_" key, so one key string links a check to
 * its later mark.
 */
package melmelix.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

public class DailyTaskChecker {
    private static volatile DailyTaskChecker instance;
    private final SharedPreferences prefs;

    private DailyTaskChecker(Context context) {
        this.prefs = context.getSharedPreferences("DailyTaskCheckerPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Lazily creates one shared instance with double-checked locking; only the first caller's
     * context is used, reduced to the application context.
     */
    public static DailyTaskChecker getInstance(Context context) {
        if (instance == null) {
            synchronized (DailyTaskChecker.class) {
                if (instance == null) {
                    instance = new DailyTaskChecker(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Null, empty or never-marked keys give false; a stored value of 0, the default when nothing
     * was written, counts as never marked.
     */
    public boolean wasExecutedToday(String key) {
        boolean same = false;
        if (key != null && !key.isEmpty()) {
            String prefKey = "LastExecutionDate_" + key;
            long lastExecutionTime = this.prefs.getLong( prefKey, 0L );
            if(lastExecutionTime == 0){
                return false;
            }

            Calendar lastCal = Calendar.getInstance();
            lastCal.setTimeInMillis( lastExecutionTime );
            Calendar todayCal = Calendar.getInstance();

            // The fields are in the device time zone, so a run at 23:59 is no longer "today" at 00:01.
            same = (lastCal.get( Calendar.YEAR ) == todayCal.get( Calendar.YEAR )
                    && lastCal.get( Calendar.MONTH ) == todayCal.get( Calendar.MONTH )
                    && lastCal.get( Calendar.DAY_OF_MONTH ) == todayCal.get( Calendar.DAY_OF_MONTH ));
        }

        return same;
    }

    public void markExecutedToday(String key) {
        if (key != null && !key.isEmpty()) {
            String prefKey = "LastExecutionDate_" + key;
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putLong( prefKey, new Date().getTime() );
            // apply updates the in-memory preferences at once and writes to disk asynchronously,
            // so a read right after sees the new time even if persistence lags.
            editor.apply();
        }
    }
}
