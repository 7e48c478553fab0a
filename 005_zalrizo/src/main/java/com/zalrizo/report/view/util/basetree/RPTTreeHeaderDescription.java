package com.zalrizo.report.view.util.basetree;

import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.RPTHeaderDescription;
import com.zalrizo.util.TreeNode;

/**
 * It makes much sense to have a tree (drill-down) element in the report header
 * like this:
 *
 * TreePat:  \Coot 1\Zapchast 1\Zapchast 7\Coot 3
 *
 * That's what this class helps to do easily.
 *
 */
public class RPTTreeHeaderDescription extends RPTHeaderDescription {
  
  public RPTTreeHeaderDescription(TreeNode root, TreeNode selected,
                                  IRPTCompositeFilterInfo fi) {
    super(buildPathLabel(root, selected), fi);
  } 
  
  /**
   * Builds the label from the node below root down to selected; root itself is excluded. Example:
   * root, then A, then B, with B selected, gives "[\A\B]". Selecting root gives "[No zoom]", and a
   * null selection gives null. selected must be root or a descendant of it.
   */
  private static String buildPathLabel(TreeNode root, TreeNode selected) {
    String r = null;
    
    if (selected != null) {
      StringBuilder sb = new StringBuilder();
      while (selected != root) {
        sb.insert(0, selected.toString());
        sb.insert(0, "\\");
        selected = selected.getParent();
      }
      r = '[' + ((sb.length() > 0) ? sb.toString() : "No zoom") + "]";
    }
    return r;
  }
}
