package com.zalrizo.view;

import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.framework.IViewActionDataProvider;
import com.zalrizo.view.menu.IMenuBuilder;
import com.zalrizo.view.toolpanel.ToolPanelManager;

import java.awt.Point;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
* This class provides services of indirect aligning <I>VToolPanel</I> and 
* <I>VToolPanelContainer</I>: instead of adding tool panels to certain containers explicitly
* this class is intended to hold information about tool panel/container binding and to restore this
* binding whenever tool panel is available.
* 
* <BR><BR>Container group also able to store tool panels arrangement to history and restore it.
*
*
* @see VToolPanel
* @see VToolPanelContainer
*/
@SuppressWarnings("unchecked")
public class ToolPanelContainerGroup implements ILockableView {

    private static final String                 DEFAULT_HISTORY_KEY    = "ToolBarSettings";
    
    protected static final String               BINDINGS_KEY           = "_panel_bindings"; 
    protected static final String               FLOATING_BINDINGS_KEY  = "_panel_floating_bindings";
    protected static final String               PANEL_VISIBILITY_KEY   = "_visibility_for_";
    
    protected static final String               ELEMENT_TOOL_PANEL_GROUP = "ToolBarSettings";
    
    protected static final String               ELEMENT_TOOL_PANEL_LIST = "ToolPanelList";
    protected static final String               ELEMENT_TOOL_PANEL      = "ToolPanel";
    protected static final String               ELEMENT_CONTAINER_LIST  = "ArrangementList";
    protected static final String               ELEMENT_ARRANGEMENT     = "Arrangement";
    
    protected static final String               ATTRIBUTE_NAME            = "Name";
    protected static final String               ATTRIBUTE_ICON_STYLE      = "IconStyle";
    protected static final String               ATTRIBUTE_TEXT_STYLE      = "TextStyle";
    protected static final String               ATTRIBUTE_NAME_VISIBILITY = "NameVisible";
    protected static final String               ATTRIBUTE_VISIBLE         = "Visible";
    protected static final String               ATTRIBUTE_FLOATABLE_X     = "FloatableX";
    protected static final String               ATTRIBUTE_FLOATABLE_Y     = "FloatableY";
    protected static final String               ATTRIBUTE_CONTAINER       = "Container";

    
    /**
     * A container's index is its position in this vector. Bindings store these indexes, so
     * removing a container shifts the meaning of every later index.
     */
    private Vector                              containers = new Vector(5);
    
    // Map (panel name -> container index)
    private HashMap                             toolPanelBindings = new HashMap(19);
    
    // Map (panel name -> floating position)
    private HashMap                             floatingBindings = new HashMap(19);

	// Map (panel name -> tool panel)  
	private Map                                 toolPanels = new OrderedMap(19);
	
    private String                              historyKey;

    private boolean                             viewLocked = false;
    
    private Map<Object, IMenuBuilder>			menuBuilders;
    private IMenuBuilder						menuBuilder;
    
    private IViewActionDataProvider				actionDataProvider;

	/**
	 * Creates an empty container group 'ToolBarSettings'. 
	 */
	public ToolPanelContainerGroup() {
        this(DEFAULT_HISTORY_KEY);
	}

	/**
	 * Creates an empty container group with given history key
	 *  
	 * @param historyKey
	 */
	public ToolPanelContainerGroup(final String historyKey) {
		// A null key falls back to the default. setHistoryKey does no such fallback.
		this.historyKey = historyKey != null ? historyKey : DEFAULT_HISTORY_KEY;
	}

	public void setHistoryKey(final String historyKey) {
        this.historyKey = historyKey;
    }

	public String getHistoryKey() {
        return historyKey;
    }

    /**
	 * Returns a container index that given tool panel assigned to.  
	 * 
	 * @param panelName
	 * @return Returns container index that tool panel bound to.  
	 */
	public int getToolPanelBinding(final String panelName) {

		Integer container = (Integer)toolPanelBindings.get(panelName);
		
		// A panel with no binding is treated as bound to container 0.
		return container != null ? container.intValue() : 0;
	}
	
	public void setToolPanelBinding(final String panelName, final int containerIndex) {
		
		toolPanelBindings.put(panelName, new Integer(containerIndex));
	}
	
