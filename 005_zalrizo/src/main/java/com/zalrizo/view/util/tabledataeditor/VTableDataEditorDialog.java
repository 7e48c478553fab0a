/*
 * Modal dialog for editing table data that is loaded from and saved to named resources through a
 * pluggable ITableDataIOHandler. It hosts a VTableDataEditorPanel, a File tool panel (Open, Save,
 * Save As) and a VDataToolPanel, with tool containers around the editor. The current resource path
 * sets the window title and the Save target, while the editor's change mark drives the Save button
 * and the unsaved-changes prompt shown before opening another resource or closing. The last
 * resource path and the tool layout are kept in UserPreferences under a key built from the dialog
 * title.
 */
package com.zalrizo.view.util.tabledataeditor;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;
import com.zalrizo.util.tabledata.INameMapping;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VRiseButton;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.VToolPanelContainer;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.directory.browser.VCompoundBrowser;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class VTableDataEditorDialog extends VDialog {

	/**
	 * Reads and writes table data by resource name; loadResource treats a null return from
	 * loadTableData as a failure.
	 */
	public interface ITableDataIOHandler {
		
		ITableDataModel loadTableData(String resourceName);
		
		void saveTableData(String resourceName, ITableDataModel data);
	}
	
	/**
	 * Result of confirmUnsavedChanges; callers stop their action only on Cancel.
	 */
	enum UserAnswer { Yes, No, Cancel };
	
	private static final long serialVersionUID = 1L;
	private static final String FILE_PREFIX = "file://";

	private static final String RECENT_RESOURCE_KEY = "RecentResourceName";

	private final Icon loadIcon = VUtilityFunctions.loadImageIcon(VUtilityFunctions.class, "images/LoadWizardReport.gif", 16, 16);
	
	private final Icon saveIcon = VUtilityFunctions.loadImageIcon(VUtilityFunctions.class, "images/SaveWizardReport.gif", 16, 16);
	
	private final Icon saveAsIcon = VUtilityFunctions.loadImageIcon(VUtilityFunctions.class, "images/SaveWizardReport.gif", 16, 16);
	
	private VTableDataEditorPanel editorPanel;
	
	private ToolPanelContainerGroup toolPanelGroup; 
	
	private ITableDataIOHandler ioHandler;
	
	private JButton openButton;
	private JButton saveButton;
	private JButton saveAsButton;
	
	/**
	 * Null until a resource is loaded or chosen for saving; while it is null, Save falls back to
	 * Save As.
	 */
	private String currentResourcePath;
	
	private String dialogTitle;

	private String initialResourceName;
	
	VTableDataEditorDialog(
		Frame owner,
		String title,
		IFieldsMetaData fieldsMetaData,
		INameMapping iconSource,
        IEditorHandlerConfiguration editorHandlerConfiguration,
        ITableDataIOHandler ioHandler,
        String initialResourceName) {
		
	    super(owner, title, true);
		this.ioHandler = ioHandler;
		this.dialogTitle = title;
		this.initialResourceName = initialResourceName;
		editorPanel = new VTableDataEditorPanel(fieldsMetaData, iconSource, editorHandlerConfiguration);
        editorPanel.initialize();
		prepare();
	}
	
	public ITableDataModel getData(boolean finishEditing) {
		return editorPanel.getData(finishEditing);
	}
	
	/**
	 * Only Open and Save As are toggled; Save stays visible and, with no current resource, still
	 * opens the chooser through saveAs.
	 */
	public void showDataSourceManipulationActions(boolean visibility) {
		openButton.setVisible(visibility);
		saveAsButton.setVisible(visibility);
	}
	
	protected void restoreSettings() {
		// Example: if recent A loads and initial B differs, the flag is set and B is skipped; if A
		// fails, B is loaded; if they are equal, the resource loads once; if there is no recent
		// entry, B is loaded.
		boolean initialResourceLoaded = false;
		String recentResourceName = UserPreferences.getInstance().getString(getPreferenceKey(), null);
		if (recentResourceName != null && loadResource(recentResourceName, "Could not load data from recent resource")) {
			if (!recentResourceName.equals(initialResourceName) && initialResourceName != null) {
				initialResourceLoaded = true;
			}
		}
		if (initialResourceLoaded == false && initialResourceName != null && !initialResourceName.equals(recentResourceName)) {
			loadResource(initialResourceName, "Could not load data from recent resource");
		}
		// Tool layout uses its own key: the preference key plus "_ToolSettings".
		toolPanelGroup.restoreSettings(getPreferenceKey()+"_ToolSettings");
	}

	protected void saveSettings() {
		// A null path is not written, so the previously stored recent resource remains.
		if (currentResourcePath != null) {
			UserPreferences.getInstance().put(getPreferenceKey(), currentResourcePath);
		}
		toolPanelGroup.storeSettings(getPreferenceKey()+"_ToolSettings");
	}

	private String getPreferenceKey() {
		// Example: the title "Data" gives "RecentResourceName_Data_", so dialogs that share a
		// title share the stored resource.
		return RECENT_RESOURCE_KEY + "_" + dialogTitle + "_";
	}

	private void setCurrentResource(String resourceName) {
		this.currentResourcePath = resourceName;
		if (currentResourcePath != null) {
			String tittle = stripFilePrefix(currentResourcePath);  			
			setTitle(dialogTitle + " - " + tittle);
		} else {
			setTitle(dialogTitle);
		}
	}
	
	private void openResource() {
		// On No the open goes ahead without saving; without unsaved changes no prompt appears.
		if (confirmUnsavedChanges(true, true) == UserAnswer.Cancel) {
			return;
		}
		String resourceName = chooseResourcePath(false, currentResourcePath);
		// A cancelled chooser yields null, which loadResource ignores without any message.
		loadResource(resourceName, null);
	}
	
	private boolean loadResource(String resourceName, String errorMessage) {
		if (resourceName != null) {
			ITableDataModel data = ioHandler.loadTableData(resourceName);
			// On failure the editor keeps its data and the current resource is unchanged.
			if (data != null) {
				editorPanel.setData(data);
				setCurrentResource(resourceName);
				return true;
			} else {
				JOptionPane.showMessageDialog(this, errorMessage == null ? "Could not load data" : errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		return false;
	}
	
	/** 
	 * Implements Save action: saves to the current resource, or asks for one
	 * when none is set.
	 */
	private void save(boolean okCancel, boolean yesNoCancel) {
		if (currentResourcePath != null) {
			// The Save button reaches this with (true, false), so the write goes through
			// confirmUnsavedChanges using a Yes/No prompt and finishes editing when it collects
			// the data.
			writeResource(okCancel, yesNoCancel, true);
		} else {
			saveAs();
		}
	}
	
	private void saveAs() {
		// Nothing is saved if the current cell edit cannot be finished.
		if (editorPanel.finishEditing()) {
			String resourceName = chooseResourcePath(true, currentResourcePath);
			if (resourceName != null) {
				setCurrentResource(resourceName);
				// Editing was already finished above, so getData is asked not to finish it again,
				// and no prompt is shown.
				writeResource(false, false, false);
			}
		}
	}

	private void writeResource(boolean okCancel, boolean yesNoCancel, boolean saveOnFinish) {
		// With okCancel the save goes through the confirmation prompt, which also writes;
		// otherwise it writes at once, clears the change mark and disables Save.
		if (okCancel) {
			confirmUnsavedChanges(yesNoCancel, saveOnFinish);
		} else {
			ioHandler.saveTableData(currentResourcePath, editorPanel.getData(saveOnFinish));
			editorPanel.resetChangeMark();
			updateSaveButtonState();
		}
	}
	
	private VToolPanel createFileToolPanel() {
		VToolPanel toolPanel = new VToolPanel("File");
		
		openButton = new VRiseButton("Open...", loadIcon);
		openButton.setVerticalTextPosition(SwingConstants.CENTER);
		openButton.setHorizontalTextPosition(SwingConstants.RIGHT);
		openButton.setHorizontalAlignment(SwingConstants.LEFT); 
		openButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Any cell edit in progress is stopped first so the action works on the committed
				// values.
				editorPanel.getTable().editingStopped(null);
				openResource();
			}
		});
		toolPanel.add(openButton);
		
		saveButton = new VRiseButton("Save", saveIcon);
		saveButton.setVerticalTextPosition(SwingConstants.CENTER);
		saveButton.setHorizontalTextPosition(SwingConstants.RIGHT);
		saveButton.setHorizontalAlignment(SwingConstants.LEFT); 
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editorPanel.getTable().editingStopped(null);
				save(true, false);
			}
		});
		toolPanel.add(saveButton);

		saveAsButton = new VRiseButton("Save As...", saveAsIcon);
		saveAsButton.setVerticalTextPosition(SwingConstants.CENTER);
		saveAsButton.setHorizontalTextPosition(SwingConstants.RIGHT);
		saveAsButton.setHorizontalAlignment(SwingConstants.LEFT); 
		saveAsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editorPanel.getTable().editingStopped(null);
				saveAs();
			}
		});
		toolPanel.add(saveAsButton);
		
		return toolPanel;
	}
	
	private VToolPanel createDataToolPanel() {
		return new VDataToolPanel(editorPanel);
	}
	
	private static String stripFilePrefix(String uri) {
		if (uri.startsWith(FILE_PREFIX))
			return uri.substring(FILE_PREFIX.length());
		return uri;
	}
	
	private String chooseResourcePath(boolean saveDialog, String defaultResourceName) {
		String result = null;
		VCompoundBrowser chooser = createFileChooser();
		
		chooser.setDialogTitle(saveDialog ? "Save As" : "Open");
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.addChoosableFileFilter("*.txt", "Text files (*.txt)");
		// The current path is preselected in the chooser.
		chooser.setDefaultResourceName(defaultResourceName);
		
		if (saveDialog) {
			// Only APPROVE_OPTION yields a path; any other result leaves null.
			if (chooser.showSaveDialog(VFrame.getTopmostFrame()) == JFileChooser.APPROVE_OPTION) {
				result = chooser.getSelectedResourcePath();
			}
		} else {
			if (chooser.showOpenDialog(VFrame.getTopmostFrame()) == JFileChooser.APPROVE_OPTION) {
				result = chooser.getSelectedResourcePath();
			}
		}
		
		return result;
	}
	
	protected VCompoundBrowser createFileChooser() {
		return new VCompoundBrowser();
	}
	
	protected void prepare() {
		this.setLayout(new BorderLayout());
		
		this.add(editorPanel, BorderLayout.CENTER);
		
		toolPanelGroup = new ToolPanelContainerGroup();
		
		// Three containers: index 0 runs across the top, 1 down the left and 2 down the right;
		// both tool panels start in the top one.
		toolPanelGroup.addContainer(new VToolPanelContainer());
		toolPanelGroup.addContainer(new VToolPanelContainer());
		toolPanelGroup.addContainer(new VToolPanelContainer());

		toolPanelGroup.getContainerAt(0).setOrientation(SwingConstants.HORIZONTAL);
		getContentPane().add(toolPanelGroup.getContainerAt(0), BorderLayout.NORTH);
		
		toolPanelGroup.getContainerAt(1).setOrientation(SwingConstants.VERTICAL);
		getContentPane().add(toolPanelGroup.getContainerAt(1), BorderLayout.WEST);
        
		toolPanelGroup.getContainerAt(2).setOrientation(SwingConstants.VERTICAL);
		getContentPane().add(toolPanelGroup.getContainerAt(2), BorderLayout.EAST);

        toolPanelGroup.addToolPanel(createFileToolPanel(), 0);
        toolPanelGroup.addToolPanel(createDataToolPanel(), 0);        
        
		// Each model change enables or disables Save according to the editor's change mark.
		editorPanel.getTable().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				updateSaveButtonState();
			}			
		});
	}
	
	private UserAnswer confirmUnsavedChanges(boolean okCancel, boolean saveOnFinish) {
		// Without changes no dialog appears and NO_OPTION is used, so callers go on as if No were
		// chosen; okCancel adds the Cancel button, and closing the dialog falls through to Cancel.
		int result = editorPanel.hasChanges()
		           ? JOptionPane.showConfirmDialog(this, "OK to save changes?", "Confirmation", okCancel ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION)
				   : JOptionPane.NO_OPTION;;
				   
		switch (result) {
		case JOptionPane.YES_OPTION:
			break;
		case JOptionPane.NO_OPTION:
			return UserAnswer.No;
		default:
			return UserAnswer.Cancel;
		}
		
		// A null data model counts as Cancel, and with no current path the user must pick one,
		// where cancelling the chooser also cancels.
		ITableDataModel data = getData(saveOnFinish);
		if (data != null && currentResourcePath == null) {
			String resourceName = chooseResourcePath(true, null);
			if (resourceName == null) {
				return UserAnswer.Cancel;
			}
			setCurrentResource(resourceName);
		}
		if (data != null) {
			ioHandler.saveTableData(currentResourcePath, data);
			editorPanel.resetChangeMark();
			updateSaveButtonState();
			// Setting the same path again refreshes the title.
			setCurrentResource(currentResourcePath);
			return UserAnswer.Yes;
		} else {
			return UserAnswer.Cancel;
		}
	}
	
	private void updateSaveButtonState() {
		saveButton.setEnabled(editorPanel.hasChanges());
	}
	
	protected boolean handleWindowBeingClosedOrHidden() {
		// Closing proceeds on Yes or No; Cancel keeps the dialog open by returning false.
		if (confirmUnsavedChanges(true, true) != UserAnswer.Cancel) {
			return super.handleWindowBeingClosedOrHidden();
		}
		return false;
	}
}
