package com.zalrizo.report.tree.query;

import com.zalrizo.report.IRPTQueryMetaData;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.tree.RPTTreeElementSpec;

/**
 * A subtree set state query, that finds subtrees of nodes that belong
 * to a particular level.
 *
 */
public class RPTLevelSubtreeSetStateQuery
  extends RPTSubtreeSetStateQuery {
  /**
   * The version UID for this class.
   */
  static final long serialVersionUID = 5657949504255719198L;

  /**
   * The type of the query.
   */
  public static final String QUERY_TYPE = "Level subtree set state query";

  // The group value path to the root, relative to which the level
  // is searched.
  private Object[] rootGroupValuePath_;

  // The desired level id
  private Object levelId_;

  // The filter expression, if any
  private String filterExpression_;

  /**
   * Constructs a new level subtree set query according to the
   * provided parameters.
   *
   * @param rootGroupValuePath a path of group values identifying the
   * root nodes of the sub-tree under which the nodes at the desired
   * level are searched for.
   * @param levelId the id of the desired level.
   * @param lastLevelId specifies the id of the last level for flows
   * generated from the query, to optimize flow size, can be null.
   */
  public RPTLevelSubtreeSetStateQuery(Object[] rootGroupValuePath,
      Object levelId, Object lastLevelId) {
    // The creator validates its arguments, so a null path or null level id throws before any field
    // here is set.
    super(new RPTLevelNodesIteratorCreator(
      rootGroupValuePath, levelId), lastLevelId);

    // Store the provided parameters
    rootGroupValuePath_ = rootGroupValuePath;
    // These fields only serve the getters. Searching is done entirely by the creator handed to the
    // superclass.
    levelId_ = levelId;
  } /// end constructor

  /**
   * Constructs a new level subtree set query according to the
   * provided parameters.
   *
   * @param levelId the id of the desired level.
   * @param lastLevelId specifies the id of the last level for flows
   * generated from the query, to optimize flow size, can be null.
   */
  public RPTLevelSubtreeSetStateQuery(Object levelId, Object lastLevelId) {
    // A zero-length path searches the whole tree.
    this(new Object[] {}, levelId, lastLevelId);
  } /// end constructor

  /**
   * Constructs a new level subtree set query according to the
   * provided parameters.
   *
   * @param rootGroupValuePath a path of group values identifying the
   * root nodes of the sub-tree under which the nodes at the desired
   * level are searched for.
   * @param levelId the id of the desired level.
   * @param lastLevelId specifies the id of the last level for flows
   * generated from the query, to optimize flow size, can be null.
   * @param filterExpression expression defining records that are accepted
   */
  public RPTLevelSubtreeSetStateQuery(Object[] rootGroupValuePath,
      Object levelId, String filterExpression, Object lastLevelId) {
    // In this form the filter expression comes before the last level id, which is the reverse of
    // RPTLevelNodesStateQuery's filtered constructor. The filter wraps the level search, so
    // rejected nodes and their subtrees are skipped.
    super(new RPTSelectiveNodeIteratorCreator(
      new RPTLevelNodesIteratorCreator(rootGroupValuePath, levelId),
      new RPTExpressionNodeAcceptor(filterExpression)), lastLevelId);

    // Store the provided parameters
    rootGroupValuePath_ = rootGroupValuePath;
    levelId_ = levelId;
    filterExpression_ = filterExpression;
  } /// end constructor

  /**
   * Constructs a new level subtree set query according to the
   * provided parameters.
   *
   * @param levelId the id of the desired level.
   * @param lastLevelId specifies the id of the last level for flows
   * generated from the query, to optimize flow size, can be null.
   * @param filterExpression expression defining records that are accepted
   */
  public RPTLevelSubtreeSetStateQuery(Object levelId, String filterExpression,
      Object lastLevelId) {
    // A zero-length path searches the whole tree.
    this(new Object[] {}, levelId, filterExpression, lastLevelId);
  } // end constructor

  /**
   * Returns query clas meta data.
   */
  public static IRPTQueryMetaData getMetaData() {
    return new QueryMetaData();
  } // end getMetaData

  /**
   * Returns a group value path, relative to which the
   * level that this query looks for is located.
   */
  public Object[] getGroupValuePathToRoot() {
    // Returns the stored array itself, not a copy.
    return rootGroupValuePath_;
  } // end getGroupValuePathToRoot

  /**
   * Returns the level id whose sub trees are searched for.
   */
  public Object getLevelId() {
    return levelId_;
  } // end getLevelId

  /**
   * Returns the filter expression defining the filter under
   * which the level's nodes are searched, or null, if none
   * such expression is provided.
   */
  public String getFilterExpression() {
    return filterExpression_;
  } // end getFilterExpression

  /**
   * The metadata for the query class.
   */
  static class QueryMetaData extends RPTAbstractTreeQueryMetaData {

    /**
     * Constructs the query meta data.
     */
    public QueryMetaData() {
      super(RPTLevelSubtreeSetStateQuery.class, QUERY_TYPE, null);
    } // end constructor

    /**
     * Creates a default query based on the
     * provided tree element specification.
     */
    @Override
    public IRPTStateQuery createDefaultQuery(
        RPTTreeElementSpec treeSpec) {
      if (treeSpec != null) {
        // Get the grouper ids
        Object[] grouperIds = treeSpec.getGrouperIds();
        // The level is the first grouper and the last level id is the last grouper, so a
        // single-grouper tree uses the same id for both. An empty grouper id array would throw
        // ArrayIndexOutOfBoundsException.
        return new RPTLevelSubtreeSetStateQuery(
          grouperIds[0], grouperIds[grouperIds.length - 1]);
      } // if

      // Without a tree specification, no default query is produced.
      return null;
    } // end createDefaultQuery
  } // end class QueryMetaData
} // end class RPTLevelSubtreeSetStateQuery
