package com.zalrizo.report.tree.query;

import com.zalrizo.report.IRPTCustomProcessingStateQuery;
import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTQueryMetaData;
import com.zalrizo.report.IRPTStateExtractor;
import com.zalrizo.report.IRPTStateExtractorHelper;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAbstractStateQuery;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;

/**
 * The level nodes state query retains information about
 * a tree level for which the nodes representing groups
 * that belong to the level will be sent to an event
 * listener.
 *
 */
public class RPTLevelNodesStateQuery extends RPTAbstractStateQuery
  implements IRPTCustomProcessingStateQuery {
  /**
   * The version UID for this class.
   */
  static final long serialVersionUID = 2763191096378830798L;

  /**
   * The type of the query.
   */
  private static final String QUERY_TYPE = "Level nodes state query";

  // The group value path
  private Object[] groupValuePathToRoot_;

  // The level id
  private Object levelId_;

  // The last level id
  private Object lastLevelId_;

  // The filter expression, if any
  private String filterExpression_;

  // The iterator creator
  private IRPTNodeIteratorCreator iteratorCreator_;
  
  // The state extractor associated with the query
  // not serializable!
  protected transient IRPTStateExtractor extractor_;

  /**
   * Constructs a new level nodes state query with the specified
   * parameters. The nodes belonging to the level are searched
   * within the sub-tree rooted at the node identified by
   * <b>groupValuePathToRoot</b>.
   *
   * @param groupValuePathToRoot a group value path identifying
   * the sub-tree root, within which the nodes to be found
   * are searched.
   * @param levelId the level to find nodes at
   * @param lastLevelId specifies the id of the last level for flows
   * generated from the query, to optimize flow size, can be null.
   */
  public RPTLevelNodesStateQuery(Object[] groupValuePathToRoot,
      Object levelId, Object lastLevelId) {
    super(true);
    // The creator is built first, so a null path or null level id throws IllegalArgumentException
    // before any field is set.
    iteratorCreator_ = new RPTLevelNodesIteratorCreator(
      groupValuePathToRoot, levelId);

    // The same array is shared with the creator and returned by getGroupValuePathToRoot. Changing
    // it later changes both the search and the equality of the creator.
    groupValuePathToRoot_ = groupValuePathToRoot;
    levelId_ = levelId;
    lastLevelId_ = lastLevelId;
  } // end constructor

  /**
   * Constructs a new level nodes state query with the specified
   * parameters. The nodes belonging to the level are searched
   * within the whole tree.
   *
   * @param levelId the level to find nodes at
   * @param lastLevelId specifies the id of the last level for flows
   * generated from the query, to optimize flow size, can be null.
   */
  public RPTLevelNodesStateQuery(Object levelId, Object lastLevelId) {
    // A zero-length path searches the whole tree.
    this(new Object[] {}, levelId, lastLevelId);
  } // end constructor

  /**
   * Constructs a new level nodes state query with the specified
   * parameters. The nodes belonging to the level are searched
   * within the sub-tree rooted at the node identified by
   * <b>groupValuePathToRoot</b>.
   *
   * @param groupValuePathToRoot a group value path identifying
   * the sub-tree root, within which the nodes to be found
   * are searched.
   * @param levelId the level to find nodes at
   * @param lastLevelId specifies the id of the last level for flows
   * generated from the query, to optimize flow size, can be null.
   * @param filterExpression expression defining records that are accepted
   */
  public RPTLevelNodesStateQuery(Object[] groupValuePathToRoot,
      Object levelId, Object lastLevelId, String filterExpression) {
    super(true);
    // The level search is wrapped so that only nodes accepted by the expression are kept. The
    // filter takes part in equals and hashCode only through this wrapper creator.
    iteratorCreator_ = new RPTSelectiveNodeIteratorCreator(
      new RPTLevelNodesIteratorCreator(groupValuePathToRoot, levelId),
      new RPTExpressionNodeAcceptor(filterExpression));

    groupValuePathToRoot_ = groupValuePathToRoot;
    levelId_ = levelId;
    lastLevelId_ = lastLevelId;
    filterExpression_ = filterExpression;
  } // end constructor

  /**
   * Constructs a new level nodes state query with the specified
   * parameters. The nodes belonging to the level are searched
   * within the whole tree.
   *
   * @param levelId the level to find nodes at
   * @param lastLevelId specifies the id of the last level for flows
   * generated from the query, to optimize flow size, can be null.
   * @param filterExpression expression defining records that are accepted
   */
  public RPTLevelNodesStateQuery(Object levelId, Object lastLevelId,
      String filterExpression) {
    this(new Object[] {}, levelId, lastLevelId, filterExpression);
  } // end constructor

  /**
   * Returns query clas meta data.
   */
  public static IRPTQueryMetaData getMetaData() {
    // Returns a new metadata instance on every call.
    return new QueryMetaData();
  } // end getMetaData

  /**
   * Returns an iterator over nodes that this query processes.
   *
   * @param treeElement the tree containing the nodes to iterate over.
   */
  public IRPTNodeIterator getNodeIterator(RPTTreeElement treeElement) {
    // Each call builds a fresh iterator from the tree's current state.
    return iteratorCreator_.createIterator(treeElement);
  } // end getNodeIterator

  /**
   * Returns the group value path to the root, under which
   * the nodes representing the level are searched. If the
   * desired nodes should be searched within the whole tree,
   * then an array of zero length is returned.
   */
  public Object[] getGroupValuePathToRoot() {
    return groupValuePathToRoot_;
  } //end getGroupValuePathToRoot

  /**
   * Returns the identifier of the level the query searches for.
   */
  public Object getLevelId() {
    return levelId_;
  } // end getLevelId

  /**
   * Returns the identifier of the last level for flows
   * to optimize flow size, can be null if an optimization
   * is not needed.
   */
  public Object getLastLevelId() {
    return lastLevelId_;
  } // end getLastLevelId

  /**
   * Returns the filter expression defining the filter under
   * which the level's nodes are searched, or null, if none
   * such expression is provided.
   */
  public String getFilterExpression() {
    return filterExpression_;
  } // end getFilterExpression

  /**
   * Returns a state extractor associated with the query.
   */
  public IRPTStateExtractor getStateExtractor() {
    // Created on first use and then cached. The field is transient, so after deserialization it is
    // rebuilt here on demand.
    if (extractor_ == null) {
      extractor_ = new RPTLevelNodesStateExtractor(this);
    } // if

    return extractor_;
  } // end getStateExtractor

  /**
   * Returns an event flow element converting state of the
   * specified extension to a representation that can be processed
   * by the query. This query needs no converter, so null is returned.
   */
  public IRPTElement createFlowConverterElement(
      IRPTStateExtractorHelper helper) {
    // A null result means no conversion element is inserted.
    return null;
  } // end createFlowConverterElement

  /**
   * Returns the hash code of the receiver.
   */
  @Override
  public int hashCode() {
    // Base the hashcode on the iterator creator and parent's hashCode.
    int iteratorCreatorHashCode = iteratorCreator_.hashCode();

    // If the iterator creator doesn't define hashCode(),
    // use its class hash code instead for hashing
    if (System.identityHashCode(iteratorCreator_) ==
      iteratorCreatorHashCode) {
      // A hash equal to the identity hash is taken to mean the creator does not override hashCode.
      // The class hash is used instead, so the query's hash does not depend on object identity.
      iteratorCreatorHashCode = iteratorCreator_.getClass().hashCode();
    } // if

    // Collect the hashCodes
    int totalHashCode = super.hashCode() ^ iteratorCreatorHashCode;

    // A null last level id adds nothing, which matches equals treating two null ids as equal.
    if (lastLevelId_ != null)
      // The hash code of lastLevelId, if any
      totalHashCode ^= lastLevelId_.hashCode();
    
    return totalHashCode;
  } // end hashCode

  /**
   * Returns true if the specified object is equal to this receiver.
   * Two queries are considered equal if and only if their base
   * state, last level ids and iterator creators are equal.
   *
   * @param obj the object to compare with this receiver for equality.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == this)
      // The same object
      return true;

    // The instanceof check lets subclass instances compare equal to this class.
    if (!(obj instanceof RPTLevelNodesStateQuery))
      return false;

    // Match lastLevelIds, if any
    Object lastLevelId = ((RPTLevelNodesStateQuery)obj).lastLevelId_;
    // The path and level id are not compared directly; they take part only through the iterator
    // creator's equals.
    return super.equals(obj) &&
      (((lastLevelId == null) && (lastLevelId_ == null)) ||
      ((lastLevelId != null) && (lastLevelId_ != null) &&
       lastLevelId_.equals(lastLevelId))) &&
      iteratorCreator_.equals(
      ((RPTLevelNodesStateQuery)obj).iteratorCreator_);
  } // end equals

  /**
   * Returns a copy of all the pieces from this state query object.
   * <p>
   * However, this method does not copy the state extractor
   * that appears after a call to <code>getStateExtractor()</code>.
   */
  @Override
  public Object clone() {
    // The cached extractor holds a reference to the original query. Clearing it makes the clone
    // build its own extractor bound to itself.
    RPTLevelNodesStateQuery clonedQuery =
      (RPTLevelNodesStateQuery) super.clone();
    // Reset the state extractor references
    clonedQuery.extractor_ = null;
    return clonedQuery;
  } // end clone

  /**
   * Metadata for the state query.
   */
  static class QueryMetaData extends RPTAbstractTreeQueryMetaData {

  /**
   * Constructs the level nodes state query meta data.
   */
   public QueryMetaData() {
     super(RPTLevelNodesStateQuery.class, QUERY_TYPE, null);
   } // end constructor

   /**
    * Creates a default state query object.
    */
   @Override
   public IRPTStateQuery createDefaultQuery(RPTTreeElementSpec treeSpec) {
     // The default query searches the whole tree for the first grouper's level, with no last level
     // id. An empty grouper id array would throw ArrayIndexOutOfBoundsException.
     if (treeSpec != null)
       return new RPTLevelNodesStateQuery(
         treeSpec.getGrouperIds()[0], null);

     // Without a tree specification, no default query is produced.
     return null;
   } // end createDefaultQuery
  } // end class QueryMetaData

  public static void main(String[] args) {

	  Object[] array1 = {"1111", "2222", "3333"};
	  Object[] array2 =  {"1111", "2222", "3333"};
	  
	  RPTLevelNodesStateQuery obj1 = new RPTLevelNodesStateQuery(array1, "level1" , "level2", "a > b");
	  RPTLevelNodesStateQuery obj2 = new RPTLevelNodesStateQuery(array2, "level1" , "level2", "a > b");
	System.out.println("!!! VH_TEMP:obj2 == obj1 is " +obj2.equals(obj1)); 
	System.out.println("!!! VH_TEMP:obj1 == obj2 is " +obj1.equals(obj2)); 
	System.out.println("!!! VH_TEMP:hashcode of obj1 is " +obj1.hashCode()); 
	System.out.println("!!! VH_TEMP:hashcode of obj2 is " +obj2.hashCode()); 
	  
  }
} // end class RPTLevelNodesStateQuery
