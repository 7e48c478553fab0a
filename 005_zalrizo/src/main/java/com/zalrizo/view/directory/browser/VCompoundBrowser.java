package com.zalrizo.view.directory.browser;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.SharesInfo;
import com.zalrizo.security.permissions.FileSystemAccess;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VFileChooser;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.naming.CompoundName;
import javax.swing.BorderFactory;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Browser window that consist of two tabs: "File System" and "Directory" tab.
 * 
 * <p>These tabs, corresponds to {@link VFileChooser} and
 * {@link VDirectoryChooser}
 * </p>
 * 
 */
public class VCompoundBrowser extends JPanel {
	private static final long serialVersionUID = 1L;
	
	public static final int FILE_AND_DIR = 0;
	public static final int DIR_ONLY = 1;
	public static final int FILE_ONLY = 2;
	
	// Dialog result codes
	public static final int CANCEL_OPTION = 1;
	public static final int APPROVE_OPTION = 0;
	public static final int ERROR_OPTION = -1;
	
	// Dialog types
	public static final int OPEN_DIALOG = 0;
	public static final int SAVE_DIALOG = 1;
	
	/**
	 * selection cancelled action command
	 */
	public static final String CANCEL_SELECTION = "CancelSelection";
	
	/**
	 * selection approved action command
	 */
	public static final String APPROVE_SELECTION = "ApproveSelection";
	
	public static final boolean DEFAULT_DIRECTORY_CHOOSER_PERSISTENCE_ALLOWED = true;
	
	public static final String BROWSER_SETTINGS = "compoundBrowser$";
	public static final String FILE_CHOOSER_SETTINGS = "_file_chooser_settings";
	public static final String DIRECTORY_CHOOSER_SETTINGS = "_directory_chooser_settings";
	public static final String HISTORY_PANE_INDEX = "_paneIndex";
	public static final String HISTORY_FILTER = "_filter";
	public static final String HISTORY_PATTERNS = "_patterns";
	
	public static final int FILE_SYSTEM_PANE = 0;
	public static final int DIRECTORY_PANE = 1;
	
	/**
	 * The tab pane with two tabs: "File System" and "Directory"
	 */
	protected JTabbedPane tabPane_ = new JTabbedPane();
	
	/**
	 * Container for the file chooser panel
	 */
	protected JPanel fileTab_ = new JPanel(new BorderLayout());
	
	/**
	 * Container for the directory browser
	 */
	protected JPanel directoryTab_ = new JPanel(new BorderLayout());
	
	/**
	 * Initial path passed to the file chooser
	 */
	private String initialName;
	
	/**
	 * The file system file selection panel
	 */
	protected VFileChooser fileChooser_;
	
	/**
	 * The Directory browser panel
	 */
	protected VDirectoryChooser directoryChooser_;
	
	/**
	 * Tab options (FILE_AND_DIR, FILE_ONLY, DIR_ONLY) to be visible in the browser
	 */
	protected int tabsPresentOption_;
	
	/**
	 * Dialog container 
	 */
	private VDialog dialog;
	
	/**
	 * The approve button pressed code
	 */
	private int selectionResult = -1;
	
	/**
	 * Dialog type - open or save. One of {@link #OPEN_DIALOG} or {@link #SAVE_DIALOG},
	 * -1 when not set
	 */
	private int dialogType = -1;
	
	/**
	 * Dialog title used
	 */
	private String dialogTitle;
	
	/**
	 * Browser history name used 
	 */
	private String historyName;
	
	/**
	 * Whether the last used filter is persisted in the user preferences
	 */
	private boolean persistsLastUsedFilter = false;
	
	/**
	 * Restored extension from user preferences
	 */
	private String restoredFilterExtension;
	
	/**
	 * Restored filter patterns from user preferences
	 */
	private String restoredFilterPatterns;
	
	/**
	 * Defines if browser can restore path and selected pane
	 */
	private boolean historyRestorable = true;
	
	/**
	 * Key for filechooser settings recovering, used if pane is not
	 * allocated in the moment when {@link #restoreFromHistory(String)}
	 * is called.
	 */
	private String pendingFileHistoryKey;
	
	/**
	 * Key for directory chooser settings recovering, used if pane is not
	 * allocated in the moment when {@link #restoreFromHistory(String)}
	 * is called. 
	 */
	private String pendingDirectoryHistoryKey;
	
	/**
	 * Approve button text status setting
	 */
	private String approveButtonText;
	
	/**
	 * Add default extension if not specified status
	 * 0 - not set
	 * -1 - set to false by user
	 * 1 - set to true by user
	 */
	private int addDefaultExtensionAnyway;
	
	/**
	 * Default extension used by filter status
	 */
	private String defaultExtension;
	
	/**
	 * Default resource name status
	 */
	private String defaultResourceName;
	
	/**
	 * File selection mode status, -1 when not set
	 */
	private int fileSelectionMode = -1;
	
	/**
	 * Multiselection mode status <code>{-1, 0, 1}</code>
	 */
	private int multiSelectionMode;
	
	/**
	 * Choosable filters list
	 */
	private ArrayList<CommonChoosableFilter> choosableFilters = new ArrayList<CommonChoosableFilter>();
	
	/**
	 * The choosable filter used initially
	 */
	private CommonChoosableFilter selectedFilter;
	
	/**
	 * The choosable filter used as preferred
	 */
	private CommonChoosableFilter preferredFilter;
	
	/**
	 * Shows that accept all files filter was removed from choosable filters
	 */
	private boolean acceptAllFilterRemoved;
	
	/**
	 * Accepted resources entity types
	 */
	private FileSystemAccess.EntityType entityType;
	
	/**
	 * Limits the directory chooser to the home share;
	 * set by {@link #createUserHomeOnlyBrowser()}
	 */
	private boolean userHomeOnly = false;
	
	/**
	 * The <code>CommonChoosableFilter</code> that accepts all resources
	 */
	private CommonChoosableFilter acceptAllFilter = new CommonChoosableFilter("*.*", "All files (*.*)", "") {
		public boolean accept(CompoundName compoundName) {
			return true;
		}
		
		public boolean accept(File file) {
			return true;
		}
	};
	
