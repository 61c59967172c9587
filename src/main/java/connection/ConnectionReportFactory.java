/*
 * Builds the report fragment for a finished connection, showing the IP without a protocol row.
 */
package connection;

import androidx.fragment.app.Fragment;

/**
 * The report of a finished connection: the detail fragment for the IP alone.
 */
public class ConnectionReportFactory {

    public static Fragment newInstance(String ip) {
        return ConnectionDetailFragment.newInstance(ip, null);
    }
}
