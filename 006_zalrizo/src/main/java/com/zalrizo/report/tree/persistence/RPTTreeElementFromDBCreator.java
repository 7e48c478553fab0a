package com.zalrizo.report.tree.persistence;

import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.RPTTreeLevelData;
import com.zalrizo.report.tree.RPTTreePersisterHelper;
import com.zalrizo.util.data.SQLTable;
import com.zalrizo.util.data.SQLdb;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.map.LongToObjectHashMap;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * This class creates instances of RPTTreeElement
 * by reading their structure from the database.
 */
public class RPTTreeElementFromDBCreator {

  /**
   * Maps from node id to the node read. One map per level.
   */

  protected LongToObjectHashMap [] nodeIdToNodeMapArray_;

  /**
   * The tree element to manage its data.
   */
  protected RPTTreeElement treeElement_;

  /**
   * The connection to the DB we are working with.
   */
  protected Connection connection_;

  /**
   * The sql statement to execute queries
   */
  protected Statement statement_;

  /**
   * The db we are working with
   */
  protected SQLdb db_;

  /**
   * The list of tables we are operating with.
   * One table for every level.
   */
  protected List dbTableList_;

  /**
   * The data about persisting the element, we are filling out
   * from the database
   */
  protected RPTTreePersistingElementSpec persistingSpec_;

  /**
   * The parsed expression, which is
   * used to filter root nodes, read from the database.
   */
  protected BoolExpr rootFilteringExpression_;

  /**
   * Constructor
   *
   * @param elementToBeFilledFromDB tree element, that we should fill out
   * @param persistingSpec the persisting specification for the element
   * @param rootFilteringExpression the filtering expression to be applied
   * to root nodes, which come from the database
   */
  public RPTTreeElementFromDBCreator (
    RPTTreeElement elementToBeFilledFromDB,
    RPTTreePersistingElementSpec persistingSpec,
    String rootFilteringExpression)
    throws RPTReportPersistenceException {

    // No tables are built here. initializeDatabaseTables builds them when readTreeElementFromDB
    // runs.
    treeElement_ = elementToBeFilledFromDB;
    dbTableList_ = new ArrayList ();

    // we are to be sure we have data to work with
    if (persistingSpec instanceof RPTTreePersistingElementSpec) {
      // The declared type already matches, so this check only rejects a null spec.
      persistingSpec_ = persistingSpec;
    } else {
      throw new RPTReportPersistenceException (
        new IllegalArgumentException (
        "Wrong specification = " + persistingSpec));
    }

    // the db should be the correct one too
    db_ = RPTTreePersistingUtilities.getDbForAlias (
      persistingSpec_.getDBTableAlias ());
    // Every failure during construction is reported as RPTReportPersistenceException wrapping the
    // underlying cause.
    if (db_ == null) {
      throw new RPTReportPersistenceException (
        new IllegalArgumentException (
        "Database configuration for alias: " +
        persistingSpec_.getDBTableAlias () +
        " is either absent or incorrect"));
    }

    connection_ = db_.getConnection ();
    if (connection_ == null) {
      throw new RPTReportPersistenceException (
        new IllegalArgumentException (
        "Could not connect to database " +
        persistingSpec_.getDBTableAlias ()));
    }

    // now create the statement to use
    try {
      // One statement is reused for the query of every level.
      statement_ = connection_.createStatement ();
    } catch (SQLException e) {
      throw new RPTReportPersistenceException (e);
    }

    // compile the expression for filtering if we have
    if ((rootFilteringExpression != null) &&
        (rootFilteringExpression.length () != 0)) {

      try {
        // A null or empty expression leaves rootFilteringExpression_ null, and then all root nodes
        // are kept. The expression is compiled against the tree's field metadata so it can be
        // evaluated on nodes.
        rootFilteringExpression_ = new BoolExpr (
          treeElement_.getTreeSpec ().getTreeMetaData ().getFieldsMetaData (),
          rootFilteringExpression);

      } catch (ExprException e) {
        throw new RPTReportPersistenceException (e);
      }
    }
  }

