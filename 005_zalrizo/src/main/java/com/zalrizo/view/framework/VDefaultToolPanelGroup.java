package com.zalrizo.view.framework;

import com.zalrizo.view.DefaultMenuIconsProvider;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.VRiseButton;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.VToolPanelContainer;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JSplitPane;

/**
 * Class template for the foundation class, which is extended by the developer 
 * for each main window in a framework. It is a set of toolpanel containers
 * ordered in four directions, which is used in the main window of the 
 * application.
 * <p>
 * 
 */

public class VDefaultToolPanelGroup extends ToolPanelContainerGroup
{
	/**
	 * These texts are shown in the active frame's status bar while a window is loaded or saved.
	 */
	private static final String STATUS_OPEN_WINDOW = "Opening a window...";
	
	private static final String STATUS_SAVE_WINDOW = "Saving a window...";
	
	/** ToolPanel container placed at the north side of the main window. */
	private VToolPanelContainer northPanelContainer_;
	
	/** ToolPanel container placed at the south side of the main window. */
	private VToolPanelContainer southPanelContainer_;
	
	/** ToolPanel container placed at the west side of the mainwindow. */
	private VToolPanelContainer westPanelContainer_;
	
	/** ToolPanel container placed at the east side of the mainwindow. */
	private VToolPanelContainer eastPanelContainer_;
	
	/** The group of window objects */
	private VToolPanel windowsToolPanel_;

	/** New Window button object inside the ToolPanel group */
	private VRiseButton newWindowButton_;
	
	/** Open Window button object inside the ToolPanel group */
	private VRiseButton openWindowButton_;
	
	/** Save Window button object inside the ToolPanel group */
	private VRiseButton saveWindowButton_;
	
	/** Default constructor
	 * 
	 * @param settingsKey The resource id of toolpanels settings. If the settings
	 * 		  should not be saved, <code>null</code> must be passed as this 
	 * 		  parameter. 
	 */
	
	public VDefaultToolPanelGroup(String settingsKey)
	{
		// A null settingsKey means the tool panel settings are not saved.
		super(settingsKey);
		
		// This runs from the constructor, so subclass overrides of the create and arrangement
		// methods run before subclass fields are initialized.
		createToolPanelGroup();
	}

	/**
	 * Creates the group by creating all of the panels and containers and adding
	 * them to this toolpanel container group object. And then adds all the 
	 * containers to the group.
	 * Before adding panels and organizing them, restores the settings of container
	 * group.
	 */
	
	protected void createToolPanelGroup() 
	{
		// All four containers are registered before restoreSettings runs, matching the order
		// stated in the Javadoc.
		addContainer(getNorthToolPanelContainer());
		addContainer(getSouthToolPanelContainer());
		addContainer(getWestToolPanelContainer());
		addContainer(getEastToolPanelContainer());
		
		restoreSettings();
		
		// Panels are added and arranged only after the settings restore.
		addToolPanels();
		defaultToolPanelArrangement();		
		// The north container is expanded last, once its arrangement is set.
		getNorthToolPanelContainer().expandPanels();
	}
	
	protected void addToolPanels()
	{
		// Subclasses that override this to add more panels must also list them in
		// defaultToolPanelArrangement.
		addToolPanel(getWindowsToolPanel());
	}
	
	protected void defaultToolPanelArrangement()
	{
			// The arrangement refers to panels by name. This uses the same method that names the
			// panel in createWindowsToolPanel, so an override of getWindowsToolPanelName changes
			// both together.
			String panelName = getWindowsToolPanelName();
			getNorthToolPanelContainer().setToolPanelArrangement(
					new String[] {panelName});
	}
	
	/**
	 * Returns the ToolPanelContainer object. If it is not already created, 
	 * methods creates and returns it.
	 * 
	 * @return The panel at the north side of the main window.
	 */
	
	public final VToolPanelContainer getNorthToolPanelContainer()
	{
		if(northPanelContainer_ == null)
		{
			northPanelContainer_ = createNorthToolPanelContainer();
		}
		return northPanelContainer_;
	}

	/**
	 * Returns the ToolPanelContainer object. If it is not already created, 
	 * methods creates and returns it.
	 * 
	 * @return The panel at the south side of the main window.
	 */
	
	public final VToolPanelContainer getSouthToolPanelContainer()
	{
		if(southPanelContainer_ == null)
		{
			southPanelContainer_ = createSouthToolPanelContainer();
		}
		return southPanelContainer_;
	}

	/**
	 * Returns the ToolPanelContainer object. If it is not already created, 
	 * method creates and returns it.
	 * 
	 * @return The toolpanel container at the west side of the main window.
	 */
	
