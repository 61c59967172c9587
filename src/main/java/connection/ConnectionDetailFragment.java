/*
 * Shows the server IP, an optional protocol and the traffic totals. The IP and protocol arrive as
 * fragment arguments; the totals come from the shared counter when the view is built.
 */
package connection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import melmelix.core.TrafficCounter;

import res.R;

/**
 * Shows the server IP and protocol it is given (the protocol row only when there is one) and the
 * traffic totals TrafficCounter holds.
 */
public class ConnectionDetailFragment extends Fragment {

    /**
     * The values travel in the arguments Bundle, so they survive the fragment being recreated.
     */
    public static ConnectionDetailFragment newInstance(String ip, String proto) {
        ConnectionDetailFragment fragment = new ConnectionDetailFragment();
        Bundle args = new Bundle();
        args.putString("ip", ip);
        args.putString("proto", proto);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connection, container, false);
        // Null when the fragment came from ConnectionReportFactory.
        String proto = getArguments().getString("proto");
        // The totals are read once, so the view does not refresh as traffic grows.
        TrafficCounter counter = TrafficCounter.getInstance();
        ((TextView) view.findViewById(R.id.connection_ip)).setText(getString(R.string.connection_ip, getArguments().getString("ip")));
        ((TextView) view.findViewById(R.id.connection_proto)).setText(getString(R.string.connection_proto, proto));
        // The protocol text is set first, even when null, but the row is hidden in that case.
        view.findViewById(R.id.connection_proto).setVisibility(proto == null ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.connection_tx)).setText(getString(R.string.connection_tx, counter.getTxBytes()));
        ((TextView) view.findViewById(R.id.connection_rx)).setText(getString(R.string.connection_rx, counter.getRxBytes()));
        ((TextView) view.findViewById(R.id.connection_total)).setText(getString(R.string.connection_total, counter.getTotalBytes()));
        return view;
    }
}
