/*
 * Stores one criterion string per workflow and process pair in the WfProcess table, creating the
 * table through the SQLTable base class if it does not yet exist. The constructor prepares insert,
 * update, select and delete statements once, and the synchronized methods bind parameters on these
 * shared statements and run them. writeProcess inserts first and calls updateProcess when the
 * insert changes no rows, storing empty criteria as SQL NULL. getAllProcesses lists the processes
 * of one workflow, while getProcessesCriterion builds its query text with quoted values on a new
 * Statement. Errors are logged and reported as null or false instead of being thrown.
 */
package com.zalrizo.workflow.data;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.data.Database;
import com.zalrizo.util.data.SQLTable;
import com.zalrizo.util.data.SQLdb;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Column order in TBL_WF_PROCESS_FIELDNAMES is WorkflowId, ProcessId, Criterion, and the
 * statements below pick columns by index 0 to 2, so reordering that array changes every query.
 */
public class WfProcessTable
    extends SQLTable
{
    public WfProcessTable
        (
        SQLdb sqlDB
        )
        throws SQLException
    {
        // Passes the table name, columns, types and key to SQLTable, whose make* helpers used
        // below build the SQL text from them.
        super(
                sqlDB, 
                TBL_WF_PROCESS_NAME, 
                TBL_WF_PROCESS_FIELDNAMES,
                TBL_WF_PROCESS_FIELDTYPES,
                TBL_WF_PROCESS_PRIMARYKEY,
                TBL_WF_PROCESS_PRIMARYKEY_FIELDS
                );
		try
		{
	        // create table as necessary
	        if (!sqlDB.tableExists(this.tableName()))
	        {
	            create();
	        }

            insertProcessStmt_ =
                sqlDB.connection().prepareStatement(
                    makeINSERT_INTO(
                        TBL_WF_PROCESS_FIELDNAMES,
                        new String[]
                        {
                           "?",
                           "?",
                           "?"
                        }
                        )
                    );
            // Only Criterion is set, and the key columns come from
            // TBL_WF_PROCESS_PRIMARYKEY_FIELDS. Bind index 1 is therefore the criterion, 2 the
            // workflow id and 3 the process id.
            updateProcessStmt_ =
                sqlDB.connection().prepareStatement(
                    makeUPDATE_WHERE(
                        new String[] { TBL_WF_PROCESS_FIELDNAMES[2] },
                        new String[] { "?" },
                        TBL_WF_PROCESS_PRIMARYKEY_FIELDS,
                        new String[]
                        {
                            " = ",
                            " = "
                        },
                        new String[]
                        {
                            "?",
                            "?"
                        }
                        )
                    );
            // Returns ProcessId and Criterion for every process of one workflow, bound through the
            // single WorkflowId parameter.
            selectProcessStmt_ =
                sqlDB.connection().prepareStatement(
                    makeSELECT_WHERE(
                        new String[]
                        {
                            TBL_WF_PROCESS_FIELDNAMES[1],
                            TBL_WF_PROCESS_FIELDNAMES[2]
                        },
                        new String[]
                        {
                            TBL_WF_PROCESS_FIELDNAMES[0]
                        },
                        new String[]
                        {
                            " = "
                        },
                        new String[]
                        {
                            "?"
                        }
                        )
                    );
            // Removes one process row, matched on both key columns in key-field order.
            deleteProcessStmt_ =
                sqlDB.connection().prepareStatement(
                    makeDELETE_WHERE(
                        TBL_WF_PROCESS_PRIMARYKEY_FIELDS,
                        new String[]
                        {
                            " = ",
                            " = "
                        },
                        new String[]
                        {
                           "?",
                           "?"
                        }
                        )
                    );
	   }
		catch(SQLException ex)
		{
			// A failure here is logged rather than thrown, and any statement not yet prepared
			// keeps its null initial value.
			GlobalSystem.getLogFacility().error().write(0, ex);
		}
    }
    
    /**
     * Returns one two-element list per row, holding the process id and then its criterion, for
     * example [["p1", "c"], ["p2", null]]. An unknown workflow yields an empty list. A
     * SQLException raised while binding or running the query leaves the result null.
     */
    final synchronized public ArrayList getAllProcesses(
    								String workflowId
    								)
    {
    	ArrayList propertiesList = null;
    	ResultSet resultSet; 
    	try
    	{
    		selectProcessStmt_.setString(1, workflowId);
    		resultSet = selectProcessStmt_.executeQuery();
    		if(resultSet != null)
    		{
    			propertiesList = new ArrayList();
    			while (resultSet.next())
    			{
    				ArrayList processInfo = new ArrayList(2);
    				processInfo.add(resultSet.getString(1));  // processId
    				processInfo.add(resultSet.getString(2));  // criterion
    				propertiesList.add(processInfo);
    			}
    			resultSet.close();
    		}
    	}
    	catch (SQLException ex)
    	{
    		GlobalSystem.getLogFacility().error().write(0, ex);
    	}
    	return propertiesList;
    }
    
    /**
     * Reads the criterion of one process with a plain Statement, putting the ids into the SQL
     * through Database.inquote instead of binding them.
     */
    final synchronized public String getProcessesCriterion (
            String workflowId, 
            String processId
            )
	{
		// Stays null when no row matches, when the stored criterion is NULL, or when the query
		// fails.
		String criterion = null;
		ResultSet resultSet;
		try
		{
			String sql =
				this.makeSELECT_WHERE(
						new String[]
                     	{
                     	    TBL_WF_PROCESS_FIELDNAMES[2]
                     	},
                     	new String[]
                     	{
							TBL_WF_PROCESS_FIELDNAMES[0],
							TBL_WF_PROCESS_FIELDNAMES[1]
                     	},
                     	new String[]
                     	{
                     	    " = ",
                     	    " = "
                     	},
                     	new String[]
                     	{
							Database.inquote(workflowId),
							Database.inquote(processId)
                     	}
						);
			Statement selectStmt;
			selectStmt = db_.getConnection().createStatement();
			resultSet = db_.executeQuery(selectStmt, sql);
			if(resultSet != null)
			{
				// Each row overwrites criterion, so if several rows were returned, the last one
				// read would be kept.
				while (resultSet.next())
				{
					criterion = resultSet.getString(1);
				}
				resultSet.close();
			}
			// The statement is created on each call, so it is closed here once its rows are read.
			selectStmt.close();
		}
		catch (SQLException ex)
		{
			GlobalSystem.getLogFacility().error().write(0, ex);
		}
		return criterion;
	}

    final synchronized public boolean writeProcess
        (
        String workflowId, 
        String processId,
        String criterion
        )
    {
        try
        {
        	insertProcessStmt_.setString(1, workflowId);
            insertProcessStmt_.setString(2, processId);
            // Null and empty criteria both become SQL NULL, so writeProcess("wf", "p", "") stores
            // NULL in Criterion.
            if(criterion != null && criterion.length() != 0)
            	insertProcessStmt_.setString(3, criterion);
            else
            	insertProcessStmt_.setNull(3, java.sql.Types.VARCHAR);
            // The insert runs first, and the update path runs with the same arguments only when
            // the insert reports zero affected rows. An exception from either step is logged below
            // and returns false.
            return insertProcessStmt_.executeUpdate() != 0 ? true : 
            	updateProcess(workflowId, processId, criterion);
        }
        catch (Exception ex)
        {
            GlobalSystem.getLogFacility().error().write(
                    new Object[]{"Failed to write criterion for workflow: ", workflowId,
                    	" process: ", processId});
            GlobalSystem.getLogFacility().error().write(ex);
            return false;
        }
    }

    /**
     * Changes the Criterion of an existing row and returns false when no row has this workflow and
     * process id.
     */
    final synchronized public boolean updateProcess
        (
        String workflowId, 
        String processId,
        String criterion
        )
    {
        try
        {
            // Applies the same empty-to-NULL rule as writeProcess, so both paths store the same
            // value.
            if(criterion != null && criterion.length() != 0)
            	updateProcessStmt_.setString(1, criterion);
            else
            	updateProcessStmt_.setNull(1, java.sql.Types.VARCHAR);
            // Indexes 2 and 3 follow the key order WorkflowId, ProcessId used when the statement
            // was prepared.
            updateProcessStmt_.setString(2, workflowId);
            updateProcessStmt_.setString(3, processId);
            return updateProcessStmt_.executeUpdate() != 0;
        }
        catch (Exception ex)
        {
            GlobalSystem.getLogFacility().error().write(
                    new Object[]{"Failed to update criterion for workflow: ", workflowId,
                    	" process: ", processId});
            GlobalSystem.getLogFacility().error().write(ex);
            return false;
        }
    }

    /**
     * Returns true only when a row was removed, so deleting an absent process gives false, and so
     * does a SQLException.
     */
    final synchronized public boolean deleteProcess
        (
        String workflowId,
        String processId 
        )
    {
        try
        {
            deleteProcessStmt_.setString(1, workflowId);
            deleteProcessStmt_.setString(2, processId);
            return deleteProcessStmt_.executeUpdate() != 0;
        }
        catch (SQLException ex)
        {
        	GlobalSystem.getLogFacility().error().write(ex);
            return false;
        }
    }

    /**
     * No record object is built from rows, because the read methods assemble their results
     * directly.
     */
    @Override
    final public Object createRecordData(
            ResultSet rs
            )
    {
        return null;
    }

    /**
     * The prepared statements are created once and shared by all calls. The methods are
     * synchronized because each binds parameters and executes on the same object, and interleaved
     * calls would mix their parameters.
     */
    private PreparedStatement insertProcessStmt_ = null;
    
    private PreparedStatement updateProcessStmt_ = null;
    
    private PreparedStatement deleteProcessStmt_ = null;
    
    private PreparedStatement selectProcessStmt_ = null;
    
    // table names
    static final String TBL_WF_PROCESS_NAME = "WfProcess"; 

    // table field names
    static final String[] TBL_WF_PROCESS_FIELDNAMES =
       	new String[]
                 {
                     "WorkflowId",
                     "ProcessId",
                     "Criterion"
                 };

    // table field types (for each field in the same order as TBL_WF_PROCESS_FIELDNAMES)
    static final String[] TBL_WF_PROCESS_FIELDTYPES =
        new String[]
                  {
                      "VARCHAR(50)",
                      "VARCHAR(50)",
                      "VARCHAR(255)"
                  };

    // the primary key field names for this table
    static final  String[] TBL_WF_PROCESS_PRIMARYKEY_FIELDS =
        new String[]
                   {
                       "WorkflowId",
                       "ProcessId"
                   };

    // primary key index name
    static final String	TBL_WF_PROCESS_PRIMARYKEY = "WfProcessIndex";
}
