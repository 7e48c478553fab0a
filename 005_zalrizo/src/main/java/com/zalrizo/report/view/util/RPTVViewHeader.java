package com.zalrizo.report.view.util;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewComponent;
import com.zalrizo.report.view.IRPTViewHeader;
import com.zalrizo.report.view.IRPTViewHeaderListener;
import com.zalrizo.report.view.RPTViewHeaderEvent;
import com.zalrizo.report.view.config.RPTReportsOptions;
import com.zalrizo.report.view.util.alert.RPTVAlertButton;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IStringPostProcessor;
import com.zalrizo.util.TimerTask;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.view.CycleRootFocusManagement;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VEmbeddedToolPanelContainer;
import com.zalrizo.view.VNonEditableTextField;
import com.zalrizo.view.VRiseButton;
import com.zalrizo.view.VRiseCompoundPopupButton;
import com.zalrizo.view.VStyledButton;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.VToolPanelContainer;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.CheckableAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.framework.IViewActionDataProvider;
import com.zalrizo.view.menu.IMenuBuilder;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.plaf.CompoundButtonUI;
import com.zalrizo.view.toolpanel.ToolPanelManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.LinearGradientPaint;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

/**
 * The header happens to be a self-focusable container,
 * but it should behave like a regular none-focusable
 * window pane.
 */
public class RPTVViewHeader extends JPanel implements IRPTViewHeader {

   private static final long serialVersionUID = 1L;

   /**
    * The reference to the view owning this header.
    */
   private IRPTView associatedView;

   /**
    * Internal status listener which must be removed from
    * the view on destroying this header.
    */
   protected ActiveStatusUpdater activeStatusUpdater_;

   /**
    * Internal status listener which must be removed from
    * the header on destroying this header.
    */
   protected ActiveStatusUpdater headerActiveStatusUpdater_;

   /**
    * Internal status listener which must be removed from
    * the view on destroying this header.
    */
   protected ContainerListener activeStatusContainerUpdater_;

   /**
    * Internal status listener which must be removed from
    * the header on destroying this header.
    */
   protected ContainerListener headerActiveStatusContainerUpdater_;

   /**
    * Listener bound to RPTReportsOptions which alters
    * color settings of the header when they are changed
    * on RPTReportsOptions instance.
    */
   protected PropertyChangeListener captionColorChangeListener_;

   /**
    * Whether system caption colors are used.
    */
   protected boolean useSystemColors_;

   /**
    * Color used to paint the header when active.
    */
   protected Color activeBackground_;
   /**
    * Color used to paint the header when inactive.
    */
   protected Color inactiveBackground_;
   /**
    * Color used to paint the header title when active.
    */
   protected Color activeForeground_;
   /**
    * Color used to paint the header title when inactive.
    */
   protected Color inactiveForeground_;

   /**
    * Label that holds the icon passed to constuctor.
    */
   protected JLabel iconLabel_;
   /**
    * Label that holds the view title.
    */
   protected JLabel titleLabel_;
   /**
     * Menu shown when the status label is clicked.
     */
    JMenu statusLabelMenu_;
   /**
     * Label to show the time of the last view update.
     */
    protected JLabel statusLabel_;
   /**
     * Panel with buttons added via addAction()
     */
    protected JPanel controlPanel_;

   private static String lastUpdateLabel = "Time of last update: ";
   private static String sinceLastUpdateLabel = "Time since last update: ";
   private static String liveUpdatesLabel = "Live updates: ";
   private static String disconnectedText = "Disconnected";
    
   protected static final String[] HIDABLE_COMP_IDS = new String[] { "Name" };
   
   /**
    * Custom title overriding the view name, or null.
    */
   protected String customTitle_;

   /**
    * The user defined background used to paint the header when active.
    */
   private Color customBackground;
   /**
    * The user defined foreground used to paint the header when active.
    */
   private Color customForeground;

   /**
    * Order must match the UpdateInactivity ordinals, because setUpdateInactivity indexes this
    * array by ordinal: green for NONE, yellow for DELAY1, red for DELAY2.
    */
   private static final String[] liveModeIconPaths = { "classpath://com/zalrizo/report/view/util/images/LiveModeGreen16.png",
                                                    "classpath://com/zalrizo/report/view/util/images/LiveModeYellow16.png",
                                                    "classpath://com/zalrizo/report/view/util/images/LiveModeRed16.png"};
   private final static String lazyModeIconPath = "classpath://com/zalrizo/report/view/util/images/LazyMode16.png";

   private final static Icon[] liveModeIcons;
   private final static Icon lazyModeIcon;

   static {
      // Icons are loaded once per class at 16x16 and shared by every header instance.
      liveModeIcons = new Icon[liveModeIconPaths.length];
      for (int i = 0; i < liveModeIconPaths.length; i++) {
         liveModeIcons[i] = VUtilityFunctions.loadImageIcon(liveModeIconPaths[i], 16, 16);
      }

      lazyModeIcon = VUtilityFunctions.loadImageIcon(lazyModeIconPath, 16, 16);
   }

   /**
    * Icon which indicates how long ago the view was last updated.
    */
   private Icon inactivityIcon;

   /**
    * Declaration order is the index into liveModeIcons; adding or reordering constants requires a
    * matching icon path at the same position.
    */
   private enum UpdateInactivity { NONE, DELAY1, DELAY2 };

   /**
    * Indicates whether the header is active.
    */
   private boolean active;

   /**
     * Builder of the context menu shown on a right click on the header.
     */
    private IMenuBuilder captionMenuBuilder;

   /**
    * The caption component painted at the start of the header.
    */
   private Component captionComponent;

   /**
    * The swappable component shown in the content slot.
    */
   private Component contentComponent = null;
   /**
    * Starts true so that components placed in the content or settings slots are visible until
    * setShowCustomContent(false) is called.
    */
   private boolean customContentShown = true;

   /**
    * The component shown in the settings slot.
    */
   private Component settingsComponent = null;
   private boolean settingsShown = true;


   private VToolPanelContainer toolPanelContainer;
   /**
     * Timer task which updates the status label icon according to the time since the last update.
     */ 
    private StatusLabelUpdater statusLabelUpdater = new StatusLabelUpdater(this);
   /**
    * The main header icon.
    */
   private Icon icon;

   /**
    * Whether the icon is shown in the header.
    */
   private boolean showIcon = false;

   /**
    * Flag for whether the view is updated in live mode or lazy mode.
    */
   private boolean viewFresh;

   private IStringPostProcessor titlePostProcessor;

   private static SimpleDateFormat timeFormat;

   static {
      // Shared 12-hour format with an AM/PM marker, in the local time zone from GlobalSystem; used
      // only for the status tooltip.
      timeFormat = new SimpleDateFormat("hh:mm:ss aaa");
      timeFormat.setTimeZone(GlobalSystem.getLocalTimeZone());
   }

    /**
     * Long.MIN_VALUE means no event has been processed yet; the status timer skips its check while
     * this value is in place.
     */
    private long lastActivityTime = Long.MIN_VALUE;
    private boolean updateInactive = false;

    /**
     * Create a header with the given icon and view.
     * @param icon The main header icon.
     * @param showIcon true if the icon must be shown in the header.
     * @param view The view owning this header.
     */
   public RPTVViewHeader(Icon icon, boolean showIcon, IRPTView view) {
      // Every later step depends on the view, so a null view is rejected before any field is set.
      if (view == null) {
         throw new IllegalArgumentException("Associated view cannot be null");
      }

      associatedView = view;
      // Only report views can be stale; any other view counts as fresh, so it never shows the
      // lazy-mode icon.
      viewFresh = (associatedView instanceof IRPTReportView) ? !((IRPTReportView)associatedView).isViewStale() : true;

      // With no icon the icon slot is never populated, whatever the caller asked for.
      this.showIcon = icon == null ? false : showIcon;
      this.icon = icon;
      prepare();
   }

   public RPTVViewHeader(Icon icon, IRPTView view) {
      this(icon, false, view);
   }

   /**
    * Set the view header settings.
    * @param settings the component settings for this header.
    */
    public void setViewHeaderSettings(RPTViewHeaderSettings settings)
    {
      customTitle_ = settings.getViewTitle();
      setTitleFont(settings.getViewHeaderFont());
      setSettingsVisible(settings.isQuickButtonsVisible());
      setTitleVisible(settings.isNameVisible());
      setLiveUpdatesVisible(settings.isShowLiveUpdatesIcon());

      // set customized header colors
      customBackground = settings.getBackground();
      customForeground = settings.getForeground();

      // overriding header colors with new values
      resolveColors();
      updateActiveStatus();
      // Puts customTitle_ into the title label and refreshes the fresh or stale state of the
      // status icon.
      updateContent();      
   }

    /**
    * Return the view header settings for this header.
    * @return the current header settings.
    */
    public RPTViewHeaderSettings getViewHeaderSettings()
    {
       return new RPTViewHeaderSettings(customTitle_, getTitleFont(), customBackground, customForeground,
             isSettingsVisible(), isTitleVisible(), false, isShowLiveUpdatesIcon());
   }

