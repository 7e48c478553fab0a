package com.zalrizo.report.tree.query;

import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The level nodes iterator creator creates an iterator that
 * iterates over nodes belonging to the specified level.
 * <p>
 * The search for the required nodes can be limited to sub-tree rooted
 * to a specific node by providing the group value path that identifies
 * the desired subtree root.
 *
 */
public class RPTLevelNodesIteratorCreator implements IRPTNodeIteratorCreator {

  /**
   * Held by reference, not copied; the caller must not change the array afterwards. Every element
   * must be non-null, because hashCode calls hashCode on each one.
   */
  private Object[] rootGroupValuePath_;
  private Object levelId_;

  /**
   * Creates an iterator creator with the specified parameters.
   *
   * @param rootGroupValuePath group value path to the
   * root of the subtree within which the nodes of the
   * level are searched.
   * @param levelId the identifier of the level.
   */
  public RPTLevelNodesIteratorCreator(Object[] rootGroupValuePath,
      Object levelId) {
    // Null is rejected, but a zero-length path is allowed and stands for the whole tree.
    if (rootGroupValuePath == null)
      throw new IllegalArgumentException(
        "Group value path to searching root cannot be null");

    if (levelId == null)
      throw new IllegalArgumentException(
        "Level identifier to search for cannot be null");

    rootGroupValuePath_ = rootGroupValuePath;
    levelId_ = levelId;
  }

  /**
   * Creates an iterator creator with the specified level id.
   * The search for the required nodes is on the full tree.
   */
  public RPTLevelNodesIteratorCreator(
      Object levelId) {
    // An empty group value path is how a search over the full tree is expressed.
    this(new Object[] {}, levelId);
  }

  /**
   * Creates an iterator over the specified tree element.
   */
  public IRPTNodeIterator createIterator(RPTTreeElement treeElement) {
    return new RPTDefaultNodeIterator(
      createNodeSet(treeElement, rootGroupValuePath_));
  } //end createIterator

  /**
   * Returns the nodes of the level found in the sub-tree identified
   * by the specified group value path.
   */
  protected RPTNode[] createNodeSet(RPTTreeElement treeElement,
      Object[] rootGroupValuePath) {
    // Get the root node
    RPTNode root = treeElement.getRoot();

    // Get the subtree root
    RPTNode subtreeRoot = root.getNode(rootGroupValuePath);

    // Initialize the node set
    RPTNode[] nodesArray = null;

    // If not found, return empty set
    if (subtreeRoot == null) {
      // Return empty array
      nodesArray = new RPTNode[0];
    } // if
    else {
      // Traverse the subtree, and select mathcing nodes.
      ArrayList<RPTNode> nodes = new ArrayList<RPTNode>();
      // Matches are collected depth-first, with children visited in index order, and the array
      // keeps that order.
      selectNodesFromSubtree(subtreeRoot, levelId_, nodes);

      // Convert the node list to array
      nodesArray = new RPTNode[nodes.size()];
      nodes.toArray(nodesArray);
    } // else

    return nodesArray;
  } // end createNodeSet

  /**
   * Selects nodes belonging to the specified level in the
   * specified sub-tree.
   *
   * @param node the root of the sub-tree.
   * @param levelId the id of the looked for level.
   * @param nodes the array to add the found nodes to.
   */
  protected void selectNodesFromSubtree(RPTNode node,
      Object levelId, ArrayList<RPTNode> nodes) {
    // Check constraint
    if (!acceptNode(node, levelId))
      return;

    // Check node
    if (levelId.equals(node.getGrouperIdentifier())) {
      // Stopping here means the descendants of a matching node are never returned, even if they
      // carry the same grouper identifier.
      nodes.add(node);
      // Nodes below a matching node are not searched
      return;
    } // if

    // Scan child tree
    int count = node.getChildCount();
    for (int i = 0; i < count; i++) {
      // Recursion depth equals the depth of the subtree.
      selectNodesFromSubtree((RPTNode)node.getChildAt(i),
        levelId, nodes);
    } // for
  } // end selectNodesFromSubtree

  /**
   * Returns true if the specified node is accepted
   * to be iterated over. By default, all nodes are accepted.
   * When overriding, make sure to override {@link #equals(Object)}
   * and {@link #hashCode()}.
   */
  protected boolean acceptNode(RPTNode node,
      Object levelId) {
    // A false result also drops every descendant, because selectNodesFromSubtree returns before it
    // scans the children.
    return true;
  } // end acceptNode

  @Override
  public int hashCode() {
    // Process the group value path
    int hashCode = 0;
    for (int i = 0; i < rootGroupValuePath_.length; i++) {
      // The path's contribution is an order-independent sum that may overflow and wrap. For
      // example, the paths {a, b} and {b, a} hash alike, but equals still tells them apart.
      hashCode += rootGroupValuePath_[i].hashCode();
    } // for

    // Process the provided class and level ID
    return getClass().hashCode() ^ hashCode ^
      levelId_.hashCode();
  } // hashCode

  @Override
  public boolean equals(Object obj) {
    if (obj == this)
      return true;
    if (!(obj instanceof RPTLevelNodesIteratorCreator))
      return false;

    // Match the level IDs first
    RPTLevelNodesIteratorCreator iteratorCreator =
      (RPTLevelNodesIteratorCreator)obj;
    if (!levelId_.equals(
        iteratorCreator.levelId_))
      return false;

    // Arrays.equals compares length and then elements with equals, so two empty paths are equal.
    return (Arrays.equals(
      iteratorCreator.rootGroupValuePath_, rootGroupValuePath_));
  } // end equals

} //end Class RPTLevelNodesIteratorCreator
