/*
 * Stores application messages in one SQL table and rebuilds them from it, with one or more rows
 * per message. The constructor picks the column layout from configuration: either every metadata
 * field gets its own column, or a fixed core set plus configured fields get columns and the whole
 * message is also written as text into one extra column. Each column's 1-based index is stored as
 * the extra info of its field metadata, and the save and build methods read it back through
 * getExtraInfo. Saving walks the message's field group recursively, writing a top-level row
 * numbered 0, one row per repeating-group entry tagged with a group ID and parent group ID, and a
 * closing row whose group ID is "*". Loading orders rows by record number and rebuilds each
 * message from the columns, reattaching groups by parent ID, or from the text column, reading on
 * in both cases until the "*" row.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTFieldMetaData;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.data.IRecordDataSet;
import com.zalrizo.util.data.SQLTable;
import com.zalrizo.util.data.SQLdb;
import com.zalrizo.util.esevent.SystemAlertEvent;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;
import com.objectspace.jgl.UnaryPredicate;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Relies on the inherited db_, connection_ and fieldNames_, and on the inherited SQL builders
 * (makeINSERT_INTO, makeSELECT_*) and row helpers (updateRows, deleteRows), to run its statements.
 */
public class MessageTable extends SQLTable
{
    
    /**
     * Special value for Group ID which identifies top level of the message.
     */
    public static String TOP_LEVEL_GROUP_ID = "-";
    
    /**
     * Special value for Group ID which is used as a terminator in stored repeated groups.
     */
    public static String TERMINATOR_GROUP_ID = "*";
    
    /**
     * Joins a counter tag and an entry index into a group ID, e.g. tag 453 and index 1 give
     * "453.1"; getCounterFieldTag splits on the first occurrence to get 453 back.
     */
    public static char GROUP_ID_SEPARATOR = '.';
    
    /**
     * Holds the serialized top-level group on the top-level row only, and exists only when not
     * every field has its own column; buildELTAppMessageFromString looks the column up by this
     * name.
     */
    public static String COMPRESSED_FIELDS_COLUMN_NAME = "Message";
    
    /**
     * Child element read from the system configuration when the constructor gets no table
     * configuration of its own.
     */
    public static String MESSAGE_TABLE_CONFIG = "MessageTable";
    
    /**
     * Attribute holding an array of field names that get their own columns; read only when
     * separateColumnsForAll is false.
     */
    public static String SEPARATE_COLUMN_FIELD_LIST = "separateColumnsFor";
    
    /**
     * Boolean attribute, default false, that gives every metadata field its own column and drops
     * the compressed column.
     */
    public static String SEPARATE_COLUMN_FOR_ALL = "separateColumnsForAll";
    
    /**
     * Boolean attribute, default false, that makes saveFieldGroup insert rows through one prepared
     * statement instead of literal SQL text.
     */
    public static String USE_PREPARED_STATEMENT = "usePreparedStatement";

    /**
     * Field names from the separateColumnsFor attribute, stored as both key and value;
     * isFieldInSeparateColumn only checks whether a name is present, so a name listed twice
     * collapses into one entry.
     */
    private HashMap separateColumnFieldList_ = new HashMap(20);
    
    /**
     * Metadata whose entries carry the column indexes set in the constructor; all column reads and
     * writes go through it.
     */
    private FieldMetaDataSet fms_;
    
    private boolean separateColumnForAll_;
    
    private boolean isUsingPreparedStmt_;
    
    /**
     * Prepared once in the constructor with one placeholder per column and reused for every group
     * row insert while isUsingPreparedStmt_ is true.
     */
    private PreparedStatement insertStmt_;

    /**
     * When true, createRecordData rebuilds messages from the individual columns even if the table
     * also has the compressed column.
     */
    private boolean forceBuildFromColumns_ = false; 
    
    /**
     * When false, buildELTAppMessage reads only the current row and does not walk group rows or
     * move the cursor past them.
     */
    private boolean supportSubgroups_ = true;

    /**
     * Passes a null configuration, so the layout comes from the system configuration's
     * MessageTable element, or falls back to a column for every field when that element is
     * missing.
     */
    public MessageTable(SQLdb db, FieldMetaDataSet fms, String tableName, boolean isHistorical) 
        throws SQLException
    {
        this(db, fms, tableName, isHistorical, null);
    }
            
