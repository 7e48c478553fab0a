package com.zalrizo.view.toolpanel;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VMenuBarToolPanel;
import com.zalrizo.view.VToolPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.SwingConstants;

/**
 * A ToolPanelManager layout that arranges tool panels in several levels.
 * It can be used as a basic implementation for different orientations.
 */
public abstract class MultiLevelToolPanelManager extends ToolPanelManager {
	/**
	 * When true, computeArrangement ends the level right after a VMenuBarToolPanel, so the panels
	 * after it start a new level.
	 */
	protected static final boolean STANDALONE_MENUBAR = true;

	/**
	 * Vector of vectors of VToolPanel objects that represent levels.
	 * Each level consists of a separate row or column depending on the orientation.
	 */
	private java.util.Vector levels = new java.util.Vector(5);
	
	/**
	 * This flag is changed to true once an arrangement has been set.
	 */
	protected boolean initialArrangementExists_ = false;

	/**
	 * Read by getChangeLevelValue; when false, dragging never moves a panel to another level.
	 */
	private boolean changingLevelAllowed = true;

	/**
	 * Constructs a new MultiLevelToolPanelManager with default (HORIZONTAL) orientation.
	 */
	public MultiLevelToolPanelManager() {
		this( SwingConstants.HORIZONTAL);
	}

	/**
	 * Constructs a new manager that will maintain several horizontal or vertical toolpanels.
	 * The toolpanels can be divided into several levels.
	 *
	 * @param orientation specifies whether the toolpanels will be aligned along
	 *     the <code>HORIZONTAL</code> or <code>VERTICAL</code> axes of their container.
	 *     If nothing is set, <code>HORIZONTAL</code> orientation will be used.
	 * @see javax.swing.SwingConstants#HORIZONTAL
	 * @see javax.swing.SwingConstants#VERTICAL
	 */
	public MultiLevelToolPanelManager( int orientation) {
		super( orientation);
	}

	@Override
	public void removeLayoutComponent( Component component) {
		if ( component instanceof VToolPanel) {
			super.removeLayoutComponent( component);

			int levelCount = getLevelCount();
			for ( int i=0; i<levelCount; i++) {
				java.util.Vector level = getLevel( i);
				level.remove( component);
				if ( level.isEmpty()) {
					// Step back one index after removing an emptied level, so the level that slid
					// into slot i is still checked, and shrink the bound to match.
					levels.removeElementAt( i--);
					levelCount--;
				}
			}
		}
	}

	@Override
	public Dimension minimumLayoutSize( Container parent) {
		// Passing false makes getSize add up the panels' minimum sizes instead of their preferred
		// ones.
		return getSize( parent, false);
	}

	@Override
	public void layoutContainer( Container parent) {
		// Holds the AWT tree lock while bounds are assigned, so the component tree cannot change
		// in between.
		synchronized ( parent.getTreeLock()) {
			//ensure initial layout
			//so that the toolpanels would be in their places even if they are not
			//sorted in the vector according to their position yet
			ensureInitiallyLayouted( parent);

			Dimension d = parent.getSize();
			//don't layout anything in case the container has zero dimensions
			if ( d.width <= 0 || d.height <= 0) {
				return;
			}

			Insets insets = parent.getInsets();
			Rectangle r = new Rectangle( insets.left, insets.top,
				d.width - insets.right, d.height - insets.bottom);

			// Levels are stacked one after another. Each takes its preferred thickness across the
			// orientation, and the rectangle's origin then advances by that amount.
			for ( int i=0; i<levels.size(); i++) {
				Dimension levelSize = getLevelSize( i, true);
				if ( getOrientation() == SwingConstants.HORIZONTAL) {
					r.height = levelSize.height;
				} else {
					r.width = levelSize.width;
				}

				layoutLevel( i, r);

				if ( getOrientation() == SwingConstants.HORIZONTAL) {
					r.y += r.height;
				} else {
					r.x += r.width;
				}
			}
		}
	}

