package com.zalrizo.view;

import java.awt.Adjustable;
import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;

/**
 * JScrollPane whose scroll bars are TransparentScrollBar instances by default. The viewport is
 * kept lowest in the z-order, so bars with opacity below 1f are painted over the view instead of
 * beside it.
 */
public class VScrollPane extends JScrollPane {
  
  private static final long serialVersionUID = 1L;

  //---------------------------------------------------------------------------
  // Defaults

  /** Default value defining opacity of the scroll bar. */
  private static final float defaultScrollBarOpacity = 0.4f;

  /** Default value defining opaque of the scroll bar while mouse is over it. */
  private static final float defaultScrollBarRolloverOpacity = 0.75f;

  /**
   * Returns the default opaque of the scroll bar while the mouse is not over it.
   * @return the default opaque of the scroll bar
   */
  public static float getScrollBarOpacity() {
    Object value = UIManager.get("ScrollBar.opacity");
    // The UIManager value is read as a whole percentage, so 60 gives 0.6f. Any non-Integer value,
    // including a Float or null, falls back to the default.
    return (value instanceof Integer) ? ((Integer) value).intValue() / 100f : defaultScrollBarOpacity;
  }

  /**
   * Returns the default opaque of the scroll bar while the mouse is over it.
   * @return the default rollover opaque of the scroll bar
   */
  public static float getScrollBarRolloverOpacity() {
    Object value = UIManager.get("ScrollBar.rolloverOpacity");
    return (value instanceof Integer) ? ((Integer) value).intValue() / 100f : defaultScrollBarRolloverOpacity;
  }

  //---------------------------------------------------------------------------
  // Constructors

  /**
   * Constructs a <code>VScrollPane</code> with scroll bars as needed.
   */
  public VScrollPane() {
    super();
    installLayout();
  }

  /**
   * Constructs a <code>VScrollPane</code> as a viewport for the given view component, with scroll bars as needed.
   * @param view {@code Component} to be put into a viewport
   */
  public VScrollPane(Component view) {
    super(view);
    installLayout();
  }

  /**
   * Constructs a <code>VScrollPane</code> with the specified scroll bar policies.
   * @param vsbPolicy vertical scroll bar policy (see <code>VERTICAL_SCROLLBAR_*</code> policy constants)
   * @param hsbPolicy horizontal scroll bar policy (see <code>HORIZONTAL_SCROLLBAR_*</code> policy constants)
   */
  public VScrollPane(int vsbPolicy, int hsbPolicy) {
    super(vsbPolicy, hsbPolicy);
    installLayout();
  }