	public final VToolPanelContainer getWestToolPanelContainer()
	{
		if(westPanelContainer_ == null)
		{
			westPanelContainer_ = createWestToolPanelContainer();			
		}
		return westPanelContainer_;
	}

	/**
	 * Returns the ToolPanelContainer object. If it is not already created, 
	 * method creates and returns it.
	 * 
	 * @return The toolpanel container which is at the east side of the main 
	 * window.
	 */
	
	public final VToolPanelContainer getEastToolPanelContainer()
	{
		if(eastPanelContainer_ == null)
		{
			eastPanelContainer_ = createEastToolPanelContainer();
		}
		return eastPanelContainer_;
	}


	/**
	 * @return the new ToolPanelContainer object for placing at the north side.
	 * @see #createSouthToolPanelContainer
	 */
	
	protected VToolPanelContainer createNorthToolPanelContainer()
	{
		// North and south containers use VERTICAL_SPLIT, while west and east use HORIZONTAL_SPLIT.
		return new VToolPanelContainer(JSplitPane.VERTICAL_SPLIT);
	}
	
	/**
	 * @return the new ToolPanelContainer object for placing at the south side.
	 * @see #createNorthToolPanelContainer
	 */
	
	protected VToolPanelContainer createSouthToolPanelContainer()
	{
		return new VToolPanelContainer(JSplitPane.VERTICAL_SPLIT);
	}

	/**
	 * @return the new ToolPanelContainer object for placing at the west side.
	 * @see #createEastToolPanelContainer
	 */
	
	protected VToolPanelContainer createWestToolPanelContainer()
	{
		return new VToolPanelContainer(JSplitPane.HORIZONTAL_SPLIT);
	}
	
	/**
	 * @return the new ToolPanelContainer object for placing at the east side.
	 * @see #createWestToolPanelContainer
	 */

	protected VToolPanelContainer createEastToolPanelContainer()
	{
		return new VToolPanelContainer(JSplitPane.HORIZONTAL_SPLIT);
	}

	/**
	 * Get the new or create the ToolPanel of windows
	 * 
	 * @return toolPanel which manages the windows
	 * @see #createWindowsToolPanel
	 */
	
	public final VToolPanel getWindowsToolPanel()
	{
		if(windowsToolPanel_ == null)
		{
			windowsToolPanel_ = createWindowsToolPanel();
		}
		return windowsToolPanel_;
	}	
	
	/**
	 * Creates the toolpanel with the new, open and save window buttons.
	 * Overwrite this method if you need to overwrite the toolpanel.
	 * @see #addToolPanels()
	 * 
	 * @return The toolpanel which manages the windows.
	 */
	
	protected VToolPanel createWindowsToolPanel()
	{
		// The panel name comes from getWindowsToolPanelName so it matches the name used in
		// defaultToolPanelArrangement.
		VToolPanel windowsPanel = new VToolPanel(getWindowsToolPanelName());

		// Each button gets a small and a large icon, which the group's small/large icon switching
		// chooses between.
		windowsPanel.add(getNewWindowsButton(), new 
				DefaultMenuIconsProvider(VUtilityFunctions.loadSmallIcon(
                VDefaultToolPanelGroup.class, "images/NewWindow16.png"),
                VUtilityFunctions.loadLargeIcon(VDefaultToolPanelGroup.class, 
                		                        "images/NewWindow.png"))); 

		windowsPanel.add(getOpenWindowsButton(), new 
				DefaultMenuIconsProvider(VUtilityFunctions.loadSmallIcon(
                VDefaultToolPanelGroup.class, "images/OpenWindow16.png"),
                VUtilityFunctions.loadLargeIcon(VDefaultToolPanelGroup.class,
                		                        "images/OpenWindow.png"))); 

		windowsPanel.add(getSaveWindowsButton(), new 
				DefaultMenuIconsProvider(VUtilityFunctions.loadSmallIcon(
                VDefaultToolPanelGroup.class, "images/SaveWindow16.png"),
                VUtilityFunctions.loadLargeIcon(VDefaultToolPanelGroup.class, 
                		                        "images/SaveWindow.png"))); 
		
		// The state is restored only after all three buttons have been added to the panel.
		windowsPanel.restoreState();

		return(windowsPanel);
	}
	
	/** 
	 * Name of the Windows panel. Overwrite, if you don't like
	 * the name
	 * @return The name to appear in the title of the Windows panel
	 */
	
	protected String getWindowsToolPanelName()
	{
		return("Windows");
	}
	
	/**
	 * Returns the button object inside the toolpanel group of the 
	 * application. If it is not already created, creates the button 
	 * in the application.
	 * 
	 * @return The button object which creates a new window.
	 */

	public final VRiseButton getNewWindowsButton()
	{
		if(newWindowButton_ == null)
		{
			newWindowButton_ = createNewWindowsButton();
		}
		return newWindowButton_;
	}	
	

