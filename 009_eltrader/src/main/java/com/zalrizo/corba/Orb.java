package com.zalrizo.corba;

import org.omg.CORBA.ORB;

/**
 * The process's ORB, created on first use from the system properties (org.omg.CORBA.ORBClass,
 * org.omg.CORBA.ORBInitialHost, org.omg.CORBA.ORBInitialPort ...).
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
      orb_ = ORB.init(new String[0], System.getProperties());
    return orb_;
  }
}