    public MessageTable(SQLdb db, FieldMetaDataSet fms, String tableName, boolean isHistorical, XMLData tableConfig) 
    	throws SQLException
    {
        super(db, tableName);
        
        // An explicit table configuration wins; otherwise the shared system configuration is
        // consulted, if one is loaded.
        XMLData config = null;
        if (tableConfig == null) {
            if (OMSystem.getConfigData() != null) {
                config = OMSystem.getConfigData().getDocumentPart(new XMLDataPathElement(MESSAGE_TABLE_CONFIG));
            }
        } else {
            config = tableConfig;
        }
        
        String[] separateFieldNames = new String[0]; // array of field names
        // Starts empty so the channel-specific loop below has no names to add when the attribute
        // is absent.
        if (config == null) {
        	// All values in separate columns.
        	separateColumnForAll_ = true;
        	// With no configuration at all, every field gets a column and inserts use literal SQL.
        	isUsingPreparedStmt_ = false;
        } else {
        	// If table is not declared, all values
        	// get compressed into one column.
            separateColumnForAll_ = config.getAttributeBooleanValue(SEPARATE_COLUMN_FOR_ALL, false);
            isUsingPreparedStmt_ = config.getAttributeBooleanValue(USE_PREPARED_STATEMENT, false);
            if (!separateColumnForAll_) {
                // names of fields which will be isolated in separate columns from the rest
                separateFieldNames = config.getAttributeArrayValue(SEPARATE_COLUMN_FIELD_LIST, (String[])null);
                // Map with field names as both keys and values
                if (separateFieldNames != null)
                {
                    // queue all fields for separation
                    for (int i=0; i<separateFieldNames.length; i++) {
                        // Only key presence matters later, so a name listed twice just overwrites
                        // its own entry.
                        separateColumnFieldList_.put(separateFieldNames[i], separateFieldNames[i]);
                    }
                }
            }
        }
        int size = 0;
        fms_ = fms;

        // The order of this array decides the column order when every field gets a column.
        ELTFieldMetaData[] fmds = fms.toArray();
        // use temp array because at this point we do not know the size of the set
        ArrayList separateColumnFmds = new ArrayList(30);
        // The "all columns" case takes every metadata entry, so size equals the metadata count and
        // no slot is reserved for the compressed column.
        if (separateColumnForAll_) {
            // All values in separate columns
            for (int i=0; i<fmds.length; i++) {               
                separateColumnFmds.add(fmds[i]);
            }
            size = separateColumnFmds.size();
        } else {
            // Only declared values in separate columns
            if (fmds[0] == null) {
                OMSystem.getLogFacility().error().write (this, 0,
                        new Object[] {"Original metadata error: metadata is empty during MessageTable init "});
                // log the whole array to help diagnose the problem
                for(int h=0; h < fmds.length; h++) {
                    OMSystem.getLogFacility().error().write (this, 0,
                            new Object[] {" --- ", fmds[h]});
                }
            }
            
            // add OMS required columns
            separateColumnFmds.add(fmds[0]);
            // The first three metadata entries are always columns 1 to 3;
            // isMessageForPortfolioPresent reads column index 2 of fieldNames_, the third of
            // these.
            separateColumnFmds.add(fmds[1]);
            separateColumnFmds.add(fmds[2]);
            // add FIX required columns (begin string, message type)
            separateColumnFmds.add(fms.fieldMetaData(8));
            separateColumnFmds.add(fms.fieldMetaData(35));
            // add record number and repeating group IDs columns
            separateColumnFmds.add(fms.fieldMetaData(16504));
            separateColumnFmds.add(fms.fieldMetaData(16503));
            separateColumnFmds.add(fms.fieldMetaData(16502));
            
            // add channel specific columns (if any defined and present in metadata) 
            FieldsMetaData fieldsMetaData = ELTSystem.protocol().getFieldsMetaData();
            for (int i=0; separateFieldNames != null && i<separateFieldNames.length; i++) {
            	// if this field is processed as OMS required --- do nothing:
            	int fieldTag = fieldsMetaData.getFieldTag(separateFieldNames[i]);
                // else if this field belongs to current FIX configuration add it
                if (fieldTag >= 0 && !isFieldRequiredForOMS(fieldTag)) 
                	separateColumnFmds.add(fms.fieldMetaData(fieldTag));
            }
            // leave additional space for Message Body column
            size = separateColumnFmds.size() + 1;
        }
        // Example: with two configured extra fields, the core list has 8 entries, then 2 more, so
        // size is 10 + 1 = 11 and the compressed column is column 11.
        String[] fieldNames = new String[size];
        String[] fieldTypes = new String[size];
        
        // the 1-based column index of each field is stored as the extra info of its metadata
        int j; 
        for (j=0; j<separateColumnFmds.size(); j++) {
            ELTFieldMetaData fmd = (ELTFieldMetaData)separateColumnFmds.get(j);
            // The index is written onto the metadata objects themselves, so every later
            // getExtraInfo call on this set sees these positions, and a value above zero is what
            // saveFieldGroup uses to decide that a field has a column.
            fmd.setExtraInfo(j+1);
            fieldNames[j] = fmd.getName();
            // The SQL type is derived from the field's value type, so a date or time field gets a
            // column the build methods read with getTimestamp.
            fieldTypes[j] = mapValueTypeToSql(fmd.getType());
        } 

        // After the loop j equals the number of field columns, which is exactly the reserved last
        // slot.
        if (!separateColumnForAll_) {
            fieldNames[j] = COMPRESSED_FIELDS_COLUMN_NAME;
            fieldTypes[j] = db.getAdjustedColumnType("TEXT");
        }
        
        if (isHistorical) {
            // create a table with no indices
            initialize(fieldNames, fieldTypes, null, null);
        } else {
            // create a table with indices on message id and record number
            String firstIndexField = ELTSystem.protocol().getFieldsMetaData().getFieldName(16579);
            // Tag 16504 is the record number column, so one message's rows can be located and
            // ordered by message id and row number.
            String secondIndexField = ELTSystem.protocol().getFieldsMetaData().getFieldName(16504);
            initialize(fieldNames, fieldTypes, 
                        "MessageId", 
                        new String[] { firstIndexField, secondIndexField });
        }
        
        if (isUsingPreparedStmt_) {
	        // the statement can only be prepared on an existing table
	        if (!db.tableExists(tableName())) {
	            create();
	        }
	        // One "?" per column in table order, so the statement always lists the full column set
	        // even when a row leaves some columns empty.
	        String[] fieldValues = new String[super.fieldNames_.length];
	        for (int i=0; i<super.fieldNames_.length; i++) {
	            fieldValues[i] = "?";
	        }
	        try {
	            insertStmt_ = super.connection_.prepareStatement(makeINSERT_INTO(fieldNames_, fieldValues));
	        } catch(SQLException e) {
	            SystemAlertEvent alert = new SystemAlertEvent();
	            alert.setAlertId("oms.db.alert");
	            com.zalrizo.util.GlobalSystem.publishSystemAlertEvent(alert);
	            isUsingPreparedStmt_ = false;
	            throw new IllegalArgumentException("Message Table: Could not create prepared statement for inserts");
	        }
        }
        
        // get cached names (message id, portfolio id) to use in where clauses
        FldNameMessageId_ = fms_.fieldMetaData(16579).getName();
        FldNamePortfolioId_ = fms_.fieldMetaData(5678).getName();
    }
        
    /**
     * Sets the portfolio id column to newPortfolioId on the rows whose message id is in
     * messageIds; an empty vector returns false without touching the database.
     */
    public boolean changePortfolioId(Vector messageIds, int newPortfolioId)
    {
        if (messageIds.size() == 0)
            return false;
        
        int result = 0;

        String key = FldNameMessageId_;

        String columnName = FldNamePortfolioId_;
        String[] fieldNames = { columnName };
        // Formats the id in base 10, e.g. 42 becomes "42", as the new column value.
        String[] fieldValues = { Long.toString(newPortfolioId, 10) };
        String[] inValues = new String[messageIds.size()];
        for (int i=0; i<inValues.length; ++i) {
            // Each element's toString becomes one entry of the key list that selects the rows to
            // update.
            inValues[i] = messageIds.elementAt(i).toString();
        }

        try {
            // A message with repeating groups spans several rows (top-level, group entries,
            // closing row), so the updated count can exceed the number of ids; ">=" accepts that.
            result = updateRows(fieldNames, fieldValues, key, inValues);
            return result >= messageIds.size();
        } catch(SQLException e) {
            // Any SQL failure publishes an "oms.db.alert" system alert and reports false; nothing
            // is rethrown.
            SystemAlertEvent alert = new SystemAlertEvent();
            alert.setAlertId("oms.db.alert");
            com.zalrizo.util.GlobalSystem.publishSystemAlertEvent(alert);
            String errMessage = e.getMessage() + " state=" + e.getSQLState() + " errCode=" + e.getErrorCode();
            return false;
        }
    }

