package com.zalrizo.report.tree.persistence;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAbstractElement;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.tree.IRPTNodeUpdate;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.RPTTreeLevelData;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.data.SQLTable;
import com.zalrizo.util.data.SQLdb;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/** 
 This element writes tree information into database tables using a failover database,
 one table per tree level.
 Changes are committed after each tree event.
 */

public class RPTTreePersistingElement extends RPTAbstractElement {
	
	// db fields for all tables
	protected final static String[] SQL_WHERE_KEYS = { RPTTreePersistingUtilities.NODE_ID_FIELD_NAME };
	/**
	 * SQL_WHERE_KEYS and SQL_WHERE_OPERS pair up index for index, so every update and delete
	 * targets rows matching NODE_ID = <node id>.
	 */
	protected final static String[] SQL_WHERE_OPERS = { "=" };
	
	// actions applied to a node when it is written to the database
	protected static int ADD_NODE_ACTION = 0;
	protected static int REMOVE_NODE_ACTION = 1;
	protected static int CHANGE_NODE_ACTION = 2;
	protected static int MOVE_NODE_ACTION = 3;
	
	private static IRPTElementCreator defaultElementCreator_ = null;
	
	public static IRPTElementCreator getDefaultElementCreator() {
		if (defaultElementCreator_ == null ) {
			defaultElementCreator_ = new IRPTElementCreator() {
				public Class getElementSpecClass () {
					return RPTTreePersistingElementSpec.class;
				}
				public IRPTElement createReportElement ( IRPTElementSpec spec ) throws RPTReportCreationException {
					try {
						return new RPTTreePersistingElement((RPTTreePersistingElementSpec)spec);
					} catch (RPTElementStructureException ex) {
						throw new RPTReportCreationException(ex);
					}
				}
				// This creator accepts no query class for this element.
				public boolean isQueryClassAcceptable (Class queryClass, IRPTElementSpec elementSpec) {
					return false;
				}
			};
		}
		return defaultElementCreator_;
	}
	
	// true once the level tables have been set up
	// on the first event coming from a tree element
	protected boolean databaseTablesInitialized_;
	
	// true if a database error happened during initialization or persisting;
	// no further events are persisted after that
	protected boolean dbErrorHappened_;
	
	/**
	 Database tables are not set up here.
	 This is done when the first event from a tree element is received.
	 @param spec persisting specification; its table name prefix begins each table name.
	 Table for tree level is named <code>dbTableNamePrefix + levelIdentifier + "Table"</code>.
	 */
	public RPTTreePersistingElement (RPTTreePersistingElementSpec spec ) throws RPTElementStructureException {
		// The flags are reset before setSpec so that, if setSpec reaches applySpec, an error
		// recorded there stays set.
		databaseTablesInitialized_ = false;
		dbErrorHappened_ = false;
		setSpec(spec);
	}
	
	protected void applySpec (IRPTElementSpec spec) {
		if ( !(spec instanceof RPTTreePersistingElementSpec)) {
			throw new IllegalArgumentException("Wrong specification = " + spec);
		}
		// Any missing alias or failed connection ends construction with an
		// IllegalArgumentException, which the creator does not turn into an
		// RPTReportCreationException.
		db_ = RPTTreePersistingUtilities.getDbForAlias(getPersistingSpec().getDBTableAlias());
		if ( db_ == null ) {
			throw new IllegalArgumentException("Database configuration for alias: " +
											   getPersistingSpec().getDBTableAlias() + " is either absent or incorrect");
		}
		connection_ = db_.createConnection();
		if (connection_ == null ) {
			throw new IllegalArgumentException("Could not connect to database " + getPersistingSpec().getDBTableAlias());
		}
		try {
			// Auto-commit is off so that all statements written for one tree event commit or roll
			// back together.
			connection_.setAutoCommit(false);
			statement_ = connection_.createStatement();
		} catch ( SQLException ex ) {
			GlobalSystem.getLogFacility().error().write("DB error while initialization of tree persitent element:" + ex );
			// A failure here only disables persisting; the element is still built and keeps
			// forwarding events.
			dbErrorHappened_ = true;
			if ( getPersistingSpec().getErrorHandler() != null ) {
				getPersistingSpec().getErrorHandler().onPersistenceExceptionHappened( new RPTReportPersistenceException (ex) );
			}
		}
	}
	
	protected void clearState () {
	}
	
