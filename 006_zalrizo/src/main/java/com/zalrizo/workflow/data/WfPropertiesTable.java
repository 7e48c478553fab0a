package com.zalrizo.workflow.data;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.data.Database;
import com.zalrizo.util.data.SQLTable;
import com.zalrizo.util.data.SQLdb;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The workflow properties database table for the persistent workflow repository.
 */
public class WfPropertiesTable
    extends SQLTable
{
    /**
     * Creates the table when it is missing, then prepares the select, insert, update and
     * single-property delete statements once on the connection of sqlDB.
     */
    public WfPropertiesTable
        (
        SQLdb sqlDB
        )
        throws SQLException
    {
        // The order of TBL_WF_PROPERTIES_FIELDNAMES and TBL_WF_PROPERTIES_PRIMARYKEY_FIELDS fixes
        // the parameter and column indices used in this class.
        super(
                sqlDB, 
                TBL_WF_PROPERTIES_NAME, 
                TBL_WF_PROPERTIES_FIELDNAMES,
                TBL_WF_PROPERTIES_FIELDTYPES,
                TBL_WF_PROPERTIES_PRIMARYKEY,
                TBL_WF_PROPERTIES_PRIMARYKEY_FIELDS
                );
		// Errors are only logged. Any statement not yet prepared stays null, and the methods that
		// use it then fail on every call.
		try
		{
	        // create table as necessary
	        if (!sqlDB.tableExists(this.tableName()))
	        {
	            create();
	        }

            // Selects (PropertyName, PropertyValue) for one owner. getProperties reads them as
            // columns 1 and 2.
            selectPropStmt_ =
                sqlDB.connection().prepareStatement(
                    makeSELECT_WHERE(
                        new String[]
                        {
                        	TBL_WF_PROPERTIES_FIELDNAMES[1],
                        	TBL_WF_PROPERTIES_FIELDNAMES[2]
                        },
                        new String[]
                        {
                        	TBL_WF_PROPERTIES_FIELDNAMES[0]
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
            // create the statement object that will insert properties
            insertPropStmt_ =
                sqlDB.connection().prepareStatement(
                    makeINSERT_INTO(
                        TBL_WF_PROPERTIES_FIELDNAMES,
                        new String[]
                        {
                           "?",
                           "?",
                           "?"
                        }
                        )
                    );
            // create the statement object that will update existing properties
            updatePropStmt_ =
                sqlDB.connection().prepareStatement(
                    makeUPDATE_WHERE(
                        new String[] { TBL_WF_PROPERTIES_FIELDNAMES[2] },
                        new String[] { "?" },
                        TBL_WF_PROPERTIES_PRIMARYKEY_FIELDS,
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
            // create the statement object that will delete a single property of an owner
            deletePropStmt_ =
                sqlDB.connection().prepareStatement(
                    makeDELETE_WHERE(
                        TBL_WF_PROPERTIES_PRIMARYKEY_FIELDS,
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
			GlobalSystem.getLogFacility().error().write(0, ex);
		}
    }

    /**
     * Retrieves all the stored properties for a given list of owners.
     * 
     * @param owners an array list of strings containing all the owner identifiers
     * for which properties will be retrieved
     * @return a HashMap containing each owner identifier as key and the Configurator
     * for that owner as corresponding value, or <code>null</code> on a database error
     */
    final synchronized public HashMap getAllProperties(
    								ArrayList owners
    								)
    {
        // owners must be non-null and hold only Strings. Each entry is cast and quoted into the IN
        // list below.
        HashMap propertiesMap = null;
        ResultSet resultSet; 
        try
    	{
        	String[] ownerList = new String[owners.size()];
        	Iterator iter = owners.iterator();
        	int i = 0;
        	while(iter.hasNext())
        	{
        		ownerList[i] = Database.inquote((String)iter.next());
        		i++;
        	}
        	// Every column is read back by position: 1 is the owner, 2 the name and 3 the value.
        	// This relies on the select returning the fields in TBL_WF_PROPERTIES_FIELDNAMES
        	// order.
        	String sql = this.makeSELECT_ALL_WHERE_IN(
        			TBL_WF_PROPERTIES_FIELDNAMES[0],
        			ownerList
        			);
    		Statement selectStmt;
    		selectStmt = db_.getConnection().createStatement();
    		resultSet = db_.executeQuery(selectStmt, sql);
    		if(resultSet != null)
    		{
                propertiesMap = new HashMap(owners.size());
                // Configurators are created lazily per owner. An owner with no stored properties
                // gets no map entry, so looking it up yields null rather than an empty
                // Configurator.
                while (resultSet.next())
                {
                	String owner = resultSet.getString(1);
                	Configurator props = (Configurator)propertiesMap.get(owner);
                	if(props == null)
                	{
                		props = new Configurator();
                		propertiesMap.put(owner, props);
                	}
               		props.put(resultSet.getString(2), resultSet.getString(3));
                }
                resultSet.close();
    		}
    		selectStmt.close();
    	}
    	catch (SQLException ex)
    	{
    		GlobalSystem.getLogFacility().error().write(0, ex);
    	}
        // null only when a database error occurred before the map was created.
        return propertiesMap;
    }
        
    /**
     * Retrieves all the stored properties for a given owner. Properties stored
     * in the database are in the form of (key,value) pairs. This call retrieves them
     * and places them in an instance of com.zalrizo.util.Configurator.
     * 
     * @param owner  a string that contains the identifier of the owner. In the workflow
     * context the owner is a process identifier.
     * @return the properties of the owner, or <code>null</code> on a database error
     */
    final synchronized public Configurator getProperties(
    								String owner
    								)
    {
        ResultSet resultSet; 
        try
    	{
    		selectPropStmt_.setString(1, owner);
    		resultSet = selectPropStmt_.executeQuery();
    		if(resultSet == null)
    			return null;
    		// An owner with no stored properties gets an empty Configurator. null is returned only
    		// for a database error.
    		Configurator propertiesList = new Configurator();
    		while (resultSet.next())
    			propertiesList.put(resultSet.getString(1), resultSet.getString(2));
    		resultSet.close();
    		return propertiesList;
    	}
    	catch (SQLException ex)
    	{
    		GlobalSystem.getLogFacility().error().write(0, ex);
            return null;
    	}
    }

    /**
     * Writes the properties of an owner to the database. Each property is
     * inserted, or updated if it cannot be inserted.
     * 
     * @param owner  a string that contains the identifier of the owner. In the workflow
     * context the owner is a process identifier.
     * @param properties the properties of the owner 
     * @return <code>true</code> if successful, <code>false</code> otherwise
     */
    final synchronized public boolean writeProperties
        (
        String owner, 
        Configurator properties 
        )
    {
        // Stops at the first property that fails. Properties written before it stay in the
        // database, since nothing here undoes them. An empty Configurator returns true.
        Iterator iter = properties.keys();
        String propName;
        while(iter.hasNext())
        {
        	propName = (String)iter.next();
        	if(!writeProperty(owner, propName, properties.getPropertyStringValue(propName)))
        		return false;
        }
        return true;
    }
    
    /**
     * Writes a property of an owner (usually a process identifier) to the database.  
     * 
     * @param owner  a string that contains the identifier of the owner. In the workflow
     * context the owner is a process identifier. 
     * @param propName  name of property for the process
     * @param propValue value for the property
     * @return <code>true</code> if successful, <code>false</code> otherwise
     */
    final synchronized public boolean writeProperty
        (
        String owner, 
        String propName,
        String propValue
        )
    {
        try
        {
            // The value is bound as given. Unlike the activity and process tables, an empty string
            // is not converted to NULL.
            insertPropStmt_.setString(1, owner);
            insertPropStmt_.setString(2, propName);
            insertPropStmt_.setString(3, propValue);
            // When the insert reports no row added, the existing row is updated instead.
            return insertPropStmt_.executeUpdate() != 0 ? true : updateProperty(owner, propName, propValue);
        }
        catch (Exception ex)
        {
        	GlobalSystem.getLogFacility().error().write(ex);
            return false;
        }
    }
    
    /**
     * Updates existing properties of an owner in the database. See the comments
     * for writeProperties.
     *  
     * @param owner  a string that contains the identifier of the owner. In the workflow
     * context the owner is a process identifier. 
     * @param properties  process properties to update in the database
     * @return <code>true</code> if successful, <code>false</code> otherwise
     */
    final synchronized public boolean updateProperties
        (
        String owner, 
        Configurator properties
        )
    {
        // Only rows that already exist are changed. A property not yet stored makes updateProperty
        // return false, which ends the loop and leaves the remaining properties untouched.
        Iterator iter = properties.keys();
        String propName;
        while(iter.hasNext())
        {
        	propName = (String)iter.next();
        	if(!updateProperty(owner, propName, properties.getPropertyStringValue(propName, null)))
        		return false;
        }
        return true;
    }

    /**
     * Updates an existing property in the database. See the comments
     * for writeProperty.
     *  
     * @param owner  a string that contains the identifier of the owner. In the workflow
     * context the owner is a process identifier. 
     * @param propName  name of property for the process
     * @param propValue value for the property
     * @return <code>true</code> if successful, <code>false</code> otherwise
     */
    final synchronized public boolean updateProperty
        (
        String owner,
        String propName,
        String propValue
        )
    {
        try
        {
            // Parameter 1 is the SET value, then owner and property name in primary key order.
            updatePropStmt_.setString(1, propValue);
            updatePropStmt_.setString(2, owner);
            updatePropStmt_.setString(3, propName);
            // false when the owner has no property by this name.
            return updatePropStmt_.executeUpdate() != 0;
        }
        catch (Exception ex)
        {
        	GlobalSystem.getLogFacility().error().write(ex);
            return false;
        }
    }

    /**
     * Deletes a single property of the owner that is given in the parameters.
     * 
     * @param owner  the owner identifier
     * @param propName  name of the property to delete
     * @return <code>true</code> if successful, <code>false</code> otherwise
     */
    final synchronized public boolean deleteProperty
        (
        String owner,
        String propName
        )
    {
        try
        {
            deletePropStmt_.setString(1, owner);
            deletePropStmt_.setString(2, propName);
            // true only when the property existed and was removed.
            return deletePropStmt_.executeUpdate() != 0;
        }
        catch (SQLException ex)
        {
        	GlobalSystem.getLogFacility().error().write(ex);
            return false;
        }
    }

    /**
     * Deletes all properties of the owner that is given in the parameters.
     * 
     * @param owner  the owner identifier
     * @return <code>true</code> if successful, <code>false</code> otherwise
     */
    final synchronized public boolean deleteProperties
        (
        String owner
        )
    {
    	boolean result = false;
    	Statement stmt = null;
        try
        {
            // Matches on the owner alone, so every property of that owner is removed in one
            // statement.
            String sql = 
            	this.makeDELETE_WHERE(
                    new String[]
                    {
                    	TBL_WF_PROPERTIES_PRIMARYKEY_FIELDS[0]
                    },
                    new String[]
                    {
                        " = "
                    },
					new String[]
                    {
                        Database.inquote(owner)
                    }
                	);
           	stmt = db_.getConnection().createStatement();
           	// false both when the owner had no properties and after a logged database error.
           	result = db_.executeUpdate(stmt, sql) != 0;
           	stmt.close();
        }
        catch (SQLException ex)
        {
        	GlobalSystem.getLogFacility().error().write(ex);
        }
        return result;
    }

    @Override
    final public Object createRecordData(
            ResultSet rs
            )
    {
        return null;
    }
    
    /**
     * Prepared once in the constructor and shared by all calls. The synchronized methods keep each
     * call's parameters together until execution.
     */
    private PreparedStatement selectPropStmt_ = null;
    private PreparedStatement insertPropStmt_ = null;
    private PreparedStatement updatePropStmt_ = null;
	private PreparedStatement deletePropStmt_ = null;
	
	// TBL_WF_PROPERTIES table names
    static final String TBL_WF_PROPERTIES_NAME = "WfProperties"; 

    // TBL_WF_PROPERTIES table field names
    static final String[] TBL_WF_PROPERTIES_FIELDNAMES =
       	new String[]
                 {
                     "PropertyOwner",
                     "PropertyName",
                     "PropertyValue"
                 };

    // TBL_WF_PROPERTIES table field types (for each field in the same order as TBL_WF_PROPERTIES_FIELDNAMES)
    static final String[] TBL_WF_PROPERTIES_FIELDTYPES =
        new String[]
                  {
                      "VARCHAR(150)",
                      "VARCHAR(50)",
                      "VARCHAR(255)"
                  };

    // the primary key field names for this table
    static final String[]  TBL_WF_PROPERTIES_PRIMARYKEY_FIELDS =
        new String[]
                   {
                       "PropertyOwner",
                       "PropertyName"
                   };

    // primary key index name
    static final String	TBL_WF_PROPERTIES_PRIMARYKEY = "WfPropertiesIndex";
}
