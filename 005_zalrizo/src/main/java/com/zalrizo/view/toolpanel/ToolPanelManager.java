package com.zalrizo.view.toolpanel;

import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.VToolPanelContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.SwingConstants;

/**
 * The class is an implementation of the <code>LayoutManager2</code> that is designed to work with
 * instances of the <code>VToolPanel</code> container.
 * 
 * @see VToolPanel
 */
public class ToolPanelManager implements LayoutManager2, SwingConstants {
	/** The suffix for all arrangement keys. */
	protected static final String HISTORY_KEY_ARRANGEMENT = "_arrangement";
	/** The start of all location keys. */
	protected static final String HISTORY_KEY_LOCATION = "_location_for_";

	/** The tag name for tool panel properties storage. */
	protected static final String TAG_TOOL_PANEL = "ToolPanel";
	/** The attribute name for tool panel name property. */
	protected static final String ATTRIBUTE_TOOL_PANEL_NAME = "Name";
	/** The attribute name for tool panel X coordinate property. */
	protected static final String ATTRIBUTE_TOOL_PANEL_X = "LocationX";
	/** The attribute name for tool panel Y coordinate property. */
	protected static final String ATTRIBUTE_TOOL_PANEL_Y = "LocationY";

	/** A map that defines the relative order of the tool panels in the toolkit. */
	private OrderedMap<String, VToolPanel> panels = new OrderedMap<String, VToolPanel>();
	/** The orientation of the panel (VERTICAL or HORIZONTAL: overview SwingConstants). */
	private int orientation;

	/** 
	 * Creates a new manager with HORIZONTAL orientation.
	 * 
	 * @see SwingConstants
	 */
	public ToolPanelManager() {
		// The orientation field starts at 0, which equals SwingConstants.HORIZONTAL, so this call
		// changes nothing and updates no panels.
		this(HORIZONTAL);
	}

	/** 
	 * Creates a new manager with specified orientation.
	 * 
	 * @param value the orientation of the manager
	 * @see SwingConstants
	 */
	public ToolPanelManager(int value) {
		// A value equal to the current orientation returns at once, so no validation runs for it.
		// An invalid value throws IllegalArgumentException from here.
		setOrientation(value);
	}

	/**
	 * Adds the specified component to the layout without constraints.
	 *
	 * @param name the name associated with the specified component
	 * @param c  the component to be added
	 */
	public void addLayoutComponent(String name, Component c) {
		// The name is ignored. The component is appended, as with any constraint that is not a
		// Number.
		addLayoutComponent(c, null);
	}
	
	/**
	 * Removes the specified component from the layout.
	 *
	 * @param c  the component to be removed
	 */
	public void removeLayoutComponent(Component c) {
		if (c instanceof VToolPanel) {
			// Panels are keyed by name, so this removes whatever panel is stored under that name.
			// Components that are not VToolPanel were never added and are skipped.
			panels.remove(((VToolPanel)c).getPanelName());
		}
	}
	
	/**
	 * Determines the preferred size of the target container
	 * given the components in the container.
	 *
	 * @param target  the container to be lay out
	 * @return 		  the preferred size of the target container
	 */
    public Dimension preferredLayoutSize(Container target) {
		return getSize(target, true);
    }

    /**
	 * Determines the minimum size of the target container
	 * given the components in the container.
     *
	 * @param target  the container to be laid out
	 * @return 		  the minimum size of the target container
     */
    public Dimension minimumLayoutSize(Container target) {
		// Minimum and preferred size are the same here, so the container never lays out smaller
		// than the sum of the preferred sizes.
		return preferredLayoutSize(target);
    }

