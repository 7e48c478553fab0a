/*
 * Extends the Swing tabbed pane with a per-tab font, a per-tab alignment code and a record of
 * which tabs have a background colour. These are kept in three lists that stay index-aligned with
 * the tabs because inserts and removes pass through the overridden insertTab and removeTabAt. A
 * maximize-single-tab flag, fired as a property change, feeds canManageToolPanels. getTabBounds
 * checks a UIManager flag before asking the UI for bounds. indexOfTab(Point) does hit-testing, and
 * main builds a small demo frame that toggles the flag and a second tab.
 */
package com.zalrizo.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

public class VTabbedPane extends JTabbedPane
{
   private static final long serialVersionUID = 1L;
   public final static String UI_PROPERTY_OPTIMIZE_BORDER = "TabbedPane.optimizeBorder";
   // Signifies if a custom tabbedPane UI is used
   public final static String UI_PROPERTY_CUSTOM_RENDERING = "TabbedPane.customRendering";

   /**
    * Font for each tab, at the same index as its tab; the list grows and shrinks only through
    * insertTab and removeTabAt.
    */
   private Vector<Font> fontsByTab = new Vector<Font>(1);
   /**
    * Alignment code for each tab, index-aligned with the tabs; new tabs get 0.
    */
   private Vector<Integer> alignments = new Vector<Integer>(1);
   /*
   * This holds the information which tabs are filled (background is set).
   */
   private List<Boolean> tabFilled = new ArrayList<Boolean>();

   /**
    * When true and only one tab exists, canManageToolPanels reports false.
    */
   private boolean maximizeSingleTab = false;

   public VTabbedPane()
   {
      this(TOP);
   }

   public VTabbedPane(int placement)
   {
      super(placement);
   }

   @Override
   public void removeTabAt(int index) {
      // The three side lists are trimmed before the superclass removes the tab, so their indices
      // keep matching the tabs; JTabbedPane's remove(Component) and removeAll also come through
      // here.
      tabFilled.remove(index);
      fontsByTab.removeElementAt(index);
      alignments.removeElementAt(index);
      super.removeTabAt(index);
   }

   @Override
   public void insertTab(String title, Icon icon, Component component, String tip,
         int index) {
      // JTabbedPane's addTab and add methods route through insertTab, so each new tab gets an
      // entry in all three lists at its own index: the pane font passed through
      // ViewSystem.adjustFont, alignment 0 and filled set to true.
      Font f = ViewSystem.adjustFont(super.getFont());
      this.fontsByTab.insertElementAt(f, index);
      this.alignments.insertElementAt(new Integer(0), index);
      this.tabFilled.add(index, Boolean.TRUE);
      super.insertTab(title, icon, component, tip, index);
   }

   public void setFontAt(int index, Font font)
   {
      font = ViewSystem.adjustFont(font);
      Font oldFont = fontsByTab.elementAt(index);
      fontsByTab.setElementAt(font, index);
      // Revalidates only on a real change; a null on either side counts as a change, so setting
      // null twice still revalidates.
      if (font == null || oldFont == null || !font.equals(oldFont)) {
         revalidate();
         repaint();
      }
   }

   public Font getFontAt(int index)
   {
      return fontsByTab.elementAt(index);
   }

   public void setAlignment(int tabIndex, int alignment)
   {
      Integer intObj = alignments.elementAt(tabIndex);
      // A null entry reads as alignment 0 but still forces the revalidate below.
      int oldAlignment = intObj != null ? intObj.intValue() : 0;
      alignments.setElementAt(new Integer(alignment), tabIndex);
      if (intObj == null || alignment != oldAlignment) {
         revalidate();
         repaint();
      }
   }

   public int getAlignment(int tabIndex)
   {
      Integer intObj = alignments.elementAt(tabIndex);
      return intObj != null ? intObj.intValue() : 0;
   }
   /*
   * This overriding implementation actually just helps to remember
   * which tab is filled; to have this information available in this
   * derived class just in the case the UI was customized.
   * @see javax.swing.JTabbedPane#setBackgroundAt(int, java.awt.Color)
   */ 
   @Override
   public void setBackgroundAt(int index, Color background) {
      // Any non-null colour marks the tab filled and null clears it, so isTabFilled tracks whether
      // a background is set; new tabs start as filled.
      tabFilled.set(index,  background != null);
      super.setBackgroundAt(index, background);
   }

