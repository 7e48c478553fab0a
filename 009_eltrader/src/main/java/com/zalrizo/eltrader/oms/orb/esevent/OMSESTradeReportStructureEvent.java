/*
 * Carries a report name, an event id chosen by the caller, the report's tree structure and its
 * node data, held together in one inner object so that the getters read a consistent set. After
 * the base class's name, the stream holds the event id, then the node count and each node, then
 * the data count and each data record. The structure array may be null and is then written as -1,
 * while the data array has no null marker. readExternal builds a fresh holder only after every
 * value has been read.
 */
package com.zalrizo.eltrader.oms.orb.esevent;

import com.zalrizo.eltrader.oms.orb.OMSDTradeReportNode;
import com.zalrizo.eltrader.oms.orb.OMSDTradeReportNodeData;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

public class OMSESTradeReportStructureEvent extends OMSESTradeReportEventBase {

    /**
     * Set only by the constructor that takes arguments or by readExternal, so it is null on an
     * instance made with the no-argument constructor until it is read.
     */
    protected ReportStructureAndData reportStructureAndData_;

    public OMSESTradeReportStructureEvent() {
    }

    public OMSESTradeReportStructureEvent(String reportName, int eventId, OMSDTradeReportNode[] reportStructure, OMSDTradeReportNodeData[] reportData){
        super(reportName);
        
        reportStructureAndData_ = new ReportStructureAndData(eventId, reportStructure, reportData);
    }

    /**
     * Unlike the other report events, the id is not fixed: it comes from the holder, so it is
     * whatever value the sender passed in.
     */
    public final synchronized int getEventId(){
        return reportStructureAndData_.eventId;
    }
    
    public final synchronized OMSDTradeReportNode[] getReportStructure() {
        return reportStructureAndData_.structure;
    }

    public final synchronized OMSDTradeReportNodeData[] getReportData() {
        return reportStructureAndData_.data;
    }

    public void readExternal(ObjectInput inStream) throws IOException, ClassNotFoundException {
        super.readExternal(inStream);

        final int eventId = inStream.readInt();

        // read structure
        OMSDTradeReportNode[] reportStructure = null;
        int structureLength = inStream.readInt();
        // -1 marks a null structure and leaves reportStructure null; any other negative count is
        // rejected as a corrupted stream.
        if(structureLength != -1) {            
            if(structureLength < 0)
                throw new StreamCorruptedException("Invalid array length: " + structureLength);
            ArrayList nodes = new ArrayList();
            for(int i = 0; i < structureLength; ++i) {
                int id = inStream.readInt();
                String name = inStream.readUTF();
                int levelId = inStream.readInt();
                // A node is read as id, name, level id, child count, the child ids and finally the
                // parent id. For example, a node 7 named A at level 2 with children 8 and 9 under
                // parent 3 arrives as 7, A, 2, 2, 8, 9, 3.
                int childrenLength = readLength(inStream);
                ArrayList childList = new ArrayList();
                for(int j = 0; j < childrenLength; ++j)
                    childList.add(new Integer(inStream.readInt()));
                int[] children = new int[childList.size()];
                for(int j = 0; j < children.length; ++j)
                    children[j] = ((Integer) childList.get(j)).intValue();
                int parentId = inStream.readInt();

                nodes.add(new OMSDTradeReportNode(id, name, levelId, children, parentId));
            }            
            reportStructure = (OMSDTradeReportNode[]) nodes.toArray(new OMSDTradeReportNode[nodes.size()]);
        }

        // read data
        int dataLength = readLength(inStream);
        ArrayList dataList = new ArrayList();
        for(int i = 0; i < dataLength; ++i) {
            final int id = inStream.readInt();
            final int valuesLength = readLength(inStream);
            final ArrayList valueList = new ArrayList();
            for (int j = 0; j < valuesLength; ++j)
                valueList.add(inStream.readUTF());
            final String[] values = (String[]) valueList.toArray(new String[valueList.size()]);
            dataList.add(new OMSDTradeReportNodeData(id, values));
        }
        OMSDTradeReportNodeData reportData[] = (OMSDTradeReportNodeData[]) dataList.toArray(new OMSDTradeReportNodeData[dataList.size()]);

        // The holder is replaced only once both arrays are complete, so a read that fails part-way
        // keeps the previous holder.
        reportStructureAndData_ = new ReportStructureAndData(eventId, reportStructure, reportData);
    }

    /**
     * Returns a count read from the stream, rejecting any negative value as a corrupted stream.
     */
    private static int readLength(ObjectInput inStream) throws IOException {
        int length = inStream.readInt();
        if (length < 0)
            throw new StreamCorruptedException("Invalid array length: " + length);
        return length;
    }

    public void writeExternal(ObjectOutput objectOut) throws IOException {
        super.writeExternal(objectOut);

        // write structure        
        if (null != reportStructureAndData_) {
            objectOut.writeInt(reportStructureAndData_.eventId);

            if (reportStructureAndData_.structure != null) {
                objectOut.writeInt(reportStructureAndData_.structure.length);
                for (int i = 0; i < reportStructureAndData_.structure.length; ++i) {
                    objectOut.writeInt(reportStructureAndData_.structure[i].id);
                    objectOut.writeUTF(reportStructureAndData_.structure[i].name);
                    objectOut.writeInt(reportStructureAndData_.structure[i].levelId);
                    objectOut.writeInt(reportStructureAndData_.structure[i].children.length);
                    for (int j = 0; j < reportStructureAndData_.structure[i].children.length; ++j)
                        objectOut.writeInt(reportStructureAndData_.structure[i].children[j]);
                    objectOut.writeInt(reportStructureAndData_.structure[i].parentId);
                }
            }
            else
                objectOut.writeInt(-1);

            // write data
            objectOut.writeInt(reportStructureAndData_.data.length);
            for (int i = 0; i < reportStructureAndData_.data.length; ++i) {
                objectOut.writeInt(reportStructureAndData_.data[i].id);
                objectOut.writeInt(reportStructureAndData_.data[i].values.length);
                for (int j = 0; j < reportStructureAndData_.data[i].values.length; ++j)
                    objectOut.writeUTF(reportStructureAndData_.data[i].values[j]);
            }
        }
    }
    
    /**
     * Groups the event id, structure and data, so the synchronized getters and readExternal
     * exchange them as one object.
     */
    protected class ReportStructureAndData implements Serializable{
        int eventId;
        OMSDTradeReportNode[] structure;
        OMSDTradeReportNodeData[] data;
        
        ReportStructureAndData(int id, OMSDTradeReportNode[] reportStructure, OMSDTradeReportNodeData[] reportData) {
            eventId = id;
            structure = reportStructure;
            data = reportData;
        }
    }
}