	@Override
	public void addLayoutComponent( Component component, Object constraints) {
		if ( component instanceof VToolPanel) {
			VToolPanel panel = (VToolPanel) component;
			//check if the component already exists in the ToolPanelManager
			boolean found = containsPanel( panel);
			// A panel already managed is ignored, so adding it twice keeps a single entry.
			if ( !found) {
				super.addLayoutComponent( component, constraints);

				// The first panel ever added creates level 0. Later panels go to the end of the
				// last level.
				if ( getLevelCount() <= 0) {
					levels.addElement( new java.util.Vector(5));
				}

				getLevel( getLevelCount()-1).addElement( panel);
			}
		}
	}

	protected abstract void layoutLevel( int levelIndex, Rectangle rect);

	/**
	 * Sorts all the levels in the arrangement according to the
	 * components' current upper left coordinates.
	 */
	protected void sortAllLevels() {
		for ( int i=0; i<levels.size(); i++) {
			sortLevel( i);
		}
	}

	/**
	 * Sorts the given level in the arrangement according to the
	 * components' current upper left coordinates.
	 *
	 * @param levelNumber the order number of the level that should be sorted
	 */
	protected void sortLevel( int levelNumber) {
		java.util.Vector level = getLevel( levelNumber);
		int levelSize = level.size();

		//sorting using selection sort algorithm
		for ( int i=0; i<levelSize; i++) {
			// Moving the minimum with remove and insert shifts the others instead of swapping, and
			// the strict comparison keeps the first of equal coordinates. Panels at the same
			// position therefore keep their relative order.
			int minIndex = i;
			VToolPanel minPanel = (VToolPanel) level.elementAt( minIndex);
			for ( int j=i+1; j<levelSize; j++) {
				VToolPanel panel = (VToolPanel) level.elementAt( j);
				if (    (getOrientation() == SwingConstants.HORIZONTAL) && (panel.getLocation().x < minPanel.getLocation().x)
					|| (getOrientation() == SwingConstants.VERTICAL) && (panel.getLocation().y < minPanel.getLocation().y)) {
					minPanel = panel;
					minIndex = j;
				}
			}
			if ( minIndex != i ) {
				level.removeElementAt( minIndex);
				level.insertElementAt( minPanel, i);
			}
		}
	}

	/**
	 * Calculates the size of all mounted toolpanels that should fit inside the managers rectangle.
	 *
	 * @param parent the component that will be using this layout manager
	 * @param preferred pass true to query the preffered toolpanel sizes, pass false for the minimum ones
	 * @return total needed size of all mounted toolpanels
	 */
	@Override
	protected Dimension getSize( Container parent, boolean preferred) {
		//ensure initial layout
		ensureInitiallyLayouted( parent);

		Insets insets = parent.getInsets();
		Dimension d = new Dimension( insets.left + insets.right,
			insets.top + insets.bottom);

		// Across the orientation the level thicknesses add up; along it the longest level sets the
		// size.
		for ( int i=0; i<levels.size(); i++) {
			Dimension levelSize = getLevelSize( i, preferred);
			if ( getOrientation() == SwingConstants.HORIZONTAL) {
				if ( d.width < insets.left + insets.right + levelSize.width) {
					d.width = insets.left + insets.right + levelSize.width;
				}
				d.height += levelSize.height;
			} else {
				if ( d.height < insets.top + insets.bottom + levelSize.height) {
					d.height = insets.top + insets.bottom + levelSize.height;
				}
				d.width += levelSize.width;
			}
		}

		return d;
	}

	/**
	 * Calculates the size of all toolpanels on the given level.
	 * <p>
	 * The calculated size is used when calculating total sizes of the
	 * parent component.
	 *
	 * @param levelNumber level whose components' dimensions we are interested in
	 * @param preferred pass true to query the preffered toolpanel sizes, pass false for the minimum ones
	 * @return total needed size of all mounted toolpanels on the given level
	 */
	protected Dimension getLevelSize( int levelNumber, boolean preferred) {
		java.util.Vector level = getLevel( levelNumber);

		Dimension d = new Dimension( 0, 0);

		// Invisible panels take no space. Horizontal example: visible panels 50x20 and 70x30 give
		// 120x30, where the thickness is the tallest panel and the length the sum.
		for ( int i=0; i<level.size(); i++) {
			VToolPanel panel = (VToolPanel) level.elementAt( i);
			if ( panel.isVisible()) {
				Dimension panelSize = (preferred) ? (panel.getPreferredSize()) : (panel.getMinimumSize());
				if ( getOrientation() == SwingConstants.HORIZONTAL) {
					if ( d.height < panelSize.height) {
						d.height = panelSize.height;
					}
					d.width += panelSize.width;
				} else {
					if ( d.width < panelSize.width) {
						d.width = panelSize.width;
					}
					d.height += panelSize.height;
				}
			}
		}

		return d;
	}