   public boolean isTabFilled(int index) {
      return tabFilled.get(index);
   }
   /**
    * @return May a tool panel displayed for this tabbed pane.
    */
   public boolean canManageToolPanels()
   {
      // True only for wrapped layout with tabs on TOP or BOTTOM, and not when maximizing is on
      // with a single tab; for example, with maximizeSingleTab true, one tab gives false and two
      // tabs give true.
      return (!getMaximizeSingleTab() || getTabCount() > 1) &&
      getTabLayoutPolicy() == WRAP_TAB_LAYOUT &&
      getTabPlacement() != LEFT &&
      getTabPlacement() != RIGHT;
   }

   public void setMaximizeSingleTab(boolean value)
   {
      boolean oldValue = maximizeSingleTab;
      maximizeSingleTab = value;
      // firePropertyChange sends nothing when the value is unchanged, but the layout is refreshed
      // either way.
      firePropertyChange("maxSingleTab", oldValue, maximizeSingleTab);

      revalidate();
      repaint();
   }

   /**
    * @return true - need to maximize single visible tab
    */
   public boolean getMaximizeSingleTab()
   {
      return maximizeSingleTab;
   }

   public Rectangle getTabBounds(int index) {
      // UIManager.getBoolean yields false when the key is absent.
      boolean customRendering =
            UIManager.getBoolean(UI_PROPERTY_CUSTOM_RENDERING);
      // With custom rendering on, every request is replaced by index -1, so getTabBounds(3) asks
      // the UI for the bounds of -1.
      return getUI().getTabBounds(this,
            (customRendering ? -1 : index));
  }

   /**
    * Main function
    */
   public static void main(String[] args)
   {
      // Demo: a tab pane placed at the bottom, a check box that flips maximizeSingleTab and a
      // button that adds or removes a second tab.
      VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
      final JFrame frame = new JFrame();
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      JPanel panel = new JPanel(new BorderLayout());
      panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      final VTabbedPane tabbedPane = new VTabbedPane();
      tabbedPane.add("Alpha", null);
      tabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
      tabbedPane.setModel(new DefaultSingleSelectionModel());
      panel.add(tabbedPane, BorderLayout.CENTER);
      JCheckBox hideCheckBox = new JCheckBox("Hide single tab", tabbedPane.getMaximizeSingleTab());
      hideCheckBox.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            tabbedPane.setMaximizeSingleTab(!tabbedPane.getMaximizeSingleTab());
         }
      });
      final String addMessage = "Add Extra Tab";
      final String removeMessage = "Remove Extra Tab";
      final JButton addTabButton = new JButton(addMessage);
      addTabButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent arg0) {
            // The button toggles between one and two tabs; index 1 is always the Extra tab added
            // here.
            if (tabbedPane.getTabCount() == 1) {
               tabbedPane.addTab("Extra", new JPanel());
               addTabButton.setText(removeMessage);
            } else {
               tabbedPane.removeTabAt(1);
               addTabButton.setText(addMessage);
            }
         }
      });
      JPanel buttonPanel = new JPanel(new BorderLayout());
      buttonPanel.add(hideCheckBox, BorderLayout.WEST);
      buttonPanel.add(addTabButton, BorderLayout.CENTER);
      panel.add(buttonPanel, BorderLayout.SOUTH);
      frame.add(panel);
      frame.setMinimumSize(new Dimension(250, 200));
      frame.setSize(200, 200);
      frame.setLocationRelativeTo(null);
      frame.setVisible(true);
   }

   /**
    * @return index of the tab under the specified point position.
    */
   public int indexOfTab(Point p) {
      // Calls the UI directly with each real index, so the custom-rendering substitution in
      // getTabBounds does not apply; returns the first tab whose bounds contain p, or -1.
      int n = getTabCount();
      for (int i = 0; i < n; i++)
         if (getUI().getTabBounds(this, i).contains(p))
            return i;
      return -1;
   }
}
