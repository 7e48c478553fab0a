/*
 * Extends the dual-table panel so that moving entries from the right-hand target table back to the
 * left can require confirmation when the move would take the logged-in user out of the
 * "administrators" group. Each entry is a string whose first character marks its kind (group, user
 * or permission). The renderer shows the rest of the string with a matching icon and draws entries
 * that are not removable as disabled. The control object and the mode decide which check applies,
 * and isNeedExit reports whether the user accepted a removal after which the view should close.
 */
package com.zalrizo.security.admin.view;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VDualTablePanel;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * File : VSecurityAdminDualTablePanel.java 
 * Class : VSecurityAdminDualTablePanel
 * 
 */
public class VSecurityAdminDualTablePanel extends VDualTablePanel
{
    private static final long serialVersionUID = 1L;

    /**
     * These prefixes are the first character of every entry value; the renderer strips them for
     * display.
     */
    public static final char GROUP_PREFIX = 'G';
    public static final char USER_PREFIX = 'U';
    public static final char PERMISSION_PREFIX = 'P';
    /**
     * ORIGINAL_MODE skips the administrator check. In GROUP_MODE the control object is compared
     * with a group name, and in USER_MODE it is compared with the login user id.
     */
    public static final int ORIGINAL_MODE = 0;
    public static final int GROUP_MODE = 1;
    public static final int USER_MODE = 2;
    
    private String controlObject;

    private int mode;

    private boolean needExit;

    public VSecurityAdminDualTablePanel()
    {
        // The default panel has an empty control object and performs no removal check.
        this("", ORIGINAL_MODE);
    }

    public VSecurityAdminDualTablePanel(String controlObject, int mode)
    {
        super();

        this.controlObject = controlObject;
        this.mode = mode;
    }

    @Override
    protected VTable createTargetTable()
    {
        return new VSortedTable();
    }

    public void setControlObject(String controlObject)
    {
        this.controlObject = controlObject;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    @Override
    protected void fromRightToLeftSelected()
    {
        boolean allow = true;

        // Only the selected target rows are checked. When the check is declined, the base move
        // never runs.
        if (mode != ORIGINAL_MODE)
        {
            int[] rows = targetTable.getSelectedRows();
            allow = confirmRemoval(rows);
        }

        if (allow)
        {
            super.fromRightToLeftSelected();
        }
    }

    @Override
    public void fromRightToLeftAll()
    {
        boolean allow = true;
        if (mode != ORIGINAL_MODE)
        {
            // Checks every target row by index; for example, a table of three rows yields {0, 1,
            // 2}.
            int[] rows = new int[targetTable.getRowCount()];
            for (int i = 0; i < rows.length; i++)
                rows[i] = i;
            allow = confirmRemoval(rows);
        }

        if (allow)
        {
            super.fromRightToLeftAll();
        }
    }

    private boolean confirmRemoval(int[] rows)
    {
        // Show a confirmation dialog before delete
        boolean result = true;

        boolean check = false;
        // Entry values combine a prefix char and a name through string concatenation; for example,
        // user id "alice" becomes "Ualice" and the group becomes "Gadministrators".
        String loginId = GlobalSystem.getUserTicket().getUserId();

        // check whether the current user loses administrator membership
        for (int i = 0; i < rows.length; i++)
        {
            // In GROUP_MODE on the "administrators" group, the rows are searched for the logged-in
            // user's entry. In USER_MODE on the logged-in user, they are searched for the
            // administrators group. The first row that matches and is accepted by isRemovable ends
            // the loop.
            if ((mode == GROUP_MODE) && (controlObject.equals("administrators")))
            {
                boolean delete = isRemovable(USER_PREFIX + loginId);

                if (targetTable.getValueAt(rows[i], 0).equals(USER_PREFIX + loginId) && delete)
                {
                    check = true;
                    break;
                }
            } 
            else if ((mode == USER_MODE) && (controlObject.equals(loginId)))
            {
                boolean delete = isRemovable(GROUP_PREFIX + "administrators");

                if (targetTable.getValueAt(rows[i], 0).equals(GROUP_PREFIX + "administrators") && delete)
                {
                    check = true;
                    break;
                }
            }
        }

        // needExit is written only here, so when no match is found it keeps the answer from the
        // previous confirmation. Answering No returns false and blocks the move.
        if (check)
        {
            setNeedExit(JOptionPane.showConfirmDialog(VUtilityFunctions.getParentFrame(this),
                    "OK to remove user '" + loginId + "' from "
                    + "group '" + "administrators" + "'?\n"
                    + "Securty Administator View will be closed in such case.",
                    "Confirm",
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION);

            if (!isNeedExit())
                result = false;
        }

        return result;
    }

    public boolean isNeedExit()
    {
        return needExit;
    }

    private void setNeedExit(boolean needExit)
    {
        this.needExit = needExit;
    }

    @Override
    protected TableCellRenderer createNameCellRenderer()
    {
        return new DefaultTableCellRenderer()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected, boolean hasFocus,
                    int row, int column)
            {
                Component c = super.getTableCellRendererComponent(table, value,
                        isSelected, hasFocus, row, column);

                // For a label, the first character of the value picks the icon and the rest
                // becomes the text; for example, "Gadmins" shows "admins" with the group icon.
                // Entries rejected by isRemovable are drawn disabled.
                if (c instanceof JLabel)
                {
                    ImageIcon icon = null;

                    // The cast and charAt(0) require the value to be a non-empty String. A value
                    // with an unknown prefix gets no icon set here.
                    if (((String) value).charAt(0) == GROUP_PREFIX)
                    {
                        icon = VUtilityFunctions.loadImageIcon(
                                VSecurityAdminView.class, "images/GroupNode.png", 16, 16);
                    } 
                    else if (((String) value).charAt(0) == USER_PREFIX)
                    {
                        // Icons are loaded at 16 by 16 pixels, relative to VSecurityAdminView, on
                        // every render call.
                        icon = VUtilityFunctions.loadImageIcon(
                                VSecurityAdminView.class, "images/UserNode.png", 16, 16);
                    }
                    else if (((String) value).charAt(0) == PERMISSION_PREFIX)
                    {
                        icon = VUtilityFunctions.loadImageIcon(
                                VSecurityAdminView.class, "images/PermissionNode.gif", 16, 16);
                    }

                    ((JLabel) c).setText(((String) value).substring(1,
                            ((String) value).length()));

                    if (icon != null)
                        ((JLabel) c).setIcon(icon);

                    ((JLabel) c).setEnabled(isRemovable(value));
                }
                return c;
            }
        };
    }

    @Override
    public boolean isDividerLocationAdjustmentNeeded()
    {
        return false;
    }

    @Override
    public void setSourceSortingOrder(Boolean order)
    {
        // Sorting order changes are ignored.
    }

}
