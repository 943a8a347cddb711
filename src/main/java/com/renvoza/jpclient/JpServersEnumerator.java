/*
 * Walks a JpServerList's names in the order they were added, reading the list's current count on
 * each call, so names added during the walk are returned too.
 */
package com.renvoza.jpclient;

import java.util.Enumeration;
import java.util.NoSuchElementException;

final class JpServersEnumerator implements Enumeration
{
   JpServerList serverList;
   int count;
   
   public Object nextElement() 
   {
      synchronized(serverList) 
      {
         // Locks the list so the count check and the read agree with a concurrent addServer; past
         // the end it throws NoSuchElementException.
         if (count < serverList.serversCount) 
            return serverList.servers[count++];
      }

      throw new NoSuchElementException("JpServersEnumerator");

   }
   
   JpServersEnumerator(JpServerList sl, int len) 
   {
      serverList = sl;
      count = 0;
   }
   
   public boolean hasMoreElements() 
   {
      if (count >= serverList.serversCount) 
         return false;
      else 
         return true;
   }
}
