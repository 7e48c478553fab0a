/*
 * Client stub for the report export interface, built by the helper's narrow. Each method starts a
 * request with _request, writes the arguments in the order the skeleton reads them, sends it with
 * _invoke and reads the reply. A user exception whose id matches OrbException is rebuilt and
 * thrown as OrbException; any other user exception id becomes MARSHAL.
 */
package com.zalrizo.eltrader.oms.export.corba.idl;

import com.zalrizo.corba.idl.OrbBinaryDataHelper;
import com.zalrizo.corba.idl.OrbException;
import com.zalrizo.corba.idl.OrbExceptionHelper;
import com.zalrizo.corba.idl.OrbUserTicket;
import com.zalrizo.corba.idl.OrbUserTicketHelper;
import com.inprise.vbroker.CORBA.portable.ObjectImpl;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.TRANSIENT;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Client stub; each call is retried while the ORB reports TRANSIENT.
 */
public class _st_IORBOMSReportExport
	extends ObjectImpl
	implements IORBOMSReportExport {

    protected IORBOMSReportExport _wrapper = null;
    
	/**
	 * Returns this, so the helper's second _set_delegate call lands on this same stub.
	 */
	public IORBOMSReportExport _this() {
		return this;
	}

	public String[] _ids() {
		return ids;
	}

	private static String ids[] =
		new String[] { "IDL:orboms/IORBOMSReportExport:1.0" };

	public String getReportData(
		OrbUserTicket userTicket,
		String reportResource,
		String subtreeToExport,
		boolean compressResult,
		boolean cacheReport)
		throws OrbException {

		// The loop has no bound; only a return or a non-TRANSIENT exception leaves it.
		do {
			// The true flag asks for a reply.
			OutputStream outputstream =
				_request("getReportData", true);
			OrbUserTicketHelper.write(outputstream, userTicket);
			outputstream.write_string(reportResource);
			outputstream.write_string(subtreeToExport);
			outputstream.write_boolean(compressResult);
			outputstream.write_boolean(cacheReport);
			// _invoke fills this with a user exception's repository id and leaves it null on a
			// normal reply.
			StringHolder _userExceptionID = new StringHolder();
			try {
				InputStream inputstream = _invoke(outputstream, _userExceptionID);
				if (_userExceptionID.value != null){
					if (_userExceptionID.value.equals(OrbExceptionHelper.id()))
						throw OrbExceptionHelper.read(inputstream);
					else
						throw new MARSHAL("Unexpected User Exception: "
							+ _userExceptionID.value);
				}
				// The reply body holds only the result string.
				return inputstream.read_string();
			} catch (TRANSIENT _exception) {
			}
		} while (true);
	}
    
    public String getReportData2(
            OrbUserTicket userTicket,
            String reportResource,
            String subtreeToExport,
            boolean compressResult)
            throws OrbException {

            // Same request, send and retry pattern as getReportData, without the cache flag.
            do {
                OutputStream outputstream =
                    _request("getReportData2", true);
                OrbUserTicketHelper.write(outputstream, userTicket);
                outputstream.write_string(reportResource);
                outputstream.write_string(subtreeToExport);
                outputstream.write_boolean(compressResult);
                StringHolder _userExceptionID = new StringHolder();
                try {
                    InputStream inputstream = _invoke(outputstream, _userExceptionID);
                    // Non-null means the reply carries a user exception instead of a result.
                    if (_userExceptionID.value != null){
                        if (_userExceptionID.value.equals(OrbExceptionHelper.id()))
                            throw OrbExceptionHelper.read(inputstream);
                        else
                            throw new MARSHAL("Unexpected User Exception: "
                                + _userExceptionID.value);
                    }
                    return inputstream.read_string();
                } catch (TRANSIENT _exception) {
                }
            } while (true);
        }
    
    /**
     * Writes no compress flag and reads the reply as binary data.
     */
    public byte[] getCompressedReportData(OrbUserTicket userTicket, String reportResource, String subtreeToExport, boolean cacheReport) throws OrbException {
        do {
            OutputStream outputstream =
                _request("getCompressedReportData", true);
            OrbUserTicketHelper.write(outputstream, userTicket);
            outputstream.write_string(reportResource);
            outputstream.write_string(subtreeToExport);
            outputstream.write_boolean(cacheReport);            
            StringHolder _userExceptionID = new StringHolder();
            try {
                InputStream inputstream = _invoke(outputstream, _userExceptionID);
                if (_userExceptionID.value != null){
                    if (_userExceptionID.value.equals(OrbExceptionHelper.id()))
                        throw OrbExceptionHelper.read(inputstream);
                    else
                        throw new MARSHAL("Unexpected User Exception: "
                            + _userExceptionID.value);
                }
                // Read with OrbBinaryDataHelper to match how skeleton case 2 writes the result.
                byte result[] = OrbBinaryDataHelper.read(inputstream);
                return result;
            } catch (TRANSIENT _exception) {
            }
        } while (true);
    }
}
