/*
 * Shows live data feed providers in a status-bar table with each provider's connection status.
 * When backup support can be reached over RMI and any facility group has more than one facility,
 * the table also lets the user activate a facility for a server from a popup menu. initialize
 * connects the backup support first and then builds the table. The flag multipleFacilityGroups
 * decides whether the table has four columns or two, and installTableModelColums and getRowData
 * must agree on that layout. A selection listener writes the selected server into formatValues so
 * that the activate-all action text can name it; the popup actions then ask for confirmation and
 * send a map of facility groups to server names to the backup support.
 */
package com.zalrizo.view.statusbar.rdf;

import com.zalrizo.recorddata.RDUtilityFunctions;
import com.zalrizo.recorddata.backup.IRDBackupSupport;
import com.zalrizo.rmi.RMIServiceProxyFactory;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.menu.PopupMenuActivator;
import com.zalrizo.view.statusbar.VTableStatusViewComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * componentsTable_ and componentsTableModel_ are not declared here, so they come from
 * VTableStatusViewComponent; this class builds the model and installs it on that table.
 */
public class VRDFSystemStatusMonitorViewComponent extends VTableStatusViewComponent {
  private static final long serialVersionUID = (long)1;

  /**
   * The column names serve both as model column identifiers and as keys for getColumn and
   * getColumnIndex lookups, so each lookup must use exactly these strings.
   */
  protected static final String STATUS_COLUMN_NAME = "Status";

  protected static final String RDF_PROVIDER_COLUMN_NAME = "Live Data Feed";

  protected static final String SERVER_COLUMN_NAME = "Server";

  /**
   * The trailing space is part of the identifier, and every lookup of this column relies on it.
   */
  protected static final String RDF_STATUS_COLUMN_NAME = "Is Active ";

  /**
   * getHistoryPrefix returns this prefix to the superclass.
   */
  private static final String HISTORY_PREFIX = "System_status_monitor_components_table_";

  /**
   * Index 0 is the only answer that confirms activation in confirmAndActivate, and index 1 is made
   * the dialog's initial value.
   */
  private static final String[] BUTTON_LABELS = { "OK", "Cancel" };
  
  private static final String OK_LABEL = "OK";

  /**
   * The Disconnected and Unavailable labels are wrapped in AlertStatusObject, whose toString
   * returns the label, so isRowActivatable's string comparison against UNAVAILABLE_LABEL still
   * matches them.
   */
  private static final String DISCONNECTED_LABEL =  "Disconnected";

  private static final String UNAVAILABLE_LABEL = "Unavailable";

  private static final String YES_LABEL = "Yes";

  /**
   * The Is Active column holds YES_LABEL or NO_LABEL as plain strings, and isRowActivatable and
   * applyActiveColor compare against NO_LABEL.
   */
  private static final String NO_LABEL = "No";

  /**
   * The key under which the selected server name is stored in formatValues, where the value
   * provider reads it when the activate-all texts are formatted.
   */
  private static final String SERVER_NAME_KEY = "serverName";

  private static final String ACTIVATE_FACILITY_ACTION_KEY = "ActivateFacilityForTheServer";

  private static final String ACTIVATE_ALL_ACTION_KEY = "ActivateAllFacilitiesForTheServer";

  /**
   * Target object for the formatted Name and descriptions of the activate-all action, rewritten on
   * each selection; activateAllAction is built on it in addActions.
   */
  private IActionProperties activateAllProperties;

  /**
   * Set once at the start of initializeTablePresentation and read by the column, row and renderer
   * setup, so the layout does not change after initialization.
   */
  private boolean multipleFacilityGroups;

  /**
   * Stays null when the RMI connection fails, and then no activation UI is installed.
   */
  private IRDBackupSupport backupSupport;

  private JPopupMenu popupMenu;

  private IAction activateAllAction;

  private IAction activateFacilityAction;

  /**
   * Shared between the selection listener, which writes to it, and the value provider, which reads
   * it during formatting.
   */
  private Map<String, Object> formatValues = new HashMap<String, Object>();

