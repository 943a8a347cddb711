/*
 * A background thread that listens on a datagram socket for server announcements and adds each
 * announced name to a JpServerList. The constructor starts the thread itself, so the socket, list
 * and creator must be ready when it is built. Each packet is decoded and the buffer is then
 * zeroed. "QUIT", any I/O error or a receive timeout ends the thread. Announcements shorter than
 * nine characters are skipped; for the others, the text after the ninth character is added as a
 * server and the creator's bHostStatus is set to 1.
 */
package com.renvoza.jpclient;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class 	JpRecvThread extends Thread 
{
   protected DatagramSocket client;
   protected JpServerList jpServList;
   protected JpPrintJobCreator m_pjc;
      
   public JpRecvThread(DatagramSocket client, JpServerList jpServList, JpPrintJobCreator m_pjc) 
   {
      this.client = client;
      this.jpServList = jpServList;
      this.m_pjc = m_pjc;
      this.start();
   }
   
   public void run() 
   {
      byte[] buf = new byte[256];
      DatagramPacket response = new DatagramPacket(buf, buf.length);
      
      try 
      {
         while(true) 
         {
            client.receive(response);
            // extract info out of the response
            String result = new String(buf, 0,0,
               response.getLength() );
            for(int j=0;j<buf.length; j++)
               buf[j] =0;
            
            //exit when a QUIT message arrives
            if (result.equals("QUIT")) {
            	return;
            }
            
            // the server name follows a 9-character prefix
            if (result.length() < 9) {
            	continue;
            }
            String strServName = new String(result.substring(9));
            m_pjc.bHostStatus = 1;
            jpServList.addServer(strServName);
         }
      }
      
      catch (InterruptedIOException e) 
      {
         return;
      }   
         
      catch (IOException e) 
      {
         return;
      }

      
   }


}