  /**
   * Initializes tables, with the help of which
   * we obtain data from the database
   */
  protected void initializeDatabaseTables () throws SQLException {
    // This builds one table per level in level order, so list index i matches level i. Table names
    // use the configured prefix plus the level identifier, and NODE_ID is the primary key.
    RPTTreeElementSpec treeElementSpec = treeElement_.getTreeSpec ();

    for (int i = 0; i < treeElementSpec.getLevelCount (); i++) {
      // the level to deal with
      RPTTreeLevelData levelData =
        treeElement_.getTree ().getLevelDataAt (i);

      // here we obtain thos fields, for every we will
      // fill out the value for the node
      String [] dbFieldNames =
        RPTTreePersistingUtilities.getDBFieldNamesForLevel (levelData);
      String [] dbFieldTypes =
        RPTTreePersistingUtilities.getDBFieldTypesForLevel (levelData);

      // generate name for the table
      String tableName =
        RPTTreePersistingUtilities.generateTableName (
          persistingSpec_.getDBTableNamePrefix (),
          levelData.getLevelIdentifier ());

      SQLTable levelDBTable = new RPTLevelSQLTable (
        db_,
        connection_,
        tableName,
        dbFieldNames,
        dbFieldTypes,
        "NODE_ID",
        new String [] { "NODE_ID" });

      dbTableList_.add (levelDBTable);
    }
  }

