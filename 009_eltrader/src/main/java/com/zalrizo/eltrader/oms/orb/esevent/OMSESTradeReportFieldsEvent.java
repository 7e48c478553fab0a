/*
 * Carries a report name and an array of field sets, each a level id with a list of int field tags,
 * as an externalizable event whose id is 5. The stream holds the name, then a set count, then for
 * each set its level id, its tag count and the tags. A null array is written as -1. The layout
 * mirrors the data event, with ints in place of strings.
 */
package com.zalrizo.eltrader.oms.orb.esevent;

import com.zalrizo.eltrader.oms.orb.OMSDFieldSet;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

public class OMSESTradeReportFieldsEvent extends OMSESTradeReportEventBase {

    protected OMSDFieldSet[] reportFields_;

    public OMSESTradeReportFieldsEvent() {
    }

    public OMSESTradeReportFieldsEvent(String reportName, OMSDFieldSet[] reportFields) {
        super(reportName);
        
        reportFields_ = reportFields;        
    }

    public final int getEventId() {
        return 5;
    }

    public final synchronized OMSDFieldSet[] getReportFields() {
        return reportFields_;
    }

    public void readExternal(ObjectInput inStream) throws IOException, ClassNotFoundException {
        super.readExternal(inStream);

        // read data
        int dataLength = inStream.readInt();
        // Any negative count, including the -1 for a null array, leaves reportFields_ unchanged,
        // which is null on a freshly constructed instance.
        if (-1 < dataLength) {
            ArrayList fieldSets = new ArrayList();
            for (int i = 0; i < dataLength; ++i) {
                int levelId = inStream.readInt();
                int[] fields = readInts(inStream);
                fieldSets.add(new OMSDFieldSet(levelId, fields));
            }
            reportFields_ = (OMSDFieldSet[]) fieldSets.toArray(new OMSDFieldSet[fieldSets.size()]);
        }
    }

    /**
     * Reads a count and then that many ints, rejecting a negative count as corrupted. For a count
     * of 3 followed by 10, 20, 30 the result is {10, 20, 30}, and a count of 0 gives an empty
     * array.
     */
    private static int[] readInts(ObjectInput inStream) throws IOException {
        int length = inStream.readInt();
        if (length < 0)
            throw new StreamCorruptedException("Invalid array length: " + length);
        ArrayList list = new ArrayList();
        for (int j = 0; j < length; ++j)
            list.add(new Integer(inStream.readInt()));
        int[] result = new int[list.size()];
        for (int j = 0; j < result.length; ++j)
            result[j] = ((Integer) list.get(j)).intValue();
        return result;
    }

    public void writeExternal(ObjectOutput objectOut) throws IOException {
        super.writeExternal(objectOut);

        // write data
        if(null != reportFields_) {
            objectOut.writeInt(reportFields_.length);
            for(int i = 0; i < reportFields_.length; ++i) {
                objectOut.writeInt(reportFields_[i].levelId);
                objectOut.writeInt(reportFields_[i].fields.length);
                for(int j = 0; j < reportFields_[i].fields.length; ++j)
                    objectOut.writeInt(reportFields_[i].fields[j]);
            }
        }
        else 
            objectOut.writeInt(-1);
    }
}