    /**
     * Deletes every stored row for the given ids and writes the messages again from the in-memory
     * MessageSet; an empty array returns false.
     */
    public boolean replaceMessages(int[] messageIds)
    {
        if (messageIds.length == 0)
            return false;

        // Old rows are deleted first and then the current
        // messages are saved again.

        String key = fms_.fieldMetaData(16579).getName();

        String[] keyValues = new String[messageIds.length];
        for (int i=0; i<keyValues.length; ++i) {
            keyValues[i] = Integer.toString(messageIds[i], 10);
        }

        ELTAppMessage[] msgs = new ELTAppMessage[messageIds.length];
        
        int updCount = 0;

        try {
            // delete old messages with same ids
            updCount = deleteRows(key, keyValues);
            for (int i = 0; i < messageIds.length; i++) {
                msgs[i] = ((MessageSet) OMSystem.md()).message(messageIds[i]);
            }
            // save skips null entries, and its result adds up the top-level return value of
            // saveFieldGroup for each message, which is at least 1 per saved message.
            updCount = save(msgs);
            // Example: one id whose message has no groups saves with a count of 1, so the call
            // returns true; with groups the count is higher and still passes.
            return updCount >= messageIds.length;
        } catch(SQLException e) {
            SystemAlertEvent alert = new SystemAlertEvent();
            alert.setAlertId("oms.db.alert");
            com.zalrizo.util.GlobalSystem.publishSystemAlertEvent(alert);
            String errMessage = e.getMessage() + " state=" + e.getSQLState() + " errCode=" + e.getErrorCode();
            return false;
        }
    }

    /**
     * Deletes every row stored under the given ids and returns true when at least one row per id
     * was removed; an empty array returns false.
     */
    public boolean removeMessages(int[] messageIds)
    {
        if (messageIds.length == 0)
            return false;

        String key = fms_.fieldMetaData(16579).getName();

        String[] keyValues = new String[messageIds.length];
        for (int i=0; i<keyValues.length; ++i) {
            keyValues[i] = Integer.toString(messageIds[i], 10);
        }

        int remCount = 0;

        try {
            // delete messages with these ids
            remCount = deleteRows(key, keyValues);
        } catch(SQLException e) {
            SystemAlertEvent alert = new SystemAlertEvent();
            alert.setAlertId("oms.db.alert");
            com.zalrizo.util.GlobalSystem.publishSystemAlertEvent(alert);
            String errMessage = e.getMessage() + " state=" + e.getSQLState() + " errCode=" + e.getErrorCode();
            return false;
        }

        // Several rows per message can be deleted, so the count is compared with ">=" rather than
        // "==".
        return remCount >= messageIds.length;
    }
    
    /**
     * Saves one message again by reusing the array version.
     */
    public boolean replaceMessage(int messageId) {
        return replaceMessages(new int[] { messageId } );
    }

    /**
     * Orders by the first column and then by record number, so within a message the top-level row
     * (0) comes first, group rows follow in save order, and the closing row comes last, which the
     * build methods expect.
     */
    public int load(IRecordDataSet rds, Object filter) throws SQLException
    {
        // our default is ordered by the first column and row number;
       String secondIndexField = ELTSystem.protocol().getFieldsMetaData().getFieldName(16504);
       return load(rds, filter, new String[] { super.fieldNames_[0], secondIndexField } );
    }

    public int load(IRecordDataSet rds, Object filter, String orderFieldName) throws SQLException
    {
        return load(rds, filter, new String[] { orderFieldName } );
    }

    /**
     * Chooses how to turn the filter into a where clause by its runtime type; any other type,
     * including null, selects every row.
     */
    public int load(IRecordDataSet rds, Object filter, String[] orderFields) throws SQLException
    {
        int numb = 0;
        String select = null;
        String where = null;

        if (filter instanceof OMSysQuery)
        {
            where = ((OMSysQuery) filter).toSQLString();
            select = makeSELECT_ALL_WHERE_ORDER(where,
                                                orderFields, true);
        } else if (filter instanceof BoolExpr) {
    		where = ((BoolExpr)filter).toSQLString();
    		select = makeSELECT_ALL_WHERE_ORDER(where, orderFields, true);
        } else if (filter instanceof OMSWhereClause) {
            where = ((OMSWhereClause) filter).toSQLWhereElements(fms_);
            select = makeSELECT_ALL_WHERE_ORDER(where, orderFields, true);
        } else if (filter instanceof String) {
            where = (String) filter;
            select = makeSELECT_ALL_WHERE_ORDER(where, orderFields, true);
        } else {
            select = makeSELECT_ALL_ORDER(orderFields, true);
        }

        // Rows are read through a new Statement that is closed once the inherited load has
        // consumed the result set.
        Statement stmt = super.db_.connection().createStatement();
        ResultSet rs = super.db_.executeQuery(stmt, select);
        numb = load(rs, rds);
        stmt.close();
        return numb;
    }

    /**
     * Called once per row that starts a message; both builders may move the cursor forward to the
     * closing row of that message, so the caller resumes after it.
     */
    public Object createRecordData(ResultSet rs)
    {
        // Determine if we should restore the message fields from
        // separate (individual) columns or if we need to rebuild
        // the message from the compressed data (saved as a string in
        // a special column). For any message table we can decide if either
        // it was configured with "split" vs "all in one column" before.
        // We could also support case when we have mixed data
        // in a users table (either as result of reconfiguring the table
        // or because of noticed bogus compressed data.
        ELTAppMessage msg = null;
        if (separateColumnForAll_ || forceBuildFromColumns_) {
            msg = buildELTAppMessage(fms_, rs);
        } else {
            msg = buildELTAppMessageFromString(fms_, rs);
        }
        return msg;
    }

