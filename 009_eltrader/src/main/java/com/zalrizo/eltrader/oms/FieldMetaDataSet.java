package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTFieldMetaData;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.ArrayMap;
import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.data.IRecordDataSet;
import com.zalrizo.util.data.SQLTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Holds field metadata keyed by ELT.getFieldTagKey(tag). A repeated tag replaces the earlier
 * entry.
 */
public class FieldMetaDataSet implements IRecordDataSet {

    public void addElement(Object data) {
        ELTFieldMetaData fmd = (ELTFieldMetaData) data;
        ht_.put(ELT.getFieldTagKey(((AbstractFieldMetaData) fmd).getTag()), fmd);
    }

    public String name() {
        return "FieldMetaDataSet";
    }

    public int size() {
        return ht_.size();
    }

    public Enumeration elements() {
        // create a vector out of the iterator
        Vector v = new Vector(ht_.size());
        Iterator it = iterator();
        while (it.hasNext())
            v.addElement(it.next());
        return v.elements();
    }

    public Iterator iterator() {
        // The field meta datas in the order they were added (ht_ is an ArrayMap).
        return ht_.values().iterator();
    }

    public Iterator columnIterator() {
        return columnList_.iterator();
    }

    public ELTFieldMetaData fieldMetaData(int tag) {
        return (ELTFieldMetaData) ht_.get(ELT.getFieldTagKey(tag));
    }

    public String name(int tag) {
        ELTFieldMetaData fmd = (ELTFieldMetaData) ht_.get(ELT.getFieldTagKey(tag));
        // The tag must be present; there is no null check before the cast.
        return ((AbstractFieldMetaData) fmd).getName();
    }

    public int type(int tag) {
        ELTFieldMetaData fmd = (ELTFieldMetaData) ht_.get(ELT.getFieldTagKey(tag));
        return ((BaseFieldMetaData) fmd).getType();
    }

    public int schemaInfo(int tag) {
        ELTFieldMetaData fmd = (ELTFieldMetaData) ht_.get(ELT.getFieldTagKey(tag));
        return fmd.getExtraInfo();
    }

    // Extra info values to be assigned to important fields

    public void fillWithDefaultMetaData() {

        BaseFieldsMetaData fmds;
        ELTFieldMetaData fmd = null;

        fmds = ELTSystem.protocol().getFieldsMetaData();
        Iterator it = fmds.iterator();
        AbstractFieldMetaData protocolFieldMetaData;

        while (it.hasNext()) {
            protocolFieldMetaData = (AbstractFieldMetaData) it.next();
            ht_.put(ELT.getFieldTagKey(protocolFieldMetaData.getTag()), protocolFieldMetaData);
        }
        // Tag 16579 gets 1, 16577 gets 2 and 5678 gets 3. All other fields are numbered 4, 5, 6 and
        // so on, in iteration order.
        int i = 4;
        Iterator e = iterator();
        while (e.hasNext()) {
            fmd = (ELTFieldMetaData) e.next();
            switch (((AbstractFieldMetaData) fmd).getTag()) {
                // TODO move these special cases to protocol package
            case 5678:
                fmd.setExtraInfo(3);
                break;
            case 16579:
                fmd.setExtraInfo(1);
                break;
            case 16577:
                fmd.setExtraInfo(2);
                break;
            default:
                fmd.setExtraInfo(i++);
            }

        }
        // order the column list
        createOrderedList();
    }

    /**
     * Create an ordered list of columns for easy retrieval
     */
    protected void createOrderedList() {
        // Only fields whose extra info is positive become columns. They keep the map's iteration
        // order.
        columnList_ = new ArrayList(ht_.size());
        Iterator e = iterator();
        while (e.hasNext()) {
            ELTFieldMetaData fmd = (ELTFieldMetaData) e.next();
            int columnIdx = fmd.getExtraInfo();
            if (columnIdx > 0) {
                columnList_.add(fmd);
            }
        }
    }

    public ELTFieldMetaData[] toArray() {
        ELTFieldMetaData fmds[] = new ELTFieldMetaData[ht_.size()];
        ELTFieldMetaData fmd = null;
        // Tag 16579 goes to slot 0, 16577 to slot 1 and 5678 to slot 2. Other fields fill from slot
        // 3 in iteration order, matching the numbering in fillWithDefaultMetaData shifted down by
        // one.
        int i = 3;
        Iterator e = iterator();
        while (e.hasNext()) {
            fmd = (ELTFieldMetaData) e.next();
            switch (((AbstractFieldMetaData) fmd).getTag()) {
            case 5678:
                fmds[2] = fmd;
                break;
            case 16579:
                fmds[0] = fmd;
                break;
            case 16577:
                fmds[1] = fmd;
                break;
            default:
                if (i >= fmds.length)
                    fmds = Arrays.copyOf(fmds, i + 1);
                fmds[i++] = fmd;
            }
        }

        return fmds;
    }

    // TODO should just be a single load?
    public int load(SQLTable table) throws SQLException {
        int retVal = ((MetadataTable) table).load(this);

        // order the column list
        createOrderedList();

        return retVal;
    }

    public int save(SQLTable table) throws SQLException {
        return ((MetadataTable) table).save(this);
    }

    public void bracketNames() {
        Iterator e = iterator();
        while (e.hasNext()) {
            ELTFieldMetaData fmd = (ELTFieldMetaData) e.next();
            SQLTable.adjustName(((AbstractFieldMetaData) fmd).getName());
        }
    }

    public Map data() {
        return ht_;
    }

    private Map ht_ = new ArrayMap(963);

    // used for table columns
    private ArrayList columnList_; // ordered list
    // TODO why need to re-order them lets order it in the protocol
}
