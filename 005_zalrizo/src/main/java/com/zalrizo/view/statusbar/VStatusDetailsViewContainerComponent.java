/*
 * Lays out a set of table status components inside one Swing panel. Tables whose
 * isFlexibleViewSize returns true are each wrapped in a panel and put into a component list with
 * movable dividers, and the others are stacked one per row in a fixed grid panel.
 * setStatusBarViewComponents must be called before reFill, restoreSettings or saveSettings, since
 * each of them iterates tableComponents. Divider positions are stored in user preferences under a
 * key built from the prefix object, and each table stores its own settings under the same prefix.
 */
package com.zalrizo.view.statusbar;

import com.zalrizo.util.UserPreferences;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.VComponentList;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * This class is an actual viewer for the monitor's detailed info.
 * <p>It holds a set on the <code>VTableStatusViewComponent</code>. 
 * Any component is a Swing table which has its specific logic.</p>
 */

public class VStatusDetailsViewContainerComponent extends VBaseStatusViewContainerComponent
        implements IStorableComponent
{

  private final static long serialVersionUID = 1L;
  private final static String dividersPositionsKeyPrefix = "Dividers_positions_";
  private static final String NO_MONITORS_MESSAGE = "No status monitors are enabled.";
  private VComponentList componentList;
  private List<VTableStatusViewComponent> tableComponents;

  VStatusDetailsViewContainerComponent()
  {
    setLayout(new BorderLayout(0, 5));
    componentList = new VComponentList();
  }

  public void restoreSettings(Object prefixObj)
  {
    Object o = UserPreferences.getInstance().get(dividersPositionsKeyPrefix + prefixObj.toString());
    // Stored positions are used only when there is one per gap between list components, or when
    // the list holds fewer than two components. For example, three flexible tables need an array
    // of two positions; an array of any other length falls back to the optimal divider layout.
    if (o != null && (((double[]) o).length == componentList.getComponentCount() - 1 ||
            componentList.getComponentCount() < 2))
    {
      componentList.setDividersPositions((double[]) o);
    } else
    {
      componentList.setSplittersDividersToOptimalPosition();
    }
    // Tables restore their own settings whichever branch handled the dividers.
    for (VTableStatusViewComponent component : tableComponents)
    {
      component.restoreSettings(prefixObj);
    }
  }

  public void saveSettings(Object prefixObj)
  {
    UserPreferences.getInstance().put(dividersPositionsKeyPrefix + prefixObj.toString(), componentList.getDividersPositions());
    for (VTableStatusViewComponent component : tableComponents)
    {
      component.saveSettings(prefixObj);
    }
  }

  protected void reFill()
  {
    // Both this panel and the component list are emptied, so each call rebuilds the whole layout
    // from tableComponents.
    removeAll();
    componentList.removeAllComponents();

    int oldComponentListCount = componentList.getComponentCount();

    // With no tables, only a centered placeholder label is shown, and the component list is not
    // added.
    if (tableComponents.size() == 0)
    {
      JPanel dummyPanel = new JPanel(new GridBagLayout());
      GridBagConstraints gridBagConstraints = new GridBagConstraints(0, 0, 1, 1, 0, 0,
              GridBagConstraints.CENTER,
              GridBagConstraints.BOTH,
              new Insets(0, 0, 0, 0), 0, 0);
      dummyPanel.add(new JLabel(NO_MONITORS_MESSAGE), gridBagConstraints);
      add(dummyPanel, BorderLayout.CENTER);
    } else
    {
      JPanel fixedTablesContainer = new JPanel(new GridBagLayout());
      int row = 0;
      for (VTableStatusViewComponent component : tableComponents)
      {
        if (component.isFlexibleViewSize())
        {
          JPanel containerPanel = new JPanel(new BorderLayout());
          containerPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
          containerPanel.add(component, BorderLayout.CENTER);
          componentList.addComponent(containerPanel);
        } else
        {
          // The row is incremented once for each fixed table, so after the loop it equals the
          // number of fixed tables.
          fixedTablesContainer.add(component, new GridBagConstraints(
                  0,
                  row++, //starting row
                  1, // spanned columns number
                  1, // spanned rows number
                  1, // horizontal weight
                  0,
                  GridBagConstraints.WEST,
                  GridBagConstraints.HORIZONTAL,
                  new Insets(0, 0, 0, 0), 0, 0));

        }
      }

      if (componentList.getComponentCount() != oldComponentListCount)
      {
        // New components appeared.
        componentList.setSplittersDividersToOptimalPosition();
      }

      add(componentList.getContentPane(), BorderLayout.CENTER);
      // When every table is fixed, the difference is zero and the fixed panel sits at the top.
      // Otherwise it sits below the split list. For example, three tables with one fixed give 3 -
      // 1 = 2, which places it at SOUTH.
      add(fixedTablesContainer, tableComponents.size() - row == 0 ? BorderLayout.NORTH : BorderLayout.SOUTH);
    }
    // Children were replaced, so the layout must be recomputed and the panel redrawn.
    revalidate();
    repaint();
  }

  void setStatusBarViewComponents(VTableStatusViewComponent[] components)
  {
    // Arrays.asList returns a fixed-size list backed by the given array.
    tableComponents = Arrays.asList(components);
  }
}
