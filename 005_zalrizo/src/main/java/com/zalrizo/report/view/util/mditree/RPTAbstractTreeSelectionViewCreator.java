/*
 * Base for tree selection view creators that hand out one settings editor per creator. The editor
 * is built in the constructor unless the static on-demand flag, which is shared by all creators,
 * is set, and otherwise on the first getSettingsEditor() call. Since createSettingsEditor() can
 * run from this constructor, it runs before a subclass's field initializers have run.
 */
package com.zalrizo.report.view.util.mditree;

import com.zalrizo.report.view.util.mditree.edit.IRPTTreeSelectionViewSettingsEditor;

public abstract class RPTAbstractTreeSelectionViewCreator implements IRPTTreeSelectionViewCreator
{
  private static final boolean ON_DEMAND_DEFAULT = true;

  protected RPTAbstractTreeSelectionViewCreator()
  {
    if (!isCreateEditorOnDemand())
      editor_ = createSettingsEditor();
  }

  public IRPTTreeSelectionViewSettingsEditor getSettingsEditor()
  {
    if (editor_ == null)
      editor_ = createSettingsEditor();
    return editor_;
  }

  public boolean isCreateEditorOnDemand()
  {
    return createEditorOnDemand;
  }

  /**
   * Affects only creators constructed after the call, because the flag is read in the constructor.
   */
  public final static void setCreateEditorOnDemand(boolean value)
  {
    createEditorOnDemand = value;
  }

  /* -- INTERNAL SERVICE FUNCTIONS AND DATA MEMBERS -- */

  /* Internal service functions */

  protected abstract IRPTTreeSelectionViewSettingsEditor createSettingsEditor();

  /* Data members */

  protected IRPTTreeSelectionViewSettingsEditor editor_;

  private static boolean createEditorOnDemand = ON_DEMAND_DEFAULT;
}