	protected void processSingleEvent ( RPTEvent event ) {
		// Once a database error has happened, nothing more is written, even for later events.
		if ( !dbErrorHappened_ ) {
			try {
				persistEvent(event);
			} catch ( SQLException ex ) {
				dbErrorHappened_ = true;
				GlobalSystem.getLogFacility().error().write("Persitence element cannot persist, exception is:");
				GlobalSystem.getLogFacility().error().write(ex);
				try {
					// Because auto-commit is off, this rollback undoes every statement already
					// executed for the failing event.
					connection_.rollback();
				} catch ( SQLException exr ) {
					GlobalSystem.getLogFacility().error().write("Persitence element cannot rollback transaction, exception is:");
					GlobalSystem.getLogFacility().error().write(exr);
				}
				if ( getPersistingSpec().getErrorHandler() != null ) {
					getPersistingSpec().getErrorHandler().onPersistenceExceptionHappened( new RPTReportPersistenceException (ex) );
				}
			}
		}
		// The event is always passed on, whether it was persisted, failed or skipped, so listeners
		// never depend on the database.
		fireRPTEvent(event);
	}
	
	protected RPTTreePersistingElementSpec getPersistingSpec() {
		return ((RPTTreePersistingElementSpec)getSpec());
	}
	
	
	
	
	protected void persistEvent ( RPTEvent event ) throws SQLException
	{
		// Tables are set up only once, from the first event whose source is an RPTTreeElement, and
		// that element is the one whose levels get tables.
		if ( databaseTablesInitialized_ == false &&
			 event.getSource() instanceof RPTTreeElement )
		{
			treeElementToPersist_  = ((RPTTreeElement) event.getSource());
			initializeDatabaseTables ();
			databaseTablesInitialized_ = true;
		}
		// Only tree events write rows; other events can only trigger the table setup above.
		if ( event instanceof RPTTreeEvent )
		{
			persistTreeEvent(((RPTTreeEvent)event));
			connection_.commit ();
		}
	}
	
	protected void persistTreeEvent ( RPTTreeEvent treeEvent ) throws SQLException
	{
		// get parent updates and subtree root update
		IRPTNodeUpdate[] parentNodeUpdates  =
			treeEvent.getParentNodeUpdates ();
		
		switch( treeEvent.getAction() ) {
			// Action codes 2 and 4 are written the same way, as changes to the subtree root.
			case RPTTreeEvent.EVENT_SUBTREE_ADDED: {
				persistSubtree ( treeEvent.getSubtreeRoot(), ADD_NODE_ACTION );
				break;
			}
			case RPTTreeEvent.EVENT_SUBTREE_REMOVED: {
				persistSubtree ( treeEvent.getSubtreeRoot(), REMOVE_NODE_ACTION );
				break;
			}
			case RPTTreeEvent.EVENT_SUBTREE_CHANGED:
			case RPTTreeEvent.EVENT_NODE_UPDATED: {
				persistNodeUpdate ( treeEvent.getSubtreeRootUpdate(), CHANGE_NODE_ACTION );
				break;
			}
			case RPTTreeEvent.EVENT_SUBTREE_MOVED: {
				// A move is written like a change: only the updated field columns of the row with
				// this NODE_ID.
				persistNodeUpdate ( treeEvent.getSubtreeRootUpdate(), MOVE_NODE_ACTION );
				break;
			}
			default: {
				throw new IllegalStateException("Unsupported kind of event cannot be persisted, event=" + treeEvent);
			}
		}
		
		// process each parent node update
		for ( int i=0; i<parentNodeUpdates.length; i++ )
		{
			// Null entries in the parent updates are skipped.
			if ( parentNodeUpdates[i] != null )
			{
				persistNodeUpdate ( parentNodeUpdates[i], CHANGE_NODE_ACTION );
			}
		}
		
		// commit all changes of this event together
		connection_.commit ();
	}
	
	/**
	 Rollback on failure is left to the caller,
	 so that the entire transaction is rolled back,
	 not only the changes made in this subtree.
	 */
	protected void persistSubtree ( RPTNode node, int nodeAction ) throws SQLException {
		// write a subtree root
		persistNodeUpdate ( node, nodeAction );
		
		// write children subtrees
		for ( int i=0; i<node.getChildCount(); i++ ) {
			// Pre-order: a parent row is written before the rows of its children.
			RPTNode child = (RPTNode)node.getChildAt(i);
			persistSubtree ( child, nodeAction );
		}
	}
	
