/*
 * Builds the list of socket pool ports from a socketPoolPorts setting, taken from an XML attribute
 * or, when that is absent, from the system property of the same name. The text is a
 * comma-separated list of single ports and inclusive ranges, which is expanded into individual
 * ports. convertPortsToString folds a sorted list back into that form.
 */
package com.zalrizo.util.sockets;

import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.xml.XMLData;

import java.util.StringTokenizer;

class ConfigProvider
{
   private static boolean isValidPort(int port)
   {
      // Accepts 1 through 65534 only.
      return port > 0 && port < 65535;
   }

   private static IntArrayList getPortsFromString(String data)
      throws BadConfigInfoException
   {
      if (data == null) return null;
      StringTokenizer tokenizer = new StringTokenizer(data, ",");
      IntArrayList ports = new IntArrayList();
      String token = null;
      try
      {
         while (tokenizer.hasMoreTokens())
         {
            token = tokenizer.nextToken();
            int pos, port1, port2;
            if ((pos = token.indexOf('-')) != -1)
            {
               port1 = Integer.parseInt(token.substring(0, pos).trim());
               port2 = Integer.parseInt(token.substring(pos + 1).trim());
            } else
               port1 = port2 = Integer.parseInt(token.trim());
            // Both ends are checked before expansion, so a reversed range such as 405-403 passes
            // and adds no ports.
            if (!isValidPort(port1) || !isValidPort(port2))
               throw new BadConfigInfoException();
            for (int i = port1; i <= port2; i++)
               ports.add(i);
         }
      } catch (Exception ex)
      {
         // Catches both number-format failures and the bad-port exception above, so every error is
         // reported with the failing token and the whole list.
         throw new BadConfigInfoException("parse error in " +
            "\"" + token + "\" while processing port list " +
            "\"" + data + "\"");
      }
      // An empty result is returned as null, the same as a missing setting.
      return ports.size() > 0 ? ports: null;
   }

   private static String getPortsConfigString(XMLData config)
   {
      return config != null
         ? config.getAttributeStringValue("socketPoolPorts", null)
         : null;
   }

   public static IntArrayList getPorts(XMLData config)
      throws BadConfigInfoException
   {
      String portsConfig = getPortsConfigString(config);
      if (portsConfig == null)
      {
         Configurator configurator = new Configurator(System.getProperties());
         portsConfig = configurator.getPropertyStringValue(
            "socketPoolPorts", null);
      }
      return getPortsFromString(portsConfig);
   }

   public static String convertPortsToString(IntArrayList portList)
   {
      String result = new String();
      if (portList == null || portList.size() == 0)
         return result;
      int start = portList.get(0);
      for (int i = 0; i < portList.size() - 1; i++)
      {
         int cur = portList.get(i);
         int next = portList.get(i + 1);
         // A gap closes the current item, and the first consecutive pair opens a range by writing
         // start and setting it to -1 until the next gap. For example, 200, 211, 300, 301, 302
         // yields "200, 211, 300-302".
         if (cur + 1 < next)
         {
            result += cur + ", ";
            start = next;
         } else if (cur + 1 == next && start > 0)
         {
            result += start + "-";
            start = -1;
         }
      }
      result += portList.get(portList.size() - 1);
      return result;
   }

   /**
    * With the sample string this prints 200, 211, 300 to 304, 501 and 8000 to 8010; the reversed
    * 405-403 range adds nothing.
    */
   public static void test(String[] args)
   {
      String socketPoolPorts =
         "200, 211, 300-304, 405-403, 501, 8000-8010";
      try
      {
         IntArrayList portList = getPortsFromString(socketPoolPorts);
         for (int i = 0; i < portList.size(); i++)
            System.out.print(" " + portList.get(i));
         System.out.println();
      } catch (Exception ex)
      {
         System.out.println();
         System.out.println("caught exception: " + ex);
         ex.printStackTrace(System.out);
      }
   }
}
