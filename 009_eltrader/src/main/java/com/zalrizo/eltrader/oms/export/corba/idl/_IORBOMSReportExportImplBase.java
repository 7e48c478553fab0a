/*
 * Server-side skeleton for the report export interface. The ORB takes the operation table from
 * _methods and calls _execute with the matching entry, which unmarshals the arguments, calls the
 * concrete servant such as ORBInwardReportExportAdapter, and marshals either the result or an
 * OrbException. The read order of arguments here must match the write order in the client stub,
 * and _ids supplies the repository id used in type checks.
 */
package com.zalrizo.eltrader.oms.export.corba.idl;

import com.zalrizo.corba.idl.OrbBinaryDataHelper;
import com.zalrizo.corba.idl.OrbException;
import com.zalrizo.corba.idl.OrbExceptionHelper;
import com.zalrizo.corba.idl.OrbUserTicket;
import com.zalrizo.corba.idl.OrbUserTicketHelper;
import com.inprise.vbroker.CORBA.portable.Skeleton;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.MethodPointer;
import org.omg.CORBA.portable.OutputStream;

public abstract class _IORBOMSReportExportImplBase
	extends Skeleton
	implements IORBOMSReportExport {
	
    protected IORBOMSReportExport _wrapper = null;
    
	public IORBOMSReportExport _this() {
		return this;
	}

	protected _IORBOMSReportExportImplBase(String name) {
		super(name);
	}

	public _IORBOMSReportExportImplBase() {
	}


	/**
	 * When the inherited toString fails with a SystemException, a fixed text is returned instead.
	 */
	public String toString() {
		try {
			return super.toString();
		} catch (SystemException systemexception) {
			return "Unbound instance of com.zalrizo.eltrader.oms.export.corba.idl.IORBOMSReportExport";
		}
	}

	public String[] _ids() {
		return ids;
	}

	/**
	 * Same repository id as IORBOMSReportExportHelper.id() and the stub.
	 */
	private static String ids[] =
		new String[] { "IDL:orboms/IORBOMSReportExport:1.0" };

	/**
	 * Each entry pairs an operation name with interface id 0 and a method id that selects the case
	 * in the static _execute; for example getCompressedReportData maps to 0 and 2, so case 2 runs.
	 * Order and case numbers must agree.
	 */
	public MethodPointer[] _methods() {
		MethodPointer methods[] = {
			new MethodPointer("getReportData", 0, 0),
            new MethodPointer("getReportData2", 0, 1),
            new MethodPointer("getCompressedReportData", 0, 2)};
		return methods;
	}

	public boolean _execute(
		MethodPointer methodpointer,
		InputStream inputstream,
		OutputStream outputstream) {
		// Only interface id 0 exists; any other id fails with MARSHAL.
		switch (methodpointer.interface_id) {
			default :
				throw new MARSHAL();

			case 0 :
				return _execute(
					_this(),
					methodpointer.method_id,
					inputstream,
					outputstream);
		}
	}

	/**
	 * Unmarshals the arguments of the given method, invokes it on the
	 * servant and marshals the result; returns true if a user exception
	 * was written instead.
	 */
	public static boolean _execute(
		IORBOMSReportExport self,
		int methodId,
		InputStream inputstream,
		OutputStream outputstream) {
		switch (methodId) {

			// Reads ticket, resource, tree, compress and cache flag in the order the stub writes
			// them.
			case 0 :
				try {
					OrbUserTicket userTicket =
						OrbUserTicketHelper.read(inputstream);
					String reportResource = inputstream.read_string();
					String subtreeToExport = inputstream.read_string();
					boolean compressResult = inputstream.read_boolean();
					boolean cacheReport = inputstream.read_boolean();					
					String result =
						self.getReportData(
							userTicket,
							reportResource,
							subtreeToExport,
							compressResult,
							cacheReport);
					// The result is written only on a normal return; the false return tells the
					// caller no user exception was sent.
					outputstream.write_string(result);
					return false;
				} catch (OrbException orbexception) {
					OrbExceptionHelper.write(outputstream, orbexception);
					// True tells the caller that the reply holds a marshalled OrbException instead
					// of a result.
					return true;
				}
                
                // Like case 0 but without the cache flag.
                case 1 :
                try {
                    OrbUserTicket userTicket =
                        OrbUserTicketHelper.read(inputstream);
                    String reportResource = inputstream.read_string();
                    String subtreeToExport = inputstream.read_string();
                    boolean compressResult = inputstream.read_boolean();                  
                    String result =
                        self.getReportData2(
                            userTicket,
                            reportResource,
                            subtreeToExport,
                            compressResult);
                    outputstream.write_string(result);
                    return false;
                } catch (OrbException orbexception) {
                    OrbExceptionHelper.write(outputstream, orbexception);
                    return true;
                }	
                
                // Reads no compress flag, and the result is written as binary data, which the stub
                // reads back with OrbBinaryDataHelper.
                case 2 :
                try {
                    OrbUserTicket userTicket =
                        OrbUserTicketHelper.read(inputstream);
                    String reportResource = inputstream.read_string();
                    String subtreeToExport = inputstream.read_string();
                    boolean cacheReport = inputstream.read_boolean();                 
                    byte result[] =
                        self.getCompressedReportData(
                            userTicket,
                            reportResource,
                            subtreeToExport,
                            cacheReport);
                    OrbBinaryDataHelper.write(outputstream, result);
                    return false;
                } catch (OrbException orbexception) {
                    OrbExceptionHelper.write(outputstream, orbexception);
                    return true;
                }                       
		}
		// Reached only for a method id outside 0 to 2.
		throw new MARSHAL();
	}

}