    /**
     * Creates an empty message of the stored type and protocol version, copies each field that has
     * its own column, then, if subgroups are supported, reads the following rows as
     * repeating-group entries until the "*" row.
     */
    public ELTAppMessage buildELTAppMessage(FieldMetaDataSet fms, ResultSet rs)
    {
        ELTAppMessage msg = null;
        ELTFieldMetaData fmd = null;

        // 35: message type
        fmd = (ELTFieldMetaData) fms.data().get(ELT.getFieldTagKey(35));
        // Returns null when the metadata has no message-type entry, since the message kind cannot
        // be chosen without it.
        if (null == fmd)
            return msg;

        // 8: begin string (protocol version)
        ELTFieldMetaData versionFmd = (ELTFieldMetaData) fms.data().get(ELT.getFieldTagKey(8));
        String msgType, protocolVersion;

        try {
            // The column index set by the constructor is used to read message type and begin
            // string from the current row.
            msgType = rs.getString(fmd.getExtraInfo());
            protocolVersion = rs.getString(versionFmd.getExtraInfo());
        } catch(SQLException ex) {
            OMSystem.getLogFacility().error().write(this, 0, ex);
            return msg;
        }

        // The factory result is null for an unknown type and version pair, which is logged and
        // returned as null.
        msg = (ELTAppMessage) ELTMessageFactory.createMessage(msgType, protocolVersion);

        if (null == msg) {
            OMSystem.getLogFacility().error().write(this, 0,
                                                new Object[] { "Could not create message [type: '",
                                                               msgType,
                                                               "'; protocol version: ",
                                                               protocolVersion,
                                                               "]" } );
            return msg;
        }

        int tag;

        // Walks the metadata in column order; only entries that have columns are expected here.
        Iterator e = fms.columnIterator();
        
        while (e.hasNext())
        {
            try {
                fmd = (ELTFieldMetaData) e.next();
                tag = fmd.getTag();

                // Type and version were already consumed, and the three group bookkeeping columns
                // are read later by the group loop.
                if (35 == tag ||
                    8 == tag ||
                    16503 == tag ||
                    16504 == tag ||
                    16502 == tag) // already treated separately
                    continue;
                
                ELTField field = new ELTField(tag);
                // Fields kept only in the compressed text have no column to read, so they are
                // skipped.
                if (!isFieldInSeparateColumn(field)) {
                    // The field does not have individual column in
                    // DB. Just leave and pick the value (if it was
                    // saved as a compressed string) later.
                    continue;
                }
                
                int columnIdx = fmd.getExtraInfo();

                switch(fmd.getType())
                {
                case Value.typeDate:
                case Value.typeTime:
                    {
                        Timestamp ts = rs.getTimestamp(columnIdx);
                        if (null != ts) {
                            // Date and time columns are stored as SQL timestamps and set on the
                            // message as epoch milliseconds.
                            msg.setFieldValue(tag, ts.getTime());
                        }
                    }
                    break;
                default:
                    {
                        String value = rs.getString(columnIdx);

                        // A SQL NULL column leaves the field unset rather than setting an empty
                        // value.
                        if (null != value) {
                            msg.setFieldValue(tag, value);
                        }
                    }
                }
            } catch(SQLException ex) {
                ELTSystem.getLogFacility().error().write(this, 0, ex);
                ELTSystem.getLogFacility().error().write(1,
                        new Object[] {"Problem with column: ", fmd.getName()});
                ELTSystem.getLogFacility().error().write(this, 2, msg);
            }
        }
        
        // process repeated groups (16502: group ID, 16503: parent group ID)
        if (supportSubgroups_) {
            try {
                // Column indexes for group ID (16502) and parent group ID (16503), taken from the
                // metadata extra info.
                int groupIDColumnIdx = fms.fieldMetaData(16502).getExtraInfo();
                int parentGroupIDColumnIdx = fms.fieldMetaData(16503).getExtraInfo();
                String groupID = rs.getString(groupIDColumnIdx);
                String parentGroupID = rs.getString(parentGroupIDColumnIdx);
                boolean more = true;
                // Maps each group ID already read to its group so later rows can attach subgroups;
                // a parent row always has a lower record number than its children, so it is seen
                // first.
                HashMap allGroups = new HashMap(1, 1.0f);
                // A message without groups has "*" on its only row, so the loop does not run;
                // otherwise it stops on the closing row or when rows run out.
                while (!groupID.equals(TERMINATOR_GROUP_ID) && more) {
                    // The "-" row is the top-level row whose fields were already copied above.
                    if (!groupID.equals(TOP_LEVEL_GROUP_ID)) {
                        // Example: group ID "453.1" gives counter tag 453, the tag under which the
                        // group is added to its parent.
                        int counterFieldTag = getCounterFieldTag(groupID);
                        ELTFieldGroup group = buildFieldGroup(fms, rs, counterFieldTag, msg);
                        if (parentGroupID.equals(TOP_LEVEL_GROUP_ID)) {
                            // add the group to the message
                            ((ELTMessage)msg).getFields().addFieldGroupAs(counterFieldTag, group);
                        } else {
                            // this is subgroup, get its parent and
                            // add the group to it
                            ELTFieldGroup parentGroup = (ELTFieldGroup) allGroups.get(parentGroupID);
                            parentGroup.addFieldGroupAs(counterFieldTag, group);
                        }
                        allGroups.put(groupID, group);
                    }
                    // Reading the next row's IDs before the loop test lets the loop stop with the
                    // cursor left on the closing row.
                    more = rs.next();
                    groupID = rs.getString(groupIDColumnIdx);
                    parentGroupID = rs.getString(parentGroupIDColumnIdx);
                    
                }
            } catch(Exception ex) {
                // Any failure while rebuilding groups, including a malformed ID, discards the
                // whole message so a half-built one is never returned.
                msg = null;
                OMSystem.getLogFacility().error().write(this, 0,
                        "Error while processing repeated groups.");
                OMSystem.getLogFacility().error().write(this, 0, ex);
            }
        }
    	return msg;
    }
    