	public void removeToolPanelBinding(final String panelName) {

		toolPanelBindings.remove(panelName);
	}
	
	/**
	 * Does nothing if a panel with the same name is already registered. A floating panel is
	 * registered but not put into a container, and its binding stays as it was.
	 */
	public void addToolPanel(final VToolPanel toolPanel, final int containerIndex) {
		
		String panelName = toolPanel.getPanelName();
		
		// keep tool panels hashmap updated
		if (!toolPanels.containsKey(panelName)) {
				
			toolPanels.put(panelName, toolPanel);
			
			addContainersToPanel(toolPanel);
			
			// Restore its floating position (if any)
			toolPanel.setFloatingPosition((Point)floatingBindings.get(panelName));
				
			// Add a toolpanel to the indicated container window
			if (!toolPanel.isFloating()) {
				try {
				    // With an out-of-range index the panel stays registered but sits in no
				    // container, and its binding is not changed.
				    getContainerAt(containerIndex).add(toolPanel);
					setToolPanelBinding(panelName, containerIndex);
				}
				catch(ArrayIndexOutOfBoundsException e) {
				}
			}
		}
	}
	
	public void addToolPanel(final VToolPanel toolPanel) {
		
		addToolPanel(toolPanel, getToolPanelBinding(toolPanel.getPanelName()));
	}

	public void removeToolPanel(final VToolPanel toolPanel) {
		
    	String panelName = toolPanel.getPanelName();
		
		if (toolPanel.isFloating()) {

			// Remove the panel from its floater window
			toolPanel.setFloatingPosition(null);

		}
		else {
			
			try {

				// Remove the toolpanel from the container window
				getContainerAt(getToolPanelBinding(panelName)).remove(toolPanel);
			}
			catch (ArrayIndexOutOfBoundsException e) {}
		}
		
		// The panel's binding is kept, so adding it again returns it to the same container.
		toolPanels.remove(panelName);
	}

	public int getToolPanelCount() {

        return toolPanels.size();
    }
	
	public VToolPanel[] getToolPanels() {
        
	    return (VToolPanel[])toolPanels.values().toArray(new VToolPanel[toolPanels.size()]);
	}
	
	public Set<String> getToolPanelNames() {
		
		return toolPanels.keySet();
	}
	
	public VToolPanel getToolPanel(final String panelName) {

		return (VToolPanel)toolPanels.get(panelName);
	}

    public void addContainer(final VToolPanelContainer container) {
    	
		// Adding the same container again is ignored. A new container receives the current menu
		// builders, but it is fed only to panels added after this call.
		if(!containers.contains(container)) {

			containers.addElement(container);
			
			container.setMenuBuilders(menuBuilders, menuBuilder, actionDataProvider);
		}
	}

	public void removeContainer(final VToolPanelContainer container) {
		
		containers.removeElement(container);
		
		// disables container's menu builders 
		container.setMenuBuilders(null, null, null);
	}
	
	public VToolPanelContainer[] getContainers() {

		return (VToolPanelContainer[])containers.toArray(new VToolPanelContainer[containers
			.size()]);
	}
	
	public VToolPanelContainer getContainerAt(final int index) {
		
		return (VToolPanelContainer)containers.elementAt(index);
	}

	public int getContainerCount() {
	    
	    return containers.size();
	}

	public int getIndexOfContainer(final VToolPanelContainer container) {
		
		return containers.indexOf(container);
	}
	
    /**
     * These are stored so that containers added later receive the same builders.
     */
    public void setMenuBuilders(Map<Object, IMenuBuilder> menuBuilders, IMenuBuilder menuBuilder, IViewActionDataProvider actionDataProvider) {
    	
    	this.menuBuilders = menuBuilders;
    	this.menuBuilder = menuBuilder;
    	this.actionDataProvider = actionDataProvider;
    	
    	for(VToolPanelContainer container : (Vector<VToolPanelContainer>)containers) {
    		container.setMenuBuilders(menuBuilders, menuBuilder, actionDataProvider);
    	}
    }

	public void setTextStyle(final ToolPanelTextStyle style) {
		
		VToolPanel[] toolPanels = getToolPanels();
		
		for (int i = 0; i < toolPanels.length; i++) {
            toolPanels[i].setTextStyle(style);
        }
	}
	
