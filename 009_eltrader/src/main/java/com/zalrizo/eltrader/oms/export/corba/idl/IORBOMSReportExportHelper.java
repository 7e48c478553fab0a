/*
 * Static support for the report export interface: turning generic CORBA references into typed
 * stubs, binding through a VisiBroker ORB, marshalling references on streams and Anys, and
 * supplying the TypeCode and repository id. narrow, bind and read all end in the private narrow,
 * which returns the object itself if it already has the interface, otherwise a new stub sharing
 * the object's delegate.
 */
package com.zalrizo.eltrader.oms.export.corba.idl;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.BAD_TYPECODE;
import org.omg.CORBA.BindOptions;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

abstract public class IORBOMSReportExportHelper {

	/**
	 * Checks the repository id with _is_a and returns null, rather than throwing, when the object
	 * is of another type.
	 */
	public static IORBOMSReportExport narrow(org.omg.CORBA.Object object) {
		return narrow(object, false);
	}

	/**
	 * Narrows the object to the report export interface; when isA is set
	 * the repository id check is skipped.
	 */
	private static IORBOMSReportExport narrow(
		org.omg.CORBA.Object object,
		boolean isA) {
		if (object == null)
			return null;
		if (object instanceof IORBOMSReportExport)
			return (IORBOMSReportExport) object;
		if (!isA && !object._is_a(id()))
			return null;
		// Giving the stub the object's delegate sends its calls to the same remote target; _this()
		// returns the stub itself, so both calls set the same delegate.
		_st_IORBOMSReportExport stub =
			new _st_IORBOMSReportExport();
		((ObjectImpl) stub)._set_delegate(
			((ObjectImpl) object)._get_delegate());
		((ObjectImpl) stub._this())._set_delegate(
			((ObjectImpl) object)._get_delegate());
		return stub._this();
	}

	public static IORBOMSReportExport bind(org.omg.CORBA.ORB orb) {
		return bind(orb, (String) null, (String) null, (BindOptions) null);
	}

	public static IORBOMSReportExport bind(org.omg.CORBA.ORB orb, String name) {
		return bind(orb, name, (String) null, (BindOptions) null);
	}

	public static IORBOMSReportExport bind(
		org.omg.CORBA.ORB orb,
		String name,
		String host,
		BindOptions options) {
		// Only the VisiBroker ORB offers bind; any other ORB gets BAD_PARAM. The id check is
		// skipped because the bind was made by this id.
		if (orb instanceof com.visigenic.vbroker.orb.ORB)
			return narrow(
				((com.visigenic.vbroker.orb.ORB) orb).bind(
					id(),
					name,
					host,
					options),
				true);
		else
			throw new BAD_PARAM();
	}

	private static org.omg.CORBA.ORB orbInstance() {
		return org.omg.CORBA.ORB.init();
	}

	public static IORBOMSReportExport read(InputStream inputstream) {
		// The reference on the stream is taken as this type without an _is_a check.
		return narrow(inputstream.read_Object(), true);
	}

	public static void write(
		OutputStream outputstream,
		IORBOMSReportExport value) {
		outputstream.write_Object(value);
	}

	public static void insert(
		Any any,
		IORBOMSReportExport value) {
		OutputStream outputstream = any.create_output_stream();
		write(outputstream, value);
		// The write and read round trip loads the value and this interface's TypeCode into the
		// Any.
		any.read_value(outputstream.create_input_stream(), type());
	}

	public static IORBOMSReportExport extract(Any any) {
		// An Any holding any other type is refused with BAD_TYPECODE.
		if (!any.type().equal(type()))
			throw new BAD_TYPECODE();
		else
			return read(any.create_input_stream());
	}

	private static TypeCode typeCode;

	/**
	 * Created once from the singleton ORB.init() and cached in the static field.
	 */
	public static TypeCode type() {
		if (typeCode == null)
			typeCode =
				orbInstance().create_interface_tc(
					id(),
					"IORBOMSReportExport");
		return typeCode;
	}

	/**
	 * Must match the ids declared in the skeleton and the stub.
	 */
	public static String id() {
		return "IDL:orboms/IORBOMSReportExport:1.0";
	}
}
