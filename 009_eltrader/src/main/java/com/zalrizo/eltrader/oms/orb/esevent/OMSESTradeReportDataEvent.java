/*
 * Carries a report name and an array of node data records, each an int id with a list of strings,
 * as an externalizable event whose id is 4. Writing and reading follow the same order: the base
 * class's name first, then a record count, then for each record its id, its value count and the
 * values as UTF strings. A null array is written as the count -1, and the reader responds by
 * leaving the field untouched.
 */
package com.zalrizo.eltrader.oms.orb.esevent;

import com.zalrizo.eltrader.oms.orb.OMSDTradeReportNodeData;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

public class OMSESTradeReportDataEvent extends OMSESTradeReportEventBase {

    protected OMSDTradeReportNodeData[] reportData_;

    public OMSESTradeReportDataEvent() {
    }

    public OMSESTradeReportDataEvent(String reportName, OMSDTradeReportNodeData[] reportData) {
        super(reportName);
        
        reportData_ = reportData;        
    }

    public final int getEventId() {
        return 4;
    }

    /**
     * Returns the held array itself, so changes a caller makes to its elements are seen by this
     * event.
     */
    public final synchronized OMSDTradeReportNodeData[] getReportData() {
        return reportData_;
    }

    public void readExternal(ObjectInput inStream) throws IOException, ClassNotFoundException {
        super.readExternal(inStream);

        // read data
        int dataLength = inStream.readInt();
        // Any negative count, including the -1 written for a null array, skips the loop and leaves
        // reportData_ as it was, which is null for an instance made with the no-argument
        // constructor.
        if (-1 < dataLength) {
            ArrayList nodes = new ArrayList();
            for (int i = 0; i < dataLength; ++i) {
                int id = inStream.readInt();
                String[] values = readStrings(inStream);
                nodes.add(new OMSDTradeReportNodeData(id, values));
            }
            reportData_ = (OMSDTradeReportNodeData[]) nodes.toArray(new OMSDTradeReportNodeData[nodes.size()]);
        }
    }

    /**
     * Per-record value lists have no null marker, so a negative count here is rejected as a
     * corrupted stream instead of being read as empty.
     */
    private static String[] readStrings(ObjectInput inStream) throws IOException {
        int valuesLength = inStream.readInt();
        if (valuesLength < 0)
            throw new StreamCorruptedException("Invalid array length: " + valuesLength);
        ArrayList values = new ArrayList();
        for (int j = 0; j < valuesLength; ++j)
            values.add(inStream.readUTF());
        return (String[]) values.toArray(new String[values.size()]);
    }

    public void writeExternal(ObjectOutput objectOut) throws IOException {
        super.writeExternal(objectOut);

        // write data
        if(null != reportData_) {
            objectOut.writeInt(reportData_.length);
            for(int i = 0; i < reportData_.length; ++i) {
                objectOut.writeInt(reportData_[i].id);
                objectOut.writeInt(reportData_[i].values.length);
                for(int j = 0; j < reportData_[i].values.length; ++j)
                    objectOut.writeUTF(reportData_[i].values[j]);
            }
        }
        else 
            objectOut.writeInt(-1);
    }
}
