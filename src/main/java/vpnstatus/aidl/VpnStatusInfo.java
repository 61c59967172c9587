/*
 * Holds one VPN line's settings (name, port, server, address, local address, protocol, user,
 * gateway, secret, DNS servers, routes and extra) and moves them across Binder as a Parcelable.
 * writeToParcel and the Parcel constructor form a pair that must handle the twelve fields in the
 * same order. CREATOR is what receivers such as createTypedArrayList call to rebuild instances.
 */
package vpnstatus.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class VpnStatusInfo implements android.os.Parcelable {



    public String name;
    public String server;
    public String address;
    public int port;
    public String localAddress;
    public  String protocol;
    public String getAddress()
    {
        return address;
    }
    public String getName()
    {
        return name;
    }
    public String getLocalAddress()
    {
        return localAddress;
    }
    public String getProtocol()
    {
        return protocol;
    }

    /**
     * Zero declares that the parcel holds no file descriptors needing special handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * These package-private fields have no public setter, but they still travel through the parcel
     * in full.
     */
    String user;
    String gateway;

    String secret;
    /**
     * Stores each argument as given without checks. Any string may be null, since writeString and
     * readString carry null through.
     */
    public VpnStatusInfo(String name, int port, String server,  String address, String localAddress,  String protocol, String user, String gateway, String secret, String dnsServers, String routes, String extra) {
        this.name=name;
        this.port=port;
        this.server=server;
        this.address=address;
        this.localAddress=localAddress;
        this.protocol=protocol;
        this.user=user;
        this.gateway=gateway;
        this.secret=secret;
        this.dnsServers=dnsServers;
        this.routes=routes;
        this.extra=extra;
    }


    public String getServer()
    {
        return server;
    }

    String dnsServers;
    String routes;
    String extra;

    public String getDnsServers() {
        return dnsServers;
    }
    public String getRoutes()
    {
        return routes;
    }
    public String getGateway()
    {
        return gateway;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This sequence is the wire format, and the Parcel constructor reads the fields back in
        // exactly this order. Reordering on one side alone would misassign every later field, for
        // example reading user's value into protocol.
        dest.writeString(this.name);
        dest.writeInt(this.port);
        dest.writeString(this.server);
        dest.writeString(this.address);
        dest.writeString(this.localAddress);
        dest.writeString(this.protocol);
        dest.writeString(this.user);
        dest.writeString(this.gateway);
        dest.writeString(this.secret);
        dest.writeString(this.dnsServers);
        dest.writeString(this.routes);
        dest.writeString(this.extra);
    }
    /**
     * Used by the receiving side to turn parcel data back into objects; createFromParcel consumes
     * one instance's twelve fields.
     */
    public static final Creator<VpnStatusInfo> CREATOR = new Creator<VpnStatusInfo>() {
        @Override
        public VpnStatusInfo createFromParcel(Parcel source) {
            return new VpnStatusInfo(source);
        }

        @Override
        public VpnStatusInfo[] newArray(int size) {
            return new VpnStatusInfo[size];
        }
    };


    /**
     * Reached through CREATOR; it consumes exactly the twelve values writeToParcel produced,
     * leaving the parcel positioned at whatever follows, such as the next list element.
     */
    protected VpnStatusInfo(Parcel source) {
        this.name = source.readString();
        this.port = source.readInt();
        this.server = source.readString();
        this.address = source.readString();
        this.localAddress = source.readString();
        this.protocol = source.readString();
        this.user = source.readString();
        this.gateway = source.readString();
        this.secret = source.readString();
        this.dnsServers = source.readString();
        this.routes = source.readString();
        this.extra = source.readString();
    }
}
