/*
 * Forwards CORBA report export calls to a delegate that implements IORBOMSReportExportOperations,
 * so the base class handles the ORB side and the delegate does the work. Each of the three report
 * methods passes its arguments through unchanged and returns the delegate's result, and any
 * OrbException from the delegate propagates to the caller. The delegate is fixed at construction,
 * and the POA name, when given, goes only to the base class.
 */
package com.zalrizo.eltrader.oms.export.corba.idl;

import com.zalrizo.corba.idl.OrbException;
import com.zalrizo.corba.idl.OrbUserTicket;

/** OMSReportExport Corba tie class.
 */
public class _tie_IORBOMSReportExport extends _IORBOMSReportExportImplBase
{
  /**
   * Set once by a constructor and never reassigned; it is not checked for null, so every call
   * depends on the constructor having received a real delegate.
   */
  private IORBOMSReportExportOperations _delegate;

  public _tie_IORBOMSReportExport( IORBOMSReportExportOperations delegate,
                                   String poa_name )
  {
    super( poa_name );
    _delegate = delegate;
  }

  /**
   * Uses the base class's no-argument constructor, unlike the overload above, which hands the POA
   * name to it.
   */
  public _tie_IORBOMSReportExport( IORBOMSReportExportOperations delegate )
  {
    _delegate = delegate;
  }

  /**
   * Exposes the same delegate object the forwarding methods use, so calls made on it bypass this
   * tie.
   */
  public IORBOMSReportExportOperations _delegate()
  {
    return _delegate;
  }

  /** See OMSReportExport.
   */
  public String getReportData( OrbUserTicket corbaUserTicket,
                               String reportResource,
                               String subtreeToExport,
                               boolean compressResult,
                               boolean cacheReport ) throws OrbException
  {
    return _delegate.getReportData( corbaUserTicket, reportResource, subtreeToExport, compressResult, cacheReport );
  }

  /** See OMSReportExport.
   */
  public String getReportData2( OrbUserTicket corbaUserTicket,
                                String reportResource,
                                String subtreeToExport,
                                boolean compressResult ) throws OrbException
  {
     return _delegate.getReportData2( corbaUserTicket, reportResource, subtreeToExport, compressResult );
  }

  /** See OMSReportExport.
   */
  public byte[] getCompressedReportData( OrbUserTicket corbaUserTicket,
                                         String reportResource,
                                         String subtreeToExport,
                                         boolean cacheReport ) throws OrbException
  {
    return _delegate.getCompressedReportData( corbaUserTicket, reportResource, subtreeToExport, cacheReport );
  }
}