	protected int getLevelCount() {
		return levels.size();
	}

	private java.util.Vector getLevel( int levelNumber) {
		return (java.util.Vector) levels.elementAt( levelNumber);
	}

	protected java.util.Vector getVisibleLevelPanels( int levelNumber) {
		java.util.Vector level = getLevel( levelNumber);
		int levelSize = level.size();
		// Returns a new vector; adding to or removing from it leaves the level itself unchanged.
		java.util.Vector visibleLevel = new java.util.Vector( levelSize);
		for ( int index=0; index<levelSize; index++) {
			VToolPanel panel = (VToolPanel) level.elementAt( index);
			if ( panel.isVisible()) {
				visibleLevel.addElement( panel);
			}
		}
		return visibleLevel;
	}

	/**
	 * If it wasn't performed yet, ensures that the initial layout has taken place.
	 *
	 * @param parent the container to layout
	 */
	protected void ensureInitiallyLayouted( Container parent) {
		// Runs until setArrangement has been called once, and again whenever no levels remain,
		// e.g. after every panel was removed. The available length is the parent's size minus the
		// far inset only.
		if ( levels.isEmpty() || !initialArrangementExists_) {
			Insets insets = parent.getInsets();
			Dimension d = parent.getSize();

			String[] arrangement = computeArrangement( (getOrientation() == SwingConstants.HORIZONTAL) ? (d.width-insets.right) : (d.height-insets.bottom));
			setArrangement( arrangement);
		}
	}

	@Override
	public String[] getArrangement() {
		java.util.List result = new java.util.Vector( 15);
		int levelCount = getLevelCount();
		for ( int i=0; i<levelCount; i++) {
			java.util.Vector level = getLevel( i);
			for ( int j=0; j<level.size(); j++) {
				VToolPanel panel = (VToolPanel) level.elementAt( j);
				result.add( panel.getPanelName());
			}
			// Levels are separated by one empty string, with none after the last. This is the
			// format setArrangement reads back.
			if ( i < levelCount-1) {
				result.add( "");
			}
		}
		String[] arrangement = new String[result.size()];
		result.toArray( arrangement);
		return arrangement;
	}

	@Override
	public void setArrangement( String[] definition) {
		initialArrangementExists_ = true;

		//Level structure will be initialized in this method
		levels.removeAllElements();

		java.util.Vector level = new java.util.Vector( definition.length);
		levels.addElement( level);

		String[] rest = getToolPanelNames();
		String startBuffer = "";
		int unusedIndices = rest.length;
		boolean wasAddedToLevel = false;
		// A break opens a new level only once the current level got a panel, so leading or
		// repeated empty strings never create empty levels. Example: {"a", "", "", "b"} with
		// panels a, b and c gives levels [a], [b], [c].
		for ( int i=0; i<definition.length; i++) {
			// A null entry counts as an empty string and so acts as a level break.
			startBuffer = (definition[i] != null) ? (definition[i]) : ("");

			VToolPanel panel;
			// Used names are set to null in rest, so a repeated name is not found again; it is
			// skipped like a name not registered here.
			int index = UtilityFunctions.indexOfInArray( startBuffer, rest);
			if ( index >= 0) {
				panel = getToolPanel( startBuffer);
				rest[index] = null;
				unusedIndices--;
				if ( !level.contains( panel)) {
					level.addElement( panel);
					wasAddedToLevel = true;
				}
			} else {
				//check if the definition string indicates a level break
				if ( (startBuffer.length() == 0) && wasAddedToLevel) {
					//then create a new level
					level = new java.util.Vector( definition.length);
					levels.addElement( level);
					wasAddedToLevel = false;
				}
			}
		}

		//if any components remain that weren't mentioned in the arrangement
		//then add them at the last level
		if ( (unusedIndices > 0) && !level.isEmpty()) {
			// Panels not named in the definition get a level of their own, unless the current
			// level is still empty, in which case they fill it.
			level = new java.util.Vector( unusedIndices);
			levels.addElement( level);
		}

		for ( int i=0; i<rest.length; i++) {
			String name = rest[i];
			if ( name != null) {
				level.addElement( getToolPanel( name));
			}
		}

		//delete the last level if it happens to be empty
		if ( ((java.util.Vector) levels.lastElement()).isEmpty()) {
			// Only the last level can be empty here, e.g. after a trailing break with nothing left
			// over, or when no panels exist. In the latter case levels ends up empty and
			// ensureInitiallyLayouted will compute an arrangement again.
			levels.removeElementAt( levels.size()-1);
		}

		// Within each level the order follows the panels' current locations, not the order given
		// in the definition.
		sortAllLevels();
	}

