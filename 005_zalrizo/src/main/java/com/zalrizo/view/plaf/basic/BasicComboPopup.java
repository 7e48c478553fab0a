/*
 * Customises the basic combo popup in four ways. Its bounds calculation honours VComboBox popup
 * size modes: modes 1 and 3 size by the list's preferred width, and mode 2 uses a fixed width. The
 * result is clipped to the screen, and adjustPopupForScreen then decides whether the popup opens
 * above or below the invoker. All popups share a lazily created border that looks up
 * "ComboPopup.border" on every call, with a black line as fallback. A property handler scrolls the
 * list on "type_ahead_index" changes, and a mouse handler restores the last selection when a
 * ctrl-click clears it on a combo that disallows null selection.
 */
package com.zalrizo.view.plaf.basic;

import com.zalrizo.view.VCheckBoxList;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BasicComboPopup extends javax.swing.plaf.basic.BasicComboPopup
{
  private static final long serialVersionUID = 1L;
  /**
   * Shared by every popup; created on the first createBorder call.
   */
  private static Border sharedBorder;
  
  public BasicComboPopup(JComboBox combo)
  {
    super(combo);
  }

  protected PropertyChangeListener createPropertyChangeListener()
  {
    return new AdvancedPropertyChangeHandler();
  }  
  
  protected void installKeyboardActions()
  {
    // keyboard actions are intentionally not installed by this popup
  }
  
  
  protected void installListListeners()
  {
    super.installListListeners();
    // Only our own mouse handler is also registered as a selection listener, which lets it track
    // the last selected index.
    if(listMouseListener instanceof CustomListMouseHandler)
    {
      list.addListSelectionListener((CustomListMouseHandler) listMouseListener);
    }
  }

  
  protected MouseListener createListMouseListener()
  {
    return new CustomListMouseHandler();
  }
  
  public static Border createBorder()
  {
    if(sharedBorder == null)
    {
      sharedBorder = new PopupBorder();
    }
    
    return sharedBorder;
  }
  
  protected void configurePopup()
  {
    super.configurePopup();
    setBorder(createBorder());
  }

  protected JComboBox getComboBox()
  {
    return comboBox;
  }
  
  /**
   * Static variant without a list, so no scrollbar widening applies and the popup side is chosen
   * by free space alone.
   */
  public static Rectangle computePopupBounds(int px, int py, int pw, int ph, Rectangle screenBounds, Component invoker)
  {
    return computePopupBounds(px, py, pw, ph, screenBounds, invoker, null, false);
  }
  
  public static Rectangle computePopupBounds(int px, int py, int pw, int ph, Rectangle screenBounds, Component invoker, JList list, boolean setPopupToInvoker)
  {
    Rectangle rect = new Rectangle(px, py, pw, ph);
    Point pt = new Point(px, py);
    
    // px and py are relative to the invoker; the converted point is used for the screen edge
    // checks.
    SwingUtilities.convertPointToScreen(pt, invoker);
    
    if(pt.x + rect.width < (int) screenBounds.getMaxX())
    {
      rect.width = Math.min(rect.width, (int) screenBounds.getMaxX() - pt.x - 1);      
    }  
    
    // A left edge past the screen is shifted right by the overhang; for example, screen minX 0 and
    // pt.x -30 gives rect.x += 30.
    if(pt.x < screenBounds.getMinX())
    {
      rect.x += (int) screenBounds.getMinX() - pt.x;
    }
    
    adjustPopupForScreen(invoker, list, screenBounds, rect, setPopupToInvoker);
    
    return rect;
  }

  /**
   * Disables the list item.
   * @param item - the disabled item.
   * @param mode - disable or enable the item. 
   */
  public void disableItem (Object item, boolean mode)
  {
    ((VCheckBoxList) list).disableItem (item, mode);
  }
  
  /**
   * Disables all the list items.
   * @param mode - disable or enable the items.
   */
  public void disableAllItem (boolean mode)
  {
    ((VCheckBoxList) list).disableAllItem (mode);
  }
  
  /**
   * Returns an array with the disabled items. 
   */
  public Object[] getDisabledItems ()
  {
    return ((VCheckBoxList) list).getDisabledItemsSet();
  }
  
  protected Rectangle computePopupBounds(int px, int py, int pw, int ph)
  {
    Rectangle rect = new Rectangle(px, py, pw, ph);
    
    Point pt = new Point(px, py);
    Rectangle screenBounds = VUtilityFunctions.getCurrentScreenBounds(comboBox, true);
    
    SwingUtilities.convertPointToScreen(pt, comboBox);
    
    if(comboBox instanceof VComboBox)
    {
      // Modes 1 and 3 size from the list's preferred width, mode 2 from a fixed width; other
      // values keep the width passed in.
      int popupSizeMode = ((VComboBox) comboBox).getPopupSizeMode();
      switch (popupSizeMode)
      {
        case 1:
        case 3:
        {
          if(list.getModel().getSize() > 0)
          {
            Dimension c = list.getPreferredSize();
            int listPrefWidth = c.width;
            // A list taller than the popup needs a vertical scrollbar, so its width plus 1 is
            // added.
            if (c.height > rect.height)
                listPrefWidth += scroller.getVerticalScrollBar().getPreferredSize().width + 1;
            
            if(popupSizeMode == 3)
            {            
              // Resize to list column size
              rect.width = listPrefWidth;
            }
            else
            {
              // The popup should be a minimal width than container
              if(listPrefWidth > rect.width && pt.x + rect.width < screenBounds.getMaxX())
              {
                // In mode 1 the popup widens to the list only while it starts left of the screen's
                // right edge, and stays 1 pixel inside it. Example: pt.x 1800, maxX 1920 and list
                // width 300 give min(300, 119) = 119.
                rect.width = Math.min(listPrefWidth, (int) screenBounds.getMaxX() - pt.x - 1);      
              }
            }
            
            // The list width is still applied when it fits within the combo's own width, and
            // always in mode 3 under that limit.
            if (((listPrefWidth > rect.width) || (popupSizeMode == 3))&&
                 listPrefWidth <= comboBox.getWidth()){
              rect.width = listPrefWidth;
            }
              
            if(pt.x < screenBounds.getMinX())
            {
              rect.x += (int) screenBounds.getMinX() - pt.x;
            }
            
          }
          
          break;
        }
        case 2:
        {
          int comboPopupWidth = ((VComboBox) comboBox).getPopupWidth();
          // A non-positive configured width keeps the width passed in.
          if(comboPopupWidth > 0)
          {
            rect.width = comboPopupWidth;
          }
          
          break;          
        }
      }
    }
    
    adjustPopupForScreen(comboBox, list, screenBounds, rect, false);
    
    return rect;
  }
  
  private static void adjustPopupForScreen(Component invoker, JList list, Rectangle screenBounds, Rectangle popupRect, boolean setPopupToInvoker)
  {
    int bottomAreaGap = 20; // predefines bottom area gap 

    Point point = invoker.getLocationOnScreen();
    
    // if combobox is shown up
    Boolean isShowUp = null;
    
    // calculates bottom(top) area
    int bottomArea = (point.y + invoker.getHeight()) + bottomAreaGap;
    // Space below is measured from the invoker's bottom plus a 20-pixel gap, and space above from
    // its top minus the gap. Example: screen y 0, height 1080, invoker y 900, height 25 gives
    // bottomSpace 135 and topArea 880, so a 200-pixel popup opens above.
    int bottomSpace = screenBounds.y + screenBounds.height - bottomArea;
    int topArea = point.y - screenBounds.y - bottomAreaGap; 
      
    // height of popup still remains high but height of bottom space is not greater than top
    if((popupRect.height >= bottomSpace) && (topArea >= bottomSpace))
      isShowUp = Boolean.TRUE;
    else
      isShowUp = Boolean.FALSE;
    
    // popup will be opened at the top or at the bottom - it depends on calculated side state
    if (setPopupToInvoker || isShowUp.booleanValue())
    {
     popupRect.height = Math.min(popupRect.height, topArea);
     // The rectangle is relative to the invoker, so a negative y equal to the height places the
     // popup directly above it.
     popupRect.y = - popupRect.height;
    }
    else
    {
     // Below the invoker, the height is cut to the free space so the popup stays on screen.
     popupRect.height = Math.min(popupRect.height, bottomSpace);
    }      
    
    if (invoker instanceof VComboBox)
    {
      int popupSizeMode = ((VComboBox) invoker).getPopupSizeMode();
      // If some items don't fit popup box (e.g. scrolling is required) 
      // then popup box width should be adjusted  
      // to scrollbar width
      if ((popupSizeMode == 1 || popupSizeMode == 3) 
           && (list != null) && (list.getPreferredSize().height > popupRect.height))
      {
        // Widening follows the final height: a list taller than the popup in modes 1 and 3 gets
        // room for its scrollbar.
        JScrollPane scrollPane = VUtilityFunctions.getParentOfType(list, JScrollPane.class);
        if (scrollPane != null)
          popupRect.width += scrollPane.getVerticalScrollBar().getPreferredSize().width + 1; 
      }      
    }
  }
  
  /**
   * An "advanced" {@link PropertyChangeListener}.
   * The "type_ahead_index" property change will ensure the list is scrolled 
   * so the additionally matching items are always visible. 
   */
  protected class AdvancedPropertyChangeHandler extends javax.swing.plaf.basic.BasicComboPopup.PropertyChangeHandler
  {
    protected AdvancedPropertyChangeHandler()
    {
    }
    
    public void propertyChange(PropertyChangeEvent e)
    {
      super.propertyChange(e);

      // Scrolls the cells from the type-ahead index through that index plus visibleRowCount-1,
      // capped at the last item, into view so the match appears at the top with the following
      // items. Example: index 5, 8 visible rows and 10 items scroll cells 5 to 9. The cast
      // requires the combo to be a VComboBox.
      if("type_ahead_index".equals(e.getPropertyName()))
      {
        VComboBox box = (VComboBox) getComboBox();
        if(box.isScrollTypeAheadItemToTop())
        {
          int typeAheadIndex = (Integer) e.getNewValue();
          int maxIndex = box.getItemCount();
          JList list = getList();
          int lastVisibleIndex = list.getVisibleRowCount() + typeAheadIndex - 1;
          if(lastVisibleIndex >= maxIndex)
          {
            lastVisibleIndex = maxIndex - 1;
          }         
          
          Rectangle r = list.getCellBounds(typeAheadIndex, lastVisibleIndex);
          // getCellBounds gives null for an invalid range, such as an empty list, and nothing is
          // scrolled then.
          if(r != null)
          {
            list.scrollRectToVisible(r);
          }          
        }
      }
    }
  }
  
  protected class CustomListMouseHandler extends ListMouseHandler implements ListSelectionListener
  {
    /**
     * Stays -1 until the first completed, non-empty selection.
     */
    private int lastSelectedIndex = -1;
    
    protected CustomListMouseHandler()
    {      
    }
    
    public void valueChanged(ListSelectionEvent e)
    {
      // Only completed, non-empty selections are recorded, so clearing the selection keeps the
      // previous index.
      if(!e.getValueIsAdjusting() && list.getSelectedIndex() != -1)
      {
        lastSelectedIndex = list.getSelectedIndex();
      }
    }
    
    public void mousePressed(MouseEvent e)
    {
      super.mousePressed(e);

      // A ctrl-left-click that cleared the selection on a VComboBox that disallows null selection
      // re-selects the last index.
      if(list.isEnabled() && e.isControlDown() && SwingUtilities.isLeftMouseButton(e) && 
         comboBox instanceof VComboBox && !((VComboBox) comboBox).isNullSelectionAllowed() &&
         lastSelectedIndex != -1 && list.getSelectedIndex() == -1)
      {
        list.setSelectedIndex(lastSelectedIndex);
      }
    }
  }
  
  /**
   * Looks up the look-and-feel border on every call, so a changed "ComboPopup.border" applies
   * without recreating the shared instance; a black line border is the fallback.
   */
  private static class PopupBorder implements Border
  {
    Border defaultBorder = new LineBorder(Color.black);
    
    private Border resolveBorder()
    {
      Border border = UIManager.getBorder("ComboPopup.border");
      
      return border != null ? border : defaultBorder;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
    {
      resolveBorder().paintBorder(c, g, x, y, w, h);
    }

    public boolean isBorderOpaque()
    {
      return resolveBorder().isBorderOpaque();
    }

    public Insets getBorderInsets(Component c)
    {
      return resolveBorder().getBorderInsets(c);
    }    
  }  
}
