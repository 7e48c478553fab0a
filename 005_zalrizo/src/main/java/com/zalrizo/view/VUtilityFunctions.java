package com.zalrizo.view;

import com.zalrizo.report.view.util.table.IRPTSummaryInfo;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.FieldDictionaryUtils;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IExpressionFieldMetaData;
import com.zalrizo.util.IFieldDictionary;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.Pair;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.log.ILogger;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.map.WeakValueMap;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.alert.IAlert;
import com.zalrizo.view.converters.ListToStringConverter;
import com.zalrizo.view.converters.StringDelimitedTableToStringConverter;
import com.zalrizo.view.html.HTMLUtils;
import com.zalrizo.view.plaf.metal.MetalLookAndFeel;
import com.zalrizo.view.plaf.windows.InfoReachLookAndFeel;
import com.zalrizo.view.presentation.PresentationUtil;
import com.zalrizo.view.record.tablesummary.ISummaryField;
import com.zalrizo.view.record.tablesummary.fields.ColumnSummationField;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaData;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.record.tablesummary.metadata.SummaryFieldMetaData;
import com.sun.imageio.plugins.gif.GIFImageReaderSpi;
import com.sun.imageio.plugins.jpeg.JPEGImageReaderSpi;
import com.sun.imageio.plugins.png.PNGImageReaderSpi;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.MouseInfo;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.help.HelpBroker;
import javax.imageio.ImageIO;
import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageReaderSpi;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.CellRendererPane;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;
import javax.swing.tree.TreeCellRenderer;

/**
 * This class contains some useful static utility functions
 */
public class VUtilityFunctions {
  /**
   * Kind of alert.
   */
  public enum AlertType {
      WARNING, ERROR
  }

  /**
   * Key to link moving dialog to mouse action
   */
  private static final String moveDialogToMouseActionKey = "moveDialogToMouse";
  private static final String copyContentActionKey = "copyContent";
  private static final String copyContentKeyStroke = "control shift C";
  private static final String mailContentActionKey = "mailContent";
  private static final String mailContentKeyStroke = "control shift ENTER";

  /**
   * The maximum relative width of tool tip window.
   */
  public static int RELATIVE_MAX_TOOLTIP_WIDTH = 3;
  /**
   * Number of pixels of a window that have to stay on screen to keep it accessible
   */
  protected static final int WINDOW_VISIBILITY_LIMIT = 25;

  /**
   * WindowsLF
   */
  public static int WINDOWS_LF = 1;
  /**
   * Metal LF
   */
  public static int METAL_LF = 2;
  /**
   * Execute And Wait results: {@link #EXECUTE_AND_WAIT_RESULT_DONE}
   * , {@link #EXECUTE_AND_WAIT_RESULT_CANCELED}
   * , {@link #EXECUTE_AND_WAIT_RESULT_CANCELED_BY_TIMEOUT}
   * , {@link #EXECUTE_AND_WAIT_RESULT_INTERRUPTED}
   * , {@link #EXECUTE_AND_WAIT_RESULT_INTERRUPTED_BY_TIMEOUT}
   */
   public static final int EXECUTE_AND_WAIT_RESULT_DONE = 0;
   public static final int EXECUTE_AND_WAIT_RESULT_CANCELED = 1;
   public static final int EXECUTE_AND_WAIT_RESULT_CANCELED_BY_TIMEOUT = 2;
   public static final int EXECUTE_AND_WAIT_RESULT_INTERRUPTED = 3;
   public static final int EXECUTE_AND_WAIT_RESULT_INTERRUPTED_BY_TIMEOUT = 4;

   /**
    * Constants for popup anchoring
    */
   public static final int POPUP_ANCHOR_LEFT = 0;
   public static final int POPUP_ANCHOR_RIGHT = 1;
   public static final int POPUP_ANCHOR_TOP = 0;
   public static final int POPUP_ANCHOR_BOTTOM = 2;

   /**
    * Multiple values token.
    */
   public static final String MULTIPLE = "<multiple>";

   /**
    * The array index of each label equals the matching *_OPTION constant below. The order must
    * stay in step with them.
    */
   public static final String[] YES_NO_CANCEL_OPTIONS = { "Yes", "Yes to All", "No", "No to All", "Cancel" };
   /**
    * Same value as JOptionPane.CLOSED_OPTION, so it can be compared directly with what
    * showOptionDialog returns.
    */
   public static final int CLOSED_OPTION = -1;
   public static final int YES_OPTION = 0;
   public static final int YES_TO_ALL_OPTION = 1;
   public static final int NO_OPTION = 2;
   public static final int NO_TO_ALL_OPTION = 3;
   public static final int CANCEL_OPTION = 4;

   private static final int LARGE_ICON_WIDTH = 20;
   private static final int LARGE_ICON_HEIGHT = 20;
   private static final int SMALL_ICON_WIDTH = 16;
   private static final int SMALL_ICON_HEIGHT = 16;

  private static int currentLookAndFeel = -1;

  private static final PictureFileFilter imageFileFilter = new PictureFileFilter(false);
  private static final PictureFileFilter iconFileFilter = new PictureFileFilter(true);
  /**
   * This is loaded during class initialisation. A missing file gives a 16x16 transparent icon.
   */
  private static final ImageIcon closeSquareIcon = VUtilityFunctions.loadSmallIcon("classpath://com/zalrizo/view/images/CloseSquare.png");

  private static final char NEW_LINE_CHAR = '\n';

  private VUtilityFunctions() {
  }

  /**
   * Returns current look and feel (integer constant)
   *
   * @return current look and feel code {@link #WINDOWS_LF} or {@link #METAL_LF}.
   */
  public static int getCurrentLookAndFeel() {
    return currentLookAndFeel;
  }

  /**
   * Sets the application's own look and feel
   * and returns applied look and feel code.
   * Falls back to Metal if the Windows look and feel cannot be set.
   *
   * @param lookAndFeel {@link #METAL_LF} or {@link #WINDOWS_LF}.
   * @return Returns look and feel code that has been applied.
   */
  public static int setOwnLookAndFeel (int lookAndFeel) {
    // Asking again for the look and feel that is already set does nothing. The start value of -1
    // makes sure the first call always applies one.
    if (lookAndFeel == currentLookAndFeel) {
      return currentLookAndFeel;
    }

    int resultLookAndFeel = lookAndFeel;

    if (resultLookAndFeel == WINDOWS_LF) {
      try {
        UIManager.setLookAndFeel(new InfoReachLookAndFeel());
      }
      catch (Exception e) {
        // If the Windows look and feel fails, Metal is tried next.
        resultLookAndFeel = METAL_LF;
      }
    }
    // A failure here is ignored, but METAL_LF is still recorded as the current look and feel.
    if (resultLookAndFeel == METAL_LF) {
      try {
        UIManager.setLookAndFeel(new MetalLookAndFeel());
      }
      catch (Exception ignored) {
      }
    }

    // UIDefaults loads UI delegate classes through the "ClassLoader" entry, so delegates are found
    // through this class's loader.
    UIManager.getLookAndFeelDefaults().put("ClassLoader", VUtilityFunctions.class.getClassLoader());

    currentLookAndFeel = resultLookAndFeel;
    return resultLookAndFeel;
  }

  /**
   * Makes component visible or invisible recursively
   *
   * @param c component
   * @param visible true by default
   */
  public static void setVisibleRecursively(Component c, boolean visible) {
    if (c instanceof Container) {
      Arrays.stream(((Container) c).getComponents()).forEach(child -> setVisibleRecursively(child, visible));
    }
    c.setVisible(visible);
  }

  /**
   * Sets components and their children turned on or off
   *
   * @param comp  - component
   * @param switch_mode  - sign
   * @param isMain is root component
   */
  public static void setEnabledRecursively(Component comp, boolean switch_mode,
                                           boolean isMain) {

    //combo boxes and dual table panels are switched as a whole,
    //their children are not processed
    if (comp instanceof JComboBox || comp instanceof VDualTablePanel) {
      // Combo boxes and dual table panels are always switched themselves, even when isMain is
      // false, and their children are left alone.
      isMain = true;
    } else if (comp instanceof Container) {
      final Container container = (Container)comp;

      // scanning through all components
      for (int i = 0; i < container.getComponentCount(); i++) {
        Component component = container.getComponent(i);
        //scroll bars are left untouched
        if (!(component instanceof JScrollBar)) {
          // we will enable or disable all children as well as we do with the parent component
          setEnabledRecursively(component, switch_mode, true);
        }
      }
    }

    if (isMain) {
      comp.setEnabled(switch_mode);
    }

  }

  /**
   * Sets components and their children turned on or off
   *
   * @param comp  - component
   * @param switch_mode  - sign
   */
  public static void setEnabledRecursively(Component comp, boolean switch_mode) {
    setEnabledRecursively(comp,switch_mode,true);
  }

  /**
   * Scroll table to selection
   *
   * @param table - Table(VSortedTable)
   */
  public static void scrollTableToSelection(VSortedTable table){
      // Nothing is done for an empty selection or when every row is selected.
      int[] indexes = table.getSelectedRows();
      if(indexes.length>0 && indexes.length < table.getRowCount()){
          //Whether selection is not completely visible
          Rectangle visArea = table.getVisibleRect();
          // Column -1 is used only for its vertical extent. The row's y and height are all that is
          // compared.
          Rectangle firstCellBounds = table.getCellRect(indexes[0], -1, true);
          boolean hidden = isPartiallyHidden(firstCellBounds, visArea);
          int bottomRow = indexes[0];

          // The scan stops at the first selected row that is fully visible. In that case hidden is
          // false and the table does not scroll. It scrolls only when every selected row checked
          // is at least partly out of view.
          for (int i = 1; hidden && i < indexes.length; i++ ){
            Rectangle cellBounds = table.getCellRect(indexes[i], -1, true);
            hidden = isPartiallyHidden(cellBounds, visArea);
            // check if cell bottom row is the lowest visible
            if (cellBounds.y - firstCellBounds.y < visArea.y + visArea.height ) {
              bottomRow = indexes[i];
            }
          }
          if(hidden){

            // scroll to the first selected row if it lies above the visible area,
            // otherwise to the bottom row
            int row = visArea.y > firstCellBounds.y ? indexes[0] : bottomRow;

            // attempt to scroll the table but only do this if table
            // is showing, otherwise, set a client property
            // in order to scroll it later when it shows up
            if (table.isShowing()) {
              table.scrollRowToVisible(row);
            } else {
              // A table that is not showing cannot scroll yet, so the row is stored under this
              // client property instead.
              table.putClientProperty("scrollToRowDeferredUpdate", row);
            }
          }
      }
  }

  /**
   * Sets background color recursively.
   *
   * @param comp a component
   * @param color a color
   */
  public static void setBackgroundColorRecursively(Component comp, Color color) {
    comp.setBackground(color);
    if (comp instanceof Container) {
      final Container container = (Container)comp;
      Component[] components = container.getComponents();
      for (int i = 0; i < components.length; i++) {
        setBackgroundColorRecursively(components[i], color);
      }
    }
  }

  /**
   * Sets opaque recursively.
   *
   * @param comp a component
   * @param opaque a opaque
   */
  public static void setOpaqueRecursively(Component comp, boolean opaque) {
    if(comp instanceof JComponent) {
      ((JComponent)comp).setOpaque(opaque);
    }
    if (comp instanceof Container) {
      final Container container = (Container)comp;
      Component[] components = container.getComponents();
      for (int i = 0; i < components.length; i++) {
        setOpaqueRecursively(components[i], opaque);
      }
    }
  }

  /**
   * Returns true if rec1 is not entirely within the vertical span of rec2
   *
   * @param rec1 first rectangle
   * @param rec2 second rectangle
   * @return returns <code>boolean</code> status
   */
  private static boolean isPartiallyHidden(Rectangle rec1, Rectangle rec2){
      return (rec1.y < rec2.y || rec1.y + rec1.height > rec2.y + rec2.height);
  }

  /**
   * Add focusListener and mouseListener to all subcomponents
   *
   * @param comp a component
   * @param focusAdapter a FocusListener
   * @param mouseAdapter a MouseListener
   */
  public static void addFocusAndMouseAdaptersRecursively(Component comp,
  FocusListener focusAdapter, MouseListener mouseAdapter) {
    // Only the two sides of a split pane get listeners. The split pane itself and its divider do
    // not.
    if (comp instanceof JSplitPane) {
      addFocusAndMouseAdaptersRecursively(((JSplitPane)comp).getLeftComponent(), focusAdapter, mouseAdapter);
      addFocusAndMouseAdaptersRecursively(((JSplitPane)comp).getRightComponent(), focusAdapter, mouseAdapter);
    }
    else {
      if(comp == null) return;

      // A component with this name is skipped together with its whole subtree.
      if("TabbedPane.scrollableViewport".equals(comp.getName())) return;

      // cell renderers and renderer panes are skipped
      if (comp instanceof TableCellRenderer ||
          comp instanceof TreeCellRenderer ||
          comp instanceof CellRendererPane) {
          return;
      }
      // Null listeners are skipped, so either adapter may be left out. Focus listeners go only to
      // focusable components.
      if(focusAdapter != null && comp.isFocusable()) comp.addFocusListener(focusAdapter);
      if(mouseAdapter != null) comp.addMouseListener(mouseAdapter);
      if (comp instanceof JScrollPane) {
        if (((JScrollPane)comp).getHorizontalScrollBar() != null && ((JScrollPane)comp).getHorizontalScrollBar().getParent() != comp) {
            ((JScrollPane)comp).getHorizontalScrollBar().addMouseListener(mouseAdapter);
            ((JScrollPane)comp).getHorizontalScrollBar().addFocusListener(focusAdapter);
        }
        if (((JScrollPane)comp).getVerticalScrollBar() != null && ((JScrollPane)comp).getVerticalScrollBar().getParent() != comp) {
            ((JScrollPane)comp).getVerticalScrollBar().addMouseListener(mouseAdapter);
            ((JScrollPane)comp).getVerticalScrollBar().addFocusListener(focusAdapter);
        }
      }
      if (comp instanceof Container) {
        final Container container = (Container)comp;
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
          addFocusAndMouseAdaptersRecursively(components[i], focusAdapter, mouseAdapter);
        }
      }
    }
  }

  /**
   * Remove focusListener and mouseListener from all subcomponents
   *
   * @param comp a component
   * @param focusAdapter a FocusListener
   * @param mouseAdapter a MouseListener
   */
  public static void removeFocusAndMouseAdaptersRecursively(Component comp,
  FocusListener focusAdapter, MouseListener mouseAdapter) {
    if (comp instanceof JSplitPane) {
      removeFocusAndMouseAdaptersRecursively(((JSplitPane)comp).getLeftComponent(), focusAdapter, mouseAdapter);
      removeFocusAndMouseAdaptersRecursively(((JSplitPane)comp).getRightComponent(), focusAdapter, mouseAdapter);
    }
    else {
      if(comp == null) return;
      // cell renderers and renderer panes are skipped
      if (comp instanceof TableCellRenderer ||
          comp instanceof TreeCellRenderer ||
          comp instanceof CellRendererPane) {
          return;
      }
      if(focusAdapter != null && comp.isFocusable()) comp.removeFocusListener(focusAdapter);
      if(mouseAdapter != null) comp.removeMouseListener(mouseAdapter);
      if (comp instanceof Container) {
        final Container container = (Container)comp;
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
          removeFocusAndMouseAdaptersRecursively(components[i],
            focusAdapter, mouseAdapter);
        }
      }
    }
  }

  /**
   * Add ContainerAdapter to this container and to all subcontainers
   *
   * @param comp a component
   * @param ca a ContainerListener
   */
  public static void addContainerAdapterRecursively(Container comp,
  ContainerListener ca) {
    // cell renderers and renderer panes are skipped
      if (comp instanceof TableCellRenderer ||
          comp instanceof TreeCellRenderer ||
          comp instanceof CellRendererPane) {
          return;
      }
    comp.addContainerListener(ca);
    Component[] components = comp.getComponents();
    for (int i = 0; i < components.length; i++) {
      if(components[i] instanceof Container) {
        addContainerAdapterRecursively((Container)components[i], ca);
      }
    }
  }

  /**
   * Removes ContainerAdapter from this container and from all subcontainers
   *
   * @param comp a component
   * @param ca a ContainerListener
   */
  public static void removeContainerAdapterRecursively(Container comp,
  ContainerListener ca) {
    // cell renderers and renderer panes are skipped
      if (comp instanceof TableCellRenderer ||
          comp instanceof TreeCellRenderer ||
          comp instanceof CellRendererPane) {
          return;
      }
    comp.removeContainerListener(ca);
    Component[] components = comp.getComponents();
    for (int i = 0; i < components.length; i++) {
      if(components[i] instanceof Container) {
        removeContainerAdapterRecursively((Container)components[i], ca);
      }
    }
  }

  /**
   * Returns ancestor of comp of class windowClass if possible. Returns null otherwise.
   *
   * @param comp some component
   * @param windowClass a class of window
   */
  public static <T extends Window> T getParentWindow(Component comp, Class<T> windowClass) {
    while (comp != null && !windowClass.isInstance(comp)) {
      // A popup's parent is its own popup window, so the search follows the invoker to reach the
      // window the popup belongs to.
      if (comp instanceof JPopupMenu) {
        comp = ((JPopupMenu)comp).getInvoker();
      } else if (comp instanceof JInternalFrame
              && ((JInternalFrame)comp).isIcon()
              && comp.getParent() == null) {
        // An iconified internal frame that has been detached from its parent is reached through
        // its desktop icon.
        comp = ((JInternalFrame)comp).getDesktopIcon();
      } else {
        comp = comp.getParent();
      }
    }
    // Class.cast(null) returns null, so having no matching ancestor gives null.
    return windowClass.cast(comp);
  }

  public static <T> T getParentOfType(Component comp, Class<T> requestedClass) {
    while (comp != null && !requestedClass.isInstance(comp)) {
      if (comp instanceof JPopupMenu) {
        comp = ((JPopupMenu)comp).getInvoker();
      } else {
        comp = comp.getParent();
      }
    }
    return requestedClass.cast(comp);
  }

