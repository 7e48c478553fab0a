/*
 * Placeholder tree selection view shown for a tree level that has no views set up. It is a panel
 * with a centred HTML label and a button bound to the view-properties action of the given view;
 * setLevelIdentifier fills the label with a prompt naming the level. Callbacks for settings,
 * menus, tree selection and model events, and data connection state do nothing, and several
 * queries return null. A main method opens it in a frame for manual viewing.
 */
package com.zalrizo.report.view.util.mditree;

import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.IRPTActionsProvider;
import com.zalrizo.report.view.util.IRPTHeaderDescription;
import com.zalrizo.report.view.util.RPTDataConnectionState;
import com.zalrizo.report.view.util.RPTViewPropertiesAction;
import com.zalrizo.report.view.util.basetree.IRPTTreeLevelDependent;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeSelectionEvent;

public class RPTTreeSelectionViewEmpty extends JPanel implements IRPTTreeLevelDependent, IRPTTreeSelectionView
{
  private static final long serialVersionUID = 1L;

  //================================================== Implementation ============================================
  private JLabel label;

  /**
   * prepare must run first because it installs the GridBagLayout and puts the label in row 0; the
   * button then goes into row 1.
   */
  public RPTTreeSelectionViewEmpty(IRPTView view)
  {
    prepare();
    addEditViewPropertiesButton(view);
  }

  protected void prepare()
  {
    setLayout(new GridBagLayout());
    label = new JLabel("", SwingConstants.CENTER);

    // A horizontal weight of 1.0 with HORIZONTAL fill stretches the label across the panel, so its
    // centred text stays centred as the width changes.
    add(label, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
  }

  protected void addEditViewPropertiesButton(IRPTView view)
  {
    // The action receives the view exactly as passed; main passes null.
    JButton editViewButton = new JButton(new RPTViewPropertiesAction(view));
    add(editViewButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
  }

  //=============================== IRPTTreeSelectionView Implementation ===========================================
  public String getName()
  {
    return "Empty";
  }

  public IRPTTreeSelectionViewSettings getSettings()
  {
    return null; // For empty view that is adequate
  }

  public void setSettings(IRPTTreeSelectionViewSettings settings)
  {
    // Nothing to do
  }

  /**
   * Always null. The identifier given to setLevelIdentifier is used only for the label text and is
   * not stored.
   */
  public Object getLevelIdentifier()
  {
    return null;
  }

  public void setLevelIdentifier(Object levelIdentifier)
  {
    // The level id is joined into HTML with string concatenation, which renders it in bold; a null
    // id prints as "null".
    String levelIntroText = VUtilityFunctions.getHtmlInitString()+
                            "No views are setup for level "+
                            "<b>"+levelIdentifier+"</b>. Please edit properties to add preferred views.</html>";

    label.setText(levelIntroText);
  }

  public java.awt.Component getViewComponent()
  {
    return this;
  }

  public IRPTEditorActivationParameters getEditorActivationParameters(ActionEvent form)
  {
    return null;
  }

  public IRPTActionsProvider getDefaultActionsProvider()
  {
    return null; // For empty view that is adequate
  }

  public void fillMenuWithAvailableActions(JMenu viewsMenu)
  {
    // Nothing to do
  }

  public void uninitialize()
  {
    // Nothing to do
  }

  public void valueChanged(TreeSelectionEvent e)
  {
    // Nothing to do
  }

  public void treeNodesChanged(TreeModelEvent e)
  {
    // Nothing to do
  }

  public void treeNodesInserted(TreeModelEvent e)
  {
    // Nothing to do
  }

  public void treeNodesRemoved(TreeModelEvent e)
  {
    // Nothing to do
  }

  public void treeStructureChanged(TreeModelEvent e)
  {
    // Nothing to do
  }

  public void setDataConnectionState(RPTDataConnectionState state)
  {
    // Nothing to do
  }

  /**
   * A zero minimum size lets an enclosing container shrink this panel completely.
   */
  public Dimension getMinimumSize()
  {
    return new Dimension();
  }

  public IRPTHeaderDescription getHeaderDescriptions()
  {
    return null;
  }

  /**
   * Returns null rather than an empty array.
   */
  public javax.swing.AbstractButton[] getHeaderButtons()
  {
    return null;
  }

  /**
   * Sets the look and feel before any component is created, so the frame and view pick it up.
   */
  public static void main(String[] args) throws Exception
  {
    VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);

    JFrame testFrame = new JFrame();
    testFrame.setBounds(100, 100, 400, 200);
    testFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    // The view is built with a null IRPTView, which is handed on to the properties action.
    RPTTreeSelectionViewEmpty view = new RPTTreeSelectionViewEmpty(null);
    testFrame.getContentPane().add(view);
    view.setLevelIdentifier("some level");
    testFrame.setVisible(true);
  }

    /**
     * Focus goes to the panel itself, since getViewComponent returns this.
     */
    public java.awt.Component getFirstFocusCycleComponent() {
        return getViewComponent();
    }


}
