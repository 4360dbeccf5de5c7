package com.brivenor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class BrivenorTest {
    private static final String MAC = "00:11:22:33:44:55";

    private ServerSocket server;
    private Socket printer;

    @Before public void open() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        assertTrue(Brivenor.open("127.0.0.1:" + server.getLocalPort(), 1));
        printer = server.accept();
    }

    @After public void close() throws IOException {
        Brivenor.debug(0);
        Brivenor.Insb = false;
        Brivenor.close();
        printer.close();
        server.close();
    }

    /**
     * закрывает соединение и возвращает всё, что получил принтер
     */
    private String received() throws IOException {
        assertTrue(Brivenor.close());
        return new String(printer.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
    }

    @Test public void debugSwitchesDebugAndVerboseLogs() {
        int[][] logged = {{0, 0}, {1, 0}, {0, 1}, {1, 1}};
        for (int select = 0; select < 4; select++) {
            ShadowLog.clear();
            Brivenor.debug(select);
            Brivenor.writeByte(new byte[]{1});
            assertEquals(logged[select][0], ShadowLog.getLogsForTag("Brivenor JAR").stream()
                    .filter(log -> log.msg.equals("debug()")).count());
            assertEquals(logged[select][1], ShadowLog.getLogsForTag("Brivenor JAR").stream()
                    .filter(log -> log.msg.equals("send Bytes")).count());
        }
    }

    @Test public void sendsCommandLinesAndBytes() throws IOException {
        assertTrue(Brivenor.sendCommand("^L"));
        assertTrue(Brivenor.sendCommand("Ж", "cp1251"));
        assertFalse(Brivenor.sendCommand("lost", "no-such-encoding"));
        assertTrue(Brivenor.writeByte(new byte[]{0x1b, 0x21}));
        assertEquals("^L\r\n\u00c6\r\n\u001b!", received());
    }

    @Test public void readsReply() throws Exception {
        printer.getOutputStream().write("OK\r\n".getBytes());
        String[] reply = new String[1];
        assertEquals(4, Brivenor.read(reply));
        assertEquals("OK\r\n", reply[0]);
        printer.getOutputStream().write(new byte[]{7, 8});
        byte[] data = new byte[16];
        assertEquals(2, Brivenor.readByte(data));
        assertEquals(8, data[1]);
        assertEquals(0, Brivenor.read(reply));
    }

    @Test public void setupSendsEachMode() throws IOException {
        Brivenor.setup("50", "10", "3", "0", "3", "2");
        Brivenor.setup("50", "10", "3", "1", "3", "2");
        Brivenor.setup("50", "10", "3", "2", "3", "2");
        assertEquals("^Q50,3\r\n^H10\r\n^S3\r\n" + "^Q50,0,2\r\n^H10\r\n^S3\r\n" +
                "^Q50,3,2\r\n^H10\r\n^S3\r\n", received());
    }

    @Test public void printCmdFileSendsOnlyTheFile() throws IOException {
        File file = File.createTempFile("label", ".txt");
        Files.write(file.toPath(), "^P1\r\nE\r\n".getBytes());
        assertTrue(Brivenor.printCmdFile(file.getPath()));
        assertEquals("^P1\r\nE\r\n", received());
    }

    @Test public void loadImageSendsBmpAndPcx() throws IOException {
        File bmp = File.createTempFile("logo", ".bmp");
        Files.write(bmp.toPath(), "BM123".getBytes());
        File pcx = File.createTempFile("logo", ".PCX");
        Files.write(pcx.toPath(), "PCX".getBytes());
        File other = File.createTempFile("logo", ".png");
        assertTrue(Brivenor.loadImage(bmp.getPath(), "LOGO"));
        assertTrue(Brivenor.loadImage(pcx.getPath(), "PIC"));
        assertTrue(Brivenor.loadImage(other.getPath(), "NONE"));
        assertEquals("~Ib,LOGO,5\r\nBM123~Ip,PIC,3\r\nPCX", received());
    }

    @Test public void putimageSendsDitheredRows() throws IOException {
        Bitmap picture = Bitmap.createBitmap(10, 3, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        for (int x = 0; x < 10; x++) {
            picture.setPixel(x, 0, Color.BLACK);
            picture.setPixel(x, 2, Color.rgb(128, 128, 128));
        }
        assertTrue(Brivenor.putimage(5, 6, picture));
        String sent = received();
        assertEquals("Q5,6,2,3\r\n\u00ff\u00c0\u0000\u0000", sent.substring(0, 14));
        // серый ряд сглаживается в чередование чёрных и белых точек
        assertEquals(5, Integer.bitCount(sent.charAt(14) << 8 | sent.charAt(15)));
        assertEquals("\r\n", sent.substring(16));
    }

    @Test public void failedOpenReturnsFalse() throws IOException {
        // неверное имя хоста не подключает к прежнему принтеру
        assertFalse(Brivenor.open("[no.such.host]:" + server.getLocalPort(), 1));
        server.setSoTimeout(300);
        try {
            server.accept().close();
            throw new AssertionError("connected to the previous printer");
        } catch (SocketTimeoutException expected) {
        }
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        assertFalse(Brivenor.open("127.0.0.1:" + closed.getLocalPort(), 1));
        assertFalse(Brivenor.open(MAC, 3));
    }

    @Test public void opensBluetooth() throws Exception {
        Brivenor.close();
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        assertTrue(Brivenor.open(MAC, 2));
        assertTrue(socket.isConnected());
        Brivenor.sendCommand("^L");
        byte[] sent = new byte[4];
        shadow.getOutputStreamSink().read(sent);
        assertArrayEquals("^L\r\n".getBytes(), sent);
        shadow.getInputStreamFeeder().write("OK".getBytes());
        String[] reply = new String[1];
        assertEquals(2, Brivenor.read(reply));
        assertTrue(Brivenor.close());
        assertFalse(socket.isConnected());

        BluetoothAdapter.getDefaultAdapter().enable();
        Brivenor.Insb = true;
        assertTrue(Brivenor.open(MAC, 2));
        assertTrue(Brivenor.writeByte(new byte[]{1}));
        assertFalse(socket.isConnected());
    }
}