	public void setIconsStyle(final ToolPanelIconsStyle style) {
		
		VToolPanel[] toolPanels = getToolPanels();
		
		for (int i = 0; i < toolPanels.length; i++) {
            toolPanels[i].setIconsStyle(style);
        }
	}
	
	/**
	 * Enables/disables the abbility to show panel name
	 * 
	 * @param nameVisible flag, true enables tool panel name to show and false disables such ability 
	 */
	public void setToolPanelNameVisible(final boolean nameVisible) {
	
		VToolPanel[] toolPanels = getToolPanels();
		
		for (int i = 0; i < toolPanels.length; i++) {
            toolPanels[i].setPanelNameVisible(nameVisible);
        }
	}

	/**
	 * Locks/unlocks all tool panels; container popup menus are disabled while locked.
	 * @param viewLocked true to lock, false to unlock.
	 */
	public void setViewLocked(boolean viewLocked) {
        
        this.viewLocked = viewLocked;
        
        VToolPanel[] toolPanels = getToolPanels();
        
        for (int i = 0; i < toolPanels.length; i++) {
            toolPanels[i].setViewLocked(viewLocked);
        }
        
        VToolPanelContainer[] containers = getContainers();
        
        for(int i =0; i < containers.length; i++) {
        	
        	containers[i].setPopupMenuEnabled(!viewLocked);
        }
	}

    public boolean isViewLocked() {
        
        return viewLocked;
    }


	/**
	 * Saves current container group settings to UserPrefernces by default history ID.
	 * 
	 */
	public void storeSettings() {
		
		storeSettings(historyKey);
	}

	/**
	 * Saves current container group settings to UserPrefernces under the given history ID.
	 * 
	 * @param historyID
	 */
	public void storeSettings(final String historyID) {
		
		// Store containers settings
		for(int containerCount = getContainerCount(), i = 0; i < containerCount; i++)
			getContainerAt(i).storeToolPanelArrangement(historyID + "_" + i);
		
		// Store floating and container bindings
		assembleFloatingBindings();
		// Clones are stored so that later changes to these maps do not alter the saved copy.
		UserPreferences.getInstance().put("Size_history_" + historyID + FLOATING_BINDINGS_KEY, floatingBindings.clone());
		
		// Bindings are refreshed from the containers' current contents. Panels that are in no
		// container keep their older binding.
		assembleBindings();
        UserPreferences.getInstance().put("Size_history_" + historyID + BINDINGS_KEY, toolPanelBindings.clone());
		
        // Store visibility of all panels
        for (VToolPanel each : (Collection<VToolPanel>)toolPanels.values()){
		
			each.storeState();
			
			// Example key: "Option_history_ToolBarSettings_visibility_for_" followed by the panel
			// name.
			String key = "Option_history_" + historyID + PANEL_VISIBILITY_KEY + each.getPanelName();
			
			UserPreferences.getInstance().putBoolean(key, each.isVisible());
		}
	}

	/**
	 * Restores container group settings from UserPrefernces by default history ID.
	 * 
	 */
	public void restoreSettings() {

		restoreSettings(historyKey);
	}

	/**
	 * Restores container group settings from UserPrefernces by goven history ID.
	 * 
	 * @param historyID
	 */
	public void restoreSettings(final String historyID) {
	    
		for (VToolPanel each : (Collection<VToolPanel>)toolPanels.values()) {
			
			String key = "Option_history_" + historyID + PANEL_VISIBILITY_KEY + each.getPanelName();
			
			// Visibility is applied only when a persisted value exists. Otherwise the panel keeps
			// its current visibility.
			if(UserPreferences.getInstance().containsPersistent(key))
				each.setVisible(UserPreferences.getInstance().getBoolean(key, true));
		}

		HashMap map;
		
		// Restore bindings
		map = (HashMap)UserPreferences.getInstance().get("Size_history_" + historyID + BINDINGS_KEY);

		// A stored map replaces the bindings as a whole. With no stored map, the current bindings
		// stay.
		if(map != null) {
		    
            toolPanelBindings.clear();
            toolPanelBindings.putAll(map);
        }

		// Restore floating panel bindings
		map = (HashMap)UserPreferences.getInstance().get("Size_history_" + historyID + FLOATING_BINDINGS_KEY);

		if(map != null) {
            
            floatingBindings.clear();
            floatingBindings.putAll(map);
        }

        // Restore panel to container binding
        VToolPanel[] toolPanels = getToolPanels();
        
        // The registry is emptied before panels are added back, because addToolPanel skips names
        // already present. This makes placement run again using the restored bindings and floating
        // positions.
        this.toolPanels.clear();
        
        for (int i = 0; i < toolPanels.length; i++) {
            
            toolPanels[i].removeAllContainers();
            
            addToolPanel(toolPanels[i]);
        }
        
		// Arrangements are restored only after every panel is back in its container.
		for(int containerCount = getContainerCount(), i = 0; i < containerCount; i++)
			getContainerAt(i).restoreToolPanelArrangement(historyID + "_" + i);
	}