  protected VRDFSystemStatusMonitorViewComponent(String iconName, int iconSize) {
    super(iconName, iconSize);
  }
  
  /**
   * Rebuilds the table from scratch: every row is removed, then one row is added per element in
   * list order. An empty list leaves the table empty.
   */
  public void reFillViewComponent(List<RDFStatusViewElement> list) {
    clearTableModel(componentsTableModel_);
    for(RDFStatusViewElement element : list) {
      componentsTableModel_.addRow(getRowData(element));
    }
  }

  /**
   * Must run after connectBackupSupport, because backupSupport decides below whether the selection
   * listener and popup menu are installed.
   */
  protected void initializeTablePresentation() {
    // Computed before the model and its columns are created, because installTableModelColums and
    // getRowData both branch on it.
    multipleFacilityGroups = hasMultipleFacilityGroups();
    componentsTableModel_ = createTableModel();
    componentsTable_.getTableHeader().setReorderingAllowed(false);

    //
    //  Add table columns to the table model:
    //
    
    installTableModelColums();
    
    componentsTable_.setModel(componentsTableModel_);
    componentsTable_.setSortingCondition(STATUS_COLUMN_NAME, true);
    // The actions and the listener act on getSelectedRow alone, so only one row can be selected at
    // a time.
    componentsTable_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // Without backup support, or without the server and activity columns of several facility
    // groups, there is nothing to activate, so the selection listener and popup menu are never
    // installed.
    if (backupSupport != null && multipleFacilityGroups) {
      final IValueProvider valueProvider = createValueProvider();      
      final TextFormatter formatter = new TextFormatter();
      // The registry entry is reread on every selection as the unformatted template, and the
      // formatted text goes into this separate object.
      activateAllProperties = new ActionProperties(ViewSystem
              .getActionPropertiesRegistry().getActionProperties(ACTIVATE_ALL_ACTION_KEY));

      componentsTable_.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent evt) {
          int selectedRow = componentsTable_.getSelectedRow();
          // Skips intermediate adjusting events and the -1 that means nothing is selected, and
          // also skips any row index outside the model's current row count.
          if (!evt.getValueIsAdjusting() && selectedRow > -1
                  && selectedRow < componentsTableModel_.getRowCount()) {
            int columnIndex = componentsTable_.getColumnIndex(SERVER_COLUMN_NAME);
            String serverName = componentsTable_.getValueAt(selectedRow, columnIndex).toString();            
            // Stored before formatting so the value provider returns this server for
            // SERVER_NAME_KEY; selecting a row whose server is "A" makes the three action texts
            // below be formatted with serverName mapped to "A".
            formatValues.put(SERVER_NAME_KEY, serverName);

            IActionProperties proposedProperties = ViewSystem.getActionPropertiesRegistry()
                    .getActionProperties(ACTIVATE_ALL_ACTION_KEY);
      
            String nameValue = proposedProperties.getProperty("Name").toString();
            String formattedName = formatter.format(nameValue, valueProvider);
            activateAllProperties.setProperty("Name", formattedName);
      
            String shortDescription = proposedProperties.getProperty("ShortDescription").toString();
            String formattedShortDescription = formatter.format(shortDescription, valueProvider);
            activateAllProperties.setProperty("ShortDescription", formattedShortDescription);
      
            String longDescription = proposedProperties.getProperty("LongDescription").toString();
            String formattedLongDescription = formatter.format(longDescription, valueProvider);
            activateAllProperties.setProperty("LongDescription", formattedLongDescription);
          }
        }
      });
            
      // Created after activateAllProperties is set, because addActions builds activateAllAction
      // from it.
      popupMenu = createPopupMenu();
      addActions(popupMenu);

      //
      // Add the popup menu activator:
      //

      new PopupMenuActivator() {
        public void showPopup(Component parent, Point point) {
          MenuUtilities.showPopupMenu(popupMenu, parent, point);
        }
      }.addTo(componentsTable_);
    }

    //
    // Set up the header renderer for the table:
    //

    componentsTable_.getColumn(RDF_PROVIDER_COLUMN_NAME).setHeaderRenderer(new VSortedTable.SortedHeaderRenderer() {
      private static final long serialVersionUID = 1L;

      public Component getTableCellRendererComponent(JTable table, Object value,
              boolean isSelected, boolean hasFocus, int row, int column) {

        JComponent c = (JComponent)super.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);
        c.setFont(componentsTable_.getFont().deriveFont(Font.BOLD));
        return c;
      }
    });

    //
    //  Add the table:
    //


    JScrollPane scrollPane = new JScrollPane();
    scrollPane.getViewport().add(componentsTable_);
    add(scrollPane,BorderLayout.CENTER);

    //
    //  Install a renderer for the status column:
    //

    componentsTable_.getColumn(STATUS_COLUMN_NAME).setCellRenderer(new DefaultTableCellRenderer() {
      private static final long serialVersionUID = 1L;

      public Component getTableCellRendererComponent(JTable table, Object value,
              boolean isSelected, boolean hasFocus, int row, int column) {

        JComponent c = (JComponent)super.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);
        if (!isSelected) {
          if (value instanceof AlertStatusObject) {
            c.setForeground(((AlertStatusObject)value).getForegroundColor());
          } else {
            c.setForeground(table.getForeground());
          }
        }
        return c;
      }
    });
    
    // These renderers exist only for the four-column layout because applyActiveColor reads the Is
    // Active column, which the two-column layout lacks.
    if (multipleFacilityGroups) {
      //
      //  Install a renderer for the rest of the columns:
      //
  
      DefaultTableCellRenderer textRenderer = new DefaultTableCellRenderer() {
        private static final long serialVersionUID = 1L;
  
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
  
          JComponent c = (JComponent)super.getTableCellRendererComponent(table, value, isSelected,
                  hasFocus, row, column);
          applyActiveColor(c, value, isSelected, hasFocus, row, column);
          return c;          
        }
      };
      
      DefaultTableCellRenderer centeredRenderer = new DefaultTableCellRenderer() {
        private static final long serialVersionUID = 1L;
  
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
  
          JComponent c = (JComponent)super.getTableCellRendererComponent(table, value, isSelected,
                  hasFocus, row, column);
          applyActiveColor(c, value, isSelected, hasFocus, row, column);
          ((JLabel)c).setHorizontalAlignment(JLabel.CENTER);
          return c;          
        }
      };
      
      componentsTable_.getColumn(RDF_PROVIDER_COLUMN_NAME).setCellRenderer(textRenderer);
      componentsTable_.getColumn(SERVER_COLUMN_NAME).setCellRenderer(textRenderer);
      componentsTable_.getColumn(RDF_STATUS_COLUMN_NAME).setCellRenderer(centeredRenderer);
    }
  }

  @Override
  protected String getHistoryPrefix() {
    return HISTORY_PREFIX;
  }
  
  /**
   * Get data for the row representation from the given view element
   * All columns should be listed in right order here
   */
  protected Object[] getRowData(RDFStatusViewElement element) {
    // The status cell maps "connected" to the plain string OK and "disconnected" to a red
    // Disconnected alert. Any other value, including null, becomes a red Unavailable alert. With
    // one facility per group, only the provider alias and this status are shown.
    if (multipleFacilityGroups) {
      return new Object [] {element.providerAlias_,
                            element.server_,
                            element.isActiveFacility_ ? YES_LABEL : NO_LABEL,                    
                            ("connected".equals(element.providerStatus_) ? (Object)OK_LABEL : ("disconnected".equals(element.providerStatus_) ? new AlertStatusObject(
                                    DISCONNECTED_LABEL) : new AlertStatusObject(UNAVAILABLE_LABEL)))};                    
    } else {
      return new Object [] {element.providerAlias_,
                            ("connected".equals(element.providerStatus_) ? (Object)OK_LABEL : ("disconnected".equals(element.providerStatus_) ? new AlertStatusObject(
                                    DISCONNECTED_LABEL) : new AlertStatusObject(UNAVAILABLE_LABEL)))};                    
    }
    
  }

  @Override
  protected void initialize() {
    // The layout is set before the table is added with BorderLayout.CENTER. The backup connection
    // is made before initializeTablePresentation, which tests it.
    super.initialize();
    setLayout(getLayoutManager());
    connectBackupSupport();
    initializeTablePresentation();
  }

  protected LayoutManager getLayoutManager() {
    // No horizontal gap and a 5-pixel vertical gap between regions.
    return new BorderLayout(0, 5);
  }

  /**
   * The order of addColumn calls defines the column order and must match the array order in
   * getRowData.
   */
  protected void installTableModelColums() {
    if (multipleFacilityGroups) {
      componentsTableModel_.addColumn(RDF_PROVIDER_COLUMN_NAME);
      componentsTableModel_.addColumn(SERVER_COLUMN_NAME);
      componentsTableModel_.addColumn(RDF_STATUS_COLUMN_NAME);
      componentsTableModel_.addColumn(STATUS_COLUMN_NAME);
    } else {
      componentsTableModel_.addColumn(RDF_PROVIDER_COLUMN_NAME);
      componentsTableModel_.addColumn(STATUS_COLUMN_NAME);
    }
  }

  private void connectBackupSupport() {
    // The proxy targets IRDBackupSupport under the name "rdBackupRmi".
    RMIServiceProxyFactory pFactory = new RMIServiceProxyFactory(IRDBackupSupport.class,
            "rdBackupRmi");

    try {
      backupSupport = (IRDBackupSupport)pFactory.connect(false);
    } catch (CannotConnectException e) {
      // A failed connection is only logged; backupSupport stays null and the component still works
      // as a read-only status table.
      GlobalSystem.getLogFacility().warning().write(
              "Backup support is not available: " + e.getLocalizedMessage());
    }    
  }

  /**
   * Returns true as soon as one group has more than one facility: groups with 1 and 2 facilities
   * give true, groups with 1 and 1 give false, and no groups at all give false.
   */
  private boolean hasMultipleFacilityGroups() {
    String[] groupNames = RDUtilityFunctions.getFacilityGroupNames();
    for (String groupName : groupNames) {
      if (RDUtilityFunctions.getFacilityNames(groupName).length > 1) {
        return true;
      }
    }

    return false;
  }

  /**
   * A row can be activated when it is not active and its status is not Unavailable, so an inactive
   * Disconnected row qualifies while an inactive Unavailable row does not. The row index is a view
   * index, read through componentsTable_.
   */
  private boolean isRowActivatable(int row) {
    int columnIndex1 = componentsTable_.getColumnIndex(RDF_STATUS_COLUMN_NAME);
    int columnIndex2 = componentsTable_.getColumnIndex(STATUS_COLUMN_NAME);

    String active = componentsTable_.getValueAt(row, columnIndex1).toString();
    String status = componentsTable_.getValueAt(row, columnIndex2).toString();

    return active.equals(NO_LABEL) && !status.equals(UNAVAILABLE_LABEL);
  }

  /**
   * Requires a selected row; the popup calls this only after checking that a row is selected.
   * Activate all is enabled when any row of the selected server, including the selected row
   * itself, can be activated.
   */
  private void updateActionStates() {
    int selectedRow = componentsTable_.getSelectedRow();
    boolean activateFacility = isRowActivatable(selectedRow);
    activateFacilityAction.setEnabled(activateFacility);

    int columnIndex = componentsTable_.getColumnIndex(SERVER_COLUMN_NAME);
    String serverName = componentsTable_.getValueAt(selectedRow, columnIndex).toString();

    boolean activateAll = false;

    for (int i = 0; i < componentsTable_.getRowCount(); i++) {
      activateAll = activateAll
              | (componentsTable_.getValueAt(i, columnIndex).toString().equals(serverName)
              && isRowActivatable(i));
    }

    activateAllAction.setEnabled(activateAll);
  }

  /**
   * Compares the selected row's server against the literal "Inprocess"; the popup refuses to open
   * for such a server.
   */
  private boolean isInprocessServerSelected() {
    int selectedRow = componentsTable_.getSelectedRow();
    int columnIndex = componentsTable_.getColumnIndex(SERVER_COLUMN_NAME);    

    return "Inprocess".equals(componentsTable_.getValueAt(selectedRow, columnIndex).toString());
  }

  private JPopupMenu createPopupMenu() {
    return new JPopupMenu() {
      private static final long serialVersionUID = 1L;

      // Showing the popup is intercepted here so that action states are recomputed from the
      // current selection right before display; hiding is always passed through.
      public void setVisible(boolean b) {
        //
        // Open the popup only if something is selected and the selected server
        // is not an inprocess one:
        //

        if (b && (componentsTable_.getSelectedRows().length == 0 || isInprocessServerSelected())) {
      	  return;
        }

        if (b) {
          updateActionStates();
        }
        super.setVisible(b);
      }
    };
  }

  /**
   * The single-facility action uses the registry properties unchanged, while activate all uses the
   * per-selection formatted properties.
   */
  private void addActions(JPopupMenu popupMenu) {
    activateFacilityAction = new AbstractAction(
    		ViewSystem.getActionPropertiesRegistry().getActionProperties(ACTIVATE_FACILITY_ACTION_KEY)) {      
      public void actionPerformed(ActionEvent evt) {
        confirmAndActivate(true);
      }
    };

    popupMenu.add(MenuUtilities.createMenuItem(activateFacilityAction));

    activateAllAction = new AbstractAction(activateAllProperties) {      
      public void actionPerformed(ActionEvent evt) {
        confirmAndActivate(false);
      }
    };
    popupMenu.add(MenuUtilities.createMenuItem(activateAllAction));
  }

  /**
   * Builds a map from facility group to the selected server name. For one facility it holds only
   * the selected row's group. For all, it holds the group of each activatable row on the same
   * server; for server "S" with inactive groups G1 and G2 and an active G3, the map is G1→S and
   * G2→S. Rows whose providers share a group overwrite the same key with the same server.
   */
  private void confirmAndActivate(boolean forFacilityOnly) {
    int row = componentsTable_.getSelectedRow();
    int columnIndex1 = componentsTable_.getColumnIndex(RDF_PROVIDER_COLUMN_NAME);
    int columnIndex2 = componentsTable_.getColumnIndex(SERVER_COLUMN_NAME);

    String serverName = componentsTable_.getValueAt(row, columnIndex2).toString();

    Map<String, Object> namesMap = new HashMap<String, Object>();
    String message = "";

    if (forFacilityOnly) {
      String facilityGroupName = RDUtilityFunctions.getFacilityGroupByProviderAlias(
    		  componentsTable_.getValueAt(row, columnIndex1).toString());
      namesMap.put(facilityGroupName, serverName);
      message = VUtilityFunctions.getHtmlInitString()
              + "OK to activate <b>"
              + "\""
              + facilityGroupName
              + "\"</b> facility for <b>"
              + "\""
              + serverName
              + "\""
              + "</b> server?";
    } else {
      for (int i = 0; i < componentsTable_.getRowCount(); i++) {
        if (componentsTable_.getValueAt(i, columnIndex2).toString().equals(serverName)
        		&& isRowActivatable(i)) {
          namesMap.put(RDUtilityFunctions.getFacilityGroupByProviderAlias(componentsTable_.getValueAt(
        		  i, columnIndex1).toString()), serverName);
        }
      }

      message = VUtilityFunctions.getHtmlInitString() + "OK to activate <b>All</b> for <b>"
              + "\"" + serverName + "\"" + "</b> server?";
    }
  
    JOptionPane pane = new JOptionPane(message, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, BUTTON_LABELS);
    pane.setInitialValue(BUTTON_LABELS[1]);
    pane.setInitialSelectionValue(BUTTON_LABELS[1]);
    // The pane is created as a warning and then switched to a question message before the dialog
    // is built, so the dialog shows the question type.
    pane.setMessageType(JOptionPane.QUESTION_MESSAGE);
    pane.selectInitialValue();
    JDialog dialog = pane.createDialog(VFrame.getTopmostFrame().getContentPane(), "Confirm");

    // Once the dialog is shown, keyboard focus is moved from whatever component holds it to the
    // next component in the focus cycle.
    dialog.addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent evt) {
        Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .getFocusOwner();

        if (focusOwner != null) {
          focusOwner.transferFocus();
        }
      }
    });

    // The dialog from JOptionPane.createDialog is modal, so this blocks until the user answers or
    // closes it.
    dialog.setVisible(true);
    dialog.dispose();

    Object selectedValue = pane.getValue();

    // Closing the dialog without a button leaves a value that is not "OK", so only an explicit OK
    // proceeds.
    if (!BUTTON_LABELS[0].equals(selectedValue)) {
      return;
    }

    // backupSupport is non-null here because the actions are created only when the connection
    // succeeded.
    backupSupport.setCurrentServerName(namesMap);
  }

  private IValueProvider<String, Object> createValueProvider() {
    return new IValueProvider<String, Object>() {      
      public Object getValue(String key) {
        return formatValues.get(key);
      }
    };
  }

  /**
   * Grays out every cell of a row whose Is Active value is No, using the renderer's view row.
   * Selected rows keep the selection colors.
   */
  private void applyActiveColor(JComponent c, Object value, boolean isSelected, boolean hasFocus,
		  int row, int column) {
	
    if (!isSelected) {
      int columnIndex = componentsTable_.getColumnIndex(RDF_STATUS_COLUMN_NAME);
      if (componentsTable_.getValueAt(row, columnIndex).toString().equals(NO_LABEL)) {
        c.setForeground(Color.gray);        
      } else {
          c.setForeground(componentsTable_.getForeground());
      }
    }
  }

  private DefaultTableModel createTableModel() {
    // Cells are never editable, so the table only reflects what reFillViewComponent supplies.
    return new DefaultTableModel() {
      private static final long serialVersionUID = 1L;

      public boolean isCellEditable(int row, int column) {
        return false;
      }        
    };
  }      

  /**
   * Marks a status cell as an alert: the status renderer uses getForegroundColor, which is always
   * red, and toString supplies the visible label.
   */
  protected static class AlertStatusObject {
    private String text;

    public AlertStatusObject(String text) {
      this.text = text;
    }

    public String toString() {
      return text;
    }

    public Color getForegroundColor() {
      return Color.red;
    }
  }

  /**
   * Holds one provider's data as package-private fields that getRowData reads directly.
   */
  static class RDFStatusViewElement {
    String facilityName_;

    String providerAlias_;

    boolean isActiveFacility_;

    String providerStatus_;

    String server_;

    public RDFStatusViewElement(String facilityName,
    						String providerAlias,
    						boolean isActiveFacility,
    		                String providerStatus,
    		                String server) {
      this.facilityName_ = facilityName;
      this.providerAlias_ = providerAlias;
      this.isActiveFacility_ = isActiveFacility;
      this.providerStatus_ = providerStatus;
      this.server_ = server;
    }
    
    @Override
    public String toString() {
      // Renders all five fields with the simple class name, for example
      // RDFStatusViewElement[facilityName=..., server=...].
      return this.getClass().getSimpleName() + "[" +
          "facilityName=" + facilityName_ + ", " +
          "providerAlias=" + providerAlias_ + ", " +
          "isActiveFacility=" + isActiveFacility_ + ", " +
          "providerStatus=" + providerStatus_ + ", " +
          "server=" + server_ + "]";
    }

  }

}
