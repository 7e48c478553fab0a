/*
 * Renders table cells holding actions as a label with the action name and a 16-pixel icon. Live
 * actions and stored action properties are both handled; for properties the icon is loaded from
 * the stored file name.
 */
package com.zalrizo.view.action.edit;

import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;

import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class VActionCellRenderer extends DefaultTableCellRenderer {

  private static final long serialVersionUID = 1L;

  static final int ICON_SIZE = 16;

  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean selected, boolean focused, int row, int column) {

    // DefaultTableCellRenderer returns itself, a JLabel, so the cast holds.
    JLabel component = (JLabel) super.getTableCellRendererComponent(table,
        value, selected, focused, row, column);
    if (value instanceof IAction) {
      IAction action = (IAction) value;
      component.setText((String) action.getValue("Name"));
      ImageIcon icon = (ImageIcon) action.getValue("SmallIcon");
      // A missing icon becomes a blank 16x16 one so names line up across rows; any other size,
      // such as 32x32, is scaled to 16x16.
      if (icon == null)
        icon = VUtilityFunctions.createEmptyImageIcon(ICON_SIZE, ICON_SIZE);
      else if (icon.getIconWidth() != ICON_SIZE
          || icon.getIconHeight() != ICON_SIZE)
        icon = new ImageIcon(icon.getImage().getScaledInstance(ICON_SIZE,
            ICON_SIZE, Image.SCALE_FAST));
      component.setIcon(icon);
      component.setHorizontalTextPosition(SwingConstants.TRAILING);
    } else {  if (value instanceof IActionProperties) {
      IActionProperties action = (IActionProperties) value;
      component.setText((String) action
          .getProperty("Name"));
      String iconFileName = (String) action
          .getProperty("SmallIcon");
      // A null or empty file name skips loading and falls to the blank icon.
      ImageIcon icon = (iconFileName != null && iconFileName.length() > 0 ? VUtilityFunctions
          .loadImageIcon(iconFileName)
          : null);
      if (icon == null)
        icon = VUtilityFunctions.createEmptyImageIcon(ICON_SIZE, ICON_SIZE);
      else if (icon.getIconWidth() != ICON_SIZE
          || icon.getIconHeight() != ICON_SIZE)
        icon = new ImageIcon(icon.getImage().getScaledInstance(ICON_SIZE,
            ICON_SIZE, Image.SCALE_FAST));
      component.setIcon(icon);
      component.setHorizontalTextPosition(SwingConstants.TRAILING);
    }
    else
      component.setIcon(null);
    }

    return component;
  }

}