/**
 * Returns ancestor of <code>comp</code> of class <code>Window</code> if possible.
 * Returns <code>null</code> otherwise.
 * @param comp some component
 */
  public static Window getParentWindow(Component comp) {
    return VUtilityFunctions.getParentWindow(comp, Window.class);
  }

  /**
   * Returns ancestor of <code>comp</code> of class <code>Dialog</code> if possible.
   * Returns <code>null</code> otherwise.
   *
   * @param comp some component
   * @return ancestor of <code>comp</code> of class <code>Dialog</code> if possible
   * Returns <code>null</code> otherwise.
   */
  public static Dialog getParentDialog(Component comp) {
    return VUtilityFunctions.getParentWindow(comp, Dialog.class);
  }

  /**
   * Returns ancestor of <code>comp</code> of class <code>Frame</code> if possible.
   * Returns <code>null</code> otherwise.
   *
   * @param comp some component
   * @return ancestor of <code>comp</code> of class <code>Frame</code> if possible.
   * Returns <code>null</code> otherwise.
   */
  public static Frame getParentFrame(Component comp) {
    return VUtilityFunctions.getParentWindow(comp, Frame.class);
  }
  
  /**
   * Returns ancestor of <code>comp</code> of class <code>VFrame</code> if possible.
   * Returns <code>null</code> otherwise.
   *
   * @param comp some component
   * @return ancestor of <code>comp</code> of class <code>VFrame</code> if possible.
   * Returns <code>null</code> otherwise.
   */
  public static VFrame getParentVFrame(Component comp) {
    return VUtilityFunctions.getParentWindow(comp, VFrame.class);
  }


  /**
   * Returns descendant of class <code>componentClass</code> from the component <code>comp</code>.
   * Returns null otherwise.
   *
   * @param componentClass a class of wanted component
   * @param comp some component
   */
  public static <T> T getDescendantOfClass(Class<T> componentClass, Container comp) {
    final int componentCount = comp.getComponentCount();
    for (int i = 0; i < componentCount; i++) {
      final Component component = comp.getComponent(i);
      if (componentClass.isInstance(component)) {
        return componentClass.cast(component);
      } else if (component instanceof Container) {
        final T descendant = getDescendantOfClass(componentClass, (Container)component);
        if (descendant != null) {
          return descendant;
        }
      }
    }
    return null;
  }


  /**
   * Collects descendants of specified class(es) of the target container into specified collection.
   * The descendants should not be actual instance of the class, it could be subclass of it
   *
   * @param componentClass - class or interface that control will be of
   * @param container - target container for detection of children
   * @param result - collection to store result of collection
   */
  public static <T> void collectDescendantsOfClass(Class<T> componentClass, Container container, Collection<T> result) {
    final int componentCount = container.getComponentCount();
    for (int i = 0; i < componentCount; i++) {
      final Component component = container.getComponent(i);
      // Once a component matches, its own descendants are not searched.
      if (componentClass.isInstance(component)) {
        result.add(componentClass.cast(component));
      }
      else if (component instanceof Container) {
        // This is a quick check that the subtree holds any match before it is walked in full.
        final T descendant = getDescendantOfClass(componentClass, (Container)component);
        if (descendant != null) {
          collectDescendantsOfClass(componentClass, (Container)component, result);
        }
      }
    }
  }
  
  /**
   * Returns IActionPropertiesRegistry for this component.
   *
   * @param comp some component
   */
  public static IActionPropertiesRegistry getActionPropertiesRegistry(Component comp) {
    IActionPropertiesRegistry apr = null;
    Frame frame = VUtilityFunctions.getParentFrame(comp);
    // The frame's own registry is used first. The system registry is used when the frame has none
    // or is not a VFrame.
    if (VFrame.class.isInstance(frame)) {
      apr = ((VFrame)frame).getActionPropertiesRegistry();
    }
    if (apr == null) {
      apr = ViewSystem.getActionPropertiesRegistry();
    }
    return apr;
  }

  /**
   * Get title of parent window
   *
   * @param comp a component
   * @return title of comp's parent window
   */
  public static String getParentWindowTitle(Component comp) {
    Window wnd = VUtilityFunctions.getParentWindow(comp);
    if(wnd instanceof Dialog) {
      return ((Dialog)wnd).getTitle();
    }
    if (wnd instanceof Frame) {
      return ((Frame)wnd).getTitle();  
    }
    return null;
  }

  public static Point computeToolTipLocation (MouseEvent mouseEvent, JComponent tooltipOwner, String text) {
    final Point screenLocation = mouseEvent.getLocationOnScreen();
    final Dimension tooltipSize = computeToolTipSize(tooltipOwner, text);

    // compute the tool tip location on the screen
    final Point toolTipPosition = computeToolTipLocation(screenLocation, tooltipSize);
    // convert screen coordinates to the owner's coordinates
    SwingUtilities.convertPointFromScreen(toolTipPosition, tooltipOwner);
    return toolTipPosition;
  }

  /**
   * Computes desired tool tip size for given text
   *
   * @param tooltipOwner component which display the tool tip
   * @param text text of the tool tip
   */
  public static Dimension computeToolTipSize(JComponent tooltipOwner, String text) {
    Dimension size = null;

    // Null text is 0 x 0. HTML goes through the parser. Plain text, or HTML that fails to parse,
    // is measured as a single line with ascent height.
    if(text == null) {
      size = new Dimension(0,0);
    }
    else if(BasicHTML.isHTMLString(text)) {//try HTML processing, in case of error use 'standard' algorithm
      StringReader reader = new StringReader(text);
      HTMLEditorKit.Parser parser;

      parser = new ParserDelegator();

      HTMLEditorKit.ParserCallback callback = new HtmlDimensionCallback(tooltipOwner.getFontMetrics(tooltipOwner.getFont()));

      try {
        parser.parse(reader, callback, true);
        size = ((HtmlDimensionCallback)callback).getDimension();
      } catch(IOException ex) {
        GlobalSystem.getLogFacility().error().write("Could not parse HTML text \"" + text + "\"");
        size = null;
      } finally {
        reader.close();
      }
    }

    if(size == null) {//default processing
      size = new Dimension(
        tooltipOwner.getFontMetrics(tooltipOwner.getFont()).stringWidth(text),
        tooltipOwner.getFontMetrics(tooltipOwner.getFont()).getAscent()
      );
    }

    return size;
  }

  /**
   * Measures HTML text for a tool tip. The width is that of the widest line, and the height is the
   * font ascent times the number of lines found.
   */
  private static class HtmlDimensionCallback extends HTMLEditorKit.ParserCallback {

    private int maxLineWidth = 0;
    private String textBuffer = "";
    private int lineCount = 0;
    private FontMetrics fontMetrics;
    /**
     * Starts as true so that opening block tags before any text, such as <html>, do not count as
     * an empty line.
     */
    private boolean lastTagWasBlock = true;

    public HtmlDimensionCallback(FontMetrics fontMetrics) {
      this.fontMetrics = fontMetrics;
    }

    public void handleText(char[] text, int position) {
      // Text is only collected here. It is measured when the next line-ending tag arrives, so text
      // after the last such tag does not count.
      textBuffer += new String(text);
    }

    public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes, int position) {
      processTag(tag);
    }

    public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int position) {
      processTag(tag);
    }

    public void handleEndTag(HTML.Tag tag, int position) {
      processTag(tag);
    }

    /**
     * A line ends at a tag that breaks the flow without being a block (such as <br>), or at a
     * block tag when text is pending or the previous tag was not a block. A run of block tags with
     * no text between them counts as one line.
     */
    private void processTag(HTML.Tag tag) {
      //line break
      if ( (tag.breaksFlow() && !tag.isBlock()) ||
           (tag.isBlock() && (textBuffer.length() > 0 || !lastTagWasBlock)) ) {
        maxLineWidth = Math.max(maxLineWidth, fontMetrics.stringWidth(textBuffer));
        textBuffer = "";
        lineCount++;
      }
      lastTagWasBlock = tag.isBlock();

    }

    public Dimension getDimension() {
      return new Dimension(maxLineWidth, fontMetrics.getAscent() * lineCount);
    }
  }

  /**
   * Returns tool tip text cut so that it fits into the parent frame.
   */
  public static String getToolTipText(MouseEvent event, JComponent tooltipOwner, String text) {
    if(text == null) { return null; }

    String result = text;
    Point toolTipPosition = computeToolTipLocation(event, tooltipOwner, text);

    if (toolTipPosition == null) {
      toolTipPosition = event.getPoint();
    }
    final int toolTipX = (int) toolTipPosition.getX();
    int maxX = getParentFrame(tooltipOwner).getWidth() - toolTipX;

    final Container parent = tooltipOwner.getParent();
    // When the owner is scrolled, its coordinates are shifted by the view position, so that offset
    // is added back to the room available.
    if (parent instanceof JViewport) {
      maxX += ((JViewport)parent).getViewRect().x;
    }

    final int computedWidth = tooltipOwner.getFontMetrics(tooltipOwner.getFont()).stringWidth(text);
    if(computedWidth > maxX) {
      // First guess, scaled by width. For example, 100 characters measuring 500 px with 300 px of
      // room give 60 characters. The loop below then removes characters one at a time until the
      // text really fits.
      int textLengthToDisplay = text.length() * maxX / computedWidth;
      result = text.substring(0, textLengthToDisplay);

      // trim
      while(tooltipOwner.getFontMetrics(tooltipOwner.getFont()).stringWidth(result) > maxX) {
        result = result.substring(0, result.length() - 1);
      }
    }

    return result;
  }

  /**
   * Returns text of tool tip for field with
   * specified id from <CODE>IFieldsMetaData</CODE>.
   *
   * @param idCaption a text to identify the field
   * @param frmd a <CODE>IFieldMetaData</CODE>
   */
  public static String getFieldToolTipText(IFieldsMetaData frmd, Object idCaption) {
    return getFieldToolTipText(frmd, (IFieldsMetaData)null, idCaption);
  }

  /**
   * Returns text of tool tip for field with
   * specified id from <CODE>IFieldsMetaData</CODE>.
   *
   * @param summaryInfo additional summary information for some field representer
   * @param idCaption a text to identify the field
   * @param frmd a <CODE>IFieldMetaData</CODE>
   */
  public static String getFieldToolTipText(IFieldsMetaData frmd, IRPTSummaryInfo summaryInfo, Object idCaption) {
    IFieldsMetaData summaryFieldsMetaData = null;

    if (summaryInfo != null) {
      ISummaryMetaDataTable summaryMetaDataTable = summaryInfo.getMetaDataTable();
      if (summaryMetaDataTable != null) {
        Object summaryMetaDataId = summaryMetaDataTable.getSummaryMetaDataId(frmd.getIdentifier());
        ISummaryMetaData summaryMetaData = summaryMetaDataTable.getSummaryMetaData(summaryMetaDataId);

        if (summaryMetaData != null) {
          summaryFieldsMetaData = summaryMetaData.getFieldsMetaData();
        }
      }
    }

    return getFieldToolTipText(frmd, summaryFieldsMetaData, idCaption);
  }

  /**
   * Returns text of tool tip for field with
   * specified id from <CODE>IFieldsMetaData</CODE>.
   *
   * @param summaryFieldsMetaData additional summary information for some field representer
   * @param idCaption a text to identify the field
   * @param frmd a <CODE>IFieldMetaData</CODE>
   */
  public static String getFieldToolTipText(IFieldsMetaData frmd, IFieldsMetaData summaryFieldsMetaData, Object idCaption) {
    String shortDescriptionText = getFieldPresentationForToolTipText(idCaption);
    String descriptionText = getFieldDescriptionForToolTipText(frmd, summaryFieldsMetaData, idCaption);

    return getFieldToolTipText(shortDescriptionText, descriptionText);
  }

  /**
   * Returns tool tip text. If <CODE>description</CODE> is <CODE>null</CODE>
   * then returned text will contain only <CODE>shortDescription</CODE>.
   *
    * @param shortDescription short description of the field.
    *        Is is shown as bold centered text.
    * @param description field description
   */
  public static String getFieldToolTipText(String shortDescription, String description) {
    // Returns null whenever field tool tips are turned off. Callers must allow for that.
    if(ViewSystem.isFieldToolTipEnabled()) {
    
      // Without a description, the short description is shown centred but not bold.
      if(description==null || description.length()==0) { // no description
        return getHtmlInitString() + "<center>" + shortDescription + "</center>" + "</html>";
      }

      final String maskedShortDescription = shortDescription;
      
      return getHtmlInitString() + "<center><b><u>" + maskedShortDescription + "</u></b></center>" + description + "</html>";
    }
    return null;
  }
  /**
   * Asks presentation manager for presentation
   */
  public static String getFieldPresentationForToolTipText(Object idCaption) {
    String retValue = PresentationUtil.getPresentation(idCaption).toString();
    // The raw id is added when the presentation differs from it. For example, "Order Qty
    // (ORD_QTY)". An id that is not a String never equals the presentation text, so it is always
    // added.
    if(!retValue.equals(idCaption)) retValue += " (" + idCaption + ")";
    return retValue;
  }
  /**
   * Returns field description for tool tip
   */
  public static String getFieldDescriptionForToolTipText(IFieldsMetaData frmd, Object idCaption) {
    return getFieldDescriptionForToolTipText(frmd, (IFieldsMetaData)null, idCaption);
  }
  /**
   * Returns field description for tool tip, with summary field information if available
   */
  public static String getFieldDescriptionForToolTipText(IFieldsMetaData frmd, IFieldsMetaData summaryFieldsMetaData, Object idCaption) {
    // FIRST ATTEMPT: ask field dictionary
    String descriptionText = null;
    // The field dictionary is asked first. The field's own metadata is used only when the
    // dictionary gives nothing.
    IFieldDictionary fd = ViewSystem.isFieldToolTipDescriptionEnabled() ? ViewSystem.getFieldDictionary() : null;
    if(fd != null) {
      descriptionText = fd.getFieldDescription(idCaption, frmd);
    }

    // SECOND ATTEMPT: ask column and expression in this field
    IFieldMetaData fmd = null;
    if(descriptionText==null && frmd!=null) {
      fmd = frmd.getFieldMetaDataById(idCaption);
      
      // The metadata description is used only while descriptions are turned on. The expression is
      // read whatever that setting is.
      descriptionText = ((ViewSystem.isFieldToolTipDescriptionEnabled()) && fmd != null) ? fmd.getDescription() : null;
      String expression = (fmd instanceof IExpressionFieldMetaData) ? ((IExpressionFieldMetaData)fmd).getExpression() : null;
      // A description that is empty or exactly equal to the expression is replaced by the
      // expression description alone. Otherwise the expression description, if there is one,
      // follows after a line break.
      if(descriptionText!=null && descriptionText.length()>0 && !descriptionText.equals(expression)) {
        String body = null;
        // Plain descriptions are escaped. Descriptions that are already HTML are used as they are.
        if(BasicHTML.isHTMLString(descriptionText)) {
          body = descriptionText;
        }
        else {
          body = HTMLUtils.escapeControlCharacters(descriptionText);
        }
        descriptionText = body;
        if(expression!=null) descriptionText += "<br />" + FieldDictionaryUtils.getExpressionDescription(idCaption.toString(), expression);
      }
      else {
        descriptionText = FieldDictionaryUtils.getExpressionDescription(idCaption.toString(), expression);
      }
    }

    if(summaryFieldsMetaData!=null) {
      IFieldMetaData summaryFmd = summaryFieldsMetaData.getFieldMetaDataById(idCaption);
      if(summaryFmd != null) {
        StringBuilder additionSb = new StringBuilder();
        // The summary type is shown for summary fields that are not expressions, except plain
        // column sums.
        if(summaryFmd instanceof SummaryFieldMetaData && (summaryFmd instanceof IExpressionFieldMetaData) == false) {
          // this is SummaryFieldMetaData
          SummaryFieldMetaData summaryFieldMetaData = (SummaryFieldMetaData)summaryFmd;
          ISummaryField summaryField = summaryFieldMetaData.getFieldInstance();
          if(summaryField.getClass()!=ColumnSummationField.class) {
            String summaryTypeString = summaryField.getTypeString();
            additionSb.append("<br />").append(summaryTypeString);
            if(summaryTypeString.endsWith(".") == false) additionSb.append(".");
          }
        }
        
        // add additionalInfo
        fmd = summaryFmd;
        String expression = (fmd instanceof IExpressionFieldMetaData) ? ((IExpressionFieldMetaData)fmd).getExpression() : null;
        if(expression!=null && expression.length() > 0) {
          // frmd must not be null here, because it supplies the base field's expression for the
          // comparison.
          fmd = frmd.getFieldMetaDataById(idCaption);
          String summaryExpression = (fmd instanceof IExpressionFieldMetaData) ? ((IExpressionFieldMetaData)fmd).getExpression() : null;
          // Expressions that differ only in whitespace, such as "a + b" and "a+b", count as equal,
          // and the summary expression is not repeated.
          if(summaryExpression==null || expression.replaceAll("\\s","").equals(summaryExpression.replaceAll("\\s","")) == false) {
            additionSb.append("<br />").append(FieldDictionaryUtils.getExpressionDescription(idCaption.toString(), expression));
          }
        }
        
        if(additionSb.length()>0) {
          // The heading is added only when there is something to put under it.
          additionSb.insert(0, "<b>Summary field:</b>");
          
          if(descriptionText!=null) {
            additionSb.insert(0, "<br />");
            descriptionText += additionSb.toString();
          }
          else {
            descriptionText = additionSb.toString();
          }
        }
      }
    }
    
    return descriptionText;
  }


  /**
   * Returns default error message description in case some error occurs during save of configuration element.
   * @param confName configuration element name e.g. "Table" 
   */
  public static String getConfigurationSavingErrorHeader(String confName) {
    return confName + " could not be saved.";
  }
  
  /**
   * Effectively activates tool tip for <CODE>component</CODE> by
   * sending "mouse enter" event.
   *
   * @param component a component
   */
  public static void activateToolTip(Component component) {
    ToolTipManager.sharedInstance().mouseEntered(
      new MouseEvent(component, 0, 0, 0, 0, 0, 0,false));
  }

  /**
   * Effectively deactivates tool tip for <CODE>component</CODE> by
   * sending "mouse exit" event.
   *
   * @param component a component
   */
  public static void deactivateToolTip(Component component) {
    ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
    if ( SwingUtilities.getWindowAncestor( component ) != null ) {
        toolTipManager.mouseExited(
          new MouseEvent(component, 0, 0, 0, 0, 0, 0, false));
    }
  }

  /**
   * Returns first HTML tag usually it is &lt;html&gt;. So further we only need to
   * concatenate strings and tags and resulting string could be correctly handled
   * by HtmlRenderer.
   */
  public static String getHtmlInitString() {
    return "<html>";
  }

  /**
   * Gets HTML init string (opening <html> tag)
   *
   * @param size specifies font size in pt
   */
  public static String getHtmlInitString(int size) {
    return getHtmlInitString(null, size, null);
  }

  /**
   * Gets HTML init string (opening <html> tag)
   *
   * @param color specifies font color
   */
  public static String getHtmlInitString(Color color) {
    return getHtmlInitString(null, Integer.MIN_VALUE, color);
  }

  /**
   * Gets HTML init string (opening <html> tag)
   *
   * @param font font name. may be null
   * @param size specifies font size in pt. if no size specified, set to Integer.MIN_VALUE
   * @param color specifies font color
   */
  static String getHtmlInitString(String font, int size, Color color) {
    // Integer.MIN_VALUE means no size. With no font, size or colour, the result is the plain
    // "<html>".
    String fontString = ((font == null)
      && (size == Integer.MIN_VALUE)
      && (color == null))
        ? null //no font tag specified at all
        : HTMLUtils.prepareFontTag(font, size, color);

    // we don't have font tag - return simple <html>
    if (fontString == null) {
      return getHtmlInitString();
    }
    // we have font tag - create html with font tag
    return getHtmlInitString() + fontString;
  }
  
  /**
   * Marks all cached icons as unloaded
   */
  public static void refreshIconCache() {
    LazyImageIcon.markAllIconsUnloaded();
  }

  /**
   * Loads <code>ImageIcon</code> referenced by <code>fileName</code>
   * relative to the given class.
   * If the icon cannot be loaded returns
   * a clear image icon with width and height specified.
   *
   * @param loader a class used to resolve the resource
   * @param fileName the image file relative path
   * @param width an empty icon icon width
   * @param height an empty icon's height
   */
  public static ImageIcon loadImageIcon(Class<?> loader, String fileName, int width, int height) {
    URL url = loader.getResource(fileName);
    ImageIcon icon = null;
    // new ImageIcon(null) throws NullPointerException, so a resource that is not found is handled
    // in the catch block and logged as a warning.
    try {
      icon = new ImageIcon(url);
    }
    catch ( Exception e ) {
      String fullFileName = loader.getResource("").toString().concat(fileName);
      if ( url == null ) { 
        GlobalSystem.getLogFacility().warning().write("Icon is not found by URL:" + fullFileName);
      }
      else {
        GlobalSystem.getLogFacility().error().write(
          new Object[]{"Exception when reading icon from URL " + fullFileName + " :\n", e});
      }
      icon = createEmptyImageIcon(width, height);
    }
    return icon;
  }

  /**
   * Load large ImageIcon from class container
   *
   * @param loader a class used to resolve the resource
   * @param fileName the image file relative path
   */
  public static ImageIcon loadLargeIcon(Class<?> loader, String fileName) {
    return VUtilityFunctions.loadImageIcon(loader, fileName, LARGE_ICON_WIDTH, LARGE_ICON_HEIGHT);
  }

  /**
   * Load small ImageIcon from class container
   *
   * @param loader a class used to resolve the resource
   * @param fileName the image file relative path
   */
  public static ImageIcon loadSmallIcon(Class<?> loader, String fileName) {
    return VUtilityFunctions.loadImageIcon(loader, fileName, SMALL_ICON_WIDTH, SMALL_ICON_HEIGHT);
  }

  /**
   * Creates empty ImageIcon of specified size
   *
   * @param width an icon width
   * @param height an icon height
   */
  public static ImageIcon createEmptyImageIcon(int width, int height) {
    int[] pix = new int[width * height];
    for(int i = 0; i < pix.length; ++i) {
      pix[i] = 0x00000000;
    }
    // The pixels are all zero, including alpha, so the icon is fully transparent.
    Image img = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(width, height, pix, 0, width));
    return new ImageIcon(img);
  }

  /**
   * Loads <code>ImageIcon</code> referenced by
   * <code>path</code>.
   * If the resource does not exist or an error occurs <code>null</code> is returned.
   *
   * @param path the image file absolute path
   */
  public static ImageIcon loadImageIcon(String path) {
    LazyImageIcon retValue = null;
    try {
      if(ResourceLoader.doesResourceExist(path) == false) {
        GlobalSystem.getLogFacility().warning().write("Icon is not found by URL:" + path);
      }
      else {
        // Only the existence check happens now. The image itself is loaded the first time it is
        // used.
        retValue = LazyImageIcon.createAndCacheIcon(path);
      }
    }
    catch(Exception le) {
      GlobalSystem.getLogFacility().error().write(new Object[]{"Exception when reading icon from URL " + path + " :\n", le});
    }
    return retValue;
  }

  /**
   * Loads <code>ImageIcon</code> referenced by
   * <code>path</code>.
   * If the resource does not exist or an error occurs an empty icon of the given size is returned.
   *
   * @param path the image file absolute path
   * @param width an empty icon icon width
   * @param height an empty icon's height
   */  
  public static ImageIcon loadImageIcon(String path, int width, int height) {
    try {
      if(ResourceLoader.doesResourceExist(path)) {
        return LazyImageIcon.createAndCacheIcon(path);
      }
      else {
        GlobalSystem.getLogFacility().warning().write("Icon is not found by URL:" + path);
      }
    }
    catch(Exception le) {
      GlobalSystem.getLogFacility().error().write(new Object[]{"Exception when reading icon from URL " + path + " :\n", le});
    }
    return createEmptyImageIcon(width, height);
  }

  /**
   * Loads large ImageIcon with essence specified
   *
   * @param path the image file absolute path
   */  
  public static ImageIcon loadLargeIcon(String path) {
    return VUtilityFunctions.loadImageIcon(path, LARGE_ICON_WIDTH, LARGE_ICON_HEIGHT);
  }

  /**
   * Loads small ImageIcon with essence specified
   *
   * @param path the image file absolute path
   */  
  public static ImageIcon loadSmallIcon(String path) {
    return VUtilityFunctions.loadImageIcon(path, SMALL_ICON_WIDTH, SMALL_ICON_HEIGHT);
  }

  /**
   * Creates fading mask paint for polygons filling.
   */
  public static Paint createFadingMask() {
    // This is a 2x2 texture with black at about 31% alpha on one diagonal and clear pixels on the
    // other, which gives a checkerboard pattern.
    BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
    image.setRGB(0, 0, 0x4f000000);
    image.setRGB(1, 1, 0x4f000000);
    return new TexturePaint(image, new Rectangle(0, 0, 2, 2));
  }

  // ExecuteAndWait - group /////////////////////////////////////////////////////////

  /**
   * Executes some action in EDT and wait for it to be finished showing window or panel
   *
   * @param ownerWindow - component which start new thread of execution
   * @param action - some runnable execution thread
   * @param waitingText - text to display lying on splash
   */
  public static int executeAndWaitEDT(Window ownerWindow, Runnable action, String waitingText) {
    VSplashWaiter sw = new VSplashWaiter(ownerWindow, waitingText, false);
    return sw.executeAndWaitEDT(action);
  }

  /**
   * Executes some action and wait for it to be finished showing window or panel
   *
   * @param ownerWindow - component which start new thread of execution
   * @param action - some runnable execution thread
   * @param waitingText - text to display lying on splash
   */
  public static int executeAndWait(Window ownerWindow, Runnable action, String waitingText) {
    VSplashWaiter sw = new VSplashWaiter(ownerWindow, waitingText);
    return sw.executeAndWait(action);
  }

  /**
   * Executes some action and wait for it to be finished showing window or panel
   *
   * @param ownerWindow - component which start new thread of execution
   * @param action - some runnable execution thread
   * @param waitingText - text to display lying on splash
   * @param isCancelable - is operation can be stopped or not
   */
  public static int executeAndWait(Window ownerWindow, Runnable action, String waitingText, boolean isCancelable) {
    VSplashWaiter sw = new VSplashWaiter(ownerWindow, waitingText, isCancelable);
    return sw.executeAndWait(action);
  }

  /**
   * Executes some action and wait for it to be finished showing window or panel
   *
   * @param ownerWindow - component which start new thread of execution
   * @param action - some runnable execution thread
   * @param waitingText - text to display lying on splash
   * @param waitingSeconds - seconds during which operation can be running
   */
  public static int executeAndWait(Window ownerWindow, Runnable action, String waitingText, int waitingSeconds) {
    VSplashWaiter sw = new VSplashWaiter(ownerWindow, waitingText, waitingSeconds);
    return sw.executeAndWait(action);
  }

  /**
   * Executes some action and wait for it to be finished showing window or panel
   *
   * @param ownerWindow - component which start new thread of execution
   * @param action - some runnable execution thread
   * @param waitingText - text to display lying on splash
   * @param waitingSeconds - seconds during which operation can be running
   * @param isCancelable - is operation can be stopped or nor
   */
  public static int executeAndWait(Window ownerWindow, Runnable action, String waitingText, int waitingSeconds, boolean isCancelable) {
    VSplashWaiter sw = new VSplashWaiter(ownerWindow, waitingText, waitingSeconds, isCancelable);
    return sw.executeAndWait(action);
  }

  /**
   * Executes some action and wait for it to be finished showing window or panel
   *
   * @param ownerWindow - component which start new thread of execution
   * @param action - some runnable execution thread
   * @param waitingText - text to display lying on splash
   */
  public static int executeAndWait(Window ownerWindow, Thread action, String waitingText) {
    VSplashWaiter sw = new VSplashWaiter(ownerWindow, waitingText);
    return sw.executeAndWait(action);
  }

  /**
   * Executes some action and wait for it to be finished showing window or panel
   *
   * @param ownerWindow - component which start new thread of execution
   * @param action - some runnable execution thread
   * @param waitingText - text to display lying on splash
   * @param waitingSeconds - seconds during which operation can be running
   */
  public static int executeAndWait(Window ownerWindow, Thread action, String waitingText, int waitingSeconds) {
    VSplashWaiter sw = new VSplashWaiter(ownerWindow, waitingText, waitingSeconds);
    return sw.executeAndWait(action);
  }

  /**
   * Executes action and waits for it to be finished
   *
   * @param ownerWindow window
   * @param action thread
   * @param waitingText text while waiting
   * @param isCancelable is cancelable operation
   * @return returns waiting result EXECUTE_AND_WAIT_RESULT_INTERRUPTED or others
   */
  public static int executeAndWait(Window ownerWindow, Thread action, String waitingText, boolean isCancelable) {
    VSplashWaiter sw = new VSplashWaiter(ownerWindow, waitingText, isCancelable);
    return sw.executeAndWait(action);
  }

  /**
   * Executes action and waits for it to be finished
   *
   * @param ownerWindow window
   * @param action thread
   * @param waitingText text while waiting
   * @param waitingSeconds number of seconds for waiting result of operation
   * @param isCancelable is cancelable operation
   * @return returns waiting result EXECUTE_AND_WAIT_RESULT_INTERRUPTED or others
   */
  public static int executeAndWait(Window ownerWindow, Thread action, String waitingText, int waitingSeconds, boolean isCancelable) {
    VSplashWaiter sw = new VSplashWaiter(ownerWindow, waitingText, waitingSeconds, isCancelable);
    return sw.executeAndWait(action);
  }

  /**
   * Executes task and runs the finisher at the end of work,
   * showing splash screen while executing
   *
   * @param ownerWindow Component which show splash screen
   * @param task Operation to be executed
   * @param finisher Runnable executed at the end of work
   * @param waitingText text to show on splash screen by the time of waiting
   * @param isCancelable whether the operation can be canceled
   */
  public static void executeWithoutWaiting(Window ownerWindow, Runnable task, Runnable finisher,
  String waitingText, boolean isCancelable) {
    VSplashWaiter sw = new VSplashWaiter(ownerWindow, waitingText, isCancelable);
    sw.executeWithoutWaiting(task, finisher);
  }

  /**
   * Figure out for certain file is it read only or not.
   *
   * @param fileName the file relative path
   * @return true if file in question is read only or can't be resolved
   */
  public static boolean isReadOnlyFile(String fileName) {
    boolean retVal = true;
    try {
      File file = new File(fileName);
      // A file that does not exist gives false. true comes only from a file that cannot be
      // written, or from an exception.
      retVal = file.exists() && !file.canWrite();
    } catch(Exception ignored) {
    }
    return retVal;
  }

  /**
   * Composes string which represents font
   *
   * @param font the font
   * @return string representation of font
   */
  public static String fontToString(Font font) {
    return font.getName() + "-" + font.getStyle() + "-" + font.getSize();
  }

  /**
   * Composes font from string
   *
   * @param strFont the string representation of font
   * @return the font
   */
  public static Font stringToFont(String strFont) {
    // Reads the "name-style-size" form that fontToString writes. For example, "Dialog-1-12" is
    // Dialog, bold (1), 12 pt. Just "Dialog" gives style 0 and size 12.
    if (strFont != null && strFont.length() > 0) {
      String faceName;
      int style = 0;
      int size = 12;
      try {
        int indexFace = strFont.indexOf('-');
        if (indexFace >= 0) {
          faceName = strFont.substring(0, indexFace);
          String styleSizeStr = strFont.substring(indexFace + 1).toLowerCase();
          int indexSize = styleSizeStr.indexOf('-');
          String styleStr;
          String sizeStr = "";
          if (indexSize >= 0) {
            styleStr = styleSizeStr.substring(0, indexSize);
            sizeStr = styleSizeStr.substring(indexSize + 1);
          }
          else {
            styleStr = styleSizeStr;
          }
          style = Integer.valueOf(styleStr).intValue();
          // When the size part is missing, as in "Dialog-1", parsing an empty string throws and
          // null is returned. A face name that contains '-' is split at its first '-'.
          size = Integer.valueOf(sizeStr).intValue();
        }
        else {
          faceName = strFont;
        }
        return ViewSystem.adjustFont(new Font(faceName, style, size));
      }
      catch (Exception e) {
        return null;
      }
    }
    else {
      return null;
    }
  }

  /**
   * Enables the context help key for the given component.
   *
   * @param comp the component to enable
   * @param helpID the help ID(String)
   */
  public static void enableHelpKey(Component comp, String helpID) {
    HelpBroker hb = ViewSystem.getHelpBroker();
    if (hb != null) {
      hb.enableHelpKey(comp, helpID, null);
    }
  }

  public static Rectangle[] getScreensBounds() {
    return getScreensBounds(false);
  }
  /**
   * Returns all screen devices bounds or their available bounds (excluding Windows taskbar heigth )
   */
  public static Rectangle[] getScreensBounds(boolean available) {
    // Screens with identical bounds appear only once in the result. Only raster screens are
    // counted.
    Set<Rectangle> s = new LinkedHashSet<Rectangle>();
    GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice[] graphicsDevices = graphicsEnvironment.getScreenDevices();
    for (int i = 0; i < graphicsDevices.length; i++) {
      GraphicsDevice graphicsDevice = graphicsDevices[i];
      if(GraphicsDevice.TYPE_RASTER_SCREEN == graphicsDevice.getType()) {
        GraphicsConfiguration graphicsConfiguration = graphicsDevice.getDefaultConfiguration();
        Rectangle rectangle = graphicsConfiguration.getBounds();
        if(available) {
          // Available bounds leave out the toolkit's screen insets. For example, a 1920x1080
          // screen with a 40 px bottom inset gives a height of 1040.
          Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(graphicsConfiguration);
          rectangle.x += insets.left;
          rectangle.width -= insets.left + insets.right;
          rectangle.y += insets.top;
          rectangle.height -= insets.top + insets.bottom;
        }
        s.add(rectangle);
      }
    }

    return s.toArray(new Rectangle[s.size()]);
  }

  /**
   * Tells among all available screen bounds ({@link #getScreensBounds(boolean) getScreensBounds(false)}) bounds in which given point is.
   */
  public static Rectangle getCurrentScreenBounds(Point locationOnScreen) {
    return getCurrentScreenBounds(locationOnScreen, false);
  }

  /**
   * Tells among all available screen bounds ({@link #getScreensBounds(boolean) getScreensBounds(available)}) bounds in which given point is.
   */
  public static Rectangle getCurrentScreenBounds(Point locationOnScreen, boolean available) {
    Rectangle[] screensBounds = VUtilityFunctions.getScreensBounds();
    for (int i = 0; i < screensBounds.length; i++) {
      Rectangle rectangle = screensBounds[i];
      if(rectangle.contains(locationOnScreen)) {
        if(available) {
          return VUtilityFunctions.getScreensBounds(true)[i];
        }
        else {
          return rectangle;
        }
      }
    }

    return null;
  }

  /**
   * Tells among all available screen bounds ({@link #getScreensBounds(boolean) getScreensBounds(false)}) bounds in which given <code>Component </code> is.
   */
  public static Rectangle getCurrentScreenBounds(Component component) {
    return getCurrentScreenBounds(component, false);
  }
  /**
   * Unlike Component.getLocationOnScreen, this does not throw for a component that is not showing.
   */
  public static Point getLocationOnScreen(Component component) {
    Point screenLocation = new Point(0, 0);
    SwingUtilities.convertPointToScreen(screenLocation, component);
    return screenLocation;
  }

  /**
   * Tells among all available screen bounds ({@link #getScreensBounds(boolean) getScreensBounds(available)}) bounds in which given <code>Component </code> is.
   */
  public static Rectangle getCurrentScreenBounds(Component component, boolean available) {
    return getCurrentScreenBounds(component, false, available);
  }

  /**
   * Tells among all available screen bounds ({@link #getScreensBounds(boolean) getScreensBounds(available)}) bounds in which given <code>Component </code>
   * or it's ancestors occupy the maximal area.
   */
  public static Rectangle getCurrentScreenBounds(Component component, boolean searchParents, boolean available) {

    // Picks the screen with the largest overlap with the component. Ancestors are tried only when
    // searchParents is set and the component overlaps no screen.
    Rectangle[] screensBounds = VUtilityFunctions.getScreensBounds();
    Rectangle currentScreen = null;
    int currentIndex = -1;

    Component element = component;
    do {
      Rectangle componentBounds = element.getBounds();
      // The screen position comes from coordinate conversion, which also works for components that
      // are not showing.
      componentBounds.setLocation(getLocationOnScreen(element));

      int maxOccupiedAreaForElement = 0;
      for (int i = 0; i < screensBounds.length; i++) {
        Rectangle rectangle = screensBounds[i];
        Rectangle intersection = rectangle.intersection(componentBounds);
        // Rectangle.intersection returns a negative width or height when there is no overlap, so
        // such a screen counts as area 0.
        int occupiedAreaOnScreen = (intersection.width >= 0) && (intersection.height >= 0) ? (intersection.width * intersection.height) : 0;
        if (occupiedAreaOnScreen > maxOccupiedAreaForElement) {
          currentScreen = rectangle;
          maxOccupiedAreaForElement = occupiedAreaOnScreen;
          currentIndex = i;
        }
      }

    } while (searchParents && (currentScreen == null) && (element = element.getParent()) != null);

    if(available && currentIndex > -1) {
      return VUtilityFunctions.getScreensBounds(true)[currentIndex];
    }
    else {
      return currentScreen;
    }
  }

  /**
   * Computes maximum available position for a popup within current screen.
   */
  public static Point computePopupLocation(Component invoker, Rectangle anchorBounds, Dimension popupSize, int anchoringFlags) {

    // Everything below is computed in screen coordinates for the fit test. The location that is
    // returned is in the invoker's coordinates whenever an invoker is given.
    Rectangle[] screensBounds = VUtilityFunctions.getScreensBounds();

    if(anchorBounds == null) {
      if(invoker != null) {
        anchorBounds = invoker.getBounds();
      }
      else {
        anchorBounds = new Rectangle(new Point(), new Dimension());
      }
    }

    final Point location = anchorBounds.getLocation();
    if(invoker != null) SwingUtilities.convertPointToScreen(location, invoker);
    final Rectangle presumableInvokingComponentBounds = new Rectangle(location, anchorBounds.getSize());

    final GraphicsConfiguration gc = (invoker != null)
      ? invoker.getGraphicsConfiguration()
      : null;
    final Rectangle initialPopupSpace = (gc != null)
      ? gc.getBounds()
      : GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds();

    Rectangle currentScreenBounds = initialPopupSpace;

    // The last screen that fully contains the anchor is used. An anchor that spans two screens
    // keeps the invoker's graphics configuration bounds, or the default screen's bounds when there
    // is no invoker.
    for (Rectangle rectangle : screensBounds) {
      if (rectangle.contains(presumableInvokingComponentBounds)) {
        currentScreenBounds = rectangle;
      }
    }

    // Bit 0 (RIGHT) aligns the popup's right edge with the anchor's right edge. Bit 1 (BOTTOM)
    // puts the popup below the anchor; without it the popup goes above. For an anchor of
    // (100,50,80,20), a 120x60 popup and RIGHT|BOTTOM, the result is x = 100 + (80 - 120) = 60 and
    // y = 50 + 20 = 70. With flags 0 it is x = 100 and y = 50 - 60 = -10.
    final Rectangle presumablePopupBounds = new Rectangle(
              presumableInvokingComponentBounds.x + (anchoringFlags & POPUP_ANCHOR_RIGHT) * (anchorBounds.width - popupSize.width),
              presumableInvokingComponentBounds.y + ((anchoringFlags & POPUP_ANCHOR_BOTTOM) >>> 1) * anchorBounds.height
                      + (((anchoringFlags & POPUP_ANCHOR_BOTTOM ) >>> 1) - 1) * popupSize.height,
              popupSize.width, popupSize.height);

    if (currentScreenBounds.contains(presumablePopupBounds)) {

      // The popup fits into the current screen
      Point screenLocation = presumablePopupBounds.getLocation();
      // Subtracting the anchor's screen offset turns the screen position back into anchor-relative
      // coordinates.
      screenLocation.x += anchorBounds.x - presumableInvokingComponentBounds.x;
      screenLocation.y += anchorBounds.y - presumableInvokingComponentBounds.y;
      return screenLocation;

    }

    // We should check for the possibility to move the popup horizontally within current screen

    int xPositionToSet = anchorBounds.x + (anchoringFlags & POPUP_ANCHOR_RIGHT) * (anchorBounds.width - popupSize.width);
    int yPositionToSet =
      anchorBounds.y + ((anchoringFlags & POPUP_ANCHOR_BOTTOM) >>> 1) * anchorBounds.height
          + (((anchoringFlags & POPUP_ANCHOR_BOTTOM) >>> 1) - 1) * popupSize.height;

    // Only the horizontal position is moved back onto the screen. The vertical position is
    // returned as the flags put it. Without an invoker the point cannot be converted, so no
    // correction is made.
    if(invoker != null) { // candidate needs to be converted to screen coordinates for comparison and setting
      Point candidate = new Point(xPositionToSet, yPositionToSet);
      SwingUtilities.convertPointToScreen(candidate, invoker);

        if(candidate.x < currentScreenBounds.x) { //we're over left edge
          xPositionToSet += currentScreenBounds.x - candidate.x;
        }
        else if(candidate.x + popupSize.width > currentScreenBounds.x + currentScreenBounds.width) { // we're over right edge
          xPositionToSet -= candidate.x + popupSize.width - (currentScreenBounds.x + currentScreenBounds.width);
        }
    }

    return new Point(xPositionToSet, yPositionToSet);
  }

  /**
   * Calculate tool tip location based on width and height of screen on actual mouse location.
   *
   * @param toolTowerTopLocation assumed top left corner of tool tip position
   * @param dimension tool tip assumed dimension appropriate to the content
   * */
  public static Point computeToolTipLocation (Point toolTowerTopLocation, Dimension dimension) {
    // The tip goes 20 px to the right of and below the pointer. On an edge where that would
    // overflow the usable area, it is pinned to that edge instead, but never before its start. For
    // example, with usable x from 0 to 1920, the pointer at 1850 and a width of 200, x becomes
    // 1720.
    int ADD_TOOL_TIP_GAP = 20;
    GraphicsConfiguration conf = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
    Rectangle screen = getCurrentScreenBounds(toolTowerTopLocation);
    if (screen == null) {
      screen = conf.getBounds();
    }
    Insets toolkitInsets = Toolkit.getDefaultToolkit().getScreenInsets(conf);
    screen.x += toolkitInsets.left;
    screen.y += toolkitInsets.top;
    screen.width -= toolkitInsets.left + toolkitInsets.right;
    screen.height -= toolkitInsets.top + toolkitInsets.bottom;
    if (toolTowerTopLocation.x + dimension.width + ADD_TOOL_TIP_GAP - screen.x > screen.width) {
      toolTowerTopLocation.x = screen.x + Math.max(0, screen.width - dimension.width);
    }
    else {
      toolTowerTopLocation.x += ADD_TOOL_TIP_GAP;
    }
    if (toolTowerTopLocation.y + dimension.height + ADD_TOOL_TIP_GAP - screen.y > screen.height) {
      toolTowerTopLocation.y = screen.y + Math.max(0, screen.height - dimension.height);
    }
    else {
      toolTowerTopLocation.y += ADD_TOOL_TIP_GAP;
    }

    // The Point passed in is changed and returned.
    return toolTowerTopLocation;

  }

  /**
   * Sets location of the <CODE>window</CODE> center
   * to the parent's (or main system frame's) center.
   */
  public final static void centerWindow(Window window) {
    Window owner =  window.getOwner();
    // A missing or hidden owner is replaced by the topmost frame.
    if(owner == null || owner.isVisible() == false) {
      owner = VFrame.getTopmostFrame();
    }
    window.setLocationRelativeTo(owner);

    // Boolean.getBoolean reads a system property, so the diagnostic log appears only when it is
    // set to "true", in any letter case.
    if (Boolean.getBoolean("forceWindowCentering")) {
      StringBuilder sb = new StringBuilder();

      sb.append("WINDOW HAS BEEN CENTERED. DETAILS:").append('\n');
      
      sb.append(window.getClass()).append('\n');
      sb.append("    title:");
      if (window instanceof JFrame) {
        sb.append(((JFrame)window).getTitle());
      } else if (window instanceof JDialog) {
        sb.append(((JDialog)window).getTitle());
      }
      sb.append('\n');
      sb.append("    bounds:").append(window.getBounds());
      if (owner != null) {
        sb.append('\n');
        sb.append("PARENT/OWNER WINDOW:").append('\n')
          .append(owner).append('\n');
        GraphicsConfiguration gc = owner.getGraphicsConfiguration();
        sb.append("GC of parent/owner window:").append(gc.getDevice()).append('\n');
        sb.append("    bounds:").append(gc.getBounds());
      }
      sb.append('\n').append("AVAILABLE SCREEN DEVICES:");
      GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
      GraphicsDevice[] devices = env.getScreenDevices();
      for (int i = 0; i < devices.length; i++) {
        sb.append('\n').append(devices[i]);
        sb.append('\n');
        sb.append("    bounds:").append(devices[i].getDefaultConfiguration().getBounds());
      }
      
      GlobalSystem.getLogFacility().debug().write(sb.toString());
    }
  }

  /**
   * Makes sure the window is placed on screen in accessible position.
   *
   * @see #WINDOW_VISIBILITY_LIMIT
   */
  public final static void ensureWindowVisible(Window window) {
    Rectangle bounds = window.getBounds();
    if (ensureWindowBoundsAccessible(bounds, WINDOW_VISIBILITY_LIMIT, getScreensBounds())) { //at least one coordinate in bounds have been already changed
      window.setBounds(bounds);
    }
  }

  /**
   * Checks whether the bounds intersect with specified screen
   * boundaries so that the window allows its manipulation in appropriate way.
   * The position is corrected if the window lies beyond the permissible limits.
   * <p>
   *
   * @return <CODE>true</CODE> if <CODE>bounds</CODE> were changed, <CODE>false</CODE> otherwise
   *
   * @see #WINDOW_VISIBILITY_LIMIT
   */
  public static boolean ensureWindowBoundsAccessible(Rectangle bounds, Rectangle... screenBounds) {
    return ensureWindowBoundsAccessible(bounds, WINDOW_VISIBILITY_LIMIT, screenBounds);
  }

  /**
   * Checks whether the bounds intersect with specified screen
   * boundaries so that the window allows its manipulation in appropriate way.
   * The position is corrected if the window lies beyond the permissible limits.
   * <p>
   *
   * @return <CODE>true</CODE> if <CODE>bounds</CODE> were changed, <CODE>false</CODE> otherwise
   */
  
  public static boolean ensureWindowBoundsAccessible(Rectangle bounds, int visibilityLimit, Rectangle... screenBounds) {
    // Bounds count as accessible when some screen overlaps them by at least visibilityLimit in
    // width, the window top is not above that screen's top, and at least visibilityLimit pixels of
    // height lie below the top inside the screen. That keeps the title area reachable.
    Rectangle foundIntersection = null;
    int foundIntersectionArea = 0;
    
    Rectangle intersection;
    for (Rectangle allowedArea : screenBounds) {
      intersection = allowedArea.intersection(bounds);
      if (!intersection.isEmpty()) {
        if (intersection.width >= visibilityLimit && bounds.y >= intersection.y &&
            (intersection.y + intersection.height) >= (bounds.y + visibilityLimit)) {
            return false; //found intersection in allowed area, bounds are accessible
        } else {
          int intersectionArea = intersection.width * intersection.height;
          // Otherwise the screen with the largest overlap is remembered. On equal areas, the
          // screen whose x or y is closer to zero wins.
          if (intersectionArea > foundIntersectionArea ||
              foundIntersection != null && intersectionArea == foundIntersectionArea && (Math.abs(allowedArea.x) < Math
                  .abs(foundIntersection.x) || Math.abs(allowedArea.y) < Math.abs(foundIntersection.y))) {
            foundIntersectionArea = intersectionArea;
            foundIntersection = allowedArea;
          }
        }
      }
    }
    
    // no screen intersects the bounds
    if (foundIntersection == null) {
      // No screen overlaps the bounds at all, so the window moves to the first screen's origin. An
      // empty screenBounds array throws ArrayIndexOutOfBoundsException here.
      bounds.setLocation(screenBounds[0].getLocation()); // positioned in the primary screen
      return true;
    }
    
    boolean changed = false;
    // Only the position is changed, never the size. Example: screen (0,0,1920,1080), window x =
    // 1900, width 800, limit 25. Since 1900 >= 1895, the new x is max(1920 - 800, 0) = 1120.
    if (bounds.x >= (foundIntersection.x + foundIntersection.width - visibilityLimit)) {
      bounds.x = Math.max(foundIntersection.x + foundIntersection.width - bounds.width, foundIntersection.x);
      changed = true;
    } else if ((bounds.x + bounds.width) <= (foundIntersection.x + visibilityLimit)) {
      bounds.x = foundIntersection.x;
      changed = true;
    }
    // The same rule is applied to the bottom edge. At the top, the window only moves when it is at
    // least visibilityLimit above the screen top.
    if (bounds.y >= (foundIntersection.y + foundIntersection.height - visibilityLimit)) {
      bounds.y = Math.max(foundIntersection.y + foundIntersection.height - bounds.height, foundIntersection.y);
      changed = true;
    } else if (bounds.y <= (foundIntersection.y - visibilityLimit)) {
      bounds.y = foundIntersection.y;
      changed = true;
    }
    
    return changed;
  }

  /**
   * Checks up the hierarchy of GUI components for duplication of mnemonic listed
   * in the log only.
   */
  public static void checkForMnemonicDuplication(Component container) {
    //first time we have no parent mnemonic map, create empty one and throw it away
    IntToObjectHashMap tmpMap = new IntToObjectHashMap();
    // One map is shared across the whole tree. The first component seen keeps the mnemonic, and
    // later components are recorded against it.
    IntToObjectHashMap<Component[]> duplicationMap = new IntToObjectHashMap<>();
    checkForMnemonicDuplicationRecursively(container, tmpMap, duplicationMap);
    if (duplicationMap.size() > 0) {
      StringBuffer logMessage = new StringBuffer("There are mnemonic duplications found in ");
      logMessage.append(componentToString(container))
        .append(NEW_LINE_CHAR);
      
      // Only the last pair recorded for each mnemonic is reported. A mnemonic used three times
      // shows up once.
      for (IntToObjectHashMap.Entry entry : (Set<IntToObjectHashMap.Entry>)duplicationMap.entrySet()) {
        int mnemonic = entry.getKey();
        Component[] components = (Component[])entry.getValue();
        logMessage.append("Mnemonic \"")
          .append((char)mnemonic)
          .append("\" used for both ")
          .append(componentToString(components[0]))
          .append(NEW_LINE_CHAR)
          .append("and")
          .append(NEW_LINE_CHAR)
          .append(componentToString(components[1]))
          .append("\n\n");
      }

      GlobalSystem.getLogFacility().warning().write(logMessage);
    }
  }

  /**
   * Checks up the hierarchy of GUI components for duplication of mnemonic listed.
   * Duplicating components are collected in <code>duplicationMap</code>.
   */
  protected static void checkForMnemonicDuplicationRecursively(Component container, IntToObjectHashMap<Component> parentMnemonicsMap, IntToObjectHashMap<Component[]> duplicationMap) {
    if (container instanceof Container) {
      int mnemonic = -1;
      // Buttons and labels are leaves here. Their child components are not searched.
      if (container instanceof AbstractButton) {
        mnemonic = ((AbstractButton)container).getMnemonic();
      }
      else if (container instanceof JLabel) {
        mnemonic = ((JLabel)container).getDisplayedMnemonic();
      }
      else if (container instanceof RootPaneContainer) {
        // Only the content pane of root pane containers is searched. Menus and other root pane
        // layers are skipped.
        checkForMnemonicDuplicationRecursively(((RootPaneContainer)container).getContentPane(), parentMnemonicsMap, duplicationMap);
      }
      else {
        final Container nestedComponents = (Container)container;
        // The tree lock keeps the child list from changing while it is walked.
        synchronized(container.getTreeLock()) {
          for (int j = 0, componentCount = nestedComponents.getComponentCount(); j < componentCount; j++) {
            checkForMnemonicDuplicationRecursively(nestedComponents.getComponent(j), parentMnemonicsMap, duplicationMap);
          }
        }
      }
      // A mnemonic of 0 (or -1 for components that have none) means no mnemonic.
      if (mnemonic > 0) {
        Component mnemonicOwningComponentTag = parentMnemonicsMap.get(mnemonic);
        
        if (mnemonicOwningComponentTag == null) {
          parentMnemonicsMap.put(mnemonic, container);
        }
        else {
          // Stored as {later component, first owner}. The log message prints them in that order.
          duplicationMap.put(mnemonic, new Component[] {container, mnemonicOwningComponentTag});
        }
      }
    }
  }

  protected static String componentToString(Component component) {
    StringBuffer sb = new StringBuffer(component.getClass().getName());
    Object title = invokeMethodReflectively(component, "getTitle", new Class[]{}, new Object[]{});
    if (title != null) {
      sb.append("; title: \"")
        .append(title)
        .append('"');
    }
    else {
      Object text = invokeMethodReflectively(component, "getText", new Class[]{}, new Object[]{});
      if (text != null) {
        sb.append("; text: \"")
          .append(text)
          .append('"');
      }
    }

    return sb.toString();
  }

  private static Object invokeMethodReflectively(Object object, String methodName, Class<?>[] methodParameterTypes, Object[] methodParameters) {
    Object retValue = null;
    try {
      final Class<?> objectClass = object.getClass();
      // Only public methods are found. Any failure gives null, so components without the method
      // are printed by class name only.
      Method m = objectClass.getMethod(methodName, methodParameterTypes);
      retValue = m.invoke(object, methodParameters);
    }
    catch (IllegalAccessException ignored) {
    }
    catch (IllegalArgumentException ignored) {
    }
    catch (InvocationTargetException ignored) {
    }
    catch (NoSuchMethodException ignored) {
    }
    catch (SecurityException ignored) {
    }
    return retValue;
  }

  /**
   * Shows dialog with details of the given errors.
   */
  public static void showErrorsWithDetails(Component parent, String briefMessage, String shortDescription, List<Throwable> errors) {
    if ((null != errors) && (errors.size() > 0)) {
      Throwable[] tmp = new Throwable[errors.size()];
      int size = tmp.length;
      for (int i = 0; i < size; i++) {
        tmp[i] = errors.get(i);
      }
      showErrorsWithDetails(parent, briefMessage, shortDescription, tmp);
    }
  }

  public static void showErrorsWithDetails(Component parent, String briefMessage, String shortDescription, Throwable[] errors) {
    if ((null != errors) && (errors.length >= 1)) {
      StringWriter sw = new StringWriter(1000);
      PrintWriter pw = new PrintWriter(sw);
      for (int i = 0; i < errors.length; i++) {
        Throwable t = errors[i];
        // All stack traces are written one after another into a single details text.
        t.printStackTrace(pw);
      }
      pw.flush();

      showErrorWithDetails(parent, briefMessage, shortDescription, sw.toString());

    }
  }

  /**
   * Shows dialog with details of the given error.
   */
  public static void showErrorWithDetails(Component parent, String shortDescription, Throwable error) {
    if (null != error) {
        showErrorsWithDetails(parent, error.getMessage(), shortDescription, new Throwable[] {error});
    }
  }
  
  /**
   * Shows dialog with details.
   */  
  public static void showErrorWithDetails(Component parent, String briefMessage, String shortDescription, String details) {
    JTextArea detailsTA = new JTextArea();
    detailsTA.setEditable(false);

    JScrollPane detailsPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    detailsPane.getViewport().add(detailsTA);

    detailsTA.setText(details);
    detailsTA.moveCaretPosition(0);

    VErrorDetailsDialog.showMessage(parent, briefMessage, shortDescription, VErrorDetailsDialog.OK_OPTION, VErrorDetailsDialog.ERROR_MESSAGE, detailsPane);

  }

  /**
   * Creates label which is linked to another component
   * and has the given displayed mnemonic.
   *
   * @param labelCaption a text displayed within label
   * @param labelFor a component for which this label is
   * @param displayedMnemonic the <code>displayedMnemonic</code> property
   */
  public static JLabel createLabel(String labelCaption, Component labelFor, char displayedMnemonic) {
    JLabel retValue = new JLabel(labelCaption);
    retValue.setLabelFor(labelFor);
    retValue.setDisplayedMnemonic(displayedMnemonic);
    return retValue;
  }

  /**
   * Returns the column names of the specified table model.
   */
  public static String[] getTableColumnNames(TableModel from) {
    String[] to = new String[from.getColumnCount()];
    for (int i = 0; i < to.length; i++) {
      to[i] = from.getColumnName(i);
    }
    return to;
  }

  /**
   * Returns an index of a column of the table model
   * which its name is the same as defined <code>key</code>
   *
   * @return Returns <code>-1</code> if the desired column isn't found
   */
  public static int getColumnIndex(TableModel tm, String key) {
    for (int i = 0, colsTo = tm.getColumnCount(); i < colsTo; i++) {
      // The first column with exactly this name wins. A null key never matches, so it gives -1.
      if (tm.getColumnName(i).equals(key)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Breaks the input text into several ones separating the lines by newline sign.
   * As borders separate sequences symbols are supposed in breakCharacters array.
   *
   * @param input - a source for the procedure
   * @param fm - the font metrics of element of GUI for which the text will be shown
   * @param width - the border by the X axis
   * @param breakCharacters - the word separators
   * @return the input string as multiline string
   */
  public static String wrapString (String input, FontMetrics fm, int width,
  char[] breakCharacters) {
    return wrapString(input, fm, width, breakCharacters, 0);
  }

    /**
   * Breaks the input text into several ones separating the lines by newline sign.
   * As borders separate sequences symbols are supposed in breakCharacters array.
   *
   * @param input - a source for the procedure
   * @param fm - the font metrics of element of GUI for which the text will be shown
   * @param width - the border by the X axis
   * @param breakCharacters - the word separators
   * @param maxLines - maximum lines count
   * @return the input string as multiline string
   */
  public static String wrapString (String input, FontMetrics fm, int width, char[] breakCharacters, int maxLines) {
    if ((input != null) && (fm != null) && (width > 0)) {
      if ((breakCharacters == null) || (breakCharacters.length == 0)) {
        breakCharacters = new char[] {' '};
      }

      StringBuffer text = new StringBuffer(input);

      // удаляем все переводы строк в оригинальном тексте
      int i = 0;
      // Line breaks in the input are deleted. The only line breaks in the result are the ones
      // inserted below.
      while (i < text.length()) {
        if (text.charAt(i) == '\n') {
          text.deleteCharAt(i);
        }
        else {
          i++;
        }
      }

      int l; // обрабатываемая подстрока [l;r]
      int r;
      l = r = 0;
      String tmpString;
      tmpString = text.toString();

      int newlineNo = 0; //keep track of how many newlines have been added

      // Text that already fits is returned without its original line breaks.
      if (fm.stringWidth(tmpString) > width) {
        // This sentinel space makes sure the last character is a break character, so the final
        // line can end on it. The loop bound of length - 1 keeps r from moving past it.
        text.append(' ');

        String newlineString = "\n";



        while (r < (text.length() - 1)) {
          // пока все цело
          while ((r < (text.length() - 1)) && (fm.stringWidth(text.substring(l, r)) < width)) {
            r++;
          }
          // текущая кривая граница, она гарантирует, что все влезет
          int pullBreakCharIndex = r;
          //if there is a limit for breaks and this is the last possible line,
          //the line is not moved back to a word separator
          if (0 < maxLines && newlineNo == maxLines - 1) {
            //do nothing at this stage - this is the last possible line
          } else {
            // Moves back to the nearest break character. On the last permitted line it does not
            // move back, so that line can be cut at the full width and given "...".
            while ((r > l) && (!isCharFound(text.charAt(r), breakCharacters))) {
              r--;
            }
          }

          // если слово не помещается целиком. нет левых границ
          if (r == l) {
            // тогда берем правую кривую границу
            r = pullBreakCharIndex;
          }

          //in case there is a limit on break count - we need to insert "..." where needed
          if (0 < maxLines && newlineNo == maxLines - 1 &&  r + 1 < text.length()) {            
            int toDelete = text.length();
            text.delete(Math.max(r - 3, 0), toDelete);
            text.append("...");
            return  text.toString();
          }
          // The break character stays at the end of its line. For example, "aaa bbb" wrapped after
          // the space becomes "aaa \nbbb".
          text.insert(r + 1, newlineString);
          // Skips past the character at r and the newline just inserted, so the next line starts
          // after them.
          r += 2;

          newlineNo++;
          l = r;
        }
        // The last pass always ends on the sentinel space and inserts a newline after it. Dropping
        // the last two characters removes both.
        return text.toString().substring(0, text.length() - 2);
      }
      else {
        return text.toString().substring(0, text.length());
      }
    }
    return input;
  }



  /**
   * Cuts long words according to string length and max width
   *
   * @param text long words
   * @param fm font matrix
   * @param maxWidth max width
   */
  public static void cutWords(String[] text, FontMetrics fm, int maxWidth) {
    for (int i = 0; i < text.length; i++) {
      if (SwingUtilities.computeStringWidth(fm, text[i]) > maxWidth) {
        String substitutedWord = "..";
        int substitutedWordWidth = SwingUtilities.computeStringWidth(fm, substitutedWord);

        // Each entry that is too wide is replaced, in place, by its longest prefix that still fits
        // with ".." added. If even ".." does not fit, the entry becomes just "..".
        if (substitutedWordWidth <= maxWidth) {
          int j = 0;
          // Widths are added up character by character. For example, with maxWidth 40, ".." at 8
          // px and 7 px letters: after 4 letters the total is 36, the 5th would give 43, so 4
          // letters plus ".." are kept.
          for (j = 0; j < text[i].length() && (substitutedWordWidth += fm.charWidth(text[i].charAt(j))) <= maxWidth; j++);
          substitutedWord = text[i].substring(0, j) + "..";
        }

        text[i] = substitutedWord;
      }
    }
  }

  /**
   * Splits the text into lines that fit the allotted width, preferring to split
   * at spaces and at lower-to-upper case transitions.
   *
   * @param text - a source for the procedure
   * @param fontMetrics - the font metrics of element of GUI for which the text will be shown
   * @param allotedWidth - the border by the X axis
   * @param maxAmountOfLines - maximal number of lines, 0 means no limit
   * @param oneLetter - whether lines may be split at any letter when no suitable word boundary exists
   * @param shouldCutWords - whether lines that are still too long are cut with ".."
   * @return the text as set of lines
   */
  public static String[] wrapStringToLines(String text, FontMetrics fontMetrics, int allotedWidth, int maxAmountOfLines, boolean oneLetter, boolean shouldCutWords) {
    // Splits the widest line again and again until every line fits, the line limit is reached, or
    // the widest line is a single character. Each pass adds one line, so with maxAmountOfLines >=
    // 1 the result never has more lines than that. 0 means no limit.
    LinkedList<String> list = new LinkedList<String>();
    list.add(text);

    boolean divisionMade = true; // Are there any divisions in while cycle
    int maxStringPosition = 0; //Position of a longest string in list

    while ( divisionMade ) {
      divisionMade = false; // Are there any divisions in while cycle
      maxStringPosition = 0; //Position of a longest string in list
      // The limit is checked before splitting, so a text that is already at the limit is returned
      // as it is, even if some lines are too wide.
      if ( list.size() >= maxAmountOfLines && maxAmountOfLines != 0 ) { break; }
      for ( int i = 1; i < list.size(); i++ ) {
        if ( SwingUtilities.computeStringWidth(
          fontMetrics, list.get( i ) ) > SwingUtilities.computeStringWidth(
          fontMetrics, list.get( maxStringPosition ) ) ) {
          maxStringPosition = i;
        }
      }
      //Now we working with longest string
      String stringToDivide = list.get( maxStringPosition );
      // A one-character line cannot be split further. Stopping here keeps the loop from running
      // forever on a glyph wider than allotedWidth.
      if ( SwingUtilities.computeStringWidth( fontMetrics, stringToDivide
        ) <= allotedWidth || stringToDivide.length() == 1 ) { break; }

      // The search starts at the middle character. Both scans look for a split point: an uppercase
      // letter right after a lowercase letter, or any character right after a space. For example,
      // in "FieldName" the middle index is 4, the upward scan stops at 5, and the result is
      // "Field" and "Name".
      int probablyDivisionIndex = stringToDivide.length() / 2;
      int divisionIndex = -1;
      int divisionIndexDown = probablyDivisionIndex;
      // Scans toward the start. Index 0 is never a valid split, because it would give an empty
      // first part.
      while ( ( divisionIndexDown > 0 ) && ( !Character.isUpperCase( stringToDivide.charAt( divisionIndexDown ) )
               || !Character.isLowerCase( stringToDivide.charAt( divisionIndexDown - 1 ) ) )
               && ( stringToDivide.charAt( divisionIndexDown - 1 ) != ' ' ) ) { divisionIndexDown--; }

      int divisionIndexUp = probablyDivisionIndex;
      // Scans toward the end. The last index is never a valid split. When the split follows a
      // space, the space stays at the end of the first part.
      while ( ( divisionIndexUp < stringToDivide.length() - 1 ) && ( !Character.isUpperCase( stringToDivide.charAt( divisionIndexUp ) )
        || !Character.isLowerCase( stringToDivide.charAt( divisionIndexUp - 1 ) ) )
        && ( stringToDivide.charAt( divisionIndexUp - 1 ) != ' ' ) ) { divisionIndexUp++; }

      // Takes whichever boundary is nearer the middle. On a tie the upward one wins, because the
      // comparison is strict.
      if ( divisionIndexDown > 0 && divisionIndexUp < stringToDivide.length() - 1 ) {
        divisionIndex = ( probablyDivisionIndex - divisionIndexDown < divisionIndexUp - probablyDivisionIndex )
          ? divisionIndexDown : divisionIndexUp;
      }
      else if ( divisionIndexDown > 0 ) {
        divisionIndex = divisionIndexDown;
      }
      else if ( divisionIndexUp < stringToDivide.length() - 1 ) {
        divisionIndex = divisionIndexUp;
      }
      // No word boundary was found. Without oneLetter the loop stops and the line stays too wide.
      // With oneLetter it falls through to the letter split below.
      if ( divisionIndex == -1 ) {
        divisionMade = false;
        if ( !oneLetter ) { break; }
      }
      String firstPart = null;
      String secondPart = null;
      boolean doesNotFit;

      if ( divisionIndex != -1 ) {
        firstPart = stringToDivide.substring( 0, divisionIndex );
        secondPart = stringToDivide.substring( divisionIndex );
        doesNotFit = SwingUtilities.computeStringWidth( fontMetrics, firstPart )
          > allotedWidth || SwingUtilities.computeStringWidth( fontMetrics, secondPart )
          > allotedWidth;
        divisionMade = true;
      }
      else {
        doesNotFit = true;
      }

      // The letter split cuts at the first character whose running width goes past allotedWidth,
      // so the first part always fits. It is used when both halves fit or when there is no word
      // boundary. Otherwise the word split is kept, and later passes split the wider half again.
      if ( oneLetter == true && doesNotFit == true ) { // This is for the
                                                       // case of trying to
                                                       // divide global string
                                                       // using letters
        int charNumFit = 0; // Parameter for "Letter division" case
        int oneLetterDiv; // Another one division index for

        for ( oneLetterDiv = 0; oneLetterDiv < stringToDivide.length(); oneLetterDiv++ ) {
          charNumFit += fontMetrics.charWidth( stringToDivide.charAt( oneLetterDiv ) );
          if ( charNumFit > allotedWidth ) {
            break;
          }
        }
        // Cuts at least one character, so a first character that is too wide on its own still
        // makes progress.
        oneLetterDiv = ( oneLetterDiv == 0 ) ? 1 : oneLetterDiv;
        if ( ( SwingUtilities.computeStringWidth( fontMetrics, stringToDivide.substring( 0, oneLetterDiv ) )
          <= allotedWidth && SwingUtilities.computeStringWidth( fontMetrics, stringToDivide.substring( oneLetterDiv ) )
          <= allotedWidth ) || divisionIndex == -1 ) {
          firstPart = stringToDivide.substring( 0, oneLetterDiv );
          secondPart = stringToDivide.substring( oneLetterDiv );
        }
        else {
          firstPart = stringToDivide.substring( 0, divisionIndex );
          secondPart = stringToDivide.substring( divisionIndex );
        }
        divisionMade = true;
      }
      list.remove( maxStringPosition );
      list.add( maxStringPosition, firstPart );
      list.add( maxStringPosition + 1, secondPart );
    }
    String[] result = list.toArray( new String[ list.size() ] );
    // Lines that are still too wide after splitting are shortened with "..".
    if (shouldCutWords) {
      cutWords(result, fontMetrics, allotedWidth);
    }
    return result;
  }

  /**
   * Get the input combo box's items list as array of Object.
   *
   * @param comboBox JComboBox object as a source of the items in array.
   * @return Object[] as an result array of objects
   */
  public static Object[] getItemsList(JComboBox<Object> comboBox) {
    Object[] resultList = null;
    if(comboBox == null)
      return resultList;
    else {
      ComboBoxModel model = comboBox.getModel();
      int numberOfLines = model.getSize();
      // An empty model gives null, not an empty array, just like a null combo box.
      if(numberOfLines > 0){
        resultList = new Object[ numberOfLines ];
        for(int index = 0; index < resultList.length; index++){
          resultList[index] = model.getElementAt(index);
        }
      }
    }
    return resultList;
  }

  /**
   * Splits the text into lines that fit the allotted width and cuts lines that are still too long.
   *
   * @param text - a source for the procedure
   * @param fontMetrics - the font metrics of element of GUI for which the text will be shown
   * @param allotedWidth - the border by the X axis
   * @param maxAmountOfLines - maximal number of lines, 0 means no limit
   * @param oneLetter - whether lines may be split at any letter when no suitable word boundary exists
   * @return the text as set of lines
   */
  public static String[] wrapStringToLines(String text, FontMetrics fontMetrics, int allotedWidth, int maxAmountOfLines, boolean oneLetter) {
    return VUtilityFunctions.wrapStringToLines(text, fontMetrics, allotedWidth, maxAmountOfLines, oneLetter, true);
  }

  /**
   * Returns file filter for icon files or for all image files.
   */
  public static FileFilter getImageFileFilter(boolean iconsOnly) {
    return iconsOnly ? iconFileFilter : imageFileFilter;
  }

  public static String[] getImageExtensions() {
    return imageFileFilter.getSuffixes();
  }

  public static String[] getImageIconExtensions() {
    return iconFileFilter.getSuffixes();
  }

  /**
   * Returns alert type by the name of the alert's spec, or <code>null</code> if it is not known.
   */
  public static AlertType getAlertType(IAlert alert) {
    String specName = alert.getSpec() != null ? alert.getSpec().getName() : null;
    if (specName == null) {
      return null;
    }
    // Matching is exact and case-sensitive. "Exception" counts as an error.
    switch (specName) {
      case "Warning":
        return AlertType.WARNING;
      case "Error":
      case "Exception":
        return AlertType.ERROR;
      default:
        return null;
    }
  }

  // PRIVATE /////////////////////////////////////////////////////////

  /**
   * Returns true if a character c belongs to breakCharacters
   */
  private static boolean isCharFound(char c, char[] breakCharacters) {
    for (int i = 0; i < breakCharacters.length; i++) {
      if ( c == breakCharacters[i]) return true;
    }
    return false;
  }

  /**
   * The icon filter accepts only the GIF, JPEG and PNG suffixes. The image filter accepts every
   * suffix of every registered image reader.
   */
  private static class PictureFileFilter extends FileFilter {
    private static final String imageFilesDescription = "Image Files";
    private static final String iconFilesDescription = "Icon Files";

    private boolean iconsOnly;
    private List<String> suffixes;

    public PictureFileFilter(boolean iconsOnly) {
      this.iconsOnly = iconsOnly;
      suffixes = new ArrayList<String>();
      if (this.iconsOnly) {
        Collections.addAll(suffixes, new GIFImageReaderSpi().getFileSuffixes());
        Collections.addAll(suffixes, new JPEGImageReaderSpi().getFileSuffixes());
        Collections.addAll(suffixes, new PNGImageReaderSpi().getFileSuffixes());
      }
      else {
        IIORegistry reg = IIORegistry.getDefaultInstance();
        for (Iterator<ImageReaderSpi> i = reg.getServiceProviders(ImageReaderSpi.class, true); i.hasNext(); ) {
          ImageReaderSpi spi = i.next();
          Collections.addAll(suffixes, spi.getFileSuffixes());
        }
      }
    }

    public boolean accept(File f) {
      //accept all directories
      if (f.isDirectory()) {
        // Directories are always accepted so the user can move through folders in a file chooser.
        return true;
      }

      //accept files with required extension
      String extension = null;
      String name = f.getName();

      int choice = name.lastIndexOf('.');
      // Names with no dot, a leading dot such as ".png", or a trailing dot have no extension and
      // are rejected.
      if ((choice > 0) && (choice < name.length() - 1)) {  // this file have an extension
        extension = name.substring(choice + 1).toLowerCase();
      }

      if (extension != null) {
        for (String s : suffixes) {
          if (extension.equals(s) == true) {
            return true;
          }
        }
        return false;
      }
      return false;
    }

    public String getDescription() {
      if (suffixes.size() == 0) {
        return iconsOnly ? iconFilesDescription : imageFilesDescription;
      }
      // Lists every suffix. For example, "Image Files (*.jpg; *.png)".
      String description = (iconsOnly ? iconFilesDescription : imageFilesDescription) + " (";

      for (int i = 0; i < suffixes.size() - 1; i++) {
        description += "*." + suffixes.get(i) + "; ";
      }

      description += "*." + suffixes.get(suffixes.size() - 1) + ")";
      return description;
    }

    private String[] getSuffixes() {
      return suffixes.toArray(new String[suffixes.size()]);
    }

  }

  public static void makeAutoResizable(final Component element) {
    element.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        // Runs later on the event thread. The window must have a Dialog or Frame ancestor by then,
        // because resolveWindow's result is used without a null check.
        SwingUtilities.invokeLater( new Runnable() {
          private Window resolveWindow() {
            Window window = VUtilityFunctions.getParentDialog(element);
            if ( window == null) {
              window = VUtilityFunctions.getParentFrame(element);
            }
            return window;
          }
          
          @Override
          public void run() {
            Window window = resolveWindow();            
            Dimension winSize = window.getSize();
            Dimension min = window.getMinimumSize();
            // The window is only made larger, up to its minimum size. It is never made smaller
            // here.
            winSize.width = ( winSize.width < min.width ) ? min.width : winSize.width;
            winSize.height = ( winSize.height < min.height ) ? min.height : winSize.height;
            window.setSize( winSize );
          }
        });
      }
    });
  }

  /**
   * Helper method to transfer focus to specified component.
   * As result, it tries to request focus of the first component in the container, if such exists.
   */
  public static boolean requestFocusToComponent(Component component) {
    return requestFocusToComponent(component, false);
  }

  /**
   * Helper method to transfer focus to specified component.
   * As result, it tries to request focus of the first component in the container, if such exists.
   */
  public static boolean requestFocusToComponent(Component component, boolean forceSelection) {
    return requestFocusToComponent(component, forceSelection, false);
  }

  /**
   * Helper method to transfer focus to specified component.
   * As result, it tries to request focus of the first component in the container, if such exists.
   */
  public static boolean requestFocusToComponent(Component component, boolean forceSelection, boolean selectInComponent) {
    if (component == null) {
      return false;
    }
    if (component instanceof Container) {
      FocusTraversalPolicy fp = ((Container)component).getFocusTraversalPolicy();
      if (fp == null) {
        final Container focusCycleRootAncestor = ((Container)component).getFocusCycleRootAncestor();
        fp = focusCycleRootAncestor != null? focusCycleRootAncestor.getFocusTraversalPolicy() : KeyboardFocusManager.getCurrentKeyboardFocusManager().getDefaultFocusTraversalPolicy();
      }
      Component firstInFocusCycle = (fp != null) ? fp.getFirstComponent((Container)component) : null;
      if (firstInFocusCycle != null) {
        component = firstInFocusCycle;
      }
    }
    boolean res = component.requestFocusInWindow();
    if (forceSelection) {
      if (selectInComponent) {
        if (component instanceof JTextComponent) {
          ((JTextComponent)component).selectAll();
        }
      }
      else {
        Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (focused != null && focused instanceof JTextComponent) {
          ((JTextComponent)focused).selectAll();
        }
      }
    }
    return res;
  }

  /**
   * Depending on specified <code>AWTEvent</code> tries to return source <code>Component</code> of the event,
   * otherwise returns <code>defaultComponent</code>
   *
   */
  public static Component getEventSourceComponent(AWTEvent event, Component defaultComponent) {
    return (event != null && (event.getSource() instanceof Component))? (Component)event.getSource() : defaultComponent;
  }

  public static Component getEventSourceComponent(AWTEvent event) {
    return getEventSourceComponent(event, VFrame.getTopmostFrame());
  }

  /**
   * Associates moving specified window to mouse action with accelerator {@link ViewSystem#getMoveDialogToMouseAccelerator()}
   */
  public static void installMoveUnderMousePointerShortcut(Window window) {
    JRootPane rootPane = SwingUtilities.getRootPane(window);
    if (rootPane != null) {
      addMoveDialogToMouseAction(window, rootPane);
    }
  }

  private static void addMoveDialogToMouseAction(final Window window, JRootPane rootPane) {
    // Bound to WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the shortcut works while focus is anywhere
    // in the window.
    rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
        KeyStroke.getKeyStroke(ViewSystem.getMoveDialogToMouseAccelerator()), moveDialogToMouseActionKey);
    rootPane.getActionMap().put(moveDialogToMouseActionKey, new AbstractAction() {
      private static final long serialVersionUID = 1L;
      public void actionPerformed(ActionEvent e) {
        Component comp = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        JScrollPane scrollPane = getParentOfType(comp, JScrollPane.class);
        // Inside a scroll pane, the whole scroll pane is centred rather than its view, which may
        // be much larger.
        Component invoker = (scrollPane != null) ? scrollPane : comp;

        // Moves the window so that the centre of that component is under the pointer. For example:
        // window x 100, pointer x 900, component screen x 300 and width 200. The centre is at 400,
        // so the new window x is 100 + 500 = 600.
        Point dialogLocation = new Point(window.getX() + ((MouseInfo.getPointerInfo().getLocation().x)
                      - (invoker.getLocationOnScreen().x + invoker.getWidth() / 2)),
                      window.getY() + ((MouseInfo.getPointerInfo().getLocation().y)
                      - (invoker.getLocationOnScreen().y + invoker.getHeight() / 2)));
        
        window.setLocation(dialogLocation);
        ensureWindowVisible(window);
      }
    });
  }

  /**
   * Removes moving specified window to mouse shortcut.
   */
  public static void uninstallMoveUnderMousePointerShortcut(Window window) {
    JRootPane rootPane = SwingUtilities.getRootPane(window);
    if (rootPane != null) {
      removeMoveDialogToMouseAction(rootPane);
    }
  }

  private static void removeMoveDialogToMouseAction(JRootPane rootPane){
    rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
        .remove(KeyStroke.getKeyStroke(ViewSystem.getMoveDialogToMouseAccelerator()));
    rootPane.getActionMap().remove(moveDialogToMouseActionKey);

  }  

  public static void installMessageContentShortcuts(JComponent component, Object message, int messageType) {
    installMessageContentShortcuts(component, message, null, messageType);
  }

  public static void installMessageContentShortcuts(JComponent component, Object message, String details, int messageType) {
    String messageTypeTitle;
    switch (messageType) {
      case JOptionPane.ERROR_MESSAGE: {
        messageTypeTitle = "Error";
        break;
      }
      case JOptionPane.INFORMATION_MESSAGE: {
        messageTypeTitle = "Info";
        break;
      }
      case JOptionPane.WARNING_MESSAGE: {
        messageTypeTitle = "Warning";
        break;
      }
      case JOptionPane.QUESTION_MESSAGE: {
        messageTypeTitle = "Question";
        break;
      }
      default: {
        messageTypeTitle = null;
      }
    }
    // The text is built once, when the shortcut is installed. Later changes to the message are not
    // copied.
    final String textMessage = (messageTypeTitle != null ? (messageTypeTitle + ":" + UtilityFunctions.LINE_BREAK) : "") +
        VUtilityFunctions.getMessageObjectText(message) +
        ((details != null && !details.isEmpty()) ? (UtilityFunctions.LINE_BREAK + "Details:" + UtilityFunctions.LINE_BREAK + details) : "");

    component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
        KeyStroke.getKeyStroke(copyContentKeyStroke), copyContentActionKey);
    component.getActionMap().put(copyContentActionKey, new AbstractAction() {
      private static final long serialVersionUID = 1L;
      public void actionPerformed(ActionEvent e) {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        StringSelection ss = new StringSelection(textMessage);
        clipboard.setContents(ss, ss);
      }
    });
    // The mail shortcut is added only if a mail adapter exists at install time.
    if (ViewSystem.getMailClientAdapter() != null) {
      component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(mailContentKeyStroke), mailContentActionKey);
      component.getActionMap().put(mailContentActionKey, new AbstractAction() {
        private static final long serialVersionUID = 1L;
        public void actionPerformed(ActionEvent e) {
          ViewSystem.getMailClientAdapter().send((messageTypeTitle != null ? messageTypeTitle : "") + "Message Box", textMessage);
          ViewSystem.getLogFacility().debug().write("User reported message box:" + UtilityFunctions.LINE_BREAK + textMessage);
        }
      });
    }
  }

  public static void ensureWindowFitsScreen(Window window) {
    Point location = window.getLocation();
    Dimension size = window.getSize();

    ensureWindowVisible(window);
    location = window.getLocation();

    // Shrinks the window to the screen it overlaps most, and moves it to that screen's edge on any
    // axis where it was too large.
    Rectangle screen = getCurrentScreenBounds(window, true, false);
    if (screen == null) {
      return;
    }

    if (size.width > screen.width) {
      size.width = screen.width;
      location.x = screen.x;
    }
    if (size.height > screen.height) {
      size.height = screen.height;
      location.y = screen.y;
    }

    // The minimum size is lowered first. Window.setSize does not go below the minimum size, so
    // otherwise the window could not shrink to the screen.
    Dimension minDim = window.getMinimumSize();
    if (minDim.width > size.width) {
      minDim.width = size.width;
    }
    if (minDim.height > size.height) {
      minDim.height = size.height;
    }
    window.setMinimumSize(minDim);

    window.setSize(size);
    window.setLocation(location);
  }

  public static JComponent createTransparencyContainer(JComponent content) {
    return new AlphaContainer(content);
  }
  
  public static AbstractButton createFlatCloseButton() {
    JButton button = new JButton(VColorUtilities.changeIconTransparency(closeSquareIcon, 70));
    button.setRolloverIcon(VColorUtilities.rescaleIconBrightness(closeSquareIcon, 1.25f));
    button.setPressedIcon(closeSquareIcon);
    button.setContentAreaFilled(false);
    button.setMargin(new Insets(0,0,0,0));
    button.setFocusable(false);
    button.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
    return button;
  }


  public static String getMessageObjectText(Object message) {
    if (message == null) {
      return null;
    }
    if (message instanceof String) {
      String s = (String)message;
      // Plain text is escaped and wrapped as HTML, so that plain and HTML messages go through the
      // same HTML-to-text conversion.
      if (!BasicHTML.isHTMLString(s)) {
        s = HTMLUtils.getHtmlString(HTMLUtils.escapeControlCharacters(s));
      }
      return HTMLUtils.convertHtmlToText(s);
    }
    else if (message instanceof Container) { // extract labels' texts
      // Collects the text of every JLabel in depth-first order, separated by single spaces.
      StringBuilder sb = new StringBuilder();
      appendLabelTexts((Container)message, sb);
      return HTMLUtils.convertHtmlToText(sb.toString());
    }
    return HTMLUtils.convertHtmlToText(String.valueOf(message));
  }

  private static void appendLabelTexts(Container component, StringBuilder sb) {
    if (component instanceof JLabel) {
      if (sb.length() > 0) {
        sb.append(' ');
      }
      sb.append(((JLabel)component).getText());
    }
    Component[] subs = component.getComponents();
    for (Component c : subs) {
      if (c instanceof Container) {
        appendLabelTexts((Container)c, sb);
      }
    }
  }

  /**
   * Logs a shown error or warning message with its details.
   */
  public static void logErrorMessage(Object message, String details, boolean isError) {
    if (!isLoggingOfShownMessagesEnabled()) {
      return;
    }
    String messageText = getMessageObjectText(message);
    StringBuilder sb = new StringBuilder(isError ? "Shown error message: " : "Shown warning message: ");
    sb.append(messageText);
    if (details != null && !details.isEmpty()) {
      sb.append(UtilityFunctions.LINE_BREAK);
      sb.append("With details:" + UtilityFunctions.LINE_BREAK + details);
    }
    ILogger logger = isError ? GlobalSystem.getLogFacility().error() : GlobalSystem.getLogFacility().warning();
    logger.write(sb.toString());
    // The extra Exception adds a stack trace showing where the message was shown from.
    if (ViewSystem.isUnattendedModeEnabled()) {
      // in unattended mode the message is also logged with a stack trace
      logger.write(new Exception(sb.toString()));
    }
  }

  public static void logErrorMessage(Object message, boolean isError) {
    logErrorMessage(message, null, isError);
  }

  /**
   * Runs the task immediately if called in the event dispatch thread, otherwise schedules it there.
   */
  public static void performInEDT(Runnable task) {
    // Runs at once on the event thread, otherwise later. Callers off the event thread cannot
    // assume the task has finished when this returns.
    if (SwingUtilities.isEventDispatchThread()) {
      task.run();
    }
    else {
      SwingUtilities.invokeLater(task);
    }
  }

  /**
   * A panel that shows content over its background colour. The alpha channel of that colour
   * decides how see-through it is.
   */
  private static class AlphaContainer extends JPanel {
    private static final long serialVersionUID = 1l;
    private JComponent content;

    public AlphaContainer(JComponent content) {
      this.content = content;
      setLayout(new BorderLayout());
      // Because the panel is not opaque, Swing paints what lies behind it first, so a translucent
      // fill blends with it. The content is made non-opaque too, so its own background does not
      // cover the fill.
      setOpaque(false);
      content.setOpaque(false);
      add(content);
    }

   @Override
    public void paintComponent(Graphics g) {
      g.setColor(content.getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
    }
  }

  /**
   * An icon whose image is loaded the first time it is asked for its image or size. Instances are
   * shared per location string through the cache.
   */
  private static class LazyImageIcon extends ImageIcon {
    private static final long serialVersionUID = 1L;
    private static Map<String, LazyImageIcon> cache = Collections.synchronizedMap(new WeakValueMap(new HashMap())); // weak values hash map

    String location_;
    boolean loaded_;

    public LazyImageIcon(String location) {
      location_ = location;
    }

    /**
     * Returns the cached instance for this exact location string. The same string therefore always
     * gives the same icon object while it stays in the cache.
     */
    public static LazyImageIcon createAndCacheIcon(String location) {
      LazyImageIcon result = cache.get(location);
      if (result == null) {
        result = new LazyImageIcon(location);
        cache.put(location, result);
      }
      return result;
    }

    /**
     * Marks the icons for reload. The work happens the next time each icon is asked for its image.
     */
    private static void markAllIconsUnloaded() {
      Iterator it = cache.values().iterator();
      while (it.hasNext()) {
        LazyImageIcon icon = (LazyImageIcon)it.next();
        if (icon != null) icon.markUnloaded();
      }
    }

    public synchronized void paintIcon(Component c, java.awt.Graphics g, int x, int y) {
      if (getImage() != null) super.paintIcon(c, g, x, y);
    }

    /**
     * Asking for the size starts the load. An image that cannot be loaded reports 0 x 0.
     */
    public int getIconWidth() {
      return (getImage() != null) ? super.getIconWidth() : 0;
    }

    public int getIconHeight() {
      return (getImage() != null) ? super.getIconHeight() : 0;
    }

    public Image getImage() {
      if (location_ != null && !loaded_) {
        boolean statementEvaluated = false;
        boolean variableSubstituted = false;
        // A location can list several alternatives separated by "|". The first one that exists
        // after environment variable substitution is used.
        String[] locationArr = UtilityFunctions.getTokens(location_, "|");

        for (int i = 0; !statementEvaluated && i < locationArr.length; i++) {
          try {
            String evaluatedLocation = UtilityFunctions.substituteEnvironmentVariables(locationArr[i]);
            if (!evaluatedLocation.equals(locationArr[i])) {
              locationArr[i] = evaluatedLocation;
              variableSubstituted = true;
            }
            // A resource that is missing at this moment is skipped without an error. The error
            // below is logged only when no image is set at all.
            if ( ResourceLoader.doesResourceExist(evaluatedLocation)) {
              byte[] arr = ResourceLoader.load(evaluatedLocation);
              Toolkit kit = Toolkit.getDefaultToolkit();
              setImage(kit.createImage(arr));
              statementEvaluated = true;
            }
          } catch (ResourceLoaderException e) {
            GlobalSystem.getLogFacility().error().write(new Object[]{"Exception when reading icon from " + location_ + " :\n", e});
          } catch (ParseException e) {
            GlobalSystem.getLogFacility().error().write(new Object[]{"Cannot substitute variables in path " + location_ + " :\n", e});
          }
        }
        // If a reload finds nothing, the image from an earlier load is kept.
        if (super.getImage() == null) {
          GlobalSystem.getLogFacility().error().write("No icon found by path: " + UtilityFunctions.arrayToString(locationArr, "|"));
        }
        // The location is kept only when it contains variables. After it is cleared, markUnloaded
        // has no effect, because getImage needs location_ to reload. So refreshIconCache reloads
        // only icons whose path has variables.
        if (!variableSubstituted) {
          location_ = null; //release unused memory
        }
        loaded_ = true;
      }
      return super.getImage();
    }

    private void markUnloaded() {
      loaded_ = false;
    }

  }
  /**
   * Logs a message, buttons pressed in an option dialog.
   */
  public static void logOptionPaneResult(Object retValue, Window w) {
    if (!isLoggingOfShownMessagesEnabled()) return;

    String dialogName = null;
    if ( w instanceof JDialog) {
      dialogName = ((JDialog)w).getTitle();
    }

    String comment = null;
    String  msg = null;
    if (retValue instanceof Integer) {
      switch (((Integer)retValue).intValue()) {
        case JOptionPane.YES_OPTION:
          comment = "0(YES/OK)";
          break;
        case JOptionPane.NO_OPTION:
          comment = "1(NO)";
          break;
        case JOptionPane.CANCEL_OPTION:
          comment = "2(CANCEL)";
          break;
        // Any other integer, including CLOSED_OPTION (-1), is logged as user defined.
        default:
          comment = retValue + "(user defined)";
      }
      msg = "User action: '" + dialogName + "' returns " + comment;
    }
    else {
      if (retValue instanceof JButton) {
        comment = '"' + ((JButton)retValue).getText() + '"';
      }
      else if (retValue != null) {
        comment = retValue.toString();
      }
      msg = "User action: '" + dialogName + "' returns " + comment + "(user defined)";
    }

    if (ViewSystem.getLogFacility() != null) {
        ViewSystem.getLogFacility().debug().write(msg);
    }
  }


  /**
   * @return  <CODE>true</CODE> if shown messages have to be logged, false otherwise
   */
  public static boolean isLoggingOfShownMessagesEnabled() {
    // Logging is on by default. Only the exact value "true" keeps it on, so "TRUE" or any other
    // value turns it off.
    return "true".equals(System.getProperty("enableShownMessagesLogging","true"));
  }

  /**
   * Sets window icons; the narrowest icon is put first.
   */
  public static void setWindowIcons(Window window, String... iconPaths) {
    ImageIcon smallestIcon = null;
    List<Image> icons = new ArrayList<Image>();
    for (int i = 0; i < iconPaths.length; i++) {
      ImageIcon icon = VUtilityFunctions.loadImageIcon(iconPaths[i]);
      if (icon != null) {
        // Reading the width makes each icon load. Paths that cannot be found give null and are
        // skipped.
        if (smallestIcon == null || smallestIcon.getIconWidth() > icon.getIconWidth()) {
          smallestIcon = icon;
        }
        icons.add(icon.getImage());
      }
    }
    if (smallestIcon != null) {
      // The narrowest image is moved to the front of the list.
      icons.remove(smallestIcon.getImage());
      icons.add(0, smallestIcon.getImage());
    }
    window.setIconImages(icons);
  }

  public static Component getPopupMenuInvoker(ActionEvent e) {
    if (e != null) {
      Container popup = SwingUtilities.getAncestorOfClass(JPopupMenu.class, (Component)e.getSource());
      return (popup != null) ? ((JPopupMenu)popup).getInvoker() : null;
    }
    return null;
  }

  /**
   * Asks about the items one by one and returns the ones the user agreed to. chosenOption ==
   * CLOSED_OPTION means the next item still needs a dialog.
   */
  public static <T> List<T> confirmMultipleOperations(Component owner, T[] items, IValueProvider<Pair<T, Integer>, Object> messageProvider, String dialogTitle) {
    int chosenOption = JOptionPane.CLOSED_OPTION;
    List<T> agreed = new ArrayList<T>();
    // No to All and Cancel end the loop. After Yes to All, chosenOption stays at
    // YES_TO_ALL_OPTION, so the remaining items are added without a dialog. Example: with three
    // items, answering "Yes" and then "Yes to All" adds all three after two dialogs.
    for (int i = 0; i < items.length && (chosenOption != CANCEL_OPTION && chosenOption != NO_TO_ALL_OPTION); i++) {
      if (chosenOption == JOptionPane.CLOSED_OPTION) {
        T currentItem = items[i];
        Object message = messageProvider.getValue(new Pair<T, Integer>(currentItem, i));
        // Every item except the last gets the five-button dialog. The index it returns matches the
        // *_OPTION constants of this class.
        if (i + 1 < items.length) {
          chosenOption = JOptionPane.showOptionDialog(owner, message, dialogTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, YES_NO_CANCEL_OPTIONS, YES_NO_CANCEL_OPTIONS[0]);
        }
        else {
          // The last item gets a plain Yes/No dialog. JOptionPane's codes (0, 1, 2) are mapped to
          // this class's codes (0, 2, 4) so the switch below treats them the same way.
          chosenOption = JOptionPane.showOptionDialog(owner, message, dialogTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
          switch (chosenOption) {
            case JOptionPane.YES_OPTION:
              chosenOption = YES_OPTION;
              break;
            case JOptionPane.NO_OPTION:
              chosenOption = NO_OPTION;
              break;
            case JOptionPane.CANCEL_OPTION:
              chosenOption = CANCEL_OPTION;
              break;
          }
        }
      }
      switch (chosenOption) {
        case YES_OPTION:
        case YES_TO_ALL_OPTION: {
          // A single Yes goes back to asking for the next item. Yes to All keeps its value.
          if (chosenOption == YES_OPTION) {
            chosenOption = JOptionPane.CLOSED_OPTION;
          }
          agreed.add(items[i]);
          break;
        }
        case NO_OPTION: {
          chosenOption = JOptionPane.CLOSED_OPTION;
          break;
        }
        case NO_TO_ALL_OPTION: {
          break;
        }
        // This includes closing the last Yes/No dialog (-1). Items agreed to before that are
        // dropped as well.
        default: { // canceled or closed: nothing is confirmed
          chosenOption = VUtilityFunctions.CANCEL_OPTION;
          agreed.clear();
        }
      }
    }
    return agreed;
  }

  public static void pullComboBoxButtonRecursively(Container c) {
    // Clears the armed and pressed state of every combo box arrow button in the tree, while
    // holding the tree lock.
    synchronized(c.getTreeLock()) {
      pullComboBoxButtonsIn(c);
    }
  }

  private static void pullComboBoxButtonsIn(Container c) {
    for (int i = 0, limit = c.getComponentCount(); i < limit; i++) {
      Component comp = c.getComponent(i);
      if (comp instanceof JComboBox) {
        pullComboBoxButton((JComboBox)comp);
      }
      else if (comp instanceof Container) {
        pullComboBoxButtonsIn((Container)comp);
      }
    }
  }

  private static void pullComboBoxButton(JComboBox<?> comboBox) {
    AbstractButton comboButton = findComboBoxButton(comboBox);
    if (comboButton != null) {
      ButtonModel model = comboButton.getModel();
      if (model.isArmed()) {
        model.setArmed(false);
      }
      if (model.isPressed()) {
        model.setPressed(false);
      }
    }
  }

  /**
   * The first button child of the combo box is taken as its arrow button.
   */
  private static AbstractButton findComboBoxButton(JComboBox<?> comboBox) {
    for (int i = 0, limit = comboBox.getComponentCount(); i < limit; i++) {
      Component c = comboBox.getComponent(i);
      if (c instanceof AbstractButton) {
        return (AbstractButton)c;
      }
    }
    return null;
  }

  /**
   * Searches through the descendants of given component for the component with
   * certain name. The search is a deep search and will be performed through all the descendants
   * until the treeis fully traversed or until the appropriate component is found.
   * @param container container
   * @param name name to seek for
   * @return component for that name or null if no component found
   */
  public static Component getComponentByName(Component container, String name) {
    // Depth-first search in pre-order: the component itself is checked before its children. name
    // must not be null.
    if (name.equals(container.getName())) {
      return container;
    }

    if (container instanceof Container) {
     for (Component c : ((Container)container).getComponents()) {
       Component candidate = getComponentByName(c, name);
       if (candidate != null) {
        return candidate;
       }
     }
    }
    return null;
  }

  public static void restrictTextComponentCharacters(JTextComponent textComponent, int limitNumber) {
    restrictTextComponentCharacters(textComponent, limitNumber, EmptyArrays.CHAR_ARRAY);
  }

  public static void restrictTextComponentCharacters(JTextComponent textComponent, int limitNumber, char[] charsToDelete) {
    // setDocument replaces the content, so the current text is saved here and put back into the
    // new document afterwards.
    String text = textComponent.getText();
    AdvancedPlainDocument newDocument = new AdvancedPlainDocument();
    newDocument.setForbiddenChars(UtilityFunctions.excludeFromArray(UtilityFunctions.STRING_VALUE_FORBIDDEN_CHARACTERS, charsToDelete));
    // A limit of 0 or less leaves the length unlimited.
    if ( limitNumber > 0) {
      newDocument.setMaximumLength(limitNumber);
    }
    textComponent.setDocument(newDocument);
    textComponent.setText(text);
  }

  public static String convertComponentContentToString(Component component) {
    if (component == null) {
      return null;
    }
    if (component instanceof JTextComponent) {
      return getTextComponentContent((JTextComponent)component);
    }
    if (component instanceof VTable) {
      return tableToString((VTable)component);
    }
    if (component instanceof JList) {
      return listToString((JList<?>)component);
    }
    if (component instanceof JScrollPane) {
      StringBuilder sb = new StringBuilder();
      // The content of each viewport child is written on its own line.
      for (Component c : ((JScrollPane)component).getViewport().getComponents()) {
        if (sb.length() > 0) {
          sb.append(UtilityFunctions.LINE_BREAK);
        }
        sb.append(convertComponentContentToString(c));
      }
      return sb.toString();
    }
    return component.toString();
  }

  public static void closeVisibleModalDialogs() {
    Window[] activeWnds = VDialog.getWindows();
    for (int i = 0; i < activeWnds.length; i++) {
      Window w = activeWnds[i];
      if ((w instanceof JDialog) && w.isVisible() && ((JDialog)w).isModal()) {
        ((JDialog)w).setModal(false);
        w.setVisible(false);
        w.dispose();
      }
    }
  }

  public static BufferedImage makeFullScreenScreenshot() throws AWTException {
    // Only the primary screen's size is used, starting at (0,0).
    Rectangle screenRect = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
    return new Robot().createScreenCapture(screenRect);
  }

  public static BufferedImage takeActiveWindowScreenshot() {
    for (Window wnd : Window.getWindows()) {
      if (wnd.isActive()) {
        BufferedImage image = new BufferedImage(wnd.getWidth(), wnd.getHeight(), BufferedImage.TYPE_INT_RGB);
        // The window is painted into the image instead of being captured from the screen, so other
        // windows covering it do not appear. Returns null when no window of this application is
        // active.
        wnd.paint(image.getGraphics());
        return image;
      }
    }
    return null;
  }

  public static boolean saveImage(BufferedImage image, String location, String type) throws AWTException, IOException {
    if (image == null) {
      throw new IllegalArgumentException("Image is null");
    }
    // ImageIO.write returns false when there is no writer for the type.
    return ImageIO.write(image, type, new File(location));
  }
  
  private static String getTextComponentContent(JTextComponent component) {
    return component.getText();
  }

  private static String tableToString(VTable table) {
    StringDelimitedTableToStringConverter converter = new StringDelimitedTableToStringConverter();
    if (table.getModel().getColumnCount() == 1) {
      converter.setRowDelimeter(";"); //single-column tables use ; as row delimiter
    }
    return converter.convertTableToString(table, true);
  }

  private static String listToString(JList<?> list) {
    ListToStringConverter converter = new ListToStringConverter();
    return converter.convertListToString(list);
  }
}
