/*
 * Swing panel for editing EditCustomLayoutActionSpec through two resource-path choosers laid out
 * in a grid. setActionSpec copies a spec's paths into the choosers, getActionSpec builds a new
 * spec from their current text, and checkEditorData rejects blank paths before a spec is accepted.
 * The constructor builds the UI through overridable factory methods, so a subclass can supply its
 * own choosers. main opens the editor in a modal dialog for manual testing.
 */
package com.zalrizo.view.util.designer.actions;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VResourcePathChooser;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.edit.IActionSpecEditor;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class VEditCustomLayoutActionSpecEditor 
  extends JPanel 
  implements IActionSpecEditor<EditCustomLayoutActionSpec>
{

  private static final long serialVersionUID = 1L;
  protected static final String METADATA_CHOOSER_DIALOG_TITLE = "Choose Fields Metadata";
  protected static final String LAYOUT_CONFIG_CHOOSER_DIALOG_TITLE = "Choose Layout Configuration";
  
  /**
   * Assigned in prepare during construction; they are null until then.
   */
  protected VResourcePathChooser metaDataResourceChooser_;
  protected VResourcePathChooser layoutConfigResourceChooser_;
 
  
  /**
   * prepare and the create methods run from this constructor, so subclass overrides of them
   * execute before the subclass's own field initializers and constructor body.
   */
  public VEditCustomLayoutActionSpecEditor() {
    prepare();
  }
  
  
  protected void prepare() {
    this.setLayout(new GridBagLayout());
    this.metaDataResourceChooser_ = createMetaDataResourceChooser();
    this.layoutConfigResourceChooser_ = createLayoutConfigResourceChooser();
    // Column 0 holds the labels and column 1 the choosers; each label's top inset is 3 pixels
    // larger than its chooser's, shifting the label text down within its row.
    this.add(new JLabel("Metadata:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 5), 0,0)); //$NON-NLS-1$
    this.add(this.metaDataResourceChooser_, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,0));
    // An empty panel spanning both rows with weight 1 in each direction takes all spare space,
    // which keeps the labels and choosers packed at the top-left instead of centred.
    this.add(new JPanel(), new GridBagConstraints(2, 0, 1, 2, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,0));
    
    this.add(new JLabel("Layout config:"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 5), 0,0)); //$NON-NLS-1$
    this.add(this.layoutConfigResourceChooser_, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0,0));
  }
  
  /**
   * Overriding this lets a subclass change the metadata chooser; it is called before the layout
   * chooser is created.
   */
  protected VResourcePathChooser createMetaDataResourceChooser() {
    return new VResourcePathChooser(METADATA_CHOOSER_DIALOG_TITLE);
  }
  
  protected VResourcePathChooser createLayoutConfigResourceChooser() {
    return new VResourcePathChooser(LAYOUT_CONFIG_CHOOSER_DIALOG_TITLE);
  }
  
  @Override
  public Class<EditCustomLayoutActionSpec> getActionSpecClass() {
    return EditCustomLayoutActionSpec.class;
  }

  @Override
  public Component getEditorComponent() {
    return this;
  }

  @Override
  public void setActionSpec(EditCustomLayoutActionSpec actionSpec) {
    // Expects a non-null spec; both paths are copied as they are, including null values.
    this.metaDataResourceChooser_.setResourcePath(actionSpec.getFieldsMetaDataResource());
    this.layoutConfigResourceChooser_.setResourcePath(actionSpec.getCustomLayoutConfigResource());
  }

  @Override
  public EditCustomLayoutActionSpec getActionSpec() {
    // Each call returns a new spec built from the choosers' current paths, so later edits do not
    // change earlier results.
    return new EditCustomLayoutActionSpec(this.metaDataResourceChooser_.getResourcePath(), this.layoutConfigResourceChooser_.getResourcePath());
  }

  @Override
  public void checkEditorData() throws ActionConfigurationException {
    // Trimming rejects whitespace-only paths as well, and the metadata path is checked first, so
    // only its error is reported when both are blank.
    if (this.metaDataResourceChooser_.getResourcePath().trim().isEmpty()) {
      throw new ActionConfigurationException("Metadata resource path cannot be empty"); //$NON-NLS-1$
    }
    if (this.layoutConfigResourceChooser_.getResourcePath().trim().isEmpty()) {
      throw new ActionConfigurationException("Layout configuration resource path cannot be empty"); //$NON-NLS-1$
    }
  }

  
  /**
   * Manual harness: setup failures are only printed, and the dialog still opens with a fresh
   * editor.
   */
  public static void main(String[] args) {
    
    try {
      DirectorySystem.initializeDefault("D:\\Example\\svnLatest\\trunk\\release\\backend\\Directory");
      UIManager.setLookAndFeel("com.zalrizo.view.plaf.windows.WindowsLookAndFeel");
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    VOKCancelContainerDialog d = VOKCancelContainerDialog.createDialog(null, "Test", true, new VEditCustomLayoutActionSpecEditor());
    d.showModal();
    d.dispose();
    
  }

}
