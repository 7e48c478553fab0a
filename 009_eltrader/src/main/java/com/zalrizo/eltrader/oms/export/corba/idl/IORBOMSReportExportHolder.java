/*
 * Holds a report export reference for passing as an out or inout argument; reading, writing and
 * the type all go through IORBOMSReportExportHelper.
 */
package com.zalrizo.eltrader.oms.export.corba.idl;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class IORBOMSReportExportHolder implements Streamable {
    /**
     * Null until set by the constructor or by _read; _write sends whatever is stored.
     */
    public IORBOMSReportExport value;

    public IORBOMSReportExportHolder()
    {
    }

    public IORBOMSReportExportHolder(IORBOMSReportExport reportExport)
    {
        value = reportExport;
    }

    public void _read(InputStream inputstream)
    {
        value = IORBOMSReportExportHelper.read(inputstream);
    }

    public void _write(OutputStream outputstream)
    {
        IORBOMSReportExportHelper.write(outputstream, value);
    }

    public TypeCode _type()
    {
        return IORBOMSReportExportHelper.type();
    }

}