	/**
	 * Listener for a standard way of approving and canceling selection
	 */
	protected ActionListener fileSelectionListener_ = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			if (APPROVE_SELECTION.equals(event.getActionCommand())) {
				approveSelection();
			} else {
				cancelSelection();
			}
		}
	};
	
	public VCompoundBrowser() {
		this(FILE_AND_DIR);
	}
	
	public VCompoundBrowser(int tabsPresent) {
		this(null, tabsPresent);
	}

	public VCompoundBrowser(String initialName) {
		this(initialName, FILE_AND_DIR);
	}
	
	public VCompoundBrowser(String initialName, int tabsPresent) {
		this.initialName = initialName;
		tabsPresentOption_ = tabsPresent;
		
		prepare();
	}
	
	/**
	 * Factory for creation of the browser that is limited on the user home tree
	 * 
	 * @return browser serving user home tree only
	 */
	public static VCompoundBrowser createUserHomeOnlyBrowser() {
		// DIR_ONLY gives a single Directory tab, limited to home by createDirectoryChooser.
		VCompoundBrowser fileBrowser = new VCompoundBrowser(DIR_ONLY);
		fileBrowser.userHomeOnly = true;
		return fileBrowser;
	}
	
	/**
	 * Sets resource entity type to be chosen in the browser
	 */
	public void setEntityType(FileSystemAccess.EntityType entityType) {
		this.entityType = entityType;
		
		// A chooser created later receives the type from createInitedFileChooser.
		if (fileChooser_ != null) {
			fileChooser_.setEntityType(this.entityType);
		}
	}
	
	/**
	 * Returns the kind of system opened in the moment of calling this
	 * method. Determination is based on the kind of the visible
	 * component, rather then on the tab index.
	 *  
	 * @return 2 in case directory chooser is opened in the moment,
	 * 1 in case file system chooser is opened in the moment, or 0 otherwise.
	 */
	public int getKindOfSystem() {
		int curSystem = 0;
		
		// The directory tab is checked first; 1 is set only when it is not selected.
		if (directoryTab_ != null && directoryTab_.equals(tabPane_.getSelectedComponent())) {
			curSystem = 2;
		}
		
		if (fileTab_ != null && curSystem == 0 && fileTab_.equals(tabPane_.getSelectedComponent())) {
			curSystem = 1;
		}
		
		return curSystem;
	}
	
	/**
	 * Performs requested visual preparations of the UI depending on
	 * the "tabs present" parameter.
	 */
	protected void prepare() {
		if (tabsPresentOption_ == FILE_ONLY) {
			tabPane_.addTab("File System", fileTab_);
		} else if (tabsPresentOption_ == DIR_ONLY) {
			tabPane_.addTab("Directory", directoryTab_);
		} else {
			tabPane_.addTab("File System", fileTab_);
			tabPane_.addTab("Directory", directoryTab_);
		}
		
		setLayout(new BorderLayout());
		add(tabPane_, BorderLayout.CENTER);
		
		// Tab changes go through this model so the target chooser is created before its tab shows.
		// The old index must be read from tabPane_ before super.setSelectedIndex changes it, or
		// the name carry-over below sees the same pane twice.
		tabPane_.setModel(new DefaultSingleSelectionModel() {
			private static final long serialVersionUID = 1L;
			public void setSelectedIndex(int index) {
				createSelectedChooserIfNeeded(index);
				
				updateChooserWithSelectedName(tabPane_.getSelectedIndex(), index);
				
				super.setSelectedIndex(index);
			}
		});
		
		// A null old ancestor means the browser has just been added to a container. With both tabs
		// present, the file chooser is built early to check isForbidden. If it is forbidden, the
		// file tab at index 0 is dropped and the browser becomes DIR_ONLY, so this check does not
		// repeat.
		addPropertyChangeListener("ancestor", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if (event.getOldValue() == null && tabsPresentOption_ == FILE_AND_DIR) {
					if (fileChooser_ == null) {
						createInitedFileChooser();
					}
					
					if (fileChooser_.isForbidden()) {
						tabsPresentOption_ = DIR_ONLY;
						
						// The file tab is always at index 0 in FILE_AND_DIR layout. After removal
						// the directory tab takes index 0, which getSelectedPaneIndex and
						// createSelectedChooserIfNeeded read through DIR_ONLY.
						tabPane_.remove(0);
						
						fileChooser_ = null;
						
						if (directoryChooser_ == null) {
							createInitedDirectoryChooser();
						}
					}
				}
			}
		});
		
		addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e) {
				// Focus is moved once, at the first showing; the listener then removes itself.
				if (isShowing()) {
					updateFocus();
					
					removeHierarchyListener(this);
				}
			}
		});
	}
	
	/**
	 * Updates chooser panels with selected name, when switching between panels
	 * 
	 * @param oldPane old pane index
	 * @param newPane new pane index
	 */
	protected void updateChooserWithSelectedName(int oldPane, int newPane) {
		// Carries the typed name across a tab switch. Both choosers exist here, because the switch
		// happens only after both tabs were selected once.
		if (oldPane == FILE_SYSTEM_PANE && newPane == DIRECTORY_PANE) {
			directoryChooser_.setDefaultResourceName(fileChooser_.getFileName());
		} else if (oldPane == DIRECTORY_PANE && newPane == FILE_SYSTEM_PANE) {
			fileChooser_.setFileName(directoryChooser_.getResourceName());
		}
	}
	
	/**
	 * Approves the selection with the following steps:<br/>
	 * ...Sets the {@link #selectionResult} to the <code>APPROVE_OPTION</code>. <br/>
	 * ...Then hides the dialog.<br/>
	 * ...Then fires the {@link #APPROVE_SELECTION} event.
	 */
	public void approveSelection() {
		// The result is set before hiding, because hiding copies it into the dialog's modal
		// result.
		selectionResult = APPROVE_OPTION;
		
		if (dialog != null) {
			dialog.setVisible(false);
		}
		fireActionPerformed(APPROVE_SELECTION);
	}
	
	/**
	 * Cancels the selection with the following steps:<br/>
	 * ...Sets the {@link #selectionResult} to the <code>CANCEL_OPTION</code>;.<br/>
	 * ...Then hides the dialog.<br/>
	 * ...Then fires the {@link #CANCEL_SELECTION} event.
	 */
	public void cancelSelection() {
		// The result is set before hiding, for the same reason as in approveSelection.
		selectionResult = CANCEL_OPTION;
		
		if (dialog != null) {
			dialog.setVisible(false);
		}
		fireActionPerformed(CANCEL_SELECTION);
	}
	
	public void addActionListener(ActionListener l) {
		listenerList.add(ActionListener.class, l);
	}
	
	public void removeActionListener(ActionListener l) {
		listenerList.remove(ActionListener.class, l);
	}
	
	protected void fireActionPerformed(String command) {
		Object[] listeners = listenerList.getListenerList();
		ActionEvent e = null;
		
		// The listener list holds class and listener in pairs, walked from last to first. One
		// event is built lazily and shared by all action listeners.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ActionListener.class) {
				if (e == null) {
					e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
				}
				((ActionListener)listeners[i+1]).actionPerformed(e);
			}          
		}
	}
	
	/**
	 * Creates and prepares a new file chooser instance
	 */
	protected void createInitedFileChooser() {
		fileChooser_ = createFileChooser(initialName);
		fileChooser_.setEntityType(entityType);
		applyFileChooserSettings();
		fileTab_.add(fileChooser_, BorderLayout.CENTER);
	}
	
	/**
	 * Creates and prepares a new directory chooser instance
	 */
	protected void createInitedDirectoryChooser() {
		directoryChooser_ = createDirectoryChooser();
		applyDirectoryChooserSettings();
		directoryTab_.add(directoryChooser_, BorderLayout.CENTER);
	}
	
	protected VFileChooser createFileChooser(String pane) {
		return pane != null
			? new VImprovedFileChooser(pane, false)
			: new VImprovedFileChooser(false);
	}
	
	protected VDirectoryChooser createDirectoryChooser() {
		if (userHomeOnly) {
			// Only the share named "Home" is kept. With no shares info the chooser gets an empty
			// share set.
			SharesInfo shares = DirectorySystem.getSharesInfo();
			SharesInfo homeOnly = new SharesInfo();
			if (shares != null) {
				for (String share : shares.getAllShareIdentifiers()) {
					if ("Home".equals(share)) {
						homeOnly.addShare(
								share,
								shares.getShareCompoundName(share),
								shares.isShareReadOnly(share));
					}
				}
			}
			
			return new VImprovedDirectoryChooser(homeOnly);
		} else {
			return new VImprovedDirectoryChooser();
		}
	}
	
	/**
	 * Updates the directory chooser with the compound browser settings
	 */
	protected void applyDirectoryChooserSettings() {
		directoryChooser_.addActionListener(fileSelectionListener_);
		
		// -1 means never set.
		if (dialogType != -1) {
			directoryChooser_.setDialogType(dialogType);
		}
		
		if (approveButtonText != null) {
			directoryChooser_.setApproveButtonText(approveButtonText);
		}
		
		// 0 means never set, so the chooser keeps its own default.
		if (addDefaultExtensionAnyway != 0) {
			directoryChooser_.setAddDefaultExtensionAnyway(addDefaultExtensionAnyway > 0);
		}
		
		if (defaultExtension != null) {
			directoryChooser_.setDefaultExtension(defaultExtension);
		}
		
		if (defaultResourceName != null) {
			directoryChooser_.setDefaultResourceName(defaultResourceName);
		}
		
		// 0 means never set; 1 enables and -1 disables multiselection.
		if (multiSelectionMode != 0) {
			directoryChooser_.setMultiSelectionEnabled(multiSelectionMode > 0);
		}
		
		// -1 means never set.
		if (fileSelectionMode != -1) {
			// Only the directories-only mode maps onto the directory chooser
			directoryChooser_.setChooseDirectoryOnly(fileSelectionMode == DIR_ONLY);
		}
		
		// The chooser's own accept-all filter is replaced by ours, or dropped when ours was removed
		if (choosableFilters.contains(acceptAllFilter)
			|| acceptAllFilterRemoved)
		{
			directoryChooser_.removeResourceFilter(directoryChooser_.getAcceptAllResourceFilter());
		}
		
		for (int i = 0; i < choosableFilters.size(); i++) {
			directoryChooser_.addResourceFilter(choosableFilters.get(i));
		}
		// Filters are added first so the restored filter can be found among them. History is
		// restored next, and selectedFilter is applied last so an explicit choice wins.
		if (getPersistsLastUsedFilter()) {
			selectFilter(directoryChooser_, restoredFilterExtension, restoredFilterPatterns);
		}
		
		// historyName wins over a pending key from an earlier restoreFromHistory.
		if (historyName != null) {
			directoryChooser_.restoreFromHistory(historyName + DIRECTORY_CHOOSER_SETTINGS);
		} else if (pendingDirectoryHistoryKey != null) {
			directoryChooser_.restoreFromHistory(pendingDirectoryHistoryKey);
		}
		
		if (selectedFilter != null) {
			directoryChooser_.setResourceFilter(selectedFilter);
		}
		
		// The dialog may exist before the directory chooser is created lazily, so its cancel
		// button is attached here too.
		if (dialog != null) {
			dialog.setCancelButton(directoryChooser_.cancelButton);
		}
	}

	/**
	 * Updates the file chooser with the compound browser settings
	 */
	protected void applyFileChooserSettings() {
		fileChooser_.addActionListener(fileSelectionListener_);
		
		if (dialogType != -1) {
			fileChooser_.setDialogType(dialogType);
		}
		
		if (approveButtonText != null) {
			fileChooser_.setApproveButtonText(approveButtonText);
		}
		
		if (addDefaultExtensionAnyway != 0) {
			fileChooser_.setAddDefaultExtensionAnyway(addDefaultExtensionAnyway > 0);
		}
		
		if (defaultExtension != null) {
			fileChooser_.setDefaultExtension(defaultExtension);
		}
		
		if (defaultResourceName != null) {
			fileChooser_.setSelectedFile(new File(defaultResourceName));
		}
		
		if (fileSelectionMode != -1) {
			fileChooser_.setFileSelectionMode(fileSelectionMode);
		}
		
		if (multiSelectionMode != 0) {
			fileChooser_.setMultiSelectionEnabled(multiSelectionMode > 0);
		}
		
		for (int i = 0; i < choosableFilters.size(); i++) {
			fileChooser_.addChoosableFileFilter(choosableFilters.get(i));
		}
		
		// Same rule as for the directory chooser: the chooser's built-in accept-all filter is
		// switched off when ours is listed or was removed.
		if (choosableFilters.contains(acceptAllFilter)
			|| acceptAllFilterRemoved)
		{
			fileChooser_.setAcceptAllFileFilterUsed(false);
		}
		
		// Filters are registered above so selectFilter can find the restored one. An explicit
		// selectedFilter, applied last, overrides both this and history.
		if (getPersistsLastUsedFilter()) {
			selectFilter(fileChooser_, restoredFilterExtension, restoredFilterPatterns);
		}
		
		if (historyName != null) {
			fileChooser_.restoreFromHistory(historyName + FILE_CHOOSER_SETTINGS);
		} else if (pendingFileHistoryKey != null) {
			fileChooser_.restoreFromHistory(pendingFileHistoryKey);
		}
		
		if (selectedFilter != null) {
			fileChooser_.setFileFilter(selectedFilter);
		}
	}
	
	protected void createSelectedChooserIfNeeded(int index) {
		// In DIR_ONLY mode index 0 is the directory tab, so the mode is checked as well as the
		// index.
		if (tabsPresentOption_ == DIR_ONLY || index == DIRECTORY_PANE) {
			if (directoryChooser_ == null) {
				createInitedDirectoryChooser();
			}
		}
		
		// Index 0 means the file tab only when the file tab is present.
		if (tabsPresentOption_ == FILE_ONLY || (tabsPresentOption_ != DIR_ONLY && index == FILE_SYSTEM_PANE)) {
			if (fileChooser_ == null) {
				createInitedFileChooser();
			}
		}
	}
	
	public void setDialogType(int dialogType) {
		if (fileChooser_ != null) {
			fileChooser_.setDialogType(dialogType);
		}
		
		if (directoryChooser_ != null) {
			directoryChooser_.setDialogType(dialogType);
		}
		
		this.dialogType = dialogType;
	}
	
	public void setApproveButtonText(String approveButtonText) {
		if (fileChooser_ != null) {
			fileChooser_.setApproveButtonText(approveButtonText);
		}
		
		if (directoryChooser_ != null) {
			directoryChooser_.setApproveButtonText(approveButtonText);
		}
		
		this.approveButtonText = approveButtonText;
	}
	
	public void setAddDefaultExtensionAnyway(boolean addDefault) {
		// Stored as 1 or -1, because 0 means never set and leaves the chooser default.
		int addDefaultExtensionAnyway = addDefault ? 1 : -1;
		this.addDefaultExtensionAnyway = addDefaultExtensionAnyway;
		
		if (fileChooser_ != null) {
			fileChooser_.setAddDefaultExtensionAnyway(addDefault);
		}
		
		if (directoryChooser_ != null) {
			directoryChooser_.setAddDefaultExtensionAnyway(addDefault);
		}
	}
	
	public int getDialogType() {
		return dialogType;
	}
	
	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}
	
	public String getDialogTitle() {
		return dialogTitle;
	}

	public int showOpenDialog(Component parent) {
		setDialogType(OPEN_DIALOG);
		return showDialog(parent);
	}
	
	public int showSaveDialog(Component parent) {
		setDialogType(SAVE_DIALOG);
		return showDialog(parent);
	}
	
	public int showSaveDialog(Component parent, String buttonLabel) {
		setDialogType(SAVE_DIALOG);
		setApproveButtonText(buttonLabel);
		
		return showDialog(parent);
	}
	
	public int showDialog(Component parent) {
		// Starts as CANCEL_OPTION, so closing the dialog without either button reports a cancel.
		selectionResult = CANCEL_OPTION;
		
		// Owner is the parent if it is a Frame, else its nearest Frame ancestor.
		final Frame owner = parent instanceof Frame ? (Frame)parent : 
			(Frame)SwingUtilities.getAncestorOfClass(Frame.class, parent);
		String title = getDialogTitle();
		if (title == null) {
			title = "Resource Browser";
		}
		// The dialog copies selectionResult into its modal result when hidden. For that reason
		// approveSelection and cancelSelection set selectionResult before calling
		// setVisible(false).
		dialog = new VDialog(owner, title, true) {
			private static final long serialVersionUID = 1L;
			public void setVisible(boolean b) {
				super.setVisible(b);
				if (!b) {
					modalResult_ = selectionResult;
				}
			}
		};
		
		// A directory chooser created later attaches its cancel button in
		// applyDirectoryChooserSettings.
		if (directoryChooser_ != null) {
			dialog.setCancelButton(directoryChooser_.cancelButton);
		}
		
		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(this, BorderLayout.CENTER);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		dialog.setLocationRelativeTo(parent);
		
		// Restoring selects the saved tab, and through the selection model this creates that tab's
		// chooser. It runs before pack so the layout includes the created chooser.
		restoreFromHistory();
		
		dialog.pack();
		dialog.showModal();
		
		// History is written only on approval; a cancelled dialog leaves stored settings
		// unchanged.
		if (selectionResult == APPROVE_OPTION) {
			storeToHistory();
		}
		
		clearSelection();
		
		dialog.dispose();
		
		return selectionResult;
	}
	
	public void setDefaultExtension(String defaultExtension) {
		this.defaultExtension = defaultExtension;
		
		if (fileChooser_ != null) {
			fileChooser_.setDefaultExtension(defaultExtension);
		}
		
		if (directoryChooser_ != null) {
			directoryChooser_.setDefaultExtension(defaultExtension);
		}
	}
	
	public void setDefaultResourceName(String defaultResourceName) {
		this.defaultResourceName = defaultResourceName;
		
		if (fileChooser_ != null) {
			fileChooser_.setSelectedFile(new File(defaultResourceName));
		}
		
		if (directoryChooser_ != null) {
			directoryChooser_.setDefaultResourceName(defaultResourceName);
		}
	}
	
	public void setFileSelectionMode(int fileSelectionMode) {
		this.fileSelectionMode = fileSelectionMode;
		
		if (fileChooser_ != null) {
			fileChooser_.setFileSelectionMode(fileSelectionMode);
		}
		
		if (directoryChooser_ != null) {
			// Only the directories-only mode maps onto the directory chooser
			directoryChooser_.setChooseDirectoryOnly(fileSelectionMode == DIR_ONLY);
		}
	}
	
	public void setHistoryName(String historyName) {
		this.historyName = historyName;
	}
	
	/**
	 * State of last used filter settings persistence policy
	 * 
	 * @param persistsLastUsedFilter if <code>true</code> enables persistence of last used filter
	 */
	public void setPersistsLastUsedFilter(boolean persistsLastUsedFilter) {
		this.persistsLastUsedFilter = persistsLastUsedFilter;
	}
	
	/**
	 * State of last used filter settings persistence policy
	 * 
	 * @return <code>true</code> if last used filter will be restored, and <code>false</code> otherwise
	 */
	public boolean getPersistsLastUsedFilter() {
		return persistsLastUsedFilter;
	}
	
	/**
	 * Retrives file system tab panel<br>
	 * This method constructs a new pane if it has not been constructed before
	 * 
	 * @return file chooser from "File System" tab
	 */
	public VFileChooser getFileSystemPane() {
		// Creating the chooser here applies all stored settings, the same as when its tab is first
		// selected.
		if (fileChooser_ == null) {
			createInitedFileChooser();
		}
		
		return fileChooser_;
	}
	
	/**
	 * Retrives Directory tab panel<br>
	 * This method constructs a new pane if it has not been constructed before
	 *
	 * @return directory chooser from "Directory" tab
	 */
	public VDirectoryChooser getDirectoryPane() {
		if (directoryChooser_ == null) {
			createInitedDirectoryChooser();
		}
		
		return directoryChooser_;
	}
	
	/**
	 * Retrive currently selected pane
	 */
	public int getSelectedPaneIndex() {
		// In single-tab modes the only tab has index 0, so the pane constant is derived from the
		// mode instead of the tab index.
		return tabsPresentOption_ == FILE_AND_DIR ? tabPane_.getSelectedIndex() :
			(tabsPresentOption_ == FILE_ONLY ? FILE_SYSTEM_PANE : 
				(tabsPresentOption_ == DIR_ONLY ? DIRECTORY_PANE : tabPane_.getSelectedIndex()));
	}
	
	/**
	 * Return selected file<p>
	 * <br>If "File System" tab is active, returns selected file from
	 * the file system tree.</br>
	 * Otherwise returns file created from selected name from the directory tree.
	 * 
	 * @return selected file as a {@link File} object
	 */
	public File getSelectedFile() {
		// Uses the chooser of the active pane. That chooser exists once its tab has been selected.
		return getSelectedPaneIndex() == FILE_SYSTEM_PANE
			? fileChooser_.getSelectedFile()
			: new File(directoryChooser_.getSelectedName().toString());
	}
	
	/**
	 * Return selected files<p>
	 * <br>If "File System" tab is active, returns selected files from
	 * the file system tree.</br>
	 * Otherwise returns selected files from the directory tree.
	 *
	 * @return selected files as a {@link File} objects array
	 */
	public File[] getSelectedFiles() {
		return getSelectedPaneIndex() == FILE_SYSTEM_PANE
			? fileChooser_.getSelectedFiles()
			: directoryChooser_.getSelectedFiles();
	}
	
	/**
	 * Returns the absolute path of the selected file if the "File System"
	 * tab is active, and the selected compound name otherwise.
	 * 
	 * @return absolute path or compound name
	 */
	public String getSelectedName() {
		// File pane gives an absolute path; directory pane gives the compound name as text.
		return getSelectedPaneIndex() == FILE_SYSTEM_PANE
			? fileChooser_.getSelectedFile().getAbsolutePath()
			: directoryChooser_.getSelectedName().toString();
	}
	
	/**
	 * Returns the selected name in external resource path form, using the
	 * "file" or "directory" kind depending on the active pane.
	 * 
	 * @return selected name as an external resource path
	 */
	public String getSelectedResourcePath() {
		// The kind is "file" or "directory" by active pane, matching the prefixes setCurrentPath
		// checks.
		return ResourceLoader.ResourcePath.toExternalForm(
				getSelectedPaneIndex() == FILE_SYSTEM_PANE ? "file" : "directory",
				getSelectedName());
	}
	
	/**
	 * Returns the absolute paths of the selected files if the "File System"
	 * tab is active, and the selected compound names otherwise.
	 * 
	 * @return absolute paths or compound names
	 */
	public String[] getSelectedNames() {
		String[] selectedNames;
		
		if (getSelectedPaneIndex() == FILE_SYSTEM_PANE) {
			// One entry per selected file, in the chooser's order; an empty selection gives an
			// empty array.
			selectedNames = new String[fileChooser_.getSelectedFiles().length];
			for (int i = 0; i < selectedNames.length; i++) {
				selectedNames[i] = fileChooser_.getSelectedFiles()[i].getAbsolutePath();
			}
		} else {
			selectedNames = new String[directoryChooser_.getSelectedNames().length];
			for (int i = 0; i < selectedNames.length; i++) {
				selectedNames[i] = directoryChooser_.getSelectedNames()[i].toString();
			}
		}
		
		return selectedNames;
	}
	
	/**
	 * Sets the new current path<p>
	 * <br>If <code>currentPath</code> starts with <code>directory</code>
	 * "Directory" tab path changed, if <code>currentPath</code>
	 * starts with <code>file</code> "File System" tab path changed.</br>
	 * 
	 * @param currentPath path to be set
	 */
	public void setCurrentPath(String currentPath) {
		// A non-empty path marks history as not restorable, so a later restoreFromHistory keeps
		// this path. A null or empty path re-enables restoring.
		historyRestorable = true;
		if (currentPath != null && currentPath.length() > 0) {
			String fullPath = ResourceLoader.ResourcePath.extractInternalPath(currentPath);
			String path = UtilityFunctions.getFilePath(fullPath);
			// name is what remains of fullPath after the prefix returned by getFilePath.
			String name = fullPath.substring(path.length());
			if (currentPath.startsWith("file")
				&& tabsPresentOption_ != DIR_ONLY)
			{
				// Selecting the tab runs the selection model, which creates fileChooser_ if needed
				// before the next line uses it.
				tabPane_.setSelectedComponent(fileTab_);
				fileChooser_.setSelectedFile(new File(fullPath));
				fileChooser_.setFileName(name);
				historyRestorable = false;
			}
			
			if (currentPath.startsWith("directory")
				&& tabsPresentOption_ != FILE_ONLY)
			{
				// As above, the tab selection creates directoryChooser_ before use.
				tabPane_.setSelectedComponent(directoryTab_);
				directoryChooser_.setCurrentPath(path, name);
				historyRestorable = false;
			}
		}
	}
	
	/**
	 * Retrieve the selected filter object 
	 * 
	 * @return the file chooser's file filter if the "File System" tab is
	 * active, and the directory chooser's resource filter otherwise
	 */
	public Object getFilterObject() {
		return getSelectedPaneIndex() == FILE_SYSTEM_PANE
			? fileChooser_.getFileFilter()
			: directoryChooser_.getResourceFilter();
	}
	
	/**
	 * Retreves active filter description<br>
	 * Active filter depends on currently selected pane.
	 *
	 * @return active filter description
	 */
	public String getFilterDescription() {
		return getSelectedPaneIndex() == FILE_SYSTEM_PANE
			? fileChooser_.getFileFilter().getDescription()
			: directoryChooser_.getResourceFilter().getDescription();
	}
	
	public void setChoosableFilter(
		final String patterns,
		final String description)
	{
		setChoosableFilter(new CommonChoosableFilter(patterns, description));
	}
	
	public void setChoosableFilter(
		final String patterns,
		final String description,
		final String defaultExtension)
	{
		setChoosableFilter(new CommonChoosableFilter(patterns, description, defaultExtension));
	}
	
	/**
	 * Stored so choosers created later start with this filter.
	 */
	public void setChoosableFilter(CommonChoosableFilter filter) {
		selectedFilter = filter;
		
		if (fileChooser_ != null) {
			fileChooser_.setFileFilter(filter);
		}
		
		if (directoryChooser_ != null) {
			directoryChooser_.setResourceFilter(filter);
		}
	}

	public void addChoosableFileFilter(FileFilter filter) {
		addChoosableFilter(new CommonChoosableFilter(filter));
	}
	
	public void addChoosableFileFilter(FileFilter filter, boolean preferred) {
		addChoosableFilter(new CommonChoosableFilter(filter), preferred);
	}
	
	public void addChoosableFileFilter(String patterns, String description) {
		addChoosableFileFilter(patterns, description, false);
	}
	
	public void addChoosableFileFilter(String patterns, String description, boolean preferred) {
		addChoosableFilter(new CommonChoosableFilter(patterns, description), preferred);
	}
	
	public void addChoosableFileFilter(String patterns, String description, String defaultExtension) {
		addChoosableFilter(new CommonChoosableFilter(patterns, description, defaultExtension));
	}

	public void addChoosableFilter(CommonChoosableFilter f) {
		addChoosableFilter(f, false);
	}
	
	public void addChoosableFilter(CommonChoosableFilter f, boolean preferred) {
		if (fileChooser_ != null) {
			fileChooser_.addChoosableFileFilter(f);
		}
		
		if (directoryChooser_ != null) {
			directoryChooser_.addResourceFilter(f);
		}
		
		// The accept-all filter is put at the head on the first addition, unless
		// removeAcceptAllFilter was called. Removing and re-adding moves an equal filter to the
		// end, so the list holds no duplicates.
		if (!acceptAllFilterRemoved && !choosableFilters.contains(acceptAllFilter)) {
			// Keep the accept-all filter at the head of the list
			choosableFilters.add(0, acceptAllFilter);
		}
		choosableFilters.remove(f);
		choosableFilters.add(f);
		
		if (preferred) {
			preferredFilter = f;
		}
	}
	
	public void removeAcceptAllFilter() {
		if (fileChooser_ != null) {
			fileChooser_.removeChoosableFileFilter(acceptAllFilter);
			
			// After the accept-all filter is removed, the first remaining filter becomes current.
			// With no filters left, the current filter is left as is.
			if (fileChooser_.getChoosableFileFilters().length != 0) {
				fileChooser_.setFileFilter(fileChooser_.getChoosableFileFilters()[0]);
			}
		}
		
		if (directoryChooser_ != null) {
			directoryChooser_.removeResourceFilter(acceptAllFilter);
		}
		
		choosableFilters.remove(acceptAllFilter);
		// The flag makes choosers created later drop the accept-all filter too, and stops
		// addChoosableFilter from putting it back.
		acceptAllFilterRemoved = true;
	}

	public void setMultiSelectionEnabled(boolean b) {
		// Stored as 1 or -1; 0 means never set.
		multiSelectionMode = b ? 1 : -1;

		if (fileChooser_ != null) {
			fileChooser_.setMultiSelectionEnabled(b);
		}
		
		if (directoryChooser_ != null) {
			directoryChooser_.setMultiSelectionEnabled(b);
		}
	}
	
	/**
	 * History name generator<p>
	 * <br>This method generates history name that helps to create original
	 * histories for the different kind of objects, where hash value of the
	 * descriptions used in the filter list is added in the end of the
	 * {@link #BROWSER_SETTINGS} constant.<p/>
	 * 
	 * @return generated history name as a string
	 */
	protected String generateBrowserHistoryId() {
		String browserKey = BROWSER_SETTINGS;
		
		// Update history name with the hash of the choosable filter descriptions to
		// make it unique per browser kind
		if (choosableFilters.size() > 0) {
			// The description hashes are summed, so the key does not depend on filter order, and
			// int overflow wraps. Descriptions "a" (97) and "b" (98) give "compoundBrowser$195".
			// Sums can be negative.
			int hash = 0;
			for (int i = 0; i < choosableFilters.size(); i++) {
				hash += choosableFilters.get(i).getDescription().hashCode();
			}
			browserKey += String.valueOf(hash);
		}
		
		return browserKey;
	}
	
	public void storeToHistory() {
		// Without a history name the key comes from the filter descriptions, so browsers with the
		// same filters share history.
		storeToHistory(historyName != null ? historyName : generateBrowserHistoryId());
	}
	
	/**
	 * Store settings to the general history 
	 */
	public void storeToHistory(String history) {
		UserPreferences.getInstance().put(history + HISTORY_PANE_INDEX, new Integer(getSelectedPaneIndex()));
		
		// Filter settings are saved only for CommonChoosableFilter instances; other filters leave
		// the stored values unchanged.
		if (getPersistsLastUsedFilter() && (getFilterObject() instanceof CommonChoosableFilter)) {
			UserPreferences.getInstance().put(history + HISTORY_FILTER, ((CommonChoosableFilter) getFilterObject()).getDefaultExtension());
			UserPreferences.getInstance().put(history + HISTORY_PATTERNS, ((CommonChoosableFilter) getFilterObject()).getPatterns());
		}
		
		// Each pane stores under its own suffix of the same history name.
		String curHistory = history + DIRECTORY_CHOOSER_SETTINGS;
		if (directoryChooser_ != null) {
			directoryChooser_.storeToHistory(curHistory);
		}
		
		curHistory = history + FILE_CHOOSER_SETTINGS;
		if (fileChooser_ != null) {
			fileChooser_.storeToHistory(curHistory);
		}
	}
	
	public void restoreFromHistory() {
		restoreFromHistory(historyName != null ? historyName : generateBrowserHistoryId());
	}
	
	/**
	 * Restore browser settings and the browser history for all the panes
	 * 
	 * @param history history name to restore from
	 */
	public void restoreFromHistory(String history) {
		// Skipped entirely after setCurrentPath applied a path, so the caller's path and tab are
		// kept.
		if (historyRestorable) {
			if (getPersistsLastUsedFilter()) {
				// Values are read only when persistence is on; otherwise stale values from an
				// earlier call are cleared.
				restoredFilterExtension = (String) UserPreferences.getInstance().get(history + HISTORY_FILTER);
				restoredFilterPatterns = (String) UserPreferences.getInstance().get(history + HISTORY_PATTERNS);
			} else {
				restoredFilterExtension = null;
				restoredFilterPatterns = null;
			}

			Integer paneIdx = (Integer) UserPreferences.getInstance().get(history + HISTORY_PANE_INDEX);
			// A stored index that does not fit the current tabs falls back to 0. For example, 1
			// saved from a two-tab browser becomes 0 in a single-tab one.
			tabPane_.setSelectedIndex(paneIdx != null && paneIdx.intValue() < tabPane_.getTabCount()
				? paneIdx.intValue() : 0);
			
			String curHistory = history + FILE_CHOOSER_SETTINGS;
			
			// A chooser not yet created keeps the key, and apply*Settings restores from it on
			// creation. A set historyName takes precedence there.
			if (fileChooser_ == null) {
				pendingFileHistoryKey = curHistory;
			} else {
				fileChooser_.restoreFromHistory(curHistory);
				selectFilter(fileChooser_, restoredFilterExtension, restoredFilterPatterns);
			}
			
			curHistory = history + DIRECTORY_CHOOSER_SETTINGS;
			
			if (directoryChooser_ == null) {
				pendingDirectoryHistoryKey = curHistory;
			} else {
				directoryChooser_.restoreFromHistory(curHistory);
				selectFilter(directoryChooser_, restoredFilterExtension, restoredFilterPatterns);
			}
		}
	}
	
	public void clearSelection() {
		if (getSelectedPaneIndex() == FILE_SYSTEM_PANE) {
			// The file pane is cleared by an empty file name.
			fileChooser_.setFileName("");
		} else {
			directoryChooser_.clearSelection();
		}
	}
	
	protected void selectFilter(final VFileChooser fileChooser, String extension, String patterns) {
		boolean found = false;
		
		if (extension != null) {
			CommonChoosableFilter filter = findFilter(extension, patterns);
			if (filter != null) {
				fileChooser.setFileFilter(filter);
				found = true;
			}
		}
		
		// The preferred filter is used when there is no restored extension or no filter matches
		// it. With neither, the current filter stays.
		if (!found && preferredFilter != null) {
			fileChooser.setFileFilter(preferredFilter);
		}
	}
	
	protected void selectFilter(final VDirectoryChooser directoryChooser, String extension, String patterns) {
		boolean found = false;
		
		if (extension != null) {
			CommonChoosableFilter filter = findFilter(extension, patterns);
			if (filter != null) {
				directoryChooser.setResourceFilter(filter);
				found = true;
			}
		}
		
		if (!found && preferredFilter != null) {
			directoryChooser.setResourceFilter(preferredFilter);
		}
	}
	
	/**
	 * Returns the first filter whose default extension equals extension. If several match and
	 * patterns is non-null, only those with equal patterns count; if none of those match, null is
	 * returned. extension must not be null.
	 */
	private CommonChoosableFilter findFilter(String extension, String patterns) {
		// Match by default extension, then narrow by patterns when ambiguous
		List<CommonChoosableFilter> filters = new ArrayList<CommonChoosableFilter>();
		List<CommonChoosableFilter> selectedFilters = filters;
		
		for (CommonChoosableFilter filter : choosableFilters) {
			if (extension.equals(filter.getDefaultExtension())) {
				filters.add(filter);
			}
		}
		
		if (filters.size() > 1 && patterns != null) {
			selectedFilters = new ArrayList<CommonChoosableFilter>();
			
			for (CommonChoosableFilter filter : filters) {
				if (patterns.equals(filter.getPatterns())) {
					selectedFilters.add(filter);
				}
			}
		}
		
		return selectedFilters.size() != 0 ? selectedFilters.get(0) : null;
	}
	
	/**
	 * A file chooser panel that takes the default extension from the selected filter
	 */
	protected static class VImprovedFileChooser extends VFileChooser {
		private static final long serialVersionUID = 1L;
		
		public VImprovedFileChooser() {
			super();
		}
		
		public VImprovedFileChooser(String currentPath, boolean hiddenModeActive) {
			super(currentPath, hiddenModeActive);
		}
		
		public VImprovedFileChooser(boolean hiddenModeActive) {
			super(hiddenModeActive);
		}
		
		/**
		 * Falls back to the base default when the filter has no default extension or is not a
		 * CommonChoosableFilter.
		 */
		public String getDefaultExtension() {
			if (getFileFilter() instanceof CommonChoosableFilter) {
				String fileExt = ((CommonChoosableFilter) getFileFilter()).getDefaultExtension();
				return fileExt == null ? super.getDefaultExtension() : fileExt;
			}
			return super.getDefaultExtension();
		}
		
	}
	
	/**
	 * A directory chooser panel with tree persistence that takes the default
	 * extension from the selected filter
	 */
	protected static class VImprovedDirectoryChooser extends VDirectoryChooser {
		private static final long serialVersionUID = 1L;
		
		public VImprovedDirectoryChooser() {
			super();
			setAllowTreePersistence(DEFAULT_DIRECTORY_CHOOSER_PERSISTENCE_ALLOWED);
		}
		
		public VImprovedDirectoryChooser(SharesInfo sharesInfo) {
			super(sharesInfo);
			setAllowTreePersistence(DEFAULT_DIRECTORY_CHOOSER_PERSISTENCE_ALLOWED);
		}
		
		/**
		 * Same fallback as the file chooser, based on the resource filter.
		 */
		public String getDefaultExtension() {
			if (getResourceFilter() instanceof CommonChoosableFilter) {
				String fileExt = ((CommonChoosableFilter) getResourceFilter()).getDefaultExtension();
				return fileExt == null ? super.getDefaultExtension() : fileExt;
			}
			return super.getDefaultExtension();
		}
	}
	
	protected void updateFocus() {
		if (tabPane_.getSelectedComponent() == fileTab_ && fileChooser_ != null) {
			fileChooser_.requestFocusInWindow();
		} else if (tabPane_.getSelectedComponent() == directoryTab_ && directoryChooser_ != null) {
			directoryChooser_.requestFocusInWindow();
		}
	}
	
	public static void main(String[] args) {
		boolean directoryTest = true;
		
		try {
			if (directoryTest) {
				XMLData directoryConfig = new XMLData();
				directoryConfig.setDocumentRoot(directoryConfig.createNewElement("Directory"));
				directoryConfig.setAttributeValue("kind", "FILE");
				directoryConfig.setAttributeValue("rootFolder", "/Acme");
				DirectorySystem.initialize(directoryConfig);
			} else {
				XMLData directoryConfig = new XMLData();
				directoryConfig.setAttributeValue("kind", "JNDI");
				directoryConfig.setAttributeValue("providerURL", "ldap://directory.example:389/o=acme.example");
				directoryConfig.setAttributeValue("initialContextFactory", "com.sun.jndi.ldap.LdapCtxFactory");
				directoryConfig.setAttributeValue("nameTranslatorClass", "com.zalrizo.directory.translator.LDAPNameTranslator");
				DirectorySystem.initialize(directoryConfig);

				XMLData cfg = new XMLData("C:\\Acme\\Shares.xml");
				SharesInfo shares = new SharesInfo(cfg);
				
				DirectorySystem.setSharesInfo(shares);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
		
		JFrame frame = new JFrame("Test");
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setSize(200, 100);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		final VCompoundBrowser compoundBrowser = new VCompoundBrowser(FILE_AND_DIR);
		compoundBrowser.addChoosableFileFilter("*.txt|*.doc|*.xml", "Documents (*.txt,*.doc,*.xml)", "txt");
		compoundBrowser.setAddDefaultExtensionAnyway(true);
		
		JButton buttonOpen = new JButton("Open File...");
		buttonOpen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (compoundBrowser.showOpenDialog(frame) == APPROVE_OPTION) {
					System.out.println(compoundBrowser.getSelectedName());
					String[] names = compoundBrowser.getSelectedNames();
					for (int i = 0; names != null && i < names.length; i++) {
						System.out.println("i=" + i + " " + names[i]);
					}
					System.out.println("-----------------------------");
				}
			}
		});
		JButton buttonSave = new JButton("Save File...");
		buttonSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (compoundBrowser.showSaveDialog(frame) == APPROVE_OPTION) {
					System.out.println(compoundBrowser.getSelectedResourcePath());
					String[] names = compoundBrowser.getSelectedNames();
					for (int i = 0; names != null && i < names.length; i++) {
						System.out.println("i=" + i + " " + names[i]);
					}
					System.out.println("-----------------------------");
				}
			}
		});

		frame.getContentPane().setLayout(new GridLayout(2,1));
		frame.getContentPane().add(buttonOpen);
		frame.getContentPane().add(buttonSave);
		frame.setVisible(true);
	}
}
