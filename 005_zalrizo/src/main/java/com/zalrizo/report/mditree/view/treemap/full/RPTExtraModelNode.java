/*
 * Tree node that mirrors a source TreeNode, so a parallel tree can be built and searched by its
 * source nodes.
 */
package com.zalrizo.report.mditree.view.treemap.full;

import com.zalrizo.util.TreeNode;

import java.util.Iterator;

class RPTExtraModelNode extends TreeNode
{

  private static final long serialVersionUID = 1L;

  private TreeNode sourceNode;

  public RPTExtraModelNode(TreeNode sourceNode)
  {
    this.sourceNode = sourceNode;
  }

  public TreeNode getSourceNode()
  {
    return sourceNode;
  }

  /**
   * Searches the children in order by identity (==), not equals, and returns null when none
   * matches. Every child is cast to RPTExtraModelNode.
   */
  public RPTExtraModelNode getChildForSourceNode(TreeNode sourceNode)
  {
    RPTExtraModelNode result = null;
    for (Iterator iterator = getChildren(); iterator.hasNext();)
    {
      RPTExtraModelNode child = (RPTExtraModelNode)iterator.next();
      if (child.getSourceNode() == sourceNode)
      {
        result = child;
        break;
      }
    }
    return result;
  }

  @Override
public String toString()
  {
    return "[" + sourceNode.toString() + "]";
  }

}
