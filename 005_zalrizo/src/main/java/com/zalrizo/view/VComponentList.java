/*
 * Lays out a list of components separated by draggable splitters, and can hide or show each entry
 * without removing it. The entries that are visible form a doubly linked chain in list order. Each
 * chain member that has a successor owns a JSplitPane with its component on top and the
 * successor's pane below, so the whole chain becomes nested split panes hung in the CENTER of one
 * root panel. Every show, hide, add or remove first relinks the chain, then calls
 * updateContentPane to rewire the nesting. Divider positions are kept as fractions of each split
 * pane's free extent. They are saved after drags and additions and reapplied whenever the root
 * resize changes the child's size.
 */
package com.zalrizo.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 *
 * Class which is used to manage list of components with splitters between them.
 * 
 * Components will be inserted into the root component created by calling
 * {@link #getContentPane()} method.
 * 
 *
 */
public class VComponentList {

  
  /**
   * One list entry. It holds the component, a list-level visibility flag and links to its
   * neighbours in the visible chain, and it owns a split pane only while it has a next visible
   * element.
   */
  class Element {
    /**
     * While this element's divider is dragged, it records how far the next element's divider sits
     * from that pane's bottom. Example: next pane height 300, divider at 200 gives an offset of
     * 100.
     */
    class SizeSaver extends MouseMotionAdapter {
      public void mouseDragged(MouseEvent e) {
        
        pendingSizeCorrection = true;
        
        // If the next element is the last visible one, it has no split pane and nothing is
        // recorded.
        Element component = getNextVisibleComponent();
        JSplitPane splitPane = component.getSplitPane();
        if (splitPane != null) {
          dividerHeightOffset = splitPane.getSize().height - splitPane.getDividerLocation();
        }
      }
    }

    /**
     * After a drag, sets the next pane's divider back to its recorded distance from the bottom, so
     * the lower panel keeps its pixel size. Example: offset 100, next pane shrunk to 250, divider
     * set to 150.
     */
    class SizeCorrector extends MouseAdapter {
      public void mouseReleased(MouseEvent e) {
        if (pendingSizeCorrection) {
          pendingSizeCorrection = false;
          
          Element component = getNextVisibleComponent();
          JSplitPane splitPane = component.getSplitPane();
          if (splitPane != null){
            splitPane.setDividerLocation(splitPane.getSize().height - dividerHeightOffset);
          }
        }

        // Deferred to the event queue so the fractions are read only after this release has been
        // handled, which stores the positions the user ended with.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            setSavedDividersPositions(getDividersPositions());
          }
        });
      }

    }

    private SizeSaver sizeSaver = new SizeSaver();
    private SizeCorrector sizeCorrector = new SizeCorrector();

    private Component component;
    private JSplitPane splitPane;
    private Element nextVisibleElement, prevVisibleElement;

    /**
     * Tracks membership in the visible chain, separately from the component's own AWT visibility.
     */
    boolean visible;

    private boolean pendingSizeCorrection = false;
    /**
     * Pixel distance between the bottom of the next element's split pane and its divider,
     * refreshed on every drag.
     */
    private int dividerHeightOffset;

    /**
     * Constructs element with an empty JPanel, 
     * hidden until it is shown
     * 
     */
    public Element() {
      // A null component is replaced by an empty JPanel in the other constructor.
      this(null);
    }

    public Element(Component component) {
      this.component  = component;
      if (this.component == null) {
        this.component = new JPanel();
      }
      
      // Every new element starts hidden; showComponentAt makes it visible and links it into the
      // chain.
      this.component.setVisible(false);
    }

    /**
     * Matches a Component by identity of the wrapped component; any other argument, including
     * another Element, falls back to Object identity, which is what ArrayList.indexOf relies on
     * for elements.
     */
    public boolean equals(Object obj) {
      if (obj instanceof Component) {
        return component == obj;
      }

      return super.equals(obj);
    }

    public void setVisible(boolean b) {
      visible = b;
    }

    public boolean isVisible() {
      return visible;
    }

    /**
     * When a split pane exists, the new component also replaces its top; the flag and links stay
     * unchanged.
     */
    public void setComponent(Component component) {
      this.component = component;
      if (splitPane != null) {
        splitPane.setTopComponent(component);
      }
    }

    public Component getComponent() {
      return component;
    }

    /**
     * The split pane is created lazily the first time a successor appears and is kept when the
     * successor changes; its bottom is filled later by getContentPane. Clearing the successor
     * detaches both listeners and drops the pane, making this element the chain's tail.
     */
    public void setNextVisibleComponent(Element nextElement) {
      nextVisibleElement = nextElement;
      if (nextVisibleElement != null) {
        if (splitPane == null) {
          splitPane = new JSplitPane(orientation, false);
          splitPane.setDividerSize(getDividerSize());
          splitPane.setBorder(null);
          // Borders are removed so nested panes do not stack border insets.
          if (component instanceof JComponent) ((JComponent) component).setBorder(null);

          splitPane.setTopComponent(component);

          // Add listeners to save and correct size of panes
          splitPane.addMouseListener(sizeCorrector);
          // Listeners go on both the pane and its divider, so drags and releases are caught
          // whichever one receives the mouse events.
          splitPane.addMouseMotionListener(sizeSaver);
          ((BasicSplitPaneUI) splitPane.getUI()).getDivider().addMouseListener(sizeCorrector);
          ((BasicSplitPaneUI) splitPane.getUI()).getDivider().addMouseMotionListener(sizeSaver);

          dividerHeightOffset = splitPane.getSize().height - splitPane.getDividerLocation();
        }
      } else {
        if (splitPane != null) {
          splitPane.removeMouseListener(sizeCorrector);
          splitPane.removeMouseMotionListener(sizeSaver);
          ((BasicSplitPaneUI) splitPane.getUI()).getDivider().removeMouseListener(sizeCorrector);
          ((BasicSplitPaneUI) splitPane.getUI()).getDivider().removeMouseMotionListener(sizeSaver);
          splitPane = null;
        }
      }
    }

    public Element getNextVisibleComponent() {
      return nextVisibleElement;
    }

    public void setPrevVisibleComponent(Element element) {
      prevVisibleElement = element;
    }

    public Element getPrevVisibleComponent() {
      return prevVisibleElement;
    }

    /**
     * Null for hidden elements and for the last visible element.
     */
    JSplitPane getSplitPane() {
      return splitPane;
    }

    /**
     * Location divided by the pane's extent along the split axis minus the divider size. Example:
     * height 405, divider 5, location 200 gives 200/400 = 0.5. Callers must check that the split
     * pane exists.
     */
    double getRelativeDividerPosition() {
      // Divider location is taken from the UI delegate rather than from the split pane
      return (double) ((BasicSplitPaneUI)splitPane.getUI()).getDividerLocation(null) / ((orientation == JSplitPane.HORIZONTAL_SPLIT ? splitPane.getWidth() : splitPane.getHeight()) - splitPane.getDividerSize());
    }

    void setRelativeDividerPosition(double v) {
      if (splitPane != null) {
        // Inverse of getRelativeDividerPosition: 0.25 with height 405 and divider 5 gives 400 *
        // 0.25 = 100. A result at or below the component's minimum height is raised to that
        // minimum plus one, e.g. minimum 120 becomes 121.
        int location = (int)(((orientation == JSplitPane.HORIZONTAL_SPLIT ? splitPane.getWidth() : splitPane.getHeight()) - splitPane.getDividerSize()) * v);
        if (location <= component.getMinimumSize().height) {
          location = component.getMinimumSize().height + 1;
        }

        splitPane.setDividerLocation(location);
        // Validates at once so the nested panes below are laid out with the new location.
        splitPane.validate();
      }
    }

    /**
     * Recursive: the tail returns its bare component, and every other element returns its split
     * pane with the successor's content pane as bottom. One call on the head therefore rewires the
     * whole chain.
     */
    Component getContentPane() {
      if (nextVisibleElement == null) return component;

      if (splitPane.getBottomComponent() != nextVisibleElement.getContentPane()) {
        // The divider location is read before the bottom is swapped and restored afterwards.
        int pos = splitPane.getDividerLocation();
        splitPane.setBottomComponent(nextVisibleElement.getContentPane());
        splitPane.setDividerLocation(pos);
      }

      return splitPane;
    }
  }

  /**
   * Count of elements whose visible flag is set; changed only in showComponentAt and
   * hideComponentAt.
   */
  int visibleItemsCount_ = 0;

  /**
   * All elements, visible or hidden, in list order; indexes here decide where a shown element
   * enters the chain.
   */
  private ArrayList elements;
  /**
   * Head of the visible chain, null when no element is visible.
   */
  private Element firstVisibleElement;
  private Component contentPane;
  private int orientation;
    
  /**
   * Returns position of divider for given component.
   * 
   * 
   */
  public double getDividerPosition(Component component) {
    // Linear search by component identity; -1 when the component is absent, hidden or the last
    // visible one.
    for (int i = 0; i < elements.size(); i++) {
      Element element = (Element) elements.get(i);
      if (element.getComponent() == component) {
	return element.getSplitPane() != null ? element.getRelativeDividerPosition() : -1;
      }      
    }
    
    return -1;
  }
  
    /**
     * Returns array of all position of dividers
     * 
     * 
     */
  public double[] getDividersPositions() {
    // Walks the chain from the head, so n visible elements give n-1 fractions ordered from the
    // first divider to the last.
    ArrayList dividersPositionsList = new ArrayList(getComponentCount());
    if (firstVisibleElement != null) {
      Element element = firstVisibleElement;
      while (element != null) {
        if (element.getSplitPane() != null) {
          dividersPositionsList.add( new Double(element.getRelativeDividerPosition()));
        }
        element = element.getNextVisibleComponent();
      }
    }
    
    double[] toRet = new double[dividersPositionsList.size()];
    for (int i = 0; i < dividersPositionsList.size(); i++) {
      toRet[i] = ((Double)dividersPositionsList.get(i)).doubleValue();
    }
    
    return toRet;
  }
  
  /**
   * The fractions last remembered, reapplied by the root layout after a resize; null until the
   * first save.
   */
  private double[]  savedDividersPositions;

  private double[] getSavedDividersPositions() {
    return savedDividersPositions;
  }

  private void setSavedDividersPositions(double[] d) {
    savedDividersPositions = d;
  }

  /**
   * Sets dividers positions and remembers them.
   * 
   * 
   */
  public void setDividersPositions(double[] positions) {
    // The positions are remembered even when nothing is visible, so a later resize can apply them.
    setSavedDividersPositions(positions);
    if (firstVisibleElement != null) {
      int counter = 0;
      // Positions are consumed in chain order. The tail also consumes one but ignores it since it
      // has no split pane, surplus values are skipped, and missing ones leave dividers unchanged.
      for (Element element = firstVisibleElement; element != null; element = element.getNextVisibleComponent()) {
        if (counter < positions.length) {
          element.setRelativeDividerPosition(positions[counter++]);
        }
      }
    }
  }
  
  /**
   * Fraction i is 1/(n-i); for n=3 that gives 1/3 then 1/2. Each nested pane splits what remains,
   * so every panel gets an equal third. With one visible element the array is empty.
   */
  public void setSplittersDividersToOptimalPosition() {
    if (visibleItemsCount_ > 0) {
      double[] splittersDividersPositions = new double[visibleItemsCount_ - 1];
      for (int i = 0; i < visibleItemsCount_ - 1; i++) {
        splittersDividersPositions[i] = 1.0 / (double)(visibleItemsCount_ - i);
      }
      // Validates first so split pane sizes are current before the fractions are turned into
      // pixels.
      getContentPane().validate();
      setDividersPositions(splittersDividersPositions);
    }
  }
  
  

    /**
     * Returns root component for this component list.
     * Components being added by invocation of {@link #addComponent(Component)}
     * method, as well as splitters between them, will become
     * children of this root component
     * 
     */
  public Component getContentPane() {
    return contentPane;
  }

  /** Specified only size of dividers of split panes. */
  private int dividerSize;
  private boolean dividerSizeSet;
  
  /**
   * Returns dividers size of split-panes.
   * <code>new JSplitPane().getDividerSize()</code> by default
   * 
   * 
   */
  public int getDividerSize() {
    // When no size was set, the default is read from a fresh JSplitPane on each call and follows
    // the current look and feel.
    return dividerSizeSet ? dividerSize : new JSplitPane().getDividerSize();
  }
  
  /**
   * Sets dividers size for split-panes
   * @param v
   */
  public void setDividerSize(int v) {
    dividerSizeSet = true;
    dividerSize = v;
  }
  
  /**
   * Creates and returns root component for this component list.
   * Components being added by invocation of {@link #addComponent(Component)}
   * method, as well as splitters between them, will become
   * children of this root component
   * 
   */
  protected Component createContentPane() {
    // BorderLayout for the root panel. When positions are saved and the root has a child, it
    // compares the child's size before and after the normal layout. If the size changed and
    // fractions exist, they are reapplied so dividers scale with the area: a saved 0.5 moves a
    // divider from 200 to 400 when the extent doubles.
    return new JPanel(new BorderLayout() {
		private static final long serialVersionUID = 1L;

		public void layoutContainer(Container target) {
		double[] oldDelimiters = getSavedDividersPositions();
                if (oldDelimiters != null) {
                  if (((JPanel) getContentPane()).getComponents().length != 0) {//if Contents is not empty
                    Component c1 = (((JPanel) getContentPane()).getComponents())[0];//root
                    
                    Dimension size = null;
                    if (c1 != null) {
                      size = c1.getSize();
                    }
                    super.layoutContainer(target);
                    Dimension newSize = null;
                    if (c1 != null) {
                      newSize = c1.getSize();
                    }
                    
                    if (!(newSize.equals(size)) && (oldDelimiters.length != 0)){//if size was changed and OldDelimiters is not empty
                      // Reapplying runs after this layout pass returns instead of inside it.
                      SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                          setDividersPositions(oldDelimiters);//restore relative position of Delimiters
                        }
                      });
                    }
                  }
                }
                else {
                  super.layoutContainer(target);
                }
	    }
	});
    }

    /**
     * Updates root component after addition or removal
     * of one of the components from list.
     * 
     */
    protected void updateContentPane() {
      // Calling getContentPane on the head rewires every nested bottom even when no replacement
      // follows. The root's child is replaced only if the head's pane is not already attached to
      // it.
      JComponent contentPane = (JComponent) getContentPane();
    
      if (firstVisibleElement != null) {
        if (firstVisibleElement.getContentPane().getParent() != contentPane) {
          contentPane.removeAll();
          contentPane.add(firstVisibleElement.getContentPane(), BorderLayout.CENTER);
          contentPane.revalidate();
          contentPane.repaint();
        }
      } else {
        contentPane.removeAll();
        contentPane.revalidate();
        contentPane.repaint();
      }
    }

    /**
     * Create new components component list.
     * 
     */
    public VComponentList() {
      this(JSplitPane.VERTICAL_SPLIT);
    }
  
    /**
     * Create new components component list.
     * 
     */
    public VComponentList(int orientation) {
	elements = new ArrayList();
	contentPane = createContentPane();
	this.orientation = orientation;
    }

    /**
     * Returns array of all components, both visible and invisible, in this list.
     */
    public Component[] getAllComponents() {
        int length = getComponentCount();
        
        Component[] toReturn = new Component[length];
        for (int i = 0; i < length; i++) {
            toReturn[i] = ((Element)elements.get(i)).getComponent();
        }
        
        return toReturn;
    }

    /**
     * Adds component to this component list.
     * 
     * 
     */
    public void addComponent(Component component) {
	// New components go to the end of the list and become visible at once.
	Element element = new Element(component);

	elements.add(element);
	showComponentAt(elements.size() - 1);
            
        // Saved fractions are refreshed later on the event queue, so they include the new divider.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            setSavedDividersPositions(getDividersPositions());
          }
        });    
    }

    /**
     * Removes given component from list of components.
     * Method does nothing if <code>component<code> isn't in list.
     * 
     * 
     */
    public void removeComponent(Component component) {
	int pos = getComponentIndex(component);
	if (pos != -1) {
	    removeComponentAt(pos);
	}
    }

    /**
     * Hides component which is in list of components.
     * Method does nothing if <code>component<code> isn't in list.
     * 
     * 
     */
    public void hideComponent(Component component) {
	int pos = getComponentIndex(component);
	if (pos != -1) {
	    hideComponentAt(pos);
	}
    }

    /**
     * Shows component which is in list of components.
     * Method does nothing if <code>component<code> isn't in list.
     * 
     * 
     */
    public void showComponent(Component component) {
	int pos = getComponentIndex(component);
	if (pos != -1) {
	    showComponentAt(pos);
	}
    }

    /**
     * Removes all components from this component list.
     * 
     * 
     */
    public void removeAllComponents() {
	while(elements.size() != 0) {
	    removeComponentAt(0);
	}
    }

    /**
     * Replaces component at given in list position by given component.
     * Component may becomes invisible if it were in list on some position
     * and now is in list on another position.
     * 
     * 
     */
    public void replaceComponent(Component component, int position) {
	// ArrayList.get throws for a position out of range. The element keeps its visible flag and
	// chain links.
	Element element = (Element) elements.get(position);
	element.setComponent(component);
	updateContentPane();
    }

    /**
     * Insert new component at given position in list.
     * 
     * 
     */
    public void insertComponentAt(Component component, int position) {
	Element element = new Element(component);

	// Positions from 0 to size are accepted by ArrayList.add; the new element is then linked into
	// the chain.
	elements.add(position, element);
      
	showComponentAt(position);
    }

    /**
     * Remove component at given position.
     * 
     * 
     */
    public void removeComponentAt(int index) {
        // Hiding first unlinks the element from the chain, so no neighbour keeps a link to the
        // removed element.
        hideComponentAt(index);
	elements.remove(index);
    }

    /**
     * Return index of given component in the list of components.
     * The method returns <code>-1</code> if given component isn't
     * in list.
     * 
     * 
     */
    public int getComponentIndex(Component component) {
	for(int i = 0; i < elements.size(); ++i) {
	    if (((Element) elements.get(i)).getComponent() == component) {
		return i;
	    }
	}

	return -1;
    }

    /**
     * Checks visibility of component in list.
     * 
     * 
     * @param componentIndex index of component in the list of components.
     */
    public boolean isComponentVisible(int componentIndex) {
	// An index out of range throws IndexOutOfBoundsException from ArrayList.get.
	Element element = (Element) elements.get(componentIndex);
	if (element == null) {
	    throw new IllegalArgumentException("Component with given index doesn't exist");
	}

	return element.isVisible();
    }

    /**
     * Hides component at given position.
     * 
     * 
     */
    public void hideComponentAt(int componentIndex) {
	Element element = (Element) elements.get(componentIndex);
	if (element == null) return;
      
	// Hiding an element that is already hidden changes nothing.
	if (!element.isVisible()) return;

	--visibleItemsCount_;

	element.getComponent().setVisible(false);
	element.setVisible(false);

	// Removing the head promotes its successor. Otherwise the element's neighbours are joined; if
	// the element was last, prev gets a null successor and loses its split pane.
	if (firstVisibleElement == element) {
	    firstVisibleElement = element.getNextVisibleComponent();
	    if (firstVisibleElement != null) {
		firstVisibleElement.setPrevVisibleComponent( (Element) null);
	    }
	} else {
	    Element prevElement = element.getPrevVisibleComponent();
	    Element nextElement = element.getNextVisibleComponent();

	    if (prevElement != null) {
		prevElement.setNextVisibleComponent(element.getNextVisibleComponent());
	    }

	    if (nextElement != null) {
		nextElement.setPrevVisibleComponent(element.getPrevVisibleComponent());
	    }
	}

	// Clearing the element's own successor drops its split pane and detaches the listeners.
	element.setPrevVisibleComponent( (Element) null);
	element.setNextVisibleComponent( (Element) null);

	updateContentPane();
    }

    /**
     * Shows component at given position.
     * 
     * 
     */
    public void showComponentAt(int componentIndex) {
	// Links the element into the chain at the place its list index gives it. It also picks an
	// element whose new divider is set to half the height of a nearby panel.
	Element element = (Element) elements.get(componentIndex);
	if (element == null) {
            return;
	}

	int panelHeigth = 0;
	Element resizeSplitterElement = null;
	if (!element.isVisible()) {
            boolean normalizeDividersPositions = false;
            if (normalizeDividersPositions) {
	      double[] dp = getDividersPositions();
	      for (int i = 0; i < dp.length; i++) {
	        dp[i] -= dp[i] / visibleItemsCount_;
	      }
	      setDividersPositions(dp);
            }
	  
	    ++visibleItemsCount_;

	    element.getComponent().setVisible(true);
	    element.setVisible(true);
	    if (firstVisibleElement == null) {
		firstVisibleElement = element;
	    } else {
		// The element precedes the old head and becomes the new head; its divider is set to half
		// the old head's height, e.g. 400 gives 200.
		if (elements.indexOf(firstVisibleElement) > elements.indexOf(element)) {
		    panelHeigth = firstVisibleElement.getComponent().getHeight();
		    resizeSplitterElement = element;

		    element.setNextVisibleComponent(firstVisibleElement);
		    firstVisibleElement.setPrevVisibleComponent(element);
		    firstVisibleElement = element;
		    element.setPrevVisibleComponent( (Element) null);
		} else {
		    Element prevElement = firstVisibleElement;
		    Element nextElement = firstVisibleElement.getNextVisibleComponent();
                    resizeSplitterElement = null;
		    // Stops at the first chain member whose list index is not below the element's, so the
		    // chain stays in list order.
		    while ((nextElement != null) && (elements.indexOf(nextElement) < elements.indexOf(element))) {
			prevElement = nextElement;
			nextElement = nextElement.getNextVisibleComponent();
		    }

		    // At the tail, the previous element gains a split pane, and its divider is set from
		    // half its own height.
		    if (nextElement == null) {
			prevElement.setNextVisibleComponent(element);
			element.setPrevVisibleComponent(prevElement);
			element.setNextVisibleComponent( (Element) null);
                        resizeSplitterElement = element.getPrevVisibleComponent();
		    } else {
			// In the middle, the element's own divider is set from half the height of the element
			// that now follows it.
			prevElement.setNextVisibleComponent(element);
			element.setPrevVisibleComponent(prevElement);
			element.setNextVisibleComponent(nextElement);
			nextElement.setPrevVisibleComponent(element);
                        resizeSplitterElement = element;
		    }

		    // Heights are read before updateContentPane, so they are sizes from the layout that
		    // was in place before this change.
		    panelHeigth = (nextElement != null ? nextElement : resizeSplitterElement).getComponent().getHeight();
		}
	    }
	}

	// The chain is rewired before the divider is set, so the resized pane already has its bottom
	// attached.
	updateContentPane();
      
	if (resizeSplitterElement != null && resizeSplitterElement.getSplitPane() != null) {
	    // Halves the height and raises it to minimum plus one when needed: height 300 and minimum
	    // 160 give 150, which becomes 161.
	    panelHeigth = panelHeigth / 2;
	    int minHeigth = resizeSplitterElement.getComponent().getMinimumSize().height;
	    if (panelHeigth <= minHeigth) {
		panelHeigth = minHeigth + 1;
	    }

	    resizeSplitterElement.getSplitPane().setDividerLocation(panelHeigth);
	}
    }

    /**
     * Return count of components in list.
     * 
     * 
     */
    public int getComponentCount() {
	return elements.size();
    }

    /**
     * Returns number of visible components in list.
     * 
     * 
     */
    public int getVisibleComponentCount() {
	return visibleItemsCount_;
    }

    /**
     * Checks that list contains a given component.
     * 
     * 
     */
    public boolean containsComponent(Component component) {
	return getComponentIndex(component) != -1;
    }

    /**
     * Return component at given position in list.
     * 
     * 
     */
    public Component getComponentAt(int componentIndex) {
	// Unlike isComponentVisible, an index out of range returns null instead of throwing.
	if ((componentIndex < 0) || (componentIndex >= elements.size())) {
	    return null;
	}

	return ( (Element) elements.get(componentIndex)).getComponent();
    }

    /**
     * Sets split panes of components to specified mode.
     * @param v
     */
    public void setContinuousLayout(boolean v) {
      // Only split panes that exist now are changed; ones created later by setNextVisibleComponent
      // keep the JSplitPane default.
      Element element = firstVisibleElement;
      while (element != null) {
        if (element.getSplitPane() != null) {
          element.getSplitPane().setContinuousLayout(v);
        }
        element = element.getNextVisibleComponent();
      }
    }

    
    /**********************************************************************************************
     * MAIN METHOD - START
     **********************************************************************************************/
    public static void main(String[] args) {
        // Demo: a horizontal list with buttons to add, remove, hide or show panels and to spread
        // them evenly.
        try {
           // If the system look and feel cannot be set, the exception is ignored and the default
           // stays.
           UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception cnfe) {
        }
        
        JFrame frame = new JFrame("Test | VComponentList");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        final VComponentList list = new VComponentList(JSplitPane.HORIZONTAL_SPLIT);
        list.setDividerSize(5);

        frame.getContentPane().add(list.getContentPane(), BorderLayout.CENTER);

        // Remembers the last component that gained focus; findFocusedComponent maps it back to its
        // list entry.
        final FocusAdapter focusAdapter = new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                focusedComponent = e.getComponent();
            }
        };
        
        JPanel buttonsPanel = new JPanel(new GridLayout(2, 2));
        JButton addPanelButton = new JButton("Add panel");
        addPanelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                TestComponent component = new TestComponent();
                
                VUtilityFunctions.addFocusAndMouseAdaptersRecursively(component, focusAdapter, null);
                list.addComponent(component);
            }
        });
        buttonsPanel.add(addPanelButton);

        JButton removePanelButton = new JButton("Remove focused");
        removePanelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // When nothing is focused, null is passed; no entry in this demo holds null, so
                // the lookup finds no match and nothing is removed.
                list.removeComponent(findFocusedComponent(list));
            }
        });
        buttonsPanel.add(removePanelButton);

        JButton arrangeEvenly = new JButton("Arrange evenly");
        arrangeEvenly.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                list.setSplittersDividersToOptimalPosition();
            }
        });
        buttonsPanel.add(arrangeEvenly);

        final JButton hideShowButton = new JButton("Hide focused");
        hideShowButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A difference between the two counts means the demo has one hidden panel, which
                // is shown again; otherwise the focused panel is hidden.
                if (list.getVisibleComponentCount() != list.getComponentCount()){
                    list.showComponent(hiddenComponent);
                    hideShowButton.setText("Hide focused");
                }else{
                    hiddenComponent = findFocusedComponent(list);
                    if(hiddenComponent != null){
                        list.hideComponent(hiddenComponent);
                        hideShowButton.setText("Show hidden");
                    }
                }
            }
        });
        buttonsPanel.add(hideShowButton);
        
        frame.getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
        
        frame.setBounds(100, 100, 400, 600);
        frame.setVisible(true);
    }
    
    /**
     * Returns the first list component that is the focused component or an ancestor of it, or
     * null.
     */
    private static Component findFocusedComponent(VComponentList list) {
        if (focusedComponent != null) {
            Component[] components = list.getAllComponents();
            for (int i = 0; i < components.length; i++) {
                if (SwingUtilities.isDescendingFrom(focusedComponent, components[i])) {
                    return components[i];
                }
            }
        }
        
        return null;
    }
    
    /**
     * Counter used to number the labels of test panels.
     */
    private static int testComponentCount = 1;
    private static Component focusedComponent = null;
    private static Component hiddenComponent;
    
    /**
     * Test panel with a numbered label above a scrollable tree.
     */
    private static class TestComponent extends JComponent {
		private static final long serialVersionUID = 1L;

		public TestComponent() {
            setLayout(new BorderLayout());
            
            add(new JLabel("Component N" + (testComponentCount++)), BorderLayout.NORTH);
            add(new JScrollPane(new JTree()), BorderLayout.CENTER);
        }
        
        public String toString() {
            return "component " + (testComponentCount - 1);
        }
    }
    
    /**********************************************************************************************
     * MAIN METHOD - END
     **********************************************************************************************/
}