	/**
	 * Returns the button object inside the toolpanel group of the application. 
	 * If it is not already created, creates the button in the application.
	 * 
	 * @return Returns the button  which opens a window.
	 */

	public final VRiseButton getOpenWindowsButton()
	{
		if(openWindowButton_ == null)
		{
			openWindowButton_ = createOpenWindowsButton();
		}
		return openWindowButton_;
	}
	
	/**
	 * Returns the button object inside the toolpanel group of the application.
	 * If it is not already created, creates the button in the application.
	 * 
	 * @return Returns the button which saves a window.
	 */

	public final VRiseButton getSaveWindowsButton()
	{
		if(saveWindowButton_ == null)
		{
			saveWindowButton_ = createSaveWindowsButton();
		}
		return saveWindowButton_;
	}
	
	/**
	 * Creates the new window button that belongs to the toolpanel group for adding
	 *  a button(object) to the specific toolpanel of the group. Here, the specific 
	 *  toolpanel is for controlling the creation of the (different) windows.
	 * 
	 * @return The toolbar panel button.
	 */
	
    protected VRiseButton createNewWindowsButton()
    {
		VRiseButton newWindowButton = new VRiseButton("New Window");
		newWindowButton.setTooltip("New Window");
		ActionListener action = createNewWindowsActionListener();
		// An override may return null, leaving a button with no action.
		if(action != null)
        {
			newWindowButton.addActionListener(action);
        }	
		return(newWindowButton);
    }
	
	
	/**
	 * Creates an action listener for the new window button executing the 
	 * corresponding actions.
	 * 	
	 * @return newWindowActionListener Request a new main window.
	 */
	
	protected ActionListener createNewWindowsActionListener()
	{
		return(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				// The static frame manager must have been built, for example by buildFrameManager,
				// before this button is clicked.
				VDefaultSDIFrame.getFrameManager().createNewWindow();
			}
		}
		);
	}

	/**
	 * Creates the open window button that belongs to the toolpanel group for 
	 * adding a button(object) to open windows of the group. Here, the open
	 * windows panel is for controlling the opening of the windows.
	 * 
	 * @return The new button object, through which a user opens a window.
	 */
	
    protected VRiseButton createOpenWindowsButton()
    {
		VRiseButton openWindowsButton = new VRiseButton("Open Window");
		openWindowsButton.setTooltip("Open Window");
		ActionListener action = createOpenWindowsActionListener();
		if(action != null)
        {
			openWindowsButton.addActionListener(action);
        }	
		return(openWindowsButton);
    }
	
	
	/**
	 * Creates an action listener for the open window button executing the 
	 * corresponding actions.
	 * 	
	 * @return openWindowActionListener Loads a window.
	 */
	
	protected ActionListener createOpenWindowsActionListener()
	{
		return(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
			    VSDIFrame activeFrame = VSDIFrame.getActiveSDIFrame();
			    // With no active frame, the window is still loaded, but no status is shown.
			    if (activeFrame != null)          
				{
				    activeFrame.setWaitStatus(STATUS_OPEN_WINDOW, true);
				}
				
				VDefaultSDIFrame.getFrameManager().loadWindow();
				
				// The active frame read before loading is the one set back to ready.
				if (activeFrame != null)          
				{
				    activeFrame.setReadyStatus();
				}
			}
		}
		);
	}

	/**
	 * An action button for saving window objects including data of the
	 * application.
	 * 
	 * @return The VRiseButton object for saving a window.
	 */
	
	protected VRiseButton createSaveWindowsButton()
    {
		VRiseButton saveWindowsButton = new VRiseButton("Save Window");
		saveWindowsButton.setTooltip("Save Window");
		ActionListener action = createSaveWindowsActionListener();
		if(action != null)
        {
			saveWindowsButton.addActionListener(action);
        }	
		return(saveWindowsButton);
    }
	
	/**
	 * Creates an action listener for the save window button executing the 
	 * corresponding actions.
	 * 	
	 * @return saveWindowActionListener Saves the active window.
	 */
	
	protected ActionListener createSaveWindowsActionListener()
	{
		return(new ActionListener() 
		{
		    /**
		     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
		     */
		    
		    public void actionPerformed(ActionEvent e)
			{
		        VSDIFrame activeFrame = VSDIFrame.getActiveSDIFrame();
			    // Saving needs an active frame, so a click with none does nothing.
			    if (activeFrame != null) 
			    {
			        activeFrame.setWaitStatus(STATUS_SAVE_WINDOW, true);
			        
					VDefaultSDIFrame.getFrameManager().saveWindow(activeFrame);
					
					activeFrame.setReadyStatus();
			    }
			}
		}
		);
	}
}
