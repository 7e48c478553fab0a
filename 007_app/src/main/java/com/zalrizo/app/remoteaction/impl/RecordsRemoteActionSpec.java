/*
 * Carries a remote action request made of the selected view name, level name, action parameters
 * and the selected records, and controls how they are serialized. The names and parameters go
 * through default serialization. The records field is transient and goes through a custom stream
 * format: a count, one shared record context, then each record written externally. On reading,
 * every record gets that single context back. The getters only hand back what the constructor
 * stored.
 */
package com.zalrizo.app.remoteaction.impl;

import com.zalrizo.app.remoteaction.IRecordsRemoteActionSpec;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.IRecord;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;
import java.util.Set;

public class RecordsRemoteActionSpec implements IRecordsRemoteActionSpec {

    private static final long serialVersionUID = -3649265894406954733L;

    private final String viewName;
    
    private final String levelName;
    
    /**
     * Transient because writeObject/readObject stream the records by hand. After deserialization
     * this is null when zero records were written.
     */
    private transient IRecord[] records;
    
    private final Configurator parameters;

    public RecordsRemoteActionSpec(final String viewName, final String levelName, final IRecord[] records, final Configurator parameters) {
        this.viewName = viewName;
        this.levelName = levelName;
        this.records = records;
        this.parameters = parameters;
    }
    
    /* (non-Javadoc)
     * @see com.zalrizo.app.remoteaction.IRecordsRemoteActionSpec#getSelectedRecords()
     */
    public IRecord[] getSelectedRecords() {
        return records;
    }
    
    /* (non-Javadoc)
     * @see com.zalrizo.app.remoteaction.IRecordsRemoteActionSpec#getSelectedViewName()
     */
    public String getSelectedViewName() {
        return viewName;
    }
    
    /* (non-Javadoc)
     * @see com.zalrizo.app.remoteaction.IRecordsRemoteActionSpec#getParameters()
     */
    public Configurator getParameters() {
        return parameters;
    }
    
    /* (non-Javadoc)
     * @see com.zalrizo.app.remoteaction.IRecordsRemoteActionSpec#getSelectedLevelName()
     */
    public String getSelectedLevelName() {
        return levelName;
    }

    /**
     * Writes the default fields first and the record block second. readObject must read them in
     * the same order. Every element must be an IRPTRecord, and the context is taken from the first
     * record only, so every record is expected to share it.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.defaultWriteObject();
        if (records != null && records.length > 0) {
            stream.writeInt(records.length);
            stream.writeObject(((IRPTRecord)records[0]).getRecordContext());
            RPTDefaultRecord ir;
            for (IRecord r : records) {
                // RPTDefaultRecord instances are written as they are. Any other record is first
                // copied into an RPTDefaultRecord, so the reader can always rebuild the records
                // with the no-arg RPTDefaultRecord constructor.
                ir = (r instanceof RPTDefaultRecord ? (RPTDefaultRecord)r : new RPTDefaultRecord((IRPTRecord)r));
                ir.writeExternal(stream);
            }
        } else {
            // Null and empty arrays both write a count of 0. Example: an empty array is sent, len
            // reads as 0, and the receiver sees records as null, not as an empty array.
            stream.writeInt(0);
        }
    }
    
    /**
     * Mirrors writeObject: default fields, then the count, then (only when the count is positive)
     * the context and that many externalized records.
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
        int len = stream.readInt();
        if (len > 0) {
            IRPTRecordContext context = (IRPTRecordContext)stream.readObject();
            records = new IRecord[len];
            RPTDefaultRecord ir;
            for (int i = 0; i < len; i++) {
                ir = new RPTDefaultRecord();
                ir.readExternal(stream);
                // The one context read above is attached to every rebuilt record, because it was
                // written only once.
                ir.setRecordContext(context);
                records[i] = ir;
            }
        }
    }
    
    @Override
    public String toString() {
        // Produces "RecordsRemoteActionSpec[selectedViewName = 'v', selectedLevelName = 'l',
        // configurator = ['k'->'x'], records = [r1, r2]]". Null fields are printed as a bare null,
        // without quotes.
        StringBuilder result = new StringBuilder(this.getClass().getSimpleName());
        result.append("[");
        result.append("selectedViewName = ");
        if (viewName == null) {
            result.append(viewName);
        } else {
            result.append("'").append(viewName).append("'");
        }
        result.append(", ");
        
        result.append("selectedLevelName = ");
        if (levelName == null) {
            result.append(levelName);
        } else {
            result.append("'").append(levelName).append("'");
        }
        result.append(", ");
        
        result.append("configurator = ");
        if (parameters == null) {
            result.append(parameters);
        } else {
            result.append("[");
            boolean first = true;
            // Raw-typed cast, because the Configurator's entrySet is iterated without generic
            // types.
            for (Map.Entry entry : (Set<Map.Entry>) parameters.entrySet()) {
                if (!first) {
                    result.append(", ");
                }
                first = false;
                result.append("'");
                result.append(entry.getKey());
                result.append("'");
                result.append("->");
                result.append("'");
                result.append(entry.getValue());
                result.append("'");
            }
            result.append("]");
        }
        result.append(", ");
        
        result.append("records = ");
        if (records == null) {
            result.append(records);
        } else {
            result.append("[");
            boolean first = true;
            for (IRecord record : records) {
                if (!first) {
                    result.append(", ");
                }
                first = false;
                result.append(record);
            }
            result.append("]");
        }
        result.append("]");
        
        return result.toString();
    }
    
}
