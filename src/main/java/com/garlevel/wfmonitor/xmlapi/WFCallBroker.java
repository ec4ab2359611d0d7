/*
 * Sends XML requests to a socket server and returns the server's reply. Each message is framed as
 * a four-byte big-endian length followed by the payload bytes. The String form of execute tries to
 * connect up to three times, looks up a charset for the server, encodes the request with it and
 * decodes the reply with the same charset. The byte forms skip encoding and retries, and one of
 * them works on a socket the caller already owns. Every exchange goes through a readWriteObject
 * overload, and all logging goes through generateLog, which writes to a size-rotated set of pmxml
 * log files resolved against the working directory.
 */
package com.garlevel.wfmonitor.xmlapi;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.util.WFConfiguration;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class WFCallBroker 
{
	 /**
	  * Connects, sends inputXmlStr and returns the decoded reply. When iCallBrokerlogEnable is 1
	  * it logs the full request and reply, when it is 0 it logs only timing and sizes, and any
	  * other value logs nothing.
	  */
	 public static String execute(String inputXmlStr, String serverIP,int serverPort, int iCallBrokerlogEnable ) throws IOException, Exception,WFException
	  {
		int count=0;
		Socket socket = null;
		
		while(count<3)					//up to three connection attempts
		{
			try
			{
				socket = new Socket(serverIP, serverPort);
				break;
			}
			catch (Exception e)
			{
				// Example: the first failure sets count to 1, logs the request and stack trace,
				// then sleeps 100 ms. The second failure sleeps again. The third failure reaches 3
				// and throws before sleeping, so at most 200 ms is spent waiting.
				count++;
				if (count == 1)
				{
					Calendar calendar = new GregorianCalendar();
					// Calendar.MONTH is zero-based, which is why 1 is added; none of the fields
					// are zero-padded.
					String strDateTime = calendar.get(Calendar.DATE) + "-" + (calendar.get(Calendar.MONTH)+1) + "-"+ calendar.get(Calendar.YEAR) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":"+ calendar.get(Calendar.MINUTE);
					generateLog("pmxml", inputXmlStr + "\r\n\r\n");
					generateLog("pmxml", "Error while connecting to JTS running at "+ serverIP + ":" + serverPort+ " at time "+ strDateTime + "\r\n\r\n");
					
					ByteArrayOutputStream errBaos = new ByteArrayOutputStream();
					PrintStream errPs = new PrintStream(errBaos);
					e.printStackTrace(errPs);
					generateLog("pmxml",errBaos.toString());
				}
				if (count == 3) {
					throw new Exception("Workflow Down");
				}
				Thread.sleep(100);
			}
		}
		// The clock starts once the connection is open, so the benchmark covers charset lookup,
		// logging and the round trip, but not the connection retries.
		long lStartTime = System.currentTimeMillis();
	    String strCharset = null;
	    WFXmlResponse objWFXmlResponse = new WFXmlResponse(inputXmlStr);
	    // The Option value is used only to label the log lines.
	    String callName = objWFXmlResponse.getVal("Option");
	    // The encoding is configured per server under the key serverIP + "$Encoding", and the same
	    // value must serve both for encoding the request and for decoding the reply.
	    strCharset=WFConfiguration.getCabConfValue(serverIP+"$Encoding","UTF-8");
	    
	    if(iCallBrokerlogEnable==1)
	    {
	    	// length() here is the string's character count, not its encoded byte count.
	    	generateLog("pmxml","\r\n Omniflow Process Manager Call " + callName + "\r\n Data Sent in bytes= " + inputXmlStr.length() + "\r\n" + inputXmlStr + "\r\n\r\n");
	    }
	    // throws for an unsupported charset
	    new String(new byte[0],strCharset);
	        
	    String strxmlresponse = readWriteObject(inputXmlStr, socket,strCharset);
	  
	    String strBenchTime = " Time Taken in " + callName + " is    :   "+ (System.currentTimeMillis() - lStartTime);
	    // The socket is closed only after the reply has been fully read.
	    socket.close();
	    if(iCallBrokerlogEnable==0)
	    {
	    	generateLog("pmxml","\n Omniflow Process Manager Call - " + strBenchTime + "\nData Sent in bytes= " +inputXmlStr.length()+ "  Data Received= " + strxmlresponse.length());
	    }
	    if(iCallBrokerlogEnable==1)
	    {
	    	generateLog("pmxml",strBenchTime + "\r\n Data Received= " + strxmlresponse.length() + "\r\n\r\n" + strxmlresponse + "\r\n\r\n");
	    }
	    return strxmlresponse;
	  }
	
	 /**
	  * Makes a single connection attempt with no retry, and opens and closes its own socket around
	  * one raw-byte exchange.
	  */
	 public static byte[] execute(byte inputXmlStr[], String ip, int port, int iCallBrokerlogEnable) throws IOException 
	 {
		 Socket socket = new Socket(ip, port); 
		 if(iCallBrokerlogEnable==1)
		 {
			 generateLog("pmxml",inputXmlStr + "\r\n");
		 }
		 byte[] byteres = readWriteObject(inputXmlStr,socket);
		 socket.close();
		 if(iCallBrokerlogEnable==1)
		 {
			 generateLog("pmxml",byteres + "\r\n\r\n");
		 }
		 return byteres;
	}
	 
	 /**
	  * Leaves the socket open, so the caller keeps ownership and can run further exchanges on the
	  * same connection.
	  */
	 public static byte[] execute(byte inputXmlStr[], Socket socket,int iCallBrokerlogEnable) throws IOException 
	 {
		 if(iCallBrokerlogEnable==1)
		 {
			 generateLog("pmxml",inputXmlStr + "\r\n");
		 }
		 byte[] byteres = readWriteObject(inputXmlStr,socket);
		 if(iCallBrokerlogEnable==1)
		 {
			 generateLog("pmxml",byteres + "\r\n\r\n");
		 }
		 return byteres;
	}
	
	 /**
	  * Example: for "<a/>" in UTF-8 it writes 00 00 00 04 and then those four bytes. It then
	  * blocks until the server sends its own length prefix followed by exactly that many bytes.
	  */
	 private static String readWriteObject(String inputXMLStr, Socket socket,String charset)
			    throws IOException
			  {
			    DataOutputStream dataOutpStr = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			    DataInputStream dataInpStr = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			    byte bytesOut[];
			    // throws for an unsupported charset
			    new String(new byte[0],charset);
			    
			    bytesOut=inputXMLStr.getBytes(charset);
			    int noOfbytesToWrite = bytesOut.length;
			    // The length written counts encoded bytes, not characters.
			    dataOutpStr.writeInt(noOfbytesToWrite);
			    dataOutpStr.write(bytesOut, 0, noOfbytesToWrite);
			    // Without this flush the BufferedOutputStream could keep the request in memory,
			    // and readInt below would wait for a reply the server never got a request for.
			    dataOutpStr.flush();
			    
			    int lengthToRead = 0;
			    // readFully blocks until the whole payload has arrived and throws EOFException if
			    // the stream ends early; a negative length makes the array allocation throw.
			    lengthToRead = dataInpStr.readInt();

			    byte bytesIn[] = new byte[lengthToRead];
			    dataInpStr.readFully(bytesIn);
			    String xmlstrRes = new String(bytesIn,charset);
			    return xmlstrRes;
			  }
	 
	 /**
	  * Uses the same framing as the String version, but sends and returns the bytes as they are,
	  * with no charset step.
	  */
	 private static byte[] readWriteObject(byte inputXMLBytes[], Socket socket) throws IOException 
	 {
		 DataOutputStream dataOutpStr = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		 DataInputStream dataInpStr = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		 int sizeToWrite = inputXMLBytes.length;
    
		 dataOutpStr.writeInt(sizeToWrite);
		 dataOutpStr.write(inputXMLBytes, 0, sizeToWrite);
		 dataOutpStr.flush();  
		  
		 int size = 0;
		 size = dataInpStr.readInt();

		 byte[] bytesIn = new byte[size];
		 dataInpStr.readFully(bytesIn);
		 return bytesIn;
	 }
	 
	 /**
	  * Once fileName.log is larger than 1024000 bytes, any fileName_2.log is deleted,
	  * fileName_1.log becomes _2, and the current log becomes _1, so at most three files exist.
	  */
	 public static void generateLog(String fileName,String logData)
	 {

		// Any IOException from rotation or writing is dropped here, so a logging failure never
		// aborts the call being logged.
		try
		 {
			 File file = new File(fileName+".log");
			 if(file.length()>1024000)
			 {
				 File fileF = new File(fileName+"_1.log");
				 if(fileF.exists())
			    {
			    	File fileF1 = new File(fileName+"_2.log");
			    	if(fileF1.exists()) 
			    	{
			    		fileF1.delete();
			        	fileF1 = new File(fileName+"_2.log");
			        }
			    	fileF.renameTo(fileF1);
			    }
				file.renameTo(fileF);
			 }

		     // After a rename nothing exists at this path any more, so the file is created empty
		     // and writing starts at offset 0.
		     RandomAccessFile raf = new RandomAccessFile(file, "rw");
		     if(file.length()<1024000)
		     {
		    	 raf.seek(raf.length());
		     }
		     
		     // getBytes uses the platform default charset, not the charset configured for the
		     // server.
		     raf.write(logData.getBytes());
		     
		     raf.close();
		}
	 	catch(IOException ex)
		{

		}

	 }

}
