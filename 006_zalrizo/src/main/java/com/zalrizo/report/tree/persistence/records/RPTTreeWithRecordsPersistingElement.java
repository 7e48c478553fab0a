package com.zalrizo.report.tree.persistence.records;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.IRPTNodeUpdate;
import com.zalrizo.report.tree.RPTNodeWithRecords;
import com.zalrizo.report.tree.persistence.RPTLevelSQLTable;
import com.zalrizo.report.tree.persistence.RPTTreePersistingElement;
import com.zalrizo.report.tree.persistence.RPTTreePersistingElementSpec;
import com.zalrizo.report.tree.persistence.RPTTreePersistingUtilities;
import com.zalrizo.util.value.Value;

import java.sql.SQLException;

/**
 * An element of the report which persists the tree, data structures representing the tree and the records of the tree nodes.
 */

public class RPTTreeWithRecordsPersistingElement extends RPTTreePersistingElement
{

    // local db table for the records

    protected RPTLevelSQLTable recordTable_;
    /**
     * Fixed leading columns of the record table. The reader looks up RECORD_ID at index 1 and
     * RECORD_INDEX at index 2, so this order must match dbFieldTypes_.
     */
    public static final String[] dbFieldNames_ =
    {
        "NODE_ID", "RECORD_ID", "RECORD_INDEX"
    };
    public static final String[] dbFieldTypes_ =
    {
        "DECIMAL(19,0)", "VARCHAR(256)", "INT"
    };
    private String[] dbFieldNamesFull_;
    private String[] dbFieldTypesFull_;    
    private String[] recordFieldNames_;

    /**
     * Gets the default element creator.
     * @return A default element creator.
     */
    public static IRPTElementCreator getDefaultElementCreator()
    {
        // Created lazily on first call and shared by every later caller.
        if (defaultElementCreator_==null)
        {
            defaultElementCreator_ = new IRPTElementCreator()
            {
                public Class getElementSpecClass()
                {
                    return RPTTreeWithRecordsPersistingElementSpec.class;
                }
                
                public IRPTElement createReportElement(IRPTElementSpec elementSpec)
                    throws RPTReportCreationException
                {
                    try
                    {
                        return new RPTTreeWithRecordsPersistingElement(
                            (RPTTreeWithRecordsPersistingElementSpec)elementSpec);
                    }
                    catch (RPTElementStructureException ex)
                    {
                        throw new RPTReportCreationException(ex);
                    }
                }

                /**
                 * Checks if a query is acceptable.
                 * @param queryClass A class of the query.
                 * @param elementSpec Specification of the query element.
                 * @return true If the query is acceptable, otherwise false.
                 */
                public boolean isQueryClassAcceptable(Class queryClass, IRPTElementSpec elementSpec)
                {
                    // This element reads node updates, not query results, so it accepts no query
                    // class.
                    return false; // does not need a query
                }
            };
        }
        
        return defaultElementCreator_;
    }

    private static IRPTElementCreator defaultElementCreator_ = null;

    /**
     * Constructs a report element which persists the tree, data structures representing the tree and the records of the tree nodes.
     * @param spec A specification of the element.
     * @throws RPTElementStructureException If something is wrong in the element structure.
     */
    public RPTTreeWithRecordsPersistingElement(RPTTreePersistingElementSpec spec)
        throws RPTElementStructureException
    {
        super(spec);
    }

    /**
     * Applies the specification and builds the record table's field arrays.
     * @param elementSpec elementSpec
     */
    protected void applySpec(IRPTElementSpec elementSpec)
    {
        // Checked before super.applySpec so that a wrong spec type fails here, before any state is
        // changed.
        if (!(elementSpec instanceof RPTTreeWithRecordsPersistingElementSpec))
            throw new IllegalArgumentException("Wrong specification = "+elementSpec);

        super.applySpec(elementSpec);
        
        RPTTreeWithRecordsPersistingElementSpec specs =
            (RPTTreeWithRecordsPersistingElementSpec)elementSpec;

            // construct dbFields' arrays
        recordFieldNames_ = specs.getRecordFieldsToPersist();
        int fieldToPersistCount = (recordFieldNames_!=null) ? recordFieldNames_.length : 0;
        // Full column list is the 3 fixed columns followed by one column per persisted field. With
        // 2 fields that gives 5 columns, and the fields sit at indexes 3 and 4. No fields gives
        // the 3 fixed columns only.
        dbFieldNamesFull_ = new String[fieldToPersistCount+dbFieldNames_.length];
        dbFieldTypesFull_ = new String[fieldToPersistCount+dbFieldNames_.length];
        for(int i=0; i<dbFieldNames_.length; i++)
        {
            dbFieldNamesFull_[i] = dbFieldNames_[i];
            dbFieldTypesFull_[i] = dbFieldTypes_[i];
        }
        for(int i=0; i<fieldToPersistCount; i++)
        {
            dbFieldNamesFull_[i+dbFieldNames_.length] =
                RPTTreePersistingUtilities.convertFieldIdIntoDBFieldId(recordFieldNames_[i]);
            // Numeric field types map to FLOAT and all others to VARCHAR(256). The reader decides
            // with the same Value.isTypeNumeric test.
            String fieldType = Value.isTypeNumeric(specs.getRecordFieldTypes()[i]) ?
                "FLOAT" : "VARCHAR(256)";
            dbFieldTypesFull_[i+dbFieldNames_.length] = fieldType;
        }
    }
    
// Persisting