   /**
    * Creates the main header components and sets them to the header panel.
    * Called from the constructor.
    */
   protected void prepare() {
      // This runs from the constructor, so overridden create* methods run before the field
      // initializers of any subclass have executed.
      resolveColors();

      // The container updaters are created before the status updaters they use; this works because
      // they fetch the updater fields through getUpdater() when an event arrives, not at creation.
      activeStatusContainerUpdater_ = createActiveStatusContainerUpdater();
      headerActiveStatusContainerUpdater_ = createHeaderActiveStatusContainerUpdater();
      activeStatusUpdater_ = createActiveStatusUpdater();
      headerActiveStatusUpdater_ = createHeaderActiveStatusUpdater();

      captionComponent = createCaption();
      iconLabel_ = createIconLabel();

      titleLabel_ = createTitleLabel();
      titleLabel_.setFont(getTitleFont());

      toolPanelContainer = createToolPanelContainer();
      statusLabel_ = createStatusLabel();

      controlPanel_ = createControlPanel();

      if (statusLabel_ != null) {
         controlPanel_.add(statusLabel_);
      }

      // Makes the header a focus cycle root that does not keep the focus itself, so it behaves
      // like a plain pane.
      CycleRootFocusManagement.prepareNoneFocusableRoot(this);

      LayoutManager layout = createLayoutManager();
      setLayout(layout);

      // Each slot name fixes a left-to-right position in HeaderLayout, whatever order the
      // components are added in.
      add(captionComponent, HeaderLayout.CONSTRAINTS_CAPTION);

      if (showIcon) {
         add(HeaderLayout.CONSTRAINTS_ICON, iconLabel_);
      }
      add(HeaderLayout.CONSTRAINTS_TITLE, titleLabel_);
      if (getToolPanelContainer() != null) {
         add(HeaderLayout.CONSTRAINTS_TOOL_PANEL_CONTAINER, getToolPanelContainer());
      }
      add(HeaderLayout.CONSTRAINTS_CONTROLS, controlPanel_);

      // add native mouse handling to the view
      addStatusUpdatersTo(
         getAssociatedView().getViewComponent(),
         activeStatusUpdater_, activeStatusUpdater_,activeStatusContainerUpdater_);

      // adding native mouse handling to the header itself
      addStatusUpdatersTo(this, headerActiveStatusUpdater_, headerActiveStatusUpdater_,headerActiveStatusContainerUpdater_);

      // The timer only drives the status label icon, so without a label nothing is scheduled;
      // uninitialize cancels the task.
      if (statusLabel_ != null) {
         statusLabelUpdater.schedule();
      }

      // Only the two caption color properties matter here; every other option change is ignored.
      captionColorChangeListener_ = new PropertyChangeListener() {
         public void propertyChange(PropertyChangeEvent e) {
            if (e.getPropertyName().equals("reportCaptionBackground") ||
                e.getPropertyName().equals("reportCaptionForeground")) {
               RPTVViewHeader.this.resolveColors();
               RPTVViewHeader.this.updateActiveStatus();
            }
         }
      };
      // The options singleton holds this listener, and through it the header, until uninitialize
      // removes it.
      RPTReportsOptions.getInstance().addPropertyChangeListener(captionColorChangeListener_);
      updateActiveStatus();

      // The inactivity icon is still null at this point, so a view that is not stale shows no
      // status icon until the first event arrives.
      updateStatusLabelIcon();

      JPanel alertPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
      alertPanel.setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 0));
      alertButton_ = createAlertButton();
      if (alertButton_ != null) {
         alertPanel.add(alertButton_);
      }
      // The alert panel occupies its slot even when createAlertButton returns null, but an empty
      // panel can shrink to almost no width.
      add(HeaderLayout.CONSTRAINTS_ALERT, alertPanel);

      // create default builder for the caption context menu

      captionMenuBuilder = createDefaultCaptionMenuBuilder();
   }


   @Override
   public void updateUI() {
      // During the JPanel constructor getUI() is still null and the header fields do not exist
      // yet, so colors are only re-applied on later look-and-feel changes.
      boolean init = getUI() != null;

      super.updateUI();

      if (init) {
         resolveColors();
         updateActiveStatus();
      }
   }

   /**
    * Initializes active/inactiveBackground/Foreground_ fields
    * using values from RPTReportsOptions.
    * To be overriden by derived classes.
    */
    protected void resolveColors() {
       // set customized header colors
       activeBackground_ = (customBackground != null) ? 
             customBackground : RPTReportsOptions.getInstance().getReportCaptionActiveBackground();

      // A custom background changes only the active color; the inactive background always comes
      // from the report options.
      inactiveBackground_ = RPTReportsOptions.getInstance().getReportCaptionInactiveBackground();

      Color foreground = (customForeground != null) ? 
            customForeground : RPTReportsOptions.getInstance().getReportCaptionForeground();

      // Active and inactive titles share one foreground; updateActiveStatus uses the active
      // foreground in both states.
      activeForeground_ = foreground;
      inactiveForeground_ = foreground;
   }

   /**
    * @return The bounds of the main icon in header coordinates,
    *         or null if no icon is shown.
    */
   public Rectangle getMainIconBounds() {
      Rectangle rect = null;
      if (showIcon && iconLabel_.getIcon() != null) {
         rect = new Rectangle(
            iconLabel_.getX(), iconLabel_.getY(),
            iconLabel_.getIcon().getIconWidth(),
            iconLabel_.getIcon().getIconHeight());
         // The rectangle uses the icon's own size, not the label's, and is returned in header
         // coordinates.
         rect = SwingUtilities.convertRectangle(iconLabel_, rect, getViewHeaderComponent());
      }
      return rect;
   }

   /**
    * @return The header label that holds the icon.
    */
   public JLabel getIconLabel() {
      return iconLabel_;
   }

   /**
    * @return The label in this header which displays the title.
    */
   public JLabel getTitleLabel() {
      return titleLabel_;
   }

   public VToolPanelContainer getToolPanelContainer() {
      return toolPanelContainer;
   }

   public void setToolPanelContainerGroup(ToolPanelContainerGroup toolPanelContainerGroup) {
      if (getToolPanelContainer() instanceof HeaderToolPanelContainer) {
         ((HeaderToolPanelContainer)getToolPanelContainer()).setToolPanelContainerGroup(toolPanelContainerGroup);
      }
   }

   protected LayoutManager createLayoutManager() {
      return new HeaderLayout();
   }

   /**
    * Creates the container listener which propagates any change of
    * the header to the FocusListener and MouseListener which markes
    * the header active.
    * @return The new ContainerUpdater instance.
    */
   protected ContainerListener createHeaderActiveStatusContainerUpdater() {
      // Keeps the header's own updaters attached to children that are added to the header later,
      // and detaches them from children that are removed.
      return new ActiveStatusContainerUpdater() {
         protected ActiveStatusUpdater getUpdater() {
            return headerActiveStatusUpdater_;
         }
         protected ContainerListener getContainerUpdater() {
            return headerActiveStatusContainerUpdater_;
         }
      };
   }

   /**
    * Creates the container listener which propagates any change of
    * the view component to the FocusListener and MouseListener which markes
    * the header active.
    * @return The new ContainerUpdater instance.
    */
   protected ContainerListener createActiveStatusContainerUpdater() {
      return new ActiveStatusContainerUpdater() {
         public void componentAdded(ContainerEvent evt) {
            if (evt.getChild() != RPTVViewHeader.this) {
               // the header itself is supervised by its own updaters
               super.componentAdded(evt);
            }
         }

         // The same exclusion as componentAdded: the view-side updaters never touch the header's
         // listeners.
         public void componentRemoved(ContainerEvent evt) {
            if (evt.getChild() != RPTVViewHeader.this) {
               super.componentRemoved(evt);
            }
         }

         protected ActiveStatusUpdater getUpdater() {
            return activeStatusUpdater_;
         }
         protected ContainerListener getContainerUpdater() {
            return activeStatusContainerUpdater_;
         }
      };
   }

   /**
    * Creates the default implementation of FocusListener and MouseListener
    * which markes the header active checking its hierarchy on focus.
    * @return the new ActiveStatusUpdater instance.
    */
   protected ActiveStatusUpdater createActiveStatusUpdater() {
      return new ActiveStatusUpdater();
   }

   /**
    * Creates the special ActiveStatusUpdater used for the header itself.
    * It keeps focus requests within the header and the view and shows the
    * caption context menu on a right click.
    * @return the new ActiveStatusUpdater instance.
    */
   protected ActiveStatusUpdater createHeaderActiveStatusUpdater() {
      return new ActiveStatusUpdater() {

         /**
          * Is overriden to ask something within the supervised hierarchy for the focus.
          * @param c The focus target candidate.
          */
         protected void requestFocus(Component c) {
            // A focus target outside the header and the view is replaced by the view component, so
            // a click never moves the focus into another pane.
            if (isWithinViewOrHeader(c)) {
               super.requestFocus(c);
            } else {
               getAssociatedView().getViewComponent().requestFocusInWindow();
            }
         }

         private boolean isWithinViewOrHeader(Component c) {
            return
               (   getViewHeaderComponent() instanceof Container &&
                   ((Container)getViewHeaderComponent()).isAncestorOf(c)) ||
               (   getAssociatedView().getViewComponent() instanceof Container &&
                   ((Container)getAssociatedView().getViewComponent()).isAncestorOf(c));
         }

         /**
          * Shows the caption context menu on a right click on the header's own parts.
          * @param evt The mouse event.
          */
         public void mousePressed(MouseEvent evt) {
            super.mousePressed(evt);
            Component c = (Component)evt.getSource();
            if (SwingUtilities.isRightMouseButton(evt)) {
                // Buttons keep their own right-click behaviour; the menu appears only over the
                // header background, title, caption or content.
                if (   !(c instanceof AbstractButton) &&
                        (   c == RPTVViewHeader.this ||
                            c == titleLabel_ ||
                            c == icon ||
                            c == captionComponent ||
                            SwingUtilities.isDescendingFrom(
                                c, contentComponent))) {

                    // A report view can forbid the caption menu entirely.
                    if(associatedView instanceof IRPTReportView  && !((IRPTReportView)associatedView).getContextMenuAllowed())
                       return;

                    JMenu menu = captionMenuBuilder.buildMenu();

                    // A builder may produce an empty menu; in that case no popup is shown.
                    if(menu.getMenuComponentCount() > 0) {
                        MenuUtilities.showPopupMenu(
                            menu.getPopupMenu(), evt.getComponent(), evt.getPoint());
                    }
                }
            }
        }
      };
   }


   /**
    * Attaches the FocusListener and MouseListener to
    * the given view or header component. Optionally adds
    * the listener of a type ContainerListener to the container
    * in order to attach the ActiveStatusUpdater when
    * ne composite focus owners appear.
    * @param comp The component or the whole container.
    * @param activeStatusListener The ActiveStatusUpdater fit
    *                for the FocusListener.
    * @param mouseListener The mouse adapter performing
    *                the same function status update.
    * @param containerListener Optional non-necessary container
    *                listener updating state of the new
    *                composite focus owner.
    */
   protected void addStatusUpdatersTo(
         Component comp,
         FocusListener activeStatusListener,
         MouseListener mouseListener,
         ContainerListener containerListener) {
      // Listeners go on the whole subtree; the container listener keeps descendants that are added
      // later covered as well.
      VUtilityFunctions.addFocusAndMouseAdaptersRecursively(comp, activeStatusListener, mouseListener);
      if (comp instanceof Container) {
         VUtilityFunctions.addContainerAdapterRecursively(
            (Container)comp, containerListener);
      }
   }

   /**
    * Removes the FocusListener and MouseListener from the given
    * view or header component. Optionally removes the listener
    * of a type ContainerListener from the container.
    * @param comp The component or the whole container.
    * @param activeStatusListener The ActiveStatusUpdater fit
    *                for the FocusListener.
    * @param mouseListener The mouse adapter performing
    *                the same function status update.
    * @param containerListener Optional container listener updating
    *                the state composite focus owners.
    */
   protected void removeStatusUpdatersFrom(
         Component comp,
         FocusListener activeStatusListener,
         MouseListener mouseListener,
         ContainerListener containerListener) {
      // The same listener instances passed to addStatusUpdatersTo must be passed here, or they
      // stay attached.
      VUtilityFunctions.removeFocusAndMouseAdaptersRecursively(comp, activeStatusListener, mouseListener);
      if (comp instanceof Container) {
         VUtilityFunctions.removeContainerAdapterRecursively(
            (Container)comp, containerListener);
      }
   }

   /**
    * Creates the special decorative component to display at the start
    * of the header panel.
    * @return The new caption instance.
    */
   protected Component createCaption() {
      return new Caption();
   }

   /**
    * @return The label to display the header icon.
    */
   protected JLabel createIconLabel() {
      return new JLabel(getIcon(), SwingConstants.LEFT);
   }

   /**
    * @return The label to display title.
    */
   protected JLabel createTitleLabel() {
      // The label is painted twice: a contrasting shadow one pixel down and right, then the
      // regular text on top.
      @SuppressWarnings("serial")
      JLabel res = new JLabel(getTitle(), SwingConstants.LEFT) {
         /*
          * The label is painted twice: a contrasting shadow of the text
          * without colors and the regular text. When a title post processor
          * is set, the HTML views of both passes are cached and dropped
          * whenever the text or the foreground changes.
          */
         private Color foregroundOverride;
         private String plainText;
         // Slot 0 caches the shadow pass, slot 1 the regular pass.
         private View[] htmlViews = new View[2];

         @Override
         public Color getForeground() {
            return foregroundOverride != null ? foregroundOverride : super.getForeground();
         }

         @Override
         public void setText(String s) {
            // The JLabel constructor calls setText before this class's field initializers run, so
            // htmlViews can still be null here.
            if (htmlViews != null && !UtilityFunctions.eq(s, getText())) {
               Arrays.fill(htmlViews, null);
            }
            super.setText(s);

            if (BasicHTML.isHTMLString(s)) {
               // Inline color attributes are stripped so the shadow pass takes its color from the
               // override; bgcolor is removed first, otherwise removing color would leave "bg"
               // behind. Example: <font color="#FF0000"> becomes <font >.
               plainText =
                  s.replaceAll("bgcolor=\"?#?\\w+\"?", "").replaceAll("color=\"?#?\\w+\"?", "");
            } else {
               plainText = s;
            }
         }

         @Override
         public void setForeground(Color fg) {
            // The HTML views hold the old foreground, so they are dropped whenever it changes; the
            // null check covers calls made from the JLabel constructor.
            if (htmlViews != null && !UtilityFunctions.eq(fg, super.getForeground())) {
               Arrays.fill(htmlViews, null);
            }
            super.setForeground(fg);
         }

         @Override
         protected void paintComponent(Graphics g) {
            // The shadow pass is painted first, offset by (1,1), so the regular text covers it.
            g.translate(1, 1);
            // The shadow is the parent background shifted by -100 when the foreground tests bright
            // and by +100 otherwise; the test compares the packed RGB value, so in effect it
            // checks whether red is 128 or more, e.g. white gives -100.
            foregroundOverride = VColorUtilities.contrast(
               getParent().getBackground(),
               (super.getForeground().getRGB() & 0xFFFFFF) > 0x7FFFFF ? -100 : 100);
            updateHtmlView(0, plainText);
            super.paintComponent(g);
            // Clearing the override before the second pass makes getForeground return the real
            // color again.
            foregroundOverride = null;
            g.translate(-1, -1);
            updateHtmlView(1, getText());
            super.paintComponent(g);
         }

         @Override
         protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
            // While an HTML view is installed no property change is fired at all, so swapping
            // cached views during every paint does not trigger further events.
            if (getClientProperty(BasicHTML.propertyKey) == null) {
               super.firePropertyChange(propertyName, oldValue, newValue);
            }
         }

         private void updateHtmlView(int i, String s) {
            // Views are only cached when a post processor is set; without one the label renders
            // its text the normal way.
            if (titlePostProcessor != null) {
               if (htmlViews[i] == null) {
                  BasicHTML.updateRenderer(this, s);
                  htmlViews[i] = (View)getClientProperty(BasicHTML.propertyKey);
               } else {
                  putClientProperty(BasicHTML.propertyKey, htmlViews[i]);
               }
            }
         }
      };

      return res;
   }

   /**
    * Create new VToolPanelContainer. To be overriden by derived classes that need to customized the
    * view header tool panel container.
    * @return new VToolPanelContainer instance.
    */
    protected VToolPanelContainer createToolPanelContainer() {
       return new HeaderToolPanelContainer();
    }

    public Font getTitleFont()
    {
       return getTitleLabel().getFont();
    }

    public void setTitleFont(Font font)
    {
       getTitleLabel().setFont(font);
    }

    /**
     * Set the string post processor for modifying the title of the header before it is displayed.
     * 
     * @param postProcessor string post processor
     */
    public void setTitlePostProcessor(IStringPostProcessor postProcessor) {
       titlePostProcessor = postProcessor;
    }

    /**
     * Return string post processor. Null can be returned if one is not set.
     * 
     * @return current string post processor (or null)
     */
    public IStringPostProcessor getTitlePostProcessor() {
       return titlePostProcessor;
    }

   /**
    * Template method creating the status label.
    * @return The new status label.
    */
   protected JLabel createStatusLabel() {
      JLabel label = new JLabel("") {
         private static final long serialVersionUID = 1L;

         @Override
         public String getToolTipText(MouseEvent evt) {
            return createStatusToolTipText();
         }
      };
      // Setting any tooltip text registers the label with the tooltip manager, which is what makes
      // it call the getToolTipText(MouseEvent) override.
      label.setToolTipText("");
      label.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 5));

      label.addMouseListener(new MouseAdapter() {
         public void mouseReleased(MouseEvent evt) {
            // The status menu opens on a single-click release, and only once installContextMenu
            // has supplied a menu.
            if (evt.getClickCount() == 1 && statusLabelMenu_ != null) {
               MenuUtilities.showPopupMenu(
                  statusLabelMenu_.getPopupMenu(),
                  evt.getComponent(),
                  evt.getPoint());
            }
         }
      });
      return label;
   }

   /**
    * The function making standard transparent color from the
    * given one for using in overlaying effects.
    * @param color The solid color.
    * @return The result color.
    */
   protected static Color getTransparentColor(Color color) {
      return VColorUtilities.replaceAlpha(
         VColorUtilities.brightness(color, 20), 0.35f);
   }

   protected static String getIconLegend(String colorStr) {
      return "<SPAN style=\"background-color:" + colorStr + "\"><b><font color=\"00FF00\">green</font></b></span>" +
             " &lt= " + secondsToString(StatusLabelUpdater.ACTIVITY_DELAY1 / 1000, false) +
             " &lt "  + "<SPAN style=\"background-color:" + colorStr + "\"><b><font color=\"FFFF00\">yellow</font></b></span>" +
             " &lt= " + secondsToString(StatusLabelUpdater.ACTIVITY_DELAY2 / 1000, false) +
             " &lt "   + "<SPAN style=\"background-color:" + colorStr + "\"><b><font color=\"FF0000\">red</font></b></span>";
   }

   protected static String secondsToString(long seconds, boolean complete) {
      StringBuilder sb = new StringBuilder();

      // With complete false zero parts are left out: 30 gives "30 sec", 120 gives "2 min", 7200
      // gives "2 hrs", 3605 gives "1 hr 0 min 5 sec" and 0 gives an empty string. With complete
      // true, 0 gives "0 min 0 sec".
      long sec = seconds % 60;
      long min = (seconds / 60) % 60;
      long hrs = seconds / 3600;

      if (hrs > 0) {
         sb.append(hrs);
         sb.append(hrs > 1 ? " hrs" : " hr");
         if (complete || min > 0 || sec > 0) {
            sb.append(" ");
         }
      }

      // Minutes are always written when both hours and seconds are, so the seconds are not
      // mistaken for minutes.
      if (complete || min > 0 || (hrs > 0 && sec > 0)) {
         sb.append(min);
         sb.append(" min");
         if (complete || sec > 0) {
            sb.append(" ");
         }
      }

      if (complete || sec > 0) {
         sb.append(sec);
         sb.append(" sec");
      }

      return sb.toString();
   }

   protected String createStatusToolTipText() {
      final StringBuilder sb = new StringBuilder();

      final IRPTView v = getAssociatedView();
      // A report view with no report references is shown as disconnected at the top of the
      // tooltip.
      if ((v instanceof IRPTReportView)
          && (((IRPTReportView)v).getReportReferencesCount() == 0)) {
         sb.append("<b><font color=\"red\">" + disconnectedText + "</font></b><br>");
      }

      if (isStaleModeSupported()) {
         sb.append("<b>");
         sb.append(liveUpdatesLabel);
         sb.append("</b>");
         sb.append((viewFresh ? "on" : "off"));
         sb.append("<br>");
      }

      sb.append("<b>");
      sb.append(lastUpdateLabel);
      sb.append("</b>");
      // Before the first event lastActivityTime still holds Long.MIN_VALUE, and the time is
      // formatted from that value.
      sb.append(timeFormat.format(new Date(lastActivityTime)));
      sb.append("<br><b>");
      sb.append(sinceLastUpdateLabel);
      sb.append("</b>");
      sb.append(secondsToString((System.currentTimeMillis() - lastActivityTime) / 1000, true));
      sb.append("<br>");

      // The header background goes into the legend as a hex string, so the green, yellow and red
      // words sit on the header's own color.
      byte[] bytes = new byte[3];
      bytes[0] = (byte)this.getViewHeaderComponent().getBackground().getRed();
      bytes[1] = (byte)this.getViewHeaderComponent().getBackground().getGreen();
      bytes[2] = (byte)this.getViewHeaderComponent().getBackground().getBlue();

      sb.append(getIconLegend(UtilityFunctions.bytesToHexString(bytes)));

      return RPTVUtilityFunctions.wrapStringForToolTip(sb.toString());
   }

   protected boolean isStaleModeSupported() {
      return associatedView instanceof IRPTReportView  &&  ((IRPTReportView)associatedView).isStaleModeSupported();
   }

   /**
    * @return the newly created empty panel that is then populated
    * by the buttons for the items added by {@link #addAction(javax.swing.Action)} method.
    */
   protected JPanel createControlPanel() {
      JPanel cp = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
      cp.setBorder(null);
      return cp;
   }

   /**
    * @return the button created from the action being passed. This button is used in action bar of the header.
    */
   protected AbstractButton createActionButton(Action action) {
      // Every action button reports a fixed 20x20 preferred size, whatever its icon or text.
      final Dimension preferredSize = new Dimension(20, 20);
      VRiseButton b= new VRiseButton(action) {
         private static final long serialVersionUID = 1L;
         @Override
         public Dimension getPreferredSize() {
            return preferredSize;
         }
         @Override
         protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
            // Key bindings only fire while this header is active, so views that share accelerators
            // react only in the active view.
            if (!RPTVViewHeader.this.isActive()) {
               return false;
            }
            return super.processKeyBinding(ks, e, condition, pressed);
         }
      };
      // The icon is shown only when the action has a small icon; text is never shown.
      b.setIconShowed(action.getValue(Action.SMALL_ICON) != null);
      b.setTextShowed(false);
      b.setOpaque(false);
      return b;
   }


   /**
    * The alert button shown in the header, or null.
    */
   protected RPTVAlertButton alertButton_;

   /**
    * @return The alert button.
    */
   protected RPTVAlertButton createAlertButton() {
      return null;
   }

   private RPTVAlertButton.AbstractSelectAlertedPerformer<?> selectAlertedPerformer;
   
   /**
    * @return The perform that selects Alerted elements.
    */
   protected RPTVAlertButton.AbstractSelectAlertedPerformer<?> createSelectAlertedPerformer() {
      return null;
   }
   
   protected RPTVAlertButton.AbstractSelectAlertedPerformer<?> getSelectAlertedPerformer() {
      // Created lazily and at most once; a factory that returns null is simply asked again on the
      // next call.
      if (selectAlertedPerformer == null) {
         selectAlertedPerformer = createSelectAlertedPerformer();
      }
      return selectAlertedPerformer;
   }
   
   /**
    * @return the view owning this header.
    */
   protected IRPTView getAssociatedView() {
      return associatedView;
   }

   /**
    * Sets the component shown in the content slot of the header.
    * @param comp The new content component.
    */
   protected void setContentComponent(Component comp) {
      // Text fields in the old content get mouse events back before it leaves the header; the new
      // content's fields ignore them so clicks reach the header listeners.
      setMouseEventsEnabledRecursively(this.contentComponent, true);
      this.contentComponent = swapComponentInSlot(
         this.contentComponent, comp, HeaderLayout.CONSTRAINTS_CONTENT);
      setMouseEventsEnabledRecursively(this.contentComponent, false);

      ViewSystem.adjustFont(comp);
   }

   /**
    * Sets the component to replace another within the given slot.
    * @param comp The component to set.
    */
   protected void setSettingsComponent(Component comp) {
      this.settingsComponent = swapComponentInSlot(
         this.settingsComponent, comp, HeaderLayout.CONSTRAINTS_SETTINGS);
   }

   private Component swapComponentInSlot(Component original, Component replacement, String slot) {
      // Passing the same component again does nothing, including no revalidation.
      if (original != replacement) {
         boolean revalidate = false;
         if (original != null) {
            remove(original);
            revalidate = true;
         }
         if (replacement != null) {
            // The new component follows the custom content visibility, for the settings slot as
            // well as the content slot.
            replacement.setVisible(this.customContentShown);
            add(slot, replacement);
            revalidate = true;
         }
         if (revalidate) {
            revalidate();
            repaint();
         }
      }
      return replacement;
   }

   /**
    * Recursively examines the given component and forces
    * all <code>VNonEditableTextField</code>s to process mouse events or ignore them.
    * @param comp The component.
    * @param enabled true if the mouse events must be processed, and
    *                false to ignore them.
    */
   private void setMouseEventsEnabledRecursively(Component comp, boolean enabled) {
      // Only VNonEditableTextField is switched; the search does not go below one, and null or
      // non-container components end it.
      if (comp instanceof VNonEditableTextField) {
         ((VNonEditableTextField)comp).setMouseEventEnabled(enabled);
      } else if (comp instanceof Container) {
         for (int i = 0; i < ((Container)comp).getComponentCount(); i++) {
            setMouseEventsEnabledRecursively(((Container)comp).getComponent(i), enabled);
         }
      }
   }

   /**
    * @return The component which holds the main module content.
    */
   protected Component getContentComponent() {
      return contentComponent;
   }

   /**
    * @return true if nothing owns the focus or the focus owner is inside
    *         this header or the associated view, false otherwise.
    */
   protected boolean isFocusInside() {
      // A null focus owner counts as inside, so losing the focus to no component at all keeps the
      // header active.
      Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
      return
            focusOwner == null ||
            SwingUtilities.isDescendingFrom(focusOwner, this) ||
            SwingUtilities.isDescendingFrom(focusOwner, getAssociatedView().getViewComponent());
   }


    public void processEvent(RPTEvent rptEvent) {
    	// setUpdateInactivity only ever sets updateInactive to true, so it has to be cleared here
    	// before the icon goes back to green.
    	updateInactive = false;
    	setUpdateInactivity(UpdateInactivity.NONE);
        lastActivityTime = System.currentTimeMillis();
    }

   /**
    * Apply new content to this header in terms of
    * all the components contained here.
    */
   public void updateContent() {
      updateTitleText();
      titleLabel_.setFont(getTitleFont());

      // The status icon is refreshed only when freshness changes between calls.
      boolean newViewFresh = (associatedView instanceof IRPTReportView) ? !((IRPTReportView)associatedView).isViewStale() : true;
      if (newViewFresh ^ viewFresh) {
          viewFresh = newViewFresh;
          updateStatusLabelIcon();
      }

   }

   /**
    * Shows or hides the content, settings and tool panel components of the header.
    * @param show true if the custom content must be shown, false to hide it.
    */
   public void setShowCustomContent(boolean show) {
      if (this.customContentShown != show) {
         if (this.contentComponent != null) {
            this.contentComponent.setVisible(show);
         }
         // Settings are only changed when they are meant to be shown; hidden settings stay hidden
         // when custom content is shown again.
         if (this.settingsComponent != null && settingsShown) {
            this.settingsComponent.setVisible(show);
         }

         if (getToolPanelContainer() != null) {
            getToolPanelContainer().setVisible(show);
         }
         this.customContentShown = show;
      }
   }

   /**
    * @return true if the content component is present and visible.
    */
   public boolean isCustomContentShown() {
      // Reports the actual visibility of the content component; false when there is no content.
      return
         getContentComponent() != null ?
            getContentComponent().isVisible() : false;
   }

   public boolean isSettingsVisible() {
      return this.settingsComponent != null && this.settingsComponent.isVisible();
   }

   public void setSettingsVisible(boolean visible) {
      if (this.settingsShown != visible) {
         this.settingsShown = visible;
         // While custom content is hidden the new value is only stored, and setShowCustomContent
         // applies it later.
         if (this.settingsComponent != null && this.customContentShown) {
            this.settingsComponent.setVisible(this.settingsShown);
         }
      }
   }

   public boolean isTitleVisible() {
      return titleLabel_.isVisible();
   }

   public void setTitleVisible(boolean visible) {
      titleLabel_.setVisible(visible);
   }

   public void setLiveUpdatesVisible(boolean visible) {
      if (statusLabel_ != null) {
         statusLabel_.setVisible(visible);
      }
   }

   public boolean isShowLiveUpdatesIcon() {
      return (statusLabel_ != null && statusLabel_.isVisible());
   }

   /**
    * Returns the title for this header.
    * @return the title for this header.
    */
   public String getTitle() {
      // customTitle_ wins whenever it is non-null, even when it is empty.
      return (customTitle_ != null) ? customTitle_ : associatedView.getName();
   }

   /**
    * Returns the icon on this header.
    * @return the icon passed to the constructor.
    */
   public Icon getIcon() {
      return icon;
   }

   /**
    * Returns the component used as RPTViewHeader.
    * @return the component used as RPTViewHeader.
    */
   public Component getViewHeaderComponent() {
      return this;
   }

   /**
    * Indicates whether the header is active or inactive.
    * @return true if header is active; false otherwise.
    */
   public boolean isActive() {
      return active;
   }

   /**
    * Sets the header as active or inactive.
    * @param b true to set as active; false - inactive.
    */
   public void setActive(boolean b) {
      // Colors and listeners are touched only on an actual change.
      if (isActive() != b) {
         active = b;
         updateActiveStatus();
         fireHeaderListenerEvent(isActive()?
            new RPTViewHeaderEvent(this, RPTViewHeaderEvent.ACTION_HEADER_ACTIVATED) :
            new RPTViewHeaderEvent(this, RPTViewHeaderEvent.ACTION_HEADER_DEACTIVATED));
      }
   }


   /**
    * Creates the button based on the action and adds it into the header as part of the action bar.
    */
   public void addAction(Action action) {
      boolean found = false;
      // Actions are matched by identity; adding the same action instance twice creates only one
      // button.
      for (int i = 0; !found && i < controlPanel_.getComponentCount(); i++) {
         Component c = controlPanel_.getComponent(i);
         if (c instanceof AbstractButton) {
            found = ((AbstractButton)c).getAction() == action;
         }
      }

      if (!found) {
         AbstractButton b = createActionButton(action);
         controlPanel_.add(b);
         // Gives the new button the current foreground color.
         updateActiveStatus();
      }
   }

   /**
    * Removes the button associated with the action from the header.
    */
   public void removeAction(Action action) {
      for (int i = 0; i < controlPanel_.getComponentCount(); i++) {
         Component c = controlPanel_.getComponent(i);
         // Only the first button bound to the action is removed; its action is cleared first so
         // the button no longer follows the action's property changes.
         if (c instanceof AbstractButton &&
             ((AbstractButton)c).getAction() == action) {
            ((AbstractButton)c).setAction(null);
            controlPanel_.remove(c);
            break;
         }
      }
   }

    /**
    * Sets the builder of the context menu shown on a right click on the header.
    *
    * @param builder the builder of the caption menu
    */
    public void setCaptionMenuBuilder(IMenuBuilder builder){
       captionMenuBuilder = builder;
    }

    /**
     * Returns builder of the caption menu.
     *
     * @return the builder of the caption menu
     */
    public IMenuBuilder getCaptionMenuBuilder(){
        return captionMenuBuilder;
    }

   /**
    * @return the default builder of the caption context menu.
    */
   protected IMenuBuilder createDefaultCaptionMenuBuilder() {
       return new HeaderContextMenuBuilder(this);
   }

   /**
    * Adds a header event listener to the header.
    * @param listener The listener to add.
    */
   public void addListener(IRPTViewHeaderListener listener) {
      listenerList.add(IRPTViewHeaderListener.class, listener);
   }

   /**
    * Removes a header event listener from the header.
    * @param listener The listener to remove.
    */
   public void removeListener(IRPTViewHeaderListener listener) {
      listenerList.remove(IRPTViewHeaderListener.class, listener);
   }


   public void installContextMenu(JMenu menu) {
      statusLabelMenu_ = menu;
      updateStatusLabelIcon();
   }

   /**
    * Can be overriden by derivatives to offer other header components.
    * @return identifiers of header components whose visibility can be
    *         toggled from the context menu.
    */
   protected String[] getHidableHeaderComponentIDs() {
      // By default only the title can be toggled; "Live Updates" is understood by the setter and
      // getter but has to be listed by a subclass to appear in the menu.
      return HIDABLE_COMP_IDS;
   }

   /**
    * Sets the visibility of a header component.
    * @param componentID intented component identifier
    * @param visible true to show the component, false to hide it.
    */
   protected void setHeaderComponentVisible(String componentID, boolean visible) {
      // Unknown identifiers are ignored.
      if (componentID.equals("Name")) {
         setTitleVisible(visible);
      } else if (componentID.equals("Live Updates")) {
         setLiveUpdatesVisible(visible);
      }
   }

   /**
    * Is used to get state of the header component.
    * @return the visibility of the component, or null if the identifier is unknown.
    */
   protected Boolean isHeaderComponentVisible(String componentID) {
      Boolean visibility = null;

      if (componentID.equals("Name")) {
         visibility = isTitleVisible();
      } else if (componentID.equals("Live Updates")) {
         visibility = isShowLiveUpdatesIcon();
      }

      return visibility;
   }

   /**
    * Dispatches an event to all header listeners.
    * @param evt The event to fire.
    */
   protected void fireHeaderListenerEvent(RPTViewHeaderEvent evt) {
      for (IRPTViewHeaderListener listener :listenerList.getListeners(IRPTViewHeaderListener.class)) {
         listener.activeStatusChanged(evt);
      }
   }

   /**
    * Adjust the view header status to match current active status.
    */
   protected void updateActiveStatus() {
      // The title always uses the active foreground; only the background follows the active state.
      updateActiveStatus(
         activeForeground_,
         isActive() ? activeBackground_ : inactiveBackground_);
   }

   /**
    * Adjust the view header with a custom color.
    * @param foreground The custom foreground color.
    * @param background The custom background color.
    */
   protected void updateActiveStatus(Color foreground, Color background) {
      setBackground(background);
      titleLabel_.setForeground(foreground);

      controlPanel_.setBackground(background);

      for (int i = 0; i < controlPanel_.getComponentCount(); i++) {
         Component c = controlPanel_.getComponent(i);
         // Once inactivity has been reported the status label keeps its own foreground.
         if (!updateInactive || c != statusLabel_ ) {
            c.setForeground(foreground);
         }
      }
   }


   protected void setUpdateInactivity(UpdateInactivity inactivity) {
      // Only the NONE state leaves the flag alone; clearing it is done in processEvent.
      if (!inactivity.equals(UpdateInactivity.NONE)) {
         updateInactive = true;
      }
      // Relies on UpdateInactivity ordinals lining up with liveModeIcons.
      inactivityIcon = liveModeIcons[inactivity.ordinal()];
      updateStatusLabelIcon();
   }

   protected void updateStatusLabelIcon() {
      if (statusLabel_ != null) {
         if (isStaleModeSupported()) {
            // In views that support stale mode the lazy icon replaces the inactivity icon while
            // the view is stale.
            statusLabel_.setIcon(viewFresh ? inactivityIcon : lazyModeIcon);
         } else {
            statusLabel_.setIcon(inactivityIcon);
         }
      }
   }

   /**
    * @param base The base background color.
    * @return The brightened color depending on fact that the
    *         original color can be either dark or too bright.
    */
    private Color computeGradientTop(Color base) {
      float[] hsb = new float[3];
      java.awt.Color.RGBtoHSB(base.getRed(), base.getGreen(), base.getBlue(), hsb);
      // Example: brightness 0.4 and saturation 0.6 become brightness 0.75 and saturation 0.6 -
      // 0.25 = 0.35; brightness 0.9 is clamped to 1.0 and loses 0.5 of saturation.
      hsb[2] += 0.35f;

      // clamp the brightness and reduce the saturation accordingly
      hsb[2] = Math.min(1f, hsb[2]);
      // The further the brightness lies from the middle, the more the saturation drops, so bright
      // tops look washed out instead of vivid.
      hsb[1] -= Math.abs(hsb[2] - 0.5f);
      hsb[1] = Math.max(0f, hsb[1]);

      return java.awt.Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
   }

   @Override
   protected void paintComponent(Graphics g) {
      // The gradient starts at the brighter top color and reaches the plain background at 90% of
      // the height.
      Color topColor = computeGradientTop(getBackground());
      Color bottomColor = getBackground();

      ((Graphics2D)g).setPaint(new LinearGradientPaint(
                 0f, 0f,
                 0f, this.getHeight(),
                 new float[] { 0f, 0.9f },
                 new Color[] { topColor, bottomColor }));

      g.fillRect(0, 0, getWidth(), getHeight());
      // With the header non-opaque the UI delegate does not fill the background, so
      // super.paintComponent leaves the gradient in place.
      setOpaque(false);

      super.paintComponent(g);
   }

    @Override
   protected void addImpl(java.awt.Component comp, Object constraints, int index) {
      // Every child is made non-opaque so the header gradient shows through it.
      if (comp instanceof JComponent) {
         ((JComponent)comp).setOpaque(false);
      }

      super.addImpl(comp, constraints, index);
   }

    @Override
   public void doLayout() {
       // The tool panel text style is resolved before layout, which measures sizes from it.
       if (getToolPanelContainer() instanceof HeaderToolPanelContainer) {
          ((HeaderToolPanelContainer)getToolPanelContainer()).resolveTextStyle();
       }

       super.doLayout();
    }

   @Override
   public Dimension getPreferredSize() {
      Dimension prefSize = super.getPreferredSize();

      // Width comes from the layout, but the height is always 24 adjusted for the font scale.
      prefSize.height = ViewSystem.adjustViewHeaderHeightWithFontScale(24);
      return prefSize;
   }

   /**
    * The tricky implementation which makes the view head
    * active if any of its components is focused.
    */
   public void grabFocus() {
      super.grabFocus();
      // Grabbing the focus does not make the header active unless the focus actually ended up in
      // the header or the view.
      boolean toBeActive = isFocusInside();
      setActive(toBeActive);
   }

   public void uninitialize() {
      // Must undo every registration made in prepare: the view and header listeners, the status
      // timer and the options listener.
      removeStatusUpdatersFrom(
         getAssociatedView().getViewComponent(),
         activeStatusUpdater_, activeStatusUpdater_, activeStatusContainerUpdater_);
      removeStatusUpdatersFrom(
         this, headerActiveStatusUpdater_, headerActiveStatusUpdater_, headerActiveStatusContainerUpdater_);

      statusLabelUpdater.cancel();

      if (selectAlertedPerformer != null) {
         selectAlertedPerformer.uninitialize();
      }

      RPTReportsOptions.getInstance().removePropertyChangeListener(captionColorChangeListener_);
   }

   /**
    * @return The action data provider of the associated view component.
    */
   public IViewActionDataProvider getActionDataProvider() {
      return ((IRPTViewComponent)associatedView.getViewComponent()).getActionDataProvider();
   }

   public IRPTView getOwnerView() {
      return associatedView;
   }

   /**
    * Override in derived if your title has some other way of
    * represenatation besides just a string.
    */
   protected void updateTitleText() {
      String title = getTitle();
      if (titlePostProcessor != null) {
         title = titlePostProcessor.process(title);
      }
      titleLabel_.setText(title);
   }


   /**
    * Applies system caption colors if use of system colors is enabled.
    */
   private void applySystemColors() {
      if (useSystemColors_) {
         activeBackground_ = VColorUtilities.brightness(SystemColor.activeCaption, 30);
         activeForeground_ = SystemColor.activeCaptionText;
         inactiveBackground_ = VColorUtilities.brightness(SystemColor.inactiveCaption, 30);
         inactiveForeground_ = SystemColor.inactiveCaptionText;
         // Make sure contrast is enough, adjust if not
         int diff = VColorUtilities.getBrightnessIndex(inactiveForeground_) - VColorUtilities.getBrightnessIndex(inactiveBackground_);
         if (Math.abs(diff) < 125) {
            inactiveForeground_ = VColorUtilities.brightness(inactiveForeground_, 255 - diff);
         }
         // Very dark themes need slight customization
         float[] hsb = new float[3];
         Color.RGBtoHSB(inactiveBackground_.getRed(), inactiveBackground_.getGreen(), inactiveBackground_.getBlue(), hsb);
         if ((1 - hsb[2] + hsb[1] <= 0.1f)) {
            inactiveBackground_ = VColorUtilities.brightness(inactiveBackground_, -30);
            activeBackground_ = VColorUtilities.brightness(activeBackground_, -40);
         }
      }
   }

   /**
    * @return Color used to paint the header title.
    */
    public Color getActiveForeground() {
       return activeForeground_;
    }


   /**
    * the layout implementation tuned for painting
    * quick access button panel within the header.
    */
   public static class HeaderLayout
         implements LayoutManager {

      public static final String CONSTRAINTS_CAPTION = "Caption";
      public static final String CONSTRAINTS_ALERT = "Alert";
      public static final String CONSTRAINTS_ICON = "Icon";
      public static final String CONSTRAINTS_SETTINGS = "Settings";
      public static final String CONSTRAINTS_TITLE = "Title";
      public static final String CONSTRAINTS_TOOL_PANEL_CONTAINER = "ToolPanelContainer";
      public static final String CONSTRAINTS_CONTENT = "Content";
      public static final String CONSTRAINTS_CONTROLS = "Controls";

      private static final int gap = 2;

      private static final ObjectToIntHashMap<String> indexByName = new ObjectToIntHashMap<String>();

      protected static int getIndex(String constraints) {
         return indexByName.get(constraints);
      }

      static {
         // The indices set the left-to-right order in which layoutContainer places the slots.
         indexByName.put(CONSTRAINTS_CAPTION, 0);
         indexByName.put(CONSTRAINTS_ALERT, 1);
         indexByName.put(CONSTRAINTS_ICON, 2);
         indexByName.put(CONSTRAINTS_SETTINGS, 3);
         indexByName.put(CONSTRAINTS_TITLE, 4);
         indexByName.put(CONSTRAINTS_TOOL_PANEL_CONTAINER, 5);
         indexByName.put(CONSTRAINTS_CONTENT, 6);
         indexByName.put(CONSTRAINTS_CONTROLS, 7);
      }

      /**
       * One component per slot; the array length follows the number of slot names.
       */
      private Component[] components = new Component[indexByName.size()];

      public HeaderLayout() {
      }


      public void addLayoutComponent(String name, Component comp) {
         // The name must be one of the CONSTRAINTS_* values; a second add to the same slot
         // replaces the reference held by the layout.
         components[getIndex(name)] = comp;
      }

      public void removeLayoutComponent(Component comp) {
         components[UtilityFunctions.indexOfInArray(comp, components)] = null;
      }

      public Dimension preferredLayoutSize(Container parent) {
         synchronized (parent.getTreeLock()) {
            return computeLayoutSize(parent, true);
         }
      }

      public Dimension minimumLayoutSize(Container parent) {
         synchronized (parent.getTreeLock()) {
            return computeLayoutSize(parent, false);
         }
      }

      public void layoutContainer(Container parent) {
         synchronized (parent.getTreeLock()) {

            Insets insets = parent.getInsets();
            Dimension[] calculatedDimensions = new Dimension[components.length];

            for (int i = 0; i < calculatedDimensions.length; i++) {
               calculatedDimensions[i] =
                  components[i] != null &&
                  components[i].isVisible() ?
                     components[i].getPreferredSize() : null;
            }

            Dimension prefSize = preferredLayoutSize(parent);
            int x = 0;

            // When everything fits, all surplus width goes to the content slot.
            if (prefSize.width <= parent.getWidth()) {
               stretchSizes(calculatedDimensions, parent.getWidth(), prefSize.width);
            } else {
               int extraspace = parent.getWidth() - prefSize.width;

               // When there is too little width, slots give way in a fixed order: content shrinks
               // first, then settings and icon are dropped whole, then the tool panel container
               // and the title shrink, then the alert is dropped, and finally the controls shrink.
               extraspace =
                  layoutShrunk(parent, extraspace, calculatedDimensions, false, CONSTRAINTS_CONTENT);
               if (extraspace < 0) {
                  extraspace =
                     layoutShrunk(parent, extraspace, calculatedDimensions, true, CONSTRAINTS_SETTINGS, CONSTRAINTS_ICON);
               }
               if (extraspace < 0) {
                  extraspace =
                     layoutShrunk(parent, extraspace, calculatedDimensions, false, CONSTRAINTS_TOOL_PANEL_CONTAINER, CONSTRAINTS_TITLE);
               }
               if (extraspace < 0) {
                  extraspace =
                     layoutShrunk(parent, extraspace, calculatedDimensions, true, CONSTRAINTS_ALERT);
               }
               if (extraspace < 0) {
                  extraspace =
                     layoutShrunk(parent, extraspace, calculatedDimensions, false, CONSTRAINTS_CONTROLS);
               }
            }

            for (int i = 0; i < components.length; i++) {
               if (components[i] != null && components[i].isVisible()) {
                  // Each component is centred vertically but never placed above the top inset.
                  int y = Math.max(insets.top, (parent.getHeight() - calculatedDimensions[i].height) / 2);
                  // With a centring offset of exactly 2, a component whose toString contains
                  // "HeaderTool" is moved up one pixel; that class name is part of the default
                  // toString of HeaderToolPanelContainer.
                  if (y == 2 && components[i].toString().contains("HeaderTool")) {
                     y = 1;
                  }
                  int cx = calculatedDimensions[i].width;
                  int cy = Math.min(parent.getHeight() - insets.top - insets.bottom, calculatedDimensions[i].height);

                  // Controls are right-aligned, 4 pixels inside the right inset, no matter where
                  // the preceding slots ended.
                  if (i == getIndex(CONSTRAINTS_CONTROLS)) {
                     x = parent.getWidth() - insets.right - 4 - cx;
                  }
                  // A slot shrunk to zero width gets no gaps, so it takes no space at all.
                  if (cx > 0) {
                     x += gap;
                  }
                  components[i].setBounds(x, y, cx, cy);
                  if (cx > 0) {
                     x += gap;
                  }
                  x += cx;
               }
            }
         }
      }

      protected boolean stretchSizes(
         Dimension[] calculatedDimensions, int availableWidth, int prefWidth) {

         // Only the content slot can grow; without content the surplus stays empty between the
         // body and the right-aligned controls.
         if (calculatedDimensions[getIndex(CONSTRAINTS_CONTENT)] != null) {
            calculatedDimensions[getIndex(CONSTRAINTS_CONTENT)].width += availableWidth - prefWidth;
            return true;
         }

         return false;
      }

      protected int layoutShrunk(
         Container parent,
         int extraSpace, Dimension[] calculatedDimensions, boolean fitMax, String... componentConstsaints) {

         for (int i = 0; i < componentConstsaints.length && extraSpace < 0; i++) {
            int idx = getIndex(componentConstsaints[i]);
            if (calculatedDimensions[idx] != null) {
                int itemSpace = extraSpace;
                extraSpace += calculatedDimensions[idx].width;
                // Example: short by 30 with a slot of width 50, the slot becomes 20 and the method
                // returns 20, which stops further shrinking. Short by 80, the slot drops to 0 and
                // the remaining -30 passes on to the next slot.
                if (fitMax || extraSpace < 0) {
                    calculatedDimensions[idx].width = 0;
                } else {
                    calculatedDimensions[idx].width += itemSpace;
                }
            }
         }

         return extraSpace;
      }

      private Dimension computeLayoutSize(
         Container parent, boolean preferred) {

         Dimension result = new Dimension();
         Insets insets = parent.getInsets();
         result.width += insets.left + insets.right;
         result.height += insets.top + insets.bottom;

         for (int i = 0; i < components.length; i++) {
            if (components[i] != null && components[i].isVisible()) {
               // Every visible component counts two gaps, one on each side, matching
               // layoutContainer.
               result.width += 2 * gap;

               Dimension prefSize = preferred ? components[i].getPreferredSize() : components[i].getMinimumSize();
               result.width += prefSize.width;

               // Components reporting an unbounded height, such as Caption, do not raise the
               // header height.
               if (prefSize.height != Integer.MAX_VALUE) {
                  result.height = Math.max(result.height, prefSize.height);
               }
            }
         }

         return result;
      }
   }


   /**
    * The component painting striped texture
    * on itself as a pretty background.
    */
   @SuppressWarnings("serial")
   protected static class Caption
         extends JLabel {

      /**
       * The caption is always this wide plus its insets, 8 pixels with the default empty border.
       */
      private static final int sidePadding = 8;

      private static final Color lightStripe = new Color(245, 245, 245, 127);
      private static final Color darkStripe = new Color(146, 146, 146, 127);

      protected Caption() {
         super();
         setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 0));
      }

      public Dimension getPreferredSize() {
         Dimension result = super.getPreferredSize();
         if (!isPreferredSizeSet()) {
             applySizeLimit(result);
         }
         return result;
      }

      public Dimension getMinimumSize() {
         Dimension result = super.getMinimumSize();
         if (!isMinimumSizeSet()) {
             applySizeLimit(result);
         }
         return result;
      }

      public Dimension getMaximumSize() {
         Dimension result = super.getMaximumSize();
         if (!isMaximumSizeSet()) {
             applySizeLimit(result);
         }
         return result;
      }

      protected void paintComponent(Graphics g) {
         super.paintComponent(g);

         Color oldColor = g.getColor();

         Insets insets = getInsets();
         int w = getWidth() - insets.left - insets.right;
         int h = getHeight() - insets.top - insets.bottom;

         for (int y = 0; y < h; y++) {
            // Rows alternate light and dark, and odd rows are shifted one pixel right, which gives
            // the striped texture.
            g.setColor(y % 2 == 0 ? lightStripe : darkStripe);
            g.drawLine(insets.left + y % 2, y + insets.top, w + y % 2, y + insets.top);
         }

         g.setColor(oldColor);
      }


      /**
       * An unbounded height lets the caption fill whatever height the layout gives it without
       * taking part in the header height.
       */
      private void applySizeLimit(Dimension dim) {
         Insets insets = getInsets();

         dim.width = sidePadding + insets.left + insets.right;
         dim.height = Integer.MAX_VALUE;
      }
   }


   /**
    * Builds the header context menu with the view properties action
    * and visibility toggles for the hidable header components.
    */
   protected static class HeaderContextMenuBuilder
         implements IMenuBuilder {

      private RPTVViewHeader header;

      public HeaderContextMenuBuilder(RPTVViewHeader header) {
          this.header = header;
      }

      public JMenu buildMenu() {
          JMenu menu = MenuUtilities.createMenu();

          // Visibility toggles are offered only when the view properties action was added.
          boolean showProps = RPTViewPropertiesAction.addActionToMenu(menu, header.getOwnerView());
          if (showProps) {
              String[] hidableComponentIDs = header.getHidableHeaderComponentIDs();
              if (hidableComponentIDs.length > 0) {
                 menu.addSeparator();
                 for (final String id :hidableComponentIDs) {
                    menu.add(createComponentVisibilityMenuItem(id));
                 }
              }
          }

          return menu;
      }

      protected JMenuItem createComponentVisibilityMenuItem(String componentID) {
         IActionProperties ap = new ActionProperties();
         final String actionName = SHOW_ACTION_NAME_PREFIX + componentID;
         ap.setProperty(Action.NAME, actionName);
         ap.setProperty(Action.ACTION_COMMAND_KEY, actionName);

         CheckableAction showComponentAction = new CheckableAction(ap) {
            public void actionPerformed(ActionEvent e) {
               // The state is read before super toggles it, so the new visibility is the opposite
               // of the previous selection.
               boolean selected = isSelected();
               super.actionPerformed(e);
               header.setHeaderComponentVisible(componentID, !selected);
            }

            public void stateChanged(ChangeEvent e) {
               // the selection is set explicitly when the item is built
            }
         };

         // An identifier unknown to the header gives a disabled item instead of a wrong check
         // mark.
         Boolean visibility = header.isHeaderComponentVisible(componentID);
         if (visibility != null) {
            showComponentAction.setSelected(visibility);
         } else {
            showComponentAction.setEnabled(false);
         }

         return MenuUtilities.createMenuItem(showComponentAction, true);
      }
   }

   protected static final String SHOW_ACTION_NAME_PREFIX = "Show "; //NON-NLS

   protected static final String VIEW_NAME_COMP_ID = "Name";      //NON-NLS
   protected static final String LIVE_UPDATE_COMP_ID = "Live Updates";      //NON-NLS

   protected class ActiveStatusUpdater
         extends MouseAdapter
         implements FocusListener {

      /**
       * Marks the header inactive when the focus leaves
       * the header and the associated view.
       */
      public void focusLost(FocusEvent evt) {
         // Deactivates only when the focus left both the header and the view; moves within them
         // keep the header active.
         if (isActive() && !isFocusInside()) {
            setActive(false);
         }
      }

      /**
       * Marks the header active when a component of the
       * supervised hierarchy gains the focus. JMenus are skipped.
       */
      public void focusGained(FocusEvent e) {
         // Menus taking the focus do not activate the header, and neither does focus while the
         // header is not showing.
         if (    !isActive() &&
                 !(e.getSource() instanceof JMenu) && isShowing()) {
            setActive(true);
         }
      }

      /**
       * @param c The clicked component.
       * @return The component which can receive real focus in
       *         response to a mouse click on the given component.
       */
      private Component focusTargetFor(Component c) {
          // A clicked container that is a focus cycle root is used itself; otherwise its nearest
          // cycle root ancestor is used.
          Container cycleRoot = (c instanceof Container) ?
              (((Container) c).isFocusCycleRoot() ? (Container)c : c.getFocusCycleRootAncestor()) :
              c.getFocusCycleRootAncestor();

          return defaultFocusComponentIn(cycleRoot);
      }

      private Component defaultFocusComponentIn(Container c) {
          FocusTraversalPolicy policy = c.getFocusTraversalPolicy();
          Component result = null;

          if (policy != null) {
              result = policy.getDefaultComponent(c);
              if (result == null) {
                  // When a cycle has no default component the search climbs to enclosing cycle
                  // roots; without a traversal policy the result is null.
                  Container ancestorCycle = c.getFocusCycleRootAncestor();
                  result = (ancestorCycle != null) ? defaultFocusComponentIn(ancestorCycle) : null;
              }
          }

          return result;
      }

      /**
       * Moves the focus to the pressed component, or to the default
       * component of its focus cycle, while the header is inactive.
       */
      public void mousePressed(MouseEvent evt) {
         Component c = (Component)evt.getSource();
         // A focusable component gets the focus directly; a tabbed pane, unless it already owns
         // the focus, goes through its cycle's default component instead.
         if (!isActive() && (
             (c.isFocusable() &&
              !(c instanceof JTabbedPane)) || c.isFocusOwner())) {

            if (c.isFocusable()) {
               c.requestFocusInWindow();
            }
         } else if(!isActive()) {
            Component fc = focusTargetFor(c);
            if (fc != null) {
               requestFocus(fc);
            }
         }
      }

      /**
       * Override to monitor focus logic or filter possible targets.
       * @param c The focus target candidate.
       */
      protected void requestFocus(Component c) {
         c.requestFocus();
      }


      public ActiveStatusUpdater() {}
   }

   protected abstract class ActiveStatusContainerUpdater
         implements ContainerListener {

      /**
       * The updater and container listener are fetched on each event, so the same instances are
       * attached and removed, and they may still be unset when this listener is created.
       */
      public void componentAdded(ContainerEvent evt) {
         addStatusUpdatersTo(
            evt.getChild(), getUpdater(), getUpdater(), getContainerUpdater());
      }

      public void componentRemoved(ContainerEvent evt) {
         removeStatusUpdatersFrom(
            evt.getChild(), getUpdater(), getUpdater(), getContainerUpdater());
      }

      /**
       * To be implemented in order to provide supervising
       * listeners to be monitored.
       * @return The updating mouse and focus listener.
       */
      protected abstract ActiveStatusUpdater getUpdater();

      /**
       * To be implemented in order to provide supervising
       * container listener for nested compound components.
       * @return The updating container listener.
       */
      protected abstract ContainerListener getContainerUpdater();
   }

   protected static class StatusLabelUpdater
         extends TimerTask {

      public static final long PERIOD;
      public static final long ACTIVITY_DELAY1;
      public static final long ACTIVITY_DELAY2;

      public static final String ACTIVITY_DELAY_PARAMETER = "rptDefaultAlertIntervalsSinceLastUpdate";
      public static final String ACTIVITY_DELAY_SEPARATORS = ",";
      public static final String ACTIVITY_CHECKING_PERIOD_PARAMETER = "rptActivityCheckingPeriod";

      static {
         // Defaults: yellow after 30 seconds and red after 120 seconds without an update.
         long activityDelay1 = 30;
         long activityDelay2 = 120;

         // The delay between checks in ms
         long activityCheckingPeriod = 1000;

         // Params are in seconds
         String delayParams = System.getProperties().getProperty(ACTIVITY_DELAY_PARAMETER, null);
         if (delayParams != null) {
            // Exactly two comma-separated values in seconds are expected, e.g. "30,120"; any other
            // count keeps the defaults.
            String[] tokens = UtilityFunctions.getTokens(delayParams, ACTIVITY_DELAY_SEPARATORS, true);

            if (tokens.length == 2) {
               try {
                  // Both values are parsed before either is assigned, so a bad second value does
                  // not leave a mixed pair.
                  long parsedDelay1 = Long.parseLong(tokens[0]);
                  long parsedDelay2 = Long.parseLong(tokens[1]);
                  activityDelay1 = parsedDelay1;
                  activityDelay2 = parsedDelay2;
               } catch (NumberFormatException e) {
                  GlobalSystem.getLogFacility().error().write(
                     "Command line parameter " + ACTIVITY_DELAY_PARAMETER +
                     " has wrong format (" + delayParams + ") default values will be used");
                  GlobalSystem.getLogFacility().error().write(e);
               }
            } else {
               GlobalSystem.getLogFacility().error().write(
                  "Command line parameter " + ACTIVITY_DELAY_PARAMETER +
                  " has wrong format (" + delayParams + ") default values will be used");
            }
         }

         // Seconds are converted to milliseconds to compare against the time since the last
         // update.
         ACTIVITY_DELAY1 = activityDelay1 * 1000;
         ACTIVITY_DELAY2 = activityDelay2 * 1000;

         String activityCheckingPeriodStr = System.getProperties().getProperty(ACTIVITY_CHECKING_PERIOD_PARAMETER, null);
         if (activityCheckingPeriodStr != null) {
            try {
               activityCheckingPeriod = Long.parseLong(activityCheckingPeriodStr);
            } catch (NumberFormatException e) {
               GlobalSystem.getLogFacility().error().write(
                  "Command line parameter " + ACTIVITY_CHECKING_PERIOD_PARAMETER +
                  " has wrong format (" + activityCheckingPeriodStr + ") default value will be used");
               GlobalSystem.getLogFacility().error().write(e);
            }
         }

         // The checking period property is already in milliseconds and is not converted.
         PERIOD = activityCheckingPeriod;
      }

      private RPTVViewHeader header;

      public StatusLabelUpdater(RPTVViewHeader header) {
         this.header = header;
      }

      /**
       * Registers self in the global timer.
       */
      public void schedule() {
         // The first check comes one period after scheduling, then repeats every period.
         GlobalSystem.getTimer().schedule(this, PERIOD, PERIOD);
      }

      public boolean cancel() {
         boolean res = super.cancel();
         // Purging removes the cancelled task from the shared timer queue, which would otherwise
         // keep holding the task and its header.
         GlobalSystem.getTimer().purge();
         return res;
      }

      protected void onTimerEvent() {
         final long now = System.currentTimeMillis();
         final long lastActivityTime = header.lastActivityTime;
         // No check until the first event has been processed.
         if (lastActivityTime != Long.MIN_VALUE) {
            final long updateDiff = now - lastActivityTime;

            // Only escalates: exactly DELAY1 still counts as green and exactly DELAY2 as yellow,
            // matching the tooltip legend. With the defaults, 45 seconds gives yellow and 150
            // seconds gives red.
            if (updateDiff > ACTIVITY_DELAY1) {
               header.setUpdateInactivity(
                  updateDiff > ACTIVITY_DELAY2 ?
                     UpdateInactivity.DELAY2 : UpdateInactivity.DELAY1);
            }
         }
      }
   }

   protected static class HeaderToolPanelContainer
         extends VEmbeddedToolPanelContainer {

      private static final long serialVersionUID = 1L;

      private static final String embeddedKey = "#isEmbedded#";
      private static final String originalForegroundKey = "#originalForeground#";

      private boolean measuringPreferredSize;
      private VToolPanelContainer.IDockingHelper dockingHelper;

      @Override
      public Dimension getPreferredSize() {
         Dimension prefSize = super.getPreferredSize();
         // Measuring the header calls back into this method through the layout; the flag breaks
         // that recursion, and the inner call returns the unclamped size.
         if (!measuringPreferredSize) {
            // Must only be measured while inside an RPTVViewHeader.
            Insets insets = SwingUtilities.getAncestorOfClass(RPTVViewHeader.class, this).getInsets();
            measuringPreferredSize = true;
            Dimension ancestorPrefSize = SwingUtilities.getAncestorOfClass(RPTVViewHeader.class, this).getPreferredSize();
            measuringPreferredSize = false;
            // Clamped to the header's inner size and then reduced by 3 vertically or 2
            // horizontally; for a header 24 high with no insets, the height is at most 21.
            if (isHorizontal()) {
               ancestorPrefSize.height -= insets.top + insets.bottom;
               if (ancestorPrefSize.height < prefSize.height) {
                  prefSize.height = ancestorPrefSize.height;
               }
               prefSize.height -= 3;
            } else {
               ancestorPrefSize.width -= insets.left + insets.right;
               if (ancestorPrefSize.width < prefSize.width) {
                  prefSize.width = ancestorPrefSize.width;
               }
               prefSize.width -= 2;
            }
         }
         return prefSize;
      }

      @Override
      public IDockingHelper getDockingHelper() {
         if (dockingHelper == null) {
            dockingHelper = new IDockingHelper() {
               public boolean isDockingAllowed(VToolPanel p, int mouseX, int mouseY) {
                  Component viewHeader = SwingUtilities.getAncestorOfClass(RPTVViewHeader.class, HeaderToolPanelContainer.this);
                  // The mouse point is moved into header coordinates and shifted down by half the
                  // header height before the containment test.
                  return viewHeader.contains(mouseX + getX(), mouseY + getY() + viewHeader.getHeight() / 2);
               }
            };
         }
         return dockingHelper;
      }

      /**
       * Left unpainted so the header gradient shows through.
       */
      @Override
      protected void paintComponent(Graphics g) {
         /* Don't paint itself */
      }

      @Override
      protected ToolPanelManager createDefaultArrangementManager() {
         return new ToolPanelManager(SwingConstants.HORIZONTAL);
      }

      @Override
      protected void setToolPanelContainerGroup(ToolPanelContainerGroup group) {
         super.setToolPanelContainerGroup(group);
      }

      @Override
      protected void storeStyle(VToolPanel toolPanel) {
         // toggleButtonStyles toggles state, so storeStyle and restoreStyle must be called in pairs;
         // restoring undoes the compact combos before toggling back, the reverse order of storing.
         toggleButtonStyles(toolPanel);
         setComboBoxesCompact(toolPanel, true);
         super.storeStyle(toolPanel);
      }

      @Override
      protected void restoreStyle(VToolPanel toolPanel) {
         setComboBoxesCompact(toolPanel, false);
         toggleButtonStyles(toolPanel);
         super.restoreStyle(toolPanel);
      }

      @Override
      protected boolean isToolButtonLabelVisible() {
         return true;
      }

      @Override
      protected void resolveTextStyle() {
         super.resolveTextStyle();
      }

      private void toggleOriginalForeground(JComponent button) {
         // First call saves the original foreground and adopts the header's foreground; the next
         // call restores the saved color.
         Color originalColor = (Color)button.getClientProperty(originalForegroundKey);
         if (originalColor != null) {
            button.putClientProperty(originalForegroundKey, null);
            button.setForeground(originalColor);
         } else {
            Component viewHeader = SwingUtilities.getAncestorOfClass(RPTVViewHeader.class, this);
            button.putClientProperty(originalForegroundKey, button.getForeground());
            button.setForeground(viewHeader.getForeground());
         }
      }

      private void toggleButtonStyles(VToolPanel toolPanel) {
         AbstractButton[] buttons = toolPanel.getButtons();
         for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] instanceof JCheckBox || buttons[i] instanceof JRadioButton) {
               toggleOriginalForeground(buttons[i]);
            }

            // Read for every button, so a look-and-feel change between store and restore affects
            // which branch runs.
            boolean flatten = UIManager.getBoolean("ReportHeader.flattenActionButtons");
            if (buttons[i] instanceof VStyledButton) {
               if (!flatten) {
                  // The embedded marker records that the rounded style was applied, so the next
                  // call goes back to the default style.
                  if (Boolean.TRUE.equals(buttons[i].getClientProperty(embeddedKey))) {
                     buttons[i].putClientProperty(embeddedKey, null);
                     ((VStyledButton)buttons[i]).setStyle(VStyledButton.ButtonStyle.DEFAULT);
                     buttons[i].putClientProperty("opacity", null);
                     buttons[i].putClientProperty("borderContrast", null);
                     if (buttons[i] instanceof VRiseButton) {
                        ((VRiseButton)buttons[i]).setNormalButtonMode(!((VRiseButton)buttons[i]).hasAppearanceBackground());
                     }
                  } else {
                     buttons[i].putClientProperty(embeddedKey, Boolean.TRUE);
                     ((VStyledButton)buttons[i]).setStyle(VStyledButton.ButtonStyle.ROUNDED);
                     buttons[i].putClientProperty("opacity", 0.8f);
                     buttons[i].putClientProperty("borderContrast", 70);
                     if (buttons[i] instanceof VRiseButton) {
                        ((VRiseButton)buttons[i]).setNormalButtonMode(false);
                     }
                  }
               } else {
                  toggleOriginalForeground(buttons[i]);
               }
            } else if (flatten && buttons[i] instanceof VRiseCompoundPopupButton) {
               toggleOriginalForeground(((CompoundButtonUI)((VRiseCompoundPopupButton)buttons[i]).getUI()).getMainButton());
            }
         }
      }

      private void setComboBoxesCompact(Component component, boolean on) {
         if (component instanceof Container) {
            Container container = (Container)component;
            for (int i = 0; i < container.getComponentCount(); i++) {
               Component child = container.getComponent(i);
               if (child instanceof JComboBox) {
                  JComboBox comboBox = (JComboBox)child;
                  if (on) {
                     // Each combo box gets 3 pixels less than its computed preferred height while
                     // inside the header.
                     Dimension prefSize = comboBox.getPreferredSize();
                     prefSize.height -= 3;
                     comboBox.setPreferredSize(prefSize);
                  } else {
                     // Clearing the preferred size lets the combo box compute it again instead of
                     // keeping the reduced height.
                     comboBox.setPreferredSize(null);
                  }
               } else {
                  setComboBoxesCompact(child, on);
               }
            }
         }
      }
   }
}
