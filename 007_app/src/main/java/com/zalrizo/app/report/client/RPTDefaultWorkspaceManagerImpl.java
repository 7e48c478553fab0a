/*
 * Loads, creates and saves report workspaces, together with the user preferences and action
 * properties stored in each workspace schema. The constructor reads two per-process flags from an
 * XML config file. Each load first reads and registers the user preferences, then loads the
 * frameset. If no frameset loads, it falls back to a default single-group schema and, failing
 * that, to one new empty window. The start-up dialog stores its workspace options and recent-list
 * count in fields and marks them pending. The next preferences load that registers options copies
 * them into the general options. Subclasses supply the preferences resource name, the apply
 * callback and the single-group schema name.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.app.report.client.options.RPTGeneralOptions;
import com.zalrizo.app.report.client.options.RPTUserPreferences;
import com.zalrizo.app.report.client.options.RPTWorkspaceOptionsPanel;
import com.zalrizo.report.view.config.IRPTOptions;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.util.resourceloader.directory.IUserActionResourceSchema;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VSingleFolderBrowserPanel;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ICustomizedActionPropertiesRegistry;
import com.zalrizo.view.framework.VSDIFrame;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Default implementation of manager of workspaces.
 */
public abstract class RPTDefaultWorkspaceManagerImpl
		extends RPTAbstractWorkspaceManagerImpl
		implements RPTWorkspaceManager.IChooseOnStartWorkspaceManagerImpl {
    /**
     * Frameset file name of the main workspace file.
     */
    public static final String DEFAULT_FRAMESET_FILE_NAME = "windowlist"; //$NON-NLS-1$

    /**
     * Returned by getGeneralResourceSchemaName, and compared with the start-up schema to decide
     * how the dialog preselects an entry.
     */
    private static final String GENERAL_SCHEMA_NAME = "General"; //$NON-NLS-1$
    private static final String CONFIG_FILE_NAME = "RPTDefaultWorkspaceManagerImpl.xml"; //$NON-NLS-1$
    private static final String LOAD_FROM_RESOURCES_ATTRIBUTE = "loadDefaultWorkspaceFromResources"; //$NON-NLS-1$
    private static final String BACKING_UP_SUPPORTED_ATTRIBUTE = "workspaceBackingUpSupported"; //$NON-NLS-1$

    /**
     * When false, loadFramesetOrDefault does not read the schema's frameset and goes straight to
     * openDefaultWorkspace.
     */
    private boolean loadDefaultFromResources = true;
    /**
     * Only gates saving of the preferences resource in saveWorkspaceImpl; actions and the frameset
     * are saved either way.
     */
    private boolean savingUserPreferencesEnabled = true;

    /**
     * Set once general options have been read from a schema, so shouldLoadBackupOnError can reuse
     * workspaceOptions without loading again.
     */
    private boolean optionsLoadedFromSchema = false;
    private RPTGeneralOptions.RPTWorkspaceOptions workspaceOptions = 
    	RPTGeneralOptions.RPTWorkspaceOptions.getDefaultOptions();
    /**
     * Replaced by the dialog's value, and written into the options only when the chosen options
     * ask for a workspace reload.
     */
    private long recentWorkspaceCount = 4;
    /**
     * Set after the start-up dialog is confirmed, and cleared once the options reach the first
     * RPTGeneralOptions registered by loadUserPreferences.
     */
    private boolean workspaceOptionsPending;
    /**
     * When non-null, loadUserPreferences uses this pair instead of reading the preferences from
     * the schema.
     */
    private Pair<RPTUserPreferences,String> cachedPreferences;
    private boolean backingUpSupported = true;

    /**
     * Creates new {@link RPTDefaultWorkspaceManagerImpl}.
     */
    public RPTDefaultWorkspaceManagerImpl() {
		// The path is the configuration base folder, the directory resource separator and the file
		// name joined together.
		XMLData config = new XMLData(RPTWorkspaceManagerConfig.getInstance().
				getConfigurationBaseFolder() +
				UtilityFunctions.getResourceSeparator("directory") +
				CONFIG_FILE_NAME);
    	// The config is split into parts keyed by process type; if this process has no part, both
    	// flags keep their default of true.
    	XMLData partToUse = config.getDocumentPart(GlobalSystem.getProcessType());
    	if(partToUse != null) {
    		loadDefaultFromResources = partToUse.getAttributeBooleanValue(LOAD_FROM_RESOURCES_ATTRIBUTE, true);
        	backingUpSupported = partToUse.getAttributeBooleanValue(BACKING_UP_SUPPORTED_ATTRIBUTE, true);
    	}
    }

    /**
     * Returns name what corresponds to the general (for general settings) resource,
     * that is "General".
     */
    @Override
    public String getGeneralResourceSchemaName() {
    	return GENERAL_SCHEMA_NAME;
    }

	@Override
	public String getMostRecentDefaultWorkspaceName() {
		// Each entry is a pair of entity name and schema name, and the first entry whose schema
		// matches the default workspace schema supplies the name.
		List list =
            RPTWorkspaceRecentEntityManager.getInstance().getRegisteredEntitiesAndSchemas(
            		RPTWorkspaceManager.class);
        if (list != null && list.size() > 0) {
        	for(int i = 0; i < list.size(); ++i) {
        		if(((String)((Pair)list.get(i)).getSecond()).equals(getSchemaNameForDefaultWorkspace())) {
        			return (String)((Pair)list.get(i)).getFirst();
        		}
        	}
        }
        // Used when no entries are registered or none belongs to the default workspace schema.
        return "Default";
	}

	@Override
	@SuppressWarnings("deprecation")
	public void disposeOldWorkspace() {
		// Windows are disposed before the registered options are uninitialized.
		disposeAllWindows();
    	RPTViewAppInitializer.uninitializeOptions();
}

    /**
     * Returns true if the workspace backing-up is supported.
     * The default implementation uses
     * 'workspaceBackingUpSupported' attribute value of
     * 'RPTDefaultWorkspaceManagerImpl.xml' resource file to return the value.
     * If no corresponding attribute value specified in corresponding document part,
     * returns true.
     */
    @Override
    public boolean isWorkspaceBackupingSupported() {
    	return backingUpSupported;
    }

    /**
     * Does necessary initializations on startup using the given entity name
     * and schema. Returns true if the workspace should be reloaded.
     */
    @Override
    public boolean initializeOnStart(Pair<String, String> nameAndSchema) {
		// The pair holds the entity name first and the schema name second; the general options are
		// read without being registered, and if none are found the previous workspaceOptions
		// decide the result.
		applyGeneralWorkspaceSchema(getResourceSchema(nameAndSchema.getSecond(),
				nameAndSchema.getFirst()));
		return workspaceOptions.isReloadWorkspaceNeeded();
	}

    /**
     * Returns true if it is needed to load workspace
     * backup just in case workspace loading failed to be done on start.
     * 
     * @return true if it is needed to load workspace
     *         backup just in case workspace loading failed to be done on
     *         start, as given by the workspace options.
     */
	@Override
	public boolean shouldLoadBackupOnError() {
        // Checked in order: the options already registered, then options already read from a
        // schema, then a fresh read from the most recent default workspace schema.
        RPTGeneralOptions go = findGeneralOptions(
        		RPTViewAppInitializer.getOptionsArray());
		if(go != null) {
			return go.getWorkspaceOptions().isLoadBackupWorkspaceInCaseOfErrorNeeded();
		}
		if(optionsLoadedFromSchema) {
			return workspaceOptions.isLoadBackupWorkspaceInCaseOfErrorNeeded();
		}
		
		// If that schema holds no general options, workspaceOptions keeps its earlier value, which
		// starts as the default options.
		applyGeneralWorkspaceSchema(getSchemaForMostRecentDefaultWorkspace());
		return workspaceOptions.isLoadBackupWorkspaceInCaseOfErrorNeeded();
    }

    /**
     * Opens dialog which will allow user to choose what must be loaded on start-up.
     * Returns null if the dialog was cancelled, otherwise returns the choice
     * which must be loaded.
     */
	@Override
	@SuppressWarnings("unchecked")
	public RPTWorkspaceManager.WorkspaceUserChoice chooseWorkspaceOnStart(Pair<String, String> nameAndSchema) {
		// The names in the general schema are listed as workspaces, and the keys of defMap are
		// offered as the extra entries.
		IUserActionResourceSchema gens =
			(IUserActionResourceSchema)RPTWorkspaceResourceSchemaFactory.getInstance().
				createSchema(getGeneralResourceSchemaName());
		Map defMap = getAdditionalGroupOptionsForLoading();
		String[] items = gens.listAvailableNames();
		ChooseWorkspaceOnStartDialog dlg =
			new ChooseWorkspaceOnStartDialog(null,
					"Choose Workspace",
					true,
					items,
					defMap);
		// The dialog opens with the current workspace options filled in.
		dlg.setWorkspaceOptions(workspaceOptions);
		if(nameAndSchema != null) {
			// A general schema preselects its entity name as a general entry, and the default
			// workspace schema preselects the schema name as a non-general entry. Any other schema
			// leaves nothing preselected.
			if(getGeneralResourceSchemaName().equals(nameAndSchema.getSecond())) {
				dlg.setSelectedName(nameAndSchema.getFirst(), true);
			} else if(getSchemaNameForDefaultWorkspace().equals(nameAndSchema.getSecond())) {
				dlg.setSelectedName(nameAndSchema.getSecond(), false);
			}
		}
		dlg.pack();
		int res = dlg.showModal();
		dlg.dispose();
		// A result other than OK means the dialog was not confirmed, so nothing chosen in it is
		// kept.
		if(res != JOptionPane.OK_OPTION) {
			return null;
		}
		// Confirmed options are only stored and marked pending here; loadUserPreferences applies
		// them on the next load that registers options.
		workspaceOptions = dlg.getWorkspaceOptions();
		recentWorkspaceCount = dlg.getRecentWorkspaceCount();
		workspaceOptionsPending = true;
		String name = dlg.getSelectedName();
		// A name found among the general workspaces makes a general choice; any other name is
		// looked up in defMap and its mapped value is passed to the default choice.
		if(UtilityFunctions.indexOfInArray(name, items) >= 0) {
			return new RPTWorkspaceManager.GeneralWorkspaceChoice(name);
		}
		return new RPTWorkspaceManager.DefaultWorkspceChoice(
				(String)defMap.get(name));
	}

    /**
	 * Enables or disables saving of the user preferences when saving the
	 * workspace.
	 * 
	 * @param enabled
	 *            if true, the saving of the user preferences is enabled,
	 *            otherwise not.
	 */
    public void enableSavingUserPreferences(boolean enabled) {
		savingUserPreferencesEnabled = enabled;
	}

    @Override
    protected Pair<Boolean, String> loadWorkspaceImpl(
    		String nameToUse,
    		IDirectoryResourceSchema schemaToApply) {
        // Preferences are read and registered before any frame of the workspace is created.
        loadUserPreferences(schemaToApply, true);
        Pair<RPTFrameset, String> wspace =
            RPTWorkspaceLoader.getInstance().loadWorkspace(
            		schemaToApply,
                    RPTFrameset.class,
                    DEFAULT_FRAMESET_FILE_NAME);
        RPTFrameset frst = wspace.getFirst();
        // A frameset that loadFramesetImpl rejects counts as not loaded, so the first value is
        // false; the loader's second value is passed through unchanged.
        if(frst != null && !loadFramesetImpl(frst)) {
        	frst = null;
        }
        return new Pair<Boolean, String>(frst != null, wspace.getSecond());
	}

    @Override
    protected void createDefaultWorkspaceImpl(
    		IDirectoryResourceSchema schemaToApply) {
		// Passing false lets openDefaultWorkspace try the default single-group schema once before
		// opening an empty window.
		loadFramesetOrDefault(schemaToApply, false);
	}

	/**
	 * Works with openDefaultWorkspace in a recursion that is at most two passes deep. For example,
	 * a schema with no frameset calls openDefaultWorkspace(false). If the single-group schema is
	 * available, that loads it with loadingDialog true. If that load also fails,
	 * openDefaultWorkspace(true) opens a new window, so the recursion stops there.
	 */
	private void loadFramesetOrDefault(
			IDirectoryResourceSchema schemaToApply,
			boolean loadingDialog) {
        // Preferences are applied even when the frameset is skipped or fails, so a fallback window
        // still gets the options.
        loadUserPreferences(schemaToApply, true);
        Pair<RPTFrameset, String> wspace =
        	loadDefaultFromResources ?
	            RPTWorkspaceLoader.getInstance().loadWorkspace(
	            		schemaToApply,
	                    RPTFrameset.class,
	                    DEFAULT_FRAMESET_FILE_NAME) :
	            null;
        if(wspace != null && wspace.getFirst() != null) {
        	if(!loadFramesetImpl(wspace.getFirst())) {
	        	openDefaultWorkspace(loadingDialog);
	        }
        } else {
        	openDefaultWorkspace(loadingDialog);
        }
	}
	
	private void openDefaultWorkspace(boolean loadingDialog) {
    	// A new window opens on the second pass, or at once when no single-group schema is
    	// available.
    	if(loadingDialog ||
    			!RPTWorkspaceResourceSchemaFactory.getInstance().
    			isSchemaAvailable(getDefaultSingleGroupSchemaName())) {
			Frame frame = VSDIFrame.getFrameManager().createNewWindow();
	        // Only persistable frames are added to the registry, and only registered frames are
	        // collected when the workspace is saved.
	        if(frame instanceof IRPTPersistableFrame) {
	        	RPTFrameRegistry.getInstance().addFrame((IRPTPersistableFrame)frame);
	        }
			frame.setVisible(true);
    	} else {
    		loadFramesetOrDefault(
    			RPTWorkspaceResourceSchemaFactory.getInstance().
    				createSchema(getDefaultSingleGroupSchemaName()),
    				true);
    	}
	}

    @Override
    protected String saveWorkspaceImpl(
            String nameToUse,
            IDirectoryResourceSchema schemaToApply) {
        // The frameset is taken from the registry before anything is written.
        RPTFrameset frst = collectFrameSet();
        if(savingUserPreferencesEnabled) {
	        applyWorkspaceSchema(schemaToApply);
        }
        // A BadResourceException from saving actions is logged, and the frameset is still saved;
        // the loader's result is returned.
        try {
			RPTActionManager.getInstance().saveGlobalProperties();
			RPTActionManager.getInstance().saveLocalActions();
			for(RPTFrameRegistry.IRPTFrameInfo frameInfo : frst.getFrameInfos()) {
				String frameType = frameInfo.getResourceManagingFrameType();
				// Frames that report no managing frame type store their action properties under
				// "general".
				if(frameType == null) {
					frameType = "general";
				}
				ICustomizedActionPropertiesRegistry reg = 
					frameInfo.getActionPropertiesRegistry();
				// Frames without a customized properties registry have nothing to save and are
				// skipped.
				if(reg != null) {
					RPTFrameActionManager.getInstance().saveCustomActionProperties(
							frameType,
							reg);
				}
			}
        } catch(BadResourceException bre) {
            GlobalSystem.getLogFacility().error().write(bre);
		}
        return RPTWorkspaceLoader.getInstance().
            saveWorkspace(
                    schemaToApply,
                    DEFAULT_FRAMESET_FILE_NAME,
                    frst);
    }

    @Override
    protected boolean areActionsDifferentPerWorkspasce() {
        return true;
    }

    private void applyGeneralWorkspaceSchema(IDirectoryResourceSchema schema) {
        Set<String> optionsExistence = new HashSet<String>();
        optionsExistence.add(RPTGeneralOptions.class.getName());
        // Reads the preferences without registering them. If they hold general options, those load
        // their values from the preference XML and supply workspaceOptions, and the shared
        // RPTGeneralOptions instance is then uninitialized. Without preferences or general
        // options, the fields stay unchanged.
        Pair<IRPTOptions[], XMLData> od =
			loadUserPreferences(schema, false);
		if(od != null) {
			RPTGeneralOptions opt = findGeneralOptions(od.getFirst());
            if(opt != null) {
                opt.load(od.getSecond());
            	optionsLoadedFromSchema = true;
            	workspaceOptions = opt.getWorkspaceOptions();
            	RPTGeneralOptions.getInstance().uninitialize();
            }
		}
    }

	/**
	 * Returns the first element that is an RPTGeneralOptions or a subclass of it, or null for an
	 * empty array or no match.
	 */
	private RPTGeneralOptions findGeneralOptions(IRPTOptions[] options) {
		for(int i = 0; i < options.length; ++i) {
			if(RPTGeneralOptions.class.isAssignableFrom(options[i].getClass())) {
				return (RPTGeneralOptions)options[i];
			}
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	private Pair<IRPTOptions[], XMLData> loadUserPreferences(
			IDirectoryResourceSchema schema,
			boolean doapply) {
        // The preferences come from the cache or from the given schema. If neither holds any, the
        // default workspace schema is tried. If that also has none, the method returns null.
        Pair<RPTUserPreferences, String> pref = cachedPreferences != null ?
        	cachedPreferences :
        	RPTWorkspaceLoader.getInstance().loadWorkspace(
                    schema,
                    RPTUserPreferences.class,
                    getPreferencesResourceName()	);
        if(pref.getFirst() == null) {
        	pref = RPTWorkspaceLoader.getInstance().loadWorkspace(
                    RPTWorkspaceManager.getInstance().getSchemaForDefaultWorkspace(),
                    RPTUserPreferences.class,
                    getPreferencesResourceName());
        }
        if(pref.getFirst() != null) {
        	XMLData prefXmlData =
        		pref.getFirst().getXMLDataToInitialize();
            IRPTOptions[] optArr =
            	pref.getFirst().getOptions();
			// Every option is registered against the same preference XML, and the subclass
			// callback runs only after all of them are registered.
			if(doapply) {
	            for(IRPTOptions opt : optArr) {
	                RPTViewAppInitializer.registerOptions(
	   	                opt,
	   	                prefXmlData);
	                // Pending dialog options replace those of the general options once. The
	                // recent-list count is set only when a reload is requested.
	                if(opt instanceof RPTGeneralOptions &&
	                	workspaceOptionsPending) {
	                	((RPTGeneralOptions)opt).setWorkspaceOptions(workspaceOptions);
	                	if(workspaceOptions.isReloadWorkspaceNeeded()) {
		                	workspaceOptions.setRecentlyWorkspacesList(recentWorkspaceCount);
	                	}
	                	workspaceOptionsPending = false;
	                }
	            }
				applyUserPreferences();
			}
            return new Pair<IRPTOptions[], XMLData>(optArr, prefXmlData);
        }
        return null;
	}

    /**
     * Takes a snapshot of every registered option and saves it as the preferences resource of the
     * schema.
     */
    private void applyWorkspaceSchema(IDirectoryResourceSchema schema) {
        IRPTOptions[] options =
            RPTViewAppInitializer.getOptionsArray();
        RPTUserPreferences pref =
            new RPTUserPreferences(options);
        RPTWorkspaceLoader.getInstance().saveWorkspace(
                schema,
                getPreferencesResourceName(),
                pref);
    }

    /** 
     * Returns user preferences file name. Is expected to be overriden by subclass
     */
    protected abstract String getPreferencesResourceName();

    /**
     * Callback to optionally apply loaded custom data
     * (that is, not handled in predefined way in framework).
     * Is expected to be overriden by subclass.
     */
    protected abstract void applyUserPreferences();

    /**
     * Callback method which must return name of schema containing default options
     * for default single group. Is expected to be overriden by subclass
     */
    protected abstract String getDefaultSingleGroupSchemaName();
    
    /**
     * Loads the frameset. Is expected to be overriden by subclass.
     */
    protected boolean loadFramesetImpl(RPTFrameset fst) {
        // A false result makes loadWorkspaceImpl report failure and makes loadFramesetOrDefault
        // fall back to the default workspace.
        return RPTWindowLoadingUtils.loadFramesetImpl(fst);
    }

    /**
     * Collects the frame set from frames.
     */
    protected static RPTFrameset collectFrameSet() {
        // The registry's frames are copied into a new list for the frameset, which is created with
        // null as its first argument.
        RPTFrameRegistry.IRPTFrameInfo[] frameInfos =
            RPTFrameRegistry.getInstance().getFrames();
        List<RPTFrameRegistry.IRPTFrameInfo> frameInfoList =
            new ArrayList<RPTFrameRegistry.IRPTFrameInfo>(frameInfos.length);
        Collections.addAll(frameInfoList, frameInfos);
        return new RPTFrameset(null, frameInfoList);
    }

    static void disposeAllWindows() {
        disposeAllFrames();
    }

    private static void disposeAllFrames() {
        // Frames are taken from the registry before it is cleared, so the disposal loop works on
        // its own array.
        RPTFrameRegistry.IRPTFrameInfo[] frameInfos = RPTFrameRegistry.getInstance().getFrames();
        Frame[] frames = new Frame[frameInfos.length];
        for(int i = 0; i < frameInfos.length; ++i) {
            frames[i] = (Frame)frameInfos[i].getFrame();
        }
        RPTFrameRegistry.getInstance().clear();
        for(int i = 0; i < frames.length; ++i) {
            // Null frames and frames already disposed are skipped.
            if(frames[i] == null || !frames[i].isDisplayable()) {
                continue;
            }
            String tlt = frames[i].getTitle();
            try {
                frames[i].dispose();
            } catch(RuntimeException re) {
                GlobalSystem.getLogFacility().error().write(
                	"Error disposing workspace window '" + tlt + "': ",
                        re);
                frames[i].setVisible(false);
            }
        }
        // A second pass disposes every displayable AWT frame left, whether registered or not,
        // except the shared root frame of JOptionPane.
        Frame[] allFrames = Frame.getFrames();
        for (int i = 0, n = allFrames.length; i < n; i++) {
            Frame f = allFrames[i];
            if (!f.isDisplayable()) {
                continue;
            }
            if (f == JOptionPane.getRootFrame()) {
            	continue;
            }
            String tlt = f.getTitle(); 
            try {
                f.dispose();
            } catch(RuntimeException re) {
                GlobalSystem.getLogFacility().error().write(
                	"Error disposing window '" + tlt + "': ",
                        re);
                f.setVisible(false);
            }
        }
    }

    /**
     * Start-up dialog with a folder browser over the workspace names and default entries on top,
     * and workspace options below.
     */
    private static class ChooseWorkspaceOnStartDialog extends VOKCancelContainerDialog {
		private static final long serialVersionUID = 1L;

		private RPTWorkspaceOptionsPanel optionsPanel;
		private VSingleFolderBrowserPanel folderBrowser;

		@SuppressWarnings("deprecation")
		public ChooseWorkspaceOnStartDialog(Window parent, String title, boolean modal,
				String[] names, Map<String, String> definitionsMap) {
			super(parent, title, modal, null);
			setIconImage(ViewSystem.getApplicationLogoImage());
			setContentComponent(
					buildContentPanel(names, definitionsMap));
		}

		/**
		 * Builds new options from three panel values; the recent-list count is read separately
		 * through getRecentWorkspaceCount.
		 */
		RPTGeneralOptions.RPTWorkspaceOptions getWorkspaceOptions() {
			RPTGeneralOptions.RPTWorkspaceOptions options = new RPTGeneralOptions.RPTWorkspaceOptions();
			options.setLoadBackupWorkspaceInCaseOfErrorNeeded(
					optionsPanel.isLoadBackupWorkspaceInCaseOfErrorNeeded());
			options.setReloadWorkspaceNeeded(
					optionsPanel.isReloadWorkspaceNeeded());
			options.setWorkspaceSavingSuggestion(
					optionsPanel.getWorkspaceSavingSuggestion());
			return options;
		}
		
		long getRecentWorkspaceCount() {
			return optionsPanel.getRecentlyWorkspacesListEditField();
		}

		void setWorkspaceOptions(RPTGeneralOptions.RPTWorkspaceOptions options) {
			optionsPanel.setWorkspaceOptions(options);
		}
		
		void setSelectedName(String name, boolean general) {
			folderBrowser.setSelectedName(name, general);
		}
		
		String getSelectedName() {
			return folderBrowser.getSelectedName();
		}
		
		private Component buildContentPanel(
				String[] names,
				Map<String, String> definitionsMap) {
			optionsPanel = new RPTWorkspaceOptionsPanel();
			folderBrowser =
				new VSingleFolderBrowserPanel(
						names,
						false,
						null,
						new String[]{"Workspaces"},
						definitionsMap.keySet().toArray(new String[definitionsMap.size()]));
			// Row 0 holds the browser, which grows both ways. Row 2 holds the options panel, which
			// only stretches horizontally with a vertical weight of 0 and a 5-pixel top inset.
			JPanel result = new JPanel(new GridBagLayout());
			result.add(folderBrowser, new GridBagConstraints(0,0,2,1,1,1,
					GridBagConstraints.WEST, GridBagConstraints.BOTH,
					new Insets(0,0,0,0), 0, 0));
			result.add(optionsPanel, new GridBagConstraints(0,2,2,1,1,0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(5,0,0,0), 0, 0));
			return result;
		}

	}
}
