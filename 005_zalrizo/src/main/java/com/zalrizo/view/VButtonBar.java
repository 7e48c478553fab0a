/*
 * Shows Action buttons in a vertical or horizontal bar split into named tab pages; only the
 * current page's button panel sits inside a scroll pane, while header buttons up to and including
 * the current one are placed before it and the rest after it. Adding an action creates its page on
 * demand and counts how many pages hold that action. The bar keeps one state listener per action,
 * which registers the accelerator as a window-wide key binding and refreshes tooltips. Each page
 * panel handles arrow scrolling with a timer, drag-and-drop reordering and painting of drop
 * markers and arrows. Icon size, current page and button order are stored in UserPreferences under
 * keys built from tab titles.
 */
package com.zalrizo.view;

import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.ObjectCounterMap;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.AbstractActionChangeListener;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.framework.action.IInputContextAction;
import com.zalrizo.view.framework.action.InputActionContext;
import com.zalrizo.view.menu.DefaultButtonActionPropertyChangeListener;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ComponentInputMap;
import javax.swing.DefaultButtonModel;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPanelUI;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Element;
import javax.swing.text.LabelView;
import javax.swing.text.Position;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Two structures must stay in step: tabPages maps a title to its page, and tabs_ holds the same
 * titles in display order. currentPage is either null or one of tabPages' values, and is null only
 * while no page exists.
 */
