/*
 * Keeps the processes of one workflow id in an in-memory map keyed by process id. When a database
 * is available, it also mirrors them into three tables: processes, activities and properties. The
 * constructor first resolves the database, either the one passed in or one built from the
 * configuration's "log" entries. It then loads every stored process into the map, with its
 * activities, properties and dependency links. Requesters fetch a process by id, or by evaluating
 * each process's criterion against the requester's criteria. Registering or unregistering changes
 * both the map and, when present, the tables.
 */
package com.zalrizo.workflow;

import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.crypt.CryptUtilities;
import com.zalrizo.util.data.SQLdb;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.IExprEvaluatable;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.workflow.data.WfActivityTable;
import com.zalrizo.workflow.data.WfProcessTable;
import com.zalrizo.workflow.data.WfPropertiesTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @serial exclude
 */
public class WfProcessManager
{
	/**
	 * The three tables share one database and are set together in initialize, or all stay null
	 * when no database is resolved. That is why every persistence step checks only processTbl_.
	 */
	private WfProcessTable processTbl_;
	private WfActivityTable activityTbl_;
	private WfPropertiesTable propertiesTbl_;

	private WfProcessMap processMap_;

	private Configurator config_;

	/**
	 * Prefix of every properties owner id and the key passed to each table read and write.
	 */
	private String workflowId_;
	/**
	 * May be null; loadAllProcesses then parses stored criteria with Workflow's default metadata
	 * instead.
	 */
	private FieldsMetaData fieldsMetaData_;

	public WfProcessManager(String workflowId)
	{
		this(workflowId, null); 
	}

	public WfProcessManager(String workflowId, Configurator config)
	{
		this(workflowId,  config, null); 
	}

	public WfProcessManager(String workflowId, Configurator config, FieldsMetaData fieldsMetaData)
	{
		this(workflowId, null, config, fieldsMetaData); 
	}

	public WfProcessManager(String workflowId, SQLdb db, Configurator config, FieldsMetaData fieldsMetaData)
	{
		// Runs before workflowId_ and the map are assigned; it only sets the table fields, so it
		// must not come to depend on them.
		initialize(config, db); // might not need db

		workflowId_ = workflowId;

		// A fresh Configurator is made when none is given, so getProperties does not return null.
		config_ = config == null ? new Configurator(19) : config; 
		processMap_ = new WfProcessMap();

		// Must be set before loading, because loadAllProcesses parses the stored criteria with
		// this metadata.
		setFieldsMetaData(fieldsMetaData);

		loadAllProcesses(processMap_);
	}

	public final WfProcess getProcess(WfRequester requester)
	{
		// Without criteria there is nothing to match, so no process is searched.
		IExprEvaluatable searchCriteria = requester.getRequestCriteria();
		if(searchCriteria == null) return null;

		// Takes the first process whose criterion evaluates true; iteration follows HashMap order,
		// so with several matches the winner is not fixed.
		WfProcess proc = processMap_.getProcess(searchCriteria);

		if(proc != null) {
			// The instance held in the map is returned, and it is reinitialized and bound to this
			// requester on every match.
			proc.initialize();
			proc.setRequester(requester);
		}

		return proc;
	}	

	public final WfProcess getProcess(WfRequester requester, String processId)
	{
		// Looks up by id only; unlike the criteria lookup, the process is neither initialized nor
		// bound to the requester.
		return processMap_.getProcess(processId);
	}
	
	public final Configurator getProperties()
	{
		return config_;
	}
	
	public final void setFieldsMetaData(FieldsMetaData fieldsMetaData)
	{
		fieldsMetaData_ = fieldsMetaData;
	}
	
	public final boolean registerProcess(WfRequester requester, WfProcess process)
	{
		// Done before the duplicate check, so a rejected process still points at this manager.
		process.assignProcessManager(this);

		// Rows are written only when the id is new in the map and a database exists.
		if(processMap_.registerProcess(process) && processTbl_ != null) {
			 BoolExpr expr = process.getCriterion();
			 // The criterion is stored as SQL text, or null, and loadAllProcesses parses it back
			 // into a BoolExpr.
			 processTbl_.writeProcess(workflowId_, process.getId(), expr == null ? null : expr.toSQLString(true));

			 for(Iterator it = process.getAllActivities(); it.hasNext(); ) {
				 WfActivity next = (WfActivity) it.next();
				 activityTbl_.writeActivity(workflowId_, process.getId(), next.getId(), convertActivityDependencyList(next));
				 // Owner id joins the three ids, e.g. workflow "wf", process "p1", activity "a1"
				 // give "wf_p1_a1".
				 propertiesTbl_.writeProperties(buildActivityOwnerId(process.getId(), next.getId()), next.getProperties());
			 }
			 return true;
		 } 

		 // Reached on a duplicate id or with no database. It gives false for a duplicate with a
		 // database, and true whenever there is no database.
		 return processTbl_ == null ? true : false;
	}