	/**
	 * Tells the manager to update the positions of tool panels in the container.
	 *
     * @param target  the container to be laid out
	 */
	public void layoutContainer(Container target) {
		// The tree lock follows the AWT rule for layout code, so the child set cannot change while
		// bounds are being assigned.
		synchronized (target.getTreeLock()) {
			Insets insets = target.getInsets();
			VToolPanel prevPanel = null;
                                       
			// Panels are placed in map order. Invisible panels are skipped and take no space, so
			// the next visible panel starts where the last visible one ended.
			for (VToolPanel panel : panels.values()) {
				if (panel.isVisible()) {
					Dimension sz = panel.getPreferredSize();

					switch (getOrientation()) {
					case HORIZONTAL:
						// Each panel starts at the right edge of the previous visible one. Only
						// the first panel starts at the left inset.
						int left = (prevPanel == null ? insets.left : prevPanel.getX() + prevPanel.getWidth());
						// Along the cross axis every panel gets the full inner height, whatever
						// its preferred height.
						int height = target.getHeight() - insets.top - insets.bottom;
						panel.setBounds(left, insets.top + (int)getLayoutAlignmentY(target) * (height - sz.height), sz.width, height);
					break;

					case VERTICAL:
						int width = target.getWidth() - insets.left - insets.right;
						// Each panel gets the full inner width and its preferred height, stacked
						// below the previous visible panel.
						panel.setBounds(insets.left + (int)getLayoutAlignmentX(target) * (width - sz.width), (prevPanel == null ? insets.top : prevPanel.getY() + prevPanel.getHeight()), width, sz.height);
					break;
					}
					prevPanel = panel;
				}
			}
		}
	}

	/**
	 * Adds the specified component to the layout. Objects as constraints indicate index within the map 
	 * to store the component in. When the index is less than zero or greater than the size of the map 
	 * then the component is added to the end.<br>
	 * Also this method sets the manager's orientation to the component.
	 *
	 * @param comp  the component to be added
	 * @param constraints  the layout constraints manages relative order of tool panels
	 */
	public void addLayoutComponent(Component comp, Object constraints) {
		if (comp instanceof VToolPanel) {
			VToolPanel panel = (VToolPanel)comp;
			panel.setOrientation(getOrientation());
			// Any constraint other than a Number, including null, gives -1, which is then turned
			// into "append".
			int index = (constraints instanceof Number) ? ((Number)constraints).intValue() : -1;

			// Examples with 3 panels: constraint 1 inserts at position 1, and constraint 5 or -2
			// becomes 3, which appends.
			if (index < 0 || index > panels.size()) {
				index = panels.size();
			}
			// The key is the panel name, so getToolPanel, removal and arrangement all work through
			// that name.
			panels.add(index, panel.getPanelName(), panel);
		}
    }

