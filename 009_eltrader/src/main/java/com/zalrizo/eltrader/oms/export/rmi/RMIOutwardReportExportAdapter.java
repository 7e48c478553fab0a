/*
 * Client-side IOMSReportExport that calls a remote IRMIOMSReportExport found through lookup,
 * connecting lazily and reconnecting after transport failures. Both getReportData overloads
 * connect when no reference is held and, when compression is requested, fetch bytes through
 * getCompressedReportData and unzip them back into a String. A RemoteException drops the reference
 * through disconnect and retries, while security and other exceptions are logged and end the call
 * at once. The String methods never throw: any failure is logged and returns an empty String.
 * getCompressedReportData does not retry and needs a connection to be in place already.
 */
package com.zalrizo.eltrader.oms.export.rmi;

import com.zalrizo.eltrader.oms.export.IOMSReportExport;
import com.zalrizo.rmi.RMIOutwardAdapterBase;
import com.zalrizo.rmi.RMIOutwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIUtilityFunctions;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.ExceptionBase;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;

import java.rmi.RemoteException;

/**
 * This adapter class will handle the RMI connection to a "remote" ReportExport instance
 * and will handle the problems of NOT being connected, as well as reconnects
 */
public class RMIOutwardReportExportAdapter
             extends      RMIOutwardAdapterBase
             implements   IOMSReportExport
{
  /**
   * Holds the remote stub, and null means disconnected; connect sets it, disconnect clears it, and
   * isConnected tests it.
   */
  private IRMIOMSReportExport reportExport_;

  public RMIOutwardReportExportAdapter( RMIOutwardAdapterConfigProvider configProvider )
  {
    super( configProvider );
  }


  public String getReportData( UserTicket userTicket,
                               String reportResource,
                               String subtreeToExport,
                               boolean compressResult,
                               boolean cacheReport )
  {
    String reportData = "";
    int retryCount = 0;

    // Trace: if already connected and the first call throws RemoteException, retryCount becomes 1
    // and a warning is logged. On the second pass connect raises it to 2, and a second failure
    // raises it to 3, logs an error and ends the loop. If the adapter starts disconnected, the
    // connect already counts, so a single failure ends the loop.
    while( retryCount < 2 )
    {

      if ( !isConnected() )
      {
        try
        {
          connect();
          // A successful connect counts as an attempt, but a failed one leaves both retryCount and
          // the reference unchanged before the call below runs.
          retryCount++;
        }
        catch( CannotConnectException ex )
        {
          GlobalSystem.getLogFacility().error().write( 0,
                                                       new Object[]{ "Cannot connect to ReportExportServer: ", ex.getMessage() } );
        }
      }

      try
      {
        if ( compressResult  )
        {
          // The bytes come back as a zipped String object, so the result is unzipped and cast back
          // to String. RemoteException from this path is handled by the same retry branch.
          reportData = (String) UtilityFunctions.unZipObj( getCompressedReportData( userTicket,
                                                                                    reportResource,
                                                                                    subtreeToExport,
                                                                                    cacheReport ) );
        }
        else
        {
          // The flag is passed as false because the compressed case is handled above.
          reportData = reportExport_.getReportData( userTicket, reportResource, subtreeToExport, false, cacheReport );
        }

        return reportData;
      }
      catch( RemoteException ex )
      {
        disconnect();
        retryCount++;

        // A count above 1 means no further pass will run, so the failure is logged as an error
        // instead of a reconnect warning.
        if ( retryCount > 1 )
        {
          GlobalSystem.getLogFacility().error().write( 0,
                                                       new Object[]{ "getReportData() call to ReportExportServer has failed: ",
                                                                     ex.getMessage() } );
        }
        else
        {
          GlobalSystem.getLogFacility().warning().write( 2,
                                                         new Object[]{ "Connection to ReportExportServer has dropped, attempting to reconnect: ",
                                                                       ex.getMessage() } );
        }
      }
      catch( com.zalrizo.security.SecurityException ex )
      {
        GlobalSystem.getLogFacility().warning().write( ((ExceptionBase) ex).getMessage() );
        // Security failures are not retried, since reconnecting would not change the outcome.
        break;
      }
      catch( Exception ex )
      {
        GlobalSystem.getLogFacility().error().write( ex );
        break;
      }
    }

    // Reached only after every attempt has failed, so callers cannot tell a failure from an empty
    // report.
    return "";
  }


  /**
   * Same retry logic as the overload above, with two differences: the compressed path always
   * requests caching, and the uncompressed path calls the four-argument remote method.
   */
  public String getReportData( UserTicket userTicket,
                               String reportResource,
                               String subtreeToExport,
                               boolean compressResult )
  {
    String reportData = "";
    int retryCount = 0;

    while( retryCount < 2 )
    {

      if ( !isConnected() )
      {
        try
        {
          connect();
          retryCount++;
        }
        catch( CannotConnectException ex )
        {
          GlobalSystem.getLogFacility().error().write( 0,
                                                       new Object[]{ "Cannot connect to ReportExportServer: ", ex.getMessage() } );
        }
      }

      try
      {
        if ( compressResult  )
        {
          // The final true is the cacheReport argument, because this overload has no caching flag
          // of its own.
          reportData = (String) UtilityFunctions.unZipObj( getCompressedReportData( userTicket,
                                                                                    reportResource,
                                                                                    subtreeToExport,
                                                                                    true ) );
        }
        else
        {
          // compressResult is always false on this branch.
          reportData = reportExport_.getReportData( userTicket, reportResource, subtreeToExport, compressResult );
        }

        return reportData;
      }
      catch( RemoteException ex )
      {
        disconnect();
        retryCount++;

        if ( retryCount > 1 )
        {
          GlobalSystem.getLogFacility().error().write( 0,
                                                       new Object[]{ "getReportData() call to ReportExportServer has failed: ",
                                                                     ex.getMessage() } );
        }
        else
        {
          GlobalSystem.getLogFacility().warning().write( 2,
                                                         new Object[]{ "Connection to ReportExportServer has dropped, attempting to reconnect: ",
                                                                       ex.getMessage() } );
        }
      }
      catch( com.zalrizo.security.SecurityException ex )
      {
        GlobalSystem.getLogFacility().warning().write( ((ExceptionBase) ex).getMessage() );
        break;
      }
      catch( Exception ex )
      {
        GlobalSystem.getLogFacility().error().write( ex );
        break;
      }
    }

    return "";
  }

  /**
   * Has no retry and no null check; it relies on the callers above having connected, and it lets
   * RemoteException reach them.
   */
  public byte[] getCompressedReportData( UserTicket userTicket,
                                         String reportResource,
                                         String subtreeToExport,
                                         boolean cacheReport ) throws RemoteException, com.zalrizo.security.SecurityException
  {
    byte[] returnBytes = null;

    returnBytes = reportExport_.getCompressedReportData( userTicket, reportResource, subtreeToExport, cacheReport );

    return returnBytes;
  }

  /** Looks up the remote ReportExport server.
   */
  public void connect() throws CannotConnectException
  {
    // Casts the looked-up object to the remote interface; a lookup failure surfaces as
    // CannotConnectException and leaves the previous reference in place.
    reportExport_ = (IRMIOMSReportExport)RMIUtilityFunctions.lookup( this );
  }

  /** Drops the reference to the remote server.
   */
  public void disconnect()
  {
    reportExport_ = null;
  }

  /** See if there is a connection to a server.
   */
  private boolean isConnected()
  {
    return (null != reportExport_);
  }

  /**
   * Describes whatever reference is held at the moment of the call, so the result changes after
   * connect or disconnect.
   */
  public String getStringReference()
  {
    return RMIUtilityFunctions.object_to_string( reportExport_ );
  }
}