    /**
     * Rebuilds the message by parsing the compressed column, ignoring the separate columns, then
     * moves the cursor to the message's "*" row so the group rows are not read again as new
     * messages.
     */
    public ELTAppMessage buildELTAppMessageFromString(FieldMetaDataSet fms, ResultSet rs)
    {
        ELTAppMessage msg = null;
        
        try {
            String msgValue = rs.getString(COMPRESSED_FIELDS_COLUMN_NAME);
            if (msgValue != null && msgValue.length() > 0) {
                // make sure the value ends with the delimiter
                if (!msgValue.endsWith(ELT.DELIMITER)) {
                    msgValue = msgValue.concat(ELT.DELIMITER);
                }
                // A null or empty compressed value leaves msg null, but the following rows are
                // still skipped.
                msg = (ELTAppMessage) ELTMessage.valueOf(msgValue);
            }            
            // skip the rest of the rows of this message up to the terminator row
            int groupIDColumnIdx = fms.fieldMetaData(16502).getExtraInfo();
            String groupID = rs.getString(groupIDColumnIdx);
            boolean more = true;
            // Unlike buildELTAppMessage, the group ID is read only while rows remain, so running
            // out of rows ends the loop quietly.
            while (!groupID.equals(TERMINATOR_GROUP_ID) && more) {
                more = rs.next();
                if (more) {
                    groupID = rs.getString(groupIDColumnIdx);
                }
            }
            return msg;
        } catch(Exception ex) {
            OMSystem.getLogFacility().error().write(this, 0, ex);
            return msg;
        }
        
    }
    
    /**
     * Returns the number before the first separator, e.g. "453.0" gives 453; an ID without a
     * separator makes substring throw, because indexOf returns -1.
     */
    protected int getCounterFieldTag(String groupID)
    {
        int separatorIdx = groupID.indexOf(GROUP_ID_SEPARATOR);
        String groupTagString = groupID.substring(0, separatorIdx);
        return Integer.parseInt(groupTagString);
    }
    
    /**
     * Fills a new group from the current row with every column whose tag the message's definition
     * places inside the group under groupTag.
     */
    protected ELTFieldGroup buildFieldGroup(FieldMetaDataSet fms, ResultSet rs, int groupTag, ELTMessage msg)
    {
        ELTFieldMetaData fmd = null;
        ELTFieldGroup group = new ELTFieldGroup();

        Iterator e = fms.columnIterator();
        int tag;

        while (e.hasNext()) {
            try {
                fmd = (ELTFieldMetaData) e.next();
                tag = fmd.getTag();
                // Membership is decided by the message definition, so the copied top-level columns
                // on a group row are not pulled into the group.
                if (!msg.isFieldInGroup(groupTag, tag)) {
                    // field does not belong to the group being built
                    continue;
                }
                int columnIdx = fmd.getExtraInfo();

                switch (fmd.getType()) {
                case Value.typeDate:
                case Value.typeTime:
                    {
                        Timestamp ts = rs.getTimestamp(columnIdx);
                        if (null != ts) {
                            group.setFieldValue(tag, ts.getTime());
                        }
                        break;
                    }
                default:
                    {
                        String value = rs.getString(columnIdx);

                        if (null != value) {
                            group.setFieldValue(tag, value);
                        }
                        break;
                    }
                }
            } catch(SQLException ex) {
                OMSystem.getLogFacility().error().write(0, "Error while creating group");
            }
        }
        return group;
    }
    
    /**
     * Reads one row into a message without repeating groups, setting timestamp, portfolio id and
     * message id through their own setters instead of as plain fields.
     */
    public ELTAppMessage buildELTAppMessageOld(FieldMetaDataSet fms, ResultSet rs)
    {
        ELTAppMessage msg = null;
    	ELTFieldMetaData fmd = null;

        fmd = (ELTFieldMetaData) fms.data().get(ELT.getFieldTagKey(35));
        if (null == fmd)
            return msg;

        ELTFieldMetaData versionFmd = (ELTFieldMetaData) fms.data().get(ELT.getFieldTagKey(8));
        String msgType, protocolVersion;

        try {
            msgType = rs.getString(fmd.getExtraInfo());
            protocolVersion = rs.getString(versionFmd.getExtraInfo());
        } catch(SQLException ex) {
            OMSystem.getLogFacility().error().write(this, 0, ex);
            return msg;
        }

        msg = (ELTAppMessage) ELTMessageFactory.createMessage(msgType, protocolVersion);

        if (null == msg) {
            OMSystem.getLogFacility().error().write(this, 0,
                                                new Object[] { "Could not create message [type: '",
                                                               msgType,
                                                               "'; protocol version: ",
                                                               protocolVersion,
                                                               "]" } );
            return msg;
        }

        int tag;

        Iterator e = fms.columnIterator();

        while (e.hasNext())
        {
            try {
                fmd = (ELTFieldMetaData) e.next();
                tag = fmd.getTag();

                if (35 == tag ||
                    8 == tag)
                    continue;

                int columnIdx = fmd.getExtraInfo();

                switch(tag)
                {
                case 35:
                    break;
                // The record timestamp column is read as a SQL timestamp and set as epoch
                // milliseconds.
                case 16577: // record timestamp
                    {
                        Timestamp ts = rs.getTimestamp(columnIdx);

                        if (null != ts) {
                            msg.setTimestamp(ts.getTime());
                        }
                    }
                    break;
                case 5678: // portfolio id
                    msg.setPortfolioId(rs.getInt(columnIdx));
                    break;
                case 16579: // message id
                    msg.setMessageId(rs.getInt(columnIdx));
                    break;
                default:
                    switch(fmd.getType())
                    {
                    case Value.typeDate:
                    case Value.typeTime:
                        {
                            Timestamp ts = rs.getTimestamp(columnIdx);

                            if (null != ts) {
                                msg.setFieldValue(tag, ts.getTime());
                            }
                        }
                        break;
                    // JDBC getBoolean returns false for SQL NULL, so a NULL boolean column ends up
                    // as false rather than unset.
                    case Value.typeBoolean:
                        {
                            boolean bln = rs.getBoolean(columnIdx);
                            msg.setFieldValue(tag,  bln);
                        }
                        break;
                    default:
                        {
                            String value = rs.getString(columnIdx);

                            if (null != value) {
                                msg.setFieldValue(tag, value);
                            }
                        }
                    }
                }
            } catch(SQLException ex) {
                OMSystem.getLogFacility().error().write(this, 2, ex);
                OMSystem.getLogFacility().error().write(1, new Object[] {"Problem with column: ", fmd.getName()});
                OMSystem.getLogFacility().error().write(this, 2, msg);
            }
        }

        return msg;
    }

