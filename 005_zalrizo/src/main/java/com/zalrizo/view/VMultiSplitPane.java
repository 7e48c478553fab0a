package com.zalrizo.view;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.settings.ISettingsSaver;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.LayerUI;

/**
 * The class implements custom split pane allowing several Swing components split by user-draggable vertical or horizontal dividers. 
 */
public class VMultiSplitPane extends JPanel {
  private static final long serialVersionUID = 1L;
  private static final String dividerLocationsKey = "dividerLocations";
  private static final int defaultDividerSize = 3;
  /**
   * Used while dragging: each side of a divider keeps at least this fraction of the range between
   * its two neighbouring dividers.
   */
  private static final double defaultMinPageRelativeSize = 0.05; // minimal divider range relative to whole split size
  
  /**
   * The enumeration defines ability to lay pages horizontally or vertically. 
   *
   */
  public static enum Orientation { Horizontal, Vertical }
  
  private int dividerSize = defaultDividerSize;
  private double minPageRelativeSize = defaultMinPageRelativeSize;
  /**
   * Parallel to dividerLocationPixels, with one entry per divider (pages minus one). A non-null
   * relative entry takes precedence; otherwise the pixel entry is used.
   */
  private List<Double> dividerLocations = new LinkedList<Double>();
  /**
   * Negative pixel values count back from the far edge, e.g. -100 in a 600 px wide pane means 500.
   */
  private List<Integer> dividerLocationPixels = new LinkedList<Integer>();
  private Orientation orientation;
  /**
   * -1 while no divider is pressed.
   */
  private int pressedDividerIndex = -1;
  private boolean dragging = false;
  private boolean locked = false;
  private JPanel pagePanel;
  private StringUtilityFunctions.Predicate<Component> componentVisibilityPredicate;
  
  /**
   * Constructs horizontal multi-split pane  
   */
  public VMultiSplitPane() {
    this(Orientation.Horizontal);
  }

  /**
   * Constructs multi-split pane with specified orientation.
   * @param orientation  
   */
  public VMultiSplitPane(Orientation orientation) {
    this(orientation, new StringUtilityFunctions.Predicate<Component>() {
      public boolean test(Component c) {
        return c.isVisible();
      }
    });
  }
  