	public final boolean unRegisterProcess(WfRequester requester, String processId)
	{
		 // The database delete is evaluated first, so it runs even when the map held no such id;
		 // both must succeed for true.
		 boolean retVal = null != processMap_.unRegisterProcess(processId);
		 if(processTbl_ != null) retVal = processTbl_.deleteProcess(workflowId_, processId) && retVal;

		 return retVal;
	}

	private final void loadAllProcesses(WfProcessMap processMap)
	{
		// With no database the map starts empty.
		if(processTbl_ == null) return;

		/* try to read in all of the processes by querying the database */
		ArrayList allProcRecs = processTbl_.getAllProcesses(workflowId_);
		// A null result from getAllProcesses yields a null iterator, which ends the loop at once.
		for(Iterator it = allProcRecs == null ? null : allProcRecs.iterator(); it != null && it.hasNext(); ) {
			ArrayList record = (ArrayList) it.next();
			try {
				// Column 0 holds the process id, column 1 the criterion SQL text.
				String sqlStmt = (String) record.get(1);
				BoolExpr description;
				// No text means no criterion, and the criteria lookup then never selects this
				// process.
				if(sqlStmt == null || sqlStmt.length() == 0) description = null;
				else description = new BoolExpr(fieldsMetaData_ == null ? Workflow.getDefaultFieldsMetaData() : fieldsMetaData_, sqlStmt);

				WfProcess proc = loadProcess((String) record.get(0), description);
				processMap_.registerProcess(proc); 
			} catch(ExprException ex) {
				// A criterion that fails to parse skips only that process; the rest still load.
				GlobalSystem.getLogFacility().error().write(ex);
			}
		}
	}

	private final WfProcess loadProcess(String processId, BoolExpr description)
	{
		 // Process properties are keyed by workflow and process id, e.g. "wf_p1".
		 Configurator props = propertiesTbl_.getProperties(buildProcessOwnerId(processId));
		 WfProcess process = new WfProcess(props, processId, description);
		 process.assignProcessManager(this);

		 loadActivities(process);

		 return process;
	}
	
	private final void loadActivities(WfProcess process)
	{
		String processId = process.getId();

		ArrayList activites = activityTbl_.getActivities(workflowId_, processId);
		if(activites.size() == 0) return;

		/*
		 * Get all of the activity properties for the given process in one shot to avoid multiple queries. 
		 */

		ArrayList ownerNames = new ArrayList(activites.size());
		// Maps each owner id back to its activity record, so the properties result, keyed by owner
		// id, can be joined to activity ids.
		HashMap activitesMap = new HashMap(activites.size());
		for(Iterator it = activites.iterator(); it.hasNext(); ) {
			ArrayList record = (ArrayList) it.next();
			String ownerId = buildActivityOwnerId(processId, (String) record.get(0));
			ownerNames.add(ownerId); 
			activitesMap.put(ownerId, record);
		}

		/*
		 * Now in a loop look up each owner name in the propMap and create a new WfActivity object. The result will be
		 * that the process will have all of the activities inserted into it.
		 */

		HashMap propMap = propertiesTbl_.getAllProperties(ownerNames);
		// Walks the owner ids returned by getAllProperties rather than the activity list, so an
		// activity is created here only if its owner id came back.
		for(Iterator it = propMap.keySet().iterator(); it.hasNext(); ) {
			String ownerId = (String) it.next();
			Configurator props = (Configurator) propMap.get(ownerId);
			ArrayList record = (ArrayList) activitesMap.get(ownerId);
			new WfActivity((String) record.get(0), props, process);
		}

		/*
		 * Now we have all process and activities loaded. We just need to link up the activities including the dependecies between them
		 */

		for(Iterator it = activites.iterator(); it.hasNext(); ) {
			// Dependencies are linked in this second pass, so every activity already exists before
			// another refers to it by id.
			ArrayList record = (ArrayList) it.next();

			/* need to link up the dependencies */
			String dependencyList = (String) record.get(1);
			// A null column 1 means the activity has no dependencies.
			if(dependencyList != null) {
				String[] dependencies = convertActivityDependencyList(dependencyList);

				WfActivity activity = process.getActivity((String) record.get(0));
				for(int i = 0; i < dependencies.length; i++) {
					activity.addDependency(dependencies[i]);
				}
			}
		}
	}