    /**
     * Saves every message in the data set through one shared Statement and returns the sum of the
     * per-message counts.
     */
    public int save(IRecordDataSet rds) throws SQLException
    {
        Statement stmt = super.db_.connection().createStatement();
        int numb = 0;
    	for(Enumeration e = rds.elements(); e.hasMoreElements(); )
        {
            ELTAppMessage m = (ELTAppMessage) e.nextElement();
            numb += save(stmt, m);
        }

        stmt.close();
        return numb;
    }

    /**
     * Same as above for an array; null entries are skipped and add nothing to the count.
     */
    public int save(ELTAppMessage[] msgs) throws SQLException
    {
        Statement stmt = super.db_.connection().createStatement();
        int numb = 0;
        // save each non-null message
        for (int i=0; i<msgs.length; i++) {
            if (msgs[i] != null) {
                numb += save(stmt, msgs[i]);
            }
        }
        stmt.close();
        return numb;
    }

    /**
     * A null statement falls back to save(m), which creates and closes its own.
     */
    public int save(final Statement stmt, final ELTAppMessage m)
    throws SQLException
    {
        if (null == stmt) {
            return save(m);
        }
        
        int numb;

        // Locks the message and then its top-level group, so the fields cannot change while their
        // rows are written.
        synchronized(m)
       	{
        	ELTFieldGroup fields = m.getFields();
        	synchronized (fields) {
	        	// Starts the walk with "-" as both group and parent ID and record counter 0; the
	        	// top-level group is also passed as the source of fields copied onto group rows.
	        	numb = saveFieldGroup(fields, 
                        TOP_LEVEL_GROUP_ID, TOP_LEVEL_GROUP_ID, 0, 
                        m.messageId(), null, m.getFields(), stmt);
        	}
        }
    	return numb;
    }
    
    /**
     * Copies only fields that have their own columns into the front of names and values,
     * SQL-adjusted as literals, and returns how many were written; both arrays need room for
     * fields.size() entries.
     */
    protected int splitToNamesAndValues(ArrayList fields, String[] names, String[] values)
    {
        ELTField field;
        int count = 0;
        Iterator it = fields.iterator();
        while (it.hasNext()) {
            field = (ELTField)it.next();
            if (isFieldInSeparateColumn(field)) {
                values[count] = adjustValueForSQL(field.getValue().stringValue(), field.type());
                names[count] = field.name();
                count++;
            }
        }
        return count;
    }

    /**
     * Prepared-statement variant: maps adjusted column names to raw Value objects instead of
     * literal strings and returns the count added.
     */
    protected int splitToNamesAndValues(ArrayList fields, HashMap nameValueMap)
    {
        ELTField field;
        int count = 0;
        Iterator it = fields.iterator();
        while (it.hasNext()) {
            field = (ELTField)it.next();
            if (isFieldInSeparateColumn(field)) {
                nameValueMap.put(SQLTable.adjustName(field.name()), field.getValue());
                count++;
            }
        }
        return count;
    }
    
    /**
     * Builds IDs such as "453.0", "453.1" for successive entries of the group counted by field
     * 453.
     */
    protected String generateGroupID(int counterFieldTag, int groupNumber)
    {
        return new StringBuffer().
            append(counterFieldTag).
            append(GROUP_ID_SEPARATOR).
            append(groupNumber).
            toString();
    }
    
