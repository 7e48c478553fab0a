/*
 * Lazily creates one ORB per process and hands the same instance to every caller; synchronization
 * keeps two threads from each creating one.
 */
package com.zalrizo.corba;

import java.util.Properties;

import org.omg.CORBA.ORB;

/**
 * The process's ORB, created on first use from the system properties (org.omg.CORBA.ORBInitialHost,
 * org.omg.CORBA.ORBInitialPort ...). It is the VisiBroker ORB the generated helpers bind with,
 * unless org.omg.CORBA.ORBClass names another.
 */
public final class Orb
{
  private static ORB orb_;

  private Orb()
  {
  }

  public static synchronized ORB getORB()
  {
    if (null == orb_)
    {
      Properties properties = new Properties();
      properties.setProperty("org.omg.CORBA.ORBClass", "com.visigenic.vbroker.orb.ORB");
      // Copied after the default, so a system property of the same name overrides it.
      properties.putAll(System.getProperties());
      orb_ = ORB.init(new String[0], properties);
    }
    return orb_;
  }
}