	/**
	 * Returbs a snapshot Properties object which represents a current state of container group. 
	 * 
	 * @return current properties
	 */
	public ContainerGroupProperties getProperties() {
		
	    // Bindings are rebuilt first so the snapshot matches the current layout rather than the
	    // last stored one.
	    assembleBindings();
	    assembleFloatingBindings();
	    
	    VToolPanel[] toolPanels = getToolPanels();

	    VToolPanel.PanelProperties[] toolPanelPropertiesArray 
			= new VToolPanel.PanelProperties[toolPanels.length];

	    for(int i = 0; i < toolPanels.length; i++) {

			String panelName = toolPanels[i].getPanelName();
			
	        toolPanelPropertiesArray[i] = toolPanels[i].getProperties(getToolPanelBinding(panelName));
	    }

		int containerCount = getContainerCount();
		
	    ToolPanelManager.Properties[][] containerPropertiesArray
			= new ToolPanelManager.Properties[containerCount][];
	    
		for(int i = 0; i < containerCount; i++)
			containerPropertiesArray[i] = getContainerAt(i).getProperties();

 		return new ContainerGroupProperties(toolPanelPropertiesArray, containerPropertiesArray);
	}
	
	/**
	 * Stores  current layout settings to specified XML object
	 * @param xmlData xml object to store current layout settings
	 */ 
	public void storeSettingsToXML(final XMLData xmlData) { 

	    storeSettingsToXML(getProperties(), xmlData);
	}
	
	/**
	 * The group is written as one "ToolBarSettings" element appended to xmlData.
	 */
	public static void storeSettingsToXML(final ContainerGroupProperties groupProperties, final XMLData xmlData) { 
		
	    XMLData xmlSubdata = new XMLData();
	    xmlSubdata.setDocumentRoot(xmlSubdata.createNewElement(ELEMENT_TOOL_PANEL_GROUP));
	    groupProperties.save(xmlSubdata);
	    xmlData.addData(xmlSubdata);
	}

	/**
	 * Restore current layout settings from specified XML object
	 * @param xmlData xml object from wich document elements shall be extracted
	 * if no required element exists in xmlData then default settings will be applied 
	 */ 
	public void restoreSettingsFromXML(final XMLData xmlData) {

		// Missing elements give an empty panel list and null container properties. setProperties
		// then changes no arrangement.
		setProperties(new ContainerGroupProperties(xmlData));
	}
	
