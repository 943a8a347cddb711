/*
 * A fixed-capacity list of up to 50 server names, filled by addServer and read through an
 * enumerator that sees names added later.
 */
package com.renvoza.jpclient;

import java.util.Enumeration;

public class JpServerList
{
    private final int MAXSERVERS = 50;
   
    String [] servers = new String[ MAXSERVERS ];
   int serversCount =0;

   public int getMaxServers() {
	   return MAXSERVERS;
   }

  public final synchronized boolean addServer(String name)
  {
   // When the list is full, the name is dropped and false is returned.
   if (serversCount >= MAXSERVERS)
        return false;
  
    servers[serversCount++] = name;
        
    return true;
  }
   
   public final Enumeration listServers() 
   {
      return new JpServersEnumerator(this, MAXSERVERS);
   }

};
