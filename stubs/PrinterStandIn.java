// Stand-in label printer: a plain replacement for the device, not a printer. It listens on
// 127.0.0.1 at PORT, takes one connection after another, appends every byte that it receives to
// FILE and sends the same bytes back, as a loopback plug does.
// Run: java stubs/PrinterStandIn.java PORT FILE
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class PrinterStandIn {
    public static void main(String[] args) throws Exception {
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 1,
                InetAddress.getLoopbackAddress())) {
            while (true) {
                try (Socket socket = server.accept();
                     FileOutputStream file = new FileOutputStream(args[1], true)) {
                    InputStream in = socket.getInputStream();
                    OutputStream out = socket.getOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        file.write(buffer, 0, n);
                        file.flush();
                        out.write(buffer, 0, n);
                    }
                } catch (java.io.IOException e) {
                    System.err.println(e);
                }
            }
        }
    }
}
