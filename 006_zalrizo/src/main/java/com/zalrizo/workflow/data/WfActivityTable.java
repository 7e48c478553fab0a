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
 * Stores workflow activities, one row per (WorkflowId, ProcessId, ActivityId), each with an
 * optional dependency list. The data methods are synchronized because they share the prepared
 * statements held in the fields below. Each call sets parameters on a statement and then executes
 * it, so two unsynchronized callers could mix their parameters.
 */
public class WfActivityTable
    extends SQLTable
{
    /**
     * Creates the table when it is missing, then prepares the select, insert and update statements
     * once on the connection of sqlDB.
     */
    public WfActivityTable
        (
        SQLdb sqlDB
        )
        throws SQLException
    {
        // The order of TBL_WF_ACTIVITY_FIELDNAMES and TBL_WF_ACTIVITY_PRIMARYKEY_FIELDS fixes
        // every parameter and column index used in this class. Reordering either array shifts the
        // setString and getString positions below.
        super(
                sqlDB, 
                TBL_WF_ACTIVITY_NAME, 
                TBL_WF_ACTIVITY_FIELDNAMES,
                TBL_WF_ACTIVITY_FIELDTYPES,
                TBL_WF_ACTIVITY_PRIMARYKEY,
                TBL_WF_ACTIVITY_PRIMARYKEY_FIELDS
                );
		// Errors while creating the table or preparing statements are only logged, not rethrown.
		// Any statement not yet prepared stays null, and the methods that use it then fail on
		// every call.
		try
		{
	        // create table as necessary
	        if (!sqlDB.tableExists(this.tableName()))
	        {
	            create();
	        }

            // Selects (ActivityId, Dependencies) for one workflow and process. getActivities reads
            // them as columns 1 and 2, in this order.
            selectActivityStmt_ =
                sqlDB.connection().prepareStatement(
                    makeSELECT_WHERE(
                        new String[]
                        {
                        	TBL_WF_ACTIVITY_FIELDNAMES[2],
                        	TBL_WF_ACTIVITY_FIELDNAMES[3]
                        },
                        new String[]
                        {
                        	TBL_WF_ACTIVITY_FIELDNAMES[0],
                        	TBL_WF_ACTIVITY_FIELDNAMES[1]
                        },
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
            // create the statement object that will insert activities
            insertActivityStmt_ =
                sqlDB.connection().prepareStatement(
                    makeINSERT_INTO(
                        TBL_WF_ACTIVITY_FIELDNAMES,
                        new String[]
                        {
                           "?",
                           "?",
                           "?",
                           "?"
                        }
                        )
                    );
            // create the statement object that will update existing activities
            updateActivityStmt_ =
                sqlDB.connection().prepareStatement(
                    makeUPDATE_WHERE(
                        new String[] { TBL_WF_ACTIVITY_FIELDNAMES[2] },
                        new String[] { "?" },
                        TBL_WF_ACTIVITY_PRIMARYKEY_FIELDS,
                        new String[]
                        {
                            " = ",
                            " = ",
                            " = "
                        },
                        new String[]
                        {
                            "?",
                            "?",
                            "?"
                        }
                        )
                    );
		}
		catch(SQLException ex)
		{
			GlobalSystem.getLogFacility().error().write(0, ex);
		}
    }
	
    /**
     * Retrieves all the stored activities for a given workflow/process.
     * The activities include the identification and the dependencies defined
     * on other activities. 
     * 
     * @return a list of (activity id, dependencies) lists for all activities
     * defined in the workflow process, or <code>null</code> on a database error
     */
    final synchronized public ArrayList getActivities(
    						String workflowId,
    						String processId
    						)
    {
    	ArrayList listOfActivities;
    	ResultSet resultSet; 
    	try
    	{
    		listOfActivities = new ArrayList();
        	// Parameter 1 is WorkflowId and 2 is ProcessId, matching the WHERE order given in the
        	// constructor.
        	selectActivityStmt_.setString(1, workflowId);
        	selectActivityStmt_.setString(2, processId);
        	resultSet = selectActivityStmt_.executeQuery();
        	// Each row becomes a two-element list [activityId, dependencies]. dependencies is null
        	// for an activity written with a null or empty list. An unknown workflow or process
        	// gives an empty list, not null.
        	while (resultSet.next())
        	{
            	ArrayList activityInfo = new ArrayList(2);
        		activityInfo.add(resultSet.getString(1));          // activity id
        		activityInfo.add(resultSet.getString(2));          // dependencies
        		listOfActivities.add(activityInfo);
        	}
        	resultSet.close();
    		return listOfActivities;
    	}
    	catch (SQLException ex)
    	{
    		GlobalSystem.getLogFacility().error().write(0, ex);
    		// null here means only a database error. It is distinct from the empty list returned
    		// when no activity matches.
    		return null;
    	}
    }

    /**
     * Writes a process activity to the database. The parameters to be written
     * include the process owning the activity and the activity identifier. 
     * 
     * @param workflowId  the workflow identifier
     * @param processId   the process identifier
     * @param activityId  the activity identifier
     * @param dependencyList  list of activity identifiers that this activity is 
     * 		  dependend on
     * @return <code>true</code> if successful, <code>false</code> otherwise
     */
    final synchronized public boolean writeActivity
        (
        String workflowId, 
        String processId,
        String activityId,
        String dependencyList
        )
    {
        try
        {
        	insertActivityStmt_.setString(1, workflowId);
        	insertActivityStmt_.setString(2, processId);
            insertActivityStmt_.setString(3, activityId);
            // An empty list is stored as SQL NULL, the same as a null one, so getActivities later
            // returns null rather than "" for it.
            if(dependencyList != null && dependencyList.length() != 0)
            	insertActivityStmt_.setString(4, dependencyList);
            else
            	insertActivityStmt_.setNull(4, java.sql.Types.VARCHAR);
            // When the insert reports no row added, the existing row is updated instead, and the
            // update's result becomes the return value.
            return insertActivityStmt_.executeUpdate() != 0 ? true : 
            	updateActivity(workflowId, processId, activityId, dependencyList);
        }
        catch (Exception ex)
        {
            GlobalSystem.getLogFacility().error().write(
                    new Object[]{"Failed to write workflow: ", workflowId,
                    	" activity: ", activityId});
            GlobalSystem.getLogFacility().error().write(ex);
            return false;
        }
    }

    /**
     * Updates an existing process activity in the database
     * 
     * @param workflowId  the workflow identifier
     * @param processId   the process identifier
     * @param activityId  the activity identifier
     * @param dependencyList  list of activity identifiers that this activity is 
     * 		  dependend on
     * @return <code>true</code> if successful, <code>false</code> otherwise
     */
    final synchronized public boolean updateActivity
        (
        String workflowId, 
        String processId,
        String activityId,
        String dependencyList
        )
    {
        try
        {
            // Parameter 1 is the SET value. Parameters 2 to 4 are the key fields in
            // TBL_WF_ACTIVITY_PRIMARYKEY_FIELDS order. An empty list becomes NULL, as in
            // writeActivity.
            if(dependencyList != null && dependencyList.length() != 0)
            	updateActivityStmt_.setString(1, dependencyList);
            else
            	updateActivityStmt_.setNull(1, java.sql.Types.VARCHAR);
            updateActivityStmt_.setString(2, workflowId);
            updateActivityStmt_.setString(3, processId);
            updateActivityStmt_.setString(4, activityId);
            // false when no row has this key, so this method never creates an activity.
            return updateActivityStmt_.executeUpdate() != 0;
        }
        catch (Exception ex)
        {
            GlobalSystem.getLogFacility().error().write(
                    new Object[]{"Failed to update workflow: ", workflowId,
                    	" activity: ", activityId});
            GlobalSystem.getLogFacility().error().write(ex);
            return false;
        }
    }

    /**
     * Deletes the activity records for the workflow/process that is given in 
     * the parameters.
     * 
     * @param processId  the process identifier
     * @return <code>true</code> if successful, <code>false</code> otherwise
     */
    final synchronized public boolean deleteActivities
        (
        String workflowId,
        String processId 
        )
    {
        try
        {
            // Matches on the first two key fields only, which removes every activity of the
            // process. The values are embedded as literals quoted by Database.inquote, not bound
            // as parameters.
            String sql = 
                 this.makeDELETE_WHERE(
                    new String[]
                    {
                    	TBL_WF_ACTIVITY_PRIMARYKEY_FIELDS[0],
                    	TBL_WF_ACTIVITY_PRIMARYKEY_FIELDS[1]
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
            Statement deleteStmt;
            deleteStmt = db_.getConnection().createStatement();
            // false both when no row matched and after a logged database error.
            return db_.executeUpdate(deleteStmt, sql) != 0;
        }
        catch (SQLException ex)
        {
        	GlobalSystem.getLogFacility().error().write(ex);
            return false;
        }
    }

    /**
     * Deletes an activity record for the workflow/process that is given in 
     * the parameters.
     * 
     * @param processId  the process identifier
     * @return <code>true</code> if successful, <code>false</code> otherwise
     */
    final synchronized public boolean deleteActivity
        (
        String workflowId,
        String processId,  
        String activityId
        )
    {
        try
        {
            // Uses all three key fields, so at most one row is removed.
            String sql = 
                this.makeDELETE_WHERE(
                    TBL_WF_ACTIVITY_PRIMARYKEY_FIELDS,
                    new String[]
                    {
                        " = ",
                        " = ",
                        " = "
                    },
                    new String[]
                    {
                        Database.inquote(workflowId),
                        Database.inquote(processId),
                        Database.inquote(activityId)
                    }
                    );
            Statement deleteStmt;
            deleteStmt = db_.getConnection().createStatement();
            return db_.executeUpdate(deleteStmt, sql) != 0;
        }
        catch (SQLException ex)
        {
        	GlobalSystem.getLogFacility().error().write(ex);
            return false;
        }
    }

    /**
     * The query methods read rows column by column, so no record object is built here.
     */
    @Override
    final public Object createRecordData(
            ResultSet rs
            )
    {
        return null;
    }
    
    /**
     * Prepared once in the constructor and reused by every call. The synchronized methods keep
     * each call's parameters together until execution.
     */
    private PreparedStatement selectActivityStmt_ = null;
    
    private PreparedStatement insertActivityStmt_ = null;
    
    private PreparedStatement updateActivityStmt_ = null;

	// maximum size for activity list length (dependencyList)
	public static final int TBL_WF_ACTIVITY_DEPENDENCY_LIST_SIZE = 255;

	// table names
    public static final String TBL_WF_ACTIVITY_NAME = "WfActivity"; 

    // table field names
    public static final String[] TBL_WF_ACTIVITY_FIELDNAMES =
       	new String[]
                 {
                     "WorkflowId",
                     "ProcessId",
                     "ActivityId",
                     "Dependencies"
                 };

    // table field types (for each field in the same order as TBL_WF_ACTIVITY_FIELDNAMES)
    public static final String[] TBL_WF_ACTIVITY_FIELDTYPES =
        new String[]
                  {
                      "VARCHAR(50)",
                      "VARCHAR(50)",
                      "VARCHAR(50)",
                      "VARCHAR(" + TBL_WF_ACTIVITY_DEPENDENCY_LIST_SIZE + ")"
                  };

    // the primary key field names for this table
    public static final  String[] TBL_WF_ACTIVITY_PRIMARYKEY_FIELDS =
        new String[]
                   {
                       "WorkflowId",
                       "ProcessId",
                       "ActivityId"
                   };

    // primary key index name
    public static final String	TBL_WF_ACTIVITY_PRIMARYKEY = "WfActivityIndex";
}