    /**
     * Writes one row for this group after first recursing into any nested repeating groups, and
     * returns the next free record number. Example: a top-level group holding counter 453 with two
     * entries gives rows "453.0" numbered 1 and "453.1" numbered 2, a "*" closing row numbered 3,
     * then the "-" top-level row numbered 0, and returns 3.
     */
    protected int saveFieldGroup(ELTFieldGroup group, String groupID, 
            String parentGroupID, int recordCounter,
            int messageID, ELTField counter, ELTFieldGroup additionalFields,
            Statement stmt) 
        throws SQLException
    {
        
        // test if this group is top level one or not
        boolean isTopLevelGroup = groupID.equals(TOP_LEVEL_GROUP_ID);
        int lastIndex = 0;
        // This group's own row number is the counter passed in; the incremented value is what
        // nested entries start from.
        int thisLevelRecCounter = recordCounter;
        recordCounter ++;
        boolean internalGroupsPresent = false;
        // build array of all current level fields
        Iterator fieldsIterator = group.getContent();
        ArrayList fields = new ArrayList(10);
        while (fieldsIterator.hasNext()) {
            Object o = fieldsIterator.next();
            if (o instanceof ELTField) {
                ELTField field = (ELTField)o;
                // add each set field that belongs to table to an array
                if (field.isSet() && field.getMetaData().getExtraInfo() > 0) {
                    fields.add(field);
                    lastIndex++;
                // system fields without extra info are only logged
                } else if (field.getMetaData().getExtraInfo() <= 0) {
                	int tag = field.tag();
                    // Cant get a message if no messageId so log the problem
                    if(tag == 16579) {
                    	OMSystem.getLogFacility().error().write(this,	0,
                            new Object[] {"messageId field does not have extra info, ",
                                         "it was recorded as: ",
                                         field } );
                    	continue;
                    // Can't handle FIX protocol without begin string so log the problem
                    } else if (field.tag() == 8) {
                    	OMSystem.getLogFacility().error().write(this, 0,
                            new Object[] {"beginString field does not have extra info, ",
                                         "it was recorded as: ",
                                         field } );
                    	continue;
                    // Can't handle FIX protocol without message type so log the problem
                    } else if (field.tag() == 35) {
                    	OMSystem.getLogFacility().error().write(this,	0,
                            new Object[] {"fieldMsgType field does not have extra info, ",
                                         "it was recorded as: ",
                                         field } );
                    	continue;
                    } else if (field.tag() == 16504) {
                    	OMSystem.getLogFacility().error().write(this,	0,
                            new Object[] {"fieldMsgRecNumber field does not have extra info, ",
                                         "it was recorded as: ",
                                         field } );
                    	continue;
                    } else if (field.tag() == 16503) {
                    	OMSystem.getLogFacility().error().write(this,	0,
                            new Object[] {"fieldParentGroupID field does not have extra info, ",
                                         "it was recorded as: ",
                                         field } );
                    	continue;
                    } else if (field.tag() == 16502) {
                    	OMSystem.getLogFacility().error().write(this,	0,
                            new Object[] {"fieldGroupID field does not have extra info, ",
                                         "it was recorded as: ",
                                         field } );
                    	continue;
                    }
                }
            } else if (o instanceof Iterator) {
                internalGroupsPresent = true;
                // if current table contains internal repeated groups, iterate through it and save each group separately
                int groupsCount = 0; 
                for (Iterator internalGroups = (Iterator)o; internalGroups.hasNext();) {
                    ELTFieldGroup internalGroup = (ELTFieldGroup)internalGroups.next();
                    // The counter is taken to be the last column field added before the iterator,
                    // so it must be set and have a column for the lookup to find it.
                    ELTField counterField = (ELTField)fields.get(lastIndex-1);
                    String newGroupID = generateGroupID(counterField.tag(), groupsCount);
                    // Each entry gets "counterTag.index" as its ID and this group's ID as parent,
                    // and the returned counter carries numbering forward, so nested rows are
                    // numbered after their parent's.
                    recordCounter = saveFieldGroup(internalGroup, newGroupID, 
                            groupID, recordCounter, messageID, counterField, additionalFields, stmt); 
                    groupsCount++;
                }
            }
        }
                
        // For the top level this is the number after the last nested row, used for the closing row
        // and as the return value.
        int lastRecordCounter = recordCounter;
        // this is a subgroup so copy all fields from high level which are NOT already present in current level and add them
        if (!isTopLevelGroup) { 
            Iterator additionalFieldsIterator = additionalFields.getContent();
            while (additionalFieldsIterator.hasNext()) {
                Object o = additionalFieldsIterator.next();
                if (o instanceof ELTField) {
                    ELTField field = (ELTField)o;
                    if (field.isSet() && field.getMetaData().getExtraInfo() > 0 &&
                            field.tag() != 16502 &&
                            field.tag() != 16503 &&
                            field.tag() != 16504 &&
                            field.tag() != counter.tag() &&
                            field.tag() != 16579) 
                        fields.add(field);
                }
            }
            // we also need to add messageID as hierarchical group does not have access to it
            ELTField messageIdField = new ELTField(16579);
            messageIdField.setValue(messageID);
            fields.add(messageIdField); // this will be added to columns array and eventually will have column name assigned to it
            // add also counterfield
            fields.add(counter); // will be added to both values and column names arrays  
        } else {
            // With nested groups a separate "*" row closes the message; without them the top-level
            // row itself becomes the closing row, which is what the read loops stop on.
            if (internalGroupsPresent) {
                // add terminator record
                saveTerminator(group, lastRecordCounter, stmt);
            } else {
                groupID = TERMINATOR_GROUP_ID;
                parentGroupID = TOP_LEVEL_GROUP_ID;
            }
            // The top-level row is always numbered 0, so it sorts before its group rows when
            // loading.
            thisLevelRecCounter = 0;
        }
        // add fields for group ID info
        ELTField groupIDField = new ELTField(16502);
        groupIDField.setValue(groupID);
        ELTField parentGroupIDField = new ELTField(16503);
        parentGroupIDField.setValue(parentGroupID);

        ELTField rowNumberField = new ELTField(16504);
        rowNumberField.setValue(thisLevelRecCounter);

        // debug check: why sometimes fields array is (almost) empty
        if(fields.size() < 3) {
           	OMSystem.getLogFacility().error().write(this,	0,
                    new Object[] {"For some reason fields array here is empty --- could have been because of extra info ",
                                  "size: ",
                                  new Integer(fields.size()) } );
           	for (Iterator it = fields.iterator(); it.hasNext();) {
                ELTField printfield = (ELTField)it.next();
               	OMSystem.getLogFacility().error().write(this,	0, printfield);
            }
        }

        fields.add(groupIDField);
        fields.add(parentGroupIDField);
        fields.add(rowNumberField);

        // create arrays sufficient in size for names and values of the fields
        int n = fields.size() + 1; // for message body

        String[] names = new String[n];
        String[] values = new String[n];
        HashMap nameValueMap = new HashMap(15);

        int separateFieldsCount;
        if (isUsingPreparedStmt_) {
            separateFieldsCount = splitToNamesAndValues(fields, nameValueMap);
        } else {
            separateFieldsCount = splitToNamesAndValues(fields, names, values);
        }
        // Only the top-level row carries the compressed text, and only when the table has that
        // column.
        if (isTopLevelGroup && !separateColumnForAll_) {
            try {
            	if (isUsingPreparedStmt_) {
                    nameValueMap.put(COMPRESSED_FIELDS_COLUMN_NAME, new ELTValue(group.stringValueUnordered(), Value.typeAlphaNumeric));
            	} else {
                	// Quotes are doubled so the text is a valid SQL literal, e.g. O'Neil becomes
                	// 'O''Neil'.
                	values[separateFieldsCount] = "'" + group.stringValueUnordered().replace("'", "''") + "'";
                	names[separateFieldsCount] = COMPRESSED_FIELDS_COLUMN_NAME;
            	}
            } catch (IOException e) {
                OMSystem.getLogFacility().error().write(0,
                    "Could not save compressed fields");
                OMSystem.getLogFacility().error().write(0, e);
            }
        }
        // The prepared path ignores stmt and binds the name-value map into the shared statement.
        if (isUsingPreparedStmt_) {
            fillPreparedStatement(insertStmt_, nameValueMap);
            super.db_.executeUpdate(insertStmt_);
        } else {
        	String insertStm = makeINSERT_INTO(names, values);
        	super.db_.executeUpdate(stmt, insertStm);
        }
        
        // The top-level call reports the number after its last nested row; a group call reports
        // the next free number for its sibling groups.
        if (isTopLevelGroup) {
            return lastRecordCounter;
        } else {
            return recordCounter;
        }
    }
    
