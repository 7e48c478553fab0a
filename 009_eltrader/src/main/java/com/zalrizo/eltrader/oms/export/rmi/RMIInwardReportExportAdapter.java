/*
 * Server-side RMI endpoint that receives remote report requests and passes them to a local
 * IOMSReportExport. The two getReportData overloads forward their arguments unchanged.
 * getCompressedReportData does not call a compressed method on the local service: it requests the
 * String form and zips it here, so the bytes sent back are a zipped String object.
 */
package com.zalrizo.eltrader.oms.export.rmi;

import com.zalrizo.eltrader.oms.export.IOMSReportExport;
import com.zalrizo.rmi.RMIInwardAdapterBase;
import com.zalrizo.rmi.RMIInwardAdapterConfigProvider;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;

import java.rmi.RemoteException;

public class RMIInwardReportExportAdapter
             extends      RMIInwardAdapterBase
             implements   IRMIOMSReportExport
{
  /**
   * Local service that does the real work; it is set only by the constructor.
   */
  protected IOMSReportExport reportExport_;

  public RMIInwardReportExportAdapter( RMIInwardAdapterConfigProvider configProvider,
                                       IOMSReportExport reportExport )
  {
    super( configProvider );
    reportExport_ = reportExport;
  }


  public String getReportData( UserTicket userTicket,
                               String reportResource,
                               String subtreeToExport,
                               boolean compressResult,
                               boolean cacheReport )
                 throws RemoteException,
                        com.zalrizo.security.SecurityException
  {
    return reportExport_.getReportData( userTicket, reportResource, subtreeToExport, compressResult, cacheReport );
  }


  public String getReportData( UserTicket userTicket,
                               String reportResource,
                               String subtreeToExport,
                               boolean compressResult )
  throws RemoteException,
         com.zalrizo.security.SecurityException
  {
    // The empty initial value is always overwritten by the result of the call below.
    String reportData = "";
    reportData = reportExport_.getReportData( userTicket, reportResource, subtreeToExport, compressResult );
    return reportData;
  }

  public byte[] getCompressedReportData( UserTicket userTicket,
                                         String reportResource,
                                         String subtreeToExport,
                                         boolean cacheReport )
                 throws RemoteException,
                        com.zalrizo.security.SecurityException
  {

    // compressResult is forced to true before the String is zipped; RMIOutwardReportExportAdapter
    // reverses this step with unZipObj and a cast back to String.
    String reportData = reportExport_.getReportData( userTicket, reportResource, subtreeToExport, true, cacheReport );
    return UtilityFunctions.zipObj( reportData );
  }

}
