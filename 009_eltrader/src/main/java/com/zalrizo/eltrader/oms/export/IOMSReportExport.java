package com.zalrizo.eltrader.oms.export;

import com.zalrizo.util.UserTicket;

/**
 * Contract for exporting a report as an XML string. A caller without permission gets
 * SecurityException. The four-argument form behaves like the five-argument form with cacheReport
 * set to true.
 */
public interface IOMSReportExport {

	/**
	 * Returns string data in XML format if user allowed to report.
	 * @param userTicket
	 * @param reportResourceURL
	 * @param subtreeToRetrieve
	 * @param compressResult
	 * @param cacheReport
	 * @return String 
	 * @throws com.zalrizo.security.SecurityException
	 */
	public abstract String getReportData(
		UserTicket userTicket,
		String reportResourceURL,
		String subtreeToRetrieve,
		boolean compressResult,
		boolean cacheReport)
		throws com.zalrizo.security.SecurityException;

	/**
	 * Returns string data in XML format if user allowed to report.
	 * Assumes cacheReport = true.
	 * @param userTicket
	 * @param reportResourceURL
	 * @param subtreeToRetrieve
	 * @param compressResult
	 * @return String 
	 * @throws com.zalrizo.security.SecurityException
	 */
	public abstract String getReportData(
		UserTicket userTicket,
		String reportResourceURL,
		String subtreeToRetrieve,
		boolean compressResult)
		throws com.zalrizo.security.SecurityException;
}
