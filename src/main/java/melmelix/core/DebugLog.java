/*
 * Gates logcat output behind one static switch, off until setEnabled(true) is called, and prefixes
 * each message with the current process id so output from several processes can be told apart.
 */
package melmelix.core;

import android.util.Log;

public abstract class DebugLog {
    static boolean enabled;

    public static void d(String tag, String logmsg){
        if(!enabled){
            return;
        }
        // Example: logmsg "start" in process 1234 is logged as "curpid=1234,start".
        Log.d(tag, "curpid=" + android.os.Process.myPid() + "," + logmsg);
    }

    public static void e(String tag, String logmsg){
        if(!enabled){
            return;
        }
        Log.e(tag, "curpid=" + android.os.Process.myPid() + "," + logmsg);
    }

    public static void i(String tag, String logmsg){
        if(!enabled){
            return;
        }
        Log.i(tag, "curpid=" + android.os.Process.myPid() + "," + logmsg);
    }

    public static void w(String tag, String logmsg){
        if(!enabled){
            return;
        }
        Log.w(tag, "curpid=" + android.os.Process.myPid() + "," + logmsg);
    }

    public static void setEnabled(boolean enabled){
        DebugLog.enabled = enabled;
    }
}
