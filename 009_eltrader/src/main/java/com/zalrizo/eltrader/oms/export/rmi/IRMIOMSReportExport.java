/*
 * Remote contract for fetching report data over RMI, either as a String or as compressed bytes.
 * Every method declares RemoteException as RMI requires, plus a security exception that callers
 * must handle separately from transport failures.
 */
package com.zalrizo.eltrader.oms.export.rmi;

import com.zalrizo.util.UserTicket;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IRMIOMSReportExport extends Remote
{
  /**
   * The trailing flag is named cacheData here, while implementers name it cacheReport; only its
   * position matters.
   */
  String getReportData( UserTicket userTicket,
                        String reportResource,
                        String subtreeToExport,
                        boolean compressResult,
                        boolean cacheData ) throws RemoteException, com.zalrizo.security.SecurityException;

  /**
   * Same as the overload above but without a caching flag.
   */
  String getReportData( UserTicket userTicket,
                        String reportResource,
                        String subtreeToExport,
                        boolean compressResult ) throws RemoteException, com.zalrizo.security.SecurityException;

  byte[] getCompressedReportData( UserTicket userTicket,
                                  String reportResource,
                                  String subtreeToExport,
                                  boolean cacheReport ) throws RemoteException, com.zalrizo.security.SecurityException;
}