	/**
	 * Greedy wrap along the orientation. A panel starts a new level when it does not fit in what
	 * is left, except the first, which is placed even if wider than the maximum. Example: maximum
	 * 300 and widths 120, 120, 100 give a, b, "", c.
	 */
	private String[] computeArrangement( int maximumWidth) {
		java.util.List arrangement = new java.util.ArrayList();

		String[] rest = getToolPanelNames();

		int widthSum = 0;
		for ( int i=0; i<rest.length; i++) {
			int toolPanelWidth;
			VToolPanel toolPanel = getToolPanel( rest[i]);
			if ( getOrientation() == SwingConstants.HORIZONTAL) {
				toolPanelWidth = toolPanel.getPreferredSize().width;
			} else {
				toolPanelWidth = toolPanel.getPreferredSize().height;
			}

			if ( (toolPanelWidth > maximumWidth-widthSum) && (arrangement.size() > 0)) {
				arrangement.add( "");
				widthSum = 0;
			}

			arrangement.add( rest[i]);

			// A menubar panel, unless it is the last, is followed by a break. If the next panel
			// also does not fit, two breaks follow in a row, which setArrangement reads as one.
			if ( !STANDALONE_MENUBAR || !(toolPanel instanceof VMenuBarToolPanel) || (i == rest.length-1)) {
				widthSum += toolPanelWidth;
			} else {
				arrangement.add( "");
				widthSum = 0;
			}
		}

		return (String[]) arrangement.toArray( new String[arrangement.size()]);
	}

	/**
	 * Finds where the toolpanel is located in the arrangements.
	 */
	private Point findPanelPosition( VToolPanel panel) {
		int level;
		for ( level=0; level<getLevelCount(); level++) {
			// The Point packs the result: x is the level, y the index within it, with invisible
			// panels counted.
			int index = getLevel( level).indexOf( panel);
			if ( index >= 0) {
				return new Point( level, index);
			}
		}

		return null;
	}

	/**
	 * Finds where the toolpanel is located among the visible panels of the arrangements.
	 */
	private Point findVisiblePanelPosition( VToolPanel panel) {
		int level;
		for ( level=0; level<getLevelCount(); level++) {
			// Same packing, but y counts only visible panels, the index shiftPanel(int, int, int,
			// Rectangle) receives.
			int index = getVisibleLevelPanels( level).indexOf( panel);
			if ( index >= 0) {
				return new Point( level, index);
			}
		}

		return null;
	}

	/**
	 * Moves the toolpanel to the previos level up the arrangements hierarchy.
	 * The toolpanel must come from this manager.
	 * @param panelName name of the toolpanel which level will be changed
	 */
	public void moveToolPanelToPreviousLevel( String panelName) {
		VToolPanel panel = getToolPanel( panelName);
		moveToolPanelToPreviousLevel( panel);
	}