	/**
	 * Restores a new state of container group based on a Properties object. 
	 * 
	 * @param groupProperties
	 */
	public void setProperties(final ContainerGroupProperties groupProperties) {

        // Clear bindings
        toolPanelBindings.clear();
        // After this reset, panels not listed in the properties fall back to container 0 and lose
        // any floating position.
        floatingBindings.clear();

        VToolPanel.PanelProperties[] panelPropertiesArray 
        	= groupProperties.getPanelProperties();
        
        for(int i = 0; i < panelPropertiesArray.length; i++) {
        	
            String panelName = panelPropertiesArray[i].getName();
            
			VToolPanel toolPanel = getToolPanel(panelName);
            
            // Entries naming panels that are not registered are ignored.
            if(toolPanel != null) {
            	
                // Restore panel properties
                toolPanel.setProperties(panelPropertiesArray[i]);

				setToolPanelBinding(panelName, panelPropertiesArray[i].getContainer());
                
                if(panelPropertiesArray[i].isFloating())
                	floatingBindings.put(panelName, panelPropertiesArray[i].getFloatingPosition());
            }
        }

        // Restore panel to container binding
        VToolPanel[] toolPanels = getToolPanels();
        
        // The registry is emptied so that addToolPanel places each panel again, as in
        // restoreSettings.
        this.toolPanels.clear();
        
        for (int i = 0; i < toolPanels.length; i++) {
            
            toolPanels[i].removeAllContainers();
            
            addToolPanel(toolPanels[i]);
        }

        // Restore arrangement...
        ToolPanelManager.Properties[][] containerPropertiesArray 
        	= groupProperties.getContainerProperties();

        // Arrangement i goes to container min(i, count - 1). With 3 arrangements and 2 containers,
        // the third is applied to container 1 after the second. At least one container must exist
        // when arrangements are present.
        if(containerPropertiesArray != null) {

			// Surplus arrangements go to the last container
			for(int i = 0; i != containerPropertiesArray.length; i++)
				getContainerAt(Math.min(i, getContainerCount() - 1)).setProperties(containerPropertiesArray[i]);
        }
	}
	
	/**
	 * Feeds the tool panel to each contained toolbar
	 * 
	 * @param toolPanel
	 */
	protected void addContainersToPanel(final VToolPanel toolPanel) {

		// Only containers present at the time of the call are fed to the panel.
		for(int containerCount = getContainerCount(), i = 0; i < containerCount; i++)
			toolPanel.addContainer(getContainerAt(i));
	}

	/**
	 * Removes the tool panel from each contained toolbar
	 * 
	 * @param toolPanel
	 */
	protected void removeContainersFromPanel(final VToolPanel toolPanel) {

		for(int containerCount = getContainerCount(), i = 0; i < containerCount; i++)
			toolPanel.removeContainer(getContainerAt(i));
	}

    /**
     * Bindings are only added or overwritten, never removed. A panel listed in two containers ends
     * up bound to the higher index.
     */
    protected void assembleBindings() {
        
		for(int containerCount = getContainerCount(), i = 0; i < containerCount; i++) {
			
			String[] panelNames = getContainerAt(i).getToolPanelNames();
			
			for (int j = 0; j < panelNames.length; j++) {
                setToolPanelBinding(panelNames[j], i);
            }
		}
    }

	protected void assembleFloatingBindings() {
    
		// The map is rebuilt from scratch, so panels that are no longer floating drop out of it.
		floatingBindings.clear();
		
        VToolPanel[] toolPanels = getToolPanels();

		for(int i = 0; i < toolPanels.length; i++) {

			Point floatPos = toolPanels[i].getFloatingPosition();

	        if(floatPos != null)
	        	floatingBindings.put(toolPanels[i].getPanelName(), floatPos);
		}
    }


	/**
	 * Container's transferable Properties implementation.
	 *
	 */
	public static class ContainerGroupProperties implements ILayoutSettings {
	
		VToolPanel.PanelProperties[]    panelProperties_;
		ToolPanelManager.Properties[][] containerProperties_;
		
		/**
		 * Creates a new Properties object from the specified XML data.
		 * 
		 * @param xmlData
		 */
		public ContainerGroupProperties(XMLData xmlData) {

		    int i;
 
		    XMLData panelListXMLData = xmlData.getDocumentPart(ELEMENT_TOOL_PANEL_LIST);
		    
		    // A missing panel list gives an empty array, not null.
		    XMLData[] panelListXMLDataArray 
		    	= panelListXMLData != null ? panelListXMLData.getChildrenByTagName(ELEMENT_TOOL_PANEL)
		    	: new XMLData[0];
			panelProperties_ 
				= new VToolPanel.PanelProperties[panelListXMLDataArray.length];
				
			for(i = 0; i < panelListXMLDataArray.length; i++)
				panelProperties_[i] = new VToolPanel.PanelProperties(panelListXMLDataArray[i]);

		    XMLData containerListXMLData = xmlData.getDocumentPart(ELEMENT_CONTAINER_LIST);
		    
		    // With no arrangement list, containerProperties_ stays null.
		    if (containerListXMLData != null) {

		    	XMLData[] containerListXMLDataArray 
					= containerListXMLData.getChildrenByTagName(ELEMENT_ARRANGEMENT);

		    	containerProperties_ 
	    			= new ToolPanelManager.Properties[containerListXMLDataArray.length][];
			
		    	for(i = 0; i < containerListXMLDataArray.length; i++) {
		    	
			    	XMLData[] arrangementXMLDataArray
						= containerListXMLDataArray[i].getChildrenByTagName(ELEMENT_TOOL_PANEL);
				
			    	// If the children lookup returns null, that container's slot stays null.
			    	if(arrangementXMLDataArray != null) {

						int j;

			    		containerProperties_[i] 
		    				= new ToolPanelManager.Properties[arrangementXMLDataArray.length];
		    				
				    	for(j = 0; j < arrangementXMLDataArray.length; j++)
				    		containerProperties_[i][j] = new ToolPanelManager.Properties(arrangementXMLDataArray[j]);
					}
		    	}
		    } 
		}

