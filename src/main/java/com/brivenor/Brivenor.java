package com.brivenor;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * All state is static, so the process holds at most one printer connection, and a new open()
 * replaces the streams of the previous one.
 */
public class Brivenor {
	private static boolean isConnected = false;
	private static final String TAG = "Brivenor JAR";
	private static boolean debugOn=false;
	private static boolean verboseOn=false;
	/**
	 * When true, open() uses an unauthenticated RFCOMM socket. Set it before open().
	 */
	public static boolean Insb=false;

	private static OutputStream goutStream= null;
	private static InputStream mmInStream= null;

	// RFCOMM service UUID
	private static final UUID MY_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	// Member fields
	private static BluetoothAdapter btAdapter = null;
	private static BluetoothSocket btSocket = null;
	private static BluetoothSocket btSocketInsecure = null;


	private static Socket WFsocket= null;
	private static SocketAddress WFaddress= null;

	private static InetAddress server = null;
	private static int port = 9100;
	
	/**
	 * Holds the text of the last chunk read by readOnce or readFileonce.
	 */
	private static String stemp="21";
	/**
	 * Holds the bytes of the last chunk, shared by readOnce, readFileonce and their callers.
	 */
	private static byte[] buf;  // I/O buffer
	private static String total;
	
	  private static FileInputStream datastream;
	  private static File file ;
	

	@SuppressLint("NewApi")
	public static void debug(int select)
	{
		// A value outside 0..3 leaves both flags unchanged.
		switch(select)
		{
			case 0:     //No sentence need to debug
			debugOn=false;
			verboseOn=false;
			break;
		case 1:      //Just debug on
			debugOn=true;
			verboseOn=false;
			break;
		case 2:      //Just Verbose on
			debugOn=false;
			verboseOn=true;
			break;
		case 3:		 //Both Debug and Verbose on
			debugOn=true;
			verboseOn=true;
			break;
		}
		if(debugOn)
			Log.d(TAG, "debug()");

	}