	/**
	 * Moves the toolpanel to the previos level up the arrangements hierarchy.
	 * The tool panel must come from this manager.
	 * @param panel the tool panel which level will be changed
	 */
	protected void moveToolPanelToPreviousLevel( VToolPanel panel) {
		Point panelIndex = findPanelPosition( panel);
		if ( panelIndex != null) {
			int level = panelIndex.x;
			int index = panelIndex.y;

			java.util.Vector currentLevel = getLevel( level);
			// Removing an emptied level here does not move level-1, so the previous level is still
			// found at that index below.
			currentLevel.removeElementAt( index);
			//if the level is completely empty just remove it
			if ( currentLevel.isEmpty()) {
				levels.removeElementAt( level);
			}

			//if the current level isn't the first one
			if ( level > 0) {
				//find the previous level and add the tool panel there
				java.util.Vector previousLevel = getLevel( level-1);
				previousLevel.addElement( panel);

				//sort according to the actual locations
				sortLevel( level-1);
			//otherwise create a new level and add the tool panel there
			} else {
				// From the first level the panel gets a new level in front of all others. If it
				// was alone there, the structure ends up the same.
				java.util.Vector previousLevel = new java.util.Vector(5);
				levels.insertElementAt( previousLevel, 0);
				previousLevel.addElement( panel);

				sortLevel( 0);
			}
		}
	}

	/**
	 * Moves the toolpanel to the next level down the arrangements hierarchy.
	 * The tool panel must come from this manager.
	 * @param panelName name of the tool panel which level will be changed
	 */
	public void moveToolPanelToNextLevel( String panelName) {
		VToolPanel panel = getToolPanel( panelName);
		moveToolPanelToNextLevel( panel);
	}

	/**
	 * Moves the toolpanel to the next level down the arrangements hierarchy.
	 * The tool panel must come from this manager.
	 * @param panel the tool panel which level will be changed
	 */
	protected void moveToolPanelToNextLevel( VToolPanel panel) {
		Point panelIndex = findPanelPosition( panel);
		if ( panelIndex != null) {
			int level = panelIndex.x;
			int index = panelIndex.y;

			java.util.Vector currentLevel = getLevel( level);
			currentLevel.removeElementAt( index);

			java.util.Vector nextLevel;
			//if the current level isn't the last one
			if ( level < levels.size()-1) {
				//find the next level and add the tool panel there
				nextLevel = getLevel( level+1);
			//otherwise create a new level and add the tool panel there
			} else {
				nextLevel = new java.util.Vector(5);
				levels.addElement( nextLevel);
			}
			nextLevel.addElement( panel);

			//sort the next level according to the actual locations
			sortLevel( level+1);

			//if the level is completely empty just remove it
			if ( currentLevel.isEmpty()) {
				// The emptied level is removed only after sorting. Removing it first would shift
				// the next level down to index level, and sortLevel(level+1) would then sort the
				// wrong level.
				levels.removeElementAt( level);
			}
		}
	}

	/**
	 * Returns whether changing levels of the panels via changing their
	 * locations inside the manager is allowed or prohibited.
	 * @return true if changing level is allowed, and false if it is prohibited
	 */
	public boolean isChangingLevelAllowed() {
		return changingLevelAllowed;
	}

	/**
	 * Specifies whether changing levels of the panels via changing their
	 * locations inside the manager is allowed or prohibited.
	 * @param value pass true to allow changing levels and pass false for prohibited changing
	 */
	public void setChangingLevelAllowed( boolean value) {
		this.changingLevelAllowed = value;
	}

	/**
	 * Returns the number of levels by which the mouse position
	 * proportionately to the tool panel's own size departed from
	 * the panel's current location.
	 */
	protected int getChangeLevelValue( VToolPanel panel, Point mousePosition) {
		// The thresholds are asymmetric. Moving up needs the mouse more than two thirds of the
		// panel's thickness above its top edge; moving down needs it past the bottom edge.
		// Example: a panel at y=30 with height 30 moves up for y < 10 and down for y > 60. A
		// larger distance still counts as one level.
		int levelsUp = 0;

		if ( isChangingLevelAllowed()) {
			Point origin = panel.getLocation();
			if ( getOrientation() == SwingConstants.HORIZONTAL) {
				if ( mousePosition.y < origin.y - 2*panel.getHeight()/3) {
					levelsUp = -1;
				} else if ( mousePosition.y > origin.y + panel.getHeight()) {
					levelsUp = 1;
				}
			} else {
				if ( mousePosition.x < origin.x - 2*panel.getWidth()/3) {
					levelsUp = -1;
				} else if ( mousePosition.x > origin.x + panel.getWidth()) {
					levelsUp = 1;
				}
			}
		}

		return levelsUp;
	}