	/**
	 * Persist one of the nodes while handling the node updates of a tree event.
	 *
	 * Rollback on failure is left to the caller,
	 * so that the entire transaction is rolled back,
	 * not only the changes made for this node.
	 */
	protected void persistNodeUpdate ( IRPTNodeUpdate nodeUpdate, int nodeAction ) throws SQLException
	{
		// get node, find it's level
		// and corresponding SQL table to write node into
		RPTNode node = nodeUpdate.getSourceNode();
		// Tables are indexed from zero, so a node at level 1 goes to the first table.
		int nodeLevel = node.getLevel()-1;
		SQLTable dbTable = (SQLTable)dbTableList_.get(nodeLevel);
		
		// The identifier becomes the value compared with NODE_ID, both in WHERE clauses and on
		// insert.
		String nodeId = String.valueOf(node.getIdentifier());
		// get number of fields updated
		int updatedFieldCount =
			nodeUpdate.getUpdatedNumericFieldCount()+nodeUpdate.getUpdatedStringFieldCount();
		// create and populate array of updated fields names and values
		String[] updatedFieldNames = new String[updatedFieldCount];
		String[] updatedFieldValues = new String[updatedFieldCount];
		IRPTRecordContext context = nodeUpdate.getRecordContext();
		// Index i walks the update's own field list; getUpdatedFieldIndexInRecord maps it to the
		// record position that supplies the column name.
		for ( int i=0; i<updatedFieldCount; i++ )
		{
			int updatedFieldIndexInRecord = nodeUpdate.getUpdatedFieldIndexInRecord(i);
			updatedFieldNames[i] =
				RPTTreePersistingUtilities.convertFieldIdIntoDBFieldId(context.getFieldIdentifierAt(updatedFieldIndexInRecord));
			if ( nodeUpdate.isUpdatedFieldNumericAt(i) == false )
			{
				updatedFieldValues[i] =
					RPTTreePersistingUtilities.convertStringFieldValueIntoDbStringValue(nodeUpdate.getUpdatedStringFieldValueAt(i));
			}
			else
			{
				updatedFieldValues[i] =
					RPTTreePersistingUtilities.convertNumericFieldValueIntoDbStringValue(nodeUpdate.getUpdatedNumericFieldValueAt(i));
			}
		}
		
		// if it's a change node, activate update method
		if ( nodeAction == CHANGE_NODE_ACTION ||
			 nodeAction == MOVE_NODE_ACTION ) {
			
			// An update with no changed fields writes nothing.
			if ( updatedFieldCount > 0 ) {
				String SQLUpdateWhereString = dbTable.makeUPDATE_WHERE(
					updatedFieldNames, updatedFieldValues, SQL_WHERE_KEYS, SQL_WHERE_OPERS, new String[] {nodeId} );
				
				try {
					statement_.executeUpdate(SQLUpdateWhereString);
				} catch ( SQLException ex ) {
					GlobalSystem.getLogFacility().error().write(
						"SQL Exception. Statement: " + SQLUpdateWhereString );
					throw ex;
				}
			}
			
			// if it's an add node, activate insert method
		} else if ( nodeAction == ADD_NODE_ACTION ){
			// create new field AND field values arrays
			// to communicate parent node id to db table
			String[] fieldNames = new String[updatedFieldCount+3];
			// The three extra slots follow the updated fields, e.g. with 2 updated fields slots 2,
			// 3 and 4 hold NODE_ID, PARENT_ID and GROUP_VALUE.
			String[] fieldValues = new String[updatedFieldCount+3];
			// get parent node id
			RPTNode parentNode = (RPTNode)node.getParent();
			// A node without a parent is stored with PARENT_ID -1.
			String parentId = (parentNode == null ? "-1" :
							   String.valueOf(parentNode.getIdentifier()));
			System.arraycopy ( updatedFieldNames, 0, fieldNames, 0, updatedFieldCount );
			System.arraycopy ( updatedFieldValues, 0, fieldValues, 0, updatedFieldCount );
			fieldNames[updatedFieldCount] = RPTTreePersistingUtilities.NODE_ID_FIELD_NAME;
			fieldNames[updatedFieldCount+1] = RPTTreePersistingUtilities.PARENT_ID_FIELD_NAME;
			fieldNames[updatedFieldCount+2] = RPTTreePersistingUtilities.GROUP_VALUE_FIELD_NAME;
			fieldValues[updatedFieldCount] = nodeId;
			fieldValues[updatedFieldCount+1] = parentId;
			// String.valueOf turns a null group value into the text "null", so it is stored as the
			// quoted string 'null', not SQL NULL.
			fieldValues[updatedFieldCount+2] =
				RPTTreePersistingUtilities.convertStringFieldValueIntoDbStringValue(String.valueOf(node.getGroupValue()));
			String SQLInsertString = dbTable.makeINSERT_INTO (
				fieldNames, fieldValues );
			
			try {
				statement_.executeUpdate(SQLInsertString);
			} catch ( SQLException ex ) {
				GlobalSystem.getLogFacility().error().write(
					"SQL Exception. Statement: " + SQLInsertString );
				throw ex;
			}
			
			// if it's a remove node, activate delete method
			
		} else if ( nodeAction == REMOVE_NODE_ACTION ){
			
			// Each node of a removed subtree is deleted separately from its own level table.
			String SQLDeleteWhereString = dbTable.makeDELETE_WHERE (
				SQL_WHERE_KEYS, SQL_WHERE_OPERS, new String[] {nodeId} );
			
			try {
				statement_.executeUpdate(SQLDeleteWhereString);
			} catch ( SQLException ex ) {
				GlobalSystem.getLogFacility().error().write(
					"SQL Exception. Statement: " + SQLDeleteWhereString );
				throw ex;
			}
		} else {
			throw new IllegalArgumentException("Unknown node action = " + nodeAction );
		}
	}
	
	
	
	
	
	
	
	
	protected Connection connection_;
	protected Statement statement_;
	protected RPTTreeElement treeElementToPersist_;
	protected SQLdb db_;
	
