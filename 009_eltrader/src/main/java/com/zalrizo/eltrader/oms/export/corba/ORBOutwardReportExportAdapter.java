/*
 * Implements IOMSReportExport on the client side by forwarding to a remote server found by name
 * through OrbJndiNaming. The constructor reads the name and looks the server up at once, so a
 * failed lookup makes construction throw. Both getReportData overloads share one loop: a
 * COMM_FAILURE, NO_IMPLEMENT or OBJECT_NOT_EXIST drops the reference and triggers one reconnect,
 * while every other failure is logged and ends the call with an empty string. The compress flag
 * never reaches the server as true; compressed requests go through getCompressedReportData and are
 * unzipped locally.
 */
package com.zalrizo.eltrader.oms.export.corba;

import com.zalrizo.corba.OrbJndiNaming;
import com.zalrizo.corba.OrbUtilityFunctions;
import com.zalrizo.corba.idl.OrbException;
import com.zalrizo.eltrader.oms.export.IOMSReportExport;
import com.zalrizo.eltrader.oms.export.corba.idl.IORBOMSReportExport;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.OBJECT_NOT_EXIST;

/**
 * Forwards IOMSReportExport calls to a remote report export server over CORBA,
 * reconnecting once when the connection to the server has dropped.
 */
public class ORBOutwardReportExportAdapter implements IOMSReportExport {

	public static final String KIND = "CORBA";
	/**
	 * Null means disconnected; connect sets it and disconnect clears it.
	 */
	private IORBOMSReportExport reportExportServer_;
	private String name_ = null;

	public ORBOutwardReportExportAdapter(XMLData adapterConfigData)
		throws Exception {
		name_ = adapterConfigData.getAttributeStringValue("name");
		connect();
	}

	// IOMSReportExport implementation
	// *******************************
	final public String getReportData(
		UserTicket userTicket,
		String resourceName,
		String treeName,
		boolean compress,
		boolean cacheReport)
		throws SecurityException {
		// Counts both reconnects and failed calls. Starting connected: a call fails (1), reconnect
		// (2), a second call fails (3), then the loop ends. Starting disconnected: reconnect (1),
		// call fails (2), loop ends, so only one call is made.
		int attemptCnt = 0;
		String returnString = "";
		Exception exp = null;
		while (attemptCnt < 2) {
			if (!isConnected()) {
				try {
					connect();
					// A successful reconnect uses up one of the two attempts.
					attemptCnt++;
				} catch (CannotConnectException cce) {
					GlobalSystem
						.getLogFacility()
						.error()
						.write(0, new Object[] {"Cannot connect to ReportExportServer: ", cce.getMessage()});
				}
			}
			try {
				// The compressed path returns the same plain text the uncompressed path would,
				// since the bytes are unzipped here.
				if (compress) {
					Object obj =
						UtilityFunctions.unZipObj(
							getCompressedReportData(
								userTicket,
								resourceName,
								treeName,
								cacheReport));
					// The cast expects the server to have zipped a String.
					returnString = (String) obj;
				} else {
					returnString =
						reportExportServer_.getReportData(
							OrbUtilityFunctions.convertUserTicketToCORBA(userTicket),
							resourceName,
							treeName,
							compress,
							cacheReport);
				}
				return returnString;

			} catch (SecurityException securityException) {
				GlobalSystem.getLogFacility().warning().write(
					securityException.getMessage());
				return "";

			} catch (COMM_FAILURE cf) {
				exp = cf;

			} catch (NO_IMPLEMENT ni) {
				exp = ni;

			} catch (OBJECT_NOT_EXIST one) {
				exp = one;

			} catch (OrbException oe) {
				GlobalSystem.getLogFacility().error().write(
					oe
				);
				return "";

			} catch (Exception e) {
				GlobalSystem.getLogFacility().error().write(
					e
				);
				return "";
			}

			// got here, something was wrong with this ORB object
			disconnect();
			attemptCnt++;
			// A first failure logs a warning and loops to reconnect; the second logs an error and
			// leaves the loop.
			if (attemptCnt > 1) {
				GlobalSystem
					.getLogFacility()
					.error()
					.write(
						0,
						new Object[] {"getReportData() call to ReportExportServer has failed: ", exp.getMessage()});
			} else {
				GlobalSystem.getLogFacility().warning().write(
					2,
					new Object[] {"Connection to ReportExportServer has dropped, attempting to reconnect: ", exp.getMessage()});
			}
		}
		// Reached only after the second retryable failure.
		return "";
	}