  /**
   * Reads tree nodes from database and filling them to the
   * tree element.
   */
  public void readTreeElementFromDB ()
    throws RPTReportPersistenceException {

    try {
      initializeDatabaseTables ();

      // One map per level, filled by the loop below and read when the next level looks up parents.
      nodeIdToNodeMapArray_ = new LongToObjectHashMap [dbTableList_.size ()];

      // if we have no table - we have no info
      for (int i = 0; i < dbTableList_.size (); i++) {
        RPTLevelSQLTable levelDBTable =
          (RPTLevelSQLTable) dbTableList_.get (i);
        // If any level's table is missing, nothing is read: the tree is left as it is and the
        // unique id is not updated.
        if (! db_.tableExists (levelDBTable.name ())) {
          return;
        }
      }

      // the biggest value for the node id
      long maxNodeId = Long.MIN_VALUE;

      // cycle on the tables , to get nodes
      for (int i = 0; i < dbTableList_.size (); i++) {
        LongToObjectHashMap nodeIdToNodeMap =
          new LongToObjectHashMap ();
        nodeIdToNodeMapArray_[i] = nodeIdToNodeMap;

        // this is the table to get info from
        RPTLevelSQLTable levelDBTable =
          (RPTLevelSQLTable) dbTableList_.get (i);

        // Rows come in ascending NODE_ID order, so children are attached to a parent in that
        // order.
        String selectAllSQLString = "SELECT * FROM " + levelDBTable.name () +
            " ORDER BY " + "NODE_ID";

        ResultSet resultSet = statement_.executeQuery (selectAllSQLString);

        /**
         * Go through all rows in the resultset
         */
        while (resultSet.next () != false) {
          // here we get the group value for the node to create
          Object groupValue = resultSet.getString ("GROUP_VALUE");

          // here we create the node, for other than deepest levels
          // it is simple
          RPTNode node;
          // Only the last level produces leaf nodes. All other levels create inner nodes of level
          // i.
          if (i < dbTableList_.size () - 1) {
            node = treeElement_.createNode (i, groupValue);
          } else {
            // the deepest level holds leaf nodes
            node = treeElement_.createLeafNode (groupValue);
          }

          // we have to set id, which was read from the db, for the
          // node to be created
          long nodeId = resultSet.getLong ("NODE_ID");
          // The maximum covers every row read, including rows later dropped by the filter or for
          // lack of a parent. After all levels, the tree's next unique id is set to this maximum
          // plus one, so new ids do not repeat a stored one.
          if (nodeId > maxNodeId) {
            maxNodeId = nodeId;
          }

          RPTTreePersisterHelper.setIdentifierForTheNode (node, new Long (nodeId));

          // fill the field values of the level into the node
          RPTTreeLevelData levelData =
            treeElement_.getTree ().getLevelDataAt (i);

          // j runs over the numeric and string fields together, and each column is named by the
          // field identifier.
          for (int j = 0; j < (levelData.getNumericFieldCount () +
                               levelData.getStringFieldCount ()); j ++) {
            // this is the unique id of the field
            String fieldId =
              String.valueOf (levelData.getFieldIdentifierAt (j));

            if (levelData.isFieldNumericAt (j)) {
              double numericValue =
                resultSet.getDouble (fieldId);
              // JDBC getDouble returns 0 for SQL NULL. Mapping NULL to NaN keeps it apart from a
              // stored zero.
              if (resultSet.wasNull ()) {
                numericValue = Double.NaN;
              }

              RPTTreePersisterHelper.setNumericFieldValueInNode (
                node,
                j,
                numericValue);

            } else {
              // SQL NULL is passed on as a null string.
              String stringValue = resultSet.getString (fieldId);

              RPTTreePersisterHelper.setStringFieldValueInNode (
                node,
                j,
                stringValue);
            }
          }

          // okay, now we have to place it to the proper place,
          // we look for the parent
          RPTNode parentNode = null;

          boolean nodeIsAccepted = true;

          if (i == 0) {
            // this is the root node
            parentNode = treeElement_.getRoot ();

            // this we can face on the root level only,
            // if we have a rootFilteringExpression_
            if (rootFilteringExpression_ != null) {
              try {
                // The filter is evaluated on the node after its field values are filled in.
                if (! rootFilteringExpression_.evaluate (node)) {
                /**
                 * We skip it since it does not repsect filtering
                 * criterion
                 */
                  nodeIsAccepted = false;
                }
              } catch (ExprException e) {
                throw new RPTReportPersistenceException (e);
              }
            }

          } else {
            // The parent belongs to the level just read. A parent that was filtered out or itself
            // had no parent is not in that map, so this node gets no parent either.
            long parentId =
              resultSet.getLong ("PARENT_ID");

            // the parent has been read on the previous level
            parentNode = (RPTNode) nodeIdToNodeMapArray_[i-1].get (parentId);
          }

          // Only attached nodes enter the map, so a rejection cascades: descendants of a filtered
          // root are never attached.
          if (nodeIsAccepted && parentNode != null) {
            /**
             * Only when the node
             * - respects filtering expression
             * - and we have its parent
             * we can attach it to the tree
             */
            nodeIdToNodeMap.put (nodeId, node);
            parentNode.addChild (node);
          }
        }

        resultSet.close ();
      }

      /**
       * We have just created it, we are to set current unique
       * id for the tree element
       */
      RPTTreePersisterHelper.setCurrentUniqueIdForTreeElement (
        treeElement_, maxNodeId + 1);


    } catch (SQLException e) {
      throw new RPTReportPersistenceException (e);
    }
  }

  /**
   * Finds a node with specified identifier.
   *
   * @param nodeId identifier used for search
   *
   * @return one of found nodes satifying to the identifier or null
   * if do not find anything
   *
   * @pre nodeId should be specified
   */
  protected RPTNode findNodeById (long nodeId) {
    // the result to return
    RPTNode result = null;

    /**
     * We should start from the deepest level.
     */
    int deepestLevelIndex = nodeIdToNodeMapArray_.length - 1;

    // The search runs from the deepest level up, so if the same id appears on several levels the
    // deepest node is returned. readTreeElementFromDB must have filled every level's map first.
    for (int i = deepestLevelIndex; i >= 0; i--) {
      result = (RPTNode) nodeIdToNodeMapArray_[i].get (nodeId);
      if (result != null) {
        /**
         * We find it - and we stop
         */
        break;
      }
    }

    return result;
  }
}