	// Open function
	// if select = Wifi:  create WFsocket & WFaddress-> create OutputStream
	public static boolean open(String address, int connect) {

		if(debugOn)
			Log.d(TAG, "open()");


		// 1 opens TCP and 2 opens Bluetooth. Any other value returns false and leaves the current
		// connection as it is.
		switch (connect)
		{
		case 1:
			if(debugOn)
				Log.d(TAG, "Wifi");
			// Replacing the thread policy with one that only logs drops the default
			// NetworkOnMainThreadException, so the blocking connect below can run on the main
			// thread.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
			.detectDiskReads()
			.detectDiskWrites()
			.detectNetwork()
			.penaltyLog()
			.build());
			// This VM policy applies to the whole process and ends it when a leaked SQLite object
			// is found.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
			.detectLeakedSqlLiteObjects()
			.penaltyLog()
			.penaltyDeath()
			.build());
			isConnected = openWiFi(address); //create WFsocket & WFaddress
			break;
		case 2:		
			if(debugOn)
				Log.d(TAG, "Bluetooth");
			isConnected = openBT(address); //create BTsocket
			break;
		default:
			return false;  //unknown connection type
		}
		return isConnected;
	}

	private static boolean openWiFi(String address)
	{
		// address is "host" or "host:port". Without a port, 9100 is used, and a non-numeric port
		// throws NumberFormatException.
		String[] ipPort=address.split(":");

		if(ipPort.length==2){
			port=Integer.parseInt(ipPort[1]);
		}else{
			port = 9100;
		}

		try {
			server = InetAddress.getByName(ipPort[0]);
			if(verboseOn)
				Log.e(TAG, "InetAddress:"+server);
		} catch (IOException e1) {
			if(verboseOn)
				Log.e(TAG, " Socket creation failed.", e1);
			e1.printStackTrace();

			if(verboseOn)
				Log.e(TAG, "+++ WifiAdapter.getDefaultAdapter +++");
			return false;
		}

		try{
			if(verboseOn)
				Log.e(TAG, "+ ABOUT TO SAND SOMETHING TO SERVER +");


			//If Wifi->create WFsocket & WFaddress
			WFaddress = new InetSocketAddress(server, port);

			// This constructor connects before returning and blocks until it succeeds or fails.
			WFsocket = new Socket(server, port);
			if(verboseOn)
				Log.e(TAG,"Socket to "+address+" is created");
		}catch(IOException e){
			if(verboseOn)
				Log.e(TAG,"Socket creation failed.", e);
			return false;
		}

		// Create output stream
		try {
			goutStream = WFsocket.getOutputStream();
			mmInStream = WFsocket.getInputStream();
		} catch (IOException e) {
			if(verboseOn)
				Log.e(TAG, "ON RESUME: Output&Input stream creation failed.", e);
			return false;
		}
		if(debugOn)
			Log.d(TAG, "Output&Input stream are created.");

		return true;
	}

	private static boolean openBT(String address)
	{
		if (btAdapter != null) //Clean the "btAdapter != null" status
		{
			btAdapter = null;
		}
		if(verboseOn)
			Log.e(TAG, "Bluetooth address: "+address);

		if(verboseOn)
			Log.e(TAG, "+++ BluetoothAdapter.getDefaultAdapter +++");
		//Get Bluetooth adapter
		btAdapter = BluetoothAdapter.getDefaultAdapter();
		//Get a BluetoothDevice object for the given Bluetooth hardware address
		BluetoothDevice device = btAdapter.getRemoteDevice(address);
		if(verboseOn)
			Log.e(TAG, "+ ABOUT TO SAND SOMETHING TO SERVER +");

		//Get a BluetoothSocket to connect with the given BluetoothDevice
		try {
			// The insecure socket has its own field, and close() picks the socket by Insb again,
			// so Insb must not change between open() and close().
			if(Insb)
				btSocketInsecure = device.createInsecureRfcommSocketToServiceRecord(MY_UUID);
			else
				btSocket = device.createRfcommSocketToServiceRecord(MY_UUID);
		} catch (IOException e1) {
			if(verboseOn)
				Log.e(TAG, " Socket creation failed.", e1);
			return false;
		}

		// A running discovery slows the RFCOMM connection, so it is cancelled before connecting.
		btAdapter.cancelDiscovery();


		//Connect to the remote device through the socket. This call blocks
		//until it succeeds or throws an exception

		try {
			if(Insb)
			{
				btSocketInsecure.connect();
				if(verboseOn)
					Log.e(TAG, "InscureBT connection established, data transfer link open.");
			}
			else
			{
				btSocket.connect();
				if(verboseOn)
					Log.e(TAG, "BT connection established, data transfer link open.");
			}

		} catch (IOException connectException) {
			//Unable to connect; get out
			if(verboseOn)
				Log.e(TAG, "Unable to create socket during connection failure", connectException);
			return false;
		}


		// Create output stream
		try {
			if(Insb)
			{
				goutStream = btSocketInsecure.getOutputStream();
				mmInStream = btSocketInsecure.getInputStream();
			}
			else
			{
				goutStream = btSocket.getOutputStream();
				mmInStream = btSocket.getInputStream();
			}
		} catch (IOException e) {
			if(debugOn)
				Log.e(TAG, "ON RESUME: Output&Input stream creation failed.", e);
			return false;
		}
		if(debugOn)
			Log.d(TAG, "Output&Input stream are created.");

		return true;
	}

	// Close function
	// if Wifi -> close WFsocket & WFaddress every instruction set after that would happen error if don't open again
	public static boolean close() throws IOException {
		if(debugOn)
			Log.d(TAG, "close()");
		// The streams are dropped first, so any send or read after close() throws
		// NullPointerException until open() succeeds again.
		goutStream = null;
		mmInStream = null;

		if(WFsocket!=null)
			closeWiFi();
		if((Insb ? btSocketInsecure : btSocket)!=null)
			closeBT();
		return true;
	}

	private static boolean closeWiFi()throws IOException
	{
		try {          //If Wifi->close WFsocket & WFaddress
			if(debugOn)
				Log.d(TAG, "closeWiFi");
		        WFsocket.close();
			WFaddress=null;
			return true;
		} catch (IOException e) {
			if(debugOn)
				Log.e(TAG, "ON RESUME: Output stream creation failed.", e);
			return false;
		}
	}
	
	private static boolean closeBT()throws IOException
	{
		try {          //close the Bluetooth socket
			if(debugOn)
				Log.d(TAG, "close Bluetooth");

			if(Insb)
				btSocketInsecure.close();
			else
		        btSocket.close();
			btAdapter = null;
			
			return true;
		} catch (IOException e) {
			if(verboseOn)
				Log.e(TAG, "ON RESUME: Output stream creation failed.", e);
			return false;
		}
	}

	public static boolean sendCommand(String messages) {
		messages = messages + "\r\n";       //Add \r\n 
		if(debugOn)
			Log.d(TAG, "sendCommand()");

		// getBytes() uses the platform default charset. Use sendCommand(messages, code) for
		// another encoding.
		byte[] gmsgBuffer = messages.getBytes();
		try {
			// goutStream is null until open() succeeds, and that NullPointerException is not
			// caught here.
			goutStream.write(gmsgBuffer);
		} catch (IOException e) {
			if(verboseOn)
				Log.e(TAG, "ON RESUME: Exception during write.", e);
			return false;
		}
		return true;
	}
	
	public static boolean writeByte(byte[] gmsgBuffer) {
		if(verboseOn)
			Log.e(TAG, "send Bytes");
		try {
			goutStream.write(gmsgBuffer);
		} catch (IOException e) {
			if(verboseOn)
				Log.e(TAG, "ON RESUME: Exception during write.", e);
			return false;
		}
		return true;
	}
	
 public static int read(final String[] readMessage) throws IOException,InterruptedException {
	 if(debugOn)
			Log.d(TAG, "read()"); 
	int timeOut=50;			//timeout times
	int receiveLength=0;    //total receive bytes length
	int receiveTimes=0;     //total receive times
	// The caller passes an array of at least one element, and the text goes into element 0.
	readMessage[0] = "";         //clean readMessage
	// The loop ends at the first poll with no data, so a reply that pauses for about 600 ms (50
	// polls of 12 ms) is cut there.
	while (true)            //receive until next receive's length is 0
	{
	
	int Length=readOnce(timeOut);
	if (Length > 0)
	{
		receiveLength+=Length;
		// stemp is the chunk just read, decoded with the default charset, so receiveLength counts
		// bytes, not characters.
		readMessage[0] += stemp;
		if(verboseOn)
	 		Log.e(TAG,"Once receive length:" +  Integer.toString(Length));
	 	receiveTimes+=1;
	}
	else{
	 		break;
	 }
	}
	
	 if(verboseOn)
	 Log.e(TAG,  "Total receive message:" +  readMessage[0]);
	 if(verboseOn)
	 Log.e(TAG,  "Total receive length:" +  Integer.toString(receiveLength));
	 if(verboseOn)
	 Log.e(TAG,  "Total read times:" +  Integer.toString(receiveTimes));
	 return receiveLength;
}

	public static int readByte(byte[] data) throws IOException,InterruptedException {
		 if(debugOn)
				Log.d(TAG, "readByte()");
		 int timeOut=50;			//timeout times
		 int receiveLength=0;    //total receive bytes length
		 buf = new byte[1024];
		 while (true)            //receive until next receive's length is 0
		 {
			 int Length=readOnce(timeOut);
			 if (Length > 0)
			 {

				 for(int i=0;i<Length;i++)
				 {
					 // data must be large enough for the whole reply, or this throws
					 // ArrayIndexOutOfBoundsException.
					 data[i+receiveLength] = buf[i];
				 }
				 receiveLength+=Length;
			 }
			 else{
				 break;
			 }
		 }

		 if(verboseOn)
			 Log.e(TAG,  "Total receive length:" +  Integer.toString(receiveLength));
		 return receiveLength;
	}
	
 // waits up to timeOut polls of 12 ms for data, then reads one chunk
 private static int readOnce(int timeOut) throws IOException,InterruptedException {
	 
	 int timesleep=0;			
	 int available;
	 if(verboseOn)
		 Log.e(TAG, "receiving message with time~");

	 while(true)
	 {
	 available=mmInStream.available();
	 if(available>=1||(timesleep>=timeOut))
	 break;
	 
	 timesleep+=1;
	 try
	 {
	 Thread.sleep(12);
	 } catch (InterruptedException e)
	 {
	 e.printStackTrace();
	 }
	 }
	 // This is reached only when the polls ran out with no data: 50 polls of 12 ms wait about
	 // 600 ms.
	 if(available<1)
	 {
	 if(verboseOn)
	 Log.e(TAG, "timeout");
	 if(verboseOn)
		 Log.e(TAG, "read over message:"+Integer.toString(available));
	 return 0;
	 }
	 try{
	 // One call returns at most 512 bytes. buf then refers to this array, so readByte copies the
	 // chunk from buf[0..temp).
	 byte[] readBuffer = new byte[512];
	 int temp = mmInStream.read(readBuffer);
	 if (temp >0)
	 {
	stemp = new String(readBuffer,0,temp);
	 buf=readBuffer;
	 if(verboseOn)
		 Log.e(TAG,  "receive buffer:\n");
	 if(verboseOn)
		 Log.e(TAG, stemp);
	 }
	 // A closed stream returns -1, which callers treat like a timeout because they stop at any
	 // value below 1.
	 return temp;
	}catch(IOException e){
	 return 0;
	}
	}

	public static boolean sendCommand(String messages, String code) {
		boolean errMsg = false;
		if(debugOn)
			Log.d(TAG, "UTF8_2_other()");
		messages = messages + "\r\n";
		byte[] rawData = null;
		try
		{
			// transform the utf-8 string to another coding(code)
			rawData = messages.getBytes(code);
		} catch (UnsupportedEncodingException e1)
		{
			// An unknown encoding name sends nothing and returns false.
			return errMsg;
		}

		try {
			goutStream.write(rawData);
			errMsg=true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return errMsg;
	}

	// setup function
	public static boolean setup(String mm,String dark,String speed,String mode,String gap,String top) {

		if(debugOn)
			Log.d(TAG, "setup()");

		// A non-numeric mode throws NumberFormatException. Mode 0 sends the gap only, 1 a zero gap
		// plus top, and 2 both. For example, mm "50", gap "3", dark "10" and speed "3" in mode 0
		// give "^Q50,3", "^H10" and "^S3" on separate lines. Any other mode leaves total as the
		// previous call built it.
		if(Integer.parseInt(mode)==0)
		{
		    total = "^Q"+mm+ ","+gap+"\r\n" + "^H" + dark + "\r\n"+"^S"+speed;
		}

		if(Integer.parseInt(mode)==1)
		{
		    total = "^Q"+mm+ ",0,"+top+"\r\n" + "^H" + dark + "\r\n"+"^S"+speed;
		}

		if(Integer.parseInt(mode)==2)
		{
		    total = "^Q"+mm+ ","+gap+","+top+"\r\n" + "^H" + dark + "\r\n"+"^S"+speed;
		}
		//call sendCommand
		return sendCommand(total);
	}
	
	
	public static boolean printCmdFile(String filepath) throws FileNotFoundException
	{
	      int readLengths=0;    //total read bytes length
	      if(debugOn)
				Log.d(TAG, "printCmdFile()");
	      file = new File(filepath);
	      datastream = new FileInputStream(file);
	      
	      while (true)            //read until next read's length is 0
			 {
				 int Length=readFileonce();
				 if (Length > 0)
				 {
					 readLengths+=Length;
					 
					 writeByte(buf);
				 }
				 else{
					 break;
				 }
			 }
	      try {
	    	  datastream.close();
	      } catch (IOException e) {
	    	  e.printStackTrace();
	      }
	      return true;
	}
	
	public static boolean loadImage(String filepath,String ID_name) throws FileNotFoundException
	{
		if(debugOn)
			Log.d(TAG, "loadImage()");
        
	      file = new File(filepath);
	      datastream = new FileInputStream(file);
		int readLengths=0;    //total read bytes length
	      long picsize = file.length();
	      
	      // Only all-lower or all-upper extensions match. Any other file sends nothing but still
	      // returns true.
	      if(filepath.endsWith("bmp")||filepath.endsWith("BMP"))
	      {
	    	  
	    	  // The header gives the file size in bytes, from file.length(), before any data is
	    	  // sent.
	    	  String btotal = "~Ib,"+ID_name+","+Long.toString(picsize);
	          //call sendCommand
	          sendCommand(btotal);
	          while (true)            //read until next read's length is 0
				 {
					 int Length=readFileonce();
					 if (Length > 0)
					 {
						 readLengths+=Length;
						 
						 writeByte(buf);
					 }
					 else{
						 break;
					 }
				 }
	      }
	      if(filepath.endsWith("pcx")||filepath.endsWith("PCX"))
	      {
	    	  
	    	  String btotal = "~Ip,"+ID_name+","+Long.toString(picsize);
	          //call sendCommand
	          sendCommand(btotal);
	          while (true)            //read until next read's length is 0
				 {
					 int Length=readFileonce();
					 if (Length > 0)
					 {
						 readLengths+=Length;
						 
						 writeByte(buf);
					 }
					 else{
						 break;
					 }
				 }
	      }
		if(verboseOn)
	        Log.e(TAG, "Total send times:" +  Integer.toString(readLengths));
	      try {
	    	  datastream.close();
	      } catch (IOException e) {
	    	  e.printStackTrace();
	      }
	      return true;
	}
	
	private static int readFileonce()
	{
		int temp;
		try{
		   buf = new byte[1024];
		   // This returns -1 at end of file, which ends the callers' loops just as 0 from a read
		   // error does.
		   temp = datastream.read(buf);
		   if (temp >0)
		   {
		   stemp = new String(buf,0,temp); 
		   buf = Arrays.copyOf(buf, temp); // callers send buf whole
		   }
		   return temp;
		  }catch(IOException e){
		   return 0;
		  }
	}
	
	
	// putimage function  send picture data with the Q command; each line ends with "\r\n"
	public static boolean putimage(int px,int py,Bitmap picture)
	{
		int count=0;
		
		int picHeight = picture.getHeight();
		int picWidth = picture.getWidth();
		
		int[] pixels = new int[picHeight*picWidth];
		      for(int y = 0; y < picHeight; y++)
		      {
		          for(int x = 0; x < picWidth; x++)
		          {
		             int pixel = picture.getPixel(x, y);
		             pixels[y * picWidth + x] = pixel;
		          }
		      }
		// A zero-filled buffer indexed [x][y].
		int[][] errorBuffer = new int[picWidth][picHeight];
			//Floyd-Steinberg dithering, serpentine scan
			for(int y = 0; y < picHeight; y++)
			{
			    if((y & 1) == 0) //even rows from left to right
			    {
			        for(int x = 0; x < picWidth; x++)
			        {
			        	int pixel = pixels[y * picWidth + x];
			        	
		                // errorBuffer holds darkness (255 minus grey) plus the error carried in,
		                // so a pixel of grey 100 adds 155 here.
		                errorBuffer[x][y] += (255-GetGreyLevel(pixel)); //add the current error on to whatever error it had from last rows
		                    
		                    // The threshold is half of 255. Choosing black keeps the overshoot as
		                    // error, so 155 becomes -100, which lightens the neighbours.
		                    if(errorBuffer[x][y] >= 128){ errorBuffer[x][y] -= 255; pixels[y * picWidth + x] = 0xFF000000;} //Black
		                    else pixels[y * picWidth + x] = 0xFFFFFFFF; //white
		                // Java division truncates toward zero, so -100/16 gives -6, and an error
		                // between -15 and 15 spreads nothing.
		                int core = errorBuffer[x][y]/16;   //divide into total = 16 parts
		                int c7 = core*7;
		                // Weights of 7, 5, 3 and 1 sixteenths go to the right, below, below-left
		                // and below-right neighbours, so a core of -6 gives -42 to the right.
		                if(x < (picWidth - 1))              errorBuffer[x + 1][y    ] += c7;
		                if(y < (picHeight- 1)){     int c5 = core*5;
		                	int c1 = core;   int c3 = 3*core;
		                    errorBuffer[x    ][y + 1] += c5;
		                    if(x >        0)    errorBuffer[x - 1][y + 1] += c3; //make sure not on the left edge
		                    if(x < (picWidth-1))errorBuffer[x + 1][y + 1] += c1; //make sure not on the right edge
		                }
			        }
			    }
			    else //odd rows from right to left
			    {
			        // Odd rows run right to left, so the 7/16 share goes to x-1 and the diagonal
			        // weights mirror those of even rows.
			        for(int x = (picWidth - 1); x >= 0; x--)
			        {
			        	int pixel = pixels[y * picWidth + x];
			        	
			        	errorBuffer[x][y] += (255-GetGreyLevel(pixel)); //add the current error on to whatever error it had from last rows
		                    
		                    if(errorBuffer[x][y] >= 128){ errorBuffer[x][y] -= 255; pixels[y * picWidth + x] = 0xFF000000;} //Black
		                    else pixels[y * picWidth + x] = 0xFFFFFFFF; //white
		                int core = errorBuffer[x][y]/16;   //divide into total = 16 parts
		                int c7 = core*7;
		                if(x >        0)                errorBuffer[x - 1][y    ] += c7;
		                if(y < (picHeight- 1)){      int c5 = core*5;
		                	int c3 = core*3;    int c1 = core;
		                    errorBuffer[x    ][y + 1] += c5;
		                    if(x < (picWidth-1))errorBuffer[x + 1][y + 1] += c3; //make sure this is not the right edge
		                    if(x >        0)    errorBuffer[x - 1][y + 1] += c1; //make sure this is not the left edge
		                }
			        }
			    }
			}
		
			//convert pixels from ARGB format to Q command bitmap format
			int widthFix = picWidth/8;
			// Bytes per row are the width rounded up to whole bytes: a width of 100 is 12 full
			// bytes plus 4 pixels, so 13.
			if (picWidth%8 !=0) widthFix++;
			
			ArrayList<Byte> data = new ArrayList<Byte>();
			
			//starting segment of the print image
			// For px=10, py=20 and a 100x50 image this header is "Q10,20,13,50" plus CRLF, and
			// 13*50 = 650 row bytes follow it.
			String qcommand = "Q"+px+","+py+","+widthFix+","+picHeight+"\r\n";
			String rtcommand="\r\n";
			byte[] startingBytes=qcommand.getBytes();
			byte[] endBytes=rtcommand.getBytes();
			for(count = 0;count<startingBytes.length;count++){
				data.add(startingBytes[count]);
			}
			
			for(int y = 0; y < picHeight; y++)
			{
			    for(int x = 0; x < widthFix; x++)
			    {
			    	int printable = 0x00000000;
			    	for(int bit = 0; bit < 8; bit++)
			    	{
			    		// Shifting before each bit puts the leftmost pixel in the most significant
			    		// bit.
			    		printable = (printable<<1);
			    		int pixel;
			    		// Columns past the image width pad the last byte as white, which leaves
			    		// their bits 0.
			    		if((x*8+bit)<picWidth)
			    			pixel = pixels[y * picWidth + (x*8+bit)];
			    		else
			    			pixel = 0xFFFFFFFF;
			    		// After dithering every pixel is pure black or white, so only black pixels
			    		// set a bit.
			    		if(pixelBrightness((pixel&0x00FF0000)>>16,(pixel&0x0000FF00)>>8,(pixel&0x000000FF))<127)
			    				printable=printable+0x01;
			    	}
				    data.add((byte)printable);
			    }
			}
			//ending segment of the print image
			
			for(count = 0;count<endBytes.length;count++){
				data.add(endBytes[count]);
			}
			
			byte[] imageData = new byte[data.size()];
			
			for(count = 0;count<data.size();count++){
				imageData[count] = data.get(count);
			}
		writeByte(imageData);
		return true;
		
	}
	
	/**
	 * 
	 * @param pixel int 
	 * @return int degree of gray of that given pixel (scale from 0 black to 255 white)
	 */
	private static int GetGreyLevel(int pixel)
	{
	    int red   = (pixel & 0x00FF0000) >> 16;
	    int green = (pixel & 0x0000FF00) >> 8;
	    int blue  = (pixel & 0x000000FF);

	    // Alpha is ignored, so a transparent pixel is judged by its RGB channels. The mean of
	    // three 0..255 values never exceeds 255.
	    int greylvl = ((red + green + blue) / 3);
	    if(greylvl > 255) greylvl = 255;

	    return greylvl;
	}

	private static int pixelBrightness(int r, int g, int b){
		int val = ((r+g+b)/3);
	    return val;
	}
}