	@Override
	public void moveToolPanel( String panelName, Point mousePosition) {
		VToolPanel panel = getToolPanel( panelName);
		if ( panel != null) {
			int levelsDiff = getChangeLevelValue( panel, mousePosition);

			//if the mouse has moved far enough across the levels
			if ( levelsDiff < 0) {
				//move the panel to the level up the arrangement hierarchy
				moveToolPanelToPreviousLevel( panel);
			} else if ( levelsDiff > 0) {
				//move the panel to the level down the arrangement hierarchy
				moveToolPanelToNextLevel( panel);
			}

			// A level change above only reorders the level vectors, so the panel still reports its
			// location from the last layout.
			Point panelPosition = panel.getLocation();

			//calculate the difference between the last x or y value and the current one
			int shift;
			if ( getOrientation() == SwingConstants.HORIZONTAL) {
				shift = mousePosition.x - panelPosition.x;
				panelPosition.x = mousePosition.x;
			} else {
				shift = mousePosition.y - panelPosition.y;
				panelPosition.y = mousePosition.y;
			}

			Container parent = panel.getParent();
			Insets insets = parent.getInsets();
			Dimension d = parent.getSize();
			Rectangle rect = new Rectangle( insets.left, insets.top, d.width - insets.right, d.height - insets.bottom);
			shiftPanel( panel, shift, rect);
		}
	}

	protected void shiftPanel( VToolPanel panel, int shift, Rectangle rect) {
		// The panel must be visible and managed here; otherwise no position is found and the next
		// line throws a NullPointerException.
		Point panelIndex = findVisiblePanelPosition( panel);
		shiftPanel( panelIndex.x, panelIndex.y, shift, rect);
	}

	/**
	 * The toolpanel with the given index in the list of visible toolpanels on the given
	 * level will be shifted horizontally or vertically depending on the particular
	 * layout mode (levels are oriented horizontally or vertically).
	 *
	 * @param level the index of the level of panels that the specified panel belongs to
	 * @param index number of the panel on the given level
	 * @param shift distance by which the panel should be shifted along the level
	 * @param rect the available rectangle inside which the shifted panel should fit
	 */
	protected abstract void shiftPanel( int level, int index, int shift, Rectangle rect);

	/**
	 * The given toolpanel will be swapped with it's neighbor on it's level if
	 * the mouse position has passed the neighbor's position.
	 * The child's order on the level will then be updated accordingly.
	 *
	 * @param panel the toolpanel to be changed
	 * @param panelPosition the mouse position to check
	 * @return -1 if the toolpanel was swapped for the left neighbor, 1 if for the right one, and 0 otherwise
	 */
	protected int swapIfNeeded( VToolPanel panel, Point panelPosition) {
		// The panel must be managed here; the index found counts invisible panels too.
		Point panelIndex = findPanelPosition( panel);
		return swapWithNeighbor( panelIndex.x, panelIndex.y, panelPosition);
	}

