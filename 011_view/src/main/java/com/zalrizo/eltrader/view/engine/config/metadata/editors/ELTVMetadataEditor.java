/*
 * Hosts the protocol metadata editing screen: a version list on the left, one card per protocol
 * version on the right holding messages, fields and header/trailer editors, and a description
 * panel below. Selecting a version builds that version's editors on first use and wires them to
 * each other, to the shared field superset and to the user-defined resource's providers, then
 * shows its card. A single LocalEventListener receives events from the sub-editors, marks data as
 * changed, tracks the active editor and recomputes which menu actions are enabled. getMetadata
 * writes each version's editor contents back into the ELTMetaData object, and clear unhooks
 * listeners and references.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.message.ELTMiscMessage;
import com.zalrizo.eltrader.message.superset.ELTFieldsSuperset;
import com.zalrizo.eltrader.message.superset.ELTMetaData;
import com.zalrizo.eltrader.message.superset.ELTMetadataException;
import com.zalrizo.eltrader.view.engine.config.metadata.ELTVDescriptionPanel;
import com.zalrizo.eltrader.view.engine.config.metadata.ELTVMetadataEditorFrame;
import com.zalrizo.eltrader.view.engine.config.metadata.ELTVProtocolReadonlyMessage;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTActionNames;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTChangeActionStateListener;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTChangeDescriptionListener;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTChangeEditorListener;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTChangeFieldsListener;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTChangeMessagesListener;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTChangeVersionsListener;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTMessagesMetadataProvider;
import com.zalrizo.eltrader.view.engine.config.metadata.event.ELTChangeActionStateEvent;
import com.zalrizo.eltrader.view.engine.config.metadata.event.ELTChangeDescriptionEvent;
import com.zalrizo.eltrader.view.engine.config.metadata.event.ELTChangeEditorEvent;
import com.zalrizo.eltrader.view.engine.config.metadata.event.ELTChangeFieldEvent;
import com.zalrizo.eltrader.view.engine.config.metadata.event.ELTChangeMessageEvent;
import com.zalrizo.eltrader.view.engine.config.metadata.event.ELTChangeVersionEvent;
import com.zalrizo.eltrader.view.engine.tree.message.node.MessageNode;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;
import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VDefaultSDIFrame;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Ce composant sert à editer les metadatas.
 */
