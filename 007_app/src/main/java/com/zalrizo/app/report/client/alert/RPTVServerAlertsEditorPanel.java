/*
 * Edits a list of server alerts in a table and saves them either through the alert manager or to
 * an XML file. The table model keeps a list of ServerAlertInfo objects in step, row by row, with
 * the alert specs held by the inherited model. Alerts come in through the constructor, the File >
 * Open action or templates, and are changed through a wizard dialog opened by addAlert or
 * editAlertAt. configFilePath is the shared state: Open and Save As set it, and applyChanges and
 * the window title read it to choose between the default configuration and an external file. The
 * menu bar is built in prepare and installed on the root pane once the panel has an ancestor.
 */
package com.zalrizo.app.report.client.alert;

import com.zalrizo.app.report.client.alert.RPTServerAlertManager.ServerAlertInfo;
import com.zalrizo.directory.DirectoryException;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.framework.RPTVDefaultActions;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.alert.RPTVAlertsEditorPanel;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.VWrappingTable;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.alert.IAlertSpec;
import com.zalrizo.view.alert.VAlertsEditorPanel;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;
import com.zalrizo.view.template.selector.ITemplateSelector;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class RPTVServerAlertsEditorPanel extends RPTVAlertsEditorPanel {

	private static final long serialVersionUID = 1L;

    /** The ID of the template selector used with this panel */
	protected static final String SERVER_ALERT_TEMPLATE_SELECTOR_ID = "ServerAlertTemplateSelector";
	
	/** The path of the default server alert configuration file */
	protected static final String DEFAULT_SERVER_ALERT_CONFIG_RESOURCE_NAME;

    static {
        // Resolved once at class load from the user-profile lookup of "ServerAlerts.xml" and put
        // in external form with the "directory" protocol; isDefaultConfig compares configFilePath
        // against this exact string.
        DEFAULT_SERVER_ALERT_CONFIG_RESOURCE_NAME = ResourceLoader.ResourcePath.toExternalForm(
            "directory", 
            SecurityUtilities.findResourceForProcessInUserProfile(null, "ServerAlerts.xml"));
    }

    /** The sizes of table columns */
	protected static final double[] DEFAULT_COLUMN_SIZES_DISTRIBUTION = {0.15, 0.15, 0.6, 0.1};

	/**
	 * Kept in a field so that the ancestor listener can install the same bar on whichever root
	 * pane the panel ends up in.
	 */
	private JMenuBar menuBar;
	
	/** The path of the configuration file for this panel */
	private String configFilePath;
    
	/**
	 * Creates new panel with specified alert infos
	 * @param alertInfos the alert infos
	 */
	public RPTVServerAlertsEditorPanel(RPTServerAlertManager.ServerAlertInfo[] alertInfos) {
		// The table model is read here, so it must already exist when the superclass constructor
		// returns.
		setAlertInfos(alertInfos);
	}
	
    /**
     * Performs all customizations of the panel
     */
    protected void prepare() {
        super.prepare();
        // Built after the inherited setup has run.
        menuBar = createMenuBar();
        addAncestorListener(new AncestorListener() {
            public void ancestorAdded(AncestorEvent event) {
                // The root pane is only known once the panel sits in a window, so the bar is
                // installed on each ancestor-added event; removal and moves leave it unchanged.
                getRootPane().setJMenuBar(menuBar);
            }

            public void ancestorRemoved(AncestorEvent event) {
            }

            public void ancestorMoved(AncestorEvent event) {
            }
        });
    }

	/**
	 * Retrieves all server alert infos associated with this panel.
	 * @return all server alert infos for this panel
	 */
	public RPTServerAlertManager.ServerAlertInfo[] getServerAlertInfos() {
		// Each returned info has its enabled flag refreshed from the table, since the model builds
		// the array through getAlertInfo.
		return (getServerAlertsTableModel()).getServerAlertInfos();
	}
	
	/**
	 * Sets the server alert infos for this panel.
	 * @param alertInfos the alert infos to set
	 */
	public void setAlertInfos(RPTServerAlertManager.ServerAlertInfo[] alertInfos) {
		(getServerAlertsTableModel()).setAlertInfos(alertInfos);
	}
    
    /**
     * Saves current alerts for this panel.
     */
    public void applyChanges() {
        // With no file chosen, or with the default resource path, the list goes to the alert
        // manager singleton; any other path is written as XML by saveExternalResource. Save
        // failures are only logged, so the caller gets no signal either way.
        if (isDefaultConfig()) {
            try {
                RPTServerAlertManager.getInstance().setAlertInfos(getServerAlertInfos());
            } catch (BadResourceException e) {
                GlobalSystem.getLogFacility().error().write("Server alerts can not be saved. Error: " + e.getMessage());
            } catch (RPTException e) {
                GlobalSystem.getLogFacility().error().write("Server alerts can not be saved. Error: " + e.getMessage());
            }
        }
        else {
            saveExternalResource(configFilePath);
        }
    }
    
	/**
	 * Creates template consumer to be used with this panel.
	 * @return the created template consumer
	 */
	protected ITemplateConsumer createTemplateConsumer() {
		return new ServerAlertTemplateConsumer();
	}
	
	/**
	 * Creates the alert table model for this panel.
	 * @return the alert table model
	 */
	protected VAlertsEditorPanel.IAlertsTableModel createAlertsTableModel() {
		// getServerAlertsTableModel casts the inherited model back to this type, so an override
		// must still return a ServerAlertsTableModel.
		return new ServerAlertsTableModel();
	}
	
	/**
	 * Retrieves the server alerts table model for use with this panel.
	 * @return the server alerts table model
	 */
	public ServerAlertsTableModel getServerAlertsTableModel() {
		return (ServerAlertsTableModel)getAlertsTableModel();
	}
		
	/**
	 * Creates template selector to be used with this panel.
	 * @return the created template selector
	 */
	protected static ITemplateSelector createTemplateSelector() {
		return new DefaultTemplateSelector(SERVER_ALERT_TEMPLATE_SELECTOR_ID, "Templates");
	}
	
	protected void editAlertAt(int atRow) {
        // The edited alert's own name is removed from the taken names so that the wizard accepts
        // leaving the name unchanged.
        String[] alertNames = getServerAlertsTableModel().getAlertNames();
        ServerAlertInfo alertInfo = getServerAlertsTableModel().getAlertInfo(atRow);
        // Editing starts only when the row has an info and its report can be found; otherwise
        // checkReportAvailability has already shown an error dialog.
        if (alertInfo != null && checkReportAvailability(alertInfo.getReportReference())) {
            RPTVCreateServerAlertWizard wizard = createServerAlertWizard(
                    "Edit Server Alert", alertInfo, UtilityFunctions.excludeFromArray(alertNames, new String[] {alertInfo.getAlertSpec().getName()}));
            // A showModal result of OK is taken as confirmation; any other result discards the
            // edits.
            if (wizard.showModal() == JOptionPane.OK_OPTION) {
                // The wizard's info replaces both the info and the spec of this row.
                getServerAlertsTableModel().setAlertInfo(atRow, wizard.getServerAlertInfo());
            }
            // Disposed in both outcomes, whether or not the edits were accepted.
            wizard.dispose();
        }
	}

    protected void addAlert() {
        // A null info starts the wizard empty, and every current name counts as taken.
        RPTVCreateServerAlertWizard wizard = createServerAlertWizard("Add Server Alert", null, getServerAlertsTableModel().getAlertNames());
        if (wizard.showModal() == JOptionPane.OK_OPTION) {
            RPTServerAlertManager.ServerAlertInfo serverAlertInfo = wizard.getServerAlertInfo();
            getServerAlertsTableModel().addAlertInfo(serverAlertInfo);
            // The new alert is appended, so the last row is selected: with three specs after
            // adding, row 2 is selected.
            getAlertsTable().setSelectedModelRows(new int[] {getServerAlertsTableModel().getSpecCount() - 1});
        }
        wizard.dispose();
    }

    protected boolean checkReportAvailability(IRPTReportReference reference) {
        // A null lookup result means the report is unreachable; the user is told and false is
        // returned.
        boolean available = RPTUtilityFunctions.findReport(reference) != null;
        if (!available) {
            JOptionPane.showMessageDialog(this, "Report \"" + reference.getReportName() + "\" is unreachable.", "Error", JOptionPane.ERROR_MESSAGE);
        }
        return available;
    }

    protected RPTVCreateServerAlertWizard createServerAlertWizard(String title, ServerAlertInfo alertInfo, String[] takenAlertNames) {
        // The wizard is owned by the frame that contains this panel.
        return new RPTVCreateServerAlertWizard(VUtilityFunctions.getParentFrame(this), title, alertInfo, takenAlertNames);
    }

    /**
     * Creates table to be used with given table model.
     * @param tableModel the table model for use with table
     * @return the created table
     */
    protected VWrappingTable createAlertsTable(VAlertsEditorPanel.IAlertsTableModel tableModel) {
        VWrappingTable table = super.createAlertsTable(tableModel);
        // Four fractions for four view columns: the base columns with the Report column inserted
        // at index 1.
        table.setColumnSizesDistribution(DEFAULT_COLUMN_SIZES_DISTRIBUTION);
        // View column 2 maps to base column 1 through getAdjustedColumnIndex, so that base column
        // is the one that wraps.
        table.setWrappedColumnIndices(new int[]{2});
        return table;
    }

    protected JMenuBar createMenuBar() {
        // The menu has a single File menu holding Open, Save and Save As.
        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new VMenu("File");
        fileMenu.setMnemonic('F');
        fileMenu.add(getFileOpenAction());
        fileMenu.add(getFileSaveAction());
        fileMenu.add(getFileSaveAsAction());
        menuBar.add(fileMenu);
        return menuBar;
    }

    /**
     * Each call builds a new action object.
     */
    protected Action getFileOpenAction() {
        IActionProperties actionProperties = new ActionProperties();
        actionProperties.setProperty(Action.NAME, "Open...");
        return new AbstractAction(actionProperties) {
            public void actionPerformed(ActionEvent event) {
                String path = null;
                try {
                    // The dialog filters for "*_ServerAlerts.xml"; a null path means the user
                    // cancelled, and then nothing changes.
                    path = RPTVDefaultActions.chooseFileName(RPTVServerAlertsEditorPanel.this, false,
                        "Server Alerts", "*_ServerAlerts.xml", "xml", "", false, null);
                    if (path != null) {
                        XMLData xmlData = new XMLData(path);
                        // Only a document whose root element is "Alerts" is loaded; any other file
                        // shows an error and leaves the panel's content and path as they were.
                        if ("Alerts".equals(xmlData.getDocumentRoot().getNodeName())) {
                            RPTServerAlertManager.ServerAlertInfo[] alertInfos = RPTXmlServerAlertInfoConversionUtilities.createServerAlertInfosFromXml(xmlData, false);
                            setAlertInfos(alertInfos);
                            // Set only after a successful load, so a later Save writes back to
                            // this file unless it equals the default resource path.
                            configFilePath = path;
                            updateWindowTitle(path);
                        }
                        else {
                            JOptionPane.showMessageDialog(
                                RPTVServerAlertsEditorPanel.this, "File \"" + path + "\" is not valid alert config file.", 
                                "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                } catch (RPTException e) {
                    // Read errors are logged with the path; the panel keeps its previous alerts.
                    GlobalSystem.getLogFacility().error().write(
                        "Error occurred while reading server alert config file at the following location: " + path);
                }
            }
        };
    }

    protected Action getFileSaveAction() {
        IActionProperties actionProperties = new ActionProperties();
        actionProperties.setProperty(Action.NAME, "Save");
        return new AbstractAction(actionProperties) {
            public void actionPerformed(ActionEvent event) {
                // Save has no target of its own; applyChanges picks one from configFilePath.
                applyChanges();
            }
        };
    }

    protected Action getFileSaveAsAction() {
        IActionProperties actionProperties = new ActionProperties();
        actionProperties.setProperty(Action.NAME, "Save As...");
        return new AbstractAction(actionProperties) {
            public void actionPerformed(ActionEvent event) {
                String path = RPTVDefaultActions.chooseFileName(RPTVServerAlertsEditorPanel.this, true,
                    "Server Alerts", "xml");
                if (path != null) {
                    // saveExternalResource only logs its errors, so the path and title below are
                    // updated even when the write fails.
                    saveExternalResource(path);
                    configFilePath = path;
                    // Runs after configFilePath is updated, because the title depends on
                    // isDefaultConfig.
                    updateWindowTitle(path);
                }
            }
        };
    }

    protected void saveExternalResource(String path) {
        try {
            // The whole current list, with enabled flags refreshed, is converted to one XML
            // document.
            XMLData xmlData = RPTXmlServerAlertInfoConversionUtilities.convertServerAlertInfosToXml(getServerAlertInfos());
            String internalResourcePath = ResourceLoader.ResourcePath.extractInternalPath(path);
            // The protocol picks the store: "directory" paths are saved to the directory, and any
            // other protocol is treated as a file, both using the internal part of the path.
            if ("directory".equals(ResourceLoader.getProtocol(path))) {
                xmlData.saveToDirectory(internalResourcePath);
            }
            else {
                xmlData.saveToFile(internalResourcePath);
            }
        } catch (RPTConfigurationException e) {
            // Each failure type is logged with the target path and then the exception; nothing is
            // thrown to the caller.
            GlobalSystem.getLogFacility().error().write(
                "Error occurred while saving server alert config to following location: " + path);
            GlobalSystem.getLogFacility().error().write(e);
        } catch (RPTCannotConvertSpecException e) {
            GlobalSystem.getLogFacility().error().write(
                "Error occurred while saving server alert config to following location: " + path);
            GlobalSystem.getLogFacility().error().write(e);
        } catch (DirectoryException e) {
            GlobalSystem.getLogFacility().error().write(
                "Error occurred while saving server alert config to following location: " + path);
            GlobalSystem.getLogFacility().error().write(e);
        } catch (IOException e) {
            GlobalSystem.getLogFacility().error().write(
                "Error occurred while saving server alert config to following location: " + path);
            GlobalSystem.getLogFacility().error().write(e);
        }
    }

    private boolean isDefaultConfig() {
        // Null means nothing has been opened or saved as yet.
        return configFilePath == null || DEFAULT_SERVER_ALERT_CONFIG_RESOURCE_NAME.equals(configFilePath);
    }

    private void updateWindowTitle(String path) {
        Window parentWindow = VUtilityFunctions.getParentWindow(this);
        // The default config gets a plain title; any other path has the name from getFileName
        // appended after " - ".
        String title = isDefaultConfig() ? "Server Alerts" : "Server Alerts - " + UtilityFunctions.getFileName(path);
        if (parentWindow != null) {
            // Only Dialog and Frame windows get the title; any other parent window, or none, is
            // left alone.
            if (parentWindow instanceof Dialog) {
                ((Dialog) parentWindow).setTitle(title);
            }
            else if (parentWindow instanceof Frame) {
                ((Frame) parentWindow).setTitle(title);
            }
        }
    }

	/**
	 * Alerts table model that keeps server alert infos and adds a report column
	 */
	protected static class ServerAlertsTableModel extends RPTVAlertsEditorPanel.AdvancedAlertsTableModel {
		
		private static final long serialVersionUID = 1L;

        public static final String COLUMN_NAME_REPORT = "Report";
        /**
         * View column 1 is Report, and base columns at index 1 and above shift right by one.
         */
        public static final int COLUMN_INDEX_REPORT = 1;
		
		/**
		 * Parallel to the inherited spec rows: entry i belongs to spec row i, so every add, set
		 * and remove below updates both sides.
		 */
		private List<ServerAlertInfo> serverAlertInfoList = new ArrayList<ServerAlertInfo>();
		
		/**
		 * Creates new server alerts table model.
		 */
		public ServerAlertsTableModel() {
			super();
		}
		
		/**
		 * Retrieves all server alert infos of this model.
		 * @return the server alert infos of this model
		 */
		public ServerAlertInfo[] getServerAlertInfos() {
			// Sized from the list, but filled up to getSpecCount; both counts stay equal because
			// every change below updates both sides.
			ServerAlertInfo[] result = new ServerAlertInfo[serverAlertInfoList.size()];
			for (int i = 0; i < getSpecCount(); i++) {
				result[i] = getAlertInfo(i);
			}
			return result;
		}

        /** Customizes column count */
        public int getColumnCount() {
            // One extra column for the report name.
            return super.getColumnCount() + 1;
        }

        /** Customizes column name */
        public String getColumnName(int column) {
            if (column == COLUMN_INDEX_REPORT){
                return COLUMN_NAME_REPORT;
            }
            else {
                return super.getColumnName(getAdjustedColumnIndex(column));
            }
        }

        /** Customizes cell class */
		public Class<?> getColumnClass(int column) {
            if (column == COLUMN_INDEX_REPORT) {
                return String.class;
            }
			return super.getColumnClass(getAdjustedColumnIndex(column));
		}
		
		/** Customizes cell editability */
		public boolean isCellEditable(int row, int column) {
            if (column == COLUMN_INDEX_REPORT) {
                return false;
            }
			return super.isCellEditable(row, getAdjustedColumnIndex(column));
		}
		
		/** Customizes cell values */
		public Object getValueAt(int row, int column) {
            if (column == COLUMN_INDEX_REPORT) {
                // The report name comes from the parallel info list, not from the alert spec.
                return serverAlertInfoList.get(row).getReportReference().getReportName();
            }
            else {
                return super.getValueAt(row, getAdjustedColumnIndex(column));
            }
		}
		
		/** Customizes alert removing */
		public void removeAlertSpec(int index) {
			// Removed from this list before the base model, which keeps the two the same length.
			serverAlertInfoList.remove(index);
			super.removeAlertSpec(index);
		}
		
		/**
		 * Sets the alert info at specified row.
		 * @param atRow the row to set alert info at
		 * @param alertInfo the alert info to set
		 */
		public void setAlertInfo(int atRow, ServerAlertInfo alertInfo) {
			serverAlertInfoList.set(atRow, alertInfo);
			// The base model gets the new info's spec for the same row.
			setAlertSpec(atRow, alertInfo.getAlertSpec());
		}

		/**
		 * Retrieves alert info at specified row.
		 * @param atRow the row to get alert info from
		 * @return the alert info at specified row
		 */
		public ServerAlertInfo getAlertInfo(int atRow) {
			ServerAlertInfo result = serverAlertInfoList.get(atRow);
			// The enabled state is held by the base table and written into the stored info on each
			// read, so the returned object is the list's own instance, updated in place.
			result.setEnabled(isAlertEnabledAt(atRow));
			return result;
		}

		/**
		 * Adds specified server alert info.
		 * @param alertInfo the alert info to add
		 */
		public void addAlertInfo(ServerAlertInfo alertInfo) {
			serverAlertInfoList.add(alertInfo);
			addAlertSpec(alertInfo.getAlertSpec());
		}
		
		/**
		 * Sets the given server alert infos.
		 * @param alertInfos the alert infos to set
		 */
		public void setAlertInfos(RPTServerAlertManager.ServerAlertInfo[] alertInfos) {
            // Each info is rebuilt from its report reference, spec and react action id, so the
            // caller's array elements are not kept; enabled state comes from the table on later
            // reads.
            serverAlertInfoList.clear();
            IAlertSpec[] alertSpecs = null;
            // A null array clears the model: the list stays empty and setContent gets null, which
            // removeAll relies on.
            if (alertInfos != null) {
                alertSpecs = new IAlertSpec[alertInfos.length];
                for (int i = 0; i < alertInfos.length; i++) {
                    RPTServerAlertManager.ServerAlertInfo alertInfo = alertInfos[i];
                    RPTAlertSpec alertSpec = alertInfo.getAlertSpec();
                    serverAlertInfoList.add(i, new RPTServerAlertManager.ServerAlertInfo(
                        alertInfo.getReportReference(), alertSpec, alertInfo.getReactActionId()));
                    alertSpecs[i] = alertSpec;
                }
            }
            setContent(alertSpecs);
		}
		
        protected int getAdjustedColumnIndex(int column) {
            // Maps view columns past Report to base columns: view 3 becomes base 2, view 0 stays
            // 0; column 1 is handled by the callers before this is used.
            return column > COLUMN_INDEX_REPORT ? column - 1 : column;
        }
	}
		
	/**
	 * Connects the alert list to templates: items are ServerAlertInfo objects, current ones are
	 * read from the table model, and matches are found by alert name.
	 */
	protected class ServerAlertTemplateConsumer extends TemplateConsumer {
		
		protected ServerAlertTemplateConsumer() {
			super();
		}
		
		public ITemplate getTemplate(Object alertKey) {
			RPTServerAlertManager.ServerAlertInfo[] alertInfos = getServerAlertInfos();
			// The template wraps the current infos together with the given key.
			return (alertInfos != null ? new RPTServerAlertListTemplate(alertInfos, alertKey) : null); 
		}
		
		public Object getTemplateType() {
			return "Server Alert List";
		}
		
		protected Component getOwnerComponent() {
			return RPTVServerAlertsEditorPanel.this;
		}
		
		protected Object[] getCurrentItems() {
			return getServerAlertInfos();
		}
		
		protected Object[] getTemplateItems(ITemplate template) {
			return ((RPTServerAlertListTemplate)template).getServerAlertInfos();
		}
		
		protected Object getItemIdentifier(Object item) {
			// Items with the same alert spec name count as the same item when template contents
			// are matched against the table.
			return ((ServerAlertInfo)item).getAlertSpec().getName();
		}
		
		protected void addItems(Object[] items) {
			for (Object item : items) {
				// Each item is appended through the model, so both the info list and the spec rows
				// grow together.
				getServerAlertsTableModel().addAlertInfo((ServerAlertInfo)item);
			}
		}
		
		protected void replaceItems(int[] indices, Object[] items) {
			for (int i = 0; i < indices.length; i++) {
				// indices[i] is paired with items[i], so items must hold at least as many entries
				// as indices.
				getServerAlertsTableModel().setAlertInfo(indices[i], (ServerAlertInfo) items[i]);
			}
		}
		
		protected boolean removeAll() {
			// Clears both the info list and the spec rows.
			getServerAlertsTableModel().setAlertInfos(null);
			return true;
		}
		
		protected String getReplaceMessage(Collection nameOfExistingItems) {
			// For two names this gives "Following alerts will be replaced: " followed by the
			// collection's toString, such as "[A, B]" for standard collections.
			return "Following alert" + (nameOfExistingItems.size() > 1 ? "s" : "") + " will be replaced: " + nameOfExistingItems;
		}
	}
}