  /**
   * Constructs multi-split pane with specified orientation and predicate defining visible components.
   * @param orientation  
   * @param componentVisibilityPredicate
   */
  @SuppressWarnings("serial")
  public VMultiSplitPane(Orientation orientation, StringUtilityFunctions.Predicate<Component> componentVisibilityPredicate) {
    // Keeps the divider lists in step with the pages. Removing page i drops divider i, the one
    // after it. Removing the last page drops the divider before it: with 3 pages and dividers [d0,
    // d1], removing page 2 makes index 2 equal the new count, so d1 goes. Once no dividers remain,
    // nothing is dropped.
    pagePanel = new JPanel() {
      public void remove(int index) {
        super.remove(index);
        if (index == getComponentCount()) // removed component was the last one, remove divider before it
          index--;
        
        if (!dividerLocations.isEmpty()) { // the only page has no divider
          dividerLocations.remove(index);         
          dividerLocationPixels.remove(index);
        }
      }
    };
    
    // Both setters call updateSplitLayout, which installs the layout only once orientation and
    // predicate are both set. relayout casts the layout to SplitLayout, so it must exist before
    // any page is added.
    setComponentVisibilityPredicate(componentVisibilityPredicate);
    setOrientation(orientation);
    setLayout(new BorderLayout());
    
    // install layer UI to track mouse motion over child components
    JLayer<JPanel> layer = new JLayer<JPanel>(pagePanel, new SplitLayerUI());
    // The LayerUI receives only the event types enabled in this mask. Without the motion mask, the
    // cursor would not change over dividers covered by child components.
    layer.setLayerEventMask(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    add(layer, BorderLayout.CENTER);
    
    // install its own event listeners
    installMouseHandlers();
  }
  
  /**
   * Changes visibility predicate for components   
   * @param predicate
   */
  public final void setComponentVisibilityPredicate(StringUtilityFunctions.Predicate<Component> predicate) {
    componentVisibilityPredicate = predicate;
    updateSplitLayout();
  }
  
  /**
   * Changes page orientation 
   * @param newOrientation
   */
  public final void setOrientation(Orientation newOrientation) {
    orientation = newOrientation;
    updateSplitLayout();
  }  
  
  /**
   * Adds a new page to the pane.
   * @param component The component to be added to the pane.
   * @param position The position of the component and the corresponding divider inside the pane.
   * @param leftDividerRelativeLocation The initial position of the left divider relative to the whole width/height. 
   * In case of adding the first component, this value is ignored.
   */
  public void addPage(Component component, int position, double leftDividerRelativeLocation) {
    // The position travels as the layout constraint; SplitLayout inserts the component at that
    // index in its own list.
    pagePanel.add(component, Integer.valueOf(position), position);
    
    if (pagePanel.getComponentCount() > 1) { // add divider
      // The new divider sits at position - 1, left of the new page. Once a page exists, position
      // must therefore be at least 1.
      dividerLocations.add(position - 1, leftDividerRelativeLocation);
      dividerLocationPixels.add(position - 1, null);
    }
    
    relayout();    
  }
  
  /**
   * Adds a new page to the pane.
   * @param component The component to be added to the pane.
   * @param position The position of the component and the corresponding divider inside the pane.
   * @param leftDividerLocationPixels The initial position of the left divider relative to the beginning of pane, in pixels.
   * In case of adding the first component, this value is ignored.
   */
  public void addPage(Component component, int position, int leftDividerLocationPixels) {
    pagePanel.add(component, Integer.valueOf(position), position);
    
    if (pagePanel.getComponentCount() > 1) { // add divider
      dividerLocations.add(position - 1, null);
      dividerLocationPixels.add(position - 1, leftDividerLocationPixels);
    }
    
    relayout();    
  }
    
  /**
   * Removes the page with the index from the pane.
   * @param index The index of the page to be removed.
   */
  public void removePage(int index) {
    pagePanel.remove(index);
    relayout();
  }
  
  /**
   * Returns the number of pages in the pane.
   */
  public int getPageCount() {
    return pagePanel.getComponentCount();
  }
  
  /**
   * Returns the page component at the specified index. The component is placed inside the pane.
   * @param index The index of the page component.
   */
  public Component getPageComponent(int index) {
    return pagePanel.getComponent(index);
  }
  
  /**
   * Removes all pages from the pane.
   */
  public void removeAllPages() {
    // Clears the divider lists directly, without relayout.
    pagePanel.removeAll();
    dividerLocations.clear();
    dividerLocationPixels.clear();
  }
  
  /**
   * Returns an array containing locations of the all dividers.
   */
  public double[] getDividerLocations() {
    Double[] dividerLocationList = dividerLocations.toArray(new Double[dividerLocations.size()]);
    
    double[] locations = new double[dividerLocationList.length];
    for (int i = 0; i < locations.length; i++) {
      if (dividerLocationList[i] != null) {
        locations[i] = dividerLocationList[i];
      }
      else {
        int pixels = dividerLocationPixels.get(i);
        if (pixels < 0) pixels += getSplitLength();
        locations[i] = (double)pixels / getSplitLength();
      }
    }
    
    return locations;
  }

  /**
   * Sets locked state. In locked state, mouse can't resize dividers.
   * 
   * @param isLocked - if true, the splitter will not be draggable; otherwise it will
   */
  public void setLocked(boolean isLocked) {
    locked = isLocked;
  }

  /**
   * Returns true if the pane is in locked state.
   */
  public boolean isLocked() {
    return locked;
  }
  
  /**
   * Returns minimal page part relative size at least one of sibling pages must left to prohibit near-total expansion of page.
   */
  public double getMinPageRelativeSize() {
    return minPageRelativeSize;
  }
  
  /**
   * This methods stores the positions of the dividers.
   * 
   * @param criteriaName A name to associate with the stored settings. The name can be used while restoring the dividers.
   */
  public void storeDividerLocations(String criteriaName) {
    // Skipped while the pane has no size, because pixel dividers are converted by dividing by that
    // size. Values are saved comma-separated, rounded to two decimals.
    if (getSplitLength() > 0) {
      String[] locations = getDividerLocationStrings();
      UserPreferences preferences = UserPreferences.getInstance();
      preferences.putString("Size_history_" + criteriaName, UtilityFunctions.arrayToString(locations, ","));
    }
  }
  
  /**
   * This method restores the positions of the dividers that were previously stored.
   * 
   * @param criteriaName The name that was used to store the positions of the dividers.
   */
  public void restoreDividerLocations(String criteriaName) {
    UserPreferences preferences = UserPreferences.getInstance();
    String positions = preferences.getString("Size_history_" + criteriaName);
    
    // The stored values replace the dividers only if they pass applyDividerLocations' checks.
    double[] locations = UtilityFunctions.toDoubleArray(UtilityFunctions.getTokens(positions, ","));
    applyDividerLocations(locations);
  }
  
  /**
   * This methods stores the positions of the dividers.
   * 
   * @param settingsSaver The settings saver to store the divider positions into.
   */
  public void storeDividerLocations(ISettingsSaver settingsSaver) {
    if (getSplitLength() > 0) {
      String[] locations = getDividerLocationStrings();  
      settingsSaver.put(dividerLocationsKey, UtilityFunctions.arrayToString(locations, ","));
    }
  }

  /**
   * This method restores the positions of the dividers that were previously stored.
   * 
   * @param settingsSaver 
   */
  public void restoreDividerLocations(ISettingsSaver settingsSaver) {
    Object positionsObj = settingsSaver.get(dividerLocationsKey);
    // Nothing stored leaves the dividers unchanged.
    if (positionsObj != null) {
      String[] tokens = UtilityFunctions.getTokens(positionsObj.toString(), ",");
      double[] locations = UtilityFunctions.toDoubleArray(tokens);
      applyDividerLocations(locations);
    }
  }

  /**
   * Creates a new SplitLayout on every change of orientation or predicate.
   */
  private void updateSplitLayout() {
    if (orientation != null && componentVisibilityPredicate != null) {
      SplitLayout layout = new SplitLayout(orientation, dividerSize, componentVisibilityPredicate);
      for (Component c : pagePanel.getComponents())
        layout.components.add(c);
      layout.setDividerLocations(dividerLocations);
      layout.setDividerLocationPixels(dividerLocationPixels);
      pagePanel.setLayout(layout);
    }
  }
  
  private int getSplitLength() {
    return orientation == Orientation.Horizontal ? getWidth() : getHeight();
  }
  
  /**
   * Pixel dividers are turned into fractions, e.g. -150 in a 600 px pane becomes 450 / 600 = 0.75.
   */
  private String[] getDividerLocationStrings() {
    String[] locations = new String[dividerLocations.size()];
    for (int i = 0; i < dividerLocations.size(); i++) {
      if (dividerLocations.get(i) == null) {
        Integer totalSize = getSplitLength();
        Integer realPixelPosition;
        if (dividerLocationPixels.get(i) < 0) {
          realPixelPosition = dividerLocationPixels.get(i) + totalSize;
        }
        else {
          realPixelPosition = dividerLocationPixels.get(i);
        }
        double relativePosition = realPixelPosition / totalSize.doubleValue();
        locations[i] = String.valueOf(UtilityFunctions.roundToPrecision(relativePosition, 2));
      }
      else {
        locations[i] = String.valueOf(UtilityFunctions.roundToPrecision(dividerLocations.get(i), 2));
      }
    }
    
    return locations;
  }
  
  /**
   * Every value must lie in 0..1; the negated test also rejects NaN. A valid array whose length
   * differs from the current divider count is dropped silently. After applying, every relative
   * entry is non-null and so overrides the pixel list, which is left as it was.
   */
  private void applyDividerLocations(double[] locations) {
    boolean validLocations = true;
    for (int i = 0; i < locations.length; i++) {
      if (!(locations[i] >= 0 && locations[i] <= 1)) {
        validLocations = false;
        break;
      }      
    }
    
    if (validLocations) {
      List<Double> locationList = new ArrayList<Double>();
      for (int i = 0; i < locations.length; i++)
        locationList.add(locations[i]);
      
      if (locationList.size() == dividerLocations.size()) {
        // A new list object, so relayout must hand it to the layout again.
        dividerLocations = locationList;
        relayout();
      }
    }
    else {
      GlobalSystem.getLogFacility().error().write(getClass().getName() + ": Wrong divider locations restored from history were not applied: " + Arrays.toString(locations));
    }
  }
  
  // install mouse listeners to allow user-driven dragging of the dividers
  private void installMouseHandlers() {
    pagePanel.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // -1 when the press is not on a divider; the drag handler then ignores the drag.
        pressedDividerIndex = findDividerAt(e.getX(), e.getY());
        // Set for any press, so the layer does not change the cursor mid-drag.
        dragging = true;
      }
      
      public void mouseReleased(MouseEvent e) {
        pressedDividerIndex = -1;
        dragging = false;
      }      
    });
    pagePanel.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
        if (pressedDividerIndex < 0 || isLocked()) // if drag started not on divider, skip it
          return;
        
        // Neighbour bounds as fractions: the previous divider or 0, and the next divider or 1.
        // Pixel neighbours are converted, e.g. -300 in a 600 px pane gives 0.5.
        double prevDividerRelLocation;
        if (pressedDividerIndex > 0) {
          Double prevDividerLocation = dividerLocations.get(pressedDividerIndex - 1);
          if (prevDividerLocation != null) {
            prevDividerRelLocation = prevDividerLocation;
          }
          else {
            int prevDividerLocationPixels = dividerLocationPixels.get(pressedDividerIndex - 1);
            if (prevDividerLocationPixels < 0) {
              prevDividerLocationPixels += orientation == Orientation.Horizontal ? getWidth() : getHeight();
            }
            prevDividerRelLocation = (double)prevDividerLocationPixels / (orientation == Orientation.Horizontal ? getWidth() : getHeight());
          }
        }
        else {
          prevDividerRelLocation = 0;
        }
        
        double nextDividerRelLocation;
        if (pressedDividerIndex < dividerLocations.size() - 1) {
          Double nextDividerLocation = dividerLocations.get(pressedDividerIndex + 1);
          if (nextDividerLocation != null) {
            nextDividerRelLocation = nextDividerLocation;
          }
          else {
            int nextDividerLocationPixels = dividerLocationPixels.get(pressedDividerIndex + 1);
            if (nextDividerLocationPixels < 0) {
              nextDividerLocationPixels += orientation == Orientation.Horizontal ? getWidth() : getHeight();
            }
            nextDividerRelLocation = (double)nextDividerLocationPixels / (orientation == Orientation.Horizontal ? getWidth() : getHeight());
          }
        }
        else {
          nextDividerRelLocation = 1;
        }
        
        // keep a minimal part of the range between neighbouring dividers in order to avoid components constricted to zero or negative sizes
        double allowedEdgeChange = (nextDividerRelLocation - prevDividerRelLocation) * getMinPageRelativeSize();
        double realRelPos = getRelativePosition(e.getX(), e.getY());
        // E.g. neighbours 0.5 and 0.7 with minimum 0.05 give a margin of 0.01, so the divider
        // stays within 0.51..0.69.
        if (realRelPos < prevDividerRelLocation + allowedEdgeChange) realRelPos = prevDividerRelLocation + allowedEdgeChange;
        if (realRelPos > nextDividerRelLocation - allowedEdgeChange) realRelPos = nextDividerRelLocation - allowedEdgeChange; 
        
        // The divider keeps its kind. A pixel divider also keeps its sign, so one anchored to the
        // far edge stays anchored there: 0.75 in 600 px is 450, stored as 450 - 600 = -150.
        Double modifiedDivider = dividerLocations.get(pressedDividerIndex);
        if (modifiedDivider != null) {
          dividerLocations.set(pressedDividerIndex, realRelPos);
        }
        else {
          Integer realPixelPos = Integer.valueOf((int)(orientation == Orientation.Horizontal ? realRelPos * getWidth() : realRelPos * getHeight()));
          if (dividerLocationPixels.get(pressedDividerIndex) >= 0) {
            dividerLocationPixels.set(pressedDividerIndex, realPixelPos);
          }
          else {
            dividerLocationPixels.set(pressedDividerIndex, realPixelPos - (orientation == Orientation.Horizontal ? getWidth() : getHeight()));
          }
        }
        
        relayout();
      }

    });    
  }
  
  /**
   * Resize cursor only over an unlocked divider: W_RESIZE for horizontal panes, S_RESIZE for
   * vertical ones.
   */
  private void updateCursor(int x, int y) {
    int dividerIndex = findDividerAt(x, y);
    if (dividerIndex < 0 || isLocked())
      setCursor(Cursor.getDefaultCursor());
    else {
      if (orientation == Orientation.Horizontal)
        setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
      else
        setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
    }     
  }
  
  // re-arranging all pages according to the new layout
  private void relayout() {    
    ((SplitLayout)pagePanel.getLayout()).setDividerLocations(dividerLocations);
    ((SplitLayout)pagePanel.getLayout()).setDividerLocationPixels(dividerLocationPixels);
    if (getWidth() > 0 && getHeight() > 0) { // prevent revalidation before initial size is set 
      pagePanel.revalidate();
      pagePanel.repaint();
    }
  }
   
  private double getRelativePosition(int x, int y) {
    int totalSize = orientation == Orientation.Horizontal ? getWidth() : getHeight();
    int pixelPos = orientation == Orientation.Horizontal ? x : y;
    return (double)pixelPos / totalSize;
  }
  
  /**
   * The hit area is dividerSize pixels starting at the divider's position, e.g. 0.5 in 600 px
   * covers 300..302. It is shifted back so a divider at the far edge stays reachable. The first
   * match wins.
   */
  private int findDividerAt(int x, int y) {
    for (int i = 0; i < dividerLocations.size(); i++) {
      int totalSize = orientation == Orientation.Horizontal ? getWidth() : getHeight();
      int dividerPos;
      if (dividerLocations.get(i) != null) {
        dividerPos = (int)(dividerLocations.get(i).doubleValue() * totalSize);
      }
      else {
        dividerPos = dividerLocationPixels.get(i);
        if (dividerPos < 0) dividerPos += totalSize;
      }
      if (dividerPos > totalSize - dividerSize) dividerPos = totalSize - dividerSize;
      
      int x1 = dividerPos;
      int x2 = x1 + dividerSize;
      int pixelPos = orientation == Orientation.Horizontal ? x : y;
      if (pixelPos >= x1 && pixelPos < x2)
        return i;      
    }
    
    return -1;
  }

  // this inner class represents layer UI that handles mouse motion events over child components
  // in order to change the cursor over dividers
  private class SplitLayerUI extends LayerUI<JPanel> {
    private static final long serialVersionUID = 1L;
    
    protected void processMouseMotionEvent(MouseEvent e, JLayer<? extends JPanel> l) {
      if (!dragging) // handle dragging in mouse motion listener, but changing cursor in layer
        updateCursor(e.getX(), e.getY());
    }
    
  }
  
  // this inner class represents the layout manager of VMultiSplitPane 
  private static class SplitLayout implements LayoutManager2 {
    private static enum Size { Min, Max, Pref }
    
    private int dividerSize;
    private Orientation orientation;
    private List<Component> components;
    private List<Double> dividerLocations;
    private List<Integer> dividerLocationPixels;
    private StringUtilityFunctions.Predicate<Component> visibilityPredicate;
    
    SplitLayout(Orientation orientation, int dividerSize, StringUtilityFunctions.Predicate<Component> visibilityPredicate)  {
      this.orientation = orientation;
      this.dividerSize = dividerSize;
      components = new LinkedList<Component>();
      dividerLocations = new LinkedList<Double>();
      dividerLocationPixels = new LinkedList<Integer>();
      this.visibilityPredicate = visibilityPredicate; 
    }
    
    public void addLayoutComponent(String str, Component comp) {
    }
    
    /**
     * The constraint is the Integer insertion index passed by addPage.
     */
    public void addLayoutComponent(Component comp, Object cns) {
      int index = -1;
      if (cns != null) 
        index = (Integer)cns;
      
      components.add(index, comp);
    }
    
    public void removeLayoutComponent(Component comp) {
      int index = components.indexOf(comp);
      components.remove(index);
    }
    
    public Dimension preferredLayoutSize(Container parent) {
      return computeSize(Size.Pref);
    }
    
    public Dimension minimumLayoutSize(Container parent) {
      return computeSize(Size.Min);
    }
    
    public Dimension maximumLayoutSize(Container parent) {
      return computeSize(Size.Max);
    }
    
    /**
     * Page i ends at its divider, then a dividerSize gap follows. The last visible page runs to
     * the far edge. Horizontal example: 2 pages, 600 px, divider 0.5, size 3. Page 0 gets width
     * min(300, 600 - 6) = 300. Page 1 starts at 303 and gets min(600, 597) - 303 = 294.
     */
    public void layoutContainer(Container parent) {
      int beginningPosition = 0;

      int totalWidth = parent.getWidth();
      int totalHeight = parent.getHeight();
      
      // Hidden pages take the preceding visible divider's location, so they collapse onto it.
      List<Double> dividerLocationsList = fillMissingLocations(0.0, dividerLocations);
      List<Integer> dividerLocationPixelsList = fillMissingLocations(0, dividerLocationPixels);
      
      for (int i = 0; i < components.size(); i++) {
        int x, y, width, height;
        if (orientation == Orientation.Horizontal) {
          x = beginningPosition;
          y = 0;
          
          int rightEdge;
          if (components.size() > 1 && !isLastVisibleAt(i)) {
            Double dividerLocation = dividerLocationsList.get(i);
            if (dividerLocation != null) {
              rightEdge = (int)(dividerLocation * totalWidth);
            }
            else {
              rightEdge = dividerLocationPixelsList.get(i);
              if (rightEdge < 0) {
                rightEdge += totalWidth;
              }
            }
          }
          else {
            rightEdge = totalWidth;
          }
          // Reserves a dividerSize gap for this page and each page after it.
          width = Math.min(rightEdge, totalWidth - dividerSize * (components.size() - i)) - x;
          height = totalHeight;
          
          beginningPosition += width;
        }
        else {
          x = 0;
          y = beginningPosition;
          
          int bottomEdge;
          if (components.size() > 1 && !isLastVisibleAt(i)) {
            Double dividerLocation = dividerLocationsList.get(i);
            if (dividerLocation != null) {
              bottomEdge = (int)(dividerLocation * totalHeight);
            }
            else {
              bottomEdge = dividerLocationPixelsList.get(i);
              if (bottomEdge < 0) {
                bottomEdge += totalHeight;
              }
            }
          }
          else {
            bottomEdge = totalHeight;
          }
          height = bottomEdge - y;
          width = totalWidth;
          
          beginningPosition += height;            
        }
        
        beginningPosition += dividerSize;
          
        components.get(i).setBounds(x, y, width, height);
      }
    }

    public float getLayoutAlignmentX(Container target) {
      return 0;
    }
    
    public float getLayoutAlignmentY(Container target) {
      return 0;
    }
    
    public void invalidateLayout(Container target) {
    }
    
    void setDividerLocations(List<Double> dividerLocations) {
      this.dividerLocations = dividerLocations;
    }
    
    void setDividerLocationPixels(List<Integer> dividerLocationPixels) {
      this.dividerLocationPixels = dividerLocationPixels;
    }
    
    /**
     * E.g. dividers [0.3, 0.6, 0.8] with page 1 hidden become [0.3, 0.3, 0.8]. Leading hidden
     * pages get defaultValue. An empty list is returned unchanged.
     */
    private <T extends Number> List<T> fillMissingLocations(T defaultValue, List<T> specifiedLocations) {
      if (specifiedLocations.size() > 0) {
        List<T> completeLocations = new ArrayList<T>(specifiedLocations);
        
        // locations of invisible components take the location of the preceding visible one
        T currentLocation = defaultValue;
        for (int i = 0; i < completeLocations.size(); i++) {          
          if (isComponentVisible(components.get(i))) {
            currentLocation = completeLocations.get(i);
          }
          else {
            completeLocations.set(i, currentLocation);
          }
        }
        
        return completeLocations;
      }
      else {
        return specifiedLocations;
      }
    }
    
    /**
     * True for the last index, or when no later component passes the visibility predicate.
     */
    private boolean isLastVisibleAt(int index) {
      if (index == components.size() - 1) {
        return true;
      }
      else {
        boolean hasNext = false;
        for (int i = index + 1; i < components.size(); i++) {
          if (isComponentVisible(components.get(i))) {
            hasNext = true;
            break;
          }            
        }
        
        return !hasNext;
      }
    }
    
    private boolean isComponentVisible(Component c) {
      return visibilityPredicate.test(c);
    }

    /**
     * Sums sizes along the split axis and takes the largest across it. It counts components by
     * isVisible, not the predicate, and adds dividerSize for every divider.
     */
    private Dimension computeSize(Size sizeKind) {
      int totalWidth = 0, totalHeight = 0;
      if (orientation == Orientation.Horizontal) {
        for (Component comp : components) {
          if (comp.isVisible()) {
            Dimension dim = sizeKind == Size.Pref ? comp.getPreferredSize() : (sizeKind == Size.Min ? comp.getMinimumSize() : comp.getMaximumSize());            
            totalWidth += dim.getWidth();
            totalHeight = (int)Math.max(totalHeight, dim.getHeight());
          }
        }
        
        totalWidth += dividerLocations.size() * dividerSize;        
      }
      else {
        for (Component comp : components) {
          if (comp.isVisible()) {
            Dimension dim = sizeKind == Size.Pref ? comp.getPreferredSize() : (sizeKind == Size.Min ? comp.getMinimumSize() : comp.getMaximumSize());            
            totalHeight += dim.getHeight();
            totalWidth = (int)Math.max(totalWidth, dim.getWidth());
          }
        }
        
        totalHeight += dividerLocations.size() * dividerSize;
      }
      
      return new Dimension(totalWidth, totalHeight);
    }
  }
  
  // testing purposes
  public static void main(String[] args) {
    try {
      UIManager.setLookAndFeel("com.zalrizo.view.plaf.windows.WindowsLookAndFeel");
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    JFrame frame = new JFrame("Multi-split pane Test");
    frame.setSize(600, 600);
    VMultiSplitPane mainPanel = new VMultiSplitPane(Orientation.Horizontal);
    // The first page's location is ignored; the remaining values become the dividers 0.5, 0.7, 0.8
    // and 0.95.
    mainPanel.addPage(new JButton("Component 1"), 0, 0.0);
    mainPanel.addPage(new JButton("Component 2"), 1, 0.5);
    mainPanel.addPage(new JLabel("Component 3"), 2, 0.7);    
    mainPanel.addPage(new JButton("Component 4"), 3, 0.8);    
    mainPanel.addPage(new JLabel("Component 5"), 4, 0.95);
        
    frame.getContentPane().add(mainPanel);
    frame.setVisible(true);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);    
  }
}