	/**
	 * Returns the maximum size of the specified container.
	 *
     * @param target  the container to be laid out
	 * @return 		  the maximum size of the container
	 */
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}
    
	/**
	 * Called when the layout configuration for this manager changes.
	 * Currently ignored.
	 *
	 * @param target the container that is to be laid out
	 */
	public void invalidateLayout(Container target) {
	}

	/**
	 * Returns the alignment along the x axis.  This specifies how
	 * the component would like to be aligned relative to other
	 * components.  The value should be a number between 0 and 1
	 * where 0 represents alignment along the origin, 1 is aligned
	 * the furthest away from the origin, 0.5 is centered, etc.
	 *
	 * @param target the target container
	 * @return the x-axis alignment preference
	 */
	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}
    
	/**
	 * Returns the alignment along the y axis.  This specifies how
	 * the component would like to be aligned relative to other
	 * components.  The value should be a number between 0 and 1
	 * where 0 represents alignment along the origin, 1 is aligned
	 * the furthest away from the origin, 0.5 is centered, etc.
	 *
	 * @return the y-axis alignment preference
	 */
	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	/////////////////////////////// Public routines ///////////////////////////////////

	/**
	 * Gets the tool panel in toolkit specified by name or null if no such panel exists.
	 * 
	 * @param name the name of the tool panel to get
	 * @return the tool panel in toolkit specified by name or null if no such panel exists
	 */
	public VToolPanel getToolPanel(String name) {
		return panels.get(name);
	}
	
	/**
	 * Gets names of tool panels ordered as they are in the toolkit.
	 * 
	 * @return the array of names of tool panels
	 */
	public String[] getToolPanelNames() {
		return panels.keyArray(new String[panels.size()]);
	}
	
	/**
	 * Returns true if specified tool panel is in the scope of this manager,
	 * otherwise - false.
	 * 
	 * @param comp the tool panel which presence to be checked
	 * @return true if specified tool panel is in the scope of this manager, otherwise - false
	 */
	public boolean containsPanel(VToolPanel comp) {
		return panels.containsValue(comp);
	}
	
	/**
	 * Returns the orientation of the toolkit (values are in SwingConstants.VERTICAL and SwingConstants.HORIZONTAL).
	 *
	 * @return an int representing the orientation of the toolkit
	 * @see SwingConstants
	 */
	public int getOrientation() {
		return this.orientation;
	}
    
	/** 
	 * Sets the orientation of the toolkit (values are in SwingConstants.VERTICAL and SwingConstants.HORIZONTAL).
	 * If the new orientation is the same as the previous one, no action is taken.
	 * <p>
	 * If orientation is correct every tool panel that resides in the toolkit receives new orientation.
	 *
	 * @param value  an int representing the orientation of the toolkit
	 * @see SwingConstants
	 */
	public void setOrientation(int value) {
		if (value != getOrientation()) {
			// Validation runs before the assignment, so a rejected value leaves the orientation
			// and the panels unchanged.
			validateOrientation(value);
			
			this.orientation = value;
			// Every registered panel is told the new orientation, so panels and manager always
			// agree.
			updatePanelOrientations();
		}
	}
	
	/**
	 * Returns an array of names of the tool panels within the toolkit in order of
	 * their displaying (from top to bottom or from left to right).
	 * 
	 * @return the array of names of tool panels within the toolkit in order of their displaying
	 */
	public String[] getArrangement() {
		return getToolPanelNames();
	}

	/**
	 * Sets new arrangement of the toolpanels. The array contains names of the tool panels.
	 * The tool panels from this array are displayed in order of their appearance in the array 
	 * (First tool panel in array will be placed on top 
	 * if the toolkit has vertical orientation or in the left most part if the toolkit 
	 * has horizontal orientation).
	 * <p>
	 * <strong>Note:</strong> method is processed properly only if all the tool panels are added to the same container,
	 * the ones that are not added will be ignored.<br>
	 * Also this method will not change positioning of absent in the arrangement tool panels.
	 * 
	 * @param array the array of names of tool panels in order of their displaying
	 */
	public void setArrangement(String[] array) {
		Container cont = null;
		boolean layout = false;
		VToolPanel panel;
		
		for (int i = 0; i < array.length; i++) {
			panel = getToolPanel(array[i]);
			// Unknown names are skipped, but they still use up their array position. Panels
			// already at index i are not moved.
			if (panel != null && i != panels.indexOfKey(panel.getPanelName())) {
				panels.remove(panel.getPanelName());
				// After the removal the map may hold fewer than i entries, and then the panel is
				// appended. A name given twice ends up at its later position.
				panels.add(Math.min(panels.size(), i), panel.getPanelName(), panel);
				// The parent of the first moved panel is used for the relayout, which assumes all
				// panels share one container.
				if (cont == null) {
					cont = panel.getParent();
				}
				layout = true;
			}
		}
		// The container is relaid out only when at least one panel changed position in the map.
		if (layout) {
			layoutContainer(cont);
		}
	}

	/** Collapses all tool panels. */
	public void collapseAll() {
		int x, y;
		
		for (VToolPanel panel : panels.values()) {
			// A panel without a parent is placed at 0 on the layout axis.
			x = y = 0;
			switch (getOrientation()) {
				case HORIZONTAL:
					// Every panel gets the container's leading inset on the layout axis and keeps
					// its cross-axis coordinate, so all panels pile up at the start.
					if (panel.getParent() != null) {
						x = panel.getParent().getInsets().left;
					}
					y = panel.getY();
				break;
				case VERTICAL:
					x = panel.getX();
					if (panel.getParent() != null) {
						y = panel.getParent().getInsets().top;
					}
				break;
			}
			panel.setLocation(x, y);
		}
	}
	
	/** Expands all tool panels. */
	public void expandAll() {
		Container cont = null;
		
		for (VToolPanel panel : panels.values()) {
			// Only the first panel that has a parent is used. A single layoutContainer call puts
			// every panel back in its preferred place.
			cont = panel.getParent();
			if (cont != null) {
				layoutContainer(cont);
				break;
			}
		}
	}
	
	/** 
	 * Moves the given tool panel to the specified location.
	 * The point in this case specifies new location of the upper left corner of the tool panel declaration area.
	 * 
	 * @param name the name of the tool panel which position is to be changed.
	 * @param point the new location of the tool panel
	 */
	public void moveToolPanel(String name, Point point) {
		VToolPanel tool = getToolPanel(name);
		if (tool != null) {
			switch (getOrientation()) {
				case HORIZONTAL:
					// The cross-axis coordinate is pinned to the panel's own, so only movement
					// along the layout axis changes the order. This writes into the caller's
					// Point.
					point.y = tool.getY();
				break;
				case VERTICAL:
					point.x = tool.getX();
				break;
			}
			// Only the order in the map changes here. Bounds change on the next layout.
			reinsertPanel(tool, point);
		}
	}
	
	/** 
	 * Returns the properties of all tool panels within the tool panel container at the moment of the request.
	 * 
	 * @return the properties of all tool panels
	 */
	public Properties[] getProperties() {
		String[] arrangement = getArrangement();
		Properties[] result = new Properties[arrangement.length];
		VToolPanel panel;
		
		for (int i = 0; i < arrangement.length; i++) {
			panel = getToolPanel(arrangement[i]);
			result[i] = new Properties(arrangement[i], (panel != null ? panel.getLocation() : null));
		}
		
		return result;
	}
	
	/** 
	 * Sets new properties to all tool panels assigned to this manager.
	 * This is almost like setArrangement() method + it also sets new locations to tool panels. 
	 *
	 * @param properties the properties
	 */
	public void setProperties(Properties[] properties) {
		String[] names = new String[properties.length];
		Point[] pts = new Point[properties.length];
		
		for (int i = 0; i < properties.length; i++) {
			names[i] = properties[i].getPanelName();
			pts[i] = properties[i].getLocation();
		}
		// The order is applied first, so the explicit locations set below override positions from
		// the relayout it may trigger.
		setArrangement(names);
		
		VToolPanel panel;
		for (int i = 0; i < names.length; i++) {
			panel = getToolPanel(names[i]);
			// A null location keeps the panel where the arrangement put it.
			if (panel != null && pts[i] != null) {
				panel.setLocation(pts[i]);
			}
		}
	}
	
	/** 
	 * Stores the arrangement and locations of tool panels within the user preferences storage.
	 * 
	 * @param keyTail the key name except special prefix
	 * @see UserPreferences
	 */
	public void storeArrangement(String keyTail) {
		// For keyTail "main" the key is "Size_history_main_arrangement". Panel locations go under
		// "Location_history_main_location_for_" plus the panel name.
		String key = "Size_history_" + keyTail + HISTORY_KEY_ARRANGEMENT;
		String[] arrangement = getArrangement();
		
		UserPreferences.getInstance().put(key, arrangement);
		
		for (Iterator<VToolPanel> valueIterator = panels.valueIterator(); valueIterator.hasNext();) {
			VToolPanel panel = valueIterator.next();
			key = "Location_history_" + keyTail + HISTORY_KEY_LOCATION + panel.getPanelName();
			UserPreferences.getInstance().put(key, panel.getLocation());
		}
	}
	
	/** 
	 * Restores the arrangement and locations of tool panels from the user preferences storage.
	 * 
	 * @param keyTail the key name except special prefix
	 * @see UserPreferences
	 */
	public void restoreArrangement(String keyTail) {
		String key = "Size_history_" + keyTail + HISTORY_KEY_ARRANGEMENT;
		String[] value = (String[])UserPreferences.getInstance().get(key);
		
		if (value != null) {
			// Without a stored arrangement the current order is kept, but stored locations are
			// still applied below.
			setArrangement(value);
		}
		
		// Locations are restored after the arrangement so they take precedence over any relayout
		// from setArrangement.
		for (VToolPanel panel : panels.values()) {
			key = "Location_history_" + keyTail + HISTORY_KEY_LOCATION + panel.getPanelName();
			Point location = (Point)UserPreferences.getInstance().get(key);
			if (location != null) {
				panel.setLocation(location);
			}
		}
	}
	
	/** 
	 * Stores the arrangement and locations of tool panels as a child data for the given parent data.
	 * 
	 * @param parent the parent data
	 * @see XMLData
	 */
	public void storeArrangement(XMLData parent) {
		Properties[] array = getProperties();
		XMLData item;
		
		for (int i = 0; i < array.length; i++) {
			item = XMLData.newInstance(TAG_TOOL_PANEL);
			array[i].save(item);
			parent.addData(item);
		}
	}
	
	/** 
	 * Restores the arrangement and locations of tool panels from the parent data.
	 * 
	 * @param parent the parent data
	 * @see XMLData
	 */
	public void restoreArrangement(XMLData parent) {
		XMLData[] array = parent.getChildrenByTagName(TAG_TOOL_PANEL);
		Properties[] properties = new Properties[array.length];
		for (int i = 0; i < array.length; i++) {
			properties[i] = new Properties(array[i]);
		}
		setProperties(properties);
	}
	
	/////////////////////////////// Protected routines ///////////////////////////////////
	
	/**
	 * The common logic for subclasses - gets size for all visible tool panels within current map depending on their orientation.
	 * 
	 * @param target the container which is being laid out
	 * @param preferred true to get preferred size, false - minimal size
	 * @return the preferred or minimal size of the layout area
	 */
	protected Dimension getSize(Container target, boolean preferred) {
		// For horizontal layout, insets of 2 on each side and panels of 30x20 and 40x25 give
		// 4+30+40 = 74 wide and 4+max(20, 25) = 29 high.
		synchronized (target.getTreeLock()) {
			Dimension result;
			Insets insets = target.getInsets();
			int width = insets.left + insets.right;
			int height = insets.top + insets.bottom;

			switch (getOrientation()) {
				case HORIZONTAL:
					for (VToolPanel panel : panels.values()) {
						if (panel.isVisible()) {
							Dimension size = (preferred ? panel.getPreferredSize() : panel.getMinimumSize());
							// The height is the inset total plus the tallest visible panel.
							height = Math.max(height, insets.top + insets.bottom + size.height);
							width += size.width;
						}
					}
				break;
				case VERTICAL:
					for (VToolPanel panel : panels.values()) {
						if (panel.isVisible()) {
							Dimension size = (preferred ? panel.getPreferredSize() : panel.getMinimumSize());
							width = Math.max(width, insets.left + insets.right + size.width);
							height += size.height;
						}
					}
				break;
			}
			result = new Dimension(width, height);
			return result;
		}
	}

	/** Validates the given orientation to be one of attainable, throws if it is not. */
	private void validateOrientation(int orientation) {
		switch (orientation) {
		case VERTICAL:
		case HORIZONTAL:
			break;
		
		default:
			throw new IllegalArgumentException("orientation must be one of: VERTICAL, HORIZONTAL");
		}
	}
	
	/** Updates the tool panels orientations to match the Manager's one. */
	private void updatePanelOrientations() {
		Iterator<VToolPanel> iterator = panels.valueIterator();
		while (iterator.hasNext()) {
			iterator.next().setOrientation(getOrientation());
		}
	}
	
	/** A common method for arrangement change by dragging a tool panel. */
	private void reinsertPanel(VToolPanel panel, Point location) {
		Container parent = panel.getParent();
		if (parent instanceof VToolPanelContainer) {
			int oldIndex = panels.indexOfKey(panel.getPanelName());
			int newIndex = ((VToolPanelContainer)parent).findInsertionIndex(panel, location);
			// -1 from either lookup means the panel is not mapped or has no insertion point, and
			// then the order is left alone.
			if (oldIndex != -1 && newIndex != -1 && oldIndex != newIndex) 
			{
				// Removal is by position, so the insertion below uses newIndex counted in the
				// shortened map.
				panels.remove(oldIndex);
				panels.add(newIndex, panel.getPanelName(), panel);
			}
		}
	}
	
	/////////////////////////////// The helper class /////////////////////////////////////
	
	/** 
	 * A class that is used to store properties of particular tool panel.
	 * <p>
	 * This includes both the properties of the tool panel itself and the manager's properties - 
	 * the tool panel's location in the map.
	 * 
	 * @see ToolPanelManager
	 */
	public static class Properties {
		/** The name of the tool panel that owns the properties. */
		private String panelName;
		/** The coordinates of tool panels upper left corner. */
		private Point location;
	
		/** 
		 * Constructs a properties class for the tool panel that has specified name and location.
		 * 
		 * @param panelName the name of the owner
		 * @param location the coordinates of tool panel's upper left corner
		 */
		public Properties(String panelName, Point location) {
			this.panelName = panelName;
			this.location = location;
		}
		
		/** 
		 * Constructs a properties class for the tool panel restored from parent.
		 * 
		 * @param parent the parent from which the properties are restored
		 * @see XMLData
		 */
		public Properties(XMLData parent) {
			this.panelName = parent.getAttributeStringValue(ATTRIBUTE_TOOL_PANEL_NAME, "");
			// A missing Name attribute gives "", and then the location stays null, so a nameless
			// entry carries no coordinates.
			if (!getPanelName().isEmpty()) {
				this.location = new Point(parent.getAttributeIntegerValue(ATTRIBUTE_TOOL_PANEL_X), parent.getAttributeIntegerValue(ATTRIBUTE_TOOL_PANEL_Y));
			}
		}
	
		/** {@inheritDoc} */
		public int hashCode() {
			final int prime = 15;
			int result = 1;
			// Hash and equals both use name and location, so equal instances have equal hashes.
			result = prime * result + ((getLocation() == null) ? 0 : getLocation().hashCode());
			result = prime * result + ((getPanelName() == null) ? 0 : getPanelName().hashCode());
			return result; 
		}
	
		/** {@inheritDoc} */
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (!(obj instanceof Properties))
				return false;
			Properties other = (Properties)obj;
			return 
				UtilityFunctions.propertiesEqual(getPanelName(), other.getPanelName()) &&
				UtilityFunctions.propertiesEqual(getLocation(), other.getLocation());
		}
		
		/** {@inheritDoc} */
		public String toString() {
			return "Panel \"" + getPanelName() + "\" at " + getLocation();
		}
		
		/** 
		 * Gets the name of the owner (the name of the tool panel which properties are stored).
		 * 
		 * @return the name of the owner
		 */
		public String getPanelName() {
			return panelName;
		}
		
		/** 
		 * Gets the location of the owner at the moment of creation of this class instance.
		 * The result is not changed depending on the state of owner.
		 * 
		 * @return the location of the owner at the moment of creation of this class instance
		 */
		public Point getLocation() {
			return location;
		}
		
		/** 
		 * Saves the properties of the tool panel into the given parent.
		 * 
		 * @param parent the parent to which the properties are stored
		 * @see XMLData
		 */
		public void save(XMLData parent) {
			parent.setAttributeValue(ATTRIBUTE_TOOL_PANEL_NAME, getPanelName());
			// X and Y are written only for a known location. A panel saved without a location
			// reloads with a null location.
			if (location != null) {
				parent.setAttributeValue(ATTRIBUTE_TOOL_PANEL_X, getLocation().x);
				parent.setAttributeValue(ATTRIBUTE_TOOL_PANEL_Y, getLocation().y);
			}
		}
	}
}
