/*
 * Lays out the VToolPanel children of a container as a stack of levels: rows stacked top to bottom
 * when horizontal, or columns stacked left to right when vertical. Panels are registered in a
 * name-keyed map, and each level holds its own ordered list of panels. Size and layout requests
 * first make sure an arrangement exists, building a default that wraps panels by the space
 * available. Subclasses place the panels inside a single level and carry out the shifting during a
 * drag. The level structure can be converted to and from a flat sequence of names, with "" marking
 * a level break, and that sequence plus each panel's location is kept in user preferences or XML.
 */
package com.zalrizo.view.toolpanel;

import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VMenuBarToolPanel;
import com.zalrizo.view.VToolPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * This class manages the tool panels for a given container (a VCompoundToolPanel, to be exact) that uses
 * it as a layout manager.<br>
 * The main responcibilities are:
 * <ul>
 * <li>layout of tool panels
 * <li>arrangement of tool panels into levels
 * <li>dragging tool panals from one level to another or within a level.
 * <li>storing and restoring the arrangement as a sequence of panel names. An empty string
 * is used to denote that the panels after it are on a new level.
 * <li> providing access to the panels
 * <li> expanding and collapsing levels of panels
 * <li> Storing Tool Panel Arrangements Per Compound tool Panel
 * <li> Storing/Restoring from/To XML data
 * </ul>
 */

public abstract class AbstractToolPanelManager implements LayoutManager2, java.io.Serializable, javax.swing.SwingConstants {
    /**
     * Both are suffixes inside preference keys: "Size_history_" + key + ARRANGEMENT_KEY holds the
     * arrangement, and PANEL_LOCATION_KEY sits between the key and a panel name to hold that
     * panel's location.
     */
    protected static final String ARRANGEMENT_KEY = "_arrangement"; //$NON-NLS$
    protected static final String PANEL_LOCATION_KEY = "_location_for_"; //$NON-NLS$
    /**
     * While true, createDefaultArrangement ends the level after any VMenuBarToolPanel that is not
     * the last panel, so the menu bar gets a level of its own.
     */
    protected static final boolean STANDALONE_MENUBAR = true;

    /**
     * Element and attribute names shared by storeArrangementToXml, restoreArrangementFromXml and
     * Properties.
     */
    protected static final String ELEMENT_TOOL_PANEL = "ToolPanel"; //$NON-NLS$
    protected static final String ATTRIBUTE_NAME = "Name"; //$NON-NLS$
    protected static final String ATTRIBUTE_LOCATION_X = "LocationX"; //$NON-NLS$
    protected static final String ATTRIBUTE_LOCATION_Y = "LocationY"; //$NON-NLS$

    /**
     * Vector of levels, each a Vector of VToolPanel. Index 0 is laid out first, at the top when
     * horizontal or on the left when vertical, and every later level follows directly after the
     * previous one.
     */
    private java.util.Vector levels_ = new java.util.Vector(5);
    /**
     * Panel name to panel. Its key order drives getToolPanelNames and therefore the default
     * arrangement. Putting a second panel under an existing name replaces the map entry, but any
     * level list that already held the older panel keeps it.
     */
    private OrderedMap panels_ = new OrderedMap(13);

    protected int orientation_ = HORIZONTAL;
    /**
     * Set to true only by setToolPanelArrangement. Until then, every size or layout request
     * rebuilds the default arrangement.
     */
    protected boolean initialArrangementExists_ = false;


    public AbstractToolPanelManager() {
        this(HORIZONTAL);
    }


    /**
     * The value is validated before it is stored, so an invalid orientation throws and leaves the
     * field at HORIZONTAL.
     */
    public AbstractToolPanelManager(int orientation) {
        checkOrientation(orientation);
        this.orientation_ = orientation;
    }


    /**
     * @return the panels orientation (VERTICAL or HORIZONTAL)
     */
    public int getOrientation() {
        return orientation_;
    }


    /**
     * Sets the orientation of the levels. Must be either VERTICAL or HORIZONTAL and
     * sets the orientation of all contained panels to be the same as the managers.
     * @param orientation the panels orientation
     */
    public void setOrientation(int orientation) {
        // An unchanged value returns early, so panels are not updated again. Any stored value is
        // already valid because every assignment goes through checkOrientation.
        if (orientation != this.orientation_) {
            checkOrientation(orientation);
            this.orientation_ = orientation;
            updateOrientation();
        }
    }


    /**
     * Walks the name map rather than the levels, so every registered panel receives the manager's
     * orientation.
     */
    protected void updateOrientation() {
        java.util.Iterator panels = panels_.values().iterator();
        while (panels.hasNext()) {
            ((VToolPanel) panels.next()).setOrientation(orientation_);
        }
    }


    /**
     * Only SwingConstants.VERTICAL and HORIZONTAL pass; any other value throws
     * IllegalArgumentException.
     */
    private void checkOrientation(int orientation) {
        switch (orientation) {
            case VERTICAL :
            case HORIZONTAL :
                break;
            default :
                throw new IllegalArgumentException("orientation must be one of: VERTICAL, HORIZONTAL");
        }
    }


