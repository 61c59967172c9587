package stubs.shadows;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the device's tunnel behind VpnService.Builder, as a Robolectric shadow: establish()
 * hands back one end of a connected local socket as the tunnel's file descriptor and keeps the
 * other end as the device side (what the phone's apps send and receive); the packages left out
 * of the tunnel are recorded.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    /** Every package passed to addDisallowedApplication, in order. */
    public static final List<String> disallowed = new CopyOnWriteArrayList<>();
    /** The device side of the last tunnel established; null before one. */
    public static volatile SocketChannel device;

    @RealObject
    private VpnService.Builder realBuilder;

    /** Clears what an earlier run left (ServiceHost.start calls it). */
    public static void reset() {
        disallowed.clear();
        device = null;
    }

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) {
        // Android throws PackageManager.NameNotFoundException for a package that is not installed;
        // here any name is recorded and accepted.
        disallowed.add(packageName);
        return realBuilder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        UnixDomainSocketAddress address = (UnixDomainSocketAddress) server.bind(null).getLocalAddress();
        SocketChannel deviceEnd = SocketChannel.open(address);
        SocketChannel tunEnd = server.accept();
        server.close();
        Files.deleteIfExists(address.getPath());
        device = deviceEnd;
        return new TunFd(tunEnd);
    }

    /**
     * The tunnel end as a ParcelFileDescriptor: its descriptor is the socket's own, and closing
     * it wakes a blocked reader (it reads the end) and lets the device side read the end too.
     */
    private static class TunFd extends ParcelFileDescriptor {
        private final SocketChannel channel;

        TunFd(SocketChannel channel) {
            super((ParcelFileDescriptor) null);
            this.channel = channel;
        }

        /**
         * The JDK keeps a channel's descriptor private; Unsafe reads it without opening java.base.
         */
        @Override
        public FileDescriptor getFileDescriptor() {
            try {
                Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
                f.setAccessible(true);
                sun.misc.Unsafe unsafe = (sun.misc.Unsafe) f.get(null);
                Field fd = channel.getClass().getDeclaredField("fd");
                return (FileDescriptor) unsafe.getObject(channel, unsafe.objectFieldOffset(fd));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void close() throws IOException {
            channel.shutdownInput();
            channel.close();
        }
    }
}