	/**
	 * Same retry loop as the five-argument overload, but the uncompressed path calls
	 * getReportData2, which takes no cache flag.
	 */
	final public String getReportData(
		UserTicket userTicket,
		String resourceName,
		String treeName,
		boolean compress)
		throws SecurityException {
		int attemptCnt = 0;
		String returnString = "";
		Exception exp = null;
		while (attemptCnt < 2) {
			if (!isConnected()) {
				try {
					connect();
					attemptCnt++;
				} catch (CannotConnectException cce) {
					GlobalSystem
						.getLogFacility()
						.error()
						.write(0, new Object[] {"Cannot connect to ReportExportServer: ", cce.getMessage()});
				}
			}
			try {
				if (compress) {
					Object obj =
						UtilityFunctions.unZipObj(
							getCompressedReportData(
								userTicket,
								resourceName,
								treeName,
								true));
					returnString = (String) obj;
				} else {
					returnString =
						reportExportServer_.getReportData2(
							OrbUtilityFunctions.convertUserTicketToCORBA(userTicket),
							resourceName,
							treeName,
							compress);
				}
				return returnString;

			} catch (SecurityException securityException) {
				GlobalSystem.getLogFacility().warning().write(
					securityException.getMessage());
				return "";

			} catch (COMM_FAILURE cf) {
				exp = cf;

			} catch (NO_IMPLEMENT ni) {
				exp = ni;

			} catch (OBJECT_NOT_EXIST one) {
				exp = one;

			} catch (OrbException oe) {
				GlobalSystem.getLogFacility().error().write(
					oe
				);
				return "";

			} catch (Exception e) {
				GlobalSystem.getLogFacility().error().write(
					e
				);
				return "";
			}

			// got here, something was wrong with this ORB object
			disconnect();
			attemptCnt++;
			if (attemptCnt > 1) {
				GlobalSystem
					.getLogFacility()
					.error()
					.write(
						0,
						new Object[] {"getReportData() call to ReportExportServer has failed: ", exp.getMessage()});
			} else {
				GlobalSystem.getLogFacility().warning().write(
					2,
					new Object[] {"Connection to ReportExportServer has dropped, attempting to reconnect: ", exp.getMessage()});
			}
		}
		return "";
	}

	/**
	 * No catching or retry here: OrbException and CORBA system exceptions go straight to the
	 * caller, which in getReportData are the catch blocks of the loop.
	 */
	final public byte[] getCompressedReportData(
		UserTicket userTicket,
		String resourceName,
		String treeName,
		boolean cacheReport)
		throws OrbException, SecurityException {
		byte[] returnBytes = null;
		returnBytes =
			reportExportServer_.getCompressedReportData(
				OrbUtilityFunctions.convertUserTicketToCORBA(userTicket),
				resourceName,
				treeName,
				cacheReport);
		return returnBytes;
	}

	/**
	 * Looks up the remote report export server under the configured name.
	 * @throws CannotConnectException
	 */
	public void connect() throws CannotConnectException {
		try {
			// The helper class is loaded by name on the first connect and kept in the static field
			// for later lookups.
			reportExportServer_ =
				(IORBOMSReportExport)
					OrbJndiNaming.lookup(
						helperClass == null
							? (helperClass =
								classForName(
									"com.zalrizo.eltrader.oms.export.corba.idl.IORBOMSReportExportHelper"))
							: helperClass,
						name_);
		} catch (Exception e) {
			// Any lookup failure becomes CannotConnectException carrying only the original
			// message.
			throw new CannotConnectException(e.getMessage());
		}
	}

	/**
	 * Drops the reference to the remote report export server; the next
	 * call looks it up again.
	 */
	public void disconnect() {
		reportExportServer_ = null;
	}

	/**
	 * Checks only that a reference is held; it does not contact the server.
	 */
	private boolean isConnected() {
		return reportExportServer_ != null;
	}

	static Class classForName(String s) {
		try {
			// A missing class is rethrown as NoClassDefFoundError, an Error, so the catch of
			// Exception in connect does not catch it.
			return Class.forName(s);
		} catch (ClassNotFoundException classNotFoundException) {
			throw new NoClassDefFoundError(classNotFoundException.getMessage());
		}
	}

	/**
	 * Shared by all instances; null until the first connect.
	 */
	static Class helperClass;
}