	/**
	 * Holds one SQLTable per tree level, in level order; persistNodeUpdate reads it by level
	 * index.
	 */
	private List dbTableList_ = new ArrayList();
	/**
	 * Sequentially creates tables
	 */
	protected void initializeDatabaseTables () throws SQLException {
		
		RPTTreeElementSpec treeElementSpec =
			treeElementToPersist_.getTreeSpec();
		
		
		// create levels
		
		for ( int i=0; i<treeElementSpec.getLevelCount(); i++ ) {
			// get level metadata
			RPTTreeLevelData levelData =
				treeElementToPersist_.getTree().getLevelDataAt(i);
			String[] dbFieldNames =
				RPTTreePersistingUtilities.getDBFieldNamesForLevel(levelData);
			String[] dbFieldTypes =
				RPTTreePersistingUtilities.getDBFieldTypesForLevel(levelData);
			// generate table name for a node
			String tableName = RPTTreePersistingUtilities.generateTableName(
				getPersistingSpec().getDBTableNamePrefix(),
				levelData.getLevelIdentifier());
			// create level table and add it locally
			SQLTable levelDBTable =
				new RPTLevelSQLTable( db_, db_.getConnection(), tableName,
				dbFieldNames, dbFieldTypes,
				RPTTreePersistingUtilities.PRIMARY_KEY,
				new String[] { RPTTreePersistingUtilities.PRIMARY_KEY } );
			// All table objects are built before any drop or create, so both loops below can find
			// them by level index.
			dbTableList_.add(levelDBTable);
		}
		
		// perform delete iteration first, create iteration second
		
		// delete level tables
		if ( getPersistingSpec().getClearTablesBeforePersisting() ) {
			// Dropping runs before creating, so with clearing on every level table is recreated
			// empty; with it off, existing tables and their rows are kept.
			for ( int i=0; i<treeElementSpec.getLevelCount(); i++ ) {
				SQLTable levelDBTable =
					(SQLTable)dbTableList_.get(i);
				// drop existing tables
				if ( db_.tableExists (levelDBTable.name()) ) {
					levelDBTable.drop ();
				}
			}
		}
		
		// create level tables
		for ( int i=0; i<treeElementSpec.getLevelCount(); i++ ) {
			SQLTable levelDBTable =
				(SQLTable)dbTableList_.get(i);
			// Only missing tables are created; an existing table is not checked against the
			// current columns.
			if ( !db_.tableExists (levelDBTable.name()) ) {
				levelDBTable.create ();
			}
		}
	}
	
	
	/* Pass the state queries via interface of
	the underlying tree element to persist.*/
	public void requestState ( IRPTEventListener listener, IRPTStateQuery stateQuery )
	throws RPTIllegalListenerException, RPTAccessException
	{
		// Until the first tree event sets the tree element, state queries are answered by the base
		// element.
		if ( this.treeElementToPersist_ == null )
		{
			super.requestState ( listener, stateQuery );
		}
		else
		{
			// Locking on the tree element serializes this query with other code that synchronizes
			// on the same element.
			synchronized (treeElementToPersist_)
			{
				treeElementToPersist_.requestState( listener, stateQuery );
			}
		}
	}
	
	protected IRPTEventContext createEventContext() {
		throw new UnsupportedOperationException ("Not yet implemneted");
	}
	
}
