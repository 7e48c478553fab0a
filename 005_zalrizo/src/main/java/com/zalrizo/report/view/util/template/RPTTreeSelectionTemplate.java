/*
 * Extends the string-list template with tree selection settings, stored as given and reported
 * under the fixed type "Tree Selection".
 */
package com.zalrizo.report.view.util.template;

import com.zalrizo.report.view.util.basetree.RPTTreeSelectionSettings;
import com.zalrizo.util.template.common.StringsTemplate;

public class RPTTreeSelectionTemplate extends StringsTemplate {

  public static final String TYPE = "Tree Selection";

  /**
   * Set only by the constructor; no setter exists, so it stays fixed for the template's life.
   */
  private RPTTreeSelectionSettings treeSelectionSettings = null;

  public RPTTreeSelectionTemplate(String[] stringArray, Object identifier,
      RPTTreeSelectionSettings treeSettings) {
    super(stringArray, identifier);
    this.treeSelectionSettings = treeSettings;
  }

  public Object getType() {
    return TYPE;
  }

  public RPTTreeSelectionSettings getTreeSelectionSettings() {
    return this.treeSelectionSettings;
  }
}