    /**
     * Writes the "*" closing row for a message with nested groups, copying the group's set column
     * fields so the row keeps its message id and top-level values; it always uses literal SQL
     * through stmt.
     */
    protected void saveTerminator(ELTFieldGroup group, int recordCounter,
            Statement stmt) 
        throws SQLException
    {
        ArrayList terminatorFields = new ArrayList(3);
        Iterator terminatorFieldsIterator = group.getContent();
        while (terminatorFieldsIterator.hasNext()) {
            Object o = terminatorFieldsIterator.next();
            if (o instanceof ELTField) {
                ELTField field = (ELTField)o;
                // Bookkeeping fields are left out so the closing row's own ID, parent and record
                // number below are not duplicated.
                if (field.isSet() && field.getMetaData().getExtraInfo() > 0 &&
                        field.tag() != 16502 &&
                        field.tag() != 16503 &&
                        field.tag() != 16504) 
                    terminatorFields.add(field);
            }
        }
        // add fields for group ID info
        ELTField terminatorGroupIDField = new ELTField(16502);
        terminatorGroupIDField.setValue(TERMINATOR_GROUP_ID);
        ELTField terminatorParentGroupIDField = new ELTField(16503);
        terminatorParentGroupIDField.setValue(TOP_LEVEL_GROUP_ID);
        ELTField terminatorRowNumberField = new ELTField(16504);
        terminatorRowNumberField.setValue(recordCounter);
        
        terminatorFields.add(terminatorGroupIDField);
        terminatorFields.add(terminatorParentGroupIDField);
        terminatorFields.add(terminatorRowNumberField);

        // create arrays sufficient in size for names and values of the fields
        int fieldCount = terminatorFields.size();
        String[] terminatorNames = new String[fieldCount];
        String[] terminatorValues = new String[fieldCount];
        
        // The arrays have one slot per field, so if fewer fields have columns the trailing entries
        // stay null.
        splitToNamesAndValues(terminatorFields, terminatorNames, terminatorValues);
        String insertStm = makeINSERT_INTO(terminatorNames, terminatorValues);
        super.db_.executeUpdate(stmt, insertStm);
    }
    
    /**
     * Creates a Statement for one message and closes it after saving; it is also the fallback when
     * no statement is supplied.
     */
    public int save(ELTAppMessage m) throws SQLException
    {
        Statement stmt = super.db_.connection().createStatement();
        int numb = save(stmt, m);
        stmt.close();
        return numb;
    }

    /**
     * Reports whether any row has the given portfolio id in the third column.
     */
    public boolean isMessageForPortfolioPresent(int portfolioid) {
        boolean result = false;
        Integer pfId = new Integer(portfolioid);
        // The third column is used both as the selected column and the filter key, so only whether
        // a row exists matters.
        String[] fields = { super.fieldNames_[2] };
        String[] whereKeys = { super.fieldNames_[2] };
        String[] whereOpers = { "=" };
        String[] whereValues = { pfId.toString() };
        String select = makeSELECT_WHERE(fields, whereKeys, whereOpers, whereValues);
        try {
            Statement stmt = super.db_.connection().createStatement();
            ResultSet rs = super.db_.executeQuery(stmt, select);
            boolean more = rs.next();
            if (more) {
                result = true;
            }
            stmt.close();
        } catch(SQLException ex) {
            SystemAlertEvent alert = new SystemAlertEvent();
            alert.setAlertId("oms.db.alert");
            com.zalrizo.util.GlobalSystem.publishSystemAlertEvent(alert);
            // A database error counts as "present" after the alert is published, so callers never
            // treat an unreadable table as holding no messages for the portfolio.
            return true;
        }
        return result;
    }
    
    /**
     * Decides per field whether its value goes into its own column: core fields always, every
     * field when all get columns, otherwise only names in the configured list.
     */
    public boolean isFieldInSeparateColumn(ELTField field) 
    {
        String name = field.name();
        int tag = field.tag();

        if (isFieldRequiredForOMS(tag)) {
        	return true;
        }
        // if column configuration is to put all fields into separate columns
        // return true
        if (separateColumnForAll_) {
            return true;
        }
        
        // column isolation is configured:
        // only the declared fields get their own columns
        if (separateColumnFieldList_.get(name) != null) {
             return true;
        }
        return false;
    }
    
    /**
     * The eight core tags, message type, begin string, message id, record timestamp, portfolio id
     * and the three group bookkeeping tags, always count as having their own column.
     */
    public boolean isFieldRequiredForOMS(int tag) 
    {
    	if (
        	tag == 35 		||
    		tag == 8  	||
    		tag == 16579 		||
    		tag == 16577	||
    		tag == 5678 	||

            // Group related fields
            tag == 16502 	 		||
            tag == 16503 	||
    		tag == 16504
    	) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    private void fieldNamesValues(ELTAppMessage m, ArrayList fields, String[] names, String[] values) 
    {
        ELTField field;
        int count = 0;
        Iterator it = fields.iterator();
        while (it.hasNext()) {
            field = (ELTField)it.next();
            values[count] = adjustValueForSQL(field.getValue().stringValue(), field.type());
            names[count] = field.name();
            count++;
        }
    }
    
    /**
     * Changes which builder createRecordData uses for later loads; it does not alter how rows are
     * written.
     */
    public void setForceBuildFromColumns(boolean force) {
        forceBuildFromColumns_ = force;
    }

    /**
     * Turning this off makes buildELTAppMessage read only the current row, so group rows are
     * neither attached to the message nor skipped.
     */
    public void setSupportSubgroups(boolean support) {
        supportSubgroups_ = support;
    }

    //----------------------------------------------------------------
    // inner classes
    //----------------------------------------------------------------
    
    private static final class FieldsFilter implements UnaryPredicate
    {
        public final boolean execute(final Object object) {
        	final ELTField field = (ELTField)object;
            return field.isSet() && field.getMetaData().getExtraInfo() > 0;
        }
    }

    //----------------------------------------------------------------
    // fields
    //----------------------------------------------------------------

    private static String		FldNameMessageId_ = new String();
    private static String		FldNamePortfolioId_ = new String();
    private static String		Q_ = "'";

    private static final FieldsFilter	FieldsFilter_ = new FieldsFilter();
}
