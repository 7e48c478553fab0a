/*
 * A Swing form for a cluster configuration element: a proxy name, a cluster size from 2 to 5, and
 * three timing values shown in seconds but stored in milliseconds. setConfigElement and
 * setTemplateElement load an element into the fields, and fillConfigElement and
 * fillTemplateElement write the fields back. A concrete element stores the size as that many
 * EngineProxy children, while a template stores it as a clusterSize property with no children and
 * no name. Call setEditorMode before loading, because the mode decides whether the name box is
 * enabled and whether loading replaces its list. Calling setProxyWithoutClusterList after an
 * EDIT_MODE load replaces the single name that load put in the box.
 */
package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.config.template.ITemplateConfigElementEditor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Cluster editor. <br>
 * Implements ITemplateConfigElementEditor.
 *     
 * @see com.zalrizo.util.ConfigElement
 */
public class ELTVClusterPropEditor
    extends JPanel
    implements ITemplateConfigElementEditor {
  /** serialVersionUID */
  private static final long serialVersionUID = 1L;

  /**
   * Element type reported by getElementType.
   */
  public static final Object TYPE = "Cluster";
  /**
   * Factor between the stored milliseconds and the seconds shown in the time fields, used in both
   * directions.
   */
  public static final int MS_PER_SEC = 1000;

  /**
   * In ADD_MODE the proxy name can be chosen from the combo box.
   */
  public static final int ADD_MODE = 0;
  /**
   * In EDIT_MODE the name box is disabled and shows only the loaded element's name.
   */
  public static final int EDIT_MODE = 1;

  // GUI components section ...
  protected JPanel centralPanel_ = new JPanel();
  /**
   * Filler for the last grid row; its weights of 1.0 take up spare space so the form rows stay
   * packed at the top.
   */
  protected JPanel emptyPanel_ = new JPanel();
  protected JLabel clusterProxyLabel_ = new JLabel();
  protected JLabel clusterSizeLabel_ = new JLabel();
  protected JLabel initializationTimeLabel_ = new JLabel();
  protected JLabel activationTimeLabel_ = new JLabel();
  protected JLabel deactivationTimeLabel_ = new JLabel();
  protected VComboBox<String> proxyNameBox_ = new VComboBox<>();
  protected VSpinEdit clusterSizeField_ = new VSpinEdit();
  protected VNumEditField initializationTimeField_ = new VNumEditField();
  protected VNumEditField activationTimeField_ = new VNumEditField();
  protected VNumEditField deactivationTimeField_ = new VNumEditField();

  // End of GUI components section.

  private boolean enabled;
  /**
   * New editors start in ADD_MODE until setEditorMode says otherwise.
   */
  private int editorMode = ADD_MODE;

  /**
   * Constructor.   
   *
   * @param enabled boolean
   */
  public ELTVClusterPropEditor(boolean enabled) {
    // Must be set before buildLayout, whose last step enables or disables every child from this
    // flag.
    this.enabled = enabled;
    buildLayout();
  }
  
  /*  (non-Javadoc)
   * @see com.zalrizo.view.config.template.ITemplateConfigElementEditor#getElementType()
   */
  public Object getElementType() {return TYPE; }
  
  /*  (non-Javadoc)
   * @see com.zalrizo.view.config.template.ITemplateConfigElementEditor#getEditorComponent()
   */
  public JComponent getEditorComponent() { return this; }

  /*  (non-Javadoc)
   * @see javax.swing.JComponent#requestFocus()
   */
  @Override
  public void requestFocus() {
    // Falls back to the size field when the name box is disabled, in EDIT_MODE or when the whole
    // editor is disabled.
    if (proxyNameBox_.isEnabled()) proxyNameBox_.requestFocus();
    else clusterSizeField_.requestFocus();
  }


  /*  (non-Javadoc)
   * @see com.zalrizo.view.config.template.ITemplateConfigElementEditor#setTemplateElement(com.zalrizo.util.ConfigElement)
   */
	public void setTemplateElement(ConfigElement element) {
    // Templates carry no specific proxy name, so any name is dropped before the fields are loaded.
    element.clearProp("name");
    setConfigElement(element);
    // Overrides the size that setConfigElement derived from the child count, because templates
    // keep the size as a property. A template without the property shows 2.
    long propLongValue = element.getPropLongValue("clusterSize", 2L);
    clusterSizeField_.setLongValue(propLongValue);
  }

  /*  (non-Javadoc)
   * @see com.zalrizo.view.config.template.ITemplateConfigElementEditor#setConfigElement(com.zalrizo.util.ConfigElement)
   */
	public void setConfigElement(ConfigElement element) {
    String propStringValue = element.getPropStringValue("name");
    // Only EDIT_MODE narrows the list to the current name. In ADD_MODE the list given to
    // setProxyWithoutClusterList stays as it is.
    if (getEditorMode() == EDIT_MODE && propStringValue != null) {
      ((DefaultComboBoxModel<?>) proxyNameBox_.getModel()).removeAllElements();
      // The single item becomes the shown value of the disabled box.
      proxyNameBox_.addItem(propStringValue);
    }
    
    int childCount = element.getChildCount();
    // Child counts outside the field's 2 to 5 range fall back to 2. For example, 0 or 7 children
    // show as 2, while 4 shows as 4.
    if (childCount < 2 || childCount > 5) {
    	childCount = 2;
    }
    clusterSizeField_.setLongValue(childCount);

    // Each time is stored in milliseconds, and the default comes from the engine constants when
    // the property is absent.
    long propLongValue = element.getPropLongValue("reasonableClusterInitTime", ELTEngineDefs.DFLT_REASONABLE_CLUSTER_INIT_TIME);
    // Integer division drops fractions of a second, so 1500 ms shows as 1, and writing it back
    // gives 1000.
    initializationTimeField_.setLongValue(propLongValue / MS_PER_SEC);

    propLongValue = element.getPropLongValue("reasonableProxyActivateTime", ELTEngineDefs.DFLT_REASONABLE_PROXY_ACTIVATE_TIME);
    activationTimeField_.setLongValue(propLongValue / MS_PER_SEC);

    propLongValue = element.getPropLongValue("reasonableProxyDeactivateTime", ELTEngineDefs.DFLT_REASONABLE_PROXY_DEACTIVATE_TIME);
    deactivationTimeField_.setLongValue(propLongValue / MS_PER_SEC);
  }

  /* (non-Javadoc)
   * @see com.zalrizo.view.config.template.ITemplateConfigElementEditor#fillConfigElement(com.zalrizo.util.ConfigElement)
   */
  @Override
public void fillConfigElement(ConfigElement element) {
    // The name is written only when the user could choose it. In EDIT_MODE, or when the editor is
    // disabled, the element keeps whatever name it already has.
    if (proxyNameBox_.isEnabled() && proxyNameBox_.getSelectedItem() != null) {
    	element.setPropStringValue("name", proxyNameBox_.getSelectedItem().toString());
    }
    // The same MS_PER_SEC used when reading turns seconds back into milliseconds: 180 gives 180000.
    element.setPropLongValue("reasonableClusterInitTime",
        initializationTimeField_.getLongValue() * MS_PER_SEC);
    // Same seconds-to-milliseconds conversion for the activation time.
    element.setPropLongValue("reasonableProxyActivateTime",
        activationTimeField_.getLongValue() * MS_PER_SEC);
    element.setPropLongValue("reasonableProxyDeactivateTime",
        deactivationTimeField_.getLongValue() * MS_PER_SEC);

    // add cluster members ...
    element.removeAllChildren();
    // Any previous members were removed just above, so the element ends with exactly this many
    // EngineProxy children.
    long longValue = clusterSizeField_.getLongValue();
    // The name is read back from the element rather than the box, so members use either the name
    // just chosen or the existing one in EDIT_MODE.
    String propStringValue = element.getPropStringValue("name");
    for (int i = 0; i < longValue; i++) {
      ConfigElement engineProxyElement = ConfigElement.createConfigElement(
          "EngineProxy");
      engineProxyElement.setPropStringValue(
          "name", i > 0 ? propStringValue + ".backup" + i : propStringValue);
      // The rank follows the loop index, so the first member has rank 0.
      engineProxyElement.setPropLongValue("rank", i);
      element.addChild(engineProxyElement);
    }
  }

  /* (non-Javadoc)
   * @see com.zalrizo.view.config.template.ITemplateConfigElementEditor#fillTemplateElement(com.zalrizo.util.ConfigElement)
   */
public void fillTemplateElement(ConfigElement element) {
    // Builds the full cluster first, then turns it into template form.
    fillConfigElement(element);
    element.clearProp("name");
    // The member count becomes the clusterSize property, which setTemplateElement reads back. A
    // size of 3 stores clusterSize 3.
    element.setPropLongValue("clusterSize", element.getChildCount());
    // Templates keep no member children.
    element.removeAllChildren();
  }

  /**
   * Populate combo-box with engine proxy names of those <tt>EngineProxy</tt> objects
   * that are not included in any cluster configuration.
   *   
   * @param proxyList List - a list of String objects.
   */
  public void setProxyWithoutClusterList(List<String> proxyList) {
    // A fresh model replaces the whole list, and a DefaultComboBoxModel built from a non-empty
    // array selects its first item.
    proxyNameBox_.setModel(
      new DefaultComboBoxModel<>(
        proxyList.toArray(new String[0])));
  }

  /**
   * Set editor mode. <br>
   * Possible modes are <tt>ADD_MODE</tt> and <tt>EDIT_MODE</tt>. 
   * Proxy name box becomes disabled if edit mode is requested.
   * 
   * @param mode int
   * 
   * @throws IllegalArgumentException if mode is wrong
   */
  public void setEditorMode(int mode) {
    // Any value other than the two mode constants is rejected before the state changes.
    if (mode != ADD_MODE && mode != EDIT_MODE)
      throw new IllegalArgumentException("Illegal editor mode :" + mode);
    editorMode = mode;
    // The box is enabled only in ADD_MODE on an enabled editor, so a disabled editor never gets
    // its name box turned back on.
    proxyNameBox_.setEnabled(editorMode == ADD_MODE && enabled);
  }

  /**
   * Get current editor mode.
   * 
   * @return int
   */
  protected int getEditorMode() {
    return editorMode;
  }

  /**
   * Component initialization.
   */
  private void buildLayout() {

    // The bordered grid panel fills the centre of this panel.
    setLayout(new BorderLayout());

    // Creates central panel ..
    centralPanel_.setLayout(new GridBagLayout());

    // Component initialization.
    clusterProxyLabel_.setText("Cluster proxy:");
    // Each mnemonic, together with setLabelFor, moves focus from the label to its field.
    clusterProxyLabel_.setDisplayedMnemonic('P');
    clusterProxyLabel_.setLabelFor(proxyNameBox_);
    clusterSizeLabel_.setDisplayedMnemonic('C');
    clusterSizeLabel_.setLabelFor(clusterSizeField_);
    clusterSizeLabel_.setText("Cluster size:");
    initializationTimeLabel_.setDisplayedMnemonic('I');
    initializationTimeLabel_.setLabelFor(initializationTimeField_);
    initializationTimeLabel_.setText("Reasonable cluster initialization time (sec.):");
    activationTimeLabel_.setDisplayedMnemonic('A');
    activationTimeLabel_.setLabelFor(activationTimeField_);
    activationTimeLabel_.setText("Reasonable activation time (sec.):");
    deactivationTimeLabel_.setDisplayedMnemonic('D');
    deactivationTimeLabel_.setLabelFor(deactivationTimeField_);
    deactivationTimeLabel_.setText("Reasonable deactivation time (sec.):");
    // Whole numbers from 2 to 5 only, the same range that setConfigElement enforces on the child
    // count.
    clusterSizeField_.setFractional(false);
    clusterSizeField_.setAllowNegative(false);
    clusterSizeField_.setMinValue(2.0);
    clusterSizeField_.setMaxValue(5.0);
    // Names can only be picked from the supplied list, not typed.
    proxyNameBox_.setEditable(false);
    // Times may not be negative, and fractions are not turned off for them.
    initializationTimeField_.setAllowNegative(false);
    activationTimeField_.setAllowNegative(false);
    deactivationTimeField_.setAllowNegative(false);

    // Add components ...
    centralPanel_.add(clusterSizeLabel_,
                      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 0, 5, 0), 0, 0));
    centralPanel_.add(activationTimeLabel_,
                      new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 0, 5, 0), 0, 0));
    centralPanel_.add(deactivationTimeLabel_,
                      new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 0, 0, 0), 0, 0));
    centralPanel_.add(initializationTimeLabel_,
                      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 0, 5, 0), 0, 0));
    // Fields sit in column 1 with horizontal weight 1.0, so they stretch with the panel while
    // labels keep their width.
    centralPanel_.add(clusterSizeField_,
                      new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 5, 5, 0), 0, 0));
    centralPanel_.add(initializationTimeField_,
                      new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 5, 5, 0), 0, 0));
    centralPanel_.add(activationTimeField_,
                      new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 5, 5, 0), 0, 0));
    centralPanel_.add(deactivationTimeField_,
                      new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 5, 0, 0), 0, 0));
    centralPanel_.add(emptyPanel_,
                      new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0,
                                             GridBagConstraints.CENTER,
                                             GridBagConstraints.BOTH,
                                             new Insets(0, 0, 0, 0), 0, 0));
    centralPanel_.add(clusterProxyLabel_,
                      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 0, 5, 0), 0, 0));
    // The name box shares column 1 with the other fields and fills the row horizontally like them.
    centralPanel_.add(proxyNameBox_,
                      new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.CENTER,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 5, 5, 0), 0, 0));

    // An etched outline with a 5-pixel inner margin around the form.
    centralPanel_.setBorder (BorderFactory.createCompoundBorder(
        BorderFactory.createEtchedBorder (),
        BorderFactory.createEmptyBorder (5, 5, 5, 5)));

    add(centralPanel_,BorderLayout.CENTER);
    
    // Runs after all children are added so the enabled flag reaches every field, including the
    // name box.
    VUtilityFunctions.setEnabledRecursively(this, enabled);
  }

}
