/*
 * Remote report export interface as seen by CORBA clients, built on the VisiBroker object type.
 * The skeleton base on the server and the client stub both implement it with the same three
 * operations.
 */
package com.zalrizo.eltrader.oms.export.corba.idl;

import com.zalrizo.corba.idl.OrbException;
import com.zalrizo.corba.idl.OrbUserTicket;

public interface IORBOMSReportExport extends com.inprise.vbroker.CORBA.Object {
	public String getReportData(OrbUserTicket orbUserTicket, String resourceName, String treeName, boolean compress, boolean cacheReport)
		throws OrbException;

	public String getReportData2(OrbUserTicket orbUserTicket, String resourceName, String treeName, boolean compress)
		throws OrbException;

	public byte[] getCompressedReportData(OrbUserTicket orbUserTicket, String resourceName, String treeName, boolean cacheReport)
		throws OrbException;
}