public class ELTVMetadataEditor extends ELTVBaseMetadataElementEditor implements IELTActionNames
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Fully qualified class name returned by MessageInfoProvider.getImplementedClass when a
	 * message type has no recorded entry, or its entry has no class attribute.
	 */
	public static final String DEFAULT_MESSAGE_IMPLEMENTED = ELTMiscMessage.class.getName();
	
	/**
	 * Prefix for every UserPreferences key written here; saveSettings builds keys as prefix +
	 * source + divider name, so a source of "main" gives "md_editor_mainhorizontal_divider".
	 */
	protected static final String HISTORY_PREFIX="md_editor_";
	protected static final String HORIZONTAL_DIVIDER_LOCATION_PREFIX="horizontal_divider";
	protected static final String VERTICAL_DIVIDER_LOCATION_PREFIX="vertical_divider";
	/**
	 * Version name of the user-defined resource; it gets its own pane like a protocol version but
	 * is wired differently in createVersionEditor, createCommonMessagesProvider and
	 * saveVersionMetadata.
	 */
	protected static final String USER_DEFINED_RESOURCE=ELTMetaData.USER_DEFINED_RESOURCE_PRESENTATION;
	protected static boolean GROUP_HISTORY=true;

	/**
	 * Version whose card is shown; set by versionSelected before that card is built, and null
	 * until the first selection.
	 */
	protected String currentVersion_;
	/**
	 * One tabbed pane per built version, keyed by version name; the same name is the card name in
	 * tabbedPanel_, so a rename must update both.
	 */
	protected Map<String,ELTVMetadataVersionTabbedPane> tabPanesMap_;
  protected ELTVVersionsEditor versionEditor_;
  protected IELTVMetadataElementEditor activeEditor_;
  /**
   * Names of versions whose editors were built, kept in step with the keys of tabPanesMap_;
   * versionSelected checks it to decide whether to build.
   */
  protected Set<String> versionEditorsSet_;
	protected ELTMetaData	metadata_;
	
	/**
	 * One listener registered on the versions editor, on every sub-editor and with
	 * ELTVProtocolReadonlyMessage.
	 */
	protected LocalEventListener eventListener_;
  
	protected JSplitPane mainSplitPane_;
	protected JPanel	topPanel_;
  protected ELTVDescriptionPanel descriptionPanel_;
  
  protected BorderLayout mainLayout_;
  protected BorderLayout topPanelLayout_;
  protected JSplitPane topSplitPane_;
  protected JPanel 	leftTopPanel_;
  protected JPanel 	tabbedPanel_;
  protected JPanel	bottomPanel_;
  protected BorderLayout 	bottomPanelLayout_;
  protected BorderLayout 	leftTopPanelLayout_;
  protected CardLayout 		tabbedPanelLayout_;
  /**
   * Pane of the version last shown; its tab settings are saved before switching away and on
   * saveSettings.
   */
  protected ELTVMetadataVersionTabbedPane currentTabbedPane_;
	
  /**
   * Shared by all messages editors; holds the metadata's list of message types and their
   * implementing classes.
   */
  protected MessageInfoProvider messagesInfo_;
  /**
   * Given to header/trailer editors; setInfo is never called on it in this class, so its methods
   * return early with no info.
   */
  protected MessageInfoProvider headerTrailerDummyInfo_;
  
  protected ChangeListener tabChangeListener_;
  protected FocusListener tabFocusListener_;
	/**
	 * Loaded lazily by getSuperset; null after setMetadata and after a failed load.
	 */
	private ELTFieldsSuperset superset_=null;
	private boolean dataChanged_=false;
	/**
	 * Cleared by versionSelected while cards switch, so tab change and focus events fired during
	 * the switch don't activate editors.
	 */
	private boolean tabChangeListening_=true;
	
	/**
	 * Cached common provider of the user-defined pane, filled when the first non user-defined
	 * version is built and reset by setMetadata.
	 */
	private UserDefinedMessagesMetadataProvider userDefinedMessagesProvider_;
	private ELTAllVersionFieldsUsageInfoProvider allVersionFieldsUsageInfoProvider_;
  
	/**
	 * Builds every child component and provider before layoutComponents places them, then
	 * preparePanel registers the listener; the frame is not looked up on this path, so
	 * construction works before the editor sits in its frame.
	 */
	public ELTVMetadataEditor() 
	{
    versionEditor_=new ELTVVersionsEditor();
    messagesInfo_=new MessageInfoProvider();
    headerTrailerDummyInfo_=new MessageInfoProvider();
    
    tabChangeListener_=new ChangeListener()
    {
			public void stateChanged(ChangeEvent e) { activateSelectedEditor(e); }
    };
    
    tabFocusListener_=new FocusAdapter()
    {
			public void focusGained(FocusEvent ev) { activateSelectedEditor(ev); }
    };
    
   	eventListener_=new LocalEventListener();
    
    descriptionPanel_=new ELTVDescriptionPanel(false,true);
    
    versionEditorsSet_=new HashSet<String>();
    tabPanesMap_=new HashMap<String,ELTVMetadataVersionTabbedPane>();
    
    mainSplitPane_ = new JSplitPane();
    
    topPanel_=new JPanel();
    mainLayout_=new BorderLayout();
    topPanelLayout_=new BorderLayout();
    
    topSplitPane_ = new JSplitPane();
    leftTopPanel_=new JPanel();
    tabbedPanel_=new JPanel();
    bottomPanel_ = new JPanel();
    bottomPanelLayout_ = new BorderLayout();
    leftTopPanelLayout_ = new BorderLayout();
    tabbedPanelLayout_ = new CardLayout();
    
    // This one instance is later shared by the fields editor of every version.
    allVersionFieldsUsageInfoProvider_=new ELTAllVersionFieldsUsageInfoProvider(this);
    
    layoutComponents();
    
    preparePanel();
  }
  
	public void installActions(VAbstractActionPerformer actionPerformer)
	{
  	versionEditor_.installActions(actionPerformer);
	}
  
  protected void preparePanel()
  {
    versionEditor_.addEventListener(eventListener_);
    // Registration goes through a static method, so clear undoes it with the matching static
    // removal.
    ELTVProtocolReadonlyMessage.addChangeListener(eventListener_);
  }
  
  /**
   * Linear scan of the cards by component name; names are set in createEditors and versionChanged,
   * and null is returned when no card matches.
   */
  private Component findComponentByName(String name)
  {
    for(int i=0; i<tabbedPanel_.getComponentCount(); i++)
    {
      Component cmp=tabbedPanel_.getComponent(i);
      if(cmp.getName().equals(name))
      {
        return cmp;
      }
    }
    return null;
  }
  
  private void removeAllTabs()
  {
  	tabbedPanel_.removeAll();
  }
  
	/**
	 * Drops every built pane and cached provider, so the new metadata starts with no versions
	 * built and panes are rebuilt on demand; resetting the changed flag also recomputes the action
	 * states.
	 */
	public void setMetadata(ELTMetaData metadata)
	{
    metadata_=metadata;
		superset_=null;
		userDefinedMessagesProvider_=null;
		tabPanesMap_.clear();
		versionEditorsSet_.clear();
    removeAllTabs();
    messagesInfo_.setInfo(metadata.getMessagesInfo());
		versionEditor_.setMetadata(metadata_);
		versionEditor_.activate();
		
		setDataChanged(false);
	}
  
  /**
   * Loads the superset once; on ELTMetadataException the error is logged and null returned, and
   * since superset_ stays null the next call tries again.
   */
  private ELTFieldsSuperset getSuperset()
  {
  	if(superset_==null)
  	{
    	try
    	{
    		superset_=metadata_.getFields();
    	}
  		catch(ELTMetadataException ex)
  		{
  			GlobalSystem.getLogFacility().error().write(ex);
  		}
  	}
  	return superset_;
  }
	
	/**
	 * Rebuilds the full enabled and disabled lists each time and fires them in one event. Save
	 * follows the changed flag, Close All needs more than one window, and Field... and Message...
	 * need a user-defined selected version, editable standard versions, or a visible read-only
	 * dialog.
	 */
	private void updateActionsState()
	{
		Vector<String> enabledActions=new Vector<String>();
		Vector<String> disabledActions=new Vector<String>();
		
  	if(isDataChanged())
			enabledActions.add("Save");
		else 
			disabledActions.add("Save");
		
		if(VDefaultSDIFrame.getFrameManager().getWindowManager().getWindowCount()>1)
			enabledActions.add("Close All");
		else
			disabledActions.add("Close All");
		
		if(ELTEngineUtil.isUserDefinedProtocolVersion(versionEditor_.getSelectedVersion()) || ELTSystem.isStandartVersionEditable()||ELTVProtocolReadonlyMessage.isDialogVisible())
		{
			enabledActions.add("Field...");
			enabledActions.add("Message...");
		}
		else
		{
			disabledActions.add("Field...");
			disabledActions.add("Message...");
		}
		
		fireActionsStateChangedEvent(
			enabledActions.toArray(new String[0]),
			disabledActions.toArray(new String[0])
		);
	}

	/**
	 * Sets active the editor.
	 */
	@Override
	public void	activate()
	{
		// Forwards activation to the sub-editor that last reported itself through editorChanged
		// before activating this editor.
		if(activeEditor_!=null)
			activeEditor_.activate();
		super.activate();
	}

	/**
	 * Sets inactive the editor.
	 */
	@Override
	public void deactivate()
	{
		// Deactivates the three editors of the current version, if that version's pane has
		// already been built.
		if(currentVersion_!=null && tabPanesMap_.containsKey(currentVersion_))
		{
			// The containsKey test matters because each getter goes through
			// getOrCreateVersionPane, which would otherwise build a whole pane only to deactivate
			// it.
			getFieldsEditor(currentVersion_).deactivate();
			getMessagesEditor(currentVersion_).deactivate();
			getHeaderTrailerEditor(currentVersion_).deactivate();
		}
		super.deactivate();
	}
  
	public String getCurrentVersion() 
  { 
    return currentVersion_; 
  }

	
	/**
	 * Builds a version pane and registers it in three places: the built set, the map, and the card
	 * panel under the version name. On ELTMetadataException the trace is printed and nothing is
	 * registered.
	 */
	protected void createEditors(String protocolVersion)
	{
		ELTVMetadataVersionTabbedPane tabbedPane;
		try
	  {
	    tabbedPane=createVersionEditor(protocolVersion);
	  }
		catch(ELTMetadataException ex)
		{
  		ex.printStackTrace();
  		return;
		}
		versionEditorsSet_.add(protocolVersion);
		tabbedPane.setName(protocolVersion);
		tabPanesMap_.put(protocolVersion, tabbedPane);
		tabbedPanel_.add(protocolVersion, tabbedPane);
	}
  
  /**
   * Switches the shown card to a version, building it first under executeAndWait with a loading
   * message if not yet built. Order: stop tab listening, deactivate the old version's editors,
   * save the old pane's tab settings, then show the new card and restore its settings; the finally
   * block reactivates the versions editor and restores listening and status even when a step
   * throws.
   */
  protected void versionSelected(final String protocolVersion)
  {
    setWaitStatus("Loading "+protocolVersion+"...",true);
		try
		{
			tabChangeListening_=false;
	    // Runs while currentVersion_ still names the old version, so the old version's editors are
	    // the ones deactivated.
	    deactivate();
	    currentVersion_=protocolVersion;
	    if(currentTabbedPane_!=null)
	    	currentTabbedPane_.saveSettings(HISTORY_PREFIX);
	    if(!versionEditorsSet_.contains(protocolVersion))
	    {
	    	VUtilityFunctions.executeAndWait(getMetadataEditorFrame(),new Runnable()
				{
					public void run() { createEditors(protocolVersion); }
	      },"Loading '"+protocolVersion+"' protocol version...",false);
	    }
	    // CardLayout finds the card by the name it was added under in createEditors or
	    // versionChanged.
	    tabbedPanelLayout_.show(tabbedPanel_,protocolVersion);
			currentTabbedPane_=tabPanesMap_.get(protocolVersion);
			currentTabbedPane_.restoreSettings(HISTORY_PREFIX);
		}
  	finally 
  	{ 
			versionEditor_.activate();
			tabChangeListening_=true;
			setReadyStatus();
		}
  }
  
  /**
   * Builds the three editors of a version and links them. The fields editor comes first because
   * both message editors use it as their fields provider. A non user-defined version also takes
   * the user-defined fields editor as provider, which builds the user-defined pane through
   * getOrCreateVersionPane if it is not built yet.
   */
  protected ELTVMetadataVersionTabbedPane createVersionEditor(String protocolVersion)throws ELTMetadataException
  {
  	boolean isUDResource=protocolVersion.equals(USER_DEFINED_RESOURCE);
  	
		ELTVMetadataVersionTabbedPane versionTabbedPane;
 	  versionTabbedPane=new ELTVMetadataVersionTabbedPane();
			
    ELTVFieldsMetadataEditor fieldsEditor;
		ELTVMessagesMetadataEditor messagesEditor;
		ELTVHeaderTrailerEditor headerTrailerEditor;
			
    // fields editor
		fieldsEditor=createFieldsMetadataEditor();
    fieldsEditor.setProtocolVersion(protocolVersion);
    fieldsEditor.setFieldDescriptionList(metadata_.getFieldCommentList(protocolVersion));
    fieldsEditor.setFieldsMetadata(metadata_.getFields(protocolVersion));
    if(!isUDResource)
    	fieldsEditor.setUserDefinedFieldsProvider(getFieldsEditor(USER_DEFINED_RESOURCE));
    // messages editor
    ConfigElement messageCommentList=metadata_.getMessageCommentList(protocolVersion);
    // The messages editor and the header/trailer editor are both given this same messages XML and
    // comment list.
    XMLData messagesMetadata=metadata_.getMessages(protocolVersion);
    messagesEditor=createMessagesMetadataEditor();
    messagesEditor.setProtocolVersion(protocolVersion);
    messagesEditor.setFieldsMetaDataProvider(fieldsEditor);
    messagesEditor.setMessagesInfo(messagesInfo_);
    messagesEditor.setMessageCommentList(messageCommentList);
    messagesEditor.setMessagesMetadata(messagesMetadata);
    // header/trailer editor
    headerTrailerEditor=createHeaderTrailerEditor();
    headerTrailerEditor.setProtocolVersion(protocolVersion);
    headerTrailerEditor.setFieldsMetaDataProvider(fieldsEditor);
    // The header/trailer editor gets the info holder that never receives data, so message type
    // info is tracked only through the messages editors.
    headerTrailerEditor.setMessagesInfo(headerTrailerDummyInfo_);
    headerTrailerEditor.setMessageCommentList(messageCommentList);
    headerTrailerEditor.setMessagesMetadata(messagesMetadata);
		// metadata providers...
    IELTMessagesMetadataProvider msgMetadataProvider=messagesEditor.getMessagesMetadataProvider();
    IELTMessagesMetadataProvider hbMetadataProvider=headerTrailerEditor.getMessagesMetadataProvider();
    messagesEditor.setHeaderTrailerMetadataProvider(hbMetadataProvider);
    headerTrailerEditor.setOutsideMessagesMetadataProvider(msgMetadataProvider);
    ELTCommonMessagesMetadataProvider msgProvider=createCommonMessagesProvider(protocolVersion,msgMetadataProvider,hbMetadataProvider);
    fieldsEditor.setMessagesMetadataProvider(msgProvider);
    fieldsEditor.setAllVersionFieldsUsageInfoProvider(allVersionFieldsUsageInfoProvider_);
    // listeners...
    fieldsEditor.addEventListener(eventListener_);
    messagesEditor.addEventListener(eventListener_);
    headerTrailerEditor.addEventListener(eventListener_);
		
		versionTabbedPane.addMessagesEditor(messagesEditor);
		versionTabbedPane.addFieldsEditor(fieldsEditor);
		versionTabbedPane.addHeaderTrailerEditor(headerTrailerEditor);
		versionTabbedPane.setCommonMessagesMetadataProvider(msgProvider);
		// Tab changes and focus on the pane lead to activateSelectedEditor, which activates the
		// editor on the selected tab.
		versionTabbedPane.addChangeListener(tabChangeListener_);
		versionTabbedPane.addFocusListener(tabFocusListener_);
		
		return versionTabbedPane;
  }
	
	/**
	 * Removes from the shared superset, for this version, every field held by the version's fields
	 * editor; the getter builds the pane if needed.
	 */
	protected void removeVersionFieldsFromSuperset(String protocolVersion)
	{
    AbstractFieldMetaData[] fields=getFieldsEditor(protocolVersion).getFieldsContainer().getMetadataAsArray();
    for(int i=0; i<fields.length; i++)
      getSuperset().removeField(fields[i],protocolVersion);
	}
	
	/**
	 * Sets active the editor which is located on the selected tab.
	 */
	private void activateSelectedEditor(EventObject ev)
	{
		// Ignored while versionSelected switches cards. The source is cast to JTabbedPane, and
		// these listeners are added only to the version panes in createVersionEditor.
		if(tabChangeListening_)
		{
			JTabbedPane tabPane=(JTabbedPane)ev.getSource();
			Component cmp=tabPane.getSelectedComponent();
			if(cmp instanceof IELTVMetadataElementEditor)
				((IELTVMetadataElementEditor)cmp).activate();
		}
	}
  
	/**
	 * The user-defined version gets the UserDefinedMessagesMetadataProvider subclass, every other
	 * version the base provider plus links to the user-defined messages and header/trailer
	 * providers; both kinds get the version name and the shared superset.
	 */
	private ELTCommonMessagesMetadataProvider createCommonMessagesProvider(String protocolVersion,
		IELTMessagesMetadataProvider msgMetadataProvider,IELTMessagesMetadataProvider hbMetadataProvider)
	{
  	ELTCommonMessagesMetadataProvider msgProvider;
  	boolean isUDResource=protocolVersion.equals(USER_DEFINED_RESOURCE);
  	
  	if(isUDResource)
    	msgProvider=new UserDefinedMessagesMetadataProvider(msgMetadataProvider,hbMetadataProvider);
    else
    	msgProvider=new ELTCommonMessagesMetadataProvider(msgMetadataProvider,hbMetadataProvider);
  	
  	msgProvider.setProtocolVersion(protocolVersion);
    msgProvider.setSuperSet(getSuperset());
    
    if(!isUDResource)
    {
    	// Fetched once and cached; if the user-defined pane is not built yet,
    	// getOrCreateVersionPane builds it here, nested inside the build of the current version.
    	// The cast holds because that pane's provider comes from the user-defined branch above.
    	if(userDefinedMessagesProvider_==null)
    	{
    		userDefinedMessagesProvider_=(UserDefinedMessagesMetadataProvider)
    			getOrCreateVersionPane(USER_DEFINED_RESOURCE).getCommonMessagesMetadataProvider();
    	}
    	msgProvider.setUserDefinedMsgsMetadataProviders(
      	userDefinedMessagesProvider_.getMessagesMetadataProvider(),
      	userDefinedMessagesProvider_.getHeaderTrailerMetadataProvider()
      );
    }
    return msgProvider;
	}
	
	/**
	 * Sauve les parametres dans l'historique.
	 */
  public void saveSettings(Object source)
  {
    // Only positive divider locations are stored, so a split pane not yet laid out does not
    // overwrite a saved value with 0 or a negative one.
    int loc=mainSplitPane_.getDividerLocation();
    if(loc>0) UserPreferences.getInstance().putInt(HISTORY_PREFIX+source+HORIZONTAL_DIVIDER_LOCATION_PREFIX,loc);
    
    loc=topSplitPane_.getDividerLocation();
    if(loc>0) UserPreferences.getInstance().putInt(HISTORY_PREFIX+source+VERTICAL_DIVIDER_LOCATION_PREFIX,loc);
    
    if(currentTabbedPane_!=null)
    	currentTabbedPane_.saveSettings(HISTORY_PREFIX); 
  }

	/**
	 * Charge les parametres de l'historique.
	 */
  public void restoreSettings(Object source)
  {
		// Defaults when nothing is stored: main divider at five ninths of the frame height using
		// integer division, e.g. height 900 gives (900/9)*5 = 500; top divider at a third of the
		// width, e.g. 1200 gives 400. Needs the editor to sit in an ELTVMetadataEditorFrame.
		Rectangle windowRect=getMetadataEditorFrame().getBounds();

    mainSplitPane_.setDividerLocation(UserPreferences.getInstance().getInt(
      HISTORY_PREFIX+source+HORIZONTAL_DIVIDER_LOCATION_PREFIX,(windowRect.height/9)*5));
    
    topSplitPane_.setDividerLocation(UserPreferences.getInstance().getInt(
      HISTORY_PREFIX+source+VERTICAL_DIVIDER_LOCATION_PREFIX,windowRect.width/3));

    if(currentTabbedPane_!=null)
			currentTabbedPane_.restoreSettings(HISTORY_PREFIX); 
  }
	
	/**
	 * Ajoute un nouveau champ associe à la version en cours.
	 */
	public void performNewFieldAction()
	{
    // Index 1 is the fields tab given that createVersionEditor adds the messages editor first and
    // the fields editor second; changing that order affects this and performNewMessageAction.
    currentTabbedPane_.setSelectedIndex(1);
		getFieldsEditor(currentVersion_).performAddAction();
	}
  
	/**
	 * Ajoute un nouveau message associe à la version en cours.
	 */
	public void performNewMessageAction()
	{
    currentTabbedPane_.setSelectedIndex(0);
		getMessagesEditor(currentVersion_).performAddAction();
	}

	/**
	 * Retourne vrai si des donnees ont ete modifiees...
	 */
	public boolean isDataChanged()
	{
		return dataChanged_;
	}
	
	/**
	 * Affecte à vrai si des donnees ont ete modifiees...
	 */
	public void setDataChanged(boolean changed)
	{
		// Every assignment also recomputes the actions, so the Save state follows the flag.
		dataChanged_=changed;
		
		updateActionsState();
	}
	
	/**
	 * Ajoute une nouvelle version...
	 */
	public void performNewVersionAction()
	{
		versionEditor_.activate();
		versionEditor_.performAddAction();
	}

	/**
	 * Execute la methode <code>performAddAction</code> sur <code>activeEditor_</code>.
	 */
	@Override
	public void performAddAction()
	{
		// Add, edit and delete do nothing until some sub-editor has reported itself through
		// editorChanged.
		if(activeEditor_!=null)
			activeEditor_.performAddAction();
	}
	
	/**
	 * Execute la methode <code>performEditAction</code> sur <code>activeEditor_</code>.
	 */
	@Override
	public void performEditAction()
	{
		if(activeEditor_!=null)
			activeEditor_.performEditAction();
	}

	/**
	 * Execute la methode <code>performDeleteAction</code> sur <code>activeEditor_</code>.
	 */
	@Override
	public void performDeleteAction()
	{
		if(activeEditor_!=null)
			activeEditor_.performDeleteAction();
	}

	/**
	 * Execute la methode <code>cut</code> sur <code>activeEditor_</code>.
	 */
	public void cut(Clipboard clipboard)
	{
		// Delegates to the editor recorded by editorChanged; one must have been reported before
		// this is called.
		activeEditor_.cut(clipboard);
	}

	/**
	 * Execute la methode <code>paste</code> sur <code>activeEditor_</code>.
	 */
	public void paste(Clipboard clipboard)
	{
		activeEditor_.paste(clipboard);
	}
	
  /**
   * Rangement des elements sur l'interface.
   */
  private void layoutComponents()
  {
    // Card layout shows only the selected version's pane, each pane added under its version name.
    tabbedPanel_.setLayout(tabbedPanelLayout_);

    tabbedPanel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),BorderFactory.createEmptyBorder(5,5,5,5)));

    leftTopPanel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),BorderFactory.createEmptyBorder(5,5,5,5)));
    leftTopPanel_.setLayout(leftTopPanelLayout_);

    leftTopPanel_.add(versionEditor_, BorderLayout.CENTER);

    topSplitPane_.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
    topSplitPane_.setDividerSize(2);
    // In a horizontal split, TOP places the component on the left, so the versions list sits left
    // of the version cards.
    topSplitPane_.add(leftTopPanel_, JSplitPane.TOP);
    topSplitPane_.add(tabbedPanel_, JSplitPane.BOTTOM);

    topPanel_.setLayout(topPanelLayout_);
    topPanel_.add(topSplitPane_, BorderLayout.CENTER);

    bottomPanel_.setLayout(bottomPanelLayout_);
    bottomPanel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),BorderFactory.createEmptyBorder(3,5,5,5)));
    bottomPanel_.add(descriptionPanel_, BorderLayout.CENTER);

    mainSplitPane_.setOrientation(JSplitPane.VERTICAL_SPLIT);
    mainSplitPane_.setDividerSize(2);
    // The vertical main split puts the versions and cards above the description panel.
    mainSplitPane_.add(topPanel_, JSplitPane.TOP);
    mainSplitPane_.add(bottomPanel_, JSplitPane.BOTTOM);

    this.setLayout(mainLayout_);
    this.add(mainSplitPane_, BorderLayout.CENTER);
  }
	
  
  /**
   * Writes one version back into metadata_. The user-defined resource saves its fields container's
   * metadata, other versions the fields editor's metadata. Messages are stored as one XML tree:
   * each child element of the messages editor's data is appended to the header/trailer editor's
   * data, which is then saved.
   */
  private void saveVersionMetadata(String protocolVersion)
  {
  	boolean isUDResource=protocolVersion.equals(USER_DEFINED_RESOURCE);
  	
  	ELTVFieldsMetadataEditor fieldsEditor=getFieldsEditor(protocolVersion);
	 	FieldsMetaData fieldsMetadata=isUDResource?fieldsEditor.getFieldsContainer().getMetadata():fieldsEditor.getMetadata();
    metadata_.setFields(fieldsMetadata,protocolVersion);

		XMLData messagesMetadata,hbMetadata;
		hbMetadata=getHeaderTrailerEditor(protocolVersion).getMetadata();
		messagesMetadata=getMessagesEditor(protocolVersion).getMetadata();
		ISizedIterator iter=messagesMetadata.getChildElements();
		while(iter.hasNext())
			hbMetadata.addData((XMLData)iter.next());

    metadata_.setMessages(hbMetadata,protocolVersion);
  }
  
	/**
	 * Saves every protocol version before returning, which builds the panes of versions never
	 * opened, since each getter goes through getOrCreateVersionPane.
	 */
	public ELTMetaData getMetadata()
	{
  	for(String protocolVersion:(List<String>)(List)metadata_.getProtocolVersions())
    {
      saveVersionMetadata(protocolVersion);
    }
		return metadata_;
	}
  
  public IELTVMetadataElementEditor getVersionsEditor()
  {
  	return versionEditor_;
  }
  
  /**
   * Central lookup behind every getter: a missing pane is built with createEditors and its stored
   * tab settings restored before it is returned.
   */
  private ELTVMetadataVersionTabbedPane getOrCreateVersionPane(String protocolVersion)
  {
  	ELTVMetadataVersionTabbedPane versionTabbedPane=tabPanesMap_.get(protocolVersion);
  	if(versionTabbedPane==null)
  	{
  		createEditors(protocolVersion);
  		versionTabbedPane=tabPanesMap_.get(protocolVersion);
			versionTabbedPane.restoreSettings(HISTORY_PREFIX);
  	}
  	return versionTabbedPane;
  }
  
  protected ELTVMessagesMetadataEditor getMessagesEditor(String protocolVersion)
  {
		return (ELTVMessagesMetadataEditor)getOrCreateVersionPane(protocolVersion).getMessagesEditor();
  }
  
  protected ELTVHeaderTrailerEditor getHeaderTrailerEditor(String protocolVersion)
  {
  	return (ELTVHeaderTrailerEditor)getOrCreateVersionPane(protocolVersion).getHeaderTrailerEditor();
  }
  
  protected ELTVFieldsMetadataEditor getFieldsEditor(String protocolVersion)
  {
  	return (ELTVFieldsMetadataEditor)getOrCreateVersionPane(protocolVersion).getFieldsEditor();
  }
  
  /**
   * Each fields editor shares the superset and the frame's action performer, so the editor must
   * already sit in its frame.
   */
  protected ELTVFieldsMetadataEditor createFieldsMetadataEditor()
  {
  	ELTVFieldsMetadataEditor editor=new ELTVFieldsMetadataEditor();
  	editor.setSuperset(getSuperset());
  	editor.installActions(getMetadataEditorFrame().getActionPerformer());
  	return editor;
  }
  
  protected ELTVMessagesMetadataEditor createMessagesMetadataEditor()
  {
  	ELTVMessagesMetadataEditor editor=new ELTVMessagesMetadataEditor();
  	editor.installActions(getMetadataEditorFrame().getActionPerformer());
  	return editor;
  }
  
  protected ELTVHeaderTrailerEditor createHeaderTrailerEditor()
  {
  	ELTVHeaderTrailerEditor editor=new ELTVHeaderTrailerEditor();
  	editor.installActions(getMetadataEditorFrame().getActionPerformer());
  	return editor;
  }

	public void copy(Clipboard clipboard)
	{
		activeEditor_.copy(clipboard);
	}

	public void find()
	{
		activeEditor_.find();
	}

	public void findNext()
	{
		activeEditor_.findNext();
	}

	public void findPrevious()
	{
		activeEditor_.findPrevious();
	}
  
	/**
	 * Tears down every built version: removes the listener, nulls providers and data on each
	 * sub-editor, closes the two message editors, then empties the map, set and cards. Afterwards
	 * messagesInfo_, eventListener_ and metadata_ are null.
	 */
	public void clear()
	{
  	messagesInfo_.setInfo(null);
  	messagesInfo_=null;
  	for(String protocolVersion:versionEditorsSet_)
  	{
  		ELTVMetadataVersionTabbedPane myVersionPane=tabPanesMap_.get(protocolVersion);
  		// Supprimer GUI dependencies
  		ELTVFieldsMetadataEditor fieldsEditor=(ELTVFieldsMetadataEditor)myVersionPane.getFieldsEditor();
  		fieldsEditor.removeEventListener(eventListener_);
  		fieldsEditor.setMessagesMetadataProvider(null);
  		fieldsEditor.setAllVersionFieldsUsageInfoProvider(null);
  		//
  		ELTVMessagesMetadataEditor messagesEditor=(ELTVMessagesMetadataEditor)myVersionPane.getMessagesEditor();
      messagesEditor.removeEventListener(eventListener_);
      messagesEditor.setMessagesInfo(null);
      messagesEditor.setMessagesMetadata(null);
      messagesEditor.setMessageCommentList(null);
      messagesEditor.setFieldsMetaDataProvider(null);
      messagesEditor.setHeaderTrailerMetadataProvider(null);
      messagesEditor.close();
      //
      ELTVHeaderTrailerEditor headerEditor=(ELTVHeaderTrailerEditor)myVersionPane.getHeaderTrailerEditor();
      headerEditor.removeEventListener(eventListener_);
      headerEditor.setMessagesInfo(null);
      headerEditor.setMessagesMetadata(null);
      headerEditor.setMessageCommentList(null);
      headerEditor.setFieldsMetaDataProvider(null);
      headerEditor.setOutsideMessagesMetadataProvider(null);
      headerEditor.close();
      //
  		myVersionPane.removeFocusListener(tabFocusListener_);
  		myVersionPane.removeChangeListener(tabChangeListener_);
  		
  		myVersionPane.clear();
  	}
  	
  	tabPanesMap_.clear();
  	versionEditorsSet_.clear();
		removeAllTabs();
		
		versionEditor_.removeEventListener(eventListener_);
  	// Matches the static registration made in preparePanel.
  	ELTVProtocolReadonlyMessage.removeChangeListener(eventListener_);
  	
  	userDefinedMessagesProvider_=null;
  	eventListener_=null;
  	tabChangeListener_=null;
  	tabFocusListener_=null;
  	metadata_=null;
	}
	
	/**
	 * Returns the common provider of a version, building its pane first if needed.
	 */
	public IELTMessagesMetadataProvider getMessagesMetadataProviderForVersion(String protocolVersion)
	{
		return getOrCreateVersionPane(protocolVersion).getCommonMessagesMetadataProvider();
	}
  
  /**
   * The cast requires the nearest parent frame to be an ELTVMetadataEditorFrame.
   */
  private ELTVMetadataEditorFrame getMetadataEditorFrame()
  {
  	return (ELTVMetadataEditorFrame)VUtilityFunctions.getParentFrame(ELTVMetadataEditor.this);
  }
	
  /**
   * One object serves every event source, so its handlers read and update the outer editor's state
   * directly.
   */
  class LocalEventListener implements 
		IELTChangeActionStateListener,
		IELTChangeDescriptionListener,
		IELTChangeEditorListener,
		IELTChangeFieldsListener,
		IELTChangeMessagesListener,
		IELTChangeVersionsListener,
		ChangeListener
  {
		/**
		 * Appelé si un champ a été ajouté.
		 */
		public void fieldAdded(ELTChangeFieldEvent ev) { }

		/**
		 * Appelé si un champ a été modifié.
		 */
		public void fieldChanged(ELTChangeFieldEvent ev) { }

		/**
		 * Appelé si un champ a été supprimé.
		 */
		public void fieldDeleted(ELTChangeFieldEvent ev)
		{
			// Only deletions in the user-defined resource matter: for each other version that does
			// not define a field of that name itself, the field is removed from its messages.
			// Example: deleting X from the user-defined resource leaves version A untouched if A
			// defines X, but strips X from B's messages if B does not. Panes not yet built are
			// built on the way.
			if(ev.getVersionName().equals(USER_DEFINED_RESOURCE))
			{
				// Suppression du champ des messages des versions ne l'incluant pas déjà.
				String fieldName=ev.getName();
				for(String protocolVersion:(List<String>)(List)metadata_.getProtocolVersions())
				{
					if(!(protocolVersion.equals(USER_DEFINED_RESOURCE) || getFieldsEditor(protocolVersion).isFieldExist(fieldName)))
					{
						IELTMessagesMetadataProvider msgsProv=getMessagesMetadataProviderForVersion(protocolVersion);
						if(msgsProv.isFieldUsedInMessageWithType(fieldName,null))
							msgsProv.removeFieldFromAllMessages(fieldName);
					}
				}
			}
		}

		/**
		 * Appelé si un champ a été ajouté, modifié ou supprimé.
		 */
		public void fieldEvent(ELTChangeFieldEvent ev) { setDataChanged(true); }
    
		/**
		 * Appelé si une nouvelle version à été ajoutée.
		 */
		public void versionAdded(ELTChangeVersionEvent ev) {
      // A new version is shown at once through the same path as a selection.
      ELTVMetadataEditor.this.versionSelected(ev.getVersionName());
    }

		/**
		 * Appelé si une version a été changée.
		 */
		public void versionChanged(ELTChangeVersionEvent ev)
		{
      // Handles a rename: the existing pane moves from the old name to the new one in the built
      // set, the map and the card panel; the card is removed and re-added because CardLayout keeps
      // the name given when it was added.
      String oldProtocolVersion=ev.getOldVersionName();
      String newProtocolVersion=ev.getVersionName();
			
			// Seul les éléments correspondants à l'éditeur des champs sont mis à jour
			// les autres sont mis à jour automatiquement...
      getFieldsEditor(oldProtocolVersion).setProtocolVersion(newProtocolVersion);
			versionEditorsSet_.remove(oldProtocolVersion);
			versionEditorsSet_.add(newProtocolVersion);
			ELTVMetadataVersionTabbedPane pane=tabPanesMap_.remove(oldProtocolVersion);
			tabPanesMap_.put(newProtocolVersion,pane);
			pane.setName(newProtocolVersion);
      tabbedPanel_.remove(pane);
      tabbedPanel_.add(newProtocolVersion,pane);
			
      // Writes the renamed version's data into metadata_ under the new name before showing it.
      saveVersionMetadata(newProtocolVersion);
      
      ELTVMetadataEditor.this.versionSelected(newProtocolVersion);
		}

		/**
		 * Appelé si une version à été supprimée.
		 */
		public void versionDeleted(ELTChangeVersionEvent ev)
		{
			String protocolVersion=ev.getVersionName();
			// Runs before the map entry is removed, since getFieldsEditor would otherwise rebuild
			// the deleted version's pane.
			removeVersionFieldsFromSuperset(protocolVersion);
			versionEditorsSet_.remove(protocolVersion);
			tabbedPanel_.remove(findComponentByName(protocolVersion));
			tabPanesMap_.remove(protocolVersion);
		}

		/**
		 * Appelé lors de toute modification d'une version.
		 */
		public void versionEvent(ELTChangeVersionEvent ev) { setDataChanged(true); }

		/**
		 * Appelé si une version a été sélectionnée.
		 */
		public void versionSelected(ELTChangeVersionEvent ev) 
		{ 
			// Actions are recomputed first because Field... and Message... depend on the selected
			// version.
			updateActionsState();
			
      ELTVMetadataEditor.this.versionSelected(ev.getVersionName());
		}
		
		/**
		 * Appelé si la description a été changée.
		 */
		public void descriptionChanged(ELTChangeDescriptionEvent ev)
		{
			descriptionPanel_.setText(ev.getDescription());
		}
		
		/**
		 * Appelé si l'éditeur a été changé.
		 */
		public void editorChanged(ELTChangeEditorEvent ev)
		{
			// The previous editor is deactivated only when a different one takes over, so repeated
			// events from the same editor leave it active.
			if(activeEditor_!=null && activeEditor_!=ev.getEditor())
				activeEditor_.deactivate();
			activeEditor_=ev.getEditor();
			
			// Le texte définissant l'action "Nouvelle entité"...
			String defaultActionName=null;
			// Picks the default new-entity action for the new active editor; any other editor type
			// leaves the default unchanged, though actions are still recomputed.
			if(activeEditor_ instanceof ELTVFieldsMetadataEditor)
				defaultActionName="Field...";
			else if(activeEditor_ instanceof ELTVVersionsEditor)
				defaultActionName="Protocol Version...";
			else if(activeEditor_ instanceof ELTVMessagesMetadataEditor)
				defaultActionName="Message...";
			updateActionsState();
			if(defaultActionName!=null)
				fireDefaultNewActionChangedEvent(defaultActionName);
		}
		
		public void stateChanged(ELTChangeActionStateEvent ev)
		{
			// Sub-editor action states are forwarded unchanged.
			fireActionsStateChangedEvent(ev.getEnabledActions(),ev.getDisabledActions());
		}
		
    /**
     * Метод интерфейса ChangeListener.
     * Обновляет состояние действий на формах метаданных.
     */
    public void stateChanged(ChangeEvent ev)
    {
      // Registered in preparePanel with ELTVProtocolReadonlyMessage, whose dialog visibility is
      // one of the conditions for Field... and Message....
      updateActionsState();
    }

		/**
		 * Any message add, change, delete or other message event marks the data as changed.
		 */
		public void messageAdded(ELTChangeMessageEvent ev) { setDataChanged(true); }
		public void messageChanged(ELTChangeMessageEvent ev) { setDataChanged(true); }
		public void messageDeleted(ELTChangeMessageEvent ev) { setDataChanged(true); }
		public void messageEvent(ELTChangeMessageEvent ev) { setDataChanged(true); }
  }
  
  /**
   * Wraps the Message elements, each with type and class attributes, that record which class
   * implements a message type. Every method returns early, or null, while no info is set.
   */
  public class MessageInfoProvider
  {
  	private XMLData info_;
  	
  	public MessageInfoProvider()
  	{
  		info_=null;
  	}
  	
  	public void setInfo(XMLData info)
  	{
  		info_=info;
  	}
  	
  	/**
  	 * Adds an entry only when no Message element with this type exists; for a type already present
  	 * the stored class is left as it is.
  	 */
  	public void addInfo(String type,String impClass)
  	{
  		if(info_==null)
  			return;
  		
  		if(info_.getDocumentPart(new XMLDataPathElement("Message","type",type))==null)
  		{
  			XMLData info=new XMLData(info_.createNewElement("Message"));
  			info.setAttributeValue("type",type);
  			info.setAttributeValue("class",impClass);
  			info_.addData(info);
  		}
  	}
  	
  	/**
  	 * Removes the element matching both type and class, and only when no other version still
  	 * defines a message of that type.
  	 */
  	public void deleteInfo(String type,String impClass,String protocolVersion)
  	{
  		if(info_==null)
  			return;
  		
  		if(canRemovedMsgInfo(type,protocolVersion))
  		{
	  		Map criterion=new HashMap();
	  		criterion.put("type",type);
	  		criterion.put("class",impClass);
	  		info_.removeChildNode("Message",criterion);
  		}
  	}
  	
  	/**
  	 * Delete then add: if another version still uses the old type its entry stays, and if the new
  	 * type already has an entry no second one is added.
  	 */
  	public void renewMessagesInfo(MessageNode oldMsg,MessageNode newMsg,String protocolVersion)
  	{
  		if(info_==null)
  			return;
  		
  		deleteInfo(oldMsg.getType(),oldMsg.getImplementedClass(),protocolVersion);
  		addInfo(newMsg.getType(),newMsg.getImplementedClass());
  	}
  	
  	/**
  	 * Checks every protocol version except the given one, building panes as needed, and stops at
  	 * the first one that has a message of this type.
  	 */
  	protected boolean canRemovedMsgInfo(String type,String protocolVersion)
  	{
  		boolean canRemove=true;
  		
  		for(String curProtocolVersion:(List<String>)(List)metadata_.getProtocolVersions())
  		{
	  		if(!curProtocolVersion.equals(protocolVersion))
	  		{
	  			if(getMessagesMetadataProviderForVersion(curProtocolVersion).getMessageNameByType(type)!=null)
	  			{
	  				canRemove=false;
	  				break;
	  			}
	  		}
  		}
  		return canRemove;
  	}
  	
  	/**
  	 * Returns null without info, the default class when the type has no entry, and otherwise the
  	 * entry's class attribute with the same default.
  	 */
  	public String getImplementedClass(String type)
  	{
  		if(info_==null)
  			return null;
  		
  		String impClass=DEFAULT_MESSAGE_IMPLEMENTED;
  		XMLData info=info_.getDocumentPart(new XMLDataPathElement("Message","type",type));
  		if(info!=null)
  			impClass=info.getAttributeStringValue("class",DEFAULT_MESSAGE_IMPLEMENTED);
  		return impClass;
  	}
  }
  
  /**
   * Common provider of the user-defined pane; also answers all-version queries by reaching other
   * versions through the outer editor.
   */
  protected class UserDefinedMessagesMetadataProvider extends ELTCommonMessagesMetadataProvider 
                                                      implements IELTAllVersionMessagesMetadataProvider
  {
  	public UserDefinedMessagesMetadataProvider(IELTMessagesMetadataProvider msgMetadataProvider,IELTMessagesMetadataProvider hbMetadataProvider)
  	{
  		super(msgMetadataProvider,hbMetadataProvider);
  	}
  	
		/**
		 * Retourne les versions du protocole associées.
		 */
		public String[] getVersionNames()
		{
			// Copies the metadata's version list into a new array.
			List<String> versions=metadata_.getProtocolVersions();
			return versions.toArray(new String[versions.size()]);
		}
  	
		/**
		 * Retourne l'objet IELTMessagesMetadataProvider pour la version en cours
		 * ou le fournisseur de metadonnees propre à cet objet si la version en cours
		 * est la version utilisateur.
		 */
  	public IELTMessagesMetadataProvider getMessagesMetadataProviderForVersion(String version)
  	{
			// For the user-defined version this object answers itself, the same instance its pane
			// holds as common provider, so no lookup is needed; other versions go through the
			// outer editor and may be built.
			return version.equals(USER_DEFINED_RESOURCE)?this:ELTVMetadataEditor.this.getMessagesMetadataProviderForVersion(version);
  	}

		/**
		 * Tells the base provider that this is the user-defined one.
		 */
		@Override
		protected boolean isUDVersion()
		{
			return true;
		}
  }

	/**
	 * Delegates to the active sub-editor, which editorChanged must have set.
	 */
	public DataFlavor getClipboardDataFlavor() 
	{
	  return activeEditor_.getClipboardDataFlavor();
	}

	public void pasteImpl(Object data) 
	{
		activeEditor_.pasteImpl(data);
	}
}