	/**
	 * The given toolpanel will be swapped with it's neighbor on it's level if
	 * the mouse position has passed the neighbor's position.
	 * The child's order on the level will then be updated accordingly.
	 *
	 * @param level the level the toolpanel belongs to
	 * @param index the toolpanel's position among the others
	 * @param point the mouse position to check
	 * @return -1 if the toolpanel was swapped for the left neighbor, 1 if for the right one, and 0 otherwise
	 */
	private int swapWithNeighbor( int level, int index, Point point) {
		// Any panel but the first is compared only with its left neighbour, and the first only
		// with its right one, so at most one swap happens per call.
		int result = 0;

		java.util.Vector levelVector = getLevel( level);
		if ( index > 0) {
			//take the current childPanel
			VToolPanel panel = (VToolPanel) levelVector.elementAt( index);
			// getBounds returns a copy, so the edits below take effect only through setBounds.
			Rectangle panelRect = panel.getBounds();

			//take the neighbour childPanel on the left
			VToolPanel neighbourPanel = (VToolPanel) levelVector.elementAt( index-1);
			Rectangle neighbourPanelRect = neighbourPanel.getBounds();

			boolean swap = false;
			// The moved panel takes the neighbour's start and the neighbour follows right after
			// it. Example: neighbour at x=0 width 80, panel at x=80 width 50: the panel goes to
			// x=0, the neighbour to x=50.
			if ( (getOrientation() == SwingConstants.HORIZONTAL) && (point.x < neighbourPanelRect.x) ) {
					panelRect.x = neighbourPanelRect.x;
					neighbourPanelRect.x = panelRect.x + panelRect.width;

					swap = true;
			} else if ( (getOrientation() == SwingConstants.VERTICAL) && (point.y < neighbourPanelRect.y) ) {
					panelRect.y = neighbourPanelRect.y;
					neighbourPanelRect.y = panelRect.y + panelRect.height;

					swap = true;
			}

			if ( swap ) {
				// The vector order is swapped along with the bounds, so the level order keeps
				// matching the positions.
				levelVector.setElementAt( panel, index-1);
				levelVector.setElementAt( neighbourPanel, index);

				panel.setBounds( panelRect);
				neighbourPanel.setBounds( neighbourPanelRect);

				result = -1;
			}
		} else if ( index < levelVector.size()-1) {
			//take the current childPanel
			VToolPanel panel = (VToolPanel) levelVector.elementAt( index);
			Rectangle panelRect = panel.getBounds();

			//take the neighbour childPanel on the right
			VToolPanel neighbourPanel = (VToolPanel) levelVector.elementAt( index+1);
			Rectangle neighbourPanelRect = neighbourPanel.getBounds();

			boolean swap = false;
			if ( (getOrientation() == SwingConstants.HORIZONTAL) && (point.x > neighbourPanelRect.x) ) {
					neighbourPanelRect.x = panelRect.x;
					panelRect.x = neighbourPanelRect.x + neighbourPanelRect.width;
					swap = true;
			} else if ( (getOrientation() == SwingConstants.VERTICAL) && (point.y > neighbourPanelRect.y) ) {
					neighbourPanelRect.y = panelRect.y;
					panelRect.y = neighbourPanelRect.y + neighbourPanelRect.height;
					swap = true;
			}

			if ( swap ) {
				levelVector.setElementAt( panel, index+1);
				levelVector.setElementAt( neighbourPanel, index);

				panel.setBounds( panelRect);
				neighbourPanel.setBounds( neighbourPanelRect);

				result = 1;
			}
		}

		return result;
	}

	public void collapseLevel( int level) {
		java.util.Vector levelVector = getVisibleLevelPanels( level);

		//set all panels to the upper leftmost corner
		for ( int index = 0; index < levelVector.size(); index++) {
			VToolPanel panel = (VToolPanel) levelVector.elementAt( index);
			// All visible panels of the level are stacked at the origin; invisible ones keep their
			// location.
			panel.setLocation( 0, 0);
		}
	}

	@Override
	public void collapseAll() {
		int levelCount = getLevelCount();
		for ( int level=0; level<levelCount; level++) {
			collapseLevel( level);
		}
	}

	public void expandLevel( int level) {
		// The level must have at least one visible panel, or elementAt(0) below throws.
		java.util.Vector levelVector = getVisibleLevelPanels( level);

		//set the first panel to the upper leftmost corner
		VToolPanel previousPanel = (VToolPanel) levelVector.elementAt( 0);
		previousPanel.setLocation( 0, 0);

		//lay out the rest of the panels horizontally and vertically
		//step by step in a for-loop
		for ( int index = 1; index < levelVector.size(); index++) {
			// Example: a first panel at (0,0) with preferred size 100x25 puts the second at
			// (100,25).
			Rectangle prevPanelRect = new Rectangle( previousPanel.getLocation(), previousPanel.getPreferredSize());
			VToolPanel panel = (VToolPanel) levelVector.elementAt( index);
			//place the panel past the previous one's preferred size along both axes
			panel.setLocation( prevPanelRect.x + prevPanelRect.width, prevPanelRect.y + prevPanelRect.height);

			previousPanel = panel;
		}
	}

	@Override
	public void expandAll() {
		int levelCount = getLevelCount();
		for ( int level=0; level<levelCount; level++) {
			if ( !getVisibleLevelPanels( level).isEmpty())
				expandLevel( level);
		}
	}

}