    /**
     * Adds a component to the layout.
     *
     * @param name the component name
     * @param comp the component to be added.
     */
    public void addLayoutComponent(String name, Component comp) {
        // The name argument is ignored, because the panel is always registered under its own
        // getPanelName().
        addLayoutComponent(comp, null);
    }


    /**
     * Removes a component from the layout.
     * @param comp the component to be removed.
     */
    public void removeLayoutComponent(Component comp) {
        // Components that are not VToolPanels are ignored. The panel is removed from the map by
        // name and from every level. A level left empty is deleted, and i-- together with --count
        // makes the loop look at the level that slid into slot i. Example: for levels [A],[B,C],
        // removing A deletes level 0, i returns to 0, and [B,C] is still checked.
        if (comp instanceof VToolPanel) {
            panels_.remove(((VToolPanel) comp).getPanelName());

            int count = getLevelCount();
            for (int i = 0; i < count; ++i) {
                java.util.Vector levelPanels = getLevelPanels(i);
                levelPanels.remove(comp);
                if (levelPanels.isEmpty()) {
                    levels_.removeElementAt(i--);
                    --count;
                }
            }
        }
    }


    /**
     * Returns the preferred dimensions for this layout given the components
     * in the specified panel.
     * @param parent the component which needs to be laid out
     * @see Container
     * @see #minimumLayoutSize
     * @return the preferred dimensions to lay out the
     * subcomponents of the specified container.
     */
    public Dimension preferredLayoutSize(Container parent) {
        // Sums preferred panel sizes through getSize.
        return getSize(parent, true);
    }


    /**
     * Returns the minimal dimensions for this layout given the components
     * in the specified panel.
     * @param parent the component which needs to be laid out
     * @see Container
     * @see #preferredLayoutSize
     * @return the minimal dimensions to lay out the
     * subcomponents of the specified container.
     */
    public Dimension minimumLayoutSize(Container parent) {
        // Same as preferredLayoutSize, but built from minimum sizes.
        return getSize(parent, false);
    }


    /**
     * Lays out the container in the specified panel.
     * @param parent the specified component being laid out.
     * @see Container
     */
    public void layoutContainer(Container parent) {
        // The tree lock is held during the whole layout pass, which covers reading child sizes and
        // applying bounds. The arrangement is ensured before the size check, so a container with
        // zero size still gets its levels built, but nothing is placed.
        synchronized (parent.getTreeLock()) {
            ensureInitiallyLayouted(parent);
            Dimension parentSize = parent.getSize();
            if (parentSize.width <= 0 || parentSize.height <= 0)
                return;

            Insets parentInsets = parent.getInsets();
            // The rectangle starts at the top-left inset corner. Its main-axis extent stays the
            // same for every level, while its cross-axis extent is replaced for each level in the
            // loop below.
            Rectangle bounds = new Rectangle(parentInsets.left, parentInsets.top, parentSize.width - parentInsets.right, parentSize.height
                    - parentInsets.bottom);

            // Each level gets its preferred cross-axis extent, and the origin then advances by
            // that amount. Example: horizontal, top inset 2, level heights 25 and 30: level 0 is
            // placed at y=2 with height 25, and level 1 at y=27 with height 30.
            for (int i = 0; i < levels_.size(); ++i) {
                Dimension levelSize = getLevelSize(i, true);
                if (orientation_ == HORIZONTAL) {
                    bounds.height = levelSize.height;
                } else {
                    bounds.width = levelSize.width;
                }
                layoutLevel(i, bounds);
                if (orientation_ == HORIZONTAL) {
                    bounds.y += bounds.height;
                } else {
                    bounds.x += bounds.width;
                }
            }
        }
    }


    /**
     * Adds the specified component to the layout. The constraints are ignored.
     * @param comp the component to be added
     * @param constraints  where/how the component is added to the layout.
     */
    public void addLayoutComponent(Component comp, Object constraints) {
        // A panel that is already registered is ignored. A new panel takes the manager's
        // orientation, is mapped under its name and is appended to the last level. The first level
        // is created only when there are none yet.
        if (comp instanceof VToolPanel) {
            VToolPanel panel = (VToolPanel) comp;
            if (!panels_.containsValue(panel)) {
                panel.setOrientation(orientation_);
                panels_.put(panel.getPanelName(), comp);

                int count = getLevelCount();
                if (count <= 0) {
                    levels_.addElement(new java.util.Vector(5));
                }
                getLevelPanels(getLevelCount() - 1).addElement(panel);
            }
        }
    }


    /**
     * Returns the maximum dimensions for this layout given the components
     * in the specified target container.
     * @param target the component which needs to be laid out
     * @see Container
     * @see #minimumLayoutSize
     * @see #preferredLayoutSize
     */
    public Dimension maximumLayoutSize(Container target) {
        // No upper bound along either axis.
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }


    /**
     * Returns the alignment along the x axis.  This specifies how
     * the component would like to be aligned relative to other
     * components.  The value should be a number between 0 and 1
     * where 0 represents alignment along the origin, 1 is aligned
     * the furthest away from the origin, 0.5 is centered, etc.
     * @param target the component which needs to be laid out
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
     * @param target the component which needs to be laid out
     */
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }


    /**
     * Invalidates the layout. This implementation does nothing.
     * @param target the component which needs to be laid out
     */
    public void invalidateLayout(Container target) {
    }


    /**
     * Implemented by subclasses to place the panels of one level inside bounds. The cross-axis
     * extent of bounds equals that level's preferred size.
     */
    protected abstract void layoutLevel(int level, Rectangle bounds);


    /**
     * Reorders each level to match where its panels currently sit on screen.
     */
    protected void sortAllLevels() {
        for (int i = 0; i < levels_.size(); ++i) {
            sortLevel(i);
        }
    }


    /**
     * Selection sort on the main-axis coordinate: x when horizontal, y when vertical. The
     * comparison is strict, so on equal coordinates the earlier list position wins. The minimum is
     * moved with remove plus insert, which shifts the panels in between instead of swapping.
     * Example: with x values 50, 0, 20, the first pass gives 0, 50, 20 and the second pass gives
     * 0, 20, 50.
     */
    protected void sortLevel(int level) {
        java.util.Vector levelPanels = getLevelPanels(level);
        int panelCount = levelPanels.size();

        for (int i = 0; i < panelCount; ++i) {
            int minPanelIndex = i;
            VToolPanel minPanel = (VToolPanel) levelPanels.elementAt(minPanelIndex);

            for (int j = i + 1; j < panelCount; ++j) {
                VToolPanel panel = (VToolPanel) levelPanels.elementAt(j);
                if ((orientation_ == HORIZONTAL && panel.getLocation().x < minPanel.getLocation().x) || (orientation_ == VERTICAL && panel.getLocation().y < minPanel.getLocation().y)) {
                    minPanel = panel;
                    minPanelIndex = j;
                }
            }

            if (minPanelIndex != i) {
                levelPanels.removeElementAt(minPanelIndex);
                levelPanels.insertElementAt(minPanel, i);
            }
        }
    }


    /**
     * Along the main axis the result takes the widest level, and along the cross axis it adds up
     * the level extents; both start from the parent insets. Example: horizontal, zero insets,
     * levels 200x25 and 150x30, giving 200x55.
     */
    protected Dimension getSize(Container parent, boolean prefSize) {
        ensureInitiallyLayouted(parent);
        Insets parentInsets = parent.getInsets();
        Dimension globalSize = new Dimension(parentInsets.left + parentInsets.right, parentInsets.top + parentInsets.bottom);

        for (int i = 0; i < levels_.size(); ++i) {
            Dimension levelSize = getLevelSize(i, prefSize);
            if (orientation_ == HORIZONTAL) {
                if (globalSize.width < levelSize.width)
                    globalSize.width = levelSize.width;
                globalSize.height += levelSize.height;
            } else {
                if (globalSize.height < levelSize.height)
                    globalSize.height = levelSize.height;
                globalSize.width += levelSize.width;
            }
        }

        return globalSize;
    }


    /**
     * Hidden panels are skipped. When horizontal, widths are added and the tallest height is kept;
     * when vertical, the reverse. A level that is empty or fully hidden measures 0x0.
     */
    protected Dimension getLevelSize(int level, boolean prefSize) {
        java.util.Vector levelPanels = getLevelPanels(level);

        Dimension size = new Dimension(0, 0);
        for (int i = 0; i < levelPanels.size(); ++i) {
            VToolPanel panel = (VToolPanel) levelPanels.elementAt(i);
            if (panel.isVisible()) {
                Dimension panelSize = prefSize ? panel.getPreferredSize() : panel.getMinimumSize();
                if (orientation_ == HORIZONTAL) {
                    if (size.height < panelSize.height)
                        size.height = panelSize.height;
                    size.width += panelSize.width;
                } else {
                    if (size.width < panelSize.width)
                        size.width = panelSize.width;
                    size.height += panelSize.height;
                }
            }
        }

        return size;
    }


    protected int getLevelCount() {
        return levels_.size();
    }


    /**
     * Casts without a check, and throws ArrayIndexOutOfBoundsException for a level outside
     * 0..getLevelCount()-1.
     */
    private java.util.Vector getLevelPanels(int level) {
        return (java.util.Vector) levels_.elementAt(level);
    }


    /**
     * Returns a fresh vector in level order. When hidden panels come before a given panel, its
     * index here is smaller than its index in getLevelPanels.
     */
    protected java.util.Vector getVisibleLevelPanels(int level) {
        java.util.Vector levelPanels = getLevelPanels(level);
        int count = levelPanels.size();
        java.util.Vector visiblePanels = new java.util.Vector(count);

        for (int i = 0; i < count; ++i) {
            VToolPanel panel = (VToolPanel) levelPanels.elementAt(i);
            if (panel.isVisible()) {
                visiblePanels.addElement(panel);
            }
        }
        return visiblePanels;
    }


    /**
     * Rebuilds when there are no levels or no arrangement has been set yet. Because
     * setToolPanelArrangement sets the flag, the default is computed once, unless the levels later
     * become empty. The available space is the parent's main-axis size minus only its right or
     * bottom inset.
     */
    protected void ensureInitiallyLayouted(Container parent) {
        if (levels_.isEmpty() || !initialArrangementExists_) {
            Insets parentInsets = parent.getInsets();
            Dimension parentSize = parent.getSize();

            int availableSpace = (orientation_ == HORIZONTAL) ? parentSize.width - parentInsets.right : parentSize.height - parentInsets.bottom;
            setToolPanelArrangement(createDefaultArrangement(availableSpace));
        }
    }


    /**
     * Returns null for an unknown name.
     */
    public VToolPanel getToolPanel(String panelName) {
        return (VToolPanel) panels_.get(panelName);
    }


    /**
     * Names come out in the map's key iteration order.
     */
    public String[] getToolPanelNames() {
        java.util.Set keys = panels_.keySet();
        java.util.Iterator keyIterator = keys.iterator();
        int count = keys.size();
        String result[] = new String[count];
        for (int i = 0; i < count; ++i) {
            result[i] = (String) keyIterator.next();
        }
        return result;
    }


    /**
     * Flattens the levels, hidden panels included, with "" between levels and never after the last
     * one. Example: levels [A,B],[C] give {"A","B","","C"}.
     */
    public String[] getToolPanelArrangement() {
        java.util.Vector arrangement = new java.util.Vector(15);
        int count = getLevelCount();

        for (int i = 0; i < count; ++i) {
            java.util.Vector levelPanels = getLevelPanels(i);
            int panelCount = levelPanels.size();
            for (int j = 0; j < panelCount; ++j) {
                VToolPanel panel = (VToolPanel) levelPanels.elementAt(j);
                arrangement.addElement(panel.getPanelName());
            }
            if (i < count - 1) {
                arrangement.addElement("");
            }
        }

        String[] arrangementArray = new String[arrangement.size()];
        arrangement.copyInto(arrangementArray);
        return arrangementArray;
    }


    /**
     * The flag is set first, so ensureInitiallyLayouted no longer replaces the levels once any
     * arrangement has been applied.
     */
    public void setToolPanelArrangement(String panelArrangement[]) {
        initialArrangementExists_ = true;
        levels_.removeAllElements();

        int count = panelArrangement.length;
        java.util.Vector levelArrangement = new java.util.Vector(count);
        levels_.addElement(levelArrangement);

        // Holds the names still free to place. Each one is set to null once it is used, so a
        // repeated or unknown name in the input matches nothing.
        String[] insertedPanelNames = getToolPanelNames();
        int remainingPanelCount = insertedPanelNames.length;

        boolean newLevelAllowed = false;
        for (int i = 0; i < count; ++i) {
            // A null entry counts as a level separator.
            String panelName = (panelArrangement[i] != null) ? panelArrangement[i] : "";
            int panelNameIndex = com.zalrizo.util.UtilityFunctions.indexOfInArray(panelName, insertedPanelNames);
            if (panelNameIndex >= 0) {
                VToolPanel panel = getToolPanel(panelName);
                insertedPanelNames[panelNameIndex] = null;
                --remainingPanelCount;

                if (!levelArrangement.contains(panel)) {
                    levelArrangement.addElement(panel);
                    newLevelAllowed = true;
                }
            }

            else if (panelName.length() == 0 && newLevelAllowed) {
                levelArrangement = new java.util.Vector(count);
                levels_.addElement(levelArrangement);
                newLevelAllowed = false;
            }
        }

        // Panels the input did not name go into one extra final level, or into the current level
        // if that level is still empty. In the example above, C and D form the third level [C,D].
        if (remainingPanelCount > 0 && !levelArrangement.isEmpty()) {
            levelArrangement = new java.util.Vector(remainingPanelCount);
            levels_.addElement(levelArrangement);
        }
        for (int i = 0; i < insertedPanelNames.length; ++i) {
            String panelName = insertedPanelNames[i];
            if (panelName != null) {
                VToolPanel panel = getToolPanel(panelName);
                levelArrangement.addElement(panel);
            }
        }

        // Removes the final level when it is empty, which happens for example when no panels are
        // registered. At least one level always exists at this point, so lastElement does not
        // throw.
        if (((java.util.Vector) levels_.lastElement()).isEmpty()) {
            levels_.removeElementAt(levels_.size() - 1);
        }

        // Sorting by current on-screen location can override the order the names were given in.
        sortAllLevels();
    }


    /**
     * Greedy wrapping in getToolPanelNames order. A panel whose preferred main-axis size is more
     * than the space left starts a new level. Example: space 300 and sizes 120, 120, 100 give
     * {"A","B","","C"}, because 100 is more than the 60 remaining. A panel larger than the whole
     * space still gets a level of its own.
     */
    private String[] createDefaultArrangement(int availableSpace) {
        java.util.ArrayList arrangement = new java.util.ArrayList();

        String[] toolPanels = this.getToolPanelNames();
        int occupiedSpace = 0;
        int panelSize = 0;

        VToolPanel panel;
        for (int i = 0; i < toolPanels.length; ++i) {
            panel = this.getToolPanel(toolPanels[i]);

            panelSize = (orientation_ == HORIZONTAL) ? panel.getPreferredSize().width : panel.getPreferredSize().height;

            // The size check only stops a separator from coming before the very first panel. After
            // a menu-bar break it can add a second separator, which setToolPanelArrangement
            // collapses.
            if (panelSize > (availableSpace - occupiedSpace) && arrangement.size() > 0) {
                arrangement.add("");
                occupiedSpace = 0;
            }

            arrangement.add(toolPanels[i]);

            // at least for the top menu bar we need an empty string separator,
            // thus menu bar will be painted in a block
            // anyway: don't add a separator as the last element!
            if (STANDALONE_MENUBAR && panel instanceof VMenuBarToolPanel && i != toolPanels.length - 1) {
                arrangement.add("");
                occupiedSpace = 0;
            } else {
                occupiedSpace += panelSize;
            }
        }

        return (String[]) arrangement.toArray(new String[arrangement.size()]);
    }


    /**
     * @return Point(x, y) <-> (level number, panel number on level) or <br>
     *         null in case of panelName not recognized
     * @param panel tool panel
     **/
    private Point getToolPanelLocatinInArrangement(VToolPanel panel) {
        for (int i = 0; i < getLevelCount(); ++i) {
            java.util.Vector levelPanels = getLevelPanels(i);
            int indexOnLevel = levelPanels.indexOf(panel);
            if (indexOnLevel >= 0) {
                return new Point(i, indexOnLevel);
            }
        }
        return null;
    }


    /**
     * @return Point(x, y) <-> (level number, panel number on level) or <br>
     *         null in case of panelName not recognized
     * @param panel tool panel
     **/
    private Point getToolPanelLocatinInVisibleArrangement(VToolPanel panel) {
        for (int i = 0; i < getLevelCount(); ++i) {
            java.util.Vector levelPanels = getVisibleLevelPanels(i);
            int indexOnLevel = levelPanels.indexOf(panel);
            if (indexOnLevel >= 0) {
                return new Point(i, indexOnLevel);
            }
        }
        return null;
    }


    /**
     * An unknown name yields null, which no level contains, so nothing moves.
     */
    public void moveToolPanelToPreviousLevel(String panelName) {
        moveToolPanelToPreviousLevel(getToolPanel(panelName));
    }


    /**
     * Once a level emptied by the removal is deleted, the levels above it keep their indexes, so
     * level - 1 still names the target. From level 0, a new level is inserted at the front and the
     * panel becomes its only member. Example: a panel already alone on level 0 ends up alone on a
     * new level 0, so the structure is unchanged.
     */
    protected void moveToolPanelToPreviousLevel(VToolPanel panel) {
        Point arrangementLocation = getToolPanelLocatinInArrangement(panel);
        if (arrangementLocation != null) {
            int level = arrangementLocation.x;
            int indexOnLevel = arrangementLocation.y;
            java.util.Vector levelPanels = getLevelPanels(level);

            levelPanels.removeElementAt(indexOnLevel);
            if (levelPanels.isEmpty()) {
                levels_.removeElementAt(level);
            }

            if (level > 0) {
                java.util.Vector prevLevel = getLevelPanels(level - 1);
                prevLevel.addElement(panel);
                sortLevel(level - 1);
            } else {
                java.util.Vector prevLevel = new java.util.Vector(5);
                levels_.insertElementAt(prevLevel, 0);
                prevLevel.addElement(panel);
                sortLevel(0);
            }
        }
    }


    public void moveToolPanelToNextLevel(String panelName) {
        moveToolPanelToNextLevel(getToolPanel(panelName));
    }


    /**
     * The target is the next level if one exists; otherwise a new last level is appended.
     */
    protected void moveToolPanelToNextLevel(VToolPanel panel) {
        Point arrangementLocation = getToolPanelLocatinInArrangement(panel);
        if (arrangementLocation != null) {
            int level = arrangementLocation.x;
            int indexOnLevel = arrangementLocation.y;
            java.util.Vector levelPanels = getLevelPanels(level);
            java.util.Vector nextLevel;

            levelPanels.removeElementAt(indexOnLevel);
            if (level < levels_.size() - 1) {
                nextLevel = getLevelPanels(level + 1);
            } else {
                nextLevel = new java.util.Vector(5);
                levels_.addElement(nextLevel);
            }

            nextLevel.addElement(panel);
            sortLevel(level + 1);

            // The emptied source level is deleted only after the panel has been added and sorted,
            // so level + 1 still pointed at the target. Example: with [A],[B], moving A gives
            // [B,A] before sorting, as a single level.
            if (levelPanels.isEmpty()) {
                levels_.removeElementAt(level);
            }
        }
    }


    /**
     * Returns -1, 0 or 1 by comparing the drop coordinate on the cross axis with the panel's
     * current position plus or minus its own extent. Example: horizontal, panel at y=30 with
     * height 25: y below 5 gives -1, y above 55 gives 1, anything else gives 0.
     */
    protected int getChangeLevelValue(VToolPanel panel, Point newLocation) {
        Point panelLocation = panel.getLocation();
        int changeLevel;
        if (getOrientation() == HORIZONTAL) {
            changeLevel = (newLocation.y < (panelLocation.y - panel.getSize().height)) ? -1 : ((newLocation.y > (panelLocation.y + panel.getSize().height)) ? 1 : 0);
        } else {
            changeLevel = (newLocation.x < (panelLocation.x - panel.getSize().width)) ? -1 : ((newLocation.x > (panelLocation.x + panel.getSize().width)) ? 1 : 0);
        }
        return changeLevel;
    }


    /**
     * An unknown name does nothing. Any level change happens first, and then the main-axis offset
     * from the panel's current location to the drop point is passed to shiftPanel.
     */
    public void moveToolPanel(String panelName, Point newLocation) {
        VToolPanel panel = getToolPanel(panelName);
        if (panel != null) {
            int changeLevel = getChangeLevelValue(panel, newLocation);
            if (changeLevel < 0) {
                moveToolPanelToPreviousLevel(panel);
            } else if (changeLevel > 0) {
                moveToolPanelToNextLevel(panel);
            }

            int shift;
            Point location = panel.getLocation();
            if (orientation_ == HORIZONTAL) {
                shift = newLocation.x - location.x;
                location.x = newLocation.x;
            } else {
                shift = newLocation.y - location.y;
                location.y = newLocation.y;
            }

            Container parent = panel.getParent(); // should not be null in this contect, level and orientation already
                                                    // set !!!
            Insets parentInsets = parent.getInsets();
            Dimension parentSize = parent.getSize();
            // Built the same way as in layoutContainer.
            Rectangle bounds = new Rectangle(parentInsets.left, parentInsets.top, parentSize.width - parentInsets.right, parentSize.height - parentInsets.bottom);

            shiftPanel(panel, shift, bounds);
        }
    }


    /**
     * Converts the panel into visible indexes. The panel must be visible and placed in a level,
     * because a null location is dereferenced.
     */
    protected void shiftPanel(VToolPanel panel, int shift, Rectangle parentBounds) {
        Point panelLocationInArrangement = getToolPanelLocatinInVisibleArrangement(panel);
        shiftPanel(panelLocationInArrangement.x, panelLocationInArrangement.y, shift, parentBounds);
    }


    /**
     * Implemented by subclasses to move the visible panel at panelIndex of level by shift pixels
     * inside parentBounds.
     */
    protected abstract void shiftPanel(int level, int panelIndex, int shift, Rectangle parentBounds);


    /**
     * Returns -1 after a swap with the previous panel, 1 after a swap with the next one, and 0
     * otherwise. It uses full level indexes, hidden panels included, and the panel must be in a
     * level.
     */
    protected int swapIfNeeded(VToolPanel panel, Point newLocation) {
        Point panelLocationInArrangement = getToolPanelLocatinInArrangement(panel);

        return swapIfNeeded(panelLocationInArrangement.x, panelLocationInArrangement.y, newLocation);
    }


    /**
     * A panel that has a predecessor is only tested against that predecessor; only the first panel
     * of a level is tested against its successor. getBounds returns copies, so changes reach the
     * panels only through the setBounds calls.
     */
    private int swapIfNeeded(int level, int panelIndex, Point newLocation) {
        int result = 0;
        java.util.Vector levelPanels = getLevelPanels(level);

        if (panelIndex > 0) {
            VToolPanel panel = (VToolPanel) levelPanels.elementAt(panelIndex);
            Rectangle panelBounds = panel.getBounds();

            VToolPanel prevPanel = (VToolPanel) levelPanels.elementAt(panelIndex - 1);
            Rectangle prevPanelBounds = prevPanel.getBounds();

            boolean swapped = false;
            // The panel takes its predecessor's start, and the predecessor moves to just past the
            // panel's end. Example: predecessor x=0 w=80, panel x=80 w=50, drop at x=-5: the panel
            // moves to 0 and the predecessor to 50.
            if ((orientation_ == HORIZONTAL) && (newLocation.x < prevPanelBounds.x)) {
                panelBounds.x = prevPanelBounds.x;
                prevPanelBounds.x = panelBounds.x + panelBounds.width;
                swapped = true;
            } else if ((orientation_ == VERTICAL) && (newLocation.y < prevPanelBounds.y)) {
                panelBounds.y = prevPanelBounds.y;
                prevPanelBounds.y = panelBounds.y + panelBounds.height;
                swapped = true;
            }

            if (swapped) {
                levelPanels.setElementAt(panel, panelIndex - 1);
                levelPanels.setElementAt(prevPanel, panelIndex);

                panel.setBounds(panelBounds);
                prevPanel.setBounds(prevPanelBounds);

                result = -1;
            }
        } else if (panelIndex < levelPanels.size() - 1) {
            VToolPanel panel = (VToolPanel) levelPanels.elementAt(panelIndex);
            Rectangle panelBounds = panel.getBounds();

            VToolPanel nextPanel = (VToolPanel) levelPanels.elementAt(panelIndex + 1);
            Rectangle nextPanelBounds = nextPanel.getBounds();

            boolean swapped = false;
            // Mirror of the backward case: the successor takes the panel's start, and the panel
            // moves to just past the successor's end.
            if ((orientation_ == HORIZONTAL) && (newLocation.x > nextPanelBounds.x)) {
                nextPanelBounds.x = panelBounds.x;
                panelBounds.x = nextPanelBounds.x + nextPanelBounds.width;
                swapped = true;
            } else if ((orientation_ == VERTICAL) && (newLocation.y > nextPanelBounds.y)) {
                nextPanelBounds.y = panelBounds.y;
                panelBounds.y = nextPanelBounds.y + nextPanelBounds.height;
                swapped = true;
            }

            if (swapped) {
                levelPanels.setElementAt(panel, panelIndex + 1);
                levelPanels.setElementAt(nextPanel, panelIndex);

                panel.setBounds(panelBounds);
                nextPanel.setBounds(nextPanelBounds);

                result = 1;
            }
        }
        return result;
    }


    /**
     * Puts every visible panel of the level at the origin, so they all overlap. Hidden panels keep
     * their locations.
     */
    public void collapseLevel(int level) {
        java.util.Vector levelPanels = getVisibleLevelPanels(level);
        int count = levelPanels.size();

        for (int i = 0; i < count; ++i) {
            VToolPanel panel = (VToolPanel) levelPanels.elementAt(i);
            panel.setLocation(0, 0);
        }
    }


    public void collapseAll() {
        int count = getLevelCount();
        for (int i = 0; i < count; ++i) {
            collapseLevel(i);
        }
    }


    /**
     * Each visible panel is placed at the previous panel's location plus its preferred width and
     * height, so both coordinates advance. Example: preferred sizes 50x20 and 40x20 put the panels
     * at (0,0) and (50,20). The level needs at least one visible panel, because element 0 is read
     * unconditionally.
     */
    public void expandLevel(int level) {
        java.util.Vector levelPanels = getVisibleLevelPanels(level);
        int count = levelPanels.size();

        VToolPanel prevPanel = (VToolPanel) levelPanels.elementAt(0);
        prevPanel.setLocation(0, 0);
        for (int i = 1; i < count; ++i) {
            Rectangle prevBounds = new Rectangle(prevPanel.getLocation(), prevPanel.getPreferredSize());
            VToolPanel panel = (VToolPanel) levelPanels.elementAt(i);
            panel.setLocation(prevBounds.x + prevBounds.width, prevBounds.y + prevBounds.height);
            prevPanel = panel;
        }
    }


    /**
     * Levels without visible panels are skipped, because expandLevel reads the first visible
     * panel.
     */
    public void expandAll() {
        int count = getLevelCount();
        for (int i = 0; i < count; ++i) {
            if (!getVisibleLevelPanels(i).isEmpty())
                expandLevel(i);
        }
    }


    /**
     * When no arrangement is stored, the current levels are kept. The stored value must be a
     * String[], which is what storeArrangement writes. Each panel's location is restored only if
     * one was stored under its name.
     */
    public void restoreArrangement(String key) {
        String arrangementKey = "Size_history_" + key + ARRANGEMENT_KEY;
        String arrangement[] = (String[]) com.zalrizo.util.UserPreferences.getInstance().get(arrangementKey);
        if (arrangement != null) {
            setToolPanelArrangement(arrangement);
        }

        java.util.Iterator panels = panels_.values().iterator();
        while (panels.hasNext()) {
            VToolPanel panel = (VToolPanel) panels.next();
            String locationKey = "Location_history_" + key + PANEL_LOCATION_KEY + panel.getPanelName();
            Point location = (Point) com.zalrizo.util.UserPreferences.getInstance().get(locationKey);
            if (location != null) {
                panel.setLocation(location);
            }
        }
    }


    /**
     * Writes the keys that restoreArrangement reads: one String[] for the arrangement and one
     * Point for each registered panel.
     */
    public void storeArrangement(String key) {
        String arrangementKey = "Size_history_" + key + ARRANGEMENT_KEY;
        String arrangement[] = getToolPanelArrangement();
        com.zalrizo.util.UserPreferences.getInstance().put(arrangementKey, arrangement);

        java.util.Iterator panels = panels_.values().iterator();
        while (panels.hasNext()) {
            VToolPanel panel = (VToolPanel) panels.next();
            String locationKey = "Location_history_" + key + PANEL_LOCATION_KEY + panel.getPanelName();
            com.zalrizo.util.UserPreferences.getInstance().put(locationKey, panel.getLocation());
        }
    }


    /**
     * Locations are applied before setToolPanelArrangement, so its final sort orders each level by
     * the restored positions. Separator elements carry an empty name, which matches no panel.
     */
    public void restoreArrangementFromXml(XMLData data) {
        XMLData[] xmlArrangement = data.getChildrenByTagName(ELEMENT_TOOL_PANEL);
        String[] arrangement = new String[xmlArrangement.length];

        for (int i = 0; i < xmlArrangement.length; i++) {
            Properties prop = new Properties(xmlArrangement[i]);
            arrangement[i] = prop.getPanelName();
            VToolPanel panel = getToolPanel(prop.getPanelName());
            if (panel != null)
                panel.setLocation(prop.getLocation());
        }
        setToolPanelArrangement(arrangement);
    }


    /**
     * Writes one ToolPanel element per arrangement entry, separators included. A separator has no
     * panel, so its location is null and only the name attribute is written.
     */
    public void storeArrangementToXml(XMLData data) {
        String[] arrangement = getToolPanelArrangement();
        for (int i = 0; i < arrangement.length; i++) {
            XMLData xmlToolPanel = new XMLData();
            xmlToolPanel.setDocumentRoot(xmlToolPanel.createNewElement(ELEMENT_TOOL_PANEL));
            xmlToolPanel.setAttributeValue(ATTRIBUTE_NAME, arrangement[i]);

            VToolPanel panel = getToolPanel(arrangement[i]);

            Properties prop = new Properties(arrangement[i], (panel == null) ? null : panel.getLocation());
            prop.save(xmlToolPanel);
            data.addData(xmlToolPanel);
        }
    }


    /**
     * Follows the same route as restoreArrangementFromXml, including setting locations before the
     * arrangement so the sort sees them.
     */
    public void setProperties(Properties[] prop) {
        String[] arrangement = new String[prop.length];
        for (int i = 0; i < prop.length; i++) {
            arrangement[i] = prop[i].getPanelName();
            VToolPanel panel = getToolPanel(prop[i].getPanelName());
            if (panel != null)
                panel.setLocation(prop[i].getLocation());
        }
        setToolPanelArrangement(arrangement);
    }


    /**
     * Inverse of setProperties. Separator entries get a null location.
     */
    public Properties[] getProperties() {
        String[] names = getToolPanelArrangement();
        Properties[] result = new Properties[names.length];
        for (int i = 0; i < names.length; i++) {
            VToolPanel panel = getToolPanel(names[i]);
            result[i] = new Properties(names[i], (panel == null) ? null : panel.getLocation());
        }
        return result;
    }

    /**
     * A panel name paired with a location, used for one arrangement entry. An empty name marks a
     * level break and has no location.
     */
    public static class Properties {
        Point location_;
        String panelName_;


        public Properties(String panelName, Point location) {
            this.location_ = location;
            this.panelName_ = panelName;
        }


        /**
         * A missing name attribute reads as "", which leaves the location null. Otherwise the
         * location is read from the two integer attributes.
         */
        public Properties(XMLData xml) {
            panelName_ = xml.getAttributeStringValue(ATTRIBUTE_NAME, "");
            if (!panelName_.equals(""))
                location_ = new Point(xml.getAttributeIntegerValue(ATTRIBUTE_LOCATION_X), xml.getAttributeIntegerValue(ATTRIBUTE_LOCATION_Y));
        }


        /**
         * Location attributes are written only when a location is set, which is what keeps
         * separator elements to the name alone.
         */
        public void save(XMLData xml) {
            xml.setAttributeValue(ATTRIBUTE_NAME, panelName_);
            if (location_ != null) {
                xml.setAttributeValue(ATTRIBUTE_LOCATION_X, location_.x);
                xml.setAttributeValue(ATTRIBUTE_LOCATION_Y, location_.y);
            }
        }


        public String getPanelName() {
            return panelName_;
        }


        public Point getLocation() {
            return location_;
        }


        /**
         * Two instances are equal when both name and location match under
         * UtilityFunctions.propertiesEqual.
         */
        public boolean equals(Object obj) {
            if (obj == this)
                return true;
            if (!(obj instanceof Properties))
                return false;
            Properties prop = (Properties) obj;
            return com.zalrizo.util.UtilityFunctions.propertiesEqual(panelName_, prop.panelName_) && com.zalrizo.util.UtilityFunctions.propertiesEqual(location_, prop.location_);
        }


        public String toString() {
            return "panel \"" + panelName_ + "\" at " + location_;
        }
    }
}
