package com.zalrizo.report.tree.persistence.records;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.tree.RPTNodeWithRecords;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.persistence.RPTLevelSQLTable;
import com.zalrizo.report.tree.persistence.RPTReportPersistenceException;
import com.zalrizo.report.tree.persistence.RPTTreeElementFromDBCreator;
import com.zalrizo.report.tree.persistence.RPTTreePersistingElementSpec;
import com.zalrizo.report.tree.persistence.RPTTreePersistingUtilities;
import com.zalrizo.util.value.Value;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Fills a tree element with nodes and their records from the database.
 */

public class RPTTreeWithRecordsElementFromDBCreator extends RPTTreeElementFromDBCreator
{

    /**
     * Optional; when null, records read from the database are added to their nodes unchanged.
     */
    protected IRPTCustomRecordCreator recordCreator_;
    protected RPTLevelSQLTable recordTable_;

    /**
     * Constructs a creator object.
     * @param elementToBeFilledFromDB The tree element to fill.
     * @param persistingSpec Specification of the persisted tree.
     * @param recordCreator Optional creator of custom records; may be null.
     * @param rootFilteringExpression Filtering expression for the root.
     * @throws RPTReportPersistenceException If the creator cannot be initialized.
     */
    public RPTTreeWithRecordsElementFromDBCreator(
        RPTTreeElement elementToBeFilledFromDB,
        RPTTreePersistingElementSpec persistingSpec,
        IRPTCustomRecordCreator recordCreator,
        String rootFilteringExpression) throws RPTReportPersistenceException
    {
        super(elementToBeFilledFromDB, persistingSpec, rootFilteringExpression);
        recordCreator_ = recordCreator;
    }

// DB Initialization

    /**
     * Initializes database tables.
     * @throws SQLException Standard exception, caused by wrong SQL.
     */
    protected void initializeDatabaseTables() throws SQLException
    {
        super.initializeDatabaseTables();
        String recordTableName = RPTTreePersistingUtilities.generateRecordTableName(
            persistingSpec_.getDBTableNamePrefix());
        recordTable_ = new RPTLevelSQLTable(db_, connection_, recordTableName,
            RPTTreeWithRecordsPersistingElement.dbFieldNames_,
            RPTTreeWithRecordsPersistingElement.dbFieldTypes_,
            "NODE_ID",
            new String[] {"NODE_ID"});
    }

    /**
     * Reads tree element from DB.
     * @throws RPTReportPersistenceException standard exception, caused by wrong SQL.
     */
    public void readTreeElementFromDB() throws RPTReportPersistenceException
    {
        super.readTreeElementFromDB();
        // read records
        try
        {
            // check presence of the records table
            if (!db_.tableExists(recordTable_.name())) return;

            // get all values from the records table
            String allRecordsRequestString =
                "SELECT * FROM " + recordTable_.name() + 
                " ORDER BY " + "NODE_ID" +
                " ,"+ RPTTreeWithRecordsPersistingElement.dbFieldNames_[2]; // by order index
            ResultSet rs = statement_.executeQuery(allRecordsRequestString);
            RPTNodeWithRecords node = null;
            RPTRecordContext recordContext = null;
            while (rs.next())
            {
                // get the node id for the current record
                long nodeId = rs.getLong("NODE_ID");
                Object rId = rs.getString(RPTTreeWithRecordsPersistingElement.dbFieldNames_[1]);

                // Does the current node already exists?
                if (node==null || ((Long)node.getIdentifier()).longValue() != nodeId)
                {
                    // no ...
                    // find the right node by a node id
                    node = (RPTNodeWithRecords)findNodeById(nodeId);
                }
                // is there such node?
                if (node!=null)
                {
                    String[] fieldNames = ((RPTTreeWithRecordsPersistingElementSpec)
                        persistingSpec_).getRecordFieldsToPersist();
                    int[] fieldTypes = ((RPTTreeWithRecordsPersistingElementSpec)
                        persistingSpec_).getRecordFieldTypes();
                    // One context, built from the spec's field names and types, is shared by every
                    // record read.
                    if (recordContext==null)
                        recordContext = new RPTRecordContext(fieldNames, fieldTypes);
                    RPTDefaultRecord record = new RPTDefaultRecord(rId, recordContext);
                    // set all values in the record
                    for(int i=0; i<fieldNames.length; i++)
                    {
                        if (Value.isTypeNumeric(fieldTypes[i]))
                        {
                            double value = rs.getDouble(fieldNames[i]);
                            // getDouble returns 0 for SQL NULL, so wasNull is checked to store NaN
                            // instead of a false zero.
                            if (rs.wasNull())
                                value = Double.NaN;
                            record.setNumericFieldValueAt(value,
                                recordContext.getFieldIndex(fieldNames[i]));
                        }
                        else
                        {
                            String value = rs.getString(fieldNames[i]);
                            record.setStringFieldValueAt(value,
                                recordContext.getFieldIndex(fieldNames[i]));
                        }
                    }
                    // now we should create a custom record to the node
                    if (recordCreator_!=null)
                    {
                        IRPTRecord customRecord = recordCreator_.createCustomRecord(record, node);
                        node.addRecord(customRecord);
                    }
                    else
                        node.addRecord(record);
                }
            }
            rs.close();
        }
        catch (SQLException ex)
        {
            throw new RPTReportPersistenceException(ex);
        }
    }

}
