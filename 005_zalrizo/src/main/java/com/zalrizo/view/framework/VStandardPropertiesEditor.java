/*
 * Extends the base properties editor with a column of buttons on its east side: Move Up, Move
 * Down, Remove and any added buttons at the top, and Apply, OK and Cancel at the bottom. The move
 * and remove actions work on the holder selected in the holders list and then select a holder
 * again. It also keeps a width for the values column. That width is first measured from the column
 * header, then updated when the user drags the header, and can be restored on request.
 */
package com.zalrizo.view.framework;

import com.zalrizo.view.VPropertiesEditor;
import com.zalrizo.view.VSortedTable;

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
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * 
 *         Implements PropertiesEditor with a table, a list and some buttons.
 *         It holds property holders and populates the property table
 *         depending on the selected holder.
 */
public class VStandardPropertiesEditor extends VPropertiesEditor {

    private static final long serialVersionUID = 1L;

    /**
     * Width to give the values column. It is measured from the header in the constructor and
     * updated whenever the user drags the table header; setValuesColumnWidth() applies it.
     */
    protected int headerWidth_;

    JPanel buttonsPanel = new JPanel();
    JPanel topButtonsPanel = new JPanel();
    protected JButton upButton = new JButton(
        "Move Up");
    protected JButton downButton = new JButton(
        "Move Down");
    protected JButton removeButton = new JButton(
        "Remove");
    JPanel bottomButtonsPanel = new JPanel();
    protected JButton okButton = new JButton(
        "OK");
    protected JButton applyButton = new JButton("Apply");
    protected JButton cancelButton = new JButton("Cancel");

    public VStandardPropertiesEditor() {
        super();
        prepareButtons();
        // Measures the preferred width of the values column header, so the column can start just
        // wide enough to show its title.
        TableColumn column = propertiesTable.getColumn(COLUMN_NAMES[1]);
        TableCellRenderer headerRenderer = column.getHeaderRenderer();
    	headerWidth_ = headerRenderer
            .getTableCellRendererComponent(
            	null, 
            	column.getHeaderValue(),
                false, 
                false, 
                0, 
                0).getPreferredSize().width; 
    }