    /**
     * Handles the node update and stores it in a database.
     * @param nodeUpdate Contains all the information for the node update
     * @param nodeAction The kind of action performed on the node.
     * @throws SQLException standard exception
     */
    protected void persistNodeUpdate(IRPTNodeUpdate nodeUpdate, int nodeAction) throws SQLException
    {
        super.persistNodeUpdate(nodeUpdate, nodeAction);

        // get node's id
        RPTNodeWithRecords node =
            (RPTNodeWithRecords)nodeUpdate.getSourceNode();
        String nodeId = String.valueOf(node.getIdentifier());

        // remove info about all records associated with the node if the node is removed
        if (nodeAction==REMOVE_NODE_ACTION)
        {
            for (int recN=0; recN<node.getRecordCount(); recN++)
            {
                node.getRecord(recN);
            }
            // delete all data about all deleted node's records
            String[] values =
            {
                nodeId
            };
            String SQLDeleteWhereString = recordTable_.makeDELETE_WHERE(
                RPTTreePersistingElement.SQL_WHERE_KEYS, RPTTreePersistingElement.SQL_WHERE_OPERS,
                values);
            // delete
            statement_.executeUpdate(SQLDeleteWhereString);
        }
                
        // Moves and removals insert no record. Other updates insert only the node's last record, with its
        // position as RECORD_INDEX. For example, a node holding 3 records gets a row with
        // RECORD_INDEX 2.
        if (nodeAction!=MOVE_NODE_ACTION && nodeAction!=REMOVE_NODE_ACTION)
        {
            // get the record
            int lastRecordIndex = node.getRecordCount()-1;
            if (lastRecordIndex>=0)
            {
                IRPTRecord recordToPersist = node.getRecord(lastRecordIndex);
                {
                    String recordId = RPTTreePersistingUtilities.convertStringFieldValueIntoDbStringValue(
                        String.valueOf(recordToPersist.getIdentifier()));
                    String recordIndex = String.valueOf(lastRecordIndex);
                    String[] values = new String[dbFieldNamesFull_.length];
                    values[0]=nodeId; values[1]=recordId; values[2]=recordIndex;
                    // Count of persisted fields. values is filled from index 3 onward, after the
                    // fixed columns.
                    int fieldsLenght = dbFieldNamesFull_.length-dbFieldNames_.length;
                    for(int k=0; k<fieldsLenght; k++)
                    {
                        String fieldId = recordFieldNames_[k];
                        int fieldIndex = recordToPersist.getRecordContext().getFieldIndex(fieldId);
                        // A field that is missing from this record's context is written as SQL
                        // NULL.
                        if (fieldIndex>=0)
                        {
                            // value
                            if (recordToPersist.getRecordContext().isFieldNumericAt(fieldIndex))
                                values[dbFieldNames_.length+k] = RPTTreePersistingUtilities.convertNumericFieldValueIntoDbStringValue(
                                    recordToPersist.getNumericFieldValueAt(fieldIndex));
                            else
                                values[dbFieldNames_.length+k] = RPTTreePersistingUtilities.convertStringFieldValueIntoDbStringValue(
                                    recordToPersist.getStringFieldValueAt(fieldIndex));
                        }
                        else
                            values[dbFieldNames_.length+k]="NULL";
                    }
                    // write the record into the db. table
                    String SQLInsertString =
                        recordTable_.makeINSERT_INTO(dbFieldNamesFull_, values);
                    statement_.execute(SQLInsertString);
                }
            }
        }
    }

    /**
     * Initializes the specified database tables.
     * @throws SQLException standard exception 
     */
    protected void initializeDatabaseTables() throws SQLException
    {
        super.initializeDatabaseTables(); // tree structures tables

        // make the record table object
        String recordTableName = RPTTreePersistingUtilities.generateRecordTableName(
            getPersistingSpec().getDBTableNamePrefix());
        // NODE_ID and RECORD_INDEX are passed as the table's key columns.
        recordTable_ = new RPTLevelSQLTable(db_, db_.getConnection(),
            recordTableName, dbFieldNamesFull_, dbFieldTypesFull_,
            "NODE_ID",
            new String[] { "NODE_ID", dbFieldNames_[2] });
        
        // When clearing is requested, an existing table is dropped so the next step recreates it
        // empty. Otherwise an existing table is kept and appended to.
        if (getPersistingSpec().getClearTablesBeforePersisting() &&
            db_.tableExists(recordTable_.name()))
            recordTable_.drop();
        if (!db_.tableExists(recordTable_.name()))
            recordTable_.create();
    }

}