  /**
   * Constructs a <code>VScrollPane</code> with the specified view and specified scroll bar policies.
   * @param view {@code Component} to be put into a viewport
   * @param vsbPolicy vertical scroll bar policy (see <code>VERTICAL_SCROLLBAR_*</code> policy constants)
   * @param hsbPolicy horizontal scroll bar policy (see <code>HORIZONTAL_SCROLLBAR_*</code> policy constants)
   */
  public VScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
    super(view, vsbPolicy, hsbPolicy);
    installLayout();
  }

  //---------------------------------------------------------------------------
  // Static

  /**
   * Checks whether the specified container is an object which uses simple
   * {@code JScrollBar} or it uses transparent scroll bars.
   * @param c {@code Container} to analyze
   * @return if <code>true</code> then scroll pane uses simple {@code JScrollBar} scroll bars
   */
  public static boolean useDefaultScrollBars(Container c) {
    // Any other container, including null, answers false.
    if (!(c instanceof VScrollPane)) {
      return false;
    }

    // Otherwise
    return ((VScrollPane) c).useDefaultScrollBars();
  }

  //---------------------------------------------------------------------------
  // JScrollPane Members

  /**
   * {@inheritDoc JScrollPane#isOptimizedDrawingEnabled()}
   */
  @Override
  public boolean isOptimizedDrawingEnabled() {
    // Overlapping painting must stay off while transparent bars sit on top of the viewport.
    // Otherwise Swing would assume children never overlap and skip repainting the bars over the
    // view.
    return useDefaultScrollBars();
  }

  /**
   * {@inheritDoc JScrollPane#createHorizontalScrollBar()}
   */
  @Override
  public JScrollBar createHorizontalScrollBar() {
    return new TransparentScrollBar(Adjustable.HORIZONTAL);
  }

  /**
   * {@inheritDoc JScrollPane#createVerticalScrollBar()}
   */
  @Override
  public JScrollBar createVerticalScrollBar() {
    return new TransparentScrollBar(Adjustable.VERTICAL);
  }

  /**
   * {@inheritDoc JScrollPane#setViewport(JViewport)}
   */
  @Override
  public void setViewport(JViewport viewport) {

    // Set viewport once
    if (getViewport() != viewport) {
      // Passing the current viewport again is ignored, so the existing one is not removed and
      // re-added.
      super.setViewport(viewport);
    }
  }

  /**
   * {@inheritDoc JScrollPane#setHorizontalScrollBar(JScrollBar)}
   */
  @Override
  public void setHorizontalScrollBar(JScrollBar horizontalScrollBar) {

    // Store scroll bar opaque
    applyOpacity(horizontalScrollBar, getOpacity());
    // The new bar takes its opacities from the bars being replaced, so this must run before super
    // replaces them. With no transparent bar present yet, getOpacity and getMouseOverOpacity
    // return 1f.
    applyMouseOverOpacity(horizontalScrollBar, getMouseOverOpacity());

    // Remove existing listener
    detachAdjustmentListener(getHorizontalScrollBar());
    // The old bar was detached above, so it no longer triggers viewport layout once replaced.
    super.setHorizontalScrollBar(horizontalScrollBar);

    // Attach listeners
    attachAdjustmentListener(getHorizontalScrollBar());
  }

  /**
   * {@inheritDoc JScrollPane#setVerticalScrollBar(JScrollBar)}
   */
  @Override
  public void setVerticalScrollBar(JScrollBar verticalScrollBar) {

    // Store scroll bar opaque
    applyOpacity(verticalScrollBar, getOpacity());
    applyMouseOverOpacity(verticalScrollBar, getMouseOverOpacity());

    // Remove existing listener
    detachAdjustmentListener(getVerticalScrollBar());
    // Same order as the horizontal case: copy opacities, detach from the old bar, replace, attach
    // to the new bar.
    super.setVerticalScrollBar(verticalScrollBar);

    // Attach listeners
    attachAdjustmentListener(getVerticalScrollBar());
  }

  //---------------------------------------------------------------------------
  // API

  /**
   * Checks whether the scroll bars are transparent.
   * @return <code>true</code> if the scroll bars do not have appearance similar to {@code JScrollBar}
   */
  public boolean areScrollBarsTransparent() {
    // Only the resting opacity is checked; the rollover opacity is not.
    return getOpacity() < 1f;
  }

  /**
   * Returns current opaque of the scroll bars.
   * @return the current scroll bars opaque
   */
  public final float getOpacity() {
    // The horizontal bar wins. Both setters apply the same value to both bars, so they normally
    // agree. Returns 1f when neither bar is a TransparentScrollBar.
    if (getHorizontalScrollBar() instanceof TransparentScrollBar) {
      return ((TransparentScrollBar) getHorizontalScrollBar()).getOpacity();
    }
    else if (getVerticalScrollBar() instanceof TransparentScrollBar) {
      return ((TransparentScrollBar) getVerticalScrollBar()).getOpacity();
    }
    return 1f;
  }

  /**
   * Sets the opaque for the scroll bars.
   * @param opaque float value from 0.0f to 1.0f defining the opaque of the scroll bars
   */
  public void setOpacity(float opaque) {

    // Handling opaque change
    boolean noBars = useDefaultScrollBars();
    // Captured before the change so the property event carries the old value. Revalidation is
    // needed only when the pane switches between default and overlay layout.
    float oldOpacity = getOpacity();

    // Changing opaque
    applyOpacity(getHorizontalScrollBar(), opaque);
    applyOpacity(getVerticalScrollBar(), opaque);

    // Revalidate container if needed
    if (noBars != useDefaultScrollBars()) {
      revalidate();
    }

    // Firing property change event
    firePropertyChange("opacity", oldOpacity, getOpacity());
  }

  /**
   * Returns current opaque of the scroll bars while the mouse is over it.
   * @return the current scroll bars rollover opaque
   */
  public final float getMouseOverOpacity() {
    if (getHorizontalScrollBar() instanceof TransparentScrollBar) {
      return ((TransparentScrollBar) getHorizontalScrollBar()).getMouseOverOpacity();
    }
    else if (getVerticalScrollBar() instanceof TransparentScrollBar) {
      return ((TransparentScrollBar) getVerticalScrollBar()).getMouseOverOpacity();
    }
    return 1f;
  }

  /**
   * Sets the opaque for the scroll bars while mouse if over it.
   * @param opaque float value from 0.0f to 1.0f defining the rollover opaque of the scroll bars
   */
  public void setMouseOverOpacity(float opaque) {

    // Handling opaque change
    boolean noBars = useDefaultScrollBars();
    // Same pattern as setOpacity: capture the old value, apply to both bars, and revalidate only
    // if the layout mode changed.
    float oldRolloverOpacity = getMouseOverOpacity();

    // Changing opaque
    applyMouseOverOpacity(getHorizontalScrollBar(), opaque);
    applyMouseOverOpacity(getVerticalScrollBar(), opaque);

    // Revalidate container if needed
    if (noBars != useDefaultScrollBars()) {
      revalidate();
    }

    // Firing property change event
    firePropertyChange("mouseOverOpacity", oldRolloverOpacity, getMouseOverOpacity());
  }

  /**
   * {@inheritDoc Container#addImpl(Component, Object, int)}
   * Always call this implementation when to add new component.
   */
  @Override
  protected void addImpl(Component comp, Object constraints, int index) {
    super.addImpl(comp, constraints, index);

    // Ensure that viewport is on top
    if (getViewport() != null) {
      // Swing paints the highest index first, so moving the viewport to the last index lets the
      // scroll bars paint over it. This runs after every add, so later additions cannot cover the
      // bars.
      setComponentZOrder(getViewport(), getComponentCount() - 1);
    }
  }

  /**
   * Returns whether the {@code JScrollBar} scroll bars are used or not.
   * @return whether the {@code JScrollBar} scroll bars are used or not
   */
  protected boolean useDefaultScrollBars() {
    // True when both opacities are 1f, or when every present bar reports opaque.
    // TransparentScrollBar.isOpaque is always false, so with transparent bars only the opacities
    // decide. With no bars at all, the result is true.
    return (getOpacity() == 1f && getMouseOverOpacity() == 1f) || scrollBarsOpaque();
  }

  //---------------------------------------------------------------------------
  // Misc

  /**
   * Installs special {@code ScrollPaneLayout} for this scroll pane.
   */
  private void installLayout() {
    setLayout(new ScrollPaneLayout());
  }

  //---------------------------------------------------------------------------
  // Listeners

  /**
   * Returns current {@code AdjustmentListener} that is responsible for layout invalidation.
   * @return current {@code AdjustmentListener} that is responsible for layout invalidation
   */
  private AdjustmentListener getAdjustmentListener() {
    if (adjustmentListener == null) {

      adjustmentListener = new AdjustmentListener() {
        public void adjustmentValueChanged(AdjustmentEvent e) {
          // Scroll changes made during layoutViewport are ignored through the adjusting flag,
          // which prevents re-entrant layout. Passing false means a scroll-driven layout never
          // caches lastSize.
          if (VScrollPane.this.getLayout() instanceof ScrollPaneLayout && !((ScrollPaneLayout) VScrollPane.this.getLayout()).adjusting) {
            ((ScrollPaneLayout) VScrollPane.this.getLayout()).layoutViewport(VScrollPane.this, false);
          }
        }
      };
    }

    return adjustmentListener;
  }

  /**
   * Attaches auto layout {@link AdjustmentListener} to the specified {@code JScrollBar}.
   * Note that listener is attached only to instances of {@link TransparentScrollBar}.
   * @param scrollBar {@code JScrollBar} to attach {@code AdjustmentListener} to
   */
  private void attachAdjustmentListener(JScrollBar scrollBar) {
    if (scrollBar instanceof TransparentScrollBar) {
      scrollBar.addAdjustmentListener(getAdjustmentListener());
    }
  }

  /**
   * Detaches current auto layout {@link AdjustmentListener} from the specified {@code JScrollBar}.
   * Note that listener is detached only from instances of {@link TransparentScrollBar}.
   * @param scrollBar {@code JScrollBar} to detach {@code AdjustmentListener} from
   */
  private void detachAdjustmentListener(JScrollBar scrollBar) {
    if (scrollBar instanceof TransparentScrollBar) {
      scrollBar.removeAdjustmentListener(getAdjustmentListener());
    }
  }

  /**
   * Applies specified {@code JScrollBar} scroll bars opaque for the specified scroll bars if they exists.
   * Note that opaque is applied only to instances of {@link TransparentScrollBar}.
   * @param scrollBar {@code JScrollBar} to change opaque for
   * @param opaque {@code JScrollBars} scroll bars opaque
   */
  private void applyOpacity(JScrollBar scrollBar, float opaque) {
    if (scrollBar instanceof TransparentScrollBar) {
      ((TransparentScrollBar) scrollBar).setOpacity(opaque);
    }
  }

  /**
   * Applies specified {@code JScrollBar} scroll bars opaque for the specified scroll bars if they exists.
   * Note that opaque is applied only to instances of {@link TransparentScrollBar}.
   * @param scrollBar {@code JScrollBar} to change opaque for
   * @param opaque {@code JScrollBars} scroll bars rollover opaque
   */
  private void applyMouseOverOpacity(JScrollBar scrollBar, float opaque) {
    if (scrollBar instanceof TransparentScrollBar) {
      ((TransparentScrollBar) scrollBar).setMouseOverOpacity(opaque);
    }
  }

  /**
   * Checks whether all present scroll bars are opaque.
   * @return <code>true</code> if scroll bars are opaque, <code>false</code> otherwise
   */
  private boolean scrollBarsOpaque() {
    if (getHorizontalScrollBar() == null && getVerticalScrollBar() == null) {
      return true; // No bars == opaque bars
    }

    // Otherwise
    boolean opaque = true;
    if (getHorizontalScrollBar() != null) {
      opaque &= getHorizontalScrollBar().isOpaque();
    }
    if (getVerticalScrollBar() != null) {
      opaque &= getVerticalScrollBar().isOpaque();
    }
    return opaque;
  }

  //---------------------------------------------------------------------------
  // Fields properties

  /** {@code AdjustmentListener} used to re-layout scroll pane on scroll bars state change. */
  private AdjustmentListener adjustmentListener;

  //---------------------------------------------------------------------------
  // Inner Classes

  /**
   * Special {@code ScrollPaneLayout} which size always equal to the available size.
   */
  public static class ScrollPaneLayout extends javax.swing.ScrollPaneLayout implements javax.swing.plaf.UIResource {

    /**
     * Cached size for improved performance.
     */
    private Dimension lastSize;

    /** Flag indicating that ScrollPaneLayout is currently changing its layout. */
    private boolean adjusting;

    /** For proper serialization. */
    private static final long serialVersionUID = 1L;

    /**
     * {@inheritDoc LayoutManager2#layoutContainer(Container)}
     */
    @Override
    public void layoutContainer(Container parent) {

      // Reusing last layout size to avoid wasting resources
      if (lastSize != null && lastSize.equals(computeContentSize(parent))) {
        // While lastSize holds the content size recorded when the viewport was enlarged, a layout
        // at that same size is skipped. This keeps super.layoutContainer from shrinking the
        // viewport back to exclude the bars.
        return;
      }

      // Now we can update viewport size
      layoutViewport(parent, true);
    }

    /**
     * Makes approach to layout entity depending on current state of the scroll bars.
     * Note that if the {code JScrollBar}s are used this would always execute base methods implementation.
     * @param parent {@code Container} to layout viewport for
     * @param retry whether or not the laid out size should be cached until the layout settles
     */
    private void layoutViewport(final Container parent, boolean retry) {
      // This will disable any layout-related actions through VScrollPane#adjustmentListener
      adjusting = true;

      // Temporary store viewport bounds
      Rectangle rect = viewport.getBounds();

      // Removing and storing all component & change listeners for 3 purposes:
      // - layout should not destroy layout of the viewport as it would be the final result of the layout procedure
      // - we should completely ignore any changes in viewport that are introduced within next super.layoutComponent(..) method call
      // - temporary remove will should speedup the process of layout
      ComponentListener[] componentListeners = viewport.getComponentListeners();
      // The arrays keep the listeners in their original order so they can be re-added after
      // layout.
      ChangeListener[] changeListeners = viewport.getChangeListeners();
      for (int i = 0; i < componentListeners.length; i++) {
        viewport.removeComponentListener(componentListeners[i]);
      }
      for (int i = 0; i < changeListeners.length; i++) {
        viewport.removeChangeListener(changeListeners[i]);
      }

      // Default layout behavior
      super.layoutContainer(parent);

      // Check if we need to analyze the layout
      if (!VScrollPane.useDefaultScrollBars(parent) && getViewport() != null) {

        // Retrieving current viewport size
        Dimension size = getViewport().getSize();

        // Only a visible vertical scroll bar requires the viewport to be resized
        if (getVerticalScrollBar() != null && getVerticalScrollBar().isVisible()) {

          // Retrieving whether horizontal scroll bar is visible or not
          boolean hsbVisible = (getHorizontalScrollBar() != null && getHorizontalScrollBar().isVisible());

          // Checking scroll bars positions
          boolean noEndPositionReach = (!hsbVisible || (getViewport().getView() != null && getViewport().getViewPosition().getX() + getViewport().getExtentSize().getWidth() + getVerticalScrollBar().getWidth() < getViewport().getView().getPreferredSize().getWidth()));

          // The viewport is widened under the vertical bar unless the horizontal bar is visible
          // and the view's right edge is already in reach. Example: view x 0, extent 300, bar 15,
          // preferred width 400 gives 315 < 400, so the width grows to 315. With a preferred width
          // of 310 it stays at 300.
          if (noEndPositionReach) {
            size.width += getVerticalScrollBar().getWidth();

            // Update column header width if it is present too
            if (getColumnHeader() != null && getColumnHeader().isVisible()) {
              // The header can only grow here, never shrink, so it covers the widened viewport.
              getColumnHeader().setSize(Math.max(getColumnHeader().getWidth(), size.width), getColumnHeader().getHeight());
            }
          }
          // Height is extended by the horizontal bar only inside the vertical-bar branch. With
          // only a horizontal bar visible, the viewport is never enlarged.
          if (hsbVisible && getViewport().getView() != null && (getViewport().getViewPosition().getY() + getViewport().getExtentSize().getHeight() + getHorizontalScrollBar().getHeight() < getViewport().getView().getPreferredSize().getHeight())) {
            size.height += getHorizontalScrollBar().getHeight();
          }

          // Only if layout changes size
          if (!getViewport().getSize().equals(size)) {

            // Storing last size
            if (retry) {
              // Caching the content size makes the layout request caused by the resize below
              // return early instead of undoing it.
              lastSize = computeContentSize(parent);
            }

            // Setting new size for the viewport
            getViewport().setSize(size.width, size.height);

            // Only layouts started from layoutContainer cache a size. Scroll-driven calls pass
            // retry false.
            if (retry) {
              // Clearing last size as we are laid out under the new size right now
              SwingUtilities.invokeLater(new Runnable() {
                // Two nested event-queue turns pass before the cache is cleared. Layout requests
                // queued by this resize still see lastSize, and a later real size change lays out
                // normally.
                public void run() {
                  SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                      lastSize = null;
                    }
                  });
                }
              });
            }
          }
        }
      }

      // Stored viewport bounds after layout
      Rectangle rectAfter = viewport.getBounds();

      // Restore viewport bound to the stored value
      viewport.setBounds(rect);

      // Restoring all listeners that were removed during layout procedure
      for (int i = 0; i < componentListeners.length; i++) {
        // Bounds were put back to the pre-layout rectangle before the listeners return. The final
        // setBounds then notifies them of one change from the old bounds to the laid-out ones, and
        // the intermediate steps stay hidden.
        viewport.addComponentListener(componentListeners[i]);
      }
      for (int i = 0; i < changeListeners.length; i++) {
        viewport.addChangeListener(changeListeners[i]);
      }

      // Restore viewport bound to the data calculated during layout
      viewport.setBounds(rectAfter);

      // Now this will enable layout-related actions through VScrollPane#adjustmentListener again
      adjusting = false;
    }

    /**
     * Returns available size of the container excluding insets.
     * @param parent {@code Container} to get available size for
     * @return available size of the container excluding insets
     */
    private Dimension computeContentSize(Container parent) {
      // getSize returns a new Dimension, so subtracting insets does not touch the container.
      // Example: 200x100 with insets of 1 on every side gives 198x98.
      Dimension parentSize = parent.getSize();

      Insets insets = parent.getInsets();
      parentSize.width -= insets.left + insets.right;
      parentSize.height -= insets.top + insets.bottom;

      return parentSize;
    }
  }

  /**
   * Custom transparent {@code JScrollBar}.
   */
  public static class TransparentScrollBar extends JScrollBar {

    /** For proper serialization. */
    private static final long serialVersionUID = 1L;

    /** {@code JScrollBars} opaque. */
    private float opacity;

    /** Opaque of the {@code JScrollBars} for mouse over state. */
    private float mouseOverOpacity;

    /** {@code MouseListener} used to wait until mouse appears over one of the buttons. */
    private MouseListener mouseListener;

    /**
     * Constructs a new JScrollBar that by default uses a VERTICAL orientation.
     */
    public TransparentScrollBar() {
      super();
      initialize();
    }

    /**
     * Constructs a JScrollBar with the specified orientation and
     * the following initial values:
     * <pre>
     * value = 0
     * extent = 10
     * minimum = 0
     * maximum = 100
     * </pre>
     * @param orientation the desired orientation of the scrollbar
     * @see javax.swing.JScrollBar#setOrientation
     * @throws IllegalArgumentException if the <code>orientation</code> is
     *        other than <code>HORIZONTAL</code> or <code>VERTICAL</code>
     */
    public TransparentScrollBar(int orientation) {
      super(orientation);
      initialize();
    }

    /**
     * Constructs a JScrollBar with the specified orientation,
     * value, extent, minimum, and maximum.
     * @param orientation the desired orientation of the scrollbar
     * @param value the model's initial value
     * @param extent the size of the scrollbar's bubble
     * @param min the minimum value of the scrollbar
     * @param max the maximum value of the scrollbar
     * @see javax.swing.JScrollBar#setOrientation
     * @throws IllegalArgumentException if <code>orientation</code> is
     *        neither <code>HORIZONTAL</code> nor <code>VERTICAL</code>
     */
    public TransparentScrollBar(int orientation, int value, int extent, int min, int max) {
      super(orientation, value, extent, min, max);
      initialize();
    }

    /**
     * {@inheritDoc JScrollBar#isOpaque()}
     * Forcing <code>false</code> returned value.
     */
    @Override
    public boolean isOpaque() {
      // Always false, so Swing paints whatever lies behind the bar. This also makes
      // scrollBarsOpaque false whenever such a bar is present.
      return false;
    }

    /**
     * Returns current {@code JScrollBars} opaque.
     * @return the current scroll bars opaque from 0.0f to 1.0f
     */
    public float getOpacity() {
      return opacity;
    }

    /**
     * Sets {@code JScrollBars} opaque.
     * @param opacity the scroll bars opaque from 0.0f to 1.0f
     */
    public void setOpacity(float opacity) {
      // The value is clamped to the range 0 to 1, so 1.5f becomes 1f and -0.2f becomes 0f. A
      // repaint happens only when the stored value actually changes.
      float newOpacity = Math.min(1f, Math.max(0f, opacity));
      if (this.opacity != newOpacity) {
        this.opacity = newOpacity;
        repaint();
      }
    }

    /**
     * Returns current {@code JScrollBars} opaque while the mouse is over it.
     * @return the current scroll bars rollover opaque from 0.0f to 1.0f
     */
    public float getMouseOverOpacity() {
      return mouseOverOpacity;
    }

    /**
     * Sets {@code JScrollBars} opaque while the mouse is over it.
     * @param opacity the scroll bars rollover opaque from 0.0f to 1.0f
     */
    public void setMouseOverOpacity(float opacity) {
      // Same clamping and repaint rule as setOpacity.
      float newOpacity = Math.min(1f, Math.max(0f, opacity));
      if (this.mouseOverOpacity != newOpacity) {
        this.mouseOverOpacity = newOpacity;
        repaint();
      }
    }

    /**
     * {@inheritDoc JScrollBar#processContainerEvent(ContainerEvent)}
     * Automatically appends mouse listener to new children and automatically removes from removed children.
     */
    @Override
    protected void processContainerEvent(ContainerEvent e) {
      // Children such as the arrow buttons receive the same hover listener, so entering or leaving
      // them also repaints the bar. getMouseListener creates the listener lazily, so this works
      // even before initialize has run.
      super.processContainerEvent(e);
      switch (e.getID()) {
        case ContainerEvent.COMPONENT_ADDED:
          e.getChild().addMouseListener(getMouseListener());
          break;
        case ContainerEvent.COMPONENT_REMOVED:
          e.getChild().removeMouseListener(getMouseListener());
          break;
      }
    }

    /**
     * {@inheritDoc JScrollBar#paintComponent(Graphics)}
     * Added support for transparency through Graphics2D opaque.
     */
    @Override
    protected void paintComponent(Graphics graphics) {

      // Computing effective opacity value
      float eOpacity = computeEffectiveOpacity();

      // If opaque is 1f original paint() method will be used
      // If opaque is less than 1f then opaque needs to be applied to
      // results of original paint() method
      if (graphics instanceof Graphics2D && eOpacity != 1f) {

        // Remembering current composite
        Composite oldComposite = ((Graphics2D) graphics).getComposite();

        // Changing graphics composite temporarily
        ((Graphics2D) graphics).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, eOpacity));

        // Performing custom drawing
        super.paintComponent(graphics);

        // Changing graphics composite back
        ((Graphics2D) graphics).setComposite(oldComposite);
      }
      else {
        // At full opacity, or without Graphics2D, painting is left untouched.
        super.paintComponent(graphics);
      }
    }

    /**
     * Children are painted under the same alpha as the track, so the arrow buttons fade together
     * with it. The old composite is restored afterwards so later painting is unaffected.
     */
    protected void paintChildren(Graphics graphics) {

      // Computing effective opacity value
      float eOpacity = computeEffectiveOpacity();

      // If opaque is 1f original paintChildren() method will be used
      // If opaque is less than 1f then opaque needs to be applied to
      // results of original paintChildren() method
      if (graphics instanceof Graphics2D && eOpacity != 1f) {

        // Remembering current composite
        Composite oldComposite = ((Graphics2D) graphics).getComposite();

        // Changing graphics composite temporarily
        ((Graphics2D) graphics).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, eOpacity));

        // Performing custom drawing
        super.paintChildren(graphics);

        // Changing graphics composite back
        ((Graphics2D) graphics).setComposite(oldComposite);
      }
      else {
        super.paintChildren(graphics);
      }
    }

    /**
     * Initializes custom data for the {@code TransparentScrollBar}.
     */
    private void initialize() {

      // Setting both main and rollover opaque
      setOpacity(1f);
      // The fields start at 0f, so both calls change them and repaint. A fresh bar stays fully
      // opaque until VScrollPane applies its values.
      setMouseOverOpacity(1f);

      // Using list mouse listener to determine when mouse cursor appears over buttons
      addMouseListener(getMouseListener());
    }

    /**
     * Returns current {@code MouseListener}.
     * @return mouseListener
     */
    private MouseListener getMouseListener() {
      if (mouseListener == null) {
        mouseListener = new MouseListener() {

          /**
           * {@inheritDoc MouseListener#mouseEntered(MouseEvent)}
           */
          @Override
          public void mouseEntered(MouseEvent e) {
            // Effective opacity depends on getMousePosition, so entering or leaving must repaint
            // to switch between resting and rollover opacity.
            repaint();
          }

          /**
           * {@inheritDoc MouseListener#mouseExited(MouseEvent)}
           */
          @Override
          public void mouseExited(MouseEvent e) {
            repaint();
          }

          @Override
          public void mousePressed(MouseEvent e) {
          }

          @Override
          public void mouseReleased(MouseEvent e) {
          }

          @Override
          public void mouseClicked(MouseEvent e) {
          }
        };
      }

      return mouseListener;
    }

    /**
     * Returns current effective state of the JScrollBar considering states like opacity, rollover and dragging.
     * @return effective {@code JScrollBar} opacity
     */
    private float computeEffectiveOpacity() {
      if (isOpaque()) {
        return 1f;
      }
      else {
        // getMousePosition is null when the pointer is outside the bar. While the isDragging flag
        // is set, the rollover opacity is used even with the pointer outside. The 1f branch above
        // is reached only if isOpaque is overridden, because here it always returns false.
        return (!isDragging() && getMousePosition() == null) ? getOpacity() : getMouseOverOpacity();
      }
    }

    /**
     * Returns whether this {@code JScrollBar} is currently being dragged or not.
     * @return true if this scroll bar is being dragged, false otherwise
     */
    private boolean isDragging() {
      // Only Boolean.TRUE counts; an absent or non-Boolean property means not dragging.
      return Boolean.TRUE.equals(getClientProperty("isDragging"));
    }
  }

}
