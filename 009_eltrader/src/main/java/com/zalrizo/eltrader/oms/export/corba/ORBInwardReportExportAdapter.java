/*
 * Serves a local IOMSReportExport to CORBA clients by acting as the servant for the report export
 * interface. The constructor stores the delegate, connects the servant to the ORB and registers it
 * under the "name" attribute of the adapter config, in that order. Each remote call converts the
 * CORBA user ticket to the Java form, forwards it to the delegate and turns any exception into an
 * OrbException with SERIOUS severity and code -1. The compressed variant fetches plain text from
 * the delegate and zips it itself.
 */
package com.zalrizo.eltrader.oms.export.corba;

import com.zalrizo.corba.Orb;
import com.zalrizo.corba.OrbJndiNaming;
import com.zalrizo.corba.OrbUtilityFunctions;
import com.zalrizo.corba.idl.OrbException;
import com.zalrizo.corba.idl.OrbSeverity;
import com.zalrizo.corba.idl.OrbUserTicket;
import com.zalrizo.eltrader.oms.export.IOMSReportExport;
import com.zalrizo.eltrader.oms.export.corba.idl._IORBOMSReportExportImplBase;
import com.zalrizo.util.IMiddlewareAdapter;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

public class ORBInwardReportExportAdapter extends _IORBOMSReportExportImplBase implements IMiddlewareAdapter {
    /**
     * Returned by getAdapterKind; the outward adapter uses the same value.
     */
    public static final String KIND = "CORBA";

    /**
     * Receives every remote call; set once in the constructor and never replaced.
     */
    private IOMSReportExport reportExport_;

    public ORBInwardReportExportAdapter(XMLData adapterConfigData, IOMSReportExport reportExport)
            throws Exception {
        try {
            String name = adapterConfigData.getAttributeStringValue("name");
            reportExport_ = reportExport;
            // connect to the ORB before registering under the configured name
            connect();
            OrbJndiNaming.register(name, this);
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Connect this remote object to the ORB.
     */
    final public void connect() {
        Orb.getORB().connect(this);
    }

    /**
     * Disconnect this remote object from the ORB.
     */
    final public void disconnect() {
        Orb.getORB().disconnect(this);
    }

    /**
     * True while this remote object is connected to the ORB.
     */
    final public boolean isConnected() {
        // _non_existent is the standard CORBA probe that reports true once the object is gone, so
        // the result is negated.
        return !_non_existent();
    }

    final public String getAdapterKind() {
        return KIND;
    }

    final public String getStringReference() {
        // Yields the stringified object reference, which a client can turn back into a reference
        // to this servant.
        return Orb.getORB().object_to_string(this);
    }

    /**
     * 
     * @see com.zalrizo.eltrader.oms.export.corba.idl.IORBOMSReportExportOperations#getReportData(com.zalrizo.corba.idl.OrbUserTicket,
     *      java.lang.String, java.lang.String, boolean, boolean)
     */
    public String getReportData(OrbUserTicket orbUserTicket, String resourceName,
            String treeName, boolean compress, boolean cacheReport)
            throws OrbException {
        // Replaced by the delegate's result on success; on failure an OrbException is thrown
        // instead, so this initial value is never returned by itself.
        String reportData = "";
        try {
            reportData = reportExport_.getReportData(OrbUtilityFunctions
                    .convertUserTicketToJava(orbUserTicket), resourceName,
                    treeName, compress, cacheReport);
        } catch (Exception ex) {
            // Only the cause's message travels to the client; the exception type and stack stay on
            // this side.
            throw new OrbException(OrbSeverity.SERIOUS, -1, ex.getMessage(),
                    "OMSOrbReportExportServer.getReportData()");
        }
        return reportData;
    }

    /**
     * 
     * @see com.zalrizo.eltrader.oms.export.corba.idl.IORBOMSReportExportOperations#getReportData2(com.zalrizo.corba.idl.OrbUserTicket,
     *      java.lang.String, java.lang.String, boolean)
     */
    public String getReportData2(OrbUserTicket orbUserTicket,
            String resourceName, String treeName, boolean compress)
            throws OrbException {
        String reportData = "";
        try {
            reportData = reportExport_.getReportData(OrbUtilityFunctions
                    .convertUserTicketToJava(orbUserTicket), resourceName,
                    treeName, compress);
        } catch (Exception ex) {
            throw new OrbException(OrbSeverity.SERIOUS, -1, ex.getMessage(),
                    "OMSOrbReportExportServer.getReportData2()");
        }
        return reportData;
    }

    /**
     * Fetches the report and returns it zipped.
     */
    public byte[] getCompressedReportData(OrbUserTicket orbUserTicket, String resourceName,
            String treeName, boolean cacheReport) throws OrbException {
        String reportData = "";
        try {
            // Passes compress as false so the delegate returns plain text, which is zipped below
            // instead.
            reportData = reportExport_.getReportData(OrbUtilityFunctions
                    .convertUserTicketToJava(orbUserTicket), resourceName,
                    treeName, false, cacheReport);
        } catch (Exception ex) {
            throw new OrbException(OrbSeverity.SERIOUS, -1, ex.getMessage(),
                    "OMSOrbReportExportServer.getReportData()");
        }
        // The client side reverses this with unZipObj and casts the result to String, so both ends
        // must use the same zip helpers.
        return UtilityFunctions.zipObj(reportData);
    }
}