    /**
     * Lays out the buttons and wires their actions. It ends with every top button disabled,
     * because no holder is selected yet.
     */
    protected void prepareButtons() {
        buttonsPanel.setBorder(new EmptyBorder(0, 5, 0, 0));
        buttonsPanel.setLayout(new BorderLayout());
        buttonsPanel.add(topButtonsPanel, BorderLayout.NORTH);
        buttonsPanel.add(bottomButtonsPanel, BorderLayout.SOUTH);
        // Zero rows with one column lets the top panel grow as addButton appends buttons; the
        // bottom panel holds exactly three.
        topButtonsPanel.setLayout(new GridLayout(0, 1, 1, 5));
        topButtonsPanel.add(upButton);
        topButtonsPanel.add(downButton);
        topButtonsPanel.add(removeButton);
        bottomButtonsPanel.setLayout(new GridLayout(3, 1, 0, 5));
        bottomButtonsPanel.add(applyButton);
        bottomButtonsPanel.add(okButton);
        bottomButtonsPanel.add(cancelButton);
        add(buttonsPanel, BorderLayout.EAST);
        // Add listeners to buttons
        upButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Moving works only when a holder is selected. The move returns the holder's new
                // index, which is selected again so the moved holder stays highlighted.
                int index = holdersList.getSelectedIndex();
                if (index >= 0) {
                    int index1 = moveHolderUp(index);
                    setSelectedIndex(index1);
                }
            }
        });
        downButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int index = holdersList.getSelectedIndex();
                if (index >= 0) {
                    int index1 = moveHolderDown(index);
                    setSelectedIndex(index1);
                }
            }
        });
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeAction(e);
            }
        });
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                applyAction(e);
            }
        });
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okAction(e);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelAction(e);
            }
        });
        createShortcuts();
        setButtonsEnabled(false);
    }

    /**
     * After the base class reacts to a new selection, the buttons are enabled only if some holder
     * is selected.
     */
    protected void holderChanged() {
        super.holderChanged();
        setButtonsEnabled(getSelectedIndex() >= 0);
    }

    /**
     * Removes the selected holder and selects the one before it, or the new first holder when the
     * first was removed. Removing index 2 of 3 selects 1; removing index 0 selects the new 0. When
     * the list becomes empty, the property rows are cleared and the buttons disabled, since no
     * holder is left to show.
     */
    protected void removeAction(ActionEvent e) {
        int index = holdersList.getSelectedIndex();
        if (index >= 0) {
            removePropertiesHolderAt(index);
            if (holdersListModel.size() > 0) {
                setSelectedIndex(Math.max(index - 1, 0));
            } else {
                propertiesTableModel_.setNumRows(0);
                setButtonsEnabled(false);
            }
        }
    }

    protected void applyAction(ActionEvent e) {
        saveAllValues();
    }

    /**
     * Drops all holders and closes the window that contains this editor, so the editor must be
     * inside a window when this runs.
     */
    protected void disposeAction() {
        removeAllPropertyHolders();
        SwingUtilities.windowForComponent(this).dispose();
    }

    protected void okAction(ActionEvent e) {
        // Values are saved before disposal because disposeAction removes all holders.
        applyAction(e);
        disposeAction();
    }

    /**
     * Closes without calling saveAllValues, so edits that were not applied are discarded.
     */
    protected void cancelAction(ActionEvent e) {
        disposeAction();
    }

    /**
     * OK and Cancel get no mnemonic here.
     */
    protected void createShortcuts() {
        upButton.setMnemonic('u');
        downButton.setMnemonic('d');
        removeButton.setMnemonic('r');
        applyButton.setMnemonic('a');
    }

    /**
     * Resizes the values column to the remembered header width.
     */
    protected void setDefaultColumnSize() {
        setValuesColumnWidth();
    }

    /**
     * Tracks the values column width while the user drags the table header.
     */
    protected void prepareTable() {
        super.prepareTable();
        propertiesTable.getTableHeader().addMouseMotionListener(
			new MouseMotionAdapter() { 
                // Each drag step copies the current width of the values column into headerWidth_,
                // so setDefaultColumnSize later restores the size the user chose.
                public void mouseDragged(MouseEvent me) {
                    headerWidth_ = createComponents().getColumn(
                    	COLUMN_NAMES[1]).getWidth();
                }
			}
		);
    }

    private VSortedTable createComponents() {
        return propertiesTable;
    }

    /* ########################### MODIFIERS */
    public void setValuesColumnWidth(int width) {
        propertiesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        propertiesTable.getColumn(COLUMN_NAMES[1]).setWidth(width);
        propertiesTable.getTableHeader().resizeAndRepaint();
        propertiesTable.getColumn(COLUMN_NAMES[0])
			.setWidth(
				propertiesTable.getSize().width
					- width
					- 2 * propertiesTable.getIntercellSpacing().width);
        propertiesTable
            .setAutoResizeMode(
            JTable.AUTO_RESIZE_ALL_COLUMNS);
    }

    public void setValuesColumnWidth() {
        setValuesColumnWidth(headerWidth_);
    }

    public int getValuesColumnWidth() {
        return propertiesTable.getColumn(COLUMN_NAMES[1]).getWidth();
    }

    /* ############################# BUTTONS */
    protected void setButtonsEnabled(boolean enabled) {
        Component comp;
        int buttonsCount = topButtonsPanel.getComponentCount();
        for (int i = 0; i < buttonsCount; i++) {
            comp = topButtonsPanel.getComponent(i);
            if (comp instanceof AbstractButton) {
                comp.setEnabled(enabled);
            }
        }
        if (enabled) {
            upButton.setEnabled(getSelectedIndex() > 0);
            downButton.setEnabled(getSelectedIndex() < getHoldersCount() - 1);
        }
    }

    /**
     * Appends a button to the top column and gives it the same enable state as the others.
     */
    public void addButton(AbstractButton button) {
        topButtonsPanel.add(button);
        setButtonsEnabled(getSelectedIndex() >= 0);
    }

    public void removeButton(AbstractButton button) {
        topButtonsPanel.remove(button);
    }
}
