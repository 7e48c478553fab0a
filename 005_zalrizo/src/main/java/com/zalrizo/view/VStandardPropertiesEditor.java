/*
 * Builds an editor panel that adds a column of buttons to the east side of the inherited
 * properties editor. Move Up, Move Down and Remove work on the selected entry of the inherited
 * holder list, and are enabled only while something is selected. Apply, OK and Cancel save values,
 * close the window, or both. The constructor measures the values column header once, and later
 * header drags update that width. The width is then reused when the values column is sized.
 */
package com.zalrizo.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumn;

/**
 * Class <b>VStandardPropertiesEditor</b> is a panel to edit properties
 * with buttons: <code>Move Up, Move Down, Remove, OK, Apply, Cancel.</code>
 */
public class VStandardPropertiesEditor
    extends VPropertiesEditor {

    private static final long serialVersionUID = 1L;

    /**
     * Preferred width of the values column (COLUMN_NAMES[1]). It starts as the header renderer's
     * preferred width and is updated while the user drags the table header.
     */
    protected int headerWidth_;

    JPanel buttonsPanel = new JPanel();
    JPanel topButtonsPanel = new JPanel();
    protected JButton upButton = new JButton("Move Up");
    protected JButton downButton = new JButton("Move Down");
    protected JButton removeButton = new JButton("Remove");
    JPanel bottomButtonsPanel = new JPanel();
    protected JButton okButton = new JButton("OK");
    protected JButton applyButton = new JButton("Apply");
    protected JButton cancelButton = new JButton("Cancel");

    public VStandardPropertiesEditor() {
        super();
        prepareButtons();

        // prepareButtons runs before this measurement, so the button panel is already in place
        // when the header width is read.
        TableColumn nameColumn = propertiesTable.getColumn(COLUMN_NAMES[1]);
        Component hdComp = nameColumn.getHeaderRenderer().
                getTableCellRendererComponent(
                        null, nameColumn.getHeaderValue(),
                        false, false, 0, 0
                );
        headerWidth_ = hdComp.getPreferredSize().width;
    }

    protected void prepareButtons() {
        buttonsPanel.setBorder(new EmptyBorder(0, 5, 0, 0));
        buttonsPanel.setLayout(new BorderLayout());
        buttonsPanel.add(topButtonsPanel, BorderLayout.NORTH);
        buttonsPanel.add(bottomButtonsPanel, BorderLayout.SOUTH);
        // Zero rows with one column lets the grid grow one row per button, so buttons added later
        // through addButton stack below the three built-in ones.
        topButtonsPanel.setLayout(new GridLayout(0, 1, 1, 5));
        topButtonsPanel.add(upButton);
        topButtonsPanel.add(downButton);
        topButtonsPanel.add(removeButton);
        bottomButtonsPanel.setLayout(new GridLayout(3, 1, 0, 5));
        bottomButtonsPanel.add(applyButton);
        bottomButtonsPanel.add(okButton);
        bottomButtonsPanel.add(cancelButton);

        add(buttonsPanel, BorderLayout.EAST);

        upButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // A negative index means nothing is selected, so the move is skipped. The
                        // index returned by the move is reselected, so the moved entry stays
                        // highlighted.
                        int index = holdersList.getSelectedIndex();
                        if (index >= 0) {
                            index = moveHolderUp(index);
                            setSelectedIndex(index);
                        }
                    }
                }
        );
        downButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        int index = holdersList.getSelectedIndex();
                        if (index >= 0) {
                            index = moveHolderDown(index);
                            setSelectedIndex(index);
                        }
                    }
                }
        );
        removeButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        removeAction(e);
                    }
                }
        );
        applyButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        applyAction(e);
                    }
                }
        );
        okButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        okAction(e);
                    }
                }
        );
        cancelButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        cancelAction(e);
                    }
                }
        );
        createShortcuts();

        // Nothing is selected yet, so the top buttons start disabled; holderChanged enables them
        // once a selection exists.
        setTopButtonsEnabled(false);
    }

    protected void holderChanged() {
        super.holderChanged();
        setTopButtonsEnabled(getSelectedIndex() >= 0);
    }

    protected void removeAction(ActionEvent e) {
        int index = holdersList.getSelectedIndex();
        if (index >= 0) {
            removePropertiesHolderAt(index);
            if (holdersListModel.size() > 0) {
                // Selects the entry above the removed one, or index 0 if the first entry was
                // removed. For example, removing index 0 from three entries selects the entry that
                // was second before.
                setSelectedIndex(Math.max(index - 1, 0));
            } else {
                // With the list empty, the table rows are cleared and the top buttons disabled,
                // since no holder remains to show or act on.
                propertiesTableModel_.setNumRows(0);
                setTopButtonsEnabled(false);
            }
        }
    }

    protected void applyAction(ActionEvent e) {
        saveAllValues();
    }

    protected void okAction(ActionEvent e) {
        // OK saves through applyAction first, then runs cancelAction, which clears the holders and
        // disposes the window containing this panel; reversing the order would discard the values
        // before saving.
        applyAction(e);
        cancelAction(e);
    }

    protected void cancelAction(ActionEvent e) {
        removeAllPropertyHolders();
        SwingUtilities.windowForComponent(this).dispose();
    }

    protected void createShortcuts() {
        upButton.setMnemonic('u');
        downButton.setMnemonic('d');
        removeButton.setMnemonic('r');
        applyButton.setMnemonic('a');
    }

    /**
     * Sets the values column' width.
     */
    protected void setDefaultColumnSize() {
        setValuesColumnWidth();
    }

    protected void prepareTable() {
        super.prepareTable();
        propertiesTable.getTableHeader().addMouseMotionListener(
                new MouseMotionAdapter() {
                    public void mouseDragged(MouseEvent e) {
                        // Captures the width the user drags the values column to, so the
                        // no-argument setValuesColumnWidth restores that width rather than the
                        // header's initial width.
                        headerWidth_ = propertiesTable.getColumn(COLUMN_NAMES[1]).getWidth();
                    }
                }
        );
    }

    public void setValuesColumnWidth(int colWidth) {
        // Auto-resize is switched off while the widths are set, then switched back to resizing all
        // columns afterwards.
        propertiesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        propertiesTable.getColumn(COLUMN_NAMES[1]).setWidth(colWidth);
        propertiesTable.getTableHeader().resizeAndRepaint();
        // The name column (COLUMN_NAMES[0]) takes the table width left after the values column and
        // two intercell spacings. For example, a table 400 wide, colWidth 120 and spacing 1 gives
        // 400 - 120 - 2 = 278.
        propertiesTable.getColumn(COLUMN_NAMES[0]).setWidth(
                propertiesTable.getSize().width - colWidth -
                        propertiesTable.getIntercellSpacing().width * 2
        );
        propertiesTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    }

    /**
     * Sets the values column' width.
     */
    public void setValuesColumnWidth() {
        setValuesColumnWidth(headerWidth_);
    }

    public int getValuesColumnWidth() {
        return propertiesTable.getColumn(COLUMN_NAMES[1]).getWidth();
    }

    private void setTopButtonsEnabled(boolean enable) {
        int count = topButtonsPanel.getComponentCount();
        for (int i = 0; i < count; i++) {
            Component c = topButtonsPanel.getComponent(i);
            // Only AbstractButton children are toggled, which includes any button added through
            // addButton; other components in the panel keep their state.
            if (c instanceof AbstractButton) {
                c.setEnabled(enable);
            }
        }
    }

    public void addButton(AbstractButton button) {
        topButtonsPanel.add(button);
        // A newly added button takes the same enabled state as the existing top buttons, based on
        // whether an entry is selected.
        setTopButtonsEnabled(getSelectedIndex() >= 0);
    }

    public void removeButton(AbstractButton button) {
        topButtonsPanel.remove(button);
    }
}