		public ContainerGroupProperties(final VToolPanel.PanelProperties[] panelProperties, final ToolPanelManager.Properties[][] containerProperties) {

			this.panelProperties_ = panelProperties;
			this.containerProperties_ = containerProperties;
		}

		/**
		 * Returns all tool panel properties.
		 * 
		 * @return
		 */
		public VToolPanel.PanelProperties[] getPanelProperties() {
		            
			return panelProperties_;
		}
		
		/**
		 * Returns layout properties for all containers in the container group.
		 *
		 * @return
		 */
		public ToolPanelManager.Properties[][] getContainerProperties() {
			
			return containerProperties_;
		}
		
		public void save(final XMLData xmlData) {
	
			// First save panel properties
		    XMLData xmlSubdata = new XMLData();
		    xmlSubdata.setDocumentRoot(xmlSubdata.createNewElement(ELEMENT_TOOL_PANEL_LIST));

			for(int i = 0; i < panelProperties_.length; i++) {

			    XMLData panelDataXMLSubdata = new XMLData();
			    panelDataXMLSubdata.setDocumentRoot(panelDataXMLSubdata.createNewElement(ELEMENT_TOOL_PANEL));
			    panelProperties_[i].save(panelDataXMLSubdata);
			    xmlSubdata.addData(panelDataXMLSubdata);
			}
            xmlData.addData(xmlSubdata);
			        
			// Now save arrangement
			xmlSubdata = new XMLData();
		    xmlSubdata.setDocumentRoot(xmlSubdata.createNewElement(ELEMENT_CONTAINER_LIST));
		    
		    for(int i = 0; i < containerProperties_.length; i++) {
		    	
		    	XMLData containerDataXMLSubdata = new XMLData();
		    	containerDataXMLSubdata.setDocumentRoot(xmlSubdata.createNewElement(ELEMENT_ARRANGEMENT));
		    	
		    	for(int j = 0; j < containerProperties_[i].length; j++) {
		    		XMLData panelDataXMLSubdata = new XMLData();
		    		panelDataXMLSubdata.setDocumentRoot(containerDataXMLSubdata.createNewElement(ELEMENT_TOOL_PANEL));
		    		containerProperties_[i][j].save(panelDataXMLSubdata);
		    		containerDataXMLSubdata.addData(panelDataXMLSubdata);
		    	}
		    	
		    	xmlSubdata.addData(containerDataXMLSubdata);
		    }
		    
		    xmlData.addData(xmlSubdata);
		}
		
		public boolean equals(final Object obj) {
            
            if(obj == this)
				return true;
            
            if(!(obj instanceof ContainerGroupProperties))
				return false;
            
            ContainerGroupProperties groupProperties = (ContainerGroupProperties)obj;
            
        	return UtilityFunctions.propertiesEqual(this.panelProperties_, groupProperties.panelProperties_)
				&& UtilityFunctions.propertiesEqual(this.containerProperties_, groupProperties.containerProperties_);
        }

		public String toString() {
		    
		    StringBuilder sb = new StringBuilder();
		    
		    sb.append(super.toString());
		    
		    int containerCount = containerProperties_.length;
		    for(int i = 0; i < containerCount; i++) {
		        
		        sb.append("\n").append("container ").append(i).append(':');
		        sb.append(Arrays.asList(containerProperties_[i]));
		    }
		    
		    return sb.toString();
		}
	}
}
