package com.zalrizo.view.plaf.basic;

import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.RunningProfile;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VRootPane;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ButtonModel;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ActionMapUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.RootPaneUI;

/**
 * BasicRootPaneUI.java
 */                            
public class BasicRootPaneUI extends javax.swing.plaf.basic.BasicRootPaneUI {

   /** Single instance of this basic UI. */
   private static RootPaneUI sharedUI = new BasicRootPaneUI();

   /** Used to detect windows opening and moving mouse appropriately. */
   private ComponentListener componentListener = new ComponentListener();

   /** Detect XP style theme changes and fix component UI's if required. */
   private HierarchyListener hierarchyListener = new HierarchyListener() {
	   // This client property records the theme state each component last saw. A later mismatch
	   // triggers a UI refresh.
	   private static final String themeKey = "inforeach.win.xpstyle.themeActive";

	   public void hierarchyChanged(HierarchyEvent e) {
		   // This runs only when the root pane becomes showing, not on every hierarchy change.
		   if (e.getSource() instanceof JRootPane &&
				   e.getID() == HierarchyEvent.HIERARCHY_CHANGED &&
				   (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == HierarchyEvent.SHOWING_CHANGED &&
				   ((JRootPane)e.getSource()).isShowing()) {
			   Component[] components = ((JRootPane)e.getSource()).getContentPane().getComponents();
			   for (int index = 0; index < components.length; index++) {
				   applyThemeToComponents(components[index]);
			   }
		   }
	   }

	   private void applyThemeToComponents(Component comp) {
		   if (comp instanceof Container) {
			   if (comp instanceof JComponent) {
				   JComponent c = (JComponent)comp;
				   Boolean currentProp = (Boolean) c.getClientProperty(themeKey);
				   Boolean changedProp = (Boolean) Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.themeActive");

				   // On the first visit the current value is only stored, without an update. If
				   // the desktop property is null, null is stored, so the next visit also lands
				   // here and never updates.
				   if (currentProp != null)
				   {
					   if (!currentProp.equals(changedProp))
					   {
						   // Theme values have changed, do a UI update
						   SwingUtilities.updateComponentTreeUI(c);
						   c.putClientProperty(themeKey, changedProp);
						   // updateComponentTreeUI has already refreshed the whole subtree, so the
						   // children are not visited again.
						   return;
					   }
				   }
				   else
				   {
					   c.putClientProperty(themeKey, changedProp);
				   }
			   }
			   // Containers that are not JComponents are still walked, but they store no theme
			   // value of their own.
			   Component[] components = ((Container)comp).getComponents();
			   for (int index = 0; index < components.length; index++) {
				   applyThemeToComponents(components[index]);
			   }
		   }
	   }
   };

   /** Robot used to move the mouse onto a dialog button. */
   private static Robot robot;
   static {
	   try {
		   // If the Robot cannot be created, the stack trace is printed and robot stays null.
		   robot = new Robot();
	   } catch (AWTException e) {
		   e.printStackTrace();
	   }
   }

   /**
    * Returns a UI instance for the specified component.
    * @param c  Component.
    * @return   UI instance.
    */
   public static ComponentUI createUI(JComponent c) {
      // One instance serves every root pane, so the listener fields above are shared by all panes
      // and must keep no state for any one pane.
      return sharedUI;
   }

   /**
    * Redraw the watermark layer pattern as XOR - effectively redrawing (erasing)
    * the pattern.  Used when the pattern is changed.
    * @param rp  Root pane (top  level container for a frame, dialog or applet).
    */
   public static void updateWatermark(JRootPane rp) {
      JLayeredPane layeredPane = rp.getLayeredPane();
      // Only the first watermark component is updated, which matches the single one added in
      // installComponents.
      for (int i = 0; i < layeredPane.getComponentCount(); i++) {
         if (layeredPane.getComponent(i) instanceof WatermarkLayerComponent) {
            ((WatermarkLayerComponent) layeredPane.getComponent(i))
               .updatePattern(); // force a repaint
            break;
         }
      }
   }

   /**
    * Install the layered components of the root pane.
    * @param root  Root pane (top level container for a frame, dialog or applet).
    */
   @Override
   protected void installComponents(JRootPane root) {
      // Add the watermark component to the root pane
      JLayeredPane l = root.getLayeredPane();
      // The watermark goes in MODAL_LAYER, above the popup layer, before the superclass installs
      // its own parts.
      l.add(new WatermarkLayerComponent(), JLayeredPane.MODAL_LAYER); // lower modal, above popup layer

      super.installComponents(root);
   }

   /**
    * Uninstall the layered components from the root pane.
    * @param root  Root pane (top  level container for a frame, dialog or applet).
    */
   @Override
   protected void uninstallComponents(JRootPane root) {
      // Remove the watermark component from the root pane
      JLayeredPane l = root.getLayeredPane();
      // Only the first watermark component found is removed.
      for (int i = 0; i < l.getComponentCount(); i++) {
         if (l.getComponent(i) instanceof WatermarkLayerComponent) {
            l.remove(i);
            break;
         }
      }
      super.uninstallComponents(root);
   }

   /**
    * Handle layout changes in the root pane - in particular the default
    * button and the cancel button (if specified).
    * @param eve  Property change event.
    */
   @Override
   public void propertyChange(PropertyChangeEvent eve) {
      super.propertyChange(eve);
      if (eve.getPropertyName().equals("cancelButton")
            || eve.getPropertyName().equals("defaultButton")) {
         // The window key bindings are rebuilt whenever either button changes, so Enter and Escape
         // follow the current buttons.
         updateDefaultButtonBindings((JRootPane) eve.getSource());
      }
   }

   /**
    * Installs keyboard actions for the root pane.
    * @param root  Root pane (top  level container for a frame, dialog or applet).
    */
   @Override
   protected void installKeyboardActions(JRootPane root) {
      super.installKeyboardActions(root);
      ActionMap am = root.getActionMap();
      // These entries replace the "press" and "release" actions the superclass just installed.
      am.put("press", new DefaultAction(root, true));
      am.put("release", new DefaultAction(root, false));
      if (root instanceof VRootPane) {
         // The cancel actions exist only for VRootPane, because only it has a cancel button.
         am.put("press cancel", new CancelAction((VRootPane) root, true));
         am.put("release cancel", new CancelAction((VRootPane) root, false));
      }
      // Runs after the action map is filled, so the loaded key bindings resolve to the actions
      // above.
      updateDefaultButtonBindings(root);
   }

   /**
    * Installs listeners for the root pane.
    * @param root  Root pane (top  level container for a frame, dialog or applet).
    */
   @Override
   protected void installListeners(JRootPane root) {
      super.installListeners(root);
      root.addComponentListener(componentListener);
      root.addHierarchyListener(hierarchyListener);
   }

   /**
    * Uninstalls listeners for the root pane.
    * @param root  Root pane (top  level container for a frame, dialog or applet).
    */
   @Override
   protected void uninstallListeners(JRootPane root) {
      root.removeHierarchyListener(hierarchyListener);
      root.removeComponentListener(componentListener);
      super.uninstallListeners(root);
   }

   /**
    * Move mouse if requested when dialog is about to be shown. Done
    * using a component listener on the parent dialog, which is removed once
    * the mouse has been moved. This is controlled via the view system.
    */
   private static void moveMouseToButtonWhenShown(final JRootPane rootPane) {
     final Window dlg = VUtilityFunctions.getParentDialog(rootPane);
      
     // A root pane that is not inside a dialog gets no listener.
     if(dlg != null) {
      
     dlg.addComponentListener(new ComponentAdapter(){
         public void componentShown(ComponentEvent eve) {
            if (dlg.isShowing()) {
               // In OK mode the target is the default button. Otherwise it is the VRootPane cancel
               // button, or a guessed one.
               JButton button = ViewSystem.getMouseMoveAheadMode() ==
                     ViewSystem.MouseMoveAheadMode.OK ? rootPane
                     .getDefaultButton()
                     : rootPane instanceof VRootPane ? ((VRootPane) rootPane)
                           .getCancelButton() : findCancelButton(rootPane);
               if (button != null) {
                  Point loc = button.getLocationOnScreen();
                  Dimension size = button.getSize();
                  // This is the button centre. For example, a button at (100,200) sized 80x24
                  // gives (140,212).
                  robot.mouseMove((int) (loc.getX() + size.width / 2),
                        (int) (loc.getY() + size.height / 2));
                  // The listener is removed only once a button is found. Without one, it stays
                  // registered and tries again on every show.
                  dlg.removeComponentListener(this);
               }
            }
         }});
      }
   }
   

   /** If no cancel button assigned, guess which button is most like a cancel button. */
   private static JButton findCancelButton(JRootPane rootPane) {
      /** Guess at which button is most like cancel button. */
      java.util.List<JButton> list = new ArrayList<JButton>();
      collectButtons(rootPane, list);
      // The default button is never picked as cancel. If there is none, remove(null) leaves the
      // list unchanged.
      list.remove(rootPane.getDefaultButton());

      JButton button = null;
      // A single remaining button is chosen whatever its text. Otherwise the first one labelled
      // "Cancel" (any case) wins, and null is returned if none match or the list is empty.
      if (list.size() == 1) {
         button = list.get(0);
      } else {
         // Look for button that have text "cancel".
         int index = 0;
         int length = list.size();
         while ((button == null) && (index < length)) {
            if ("Cancel".equalsIgnoreCase(list.get(index).getText())) {
               button = list.get(index);
            }
            ++index;
         }
      }
      return button;
   }

   /* Recursively add all buttons within the container. */  
   private static void collectButtons(Container parent, Collection<JButton> results) {
      int size = parent.getComponentCount();
      for (int index = 0; index < size; ++index) {
         Component component = parent.getComponent(index);
         // The search does not go inside buttons; only non-button containers are searched.
         if (component instanceof JButton) {
            results.add((JButton) component);
         } else if (component instanceof Container) {
            collectButtons((Container) component, results);
         }
      }
   }

   /**
    * Returns the action map.
    * @param c  Component.
    * @return   the action map.
    */
   protected ActionMap getActionMap(JComponent c) {
      // Each call builds a new map. None is cached.
      return createActionMap(c);
   }

   /**
    * Creates the action map.
    * @param c  Component.
    * @return   the action map.
    */
   protected ActionMap createActionMap(JComponent c) {
      ActionMap am = new ActionMapUIResource();
      am.put("press", new DefaultAction((JRootPane) c, true));
      am.put("release", new DefaultAction((JRootPane) c, false));
      if (c instanceof VRootPane) {
         am.put("press cancel", new CancelAction((VRootPane) c, true));
         am.put("release cancel", new CancelAction((VRootPane) c, false));
      }
      return am;
   }

   /**
    * Updates the default button bindings.
    * Bindings are only loaded if a default button or a cancel button is set.
    */
   protected void updateDefaultButtonBindings(JRootPane root) {
      InputMap im = SwingUtilities.getUIInputMap(root,
            JComponent.WHEN_IN_FOCUSED_WINDOW);
      if (im != null) {
         // The map is cleared first, so bindings are dropped once neither a default nor a cancel
         // button is set.
         im.clear();
         if ((root.getDefaultButton() != null)
               || (root instanceof VRootPane && ((VRootPane) root)
                     .getCancelButton() != null)) {
            Object[] bindings = (Object[]) UIManager
                  .get("RootPane.defaultButtonWindowKeyBindings");
            if (bindings != null) {
               LookAndFeel.loadKeyBindings(im, bindings);
            }
         }
      }
   }

   /**
    * Abstract class for root pane actions.
    */
   protected static abstract class BasicAction extends AbstractAction {
      /**
       * The default and cancel actions below share the root pane and the press flag held here.
       */
      private static final long serialVersionUID = 1L;

      /** Root pane action invoked on. */
      private JRootPane root;

      /** Is action invoked for press, or release. */
      protected boolean press_;

      /**
       * Constructor for this action.
       * @param rootPane  Root pane action invoked on.
       * @param press     Is action invoked for press, or release.
       */
      public BasicAction(JRootPane rootPane, boolean press) {
         root = rootPane;
         press_ = press;
      }

      /**
       * Accessor for root pane action invoked on.
       * @return Root pane action invoked on.
       */
      public JRootPane getRoot() {
         return root;
      }

      /**
       * Accessor for root pane action invoked on.
       * @param rootPane  Root pane action invoked on.
       */
      public void setRoot(JRootPane rootPane) {
         root = rootPane;
      }
   }

   /**
    * Class for cancel root pane action.
    */
   protected static class CancelAction extends BasicAction {
      private static final long serialVersionUID = 1L;

      /**
       * Constructor for this action.
       * @param rootPane  Root pane action invoked on.
       * @param press     Is action invoked for press, or release.
       */
      public CancelAction(VRootPane rootPane, boolean press) {
         super(rootPane, press);
      }

      /**
       * Action method when called.
       */
      public void actionPerformed(ActionEvent eve) {
         // The cast requires the root to be a VRootPane. Passing a plain JRootPane to setRoot
         // makes this throw.
         JButton button = ((VRootPane) getRoot()).getCancelButton();
         // Acts only if the cancel button still belongs to this root pane.
         if ((button != null) && (SwingUtilities.getRootPane(button) == getRoot())) {
            ButtonModel bm = button.getModel();
            // Arming, pressing and releasing in one step fires the button. The release action does
            // nothing.
            if (press_) {
               bm.setArmed(true);
               bm.setPressed(true);
               bm.setPressed(false);
            }
         }
      }

      /**
       * Determine is this action enabled.
       * @return Is this action enabled.
       */
      @Override
      public boolean isEnabled() {
         JButton button = ((VRootPane) getRoot()).getCancelButton();
         // When there is no cancel button, the action is disabled and the key binding does
         // nothing.
         return ((button != null) && (button.getModel().isEnabled()));
      }
   } // BasicRootPaneUI.CancelAction

   /**
    * Class for default root pane action.
    */
   protected static class DefaultAction extends BasicAction {
      private static final long serialVersionUID = 1L;

      /**
       * Constructor for this action.
       * @param rootPane  Root pane action invoked on.
       * @param press     Is action invoked for press, or release.
       */
      DefaultAction(JRootPane rootPane, boolean press) {
         super(rootPane, press);
      }

      /**
       * Action method when called.
       */
      public void actionPerformed(ActionEvent eve) {
         JButton defButton = getRoot().getDefaultButton();
         // Acts only if the default button still belongs to this root pane.
         if( (defButton != null) && (SwingUtilities.getRootPane(defButton) == getRoot())) {
            ButtonModel model = defButton.getModel();
            // Arming, pressing and releasing in one step fires the button. The release action does
            // nothing.
            if (press_) {
               model.setArmed(true);
               model.setPressed(true);
               model.setPressed(false);
            }
         }
      }

      /**
       * Determine is this action enabled.
       * @return Is this action enabled.
       */
      public boolean isEnabled() {
         JButton defButton = getRoot().getDefaultButton();
         return ((defButton != null) && (defButton.getModel().isEnabled()));
      }
   } // BasicRootPaneUI.DefaultAction

   /**
    * Class for component listener for root pane.
    */
   private static class ComponentListener extends ComponentAdapter {
      /**
       * Respond to window resized - allows moveing of mouse to a default/cancel button on dialogs.
       * @param eve  Component event.
       */
      public void componentResized(final ComponentEvent eve) {
         if (eve.getSource() instanceof JRootPane) {
            JRootPane rootPane = (JRootPane) eve.getSource();
            // Each resize adds a new component listener to the parent dialog, unless the mode is
            // NONE.
            if (ViewSystem.getMouseMoveAheadMode() != ViewSystem.MouseMoveAheadMode.NONE) {
               moveMouseToButtonWhenShown(rootPane);
            }
         }
      }
   }

   /**
    * Class for watermark components.
    */
   private static class WatermarkLayerComponent
         extends JComponent implements AWTEventListener, HierarchyBoundsListener, HierarchyListener {
      private static final long serialVersionUID = 1L;

	  /** Informative property value for watermark text. */
      static final String WATERMARK_TEXT_PROPERTY = "watermarkText";

      /** Font used for large watermark text. */
      final static Font FONT_LARGE = new Font("Arial", Font.BOLD, 60);

      /** Font used for small watermark text. */
      final static Font FONT_SMALL = new Font("Arial", Font.BOLD, 30);

      /** Indicates if the watermark text is visible to the current user. */
      static Boolean TextVisible_ = null;

      /** Text to show watermark with. */
      private String watermarkText =
            System.getProperty(WATERMARK_TEXT_PROPERTY);

      /** Pattern used to paint the watermark with - kept private to force usage of XOR mode. */
      private TexturePaint watermarkPaint;

      /**
       * Empty constructor
       */
      public WatermarkLayerComponent() {
         // The component stays hidden until updatePattern finds a pattern or text to show.
         setVisible(false); // only enabled when/if parent (layered pane) is added to UI.
         addHierarchyListener(this);
         addHierarchyBoundsListener(this);
      }

      /**
       * Determines if the watermark text is visible to all, or just specified groups.
       * @return Is the watermark text visible.
       */
      private static boolean isWatermarkVisible() {
         // The result is stored in a static field, so the first call decides it for every window
         // in the JVM.
         if (TextVisible_ == null) {
            String prodWatermarkGroups = System.getProperty("prodWatermarkGroups", null);
            if (prodWatermarkGroups == null || prodWatermarkGroups.isEmpty()) {
               // With no group list, the text is shown to everyone.
               TextVisible_ = true; // if no groups specified, show to everyone
            } else if (!RunningProfile.isInProductionMode() || SecuritySystem.getInstance() == null) {
               TextVisible_ = false; // if not in production mode, don't show
            } else {
               // The text is shown to users not in the user list, and to members of any listed
               // group.
               String logonName = SecuritySystem.getInstance().getAuthenticator().getLogonUserForProcessHandle(
                     GlobalSystem.getProcessHandle());
               try {
                  if (UtilityFunctions.indexOfInArray(logonName,
                        SecuritySystem.getInstance().getAdminAssistant().getUsers(
                        GlobalSystem.getUserTicket())) == -1) {
                     TextVisible_ = true; // logon user is not in the user list, so show
                  } else {
                     // Group names are separated by semicolons. Matching any one group is enough;
                     // the loop does not stop early.
                     String[] groups = prodWatermarkGroups.split(";");
                     TextVisible_ = false;
                     for (int i = 0; i < groups.length; i++) {
                        if (UtilityFunctions.indexOfInArray(logonName,
                              SecuritySystem.getInstance().getAdminAssistant().getUsersOfGroupRecursively(
                              GlobalSystem.getUserTicket(), groups[i])) >= 0) {
                           TextVisible_ = true;
                        }
                     }
                  }
               } catch (SecurityAssistantException e) { // membership cannot be determined, so show to everyone
                  // A lookup failure shows the text rather than hiding it.
                  TextVisible_ = true;
               }
            }
         }
         return TextVisible_;
      }

      /**
       * Responds to layered pane being added to UI.
       * @param e   Hierarchy event that happened.
       */
      public void hierarchyChanged(HierarchyEvent e) {
         // Bounds and pattern are recomputed when this component is added to or moved to a new
         // parent.
         if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0) {
            updateBounds();
            updatePattern();
         }
      }

      /**
       * Responds to layered pane's parent being resized.
       * @param e  Hierarchy event that happened.
       */
      public void ancestorResized(HierarchyEvent e) {
         updateBounds();
         updatePattern();
      }

      /**
       * Required by HierarchyBoundsListener interface - empty as not needed.
       * @param e  Hierarchy event that happened.
       */
      public void ancestorMoved(HierarchyEvent e) {
      }

      /**
       * Resize the layered pane to fill the content area of the frame.
       */
      private void updateBounds() {
         if (getParent() instanceof JLayeredPane) {
            JLayeredPane l = (JLayeredPane) getParent();
            Component component = l.getParent();
            if (component instanceof JRootPane) {
               JRootPane r = (JRootPane) component;
               // Sized only when the root pane sits directly in a window and uses this UI.
               // Otherwise the bounds stay as they were.
               if (r.getParent() instanceof Window && r.getUI() instanceof BasicRootPaneUI) {
                  setBounds(0, 0, component.getWidth(), component.getHeight());
               }
            }
         }
      }

      /**
       * Fetch the latest XOR pattern, and update the layered pane. 
       */
      public void updatePattern() {
         BufferedImage pattern = ViewSystem.getWatermarkPattern();
         // With zero width or height, or no pattern, no paint is built.
         watermarkPaint = (getWidth() > 0 && getHeight() > 0 && pattern != null) ?
               new TexturePaint(pattern, new Rectangle(0, 0, pattern.getWidth(), pattern.getHeight())) :
               null;
         // The component is visible when there is a pattern, or when there is non-empty text and
         // this user may see it.
         this.setVisible((watermarkPaint != null) ||
               (watermarkText != null && watermarkText.length() > 0 && isWatermarkVisible()));
         this.repaint();
      }

      /**
       * Responds to layered pane having been added to the UI, listen for mouse events.
       */
      @Override
      public void addNotify() {
         // The pattern is set up before the peer exists, because getWidth and getHeight decide
         // whether a paint is built.
         updatePattern();
         super.addNotify();
         Toolkit.getDefaultToolkit().addAWTEventListener(
               this, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
      }

      /**
       * Respond to this layered pane being removed from the UI, stop listening for mouse events.
       */
      @Override
      public void removeNotify() {
         super.removeNotify();
         // The global mouse listener is dropped here, so a removed component is not kept alive by
         // the Toolkit.
         Toolkit.getDefaultToolkit().removeAWTEventListener(this);
      }

      /**
       * Respond to mouse events by passing on the appropriate cursor.
       * @param event  Event that happened.
       */
      public void eventDispatched(AWTEvent event) {
         if (event instanceof MouseEvent && isVisible() &&
               ((MouseEvent)event).getSource() instanceof Component) {
            // Copies the cursor of the component under the mouse onto this overlay, so that
            // component's cursor stays in effect.
            setCursor(((Component)((MouseEvent)event).getSource()).getCursor());
         }
      }

      /**
       * Paints watermark, if not overridden.
       * @param g  Graphics to paint pattern with.
       */
      public void paintComponent(Graphics g) {
         if (watermarkPaint != null) {
            // get rid of pattern
            g.setXORMode( watermarkText != null ? new Color(18, 18, 18, 0) :
                // draw the pattern as an XOR to erase the perviously drawn one, or
                // if there is text already drawn, then draw our new pattern with it.
                new Color(12, 12, 12, 15));
            // draw the pattern

            ((Graphics2D) g).setPaint(watermarkPaint);

            // TexturePaint will do all the hard work for us
            java.awt.Rectangle r = g.getClipBounds();
            // Only the clip area is filled; the TexturePaint tiles the pattern across it.
            g.fillRect(r.x, r.y, r.width, r.height);
         }
         if (watermarkText != null && isWatermarkVisible()) {
            g.setColor(Color.black);
            g.setXORMode(new Color(12, 12, 12, 15));

            Font font;
            Rectangle2D bounds;
            font = FONT_LARGE;
            bounds = getFontMetrics(font).getStringBounds(watermarkText, g);
            // For example, text 200 wide in the large font needs a component at least 300 wide;
            // anything narrower uses the small font.
            if (this.getWidth() < bounds.getWidth() * 1.5) {
               // Use smaller font, if it won't fit horizontally
               bounds = getFontMetrics(FONT_SMALL).getStringBounds(watermarkText, g);
               font = FONT_SMALL;
            }
            // Each text cell is 1.5 times the text size. A 200x70 text gives steps of 300 and 105,
            // and startY of 52.
            int horizontalStep = (int) bounds.getWidth() * 3 / 2;
            int verticalStep = (int) bounds.getHeight() * 3 / 2;
            g.setFont(font);
            int startY = verticalStep / 2;
            int startX = 0;
            for (int y = startY; y < getHeight(); y += verticalStep) {
               for (int x = startX; x < getWidth(); x += horizontalStep) {
                  // Centres the text in its cell. For example, (300-200)/2 puts it 50 px from the
                  // cell's left edge.
                  int posX = x + (horizontalStep - (int) bounds.getWidth()) / 2;
                  int posY = y + (verticalStep - (int) bounds.getHeight()) / 2;
                  g.drawString(watermarkText, posX, posY);
               }
               // Row indices alternate. For example, y=52 gives index 0, so the next row starts at
               // -150, then y=157 gives index 1, so the row after starts at 0.
               startX = ((y / verticalStep) % 2 == 0) ? -horizontalStep / 2 : 0;
            }
         }
      }
   } // BasicRootPaneUI.WatermarkLayerComponent
} // BasicRootPaneUI
