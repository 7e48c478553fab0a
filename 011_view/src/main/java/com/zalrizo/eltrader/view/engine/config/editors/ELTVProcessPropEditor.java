/*
 * Swing panel that edits one process configuration element: its identifier as the type, a "name"
 * property, an engine proxy choice, a log facility choice and a table of the other properties.
 * setConfigElement copies an element into the controls, performCheck validates what was typed, and
 * fillConfigElement writes the controls back into an element. The proxy and log facility lists
 * come from optional data providers that must be set before loading. When editable, loading can
 * add empty GlobalSystem and ELTSystem/Engine/EngineProxy children to the element.
 * shouldCheckProxyName_ keeps the proxy-usage warning quiet while the code itself changes the
 * proxy combo.
 */
package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.eltrader.view.engine.config.ELTVParamsTablePanel;
import com.zalrizo.eltrader.view.engine.config.IEngineProxyDataProvider;
import com.zalrizo.eltrader.view.engine.config.ILogFacilityDataProvider;
import com.zalrizo.eltrader.view.engine.config.IProcessDataProvider;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.config.template.VDefaultTemplateConfigElementEditor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public class ELTVProcessPropEditor extends VDefaultTemplateConfigElementEditor {
  private static final long serialVersionUID = 1L;

  /**
   * Value returned by getElementType.
   */
  public static final Object TYPE = "Process";
  /**
   * First entry of both combos after a full load; picking it makes fillConfigElement remove the
   * proxy name or the log facility property.
   */
  public static String VALUE_NONE = "<None>";
  
  private static String NAME_PROP = "name";
  private static String GLOBAL_SYSTEM_ELEMENT = "GlobalSystem";
  private static String LOG_FACILITY_PROP = "logFacilityName";
  private static String ENGINE_ELEMENT = "Engine";
  private static String ENGINE_PROXY_ELEMENT = "EngineProxy";
  private static String ELT_SYSTEM_ELEMENT = "ELTSystem";
  private static String ALLOW_GUI_EDITING_PROP = "allowGUIEditing";
  
  /**
   * Type and name as loaded by the last setConfigElement; checkEngineProxyName uses them to leave
   * the edited process out of its usage list.
   */
  protected String oldProcessType_;
  protected String oldProcessName_;
  /**
   * Turned off around code that fills or empties the proxy combo, so those selection changes do
   * not show the usage warning.
   */
  protected boolean shouldCheckProxyName_ = true;
  
  protected JLabel processTypeLabel_ = new JLabel();
  protected JLabel processNameLabel_ = new JLabel();
  protected JLabel engineProxyLabel_ = new JLabel();
  protected JLabel logFacilityLabel_ = new JLabel();
  protected JTextField processTypeField_ = new JTextField();
  protected JTextField processNameField_ = new JTextField();
  
  /**
   * Control to focus after a failed performCheck; requestFocus uses it once and then clears it.
   */
  protected JComponent currentEditor_;
  
  protected VComboBox<String> engineProxyBox_ = new VComboBox<>();
  protected VComboBox<String> logFacilityBox_ = new VComboBox<>();
  protected ELTVParamsTablePanel paramsTablePanel_;
  
  /**
   * Handles that performCheck rejects as duplicates; when null, the duplicate check is skipped.
   */
  protected List<String> existingHandles_;
  
  protected ILogFacilityDataProvider logFacilityProvider_ = null;
  protected IEngineProxyDataProvider engineProxyProvider_ = null;
  protected IProcessDataProvider processDataProvider_ = null;

  public ELTVProcessPropEditor() {
    this(true);
  }

  public ELTVProcessPropEditor(boolean editable_) {
    super(editable_);
    buildLayout();
  }

  /**
   * After a failed check, focus goes once to the control flagged by performCheck; otherwise it
   * goes to the type field.
   */
  public void requestFocus() {
    if (currentEditor_ != null) {
      currentEditor_.requestFocus();
      currentEditor_ = null;
    }
    else
      processTypeField_.requestFocus();
  }
  
  /**
   * Loads a template over the current contents without clearing the controls or refilling the
   * combos. The passed template is changed in place.
   */
  @Override
  public void setTemplateElement(ConfigElement templateElement_) {
    // setConfigElement overwrites oldProcessName_ with the template's name, so the edited
    // process's name is saved here and restored afterwards for checkEngineProxyName.
    String processName = oldProcessName_;
    
    templateElement_.clearProp(ALLOW_GUI_EDITING_PROP);

    setConfigElement(templateElement_, true);

    oldProcessName_ = processName;
  }

  public void setConfigElement(ConfigElement configElement_) {
    setConfigElement(configElement_, false);
  }

  /**
   * With fromTemplate false, everything is reset and the combos are refilled from the providers.
   * With true, the combos keep their items and only the selection changes.
   */
  protected void setConfigElement(ConfigElement configElement_, boolean fromTemplate) {
    if (!fromTemplate)
      clearControls();

    String identifier = (String) configElement_.getIdentifier();

    // The identifier "__NewProcess__", in any letter case, is shown as an empty type, so
    // performCheck will demand one.
    oldProcessType_ = identifier.equalsIgnoreCase("__NewProcess__") ? "" : identifier;

    processTypeField_.setText(oldProcessType_);

    oldProcessName_ = configElement_.getPropStringValue(NAME_PROP, "");

    processNameField_.setText(oldProcessName_);

    // Combos are refilled only on a normal load (addItems is !fromTemplate); a template load only
    // reselects among the items already present.
    setEngineProxy(getEngineProxyName(configElement_), !fromTemplate);
    
    setLogFacility(getLogFacilityName(configElement_), !fromTemplate);
    
    // May show an Append/Replace/Cancel dialog when called from a template load.
    setProcessParameters(configElement_, fromTemplate);
  }

  /**
   * Returns {parent, child}, creating whichever is null. The child is added to the parent only
   * when the child was created here. An existing child passed with a new parent is not attached,
   * so the caller must do that itself.
   */
  private static ConfigElement[] getOrCreateElements(ConfigElement parent_, 
      String parentName_, ConfigElement child_, String childName_) {
    boolean childCreated = false;
    if (child_ == null) {
      child_ = ConfigElement.createConfigElement(childName_);
      childCreated = true;
    }
    if (parent_ == null) {
      parent_ = ConfigElement.createConfigElement(parentName_);
    }
    
    if (childCreated) parent_.addChild(child_);
    
    return new ConfigElement[] { parent_, child_ };
  }
  
  /**
   * Removes the child only when both are non-null and the child is empty, so it can be called
   * safely on levels that do not exist.
   */
  private static void removeIfEmpty(ConfigElement parent_, ConfigElement child_) {
    if (parent_ != null && child_ != null && child_.isEmptyElement())
      parent_.removeChild(child_);
  }

  /**
   * Also rewrites the inherited editable_ flag, which decides whether later loads add missing
   * child elements. paramsTablePanel_ must already exist, which buildLayout ensures.
   */
  public void setEnabled(boolean enabled_) {
    editable_ = enabled_;

    processTypeField_.setEnabled(editable_);
    processNameField_.setEnabled(editable_);
    engineProxyBox_.setEnabled(editable_);
    logFacilityBox_.setEnabled(editable_);
    paramsTablePanel_.setEnabled(editable_);
  }

  public void setExistingProcessHandles(List<String> existingHandles_) {
    this.existingHandles_ = existingHandles_;
  }
  
  /**
   * Order matters: the identifier, then the log facility on the sub-elements present at this
   * point, then the proxy path, and last the properties, which fillProcessParameters wipes and
   * rebuilds.
   */
  public void fillConfigElement(ConfigElement configElement_) {
    configElement_.setIdentifier(processTypeField_.getText().trim());

    processLogFacility(configElement_, (String) logFacilityBox_.getSelectedItem());
    
    processEngineProxy(configElement_, (String) engineProxyBox_.getSelectedItem());

    fillProcessParameters(configElement_);
  }
  
  public void setEngineProxyDataProvider(IEngineProxyDataProvider engineProxyProvider_) {
    this.engineProxyProvider_ = engineProxyProvider_;
  }
  
  public void setLogFacilityDataProvider(ILogFacilityDataProvider logFacilityProvider_) {
    this.logFacilityProvider_ = logFacilityProvider_;
  }
  
  public void setProcessDataProvider(IProcessDataProvider processDataProvider_) {
    this.processDataProvider_ = processDataProvider_;
  }
  
  public Object getElementType() {
    return TYPE;
  }

  public JComponent getEditorComponent() {
    return this;
  }

  /**
   * Checks run in a fixed order and stop at the first failure. Each failure shows an error and
   * records the control to focus: empty type, a "name" row in the table, a duplicate handle, then
   * non-unique parameters.
   */
  public boolean performCheck() {
    String type = processTypeField_.getText().trim();

    if (type.isEmpty()) {
      showError("Type is required");

      currentEditor_ = processTypeField_;

      return false;
    }

    for (Map.Entry<String, String> entry : paramsTablePanel_.getParamsMap().entrySet()) {
      if (entry.getKey().equals(NAME_PROP)) {
        String msg = "Attribute 'name' shouldn't be defined in 'Process Parameters' table.\n"
                   + "Please define it in the 'Name:' input field";
        showError(msg);

        // The row is removed, and its value moves into the Name field if that field is blank. For
        // example, a row name=Feed with an empty Name field leaves "Feed" in the field and no such
        // row. The method returns at once, so the user must check again.
        paramsTablePanel_.removeRowByParamName(NAME_PROP);
        
        if (processNameField_.getText().trim().isEmpty() && !entry.getValue().isEmpty()) {
          processNameField_.setText(entry.getValue());
        }
    
        currentEditor_ = processNameField_;

        return false;
      }
    }

    String processName = processNameField_.getText().trim();
    // The handle is built from the trimmed type and name and then looked up in existingHandles_.
    String processHandle = ELTVProcessesEditor.getProcessHandle(type, processName, true);
    
    if (existingHandles_ != null && existingHandles_.contains(processHandle)) {
      String msg = "Process with handle '%s' already exists.\nPlease enter another type or name";
      showError(String.format(msg, processHandle));

      currentEditor_ = processNameField_;

      return false;
    }

    if (!paramsTablePanel_.checkParamsForUniqueness()) {
      currentEditor_ = paramsTablePanel_;

      return false;
    }

    return true;
  }

  /**
   * addItems_ puts VALUE_NONE first, then the provider's proxies. A name that is null or not in
   * the list falls back to index 0. For example, a stored proxy that the provider no longer lists
   * shows as "<None>".
   */
  protected void setEngineProxy(String engineProxyName_, boolean addItems_) {
    // Adding items and setting the selection fire action events on the combo; the flag stops
    // engineProxyBox__actionPerformed from warning during this load.
    shouldCheckProxyName_ = false;
    
    if (addItems_) {
      engineProxyBox_.addItem(VALUE_NONE);
      if (engineProxyProvider_ != null) {
        engineProxyProvider_.getExistingProxies().forEach(proxyName -> {
          engineProxyBox_.addItem(proxyName);
        });
      }
    }
    // The cast requires the combo's model to be a DefaultComboBoxModel.
    DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) engineProxyBox_.getModel();
    if (model.getIndexOf(engineProxyName_) >= 0) {
      engineProxyBox_.setSelectedItem(engineProxyName_);
    }
    else if (model.getSize() > 0) {
      engineProxyBox_.setSelectedIndex(0);
    }
    
    shouldCheckProxyName_ = true;
  }

  /**
   * Same selection logic as setEngineProxy. No guard flag is needed because this combo has no
   * action listener.
   */
  protected void setLogFacility(String logFacilityName_, boolean addItems_) {
    if (addItems_) {
      logFacilityBox_.addItem(VALUE_NONE);
      if (logFacilityProvider_ != null) {
        logFacilityProvider_.getExistingLogFacilities().forEach(facilityName -> {
          logFacilityBox_.addItem(facilityName);
        });
      }
    }
    DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) logFacilityBox_.getModel();
    if (model.getIndexOf(logFacilityName_) >= 0) {
      logFacilityBox_.setSelectedItem(logFacilityName_);
    }
    else if (model.getSize() > 0) {
      logFacilityBox_.setSelectedIndex(0);
    }
  }

  /**
   * Copies every attribute except "name" and allowGUIEditing into the table, in the element's
   * attribute order.
   */
  protected void setProcessParameters(ConfigElement configElement_, boolean fromTemplate) {
    boolean replaceParams = false;

    // Asks only for template loads when the table already has rows. Closing the dialog or picking
    // Cancel returns with the table unchanged. Append passes false and Replace passes true to
    // setParamsMap.
    if (fromTemplate && paramsTablePanel_.getParamsTable().getRowCount() > 0) {
      String[] options = { "Append", "Replace", "Cancel" };
      int result = JOptionPane.showOptionDialog(this, "OK to replace or append to existing parameters?",
          "Confirmation", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

      switch (result) {
      case 0: // Append
        break;
      case 1: // Replace
        replaceParams = true;
        break;
      default:
        return;
      }
    }

    List<String> attributes = configElement_.getAttributeList();

    // The name is shown in its own field, so it is removed from this list before the map is built.
    attributes.remove(NAME_PROP);

    Map<String, String> map = new LinkedHashMap<String, String>(attributes.size());

    for (String attribute : attributes) {
      if (attribute.equals(ALLOW_GUI_EDITING_PROP))
        continue;
      map.put(attribute, configElement_.getPropStringValue(attribute));
    }

    paramsTablePanel_.setParamsMap(map, replaceParams);
  }

 
  /**
   * Rebuilds every property from the controls. allowGUIEditing is read before clearAllProps and
   * written back as a boolean. The name is written only when it is non-blank, and table rows are
   * applied last.
   */
  protected void fillProcessParameters(ConfigElement configElement_) {
    String allowGUIEditing = configElement_.getPropStringValue(ALLOW_GUI_EDITING_PROP, null);

    configElement_.clearAllProps();

    String processName = processNameField_.getText().trim();

    if (!processName.isEmpty()) {
      configElement_.setPropStringValue(NAME_PROP, processName);
    }

    if (allowGUIEditing != null)
      configElement_.setPropBooleanValue(ALLOW_GUI_EDITING_PROP, Boolean.valueOf(allowGUIEditing));

    paramsTablePanel_.getParamsMap().forEach((propName, propValue) -> {
      configElement_.setPropStringValue(propName, propValue);
    });
  }

  /*
   * If user selects a proxy that contains local engines check if any process uses
   * this proxy. If some process already uses it show a warning.
   */
  protected void checkEngineProxyName(String engineProxyName_) {
    // No warning is shown without a process provider, for "<None>", or for a proxy that has no
    // local engines.
    if (processDataProvider_ == null || engineProxyName_.equals(VALUE_NONE) || !engineProxyProvider_.hasLocalEngines(engineProxyName_)) {
      return;
    }

    // The returned list of handles is changed below, so it is not used after this method.
    List<String> processesUsing = processDataProvider_.isEngineProxyUsed(engineProxyName_);

    // remove from the list the process that is currently edited
    processesUsing.remove(ELTVProcessesEditor.getProcessHandle(oldProcessType_, oldProcessName_));

    if (!processesUsing.isEmpty()) {
      StringBuffer sb = new StringBuffer();

      sb.append("The engine proxy '" + engineProxyName_
          + "' contains local engine(s)\nand is already used by another ");
      // Singular or plural wording. For example, two other users give "processes:" followed by "A,
      // B" on the next line.
      sb.append(processesUsing.size() > 1 ? "processes:" : "process:");

      String processHandles = UtilityFunctions.arrayToString(processesUsing.toArray(new String[] {}), ", ");
      sb.append("\n" + processHandles);

      JOptionPane.showMessageDialog(this, sb.toString(), "Warning", JOptionPane.WARNING_MESSAGE);
    }
  }

  /**
   * Used before a normal load. Emptying the proxy combo changes its selection and fires an action
   * event, so the warning is suppressed around that one call.
   */
  protected void clearControls() {
    processNameField_.setText("");
    shouldCheckProxyName_ = false;
    engineProxyBox_.removeAllItems();
    shouldCheckProxyName_ = true;
    logFacilityBox_.removeAllItems();
    ((DefaultTableModel) paramsTablePanel_.getParamsTable().getModel()).setRowCount(0);
  }

  /**
   * Builds a three-row grid: type/name, proxy/log facility, then the parameters table, which takes
   * all the extra space.
   */
  private void buildLayout() {
    JPanel proxyAndLogPanel = new JPanel(new GridBagLayout());
    setLayout(new GridBagLayout());
    
    paramsTablePanel_ = new ELTVParamsTablePanel(editable_);
    TitledBorder paramTableBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder()," Process Parameters ");
    paramsTablePanel_.setBorder(BorderFactory.createCompoundBorder(paramTableBorder, BorderFactory.createEmptyBorder(0, 5, 5, 5)));

    processTypeLabel_.setText("Type:");
    processTypeLabel_.setDisplayedMnemonic('T');
    processTypeLabel_.setLabelFor(processTypeField_);
    processNameLabel_.setText("Name:");
    processNameLabel_.setDisplayedMnemonic('N');
    processNameLabel_.setLabelFor(processNameField_);

    engineProxyLabel_.setText("Engine proxy:");
    engineProxyLabel_.setDisplayedMnemonic('P');
    engineProxyLabel_.setLabelFor(engineProxyBox_);
    logFacilityLabel_.setText("Log facility:");
    logFacilityLabel_.setDisplayedMnemonic('L');
    logFacilityLabel_.setLabelFor(logFacilityBox_);
    engineProxyBox_.setEditable(false);
    engineProxyBox_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        engineProxyBox__actionPerformed();
      }
    });
    logFacilityBox_.setEditable(false);
    
    // The right inset of the first two rows is this width plus 8 and 5, so their fields end where
    // the table's button column begins. For example, a 90 px button panel with a 5 px gap gives
    // 108. The table panel must use a BorderLayout for this cast.
    int w = paramsTablePanel_.getButtonPanel().getPreferredSize().width + ((BorderLayout)paramsTablePanel_.getLayout()).getHgap();
    int rightPanelWidth = w + 8 + 5;
    
    /**
     * Type and Name panels
     */
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), 
        BorderFactory.createEmptyBorder(5, 5, 0, 5)));
    
    panel.add(processTypeField_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                                                             GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
    panel.add(processTypeLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
                              GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    panel.add(processNameLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
                              GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    panel.add(processNameField_, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                                                             GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
    
    add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, 
                                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, rightPanelWidth), 0, 0));
    
    /**
     * Proxy and Log panels
     */
    proxyAndLogPanel.add(engineProxyLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
        GridBagConstraints.NONE, new Insets(0, 3, 5, 5), 0, 0));
    proxyAndLogPanel.add(logFacilityLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
        GridBagConstraints.NONE, new Insets(0, 3, 5, 5), 0, 0));
    proxyAndLogPanel.add(engineProxyBox_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
    proxyAndLogPanel.add(logFacilityBox_, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
    
    add(proxyAndLogPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, 
        GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, rightPanelWidth), 0, 0));
    
    /**
     * Process parameters table panel
     */
    add(paramsTablePanel_, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    
    // Applies the initial editable state to all controls now that the table panel exists.
    setEnabled(editable_);
  }

  /**
   * Fires for the user's choice and for changes made by the code. Only the user's choices pass
   * shouldCheckProxyName_ and reach the usage check.
   */
  protected void engineProxyBox__actionPerformed() {
    String engineProxyName = (String) engineProxyBox_.getSelectedItem();
    if (engineProxyName != null && shouldCheckProxyName_) {
      checkEngineProxyName(engineProxyName);
    }
  }

  private void showError(String msg_) {
    JOptionPane.showMessageDialog(this, msg_, "Error", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Reads EngineProxy's name under ELTSystem, then Engine, and returns null when any level or the
   * property is missing. When editable, the pre-built skeleton below the first missing level is
   * attached. For example, an ELTSystem without Engine receives Engine with an empty EngineProxy.
   */
  private String getEngineProxyName(ConfigElement configElement_) {
    String engineProxyName = null;
    
    // The complete ELTSystem/Engine/EngineProxy chain is built up front, so any missing level can
    // be attached as an already linked subtree.
    ConfigElement engineProxyElement = ConfigElement.createConfigElement(ENGINE_PROXY_ELEMENT);
    ConfigElement engineElement = ConfigElement.createConfigElement(ENGINE_ELEMENT);
    engineElement.addChild(engineProxyElement);
    ConfigElement eltSystemElement = ConfigElement.createConfigElement(ELT_SYSTEM_ELEMENT);
    eltSystemElement.addChild(engineElement);
    
    if (configElement_.getChild(ELT_SYSTEM_ELEMENT) != null) {
      // there is an ELTSystem element
      if (configElement_.getChild(ELT_SYSTEM_ELEMENT).getChild(ENGINE_ELEMENT) != null) {
        // there is an ELTSystem element with an Engine sub element
        ConfigElement engineProxy = configElement_.getChild(ELT_SYSTEM_ELEMENT)
                                                  .getChild(ENGINE_ELEMENT).getChild(ENGINE_PROXY_ELEMENT);
        if (engineProxy != null) {
          // there is an ELTSystem element with an Engine sub element containing an EngineProxy element
          if (engineProxy.containsProperty(NAME_PROP)) {
            engineProxyName = engineProxy.getPropStringValue(NAME_PROP);
          }
        }
        else if (editable_) {
          // add the EngineProxy element to the Engine element
          configElement_.getChild(ELT_SYSTEM_ELEMENT).getChild(ENGINE_ELEMENT).addChild(engineProxyElement);
        }
      }
      else if (editable_) {
        // add the Engine element to the ELTSystem element
        configElement_.getChild(ELT_SYSTEM_ELEMENT).addChild(engineElement);
      }
    }
    else if (editable_) {
      // add the ELTSystem element to the Process propeties
      configElement_.addChild(eltSystemElement);
    }
    
    return engineProxyName;
  }
  
  /**
   * Returns GlobalSystem's logFacilityName, or null when it is absent. When editable and
   * GlobalSystem is missing, an empty one is added.
   */
  private String getLogFacilityName(ConfigElement configElement_) {
    String logFacilityName = null;
    
    ConfigElement globalSystemElement = configElement_.getChild(GLOBAL_SYSTEM_ELEMENT);
    if (globalSystemElement != null) {
      // there is a GlobalSystem element
      if (globalSystemElement.containsProperty(LOG_FACILITY_PROP)) {
        // there is a GlobalSystem element containing a LogFacility prop
        logFacilityName = globalSystemElement.getPropStringValue(LOG_FACILITY_PROP);
      }
    }
    else if (editable_) {
      // add an empty GlobalSystem element to the Process properties
      configElement_.addChild(ConfigElement.createConfigElement(GLOBAL_SYSTEM_ELEMENT));
    }
    
    return logFacilityName;
  }
  
  /**
   * Finds the three proxy levels by name through getChild. "<None>" removes the name, then removes
   * each level that has become empty, from the bottom up. Any other value creates the missing
   * levels and sets the proxy name.
   */
  public static void processEngineProxy(ConfigElement process_, String proxyName_) {
    ConfigElement proxy = process_.getChild(ENGINE_PROXY_ELEMENT, true);
    ConfigElement engine = process_.getChild(ENGINE_ELEMENT, true);
    ConfigElement eltSystem = process_.getChild(ELT_SYSTEM_ELEMENT, true);

    if (proxyName_.equals(VALUE_NONE)) {
      if (proxy != null) proxy.clearProp(NAME_PROP);
      removeIfEmpty(engine, proxy);
      removeIfEmpty(eltSystem, engine);
      removeIfEmpty(process_, eltSystem);
    }
    else {
      // Built innermost first, so each newly created level is attached to its parent in the
      // following step.
      boolean engineCreated = engine == null;
      // For example, with no levels present, this call creates Engine and EngineProxy, adds the
      // proxy to the new Engine, and the next line sets its name.
      ConfigElement[] pair = getOrCreateElements(engine, ENGINE_ELEMENT, proxy, ENGINE_PROXY_ELEMENT);
      engine = pair[0];
      pair[1].setPropStringValue(NAME_PROP, proxyName_);
      
      boolean eltSystemCreated = eltSystem == null;
      pair = getOrCreateElements(eltSystem, ELT_SYSTEM_ELEMENT, engine, ENGINE_ELEMENT);
      eltSystem = pair[0];
      // getOrCreateElements adds the child only when it created it, and Engine was passed in
      // already existing, so a newly created Engine is attached here.
      if (engineCreated) eltSystem.addChild(engine);

      if (eltSystemCreated) process_.addChild(eltSystem);
    }
  }
  
  /**
   * Sets or clears logFacilityName on every direct sub-element of the process, not only
   * GlobalSystem. With no sub-elements, nothing changes.
   */
  public static void processLogFacility(ConfigElement process_, String logName_) {
    List<ConfigElement> subElements = process_.getSubElementsList();
    
    for (ConfigElement element : subElements) {
      if (logName_.equals(VALUE_NONE)) {
        element.clearProp(LOG_FACILITY_PROP);        
      }
      else {
        element.setPropStringValue(LOG_FACILITY_PROP, logName_);
      }
    }
  }
}
