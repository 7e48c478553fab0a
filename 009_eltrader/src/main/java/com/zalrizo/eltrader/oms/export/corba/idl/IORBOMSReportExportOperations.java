/*
 * Lists the three report export operations without the CORBA object base; the inward adapter's
 * @see tags point here. Both string methods return report text, getCompressedReportData returns
 * bytes, and each may fail with OrbException.
 */
package com.zalrizo.eltrader.oms.export.corba.idl;

import com.zalrizo.corba.idl.OrbException;
import com.zalrizo.corba.idl.OrbUserTicket;

public interface IORBOMSReportExportOperations {
	public String getReportData(OrbUserTicket orbUserTicket, String resourceName, String treeName, boolean compress, boolean cacheReport) throws OrbException;

	public String getReportData2(OrbUserTicket orbUserTicket, String resourceName, String treeName, boolean compress) throws OrbException;

        public byte[] getCompressedReportData(OrbUserTicket orbUserTicket, String resourceName, String treeName, boolean cacheReport) throws OrbException;
}
