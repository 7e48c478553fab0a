package com.zalrizo.view;

import com.zalrizo.view.plaf.MenuBarToolPanelUI;
import com.zalrizo.view.plaf.basic.BasicMenuBarToolPanelUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * A tool panel that provides extended functionality of <code>JMenuBar</code> including 
 * custom delegate as a caption and tail tool component.
 * 
 */
public class VMenuBarToolPanel extends VToolPanel implements HierarchyListener {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Default name of this component.
	 */
	public static final String NAME = "Menu Bar";

	/**
	 * The UI class name for MenuBar Panel
	 */
	private static final String UI_CLASS_ID = "MenuBarToolPanelUI";
	
	private JMenuBar menuBar;
	
	/**
	 * Blank menu bar tool panel.
	 */
    public VMenuBarToolPanel() 
    {
    	this(NAME);
    }
    
    /**
     * Menu bar tool panel with the specified caption.
     * @param caption tool panel caption
     */
    public VMenuBarToolPanel(String caption)
    {
    	super(caption);
    }
    
    /**
     * Menu bar tool panel with the specified caption and tail component.
     * @param caption tool panel caption
     * @param tailComponent passed to the superclass constructor
     */
    public VMenuBarToolPanel(String caption, Object tailComponent)
    {
    	super(caption, tailComponent);
    }
    
    /**
     * Sets the orientation of the panel and updates the menu bar layout.
     * 
     * @param orientation may be one of the following constants: <code>SwingConstants.VERTICAL</code>
     * or <code>SwingConstants.HORIZONTAL</code>
     */
	public void setOrientation(int orientation) {
		super.setOrientation(orientation);
		// The menu bar layout depends on orientation, so it is rebuilt after every change.
		updateMenuBarLayout();
	}
	
	/**
	 * Creates a new menu with the specified text, using
	 * the method taken from the MenuBarToolPanel UI Delegate
	 * @param s the text of the menu
	 * @return the new menu
	 */
	public JMenu createMenu(String s)  {
		// The cast requires the installed delegate to be a BasicMenuBarToolPanelUI or a subclass;
		// any other delegate throws ClassCastException.
		return ((BasicMenuBarToolPanelUI)getUI()).createMenu(s);
	}
	
	/**
	 * Creates a new menu with a Swing Action object.
	 * <p>
	 * For further information see: {@link VMenu#createActionComponent(Action) VMenu.createActionComponent}.
	 * @param a Action object for the menu
	 * @return the new menu
	 */
	public JMenu createMenu(Action a) {
		return ((BasicMenuBarToolPanelUI)getUI()).createMenu(a);
	}
	
	/**
	 * Creates and adds a new menu with the String specified,
	 * using the createMenu method.
	 * @param s the name of the menu
	 * @return the new menu already added in the menu bar tool panel
	 */
	public JMenu addMenu(String s) { return add(createMenu(s)); }
	
	/**
	 * Creates and adds a new menu with an Action object,
	 * using the createMenu method.
	 * @param a the Action object for the menu
	 * @return the new menu already added in the menu bar tool panel
	 */
	public JMenu addMenu(Action a) {		
		return add(createMenu(a));
	}
	
	/**
	 * Returns the {@link javax.swing.JMenuBar JMenuBar} object 
	 * associated with this tool panel, creating it if needed.
	 * @return the <code>JMenuBar</code> object
	 */
	public JMenuBar getMenuBar(){
		// Created lazily on first access, so subclasses can supply their own bar through
		// createMenuBar.
		if(menuBar == null) {
			setMenuBar(createMenuBar());
		}
		return menuBar;
	}
	
	/**
	 * Sets the menubar for this menu bar tool panel.
	 * @param newBar the <code>JMenuBar</code> object, must not be null
     */
	public void setMenuBar(JMenuBar newBar){
		// Setting the same bar again does nothing. A null argument throws
		// IllegalArgumentException.
		if(newBar != menuBar) {
			
			if (menuBar != null) {
				menuBar.removeHierarchyListener(this);
				remove(menuBar);
			}
			
			if(newBar == null)
				throw new IllegalArgumentException("MenuBar cannot be null. Use \"remove(getMenuBar())\" instead.");
			
			menuBar = newBar;
			// The listener re-runs the layout whenever the bar is moved between containers.
			menuBar.addHierarchyListener(this);
			menuBar.setBorderPainted(false);
			// The layout is chosen before the bar is added, so it is not first laid out with the
			// wrong orientation.
			updateMenuBarLayout();
			
			add(menuBar);
			
		}
	}