public class VButtonBar extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Used by the demo in main to scale the large sample icons to 32x32.
	 */
	public static final int SMALL_ICON_SIZE = 16;
	public static final int LARGE_ICON_SIZE = 32;
	/**
	 * Page used when no title is given, for a null title, and as the fallback page name in
	 * restoreFromHistory.
	 */
	public static final String DEFAULT_TAB_TITLE = "Shortcuts";
	public static final boolean DEFAULT_BUTTON_SMALL = true;
	
	/**
	 * The private constructor treats any value other than these two as vertical.
	 */
	public static final int VERTICAL_BAR = 0;
	public static final int HORIZONTAL_BAR = 1;
	
	/**
	 * Applied as the preferred height of header buttons only in a vertical bar.
	 */
	private static final int tabButtonHeight = 22;
	/**
	 * One pixel gap reused in several places: padding at both ends of a page panel, space after
	 * each button, the extra step added to a button's size when scrolling, and the inset of the
	 * painted scroll arrows.
	 */
	private static final int buttonGap = 5;
	
	/**
	 * Swing Timer delays in milliseconds: after a press on an arrow the repeat starts 300 ms later
	 * and then steps every 60 ms.
	 */
	private static final int scrollInitialDelay = 300;
	private static final int scrollRepeatInterval = 60;
	
	/**
	 * Key pieces for UserPreferences. For example, storeToHistory("history") with "Edit" current
	 * writes "Location_history_history_current_page" = "Edit", and a page "Edit" has its size flag
	 * under "Size_history__button_bar_Edit_small_icons_".
	 */
	private static final String buttonBarKeyPrefix = "_button_bar_";
	private static final String smallIconsKeySuffix = "_small_icons_";
	private static final String currentPageKeySuffix = "_current_page";
	private static final String actionsOrderKeySuffix = "_actions_order";
	
	/**
	 * Besides naming the result of canDrop, DROP_TYPE_UPPER_LEFT (0) is also used as an insertion
	 * index, and the dropType field holds -1 to mean "append at the end" when move() runs.
	 */
	protected static final int DROP_TYPE_CANT_DROP = -1;
	protected static final int DROP_TYPE_UPPER_LEFT = 0;
	protected static final int DROP_TYPE_MIDDLE = 1;
	protected static final int DROP_TYPE_LOWER_RIGHT = 2;
	
	private BorderLayout borderLayout = null;
	private JPanel tabHolder = null;
	private TabPage currentPage = null;
	private JScrollPane scrollPane = null;
	private JCheckBoxMenuItem smallIconsItem = null;
	private JCheckBoxMenuItem largeIconsItem = null;
	
	private JPanel afterTabsPanel = null;
	private JPanel beforeTabsPanel = null;
	private GridLayout afterTabsLayout = null;
	private GridLayout beforeTabsLayout = null;
	/**
	 * Created lazily by the first registerKeyBinding call and installed as the
	 * WHEN_IN_FOCUSED_WINDOW input map of this bar.
	 */
	private InputMap keyBindingMap;
	/**
	 * Counts how many listened actions use each accelerator, so a key stroke shared by two actions
	 * stays bound until both are gone.
	 */
	private ObjectCounterMap keyStrokeCounts;
	/**
	 * Counts buttons per action across all pages; the demo puts action1 on "Edit" and "All",
	 * giving a count of 2.
	 */
	private ObjectCounterMap actionCounts;
	
	/**
	 * Maps each action to the single ActionsStateListener attached to it, however many buttons
	 * show that action.
	 */
	private HashMap actionListeners;
	
	private HashMap<String, TabPage> tabPages = null;
	
	/**
	 * List of all headers.
	 */
	protected ArrayList tabs_ = null;
	private boolean vertical = true;
    
    /**
     * Only forwarded to every ButtonComponent through adjustButtonsState.
     */
    private boolean paintBorderAroundIcon = true;
    
    /**
     * Grow-only maximum recorded by verifyPrefferedSize; maxPreferredHeight plays the same role
     * for a horizontal bar.
     */
    private int maxPreferredWidth;
    
    private int maxPreferredHeight;
    /**
     * One shared listener attached to the bar, the tab holder, every page panel and every button,
     * so a right press anywhere opens the icon-size popup for the current page.
     */
    private MouseListener rightClickListener;
	
	/**
	 * Always builds a vertical bar.
	 */
	public VButtonBar() {
	    this(VERTICAL_BAR);
	}
	
	private VButtonBar(int orientation) {
	    super();

	    // Orientation is fixed here; every layout choice below and in the page panels reads
	    // vertical or getOrientation().
	    if (orientation == VERTICAL_BAR) {
	    	vertical = true;
	    } else if (orientation == HORIZONTAL_BAR) {
	    	vertical = false;
	    } else {
	    	// set the default to vertical
	    	vertical = true;
	    }
	    
		// Starts with capacity 1 and load factor 1.0; the map grows as pages are added.
		tabPages = new HashMap<String, TabPage>(1, 1.0f);
		tabs_ = new ArrayList();
		actionListeners = new HashMap();
		actionCounts = new ObjectCounterMap();
		
		// edge panels
		borderLayout = new BorderLayout();
		beforeTabsPanel = new JPanel();
		afterTabsPanel = new JPanel();
		// Rows 0 with 1 column lets a vertical GridLayout take any number of rows; a horizontal
		// bar uses 1 row with any number of columns. rebuildLayout resets and recounts these for
		// each change.
		beforeTabsLayout = new GridLayout(vertical ? 0 : 1, vertical ? 1 : 0);
		afterTabsLayout = new GridLayout(vertical ? 0 : 1, vertical ? 1 : 0);
		afterTabsPanel.setLayout(afterTabsLayout);
		beforeTabsPanel.setLayout(beforeTabsLayout);
		
		// Both scroll bars are hidden; scrolling happens only when the page panel moves the
		// viewport's view position through its arrows, timer or drag.
		scrollPane = new JScrollPane();
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		
	    setBackground(VColorUtilities.createDerivedColor("ButtonBar.background", SystemColor.controlShadow));

	    setLayout(borderLayout);
	    
	    // Holds only the current page panel, added at NORTH or WEST so the panel keeps its
	    // preferred length along the bar axis.
	    tabHolder = new JPanel();
	    tabHolder.setLayout(new BorderLayout());
	    tabHolder.setOpaque(false);
	    // The current page is read at press time, so the popup's check boxes reflect whichever
	    // page is shown; with no page, createPopupMenu returns an empty menu.
	    rightClickListener = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
		    	if (SwingUtilities.isRightMouseButton(e)) {
		    		MenuUtilities.showPopupMenu(createPopupMenu(getCurrentPage(), e.getComponent()), e.getComponent(), e.getPoint());
		    	}			
			}	    	
	    };
	    
	    tabHolder.addMouseListener(rightClickListener);
	    
	    setBorder(UIManager.getBorder("ButtonBar.border"));
		// The scroll pane fills the center; the header panels go on either side of it, so the
		// current page's buttons appear right below (or right of) its own header and before the
		// headers that follow it.
		scrollPane.getViewport().add(tabHolder);
	    add(scrollPane, BorderLayout.CENTER);
	    
	    add(afterTabsPanel, vertical ? BorderLayout.SOUTH : BorderLayout.EAST);
	    add(beforeTabsPanel, vertical ? BorderLayout.NORTH : BorderLayout.WEST);
	    
	    // The two check-box items are built once and reused by every popup.
	    prepareMenuItems();
	    addMouseListener(rightClickListener);
	}
	
	public int getOrientation() {
	    return vertical ? VERTICAL_BAR : HORIZONTAL_BAR;
	}
	
	/**
	 * Gets a value indicating whether or not this view is showing small icons.
	 * @return True to make the view show small icons; false to make it show large icons.
	 */
	public boolean isShowSmallIcons() {
	    return isShowSmallIcons(DEFAULT_TAB_TITLE);
	}

	/**
	 * Gets a value indicating whether or not this view is showing small icons.
	 * @return True to make the view show small icons; false to make it show large icons.
	 */
	public boolean isShowSmallIcons(String tabTitle) {
	    // An unknown title gives DEFAULT_BUTTON_SMALL (true) rather than failing.
	    if (tabPages.containsKey(tabTitle)) {
	        return tabPages.get(tabTitle).isSmallIcons();
	    }
	    
	    return DEFAULT_BUTTON_SMALL;
	}

	/**
	 * Adds an action.
	 * @param action The Action to add.
	 */
	public void add(Action action) {
		add(DEFAULT_TAB_TITLE, action);
	}
	
	/**
	 * Adds a new tab.
	 * @param name Name of the newly created tab.
	 * @param pageIndex Page index.
	 */
	public void add(String name, int pageIndex) {
	    // A null name becomes DEFAULT_TAB_TITLE. An existing name is ignored, so pageIndex is only
	    // applied when the page is new.
	    if (name == null)
		{
            name = DEFAULT_TAB_TITLE;
		}
	    
	    // The page panel gets the shared right-click listener, and its header button switches
	    // pages through onHeaderButtonClicked.
	    if (!tabPages.containsKey(name)) {
			TabPage tabPage = new TabPage(name, this);
			tabPage.getPanel().addMouseListener(rightClickListener);
            
            tabPage.getButton().addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onHeaderButtonClicked(e);
                }
            });
						
		    tabPages.put(name, tabPage);	        
		    // Math.min clamps the index to the end: with tabs_ = [Edit, File] and pageIndex 5 the
		    // new title is inserted at 2.
		    tabs_.add(Math.min(tabs_.size(), pageIndex), name);
		    
	        // The first page becomes current before rebuildLayout runs; this order is required
	        // because rebuildLayout reads currentPage's title whenever tabs_ is not empty.
	        if (tabPages.size() == 1) {
	            setCurrentTabPage(name);
	        }
		    
			rebuildLayout();
	    }
	}
	
	/**
	 * Adds a new tab.
	 * @param name Name of the new tab.
	 */
	public void add(String name)
	{
	    add(name, tabs_.size());
	}
	
	/**
	 * Adds an Action to the the specified tab.
	 * @param tab The tab to add the Action to; if the tab doesn't exist, it will automatically be added.
	 * @param action The Action to add.
	 */
	public void add(String tab, Action action)
	{
		TabPage tabPage = null;
        
		// add new tab if it's not already existing
		add(tab);
        
	    // add(tab) above has created the page if it was missing, so this lookup finds it for any
	    // non-null title.
	    tabPage = tabPages.get(tab);
	    // Duplicates are found by ACTION_COMMAND_KEY, and an action without a command key counts
	    // as already present, so it always gets this error dialog.
	    if (tabPage.containsAction(action)) {
	        JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this), "This shortcut already exists on the current page.", "Error", JOptionPane.ERROR_MESSAGE);
	    } else {
	        // The new button also gets the shared right-click listener, so a right press on a
	        // shortcut opens the popup.
	        tabPage.addButton(action).addMouseListener(rightClickListener);
	        // Each button adds one to the action's count; releaseAction subtracts one per button
	        // removed.
	        actionCounts.modify(action, 1);	    
			// The listener is created only for the first button of an action. Its constructor
			// registers the action's accelerator, so this step also binds the key.
			if (!actionListeners.containsKey(action)) {
				ActionsStateListener listener = new ActionsStateListener(this, action);				
				actionListeners.put(action, listener);
				action.addPropertyChangeListener(listener);
			}
			
			rebuildLayout();	       
	    }
	}
    
    /**
     * Removes every button showing the action on every page, comparing with equals. getButtons
     * returns a fresh array, so removing from the page while looping over that array does not
     * disturb the loop.
     */
    public void remove(Action action) {
        boolean removed = false;
        
        for (TabPage tab : tabPages.values()) {
            ButtonComponent[] buttons = tab.getButtons();
            for (int i = 0; i < buttons.length; i++) {
                if (buttons[i].getAction().equals(action)) {
                    tab.removeButton(buttons[i]);
                    removed = true;
                }
            }
        }
        
        // The listener and the whole count entry are dropped at once rather than decremented,
        // because no button for the action is left.
        if (removed) {
        	action.removePropertyChangeListener((ActionsStateListener)actionListeners.remove(action));
        	actionCounts.remove(action);
            rebuildLayout();
        }
    }


    /**
     * @see JPanel#remove(Component)
     */
    public void remove(Component comp) {
        // Only ButtonComponents on the pages are handled here, and only the first match. Any other
        // child, such as the scroll pane, goes to JPanel's removal.
        Iterator it = tabPages.values().iterator();
        boolean removed = false;
        while (it.hasNext() && !removed) {
            TabPage tab = (TabPage)it.next();
            ButtonComponent[] buttons = tab.getButtons();
            for (int i = 0; i < buttons.length && !removed; i++) {
                if (buttons[i] == comp) {
                    releaseAction(buttons[i].getAction());
                    tab.removeButton(buttons[i]);
                    removed = true;
                }
            }
        }
        
        if (removed) {
            rebuildLayout();
        } else {
            // Not a button on any page, so it is treated as an ordinary child of this panel.
            super.remove(comp);
        }        
    }
    
    /**
     * Before anything is removed, the current page moves to the tab before the removed one, or to
     * the one after it when the removed tab is first. This happens even when another page was
     * current, and it must run while the title is still in tabs_ so indexOf can find it.
     */
    public void removeTab(String tab) {
        if (tabPages.containsKey(tab)) {
            if (tabs_.indexOf(tab) > 0) {
                setCurrentTabPage((String)tabs_.get(tabs_.indexOf(tab) - 1));
            } else {
                if (tabs_.size() > 1) {
                    setCurrentTabPage((String)tabs_.get(tabs_.indexOf(tab) + 1));
                } else {
                    // Removing the only page resets the whole bar through clear().
                    clear();
                    return;
                }
            }
            
            // Each button gives back one count on its action, so actions also shown on other pages
            // keep their listener.
            ButtonComponent[] buttons = tabPages.get(tab).getButtons();
            for (int i = 0; i < buttons.length; i++) {
                releaseAction(buttons[i].getAction());
            }
            
            tabPages.remove(tab);
            tabs_.remove(tab);
            rebuildLayout();
        }
    }
	
	public void clear() {
		// Detaches every per-action listener before the maps are dropped.
		Iterator it = actionListeners.values().iterator();
		while (it.hasNext()) {
			ActionsStateListener listener = (ActionsStateListener)it.next();
			Action act = listener.getAction();
			if (act != null) {
				act.removePropertyChangeListener(listener);
			}
		}
		
		actionListeners.clear();
		
		// Takes the visible panel out of the holder and scrolls back to the origin.
		if (currentPage != null) {
			tabHolder.remove(currentPage.getPanel());						
			scrollPane.getViewport().setViewPosition(new Point(0, 0));										
		}
		
		// New empty collections; rebuildLayout then sees an empty tabs_, so it never reads the
		// now-null currentPage.
		tabPages = new HashMap<String, TabPage>(1, 1.0f);
		tabs_ = new ArrayList();
		currentPage = null;		
		rebuildLayout();
	}
	
	/**
	 * Sets a value indicating whether or not this view is showing small icons.
	 * @param value True to make the view show small icons; false to make it show large icons.
	 */
	public void setShowSmallIcons(boolean value)
	{
	    // Applies to the current page, or to the default title when no page exists.
	    setShowSmallIcons(currentPage != null ? currentPage.getTabTitle() : DEFAULT_TAB_TITLE, value);
	}

	/**
	 * Sets a value indicating whether or not this view is showing small icons.
	 * @param value True to make the view show small icons; false to make it show large icons.
	 */
	public void setShowSmallIcons(String tabTitle, boolean value) {
		// Unknown titles and an unchanged value do nothing.
		if (tabPages.containsKey(tabTitle)) {
			TabPage tabPage = tabPages.get(tabTitle);
			TabPage temp = currentPage;
			// The target page is made current while its buttons switch layout. Afterwards the
			// previously current page is restored, so the visible page does not change; if no page
			// was current, the changed page stays current.
			if (tabPage.isSmallIcons() != value) {	        
				setCurrentTabPage(tabPage.getTabTitle());
		        
				// Buttons switch their inner layout and icon first. setSmallIcons then re-adds
				// them to the panel so the grid anchors (WEST for small, CENTER for large) follow
				// the new value, and it stores the choice.
				ButtonComponent[] buttons = tabPage.getButtons();
				for (int i = 0; i < buttons.length; i++) {
					buttons[i].setCompactMode(value);
				}		
				
				tabPage.setSmallIcons(value);
				
				if (temp != null) {
					setCurrentTabPage(temp.getTabTitle());
				}
			}
		}
	}
	
	/**
	 * Returns null for an unknown title.
	 */
	public JButton getHeaderButton(String tabTitle) {
		TabPage tabPage = tabPages.get(tabTitle);
		return tabPage != null ? tabPage.getButton() : null;
	}
	
	/**
	 * Widens or heightens the bar only when a larger size arrives. For example, a vertical bar
	 * given widths 100 and then 120 gets a preferred width of 128 (the largest plus 8); a later
	 * width of 110 leaves it unchanged.
	 */
	protected void verifyPrefferedSize(Dimension dim) {
	    if (vertical) {
	        if (dim.width > maxPreferredWidth) {
	            maxPreferredWidth = dim.width;
	            applyPreferredSize(maxPreferredWidth + 8, (int)getPreferredSize().getHeight());
	        }
	    } else {
	        if (dim.height > maxPreferredHeight) {
	            maxPreferredHeight = dim.height;
	            applyPreferredSize((int)getPreferredSize().getWidth(), maxPreferredHeight + 8);
	        }
	    }
	}
	
	private void applyPreferredSize(int width, int height) {
	    setPreferredSize(new Dimension(width, height));
	}
	
	/**
	 * The two items work as a pair: choosing the active option again re-checks it, so one of them
	 * stays checked.
	 */
	protected void prepareMenuItems()
	{
		largeIconsItem = MenuUtilities.createCheckBoxMenuItem();
		largeIconsItem.setText("Large Icons");
		// If the current page shows small icons it switches to large. Otherwise large icons are
		// already shown, and the click that unchecked this item is undone.
		largeIconsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (isShowSmallIcons(currentPage == null ? DEFAULT_TAB_TITLE : currentPage.getTabTitle())) {
					setShowSmallIcons(false);
				} else {
					largeIconsItem.setSelected(true);
				}
			}
		});
		
		smallIconsItem = MenuUtilities.createCheckBoxMenuItem();
		smallIconsItem.setText("Small Icons");
		smallIconsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!isShowSmallIcons(currentPage == null ? DEFAULT_TAB_TITLE : currentPage.getTabTitle())) {
					setShowSmallIcons(true);
				} else {
					smallIconsItem.setSelected(true);
				}
			}
		});
	}
	
	/**
	 * The same two menu items are added to each new popup; a Swing component has a single parent,
	 * so adding them moves them from any earlier popup.
	 */
	protected JPopupMenu createPopupMenu(TabPage tab, Component owner) {
		JPopupMenu popupMenu = new JPopupMenu();			

		if (tab != null) {
			// Check states are set from the given page each time the popup opens, because that
			// page may differ from the one shown last time.
			popupMenu.add(largeIconsItem);
			popupMenu.add(smallIconsItem);
			
			largeIconsItem.setSelected(!tab.isSmallIcons());
			smallIconsItem.setSelected(tab.isSmallIcons());
		}
		
		return popupMenu;		
	}
	
	/**
	 * Makes the specified tab the active tab page.
	 */
	public void setCurrentTabPage(String tabTitle) {
		// Unknown titles are ignored. The old panel is removed first, and the view is reset to the
		// origin so the new page starts at its first button.
		if (tabPages.containsKey(tabTitle)) {
			if (currentPage != null) {
				tabHolder.remove(currentPage.getPanel());						
				scrollPane.getViewport().setViewPosition(new Point(0, 0));										
			}
			
			currentPage = tabPages.get(tabTitle);
			// NORTH or WEST keeps the panel at its preferred length along the bar axis inside the
			// holder.
			tabHolder.add(currentPage.getPanel(), vertical ? BorderLayout.NORTH : BorderLayout.WEST);		
			rebuildLayout();
		}
	}
	
	/**
    * @return the title of the current tab, or null if there is none.
    */
	public String getCurrentTabName() {
	    return currentPage != null ? currentPage.getTabTitle() : null;
	}
	
	private TabPage getCurrentPage()
	{
	    return currentPage;
	}
	
	/**
	 * Header buttons are re-sorted so that indices up to the current page's position go to the
	 * before panel and the rest go to the after panel. For example, tabs [Edit, File, Tree, All]
	 * with File current put Edit and File before (2 rows) and Tree and All after (2 rows).
	 */
	private void rebuildLayout()
	{
	    int currentIndex = 0;
	    int max = tabs_.size();
	    
		// Both grids are cleared and their row or column counts reset to 0, then raised by one for
		// each header added below.
		beforeTabsPanel.removeAll();
		if (vertical) {
			beforeTabsLayout.setRows(0);
		} else {
			beforeTabsLayout.setColumns(0);
		}
		afterTabsPanel.removeAll();
		if (vertical) {
			afterTabsLayout.setRows(0);
		} else {
			afterTabsLayout.setColumns(0);
		}
	    
	    while (currentIndex < max) {
	        // Needs a non-null currentPage whenever tabs_ has entries; add() and setCurrentTabPage
	        // set it before this runs.
	        if (currentIndex <= tabs_.indexOf(currentPage.getTabTitle())) {
	        	if (vertical) {
	        		beforeTabsLayout.setRows(beforeTabsLayout.getRows() + 1);
	        	} else {
	        		beforeTabsLayout.setColumns(beforeTabsLayout.getColumns() + 1);
	        	}
	        	beforeTabsPanel.add(tabPages.get((String)tabs_.get(currentIndex)).getButton()); 
	        } else {	        			
	        	if (vertical) {
	        		afterTabsLayout.setRows(afterTabsLayout.getRows() + 1);
	        	} else {
	        		afterTabsLayout.setColumns(afterTabsLayout.getColumns() + 1);
	        	}
	        	afterTabsPanel.add(tabPages.get((String)tabs_.get(currentIndex)).getButton());
	        }
			
	        currentIndex++;
	    }
	    
		// Revalidation re-lays out the header panels and the scroll pane after the move.
		revalidate();
	}
    
    /**
     * The clicked header's text is used as the tab key; this works because the TabPage constructor
     * sets the header text to the title.
     */
    private void onHeaderButtonClicked(ActionEvent e) {
        if (e.getSource() instanceof JButton) {
            String headerName = ((JButton)e.getSource()).getText();
            
            if (!currentPage.getTabTitle().equals(headerName)) {
                setCurrentTabPage(headerName);
            }
        }
    }
    
    /**
     * Returns early when the value does not change; otherwise it pushes the value to every button
     * on every page.
     */
    public void setPaintBorderAroundIcon(boolean value)
    {
        if (paintBorderAroundIcon == value)
            return;
        
        paintBorderAroundIcon = value;
        adjustButtonsState(value);
    }
    
    public boolean isPaintBorderAroundIcon()
    {
        return paintBorderAroundIcon;
    }
    
    protected void adjustButtonsState(boolean paint)
    {
        ButtonComponent[] buttons;
        
        Iterator it = tabPages.values().iterator();
        while (it.hasNext()) {
            TabPage tab = (TabPage)it.next();
            buttons = tab.getButtons();
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].setPaintBorderAroundIcon(paint);
            }
        }
    }
    
    /**
     * Pages are returned in display order, taken from tabs_ rather than from the map.
     */
    protected TabPage[] getAllPages()
    {
        TabPage[] result = new TabPage[tabs_.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = tabPages.get(tabs_.get(i));
        }
        
        return result;
    }
    
    protected TabPage getPage(Object id)
    {
        return tabPages.get(id);
    }
    
    /**
     * Buttons are gathered in the map's iteration order, not display order. An action placed on
     * two pages appears twice.
     */
    protected ButtonComponent[] getAllButtons()
    {
        List result = new ArrayList();
        for (TabPage tab : tabPages.values()) {
            UtilityFunctions.addAll(result, tab.getButtons());
        }
        
        return (ButtonComponent[])result.toArray(new ButtonComponent[0]);
    }
    
    /**
     * @see JPanel#setBounds(int, int, int, int)
     */
    public void setBounds(int x, int y, int width, int height) {
        // The current page panel is revalidated so VisibleTabLayout recomputes its cross-axis size
        // from the new viewport size.
        super.setBounds(x, y, width, height);
        
        if (currentPage != null) {
            currentPage.getPanel().revalidate();
        }
    }
    
    /**
     * Pages are disabled or enabled first (header and all buttons), then the panel itself.
     */
    public void setEnabled(boolean value) {
        Iterator it = tabPages.values().iterator();
        while (it.hasNext()) {
            ((TabPage)it.next()).setEnabled(value);
        }
        
        super.setEnabled(value);
    }
    
    public void setEnabled(String tabTitle, boolean value) {
        if (tabPages.get(tabTitle) != null) {
            tabPages.get(tabTitle).setEnabled(value);
        }
    }

    public boolean isEnabled(String tabTitle) {
        if (tabPages.get(tabTitle) != null) {
            return tabPages.get(tabTitle).isEnabled();
        }
        
        return false;
    }
    
    /**
     * The current page title is stored under the location key. Each page's button commands, in
     * display order, are stored under a key built from the history name, page title and suffix. A
     * page with no buttons writes nothing, and a null command is stored as "null" by
     * String.valueOf.
     */
    public void storeToHistory(String historyName) {
        if (currentPage != null) {
        	String bHistKey = "Location_history_" + historyName + currentPageKeySuffix;
        	UserPreferences.getInstance().putString(bHistKey, currentPage.getTabTitle());
        }
        
        Iterator it = tabPages.keySet().iterator();
        while (it.hasNext()) {
            String pageName = (String)it.next();
            ButtonComponent[] buttons = tabPages.get(pageName).getButtons();
            String[] actions = new String[buttons.length];
            for (int i = 0; i < buttons.length; i++) {
                actions[i] = String.valueOf(buttons[i].getAction().getValue(Action.ACTION_COMMAND_KEY));
                String bHistKey = "Option_history_" + historyName + pageName + actionsOrderKeySuffix;
                UserPreferences.getInstance().put(bHistKey, actions);
            }
        }        
    }
    
    /**
     * Switches to the saved page only if it still exists; with nothing saved, DEFAULT_TAB_TITLE is
     * tried.
     */
    public void restoreFromHistory(String historyName) {
    	String locKey = "Location_history_" + historyName + currentPageKeySuffix;
        String pageName = UserPreferences.getInstance().getString(locKey, DEFAULT_TAB_TITLE);
            
        if (tabPages.containsKey(pageName)) {
            setCurrentTabPage(pageName);
        }
        
        Iterator it = tabPages.keySet().iterator();
        while (it.hasNext()) {
            pageName = (String)it.next();
            TabPage page = tabPages.get(pageName);
            
    	    String histKey = "Option_history_" + historyName + pageName + actionsOrderKeySuffix;
            // For each page with a saved order, setButtonsOrder moves the named buttons to the
            // front in that order and keeps the rest after them.
            String[] history = (String[])UserPreferences.getInstance().get(histKey);
            
            if (history != null) {
                page.setButtonsOrder(history);
            }
        }
    }
    
    /**
     * Every stroke is mapped to the same "accelerator" name in an input map that covers the whole
     * focused window. Matching a stroke to an action happens in processKeyBinding below, which
     * receives such strokes with WHEN_IN_FOCUSED_WINDOW.
     */
    protected void registerKeyBinding(KeyStroke key)
    {
        if (key != null) {
            if (keyBindingMap == null) {
                keyStrokeCounts = new ObjectCounterMap();
                keyBindingMap = new ComponentInputMap(this);
                SwingUtilities.replaceUIInputMap(this, JComponent.WHEN_IN_FOCUSED_WINDOW, keyBindingMap);
            }                
            
            // A stroke is put into the map only for its first user; later users only raise the
            // count.
            if (!keyStrokeCounts.containsKey(key)) {
                keyBindingMap.put(key, "accelerator");
            }
            
            keyStrokeCounts.modify(key, 1);
        }
    }
    
    /**
     * Does nothing before any key was registered, and nothing for a null stroke.
     */
    protected void unregisterKeyBinding(KeyStroke key)
    {
        if (key != null) {
            if (keyBindingMap == null) {
                return;
            }                
            
            keyStrokeCounts.modify(key, -1);
            
            // The binding is dropped only when the counter map no longer holds the stroke after
            // the decrement.
            if (!keyStrokeCounts.containsKey(key)) {
                keyBindingMap.remove(key);
            }
        }
    }
    
    /**
     * @see javax.swing.JComponent#processKeyBinding(javax.swing.KeyStroke, java.awt.event.KeyEvent, int, boolean)
     */
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        // Standard processing runs first. Only an unconsumed key press in the focused-window
        // condition is then matched against the buttons' accelerators.
        boolean result = super.processKeyBinding(ks, e, condition, pressed);
        
        if (!e.isConsumed() && e.getID() == KeyEvent.KEY_PRESSED) {
            if (condition == JComponent.WHEN_IN_FOCUSED_WINDOW) {
                // The first enabled action whose accelerator equals the stroke is fired with this
                // bar as source and its command as the action command. The loop then returns, so
                // an action listed twice in getAllButtons fires only once.
                ButtonComponent[] buttons = getAllButtons();
                
                for (int i = 0; i < buttons.length; i++) {
                    Action act = buttons[i].getAction();
                    
                    if (act != null && act.isEnabled()) {
                        if (ks.equals(ActionUtilities.getAcceleratorKeyStroke(act))) {
                            act.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, act.getValue(Action.ACTION_COMMAND_KEY).toString()));
                            e.consume();
                            
                            return true;
                        }
                    }
                }
            }            
        }
        
        return result;
    }
    
    /**
     * Width of the viewport area inside its border; it is 0 before the bar has been laid out,
     * which VisibleTabLayout checks for.
     */
    private int getViewportWidth()
    {
        return (int)scrollPane.getViewportBorderBounds().getWidth();
    }
    
    /**
     * Called once per removed button. The property listener is detached only when the counter map
     * no longer holds the action, that is after its last button is gone.
     */
    private void releaseAction(Action action) {
        if (action != null) {
        	actionCounts.modify(action, -1);	    
			if (!actionCounts.containsKey(action)) {
				action.removePropertyChangeListener((ActionsStateListener)actionListeners.remove(action));
			}	
        }
    }
    
    /**
     * Keeps the bar in step with an action's properties. It is built with the bar itself as
     * component, and the constructor casts it to VButtonBar to register the action's accelerator
     * right away.
     */
    protected static class ActionsStateListener extends AbstractActionChangeListener {
        public ActionsStateListener(JComponent comp, Action action)
        {
            super(comp, action);
            
            ((VButtonBar)comp).registerKeyBinding(ActionUtilities.getAcceleratorKeyStroke(action));
        }

        /**
         * @see com.zalrizo.view.action.AbstractActionChangeListener#processPropertyChange(java.beans.PropertyChangeEvent)
         */
        public void processPropertyChange(PropertyChangeEvent evt) {
            // An accelerator change may carry a KeyStroke or a String. A String is parsed by
            // KeyStroke.getKeyStroke, which gives null for null or bad text; the register and
            // unregister methods ignore null strokes.
            VButtonBar bar = (VButtonBar)getTarget();
            
            if (bar != null) {
                if (Action.ACCELERATOR_KEY.equals(evt.getPropertyName())) {
                    Object value = evt.getOldValue();
                    KeyStroke oldKey = value instanceof KeyStroke ? (KeyStroke)value : KeyStroke.getKeyStroke((String)evt.getOldValue());
                    value = evt.getNewValue();
                    KeyStroke newKey = value instanceof KeyStroke ? (KeyStroke)value : KeyStroke.getKeyStroke((String)evt.getNewValue());
                    bar.unregisterKeyBinding(oldKey);
                    bar.registerKeyBinding(newKey);
                }
                
                // Any property change refreshes the tooltip of each button showing this action, on
                // every page.
                ButtonComponent[] components = bar.getAllButtons();
                for (int i = 0; i < components.length; i++) {
                    if (getAction() == components[i].getAction()) {
                        components[i].refreshTooltip();
                    }
                }
            }
        }
    }
    
    /**
     * Implements the logical content of a tab header.
     */
    protected static class TabPage {
        
        /**
         * The scrollable panel holding this page's buttons; it sits in the bar's tab holder only
         * while this page is current.
         */
        private TabPagePanel panel;
        private VStyledButton button;
		/**
		 * Buttons in display order. Panel grid indices are rebuilt from this list, and move,
		 * setButtonsOrder and removeButton reorder it.
		 */
		private List<ButtonComponent> buttons;
		private String tabTitle;
		/**
		 * Starts false; the constructor then loads the stored value, whose default is true.
		 */
		private boolean smallIcons = false;
		
		private VButtonBar buttonBar = null;
		
		private Font font = UIManager.getFont("ButtonBar.font");
		
        /**
         * Visible tab layout class.
         */
        protected static class VisibleTabLayout extends GridBagLayout {
            private static final long serialVersionUID = 1L;

			/**
			 * Largest button sizes seen in the last layout pass; only the one along the cross axis
			 * is filled.
			 */
			private int maxButtonWidth = 0;
            private int maxButtonHeight = 0;
            
            private VButtonBar buttonBar = null;
            
            public VisibleTabLayout(VButtonBar buttonBar)
            {
                super();
                this.buttonBar = buttonBar;
            }
            
            /**
             * The GridBag size sets the length along the bar. The cross axis is overridden: a
             * vertical page is as wide as the viewport, or as the widest button across all pages
             * before the viewport has a size, minus insets. For example, a 130-pixel viewport with
             * no insets gives width 130, and the horizontally filled buttons stretch to it.
             */
            public Dimension preferredLayoutSize(Container parent) {
                Dimension result = super.preferredLayoutSize(parent);
                Dimension size;
                
                synchronized (parent.getTreeLock()) {
                    maxButtonWidth = 0;
                    maxButtonHeight = 0;
                    
                    Insets parentInsets = parent.getInsets();
                    
                    // get the max size of buttons and assign them value
                    ButtonComponent[] buttons = buttonBar.getAllButtons();
                    // Buttons from all pages are measured, so the fallback size does not change
                    // when the current page changes.
                    for (int i = 0; i < buttons.length; i++) {
                        Dimension thisSize = buttons[i].getPreferredSize();
                        
                        if (buttonBar.getOrientation() == VERTICAL_BAR) {
                            if (maxButtonWidth < thisSize.width) {
                                maxButtonWidth = thisSize.width;
                            }
                        } else {
                            if (maxButtonHeight < thisSize.height) {
                                maxButtonHeight = thisSize.height;
                            }
                        }
                    }
                
                    // fit the cross axis to the viewport, or to the largest button if it is not sized yet
                    size = buttonBar.getSize();
                    
                    // A horizontal bar uses the bar's own height instead of the viewport's,
                    // falling back to the tallest button when the bar has no height yet.
                    if (buttonBar.getOrientation() == VERTICAL_BAR) {
                        int width = buttonBar.getViewportWidth();
                        if (width == 0)
                        {
                            width = maxButtonWidth;
                        }
                        return new Dimension(width - parentInsets.left - parentInsets.right, (int)result.getHeight());
                    } else {
                        if (size.height == 0) {
                            size.height = maxButtonHeight;
                        }
                        return new Dimension((int)result.getWidth(), size.height - parentInsets.top - parentInsets.bottom);
                    }
                }
            }
        }
	
        /**
         * Timer callback for repeated scrolling: direction -1 scrolls up or left, 1 scrolls down
         * or right. It stops the timer once no further step is possible in that direction.
         */
        protected static class ScrollListener implements ActionListener {
            private int direction = 1;
            
            private TabPagePanel panel;
            
            public ScrollListener(TabPagePanel panel)
            {
                this.panel = panel;
            }
            
            public void setDirection(int value)
            {
                direction = value;
            }
            
            public int getDirection()
            {
                return direction;
            }
            
            /**
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            public void actionPerformed(ActionEvent e) {
                if (direction == -1) {
                    if (panel.canScrollUp()) {
                        panel.scrollUp();
                    } else {
                        panel.getScrollTimer().stop();
                    }
                } else if (direction == 1) {
                    if (panel.canScrollDown()) {
                        panel.scrollDown();
                    } else {
                        panel.getScrollTimer().stop();
                    }
                }
                
            }
        }
	
        /**
         * An arrow that is never focused. The page panel's UI paints it at a computed spot, and
         * hits on it are tested by rectangle.
         */
        protected static class ArrowButton extends JButton {
            private static final long serialVersionUID = 1L;
            
			protected int direction;
			protected boolean isScrolling_ = false;
            
            public ArrowButton(int direction)
            {
                super();
                
                setRequestFocusEnabled(false);
                setFocusable(false);
                setIcon(new ArrowIcon(6, direction));
                setMargin(new Insets(1, 1, 1, 1));
                this.direction = direction;
                if (getBackground() == null) {
                    setBackground(SystemColor.controlShadow);
                }
            }
            
            public boolean isScrolling() { return isScrolling_; }
            
            /**
             * Also sets the model's pressed state, so the painted arrow looks pressed while
             * scrolling is held.
             */
            public void setScrolling(boolean value) { getModel().setPressed(value); isScrolling_ = value; }
        }
        
        /**
         * A non-static inner class so scrolling can read the enclosing page's button list through
         * TabPage.this.
         */
        protected class TabPagePanel extends JPanel {
            
            private static final long serialVersionUID = 1L;
            
            private ArrowButton scrollUpButton = null;
            private ArrowButton scrollDownButton = null;
            
            private ButtonComponent draggedButton = null;
            private Point dragPosition = null;
            private Point dropLocation = null;
            private int dropType;
            
            private TabPage tabPage = null;
            
            private MouseInputAdapter dragListener;
            private MouseInputAdapter scrollClickListener;
            
            public TabPagePanel(TabPage tab)
            {
                super();
                
                this.tabPage = tab;
                // One timer per panel drives both held-arrow scrolling and edge scrolling while
                // dragging; the listener's direction chooses which way each tick moves.
                this.scrollListener = new ScrollListener(this);
                scrollTimer = new Timer(scrollRepeatInterval, scrollListener);
                scrollTimer.setInitialDelay(scrollInitialDelay);
                
                // Up or left arrow according to the bar orientation. Its action listener performs
                // one scroll step, so doClick below scrolls once immediately.
                scrollUpButton = new ArrowButton(this.tabPage.getButtonBar().getOrientation() == VERTICAL_BAR ? SwingConstants.NORTH : SwingConstants.WEST);
                scrollUpButton.addActionListener(
                        new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                scrollUp();
                            }
                        }
                );
                // The size is fixed to the preferred size here, because painting and hit-testing
                // read getWidth and getHeight of arrows that no layout manager sizes.
                scrollUpButton.setSize(scrollUpButton.getPreferredSize());
                
                scrollDownButton = new ArrowButton(this.tabPage.getButtonBar().getOrientation() == VERTICAL_BAR ? SwingConstants.SOUTH : SwingConstants.EAST);
                scrollDownButton.addActionListener(
                        new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                scrollDown();
                            }
                        }
                );
                scrollDownButton.setSize(scrollDownButton.getPreferredSize());
                
				// Grid bag layout whose cross-axis size follows the viewport; see
				// VisibleTabLayout.
				setLayout(new VisibleTabLayout(this.tabPage.getButtonBar()));
                
                // Handles presses on the painted arrows in panel coordinates: one step at once
                // through doClick, then the timer repeats after its initial delay until release or
                // until no further scrolling is possible.
                scrollClickListener = new MouseInputAdapter() {
                    public void mouseClicked(MouseEvent e)
                    {
                        mousePressed(e);
                    }
                    
                    // getScrollArrowAt gives -1, 1 or 0; the timer is stopped before its direction
                    // is set so a running repeat does not keep the old direction.
                    public void mousePressed(MouseEvent e) {
                        int scrolled = getScrollArrowAt(e.getPoint());
                            
                        if (scrolled != 0) {
                            if (scrolled == -1) {
                                scrollUpButton.setScrolling(true);
                                scrollUpButton.doClick();
                                scrollTimer.stop();
                                scrollListener.setDirection(-1);
                                scrollTimer.start();
                            } else {
                                scrollDownButton.setScrolling(true);
                                scrollDownButton.doClick();
                                scrollTimer.stop();
                                scrollListener.setDirection(1);
                                scrollTimer.start();
                            }
                        }
                    }
                    
                    // Any release ends scrolling and returns both arrows to their unpressed look.
                    public void mouseReleased(MouseEvent e)
                    {
                        scrollUpButton.setScrolling(false);
                        scrollDownButton.setScrolling(false);
                        scrollTimer.stop();
                        repaint();
                    }
                };
                addMouseMotionListener(scrollClickListener);
                addMouseListener(scrollClickListener);
				
				// Attached to each button. Button-local points are turned into panel points by
				// adding the button's location, which works because buttons are direct children of
				// this panel.
				dragListener = new MouseInputAdapter() {
					public void mousePressed(MouseEvent e) {
						MouseEvent translatedEvent = e;
						
                        // For example, a press at (4, 6) on a button located at (0, 40) becomes
                        // (4, 46) in the panel; if that falls on a painted arrow, the press is
                        // passed to the scroll handler instead of starting anything else.
                        Point pt = new Point(e.getPoint().x + ((JComponent)e.getSource()).getLocation().x,
                                               e.getPoint().y + ((JComponent)e.getSource()).getLocation().y);
                        int scrolled = getScrollArrowAt(pt);
                        
                        if (scrolled != 0) {
                            translatedEvent = new MouseEvent((JComponent)e.getSource(),
                                    e.getID(),
                                    e.getWhen(), 
                                    e.getModifiers(),
                                    pt.x,
                                    pt.y,
                                    e.getClickCount(),
                                    e.isPopupTrigger());
                            
                            scrollClickListener.mousePressed(translatedEvent);
                        }
					}
					
					// Scrolling always stops on release. A drop is tried only when the release is
					// not on an arrow.
					public void mouseReleased(MouseEvent e) {
                        Point pt = new Point(e.getPoint().x + ((JComponent)e.getSource()).getLocation().x,
                                               e.getPoint().y + ((JComponent)e.getSource()).getLocation().y);
                        
                        scrollClickListener.mouseReleased(new MouseEvent((JComponent)e.getSource(),
                                e.getID(),
                                e.getWhen(), 
                                e.getModifiers(),
                                pt.x,
                                pt.y,
                                e.getClickCount(),
                                e.isPopupTrigger()));
                                
                        if (getScrollArrowAt(pt) == 0) {
                            drop();
                        }
					}

                    // The first drag event outside the arrows marks its source as the dragged
                    // button; each drag event then updates the position used for markers and
                    // auto-scroll.
                    public void mouseDragged(MouseEvent e) {
                        Point pt = new Point(e.getPoint().x + ((JComponent)e.getSource()).getLocation().x,
                                               e.getPoint().y + ((JComponent)e.getSource()).getLocation().y);
                        
                        if (getScrollArrowAt(pt) == 0) {
                            if (getDraggedButton() == null) {
                                startDragging((ButtonComponent)e.getSource());
                            }
                            
                            setDraggPosition(pt);
                        }
                    }
                };
                
                // An empty border adds buttonGap at both ends along the bar axis and nothing on
                // the cross axis.
                setOpaque(false);
                setAlignmentX(LEFT_ALIGNMENT);
                setBorder(BorderFactory.createEmptyBorder(this.tabPage.getButtonBar().getOrientation() == VERTICAL_BAR ? buttonGap : 0,
                		                                  this.tabPage.getButtonBar().getOrientation() == VERTICAL_BAR ? 0 : buttonGap,
                		                                  this.tabPage.getButtonBar().getOrientation() == VERTICAL_BAR ? buttonGap : 0,
                		                                  this.tabPage.getButtonBar().getOrientation() == VERTICAL_BAR ? 0 : buttonGap));
                // The spacer has a large preferred length along the bar axis and, in addButton,
                // full weight; it sits after the last button and takes up spare space so the
                // buttons stay packed at the start.
                spacer = new JPanel();
                spacer.setPreferredSize(new Dimension(this.tabPage.getButtonBar().getOrientation() == VERTICAL_BAR ? 0 : 500, this.tabPage.getButtonBar().getOrientation() == VERTICAL_BAR ? 500 :0 ));        
                spacer.setOpaque(false);
            }
            
            public TabPage getTabPage() { return tabPage; }
            
            /**
             * Places the button in grid cell index along the bar axis and moves the spacer to
             * index + 1; re-adding the spacer moves it. Callers re-add buttons from 0 upward, so
             * after n buttons the spacer ends in cell n.
             */
            public void addButton(ButtonComponent button, int index)
            {
                button.addMouseListener(dragListener);
                button.addMouseMotionListener(dragListener);
                
				boolean vAdded = tabPage.getButtonBar().getOrientation() == VERTICAL_BAR;

				// Small-icon pages anchor buttons WEST and large-icon pages CENTER. Buttons fill
				// the cross axis and get buttonGap after them along the bar.
				add(button, new GridBagConstraints(vAdded ? 0 : index, vAdded ? index : 0, 1, 1, 0.0, 0.0, getTabPage().isSmallIcons() ? GridBagConstraints.WEST : GridBagConstraints.CENTER, vAdded ? GridBagConstraints.HORIZONTAL : GridBagConstraints.VERTICAL, new Insets(0, 0, vAdded ? buttonGap : 0, vAdded ? 0 : buttonGap), 0, 0));				
				add(spacer, new GridBagConstraints(vAdded ? 0 : index + 1, vAdded ? index + 1 : 0, 1, 1, 1.0, 1.0, getTabPage().isSmallIcons() ? GridBagConstraints.WEST : GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));										
            }
            
            /**
             * Drag listeners are taken off before removal, so a detached button no longer reports
             * drags to this panel.
             */
            public void removeButton(JButton comp)
            {
                comp.removeMouseListener(dragListener);
                comp.removeMouseMotionListener(dragListener);
                super.remove(comp);
            }
            
            /**
             * Also removes the spacer. Only buttons carry drag listeners to detach; every caller
             * re-adds buttons through addButton afterwards.
             */
            public void removeAll()
            {
                Component[] comps = getComponents();
                for (int i = 0; i < comps.length; i++) {
                    if (comps[i] instanceof AbstractButton) {
                        ((AbstractButton)comps[i]).removeMouseListener(dragListener);
                        ((AbstractButton)comps[i]).removeMouseMotionListener(dragListener);
                    }
                    
                    remove(comps[i]);
                }
            }
            
            /**
             * Installs TabPagePanelUI, which adds drop markers and scroll arrows to normal panel
             * painting.
             */
            public void updateUI() { setUI(TabPagePanelUI.createUI(this)); }
            
            /**
             * Finds where the dragged button would land, storing the marker point in dropLocation
             * and the insertion index in dropType. For a drop past the last button dropType stays
             * -1, which move() treats as "append".
             */
            protected int canDrop()
            {
                dropType = DROP_TYPE_CANT_DROP;
                
                if (getDraggedButton() != null) {
                    ButtonComponent[] buttons = tabPage.getButtons();
                    int max = buttons.length;
                    // A page with fewer than two buttons has nothing to reorder.
                    if (max > 1) {
						int curPos = 0;
						// Vertical case: curPos is the bottom of the previous button (0 before the
						// first). A hit needs curPos <= y < top of button i, that is the gap above
						// button i; positions inside a button do not match.
						if (tabPage.getButtonBar().getOrientation() == VERTICAL_BAR) {
							for (int i = 0; i < max; i++) {
								Rectangle fitRect = buttons[i].getBounds();
								if (fitRect.y > getDraggPosition().y &&
									getDraggPosition().y >= curPos) {
									// Worked example: buttons A, B, C at y 5-35, 40-70, 75-105,
									// dragging C. At y 37, i = 1 has top 40 > 37 and 37 >= 35, and
									// neither A nor B is being dragged, so the result is MIDDLE
									// with dropType 1 and a marker at y 35.
									if (i == 0 &&
									    getDraggedButton() != buttons[i]) {
										dropLocation = new Point(0, 2);
										dropType = DROP_TYPE_UPPER_LEFT;
										return DROP_TYPE_UPPER_LEFT;
									} else if (i > 0 &&
											   getDraggedButton() != buttons[i] && getDraggedButton() != buttons[i - 1]) {
										dropLocation = new Point(0, curPos);
										// Dropping next to the dragged button itself would leave
										// the order unchanged, so the neighbour checks skip that
										// case.
										dropType = i;
										return DROP_TYPE_MIDDLE;
									}
								}
								
								curPos = fitRect.y + fitRect.height;
							}
					
							// Below the bottom of the last button the drop appends, unless the
							// last button is the one being dragged.
							Rectangle fitRect = buttons[max - 1].getBounds();
							if (getDraggPosition().y > fitRect.y + fitRect.height) {
								if (getDraggedButton() != buttons[max - 1]) {
									dropLocation = new Point(0, curPos);
									return DROP_TYPE_LOWER_RIGHT;
								}
							}
						} else {
							for (int i = 0; i < max; i++) {
								Rectangle fitRect = buttons[i].getBounds();
								if (fitRect.x > getDraggPosition().x &&
									getDraggPosition().x >= curPos) {
									if (i == 0 &&
										getDraggedButton() != buttons[i]) {
										dropLocation = new Point(2, 0);
										dropType = DROP_TYPE_UPPER_LEFT;
										return DROP_TYPE_UPPER_LEFT;
									} else if (i > 0 &&
											   getDraggedButton() != buttons[i] && getDraggedButton() != buttons[i - 1]) {
										dropLocation = new Point(curPos, 0);
										dropType = i;
										return DROP_TYPE_MIDDLE;
									}
								}
										
								curPos = fitRect.x + fitRect.width;
							}

							Rectangle fitRect = buttons[max - 1].getBounds();
							if (getDraggPosition().x > fitRect.x + fitRect.width) {
								if (getDraggedButton() != buttons[max - 1]) {
									dropLocation = new Point(curPos, 0);
									return DROP_TYPE_LOWER_RIGHT;
								}
							}
						}
                    }
                }
            
                return DROP_TYPE_CANT_DROP;
            }
            
            protected void drop()
            {
                // canDrop is re-run so dropType matches the final drag position. The stored
                // dropType, an insertion index, is passed on rather than the returned drop kind.
                int type = canDrop();
                if (draggedButton != null && type != DROP_TYPE_CANT_DROP) {
                    tabPage.move(draggedButton.getAction(), dropType);
                }
                
                draggedButton = null;
                revalidate();
                repaint();
            }
            
            protected Point getDropLocation() { return dropLocation; }
            
            /**
             * Besides storing the point, starts edge scrolling while a drag is within 10 pixels of
             * the visible area's start or end. The check only runs when the visible height exceeds
             * 20.
             */
            protected void setDraggPosition(Point value) {
                dragPosition = value;
     
                if (getParentViewport() != null && (int)getParentViewport().getViewRect().getHeight() > 20) {
                    Rectangle viewport = getParentViewport().getViewRect();
                    if (viewport.contains(value)) {
						if (tabPage.getButtonBar().getOrientation() == VERTICAL_BAR) {
							if (value.y > viewport.y &&
								value.y < viewport.y + 10 &&
								canScrollUp()) {
								// The timer is restarted only when it is idle or moving the other
								// way, so a stream of drag events does not keep resetting the
								// initial delay.
								if (!(scrollTimer.isRunning() && scrollListener.getDirection() == -1)) {
									scrollTimer.stop();
									scrollListener.setDirection(-1);
									scrollTimer.start();
								}
							} else if (value.y > viewport.y + viewport.height - 10 &&
									   value.y < viewport.y + viewport.height &&
									   canScrollDown()) {
								if (!(scrollTimer.isRunning() && scrollListener.getDirection() == 1)) {
									scrollTimer.stop();
									scrollListener.setDirection(1);
									scrollTimer.start();
								}
							} else {
								// Away from both edges, or when that edge cannot scroll, any edge
								// scrolling stops.
								scrollTimer.stop();
							}
						} else {
							if (value.x > viewport.x &&
								value.x < viewport.x + 10 &&
								canScrollUp()) {
								if (!(scrollTimer.isRunning() && scrollListener.getDirection() == -1)) {
									scrollTimer.stop();
									scrollListener.setDirection(-1);
									scrollTimer.start();
								}
							} else if (value.x > viewport.x + viewport.width - 10 &&
									   value.x < viewport.x + viewport.width &&
									   canScrollDown()) {
								if (!(scrollTimer.isRunning() && scrollListener.getDirection() == 1)) {
									scrollTimer.stop();
									scrollListener.setDirection(1);
									scrollTimer.start();
								}
							} else {
								scrollTimer.stop();
							}
						}
					}
				}

                repaint();
            }
			
            protected void startDragging(ButtonComponent value)
			{
                draggedButton = value;
			}
            
            protected ButtonComponent getDraggedButton() { return draggedButton; }
            
            protected Point getDraggPosition() { return dragPosition; }
            
            /**
             * Walks up the parents to the first JViewport. A page that is not current has been
             * removed from the holder, so this returns null and its scroll checks report false.
             */
            protected JViewport getParentViewport() {
                Container current = this;
                
                while (!(current instanceof JViewport) && current.getParent() != null) {
                    current = current.getParent();
                }
                
                if (current != null && current instanceof JViewport) {
                    return (JViewport)current;
                }
                
                return null;
            }
            
            /**
             * Scrolling back is possible whenever the view is offset from 0 along the bar axis.
             */
            protected boolean canScrollUp() {
                if (getParentViewport() != null) {
                    if (tabPage.getButtonBar().getOrientation() == VERTICAL_BAR) {
                    	return getParentViewport().getViewPosition().y > 0;
                    } else {
                        return getParentViewport().getViewPosition().x > 0;                    	
                    }
                }
                
                return false;
            }
            
            /**
             * The spacer and one gap are added to the visible end, so trailing spacer space does
             * not count as content. For example, panel height 800, spacer 500, view at y 0 with
             * height 200: 800 > 705, true; at y 100: 800 > 805, false.
             */
            protected boolean canScrollDown() {
                if (getParentViewport() != null) {
					if (tabPage.getButtonBar().getOrientation() == VERTICAL_BAR) {
						int viewportEnd = getParentViewport().getViewPosition().y +
										  getParentViewport().getViewRect().height;
						return getHeight() > viewportEnd + spacer.getHeight() + buttonGap;
					} else {
						int viewportEnd = getParentViewport().getViewPosition().x +
										  getParentViewport().getViewRect().width;
						return getWidth() > viewportEnd + spacer.getWidth() + buttonGap;
					}
                }
                
                return false;
            }
            
            /**
             * Moves the view by the size of the first visible button plus buttonGap and advances
             * scrollIndex. For example, a first button 30 high moves the view from y 0 to 35 and
             * scrollIndex from 0 to 1.
             */
            protected synchronized void scrollDown() {
                if (canScrollDown() && clampScrollIndex()) {
                    Point viewPos = getParentViewport().getViewPosition();
                    
                    if (tabPage.getButtonBar().getOrientation() == VERTICAL_BAR) {
	                    final int currentFirstButtonHeight = TabPage.this.getButtons()[scrollIndex].getHeight();
	                    getParentViewport().setViewPosition(new Point(viewPos.x, viewPos.y + currentFirstButtonHeight + buttonGap));  
	                    scrollIndex++;                    
	                    
	                    // During a drag the stored drag position is shifted by the same amount, on
	                    // a later event-queue pass, so the marker and edge checks keep following
	                    // the pointer over the moved view.
	                    SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								if (getDraggedButton() != null) {
									setDraggPosition(new Point(getDraggPosition().x, getDraggPosition().y + currentFirstButtonHeight + buttonGap));
								}
							}
	                    });
                    } else {
                       	final int currentFirstButtonWidth = TabPage.this.getButtons()[scrollIndex].getWidth();
	                    getParentViewport().setViewPosition(new Point(viewPos.x + currentFirstButtonWidth + buttonGap, viewPos.y));                           
	                    scrollIndex++;
	                    
	                    SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								if (getDraggedButton() != null) {
									setDraggPosition(new Point(getDraggPosition().x + currentFirstButtonWidth + buttonGap, getDraggPosition().y));
								}
							}
	                    });
                    }
                }
            }
            
            /**
             * Steps back by the size of the button before scrollIndex plus buttonGap. At index 0
             * it snaps the view to the start instead.
             */
            protected synchronized void scrollUp()
            {
                if (canScrollUp() && clampScrollIndex()) {
                    Point viewPos = getParentViewport().getViewPosition();
                    
					if (tabPage.getButtonBar().getOrientation() == VERTICAL_BAR) {                    					
						int temp = 0;
	                    if (scrollIndex > 0) {                            
	                        temp = TabPage.this.getButtons()[scrollIndex - 1].getHeight();
	                        getParentViewport().setViewPosition(new Point(viewPos.x, viewPos.y - temp - buttonGap));
	                        scrollIndex--;
	                    } else {
	                        getParentViewport().setViewPosition(new Point(viewPos.x, 0));
	                    }
	                    
	                    final int tempHeight = temp;
	                    
	                    SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								if (getDraggedButton() != null) {
		                            // With no button-sized step (temp 0) the drag coordinate along
		                            // the axis is set to 0.
		                            setDraggPosition(new Point(getDraggPosition().x, tempHeight > 0 ? getDraggPosition().y - tempHeight - buttonGap : 0));
								}
							}
	                    });
					} else {
	                    int temp = 0;
	                    if (scrollIndex > 0) {                            
	                        temp = TabPage.this.getButtons()[scrollIndex - 1].getWidth();
	                        getParentViewport().setViewPosition(new Point(viewPos.x - temp - buttonGap, viewPos.y));
	                        scrollIndex--;
	                    } else {
	                        getParentViewport().setViewPosition(new Point(0, viewPos.y));
	                    }
	                    
	                    final int tempWidth = temp;
	                    
	                    SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								if (getDraggedButton() != null) {
		                            setDraggPosition(new Point(tempWidth > 0 ? getDraggPosition().x - tempWidth - buttonGap : 0, getDraggPosition().y));
								}
							}
	                    });						
					}
                }
            }
            
            /**
             * Keeps scrollIndex valid against the current button count: the initial -1 becomes 0
             * on the first scroll, and removed buttons pull it back into range. With no buttons it
             * returns false and the callers do not scroll.
             */
            private synchronized boolean clampScrollIndex()
            {
                boolean hasButtons = true;
                ButtonComponent[] buttons = TabPage.this.getButtons();
                
                if (buttons.length == 0) {
                    scrollIndex = -1;
                    hasButtons = false;
                } else if (scrollIndex < 0) {
                    scrollIndex = 0;
                } else if (scrollIndex >= buttons.length) {
                    scrollIndex = buttons.length - 1;
                }
                
                return hasButtons;
            }
            
            protected JButton getScrollUpButton() { return scrollUpButton; }
            
            protected JButton getScrollDownButton() { return scrollDownButton; }
            
            /**
             * Vertical: the top-right corner of the visible area, inset by buttonGap. For example,
             * a view at (0, 100) that is 130 wide, with a 14-pixel-wide arrow, gives (111, 104).
             * Horizontal: the bottom-left corner.
             */
            protected Point getScrollUpButtonLocation() {
                if (getParentViewport() != null) {
                    Point viewPos = getParentViewport().getViewPosition();
                                        
                    if (tabPage.getButtonBar().getOrientation() == VERTICAL_BAR) {
	                    return new Point(viewPos.x + getParentViewport().getViewRect().width - scrollUpButton.getWidth() - buttonGap,
	                    		viewPos.y + buttonGap - 1);
                    } else {
	                    return new Point(viewPos.x + buttonGap -1,
	                    		viewPos.y + getParentViewport().getViewRect().height - scrollUpButton.getHeight() - buttonGap); 	                    
                    }
                }
                
                return null;
            }
            
            /**
             * Placed near the bottom-right corner of the visible area in both orientations, in
             * panel coordinates like the up arrow.
             */
            protected Point getScrollDownButtonLocation() {
                if (getParentViewport() != null) {
                    Point viewPos = getParentViewport().getViewPosition();

                    return new Point(viewPos.x + getParentViewport().getViewRect().width - scrollDownButton.getWidth() - buttonGap,
                                     viewPos.y + getParentViewport().getViewRect().height - scrollDownButton.getWidth() - buttonGap);
                }
                
                return null;                
            }
            
            /**
             * Returns -1 or 1 for a point on the up or down arrow, else 0. An arrow is only tested
             * when its direction can scroll, which matches when TabPagePanelUI paints it.
             */
            private int getScrollArrowAt(Point point) {
                if (canScrollUp()) {
                    if (new Rectangle(getScrollUpButtonLocation().x,
                                      getScrollUpButtonLocation().y,
                                      getScrollUpButton().getWidth(),
                                      getScrollUpButton().getHeight()).contains(point)) {
                        return -1;
                    }
                }
                if (canScrollDown()) {
                    if (new Rectangle(getScrollDownButtonLocation().x,
                                      getScrollDownButtonLocation().y,
                                      getScrollDownButton().getWidth(),
                                      getScrollDownButton().getHeight()).contains(point)) {
                        return 1;
                    }
                }
                
                return 0;
            }
            
            protected Timer getScrollTimer() { return scrollTimer; }
    
    
            /**
             * Index of the button assumed to be first in view; -1 until the first scroll, when
             * clampScrollIndex sets it to 0.
             */
            private int scrollIndex = -1;
            
            private JPanel spacer;
            private Timer scrollTimer;
            private ScrollListener scrollListener;
        }

        /**
         * The TabPagePanelUI class.
         */
        protected static class TabPagePanelUI extends BasicPanelUI
        {
            /**
             * Kept typed so painting can reach drag state, drop locations and arrow positions.
             */
            private TabPagePanel tabPagePanel;
            
            protected TabPagePanelUI(TabPagePanel panel)
            {
                super();
                tabPagePanel = panel;
            }
            
            /**
             * Called from TabPagePanel.updateUI; the component passed in must be a TabPagePanel.
             */
            public static ComponentUI createUI(JComponent panel)
            { return new TabPagePanelUI((TabPagePanel)panel); }
            
            /**
             * Paints the panel, the drop marker while a button is dragged and the scroll arrows
             * when scrolling is possible.
             * @param g the Graphics object used for painting
             * @param c the component being painted
             */
            public void paint(Graphics g, JComponent c) {
                // Normal panel painting comes first, so markers and arrows are drawn over the
                // buttons.
                super.paint(g, c);
                
                // canDrop is called again here, which also refreshes dropLocation and dropType for
                // the current drag position.
                if (tabPagePanel.getDraggedButton() != null) {
                    switch (tabPagePanel.canDrop()) {
                    case DROP_TYPE_UPPER_LEFT:
                        paintUpperLeftDropMarker(g);
                        break;
                    case DROP_TYPE_MIDDLE:
                        paintMiddleDropMarker(g);
                        break;
                    case DROP_TYPE_LOWER_RIGHT:
                        paintLowerRightDropMarker(g);
                        break;
                    }
                }
                
                if (tabPagePanel.canScrollUp()) {
                    Point communeLocation = tabPagePanel.getScrollUpButtonLocation();
                    
                    if (communeLocation != null) {
                        // Arrows are drawn by translating to their location and calling the
                        // button's paint. The translation is undone afterwards, so later drawing
                        // uses the panel's origin.
                        g.translate(communeLocation.x, communeLocation.y);
                        
                        tabPagePanel.getScrollUpButton().paint(g);
                        
                        g.translate(-communeLocation.x, -communeLocation.y);
                    }
                }
    
                if (tabPagePanel.canScrollDown()) {
                    Point communeLocation = tabPagePanel.getScrollDownButtonLocation();
                    
                    if (communeLocation != null) {
                        g.translate(communeLocation.x, communeLocation.y);
                        
                        tabPagePanel.getScrollDownButton().paint(g);
                        
                        g.translate(-communeLocation.x, -communeLocation.y);
                    }
                }
            }
            
            /**
             * Two one-pixel lines form a two-pixel bar across the panel, from 2 to size minus 3.
             * With dropLocation (0, 2) the lines sit at y 2 and 3.
             */
            private void paintUpperLeftDropMarker(Graphics g) {
                g.setColor(Color.black);
				if (tabPagePanel.getTabPage().getButtonBar().getOrientation() == VERTICAL_BAR) {
					g.drawLine(2,
							   tabPagePanel.getDropLocation().y,
							   tabPagePanel.getWidth() - 3,
							   tabPagePanel.getDropLocation().y);
					g.drawLine(2,
							   tabPagePanel.getDropLocation().y + 1,
							   tabPagePanel.getWidth() - 3,
							   tabPagePanel.getDropLocation().y + 1);
				} else {
					g.drawLine(tabPagePanel.getDropLocation().x,
							   2,							   
							   tabPagePanel.getDropLocation().x,
							   tabPagePanel.getHeight() - 3);
					g.drawLine(tabPagePanel.getDropLocation().x + 1,
							   2,							   
							   tabPagePanel.getDropLocation().x + 1,
							   tabPagePanel.getHeight() - 3);
				}
            }
            
            /**
             * The shift of -buttonGap/2 (integer 2) plus +buttonGap places the bar 3 pixels past
             * curPos. With curPos 35 the lines land at y 38 and 39, inside the gap before the next
             * button.
             */
            private void paintMiddleDropMarker(Graphics g) {
                g.setColor(Color.black);
				if (tabPagePanel.getTabPage().getButtonBar().getOrientation() == VERTICAL_BAR) {                
	                g.translate(0, -buttonGap/2);
					g.drawLine(2,
							   tabPagePanel.getDropLocation().y + buttonGap,
							   tabPagePanel.getWidth() - 3,
							   tabPagePanel.getDropLocation().y + buttonGap);
					g.drawLine(2,
							   tabPagePanel.getDropLocation().y + buttonGap + 1,
							   tabPagePanel.getWidth() - 3,
							   tabPagePanel.getDropLocation().y + buttonGap + 1);
	                g.translate(0, buttonGap/2);
				} else {
	                g.translate(-buttonGap/2, 0);
					g.drawLine(tabPagePanel.getDropLocation().x + buttonGap,
							   2,							   
							   tabPagePanel.getDropLocation().x + buttonGap,
							   tabPagePanel.getHeight() - 3);
					g.drawLine(tabPagePanel.getDropLocation().x + buttonGap + 1,
							   2,							   
							   tabPagePanel.getDropLocation().x + buttonGap + 1,
							   tabPagePanel.getHeight() - 3);
	                g.translate(buttonGap/2, 0);
				}
            }
    
            /**
             * The shift of -buttonGap plus +7 and +8 places the bar at curPos + 2 and curPos + 3,
             * just past the last button.
             */
            private void paintLowerRightDropMarker(Graphics g) {
                g.setColor(Color.black);
				if (tabPagePanel.getTabPage().getButtonBar().getOrientation() == VERTICAL_BAR) {                
	                g.translate(0, -buttonGap);
					g.drawLine(2,
							   tabPagePanel.getDropLocation().y + 8,
							   tabPagePanel.getWidth() - 3,
							   tabPagePanel.getDropLocation().y + 8);
					g.drawLine(2,
							   tabPagePanel.getDropLocation().y + 7,
							   tabPagePanel.getWidth() - 3,
							   tabPagePanel.getDropLocation().y + 7);
	                g.translate(0, buttonGap);
				} else {
	                g.translate(-buttonGap, 0);
					g.drawLine(tabPagePanel.getDropLocation().x + 8,
							   2,							   
							   tabPagePanel.getDropLocation().x + 8,
							   tabPagePanel.getHeight() - 3);
					g.drawLine(tabPagePanel.getDropLocation().x + 7,
							   2,							   
							   tabPagePanel.getDropLocation().x + 7,
							   tabPagePanel.getHeight() - 3);
	                g.translate(buttonGap, 0);
				}
            }
        }
	
        public TabPage(String tabTitle, VButtonBar bar) {
            this.buttonBar = bar;
            buttons = new ArrayList<ButtonComponent>(10);
		    panel = new TabPagePanel(this);
			// Header button whose text is the tab title; onHeaderButtonClicked relies on that text
			// to find the page.
			button = new VStyledButton(VStyledButton.ButtonStyle.DEFAULT);
			button.setFont(font);
            button.setText(tabTitle);
            button.setFocusable(false);
            // Only a vertical bar fixes the header height; the width passed here is the button's
            // current width, and the header GridLayout stretches the button anyway.
            if (this.buttonBar.getOrientation() == VERTICAL_BAR) {
            	button.setPreferredSize(new Dimension(button.getWidth(), tabButtonHeight));
            } else {
            	button.setMinimumSize(new Dimension(button.getWidth(), button.getHeight()));
            }
            button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            
			this.tabTitle = tabTitle;
			// tabTitle is assigned before the key is built, as the preference key depends on it.
			// The stored default is true while the field starts false, so a true value passes the
			// change check in setSmallIcons and is written back.
			String buttonBarHistoryKey = buttonBarKeyPrefix + this.tabTitle + smallIconsKeySuffix;
			String histKey = "Size_history_" + buttonBarHistoryKey;
			setSmallIcons(UserPreferences.getInstance().getBoolean(histKey, true));
		}
		
		public TabPagePanel getPanel()
		{
		    return panel;
		}
		
		public JButton getButton() { return button; }
		
		public String getTabTitle() { return tabTitle; }
		
		public boolean isSmallIcons() { return smallIcons; }
		
		/**
		 * Returns a copy, so callers may remove buttons while looping over the array.
		 */
		public ButtonComponent[] getButtons() { return buttons.toArray(new ButtonComponent[buttons.size()]); }
		
        /**
         * Matching is by ACTION_COMMAND_KEY, not by Action identity: two different actions with
         * the same command count as the same. A missing command key returns true.
         */
        public boolean containsAction(Action action)
        {
            boolean result = false;
            
            Object key = action.getValue(Action.ACTION_COMMAND_KEY);
            if (key == null) {
                result = true;
            } else {                
	            ButtonComponent[] buttons = getButtons();
	    		for (int i = 0; i < buttons.length && !result; i++) {
	                Action curAction = buttons[i].getAction();
	                result = curAction != null && key.equals(curAction.getValue(Action.ACTION_COMMAND_KEY));                
	    		}
            }
    		
    		return result;
        }
        
        /**
         * The buttons named in keys come first, in key order, and keys with no button are skipped;
         * the remaining buttons follow in their old order. For example, [New, Delete, Load] with
         * keys [Load, X, New] becomes [Load, New, Delete].
         */
        public void setButtonsOrder(String[] keys)
        {
            List newButtons = new ArrayList();
            int max = buttons.size();
            
            for (int i = 0; i < keys.length; i++) {                
                ButtonComponent cur = findButtonByCommand(keys[i]);
                if (cur != null) {
                    newButtons.add(cur);
                }
            }
            
            for (int i = 0; i < max; i++) {
                ButtonComponent curComp = buttons.get(i);
                if (!newButtons.contains(curComp)) {
                    newButtons.add(curComp);
                }
            }
            
            buttons = newButtons;
            
			// The panel is rebuilt from index 0 so grid cells follow the new list order.
			panel.removeAll();
			for (int i = 0; i < max; i++) {
				panel.addButton(buttons.get(i), i);
			}
        }
		
		public VButtonBar getButtonBar() { return buttonBar; }
		
		/**
		 * New buttons take this page's current icon mode.
		 */
		protected ButtonComponent createActionComponent(VButtonBar buttonBar, TabPage tab, Action action) {
		    return new ButtonComponent(action, tab, smallIcons);
		}
        
        /**
         * Rebuilding after removal keeps the grid cells contiguous, with no empty cell where the
         * button was.
         */
        public void removeButton(ButtonComponent comp) {
            buttons.remove(comp);
            int max = buttons.size();
            
			panel.removeAll();
			for (int i = 0; i < max; i++) {
				panel.addButton(buttons.get(i), i);
			}
        }
		
		/**
		 * Appends at the next grid index, which moves the spacer one cell further.
		 */
		public ButtonComponent addButton(Action action) {
			ButtonComponent component = createActionComponent(buttonBar, this, action);
			component.setFont(font);
			buttons.add(component);
			panel.addButton(component, buttons.size() - 1);
			
			return component;
		}
        
        /**
         * Only the first button showing the action is changed.
         */
        public void setEnabled(Action action, boolean value) {
            ButtonComponent[] b = getButtons();
            
            for (int i = 0; i < b.length; i++) {
                if (b[i].getAction().equals(action)) {
                    b[i].setEnabled(value);
                    
                    return;
                }
            }
        }
        
        public boolean isEnabled(Action action) {
            ButtonComponent[] b = getButtons();
            
            for (int i = 0; i < b.length; i++) {
                if (b[i].getAction().equals(action)) {
                    return b[i].isEnabled();
                }
            }
            
            return false;
        }
		
		/**
		 * The header button and every shortcut follow the same enabled state; isEnabled reports
		 * the header's state.
		 */
		public void setEnabled(boolean value) {
		    getButton().setEnabled(value);
		    ButtonComponent[] b = getButtons();
		    
		    for (int i = 0; i < b.length; i++) {
		        b[i].setEnabled(value);
		    }
		}

		public boolean isEnabled() { return getButton().isEnabled(); }
		
		/**
		 * Stores the new value and re-adds the buttons so their grid anchors match it. The
		 * buttons' own compact layout is changed separately by VButtonBar.setShowSmallIcons.
		 */
		public void setSmallIcons(boolean value) {
		    if (smallIcons != value) {
		        smallIcons = value;
				String smallIconsHistoryKey = buttonBarKeyPrefix + tabTitle + smallIconsKeySuffix;		        
				String histKey = "Size_history_" + smallIconsHistoryKey;
				UserPreferences.getInstance().putBoolean(histKey, smallIcons);
				
				ButtonComponent[] buttons = getButtons();
				int max = buttons.length;
				panel.removeAll();
				for (int i = 0; i < max; i++) {
					ButtonComponent cur = buttons[i];
					panel.addButton(cur, i);
				}
		    }
		}
		
		/**
		 * Removes the action's button, then inserts it at target, lowered by one when the target
		 * came after the old slot. For example, [A, B, C, D] moving D to 1 gives [A, D, B, C];
		 * moving A to 3 gives [B, C, A, D]. A target of -1 appends.
		 */
		protected void move(Action action, int target) {
			int max = buttons.size();

			// remove the action
			for (int i = 0; i < max; i++) {
				ButtonComponent cur = buttons.get(i);
				if (cur.getAction().equals(action)) {
					buttons.remove(i);
	                if (target != DROP_TYPE_CANT_DROP) {
	                    buttons.add(target < i ? target : target - 1, cur);
	                } else {
	                    buttons.add(cur);
	                }
					
					break;
				}
			}
			
			panel.removeAll();
			for (int i = 0; i < max; i++) {
				panel.addButton(buttons.get(i), i);
			}
		}
        
        /**
         * Uses AbstractButton.getActionCommand, so a button is found by the command string that
         * storeToHistory saved.
         */
        private ButtonComponent findButtonByCommand(String key)
        {
            ButtonComponent[] b = getButtons();
            
            for (int i = 0; i < b.length; i++) {
                if (b[i].getActionCommand().equals(key)) {
                    return b[i];
                }
            }
            
            return null;
        }
	}
	
	/**
	 * A ButtonComponent combines an icon component and a text component and is used to display
	 * an Action into a view panel.
	 */
	protected static class ButtonComponent extends AbstractButton
	{
	    /**
	     * Shows an Action as an icon part plus a wrapping text part. The action fires on mouse
	     * press over either part.
	     */
	    private static final long serialVersionUID = 1L;
		
		private TabPage tabPage;
		private ActionIconComponent iconComponent;
		private ActionTextComponent textComponent;
		
		private String tooltipText;
		private boolean compactMode;
        
		/**
		 * Creates a new ButtonComponent for the specified Action.
		 */
		public ButtonComponent(Action action, TabPage tab, boolean isCompact) {
		    // AbstractButton has no model of its own, so one is set before anything reads it.
		    setModel(new DefaultButtonModel());
		    
			tabPage = tab;
            
			// Child parts are created before setAction. Configuring from the action calls setText
			// and setToolTipText, which pass straight to these parts.
			prepare();
			setAction(action);
			// Adds the parts in the right arrangement and loads the matching icon; this needs the
			// action already set.
			setCompactMode(isCompact);
		}
		
		protected void prepare()
		{
            setOpaque(false);
            // Insets of 3 at the top, 2 at the bottom and buttonGap on the sides around the icon
            // and text.
            setBorder(BorderFactory.createEmptyBorder(3, buttonGap, 2, buttonGap));

			iconComponent = new ActionIconComponent();
			textComponent = new ActionTextComponent();
			
			MouseAdapter listener = new MouseAdapter() {
			    // Presses are converted to page panel coordinates. A press on a painted scroll
			    // arrow goes to the panel and does not fire the action. Otherwise the action gets
			    // the mouse modifiers as an input context if it accepts one, and is then fired
			    // directly with the press time and modifiers.
			    public void mousePressed(MouseEvent e) {
					MouseEvent translatedEvent = SwingUtilities.convertMouseEvent((Component)e.getSource(), e, tabPage.getPanel());
					
                    int scrolled = tabPage.getPanel().getScrollArrowAt(translatedEvent.getPoint());
                    if (scrolled != 0) {
                        tabPage.getPanel().dispatchEvent(translatedEvent);
                        return;
                    }					
                    
                    // set the context here
                    if (getAction() instanceof IInputContextAction) {
                    	InputActionContext context = new InputActionContext(e.getModifiers());
						
                    	((IInputContextAction)getAction()).setInputContext(context);											
                    }
                    
					// invokes the Action object's actionPerformed method
					// explicitly
					getAction().actionPerformed(
						new ActionEvent(
								ButtonComponent.this,
								ActionEvent.ACTION_PERFORMED,						
								getActionCommand(),
								e.getWhen(),
								e.getModifiers()));
			    }
			    
			    // Releases over an arrow are passed to the panel so held scrolling stops.
			    public void mouseReleased(MouseEvent e) {
			        MouseEvent translatedEvent = SwingUtilities.convertMouseEvent((Component)e.getSource(), e, tabPage.getPanel());
					
                    int scrolled = tabPage.getPanel().getScrollArrowAt(translatedEvent.getPoint());
                    if (scrolled != 0) {
                        tabPage.getPanel().dispatchEvent(translatedEvent);
                        return;
                    }					
			    }
			};
			// The listener sits on both parts because they cover the button's area.
			iconComponent.addMouseListener(listener);
			textComponent.addMouseListener(listener);
            
            setLayout(new GridBagLayout());
		}
		
        /**
         * @see javax.swing.AbstractButton#createActionPropertyChangeListener(javax.swing.Action)
         */
        protected PropertyChangeListener createActionPropertyChangeListener(Action action) {
            // Swaps in a listener that also refreshes icons and tooltips when the action changes.
            return new ButtonComponentActionPropertyChangeListener(this, action);
        }

        public void setText(String text) { textComponent.setText(text); }
        
        /**
         * The raw text is kept so refreshTooltip can rebuild the combined tooltip later; both
         * parts show the same result.
         */
        public void setToolTipText(String text) {
            tooltipText = text;
            
            applyTooltip(text);
        }
        
        private void applyTooltip(String tooltip)
        {
            String res = ActionUtilities.updateTooltip(tooltip, getAction());
            iconComponent.setTooltip(res);
            textComponent.setToolTipText(res);
        }
		
		private void refreshTooltip()
		{
		    applyTooltip(tooltipText);
		}
		
		/**
		 * Compact mode shows the SMALL_ICON value, otherwise "LargeIcon". Both are cast to
		 * ImageIcon, so the action must store ImageIcon instances.
		 */
		private void refreshIcon()
		{
	        if (compactMode) {
	            iconComponent.setImage((ImageIcon)getAction().getValue(Action.SMALL_ICON));
	        } else {
	            iconComponent.setImage((ImageIcon)getAction().getValue("LargeIcon"));
	        }
		}
        
        /**
         * Has no effect on this component.
         */
        public void setPaintBorderAroundIcon(boolean value)
        { }
		
		/**
		 * Parts are removed and re-added with new constraints every time, so repeated calls do not
		 * stack them.
		 */
		public void setCompactMode(boolean value) {
		    removeAll();
		    
		    // text alignment: 0 = left, 1 = center
		    if (value) {
				// Compact: icon then text in one row, text left-aligned and taking spare width.
				add(iconComponent, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				add(textComponent, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, buttonGap), 0, 0));
				textComponent.setAlignment(0);
		    } else {
				// Large: icon centered above centered text.
				add(iconComponent, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				add(textComponent, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));                
                textComponent.setAlignment(1);
		    }
		    
		    compactMode = value;
		    
		    refreshIcon();
		}
	
		public void clearAction() { setAction(null); }
		
		/**
		 * PropertyChangeListener that refreshes the icon or the tooltip of the button
		 * when the corresponding property of the Action changes.
		 */
        private static class ButtonComponentActionPropertyChangeListener extends DefaultButtonActionPropertyChangeListener  {
            public ButtonComponentActionPropertyChangeListener(Object owner, Action action)
            {
                super(owner, action);
            }

            /**
             * Processes a change of an Action property.
             * @param evt the property change event fired after the Action has been changed
             */
            protected void processPropertyChange(PropertyChangeEvent evt) {
                // After the default handling, icon changes reload the icon for the current mode,
                // and accelerator changes rebuild the tooltip.
                super.processPropertyChange(evt);
                
                ButtonComponent comp = (ButtonComponent)getTarget();
    			if (comp != null) {		
    				if (evt.getPropertyName().equals(Action.SMALL_ICON) ||
    					evt.getPropertyName().equals("LargeIcon")) {
    					comp.refreshIcon();                        
    				} else if (evt.getPropertyName().equals(Action.ACCELERATOR_KEY)) {
    				    comp.refreshTooltip();
    				}
    			}
            }
        }
		
		/**
		 * Icon part of a ButtonComponent; it is highlighted together with the text part.
		 */
		class ActionIconComponent extends VRiseButton {                    
            /**
             * Icon part of the button; hover state is shared with the text part so both highlight
             * together.
             */
            private static final long serialVersionUID = 1L;

			/* when not null, overrides the value returned by isContentAreaFilled */
		    Boolean filled_;
		    
		    /**
		     * No text is passed or shown; only the action icon is drawn, with rollover disabled
		     * and hover handled by setActive.
		     */
		    public ActionIconComponent() {
		        super((String)null);

		        setTextShowed(false);
		        setOpaque(false);
		        setMargin(new Insets(5, 5, 5, 5));
                setRolloverEnabled(false);
				addMouseListener(new MouseAdapter() {
					public void mouseEntered(MouseEvent e)
					{
						setActive(true);
					}
					
					public void mouseExited(MouseEvent e)
					{
						setActive(false);
					}
				});                
		    }
            
            public boolean isContentAreaFilled() { return filled_ != null ? filled_.booleanValue() : super.isContentAreaFilled(); }
            
            /**
             * Paints twice: first at 50% alpha, then at full opacity with isContentAreaFilled
             * reported as false through filled_. The fill therefore ends up half transparent under
             * fully drawn content.
             */
            protected void paintComponent(Graphics g) {
                Composite oldComp = ((Graphics2D)g).getComposite();
                
                ((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .5f));
                
                ui.update(g, this);
                
                ((Graphics2D)g).setComposite(oldComp);
    
                // the ui paints always referring to last value returned by the isContentAreaFilled method
                
                setOpaque(false);
                // filled_ is returned to null afterwards, so other callers see the normal fill
                // setting.
                filled_ = Boolean.FALSE;
                ui.update(g, this);
                filled_ = null;
            }
            
            /**
             * The isActive check ends the back-and-forth with the text part. For example, hovering
             * the icon sets it active, the text part then calls back with true, and the icon,
             * already active, stops there.
             */
            public void setActive(boolean value)
            {
                if (isActive() != value) {
                    super.setActive(value);
                    if (textComponent != null) textComponent.setActive(value);
                }
            }
		}
		
		/**
		 * Provides the ability to wrap a long line of text into several.
		 */
		class ActionTextComponent extends JTextPane {
            /**
             * Read-only, non-focusable text pane that wraps the action name over several lines,
             * with alignment and hover underline.
             */
            private static final long serialVersionUID = 1L;
			
			/**
			 * Set while hovered; paint then underlines each line.
			 */
			private boolean active;
			
			/* alignment of text component: 0 = left, 1 = center, 2 = right */
			private int alignment = 0;
			
			/**
			 * The MultiLineView class.
			 */
			class MultiLineView extends View {
				/** The wrapped lines of text. */
				private String[] lines;
				
				/**
				 * Root view for the section element; it wraps the whole document text and draws it
				 * line by line.
				 */
				public MultiLineView(Element be)
				{
					super(be);
				}

				/**
				 * The parent is told about a new preferred height only when the number of wrapped
				 * lines changes, which avoids repeated relayout for the same row count.
				 */
				public void setSize(float width, float height)
				{
				    int prevRows = lines != null ? lines.length : 0;
					if (wrapLines((int)width, getFontMetrics(getFont())) != prevRows) {
						getParent().preferenceChanged(this, false, true);
					}
				}
				
				private int wrapLines(int width, FontMetrics metrics)
				{	
					// With a positive width the text is wrapped by
					// VUtilityFunctions.wrapStringToLines; otherwise it stays one line. Each line
					// is then trimmed.
					int rowCount = 1;
					String text = null;

					try {
						text = getDocument().getText(0, getDocument().getLength());
					} catch (BadLocationException ex) {
						ex.printStackTrace();
					}
					
					if (width > 0) {
						lines = VUtilityFunctions.wrapStringToLines(text, metrics, width, 5, false);
					} else {
                        lines = new String[]{text};
					}
					
					for (int i = 0; i < lines.length; i++)
                    {
					    lines[i] = lines[i].trim();
                    }
                    
					rowCount = lines.length;
					
					return rowCount;
				}

			    /**
			     * Width comes from the enclosing text pane, and 100 is used if that is
			     * Integer.MAX_VALUE. Height is the font height times the number of lines, wrapping
			     * once if no size has been set yet.
			     */
			    public float getPreferredSpan(int axis)
				{
					int boundedWidth = getWidth();
					
					if (axis == View.X_AXIS) {
					    if (boundedWidth == Integer.MAX_VALUE) {
					        return 100.f;
					    }
						return (float)boundedWidth;
					} else if (axis == View.Y_AXIS) {
						FontMetrics metrics = getFontMetrics(getFont());
						
						if (lines == null) {
							wrapLines(boundedWidth, metrics);
						}
						
						return (float)metrics.getHeight() * lines.length;
					}
					
					return 0.f;
				}

				public void paint(Graphics g, Shape allocation)
				{
					// Each line's baseline is the bottom of its line box minus the font descent,
					// one font height per line.
					Rectangle shape = allocation.getBounds();					
					FontMetrics metrics = getFontMetrics(getFont());
					int y = shape.y;
					int curX = shape.x;
					int h = metrics.getHeight();
					y += h;
					int ascent = metrics.getDescent();
                    int max = ActionTextComponent.this.getWidth();
					
					for (int j = 0; j < lines.length; j++) {
					    int nStrWidth = SwingUtilities.computeStringWidth(metrics, lines[j]);
					    // Alignment 0 keeps the allocation's x. Otherwise x is computed from the
					    // pane width and clamped at 0: a 60-pixel line in a 100-pixel pane starts
					    // at 20 when centered and at 40 when right-aligned.
					    if (alignment == 2 ||
					        alignment == 1) {
					        if (alignment == 2) {
					            curX = Math.max(0, max - nStrWidth);
					        } else {
					            curX = Math.max(0, (max - nStrWidth) / 2);
					        }
					    }
					
						g.drawString(lines[j], curX, y - ascent);
						
						// While active, a line one pixel below the baseline underlines the text.
						if (active) {
							g.drawLine(curX, y - ascent + 1, curX + nStrWidth, y - ascent + 1);
						}
						y += h;
					}
				}

			    /**
			     * No model-to-view mapping is given, so this view offers no caret or selection
			     * positions.
			     */
			    public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException { return null; }

				public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) { return 0; }
			}
		
            /**
             * Creates a new ActionTextComponent.
             */
            public ActionTextComponent() {
                super();
                
                // Content elements get LabelView and the section element gets MultiLineView, so
                // layout and painting go through the wrapping view.
                setEditorKit(new StyledEditorKit() {
                    private static final long serialVersionUID = 1L;
                    
                    public ViewFactory getViewFactory() {
                        return new ViewFactory() {
                            public View create(Element elem) {
                                String kind = elem.getName();
                                
                                if (kind.equals(AbstractDocument.ContentElementName)) {
                                    return new LabelView(elem);
                                } else if (kind.equals(AbstractDocument.SectionElementName)) {
                                    return new MultiLineView(elem);
                                }
                                
                                return null;
                            }
                        };
                    }                
                });
                setEditable(false);
                setOpaque(false);
                setFocusable(false);
                setForeground(SystemColor.window);
                setMargin(new Insets(2, 2, 2, 2));
                // The caret ignores mouse clicks, presses and releases, so clicking the name
                // neither moves a caret nor selects text.
                setCaret(new DefaultCaret() {
                    private static final long serialVersionUID = 1L;
                    
                    public void mouseClicked(MouseEvent e) { /* no code */ }
                    public void mouseReleased(MouseEvent e) { /* no code */ }
                    public void mousePressed(MouseEvent e) { /* no code */ }
                });
    
                // Hover turns the highlight on and off, and a click turns it off. setActive
                // mirrors the state to the icon part.
                addMouseListener(new MouseAdapter()
                                 {
                                     public void mouseEntered(MouseEvent e)
                                     {
                                        setActive(ActionTextComponent.this.viewToModel(e.getPoint()) >= 0);
                                     }
                                     
                                     public void mouseExited(MouseEvent e)
                                     {
                                         setActive(false);
                                     }
                                     
                                     public void mouseClicked(MouseEvent e)
                                     {
                                         setActive(false);
                                     }
                                 }
                );                
            }
            
            /**
             * Accepts only 0, 1 and 2; any other value throws IllegalArgumentException and leaves
             * the alignment unchanged.
             */
            public void setAlignment(int newAlignment)
            {
                if (newAlignment == 0 ||
                    newAlignment == 1 ||
                    newAlignment == 2) {
                    alignment = newAlignment;
                    repaint();
                } else {
                    throw new IllegalArgumentException("Not allowed alignment constant.");
                }
            }
            
			protected void setActive(boolean value)
			{
				active = value;
				repaint();
				
				// The icon part's own change check stops the mutual calls between the parts.
				if (iconComponent != null) iconComponent.setActive(value);
			}
		}		
	}
	
    /**
     * Creates an Action object with the specified name, small icon and large icon.
     * @param name The Action name.
     * @param smallIcon The icon to be displayed in the button.
     * @return The Action object that has been created.
     */
    private static Action createSampleAction(String name, ImageIcon smallIcon, ImageIcon largeIcon, VButtonBar bar)
    {
        // The name doubles as the command key, so the bar's duplicate check and stored button
        // order work on these names.
        ActionProperties props = new ActionProperties();
        props.setProperty(Action.NAME, name);
        props.setProperty(Action.ACTION_COMMAND_KEY, name);                
        props.setProperty(Action.SMALL_ICON, smallIcon);
        props.setProperty("LargeIcon", largeIcon);
        props.setProperty(Action.SHORT_DESCRIPTION, "Action " + name);

        // Demo action that only prints its identifier when fired.
        Action action = new AbstractAction(props) {
            public void actionPerformed(ActionEvent e) {
                System.out.println("actionPerformed: " + getIdentifier());
            }
            
        };
        
        return action;
    }
    
	/**
	 * Interactive demo: a modal dialog with the bar on the left and buttons for toggling enabled
	 * state and saving or loading the "history" settings.
	 */
	public static void main(String[] args) {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
        
        final JDialog dialog = new JDialog((JFrame)null, "Test", true);
        final VButtonBar bar = new VButtonBar();
        bar.applyPreferredSize(130, Integer.MIN_VALUE);
        
        JPanel otherPanel = new JPanel();
        otherPanel.setLayout(new GridLayout(3, 1, 0, 0));
        final JButton button = new JButton();
        button.setText("Disable");                
        // Enabled state flips in both directions; bar.setEnabled also changes every page's header
        // and buttons.
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (bar.isEnabled()) {
                    bar.setEnabled(false);
                    button.setText("Enable");
                } else {
                    bar.setEnabled(true);
                    button.setText("Disable");
                }
            }
        });
        
        JButton save = new JButton();
        save.setText("Save");
        save.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	bar.storeToHistory("history");
            }
        });
        JButton load = new JButton();
        load.setText("Load");
        load.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	bar.restoreFromHistory("history");
            }
        });
        otherPanel.add(button);
        otherPanel.add(save);
        otherPanel.add(load);
        
        JSplitPane panel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        panel.setLeftComponent(bar);
        panel.setRightComponent(otherPanel);
        
        // Create sample actions for the user
        Action action1;
        Action action2;
        Action action3;
        Action action4;
        Action action5;
        Action action6;

        ImageIcon icon = VUtilityFunctions.loadImageIcon(VButtonBar.class, "images/NewWizardReport.gif", 20, 20);
        // Each large icon is the 20x20 icon scaled to LARGE_ICON_SIZE.
        action1 = createSampleAction("New", icon, new ImageIcon(icon.getImage().getScaledInstance(LARGE_ICON_SIZE, LARGE_ICON_SIZE, Image.SCALE_REPLICATE)), bar);

        icon = VUtilityFunctions.loadImageIcon(VButtonBar.class, "images/DeleteWizardReport.gif", 20, 20);
        action2 = createSampleAction("Delete", icon, new ImageIcon(icon.getImage().getScaledInstance(LARGE_ICON_SIZE, LARGE_ICON_SIZE, Image.SCALE_REPLICATE)), bar);

        icon = VUtilityFunctions.loadImageIcon(VButtonBar.class, "images/BrowseWizardReport.gif", 20, 20);
        action3 = createSampleAction("The longeeeeest action ever", icon, new ImageIcon(icon.getImage().getScaledInstance(LARGE_ICON_SIZE, LARGE_ICON_SIZE, Image.SCALE_REPLICATE)), bar);

        icon = VUtilityFunctions.loadImageIcon(VButtonBar.class, "images/LoadWizardReport.gif", 20, 20);
        action4 = createSampleAction("Load", icon, new ImageIcon(icon.getImage().getScaledInstance(LARGE_ICON_SIZE, LARGE_ICON_SIZE, Image.SCALE_REPLICATE)), bar);
        
        icon = VUtilityFunctions.loadImageIcon(VButtonBar.class, "images/SaveWizardReport.gif", 20, 20);
        action5 = createSampleAction("Save", icon, new ImageIcon(icon.getImage().getScaledInstance(LARGE_ICON_SIZE, LARGE_ICON_SIZE, Image.SCALE_REPLICATE)), bar);
        
        icon = VUtilityFunctions.loadImageIcon(VButtonBar.class, "images/CancelWizardReport.gif", 20, 20);
        action6 = createSampleAction("Collapse Expand Expand Expand", icon, new ImageIcon(icon.getImage().getScaledInstance(LARGE_ICON_SIZE, LARGE_ICON_SIZE, Image.SCALE_REPLICATE)), bar);
        
        // Fill the header
        bar.add("Edit", action1);
        // "Edit" is added first and becomes the current page; the other pages are appended in
        // order. Every action also appears on "All", so each has a count of 2 and a single
        // listener.
        bar.add("Edit", action2);
        bar.add("File", action4);
        bar.add("File", action5);
        bar.add("TreeTreeTree", action3);
        bar.add("TreeTreeTree", action6);
        bar.add("All", action1);
        bar.add("All", action2);
        bar.add("All", action3);
        bar.add("All", action4);
        bar.add("All", action5);
        bar.add("All", action6);
        bar.setPaintBorderAroundIcon(true);
        
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(panel, BorderLayout.CENTER);
        
        dialog.pack();
        dialog.setSize(500, 500);
        // The dialog is modal, so setVisible blocks until it closes, and the process then exits.
        dialog.setVisible(true);
        System.exit(0);
    }
}