	/**
	 * Joins dependency ids with the list delimiter, no leading delimiter: dependencies A, B, C
	 * give "A,B,C"; none gives "".
	 */
	private static final String convertActivityDependencyList(WfActivity activity)
	{
		Iterator it = activity.getDependencies();
		StringBuffer buffer = new StringBuffer(255);

		for(int i = 0; it.hasNext(); i++) {
			 if(i > 0) buffer.append(Workflow.WF_ACTIVITY_DEPENDENCY_LIST_DELIMITER);
			 WfActivity next = (WfActivity) it.next();
			 buffer.append(next.getId());
		}

		return buffer.toString();
	}

	private static final String[] convertActivityDependencyList(String dependencyList)
	{
		// Inverse of the writer above: "A,B" splits into the ids A and B.
		return UtilityFunctions.getTokens(dependencyList, Workflow.WF_ACTIVITY_DEPENDENCY_LIST_DELIMITER);
	}

	private final String buildProcessOwnerId(String processId)
	{
		return workflowId_ + Workflow.WF_PROPERTIES_OWNER_DELIMITER + processId;
	}

	private final String buildActivityOwnerId(String processId, String activityId)
	{
		// E.g. workflow "wf", process "p1", activity "a1" give "wf_p1_a1".
		return workflowId_ + Workflow.WF_PROPERTIES_OWNER_DELIMITER + processId + Workflow.WF_PROPERTIES_OWNER_DELIMITER + activityId;
	}

	private final void initialize(Configurator cfg, SQLdb db)
	{
		try {
			// A database is looked up only when a configuration is given and no db was passed.
			if(cfg != null && db == null) {
				String logName = cfg.getPropertyStringValue("log");
				// An empty "log" value means no database, leaving the tables null.
				if(logName.length() != 0) {
					// Reuses a database already registered under the log name. Otherwise it builds
					// one from keys prefixed with that name, e.g. "wfdb" reads "wfdbdriver",
					// "wfdburl", "wfdbuser" and "wfdbpassword".
					db = SQLdb.getDB(logName);
					if(db == null) {
						String logDriver = cfg.getPropertyStringValue(logName + "driver");
						String logURL = cfg.getPropertyStringValue(logName + "url");
						// User and password default to empty when not configured.
						String logUser = cfg.getPropertyStringValue(logName + "user", "");
						String tmpPassword = cfg.getPropertyStringValue(logName + "password", "");
						String logPassword;

						// the configured password may be encrypted; fall back to the raw value
						try {
							logPassword = CryptUtilities.decryptString(tmpPassword);
						} catch (Exception ex) {
							logPassword = tmpPassword;
						}
						
						db = new SQLdb(logDriver, logURL, logUser, logPassword);
					}
				}

			}
		} catch(Exception e) {
			// Any failure while reading settings or connecting is logged and rethrown, so the
			// manager is never constructed half-connected.
			GlobalSystem.getLogFacility().error().write(e);
			throw new BadConfigInfoException("ERROR:  Could not connect to database");
		}

		/* tables should still be null if db is null */
		if(db != null) {	
			try { 
				// Failing to build any table aborts construction with BadConfigInfoException.
				processTbl_ = new WfProcessTable(db);
				activityTbl_ = new WfActivityTable(db);
				propertiesTbl_ = new WfPropertiesTable(db); 
			} catch(SQLException e) {
				GlobalSystem.getLogFacility().error().write(e);
				throw new BadConfigInfoException("ERROR:  Could not create table");
			}
		}
	}

	/**
	 * Process registry keyed by id. Ids are unique: a second registration of an id is rejected and
	 * the first process is kept.
	 */
	private class WfProcessMap
	{
		private Map<String, WfProcess> processIdMap_;

		public WfProcessMap()
		{
			processIdMap_ = new HashMap<String, WfProcess>();	
		}
	
		public final boolean registerProcess(WfProcess process)
		{
			String processId = process.getId(); 

			// check to make sure the processId key is not already in there
			if(processIdMap_.get(processId) != null) {
				 GlobalSystem.getLogFacility().error().write(new Object[] { "Cannot register two processes with the same processId - ", processId });
				 return false;
			}

			processIdMap_.put(processId, process);

			return true;
		}
		
		public final WfProcess unRegisterProcess(String processId)
		{
			// Returns the removed process, or null when the id was not registered.
			return(processIdMap_.remove(processId));
		}
		
		public final WfProcess getProcess(String processId)
		{	
			return(processIdMap_.get(processId));
		}	

		public final WfProcess getProcess(IExprEvaluatable criteria)
		{
			// A linear scan over all processes; those with no criterion are skipped.
			for(Iterator it = processIdMap_.keySet().iterator(); it.hasNext(); ) {
				String next = (String) it.next();
				WfProcess wfp = (processIdMap_.get(next));
				BoolExpr expr = wfp.getCriterion();
				if(expr != null && expr.evaluateWithErrorReporting(criteria) == true) return wfp;
			}
		
			return null;
		}
	
		public final int size()
		{
			return processIdMap_.size();
		}
	}
}