	/**
	 * Called when <code>HierarchyEvent</code> fires while the menu works in Hierarchy 
	 * of different containers. Must update the menu bar layout.
	 * @param evt the <code>HierarchyEvent</code> event.
	 */
	public void hierarchyChanged(HierarchyEvent evt) {
		updateMenuBarLayout();
	}
	
	/**
	 * Sets the UI delegate to be used.
	 * @param ui the MenuBarToolPanelUI delegate
	 */
	public void setUI(MenuBarToolPanelUI ui) {
		super.setUI(ui);
	}
	
	/**
	 * Resets the UI delegate from the current look and feel.
	 */
	public void updateUI(){
		// The look and feel must map "MenuBarToolPanelUI" to a MenuBarToolPanelUI, or this cast
		// fails.
		setUI( (MenuBarToolPanelUI)UIManager.getUI(this) );
		invalidate();
	}

	/**
	 * Returns the name of the L&F class that renders this component.
	 * @return the string "MenuBarToolPanelUI"
	 */                                                         
	
	public String getUIClassID() {
		return UI_CLASS_ID;
	}
//----------------------------------------------------------------------------
// MenuBarToolPanel input/output 
//-----------------------------------------------------------------------   
    /**
     * Writes the panel and reinstalls the UI delegate afterwards.
     */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		
        stream.defaultWriteObject();
        
        // Restore the UI after calling defaultWriteObject().
        if(ui != null && getUIClassID().equals(UI_CLASS_ID)) 
            ui.installUI(this);
	}
           
//////////////////	
// MenuBarToolPanel specific methods 
//////////////////
	
	/**
	 * Gets the caption component from the UI delegate.
	 * @return the caption component
	 */
	public Component getCaption(){
		// Relies on the delegate installed by updateUI being a MenuBarToolPanelUI.
		return ((MenuBarToolPanelUI)ui).getCaption();
	}
	
	/**
	 * Gets the tail tool component for the caption
	 * @return the tail component if present
	 */
	public Component getTailComponent(){
		return ((MenuBarToolPanelUI)ui).getTailComponent();
	}
	
    /*
     * Only requests to show the panel are passed on; requests to hide it are ignored.
     * @see java.awt.Component#setVisible(boolean)
     */
    public void setVisible(boolean aFlag) {
    	if (aFlag)
    		super.setVisible(true);
		
	}
    
	
	///////////// Protected methods ////////////////
    
    /**
     * Creates the menu bar used by this panel.
     * @return the new menu bar
     */
    protected JMenuBar createMenuBar() {
    	JMenuBar menuBar = new JMenuBar(){
			
			private static final long serialVersionUID = 1L;

			// The bar never shrinks below its preferred size, so menu titles are not clipped.
			public Dimension getMinimumSize() {
	   	  		return super.getPreferredSize();	
	   	  	}
	   	  	// The bar stretches only across the panel and keeps its preferred length along it. For
	   	  	// example, a horizontal bar with preferred 200x22 and maximum 32767x32767 reports
	   	  	// 200x32767.
	   	  	public Dimension getMaximumSize() {
	   	  		Dimension result; 
	   	  		Dimension pref = super.getPreferredSize();
	   	  		Dimension max = super.getMaximumSize();
	   	  		if (getOrientation() == SwingConstants.VERTICAL )
	   	  			result = new Dimension(max.width, pref.height);
	   	  		else 
	   	  			result = new Dimension(pref.width, max.height);
	   	  		
	   	  		return result; 
	   	  	}
    	};
    	
    	menuBar.setBorder(null);
    	
    	return menuBar;
    }

    /**
     * Shortcut method to add Menu to menu bar tool panel.
     * @param c menu component to add
     * @return the added menu component
     */
    protected JMenu add(JMenu c) { 
    	getMenuBar().add(c);
    	updateMenuBarLayout();
    	return c; 
    }
    
    /**
     * Checks the orientation of the menu bar and lay it out according to the request.
     */
	protected void updateMenuBarLayout() {
    	
    	if (menuBar != null) {
	    	if (getOrientation() == SwingConstants.VERTICAL) {
	    		// One row per current menu gives every menu the same height. The row count is
	    		// fixed when this runs, so add() calls this again after each new menu. With no
	    		// menus, GridLayout(0, 1) accepts any number of rows.
	    		menuBar.setLayout(new GridLayout(menuBar.getComponentCount(), 1));
	    	}
	    	else {
	    		// In horizontal orientation, menus sit side by side at their preferred widths.
	    		menuBar.setLayout(new BoxLayout(menuBar, BoxLayout.X_AXIS));
	    	}
	    	
	    	menuBar.invalidate();
	    	menuBar.repaint();
    	}
    }
	

}
