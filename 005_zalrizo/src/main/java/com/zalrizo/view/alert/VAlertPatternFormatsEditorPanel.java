/*
 * Shows the alert message pattern formats as a single-selection table over an
 * AlertPatternFormatModel and edits them with Add, Edit, Remove, Move Up and Move Down buttons.
 * Add and Edit open a VAlertPatternFormatEditorDialog and write its result into the model, Remove
 * deletes the selected row, and the two moves swap the selected row with its neighbour. Each
 * selection change re-runs updateActionsState, so the enabled buttons follow the selected row.
 * Column order and sizes are restored under a history key when the panel is built and saved by
 * storeSettings, and a resize listener gives the two color columns fixed widths and the rest to
 * the template column.
 */
package com.zalrizo.view.alert;

import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Message Template Editor panel is used to edit message patters with
 * appearance (message template, foreground color, background color)
 */
public class VAlertPatternFormatsEditorPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	public static final String PAGE_NAME = "Message Templates";
	/**
	 * Key under which the table's column order and sizes are restored and stored.
	 */
	private static final String historyKey = "alertPatternFormatsEditorHistory";

	//	these are the sizes of rows, icons etc
	private static final int rowHeight = 18;

	// swing components
	protected VTable table_;
	protected JScrollPane scrollPane_;
	protected JButton addButton_;
	protected JButton editButton_;
	protected JButton removeButton_;
	protected JButton moveUpButton_;
	protected JButton moveDownButton_;

	// actions
	private IAction addAction;
	private IAction editAction;
	private IAction removeAction;
	private IAction moveUpAction;
	private IAction moveDownAction;
	
	/**
	 * Both color columns take their width from index 1, which is 150.
	 */
	private static final int[] columnWidths = {-1, 150,150};
	
	/**
	 * Holds the formats; it is created in createContentPanel and shared by the table, the color
	 * renderer and every edit action.
	 */
	private AlertPatternFormatModel model;
	private ListSelectionListener selectionListener;
	private ComponentListener resizeListener;

	public VAlertPatternFormatsEditorPanel() {
		super();
		prepare();
	}
	
	/////////////////////////// PUBLIC methods ///////////////////////////////

	public AlertMessagePatternFormat[] getAlertPatternFormats() {
		return model.getMessagePatternFormats();
	}
	
	public void setAlertPatternFormats(AlertMessagePatternFormat[] formats) {
		model.setMessagePatternFormats(formats);
	}
	
	
	/////////////////////////// PROTECTED methods ///////////////////////////////


	protected void prepare() {
		// The content panel must be built first, because restoreSettings and updateActionsState
		// both use table_ and model, which it creates.
		JPanel contentPanel =  createContentPanel();
		restoreSettings();
		setLayout(	new GridBagLayout());
		add(contentPanel, new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		// The minimum size is taken from the preferred size after the content has been added.
		setMinimumSize(getPreferredSize());
		
		// Runs with no row selected (-1), so Edit, Remove and both moves start disabled; Add is
		// never disabled.
		updateActionsState();
	}

	protected JPanel createContentPanel() {
		JPanel contPanel = new JPanel();
		contPanel.setLayout(	new GridBagLayout());
		// The buttons and their actions are made before the model exists; the actions reach model
		// only when they are invoked.
		JPanel buttonPanel = createButtonsPanel();

		scrollPane_ = new JScrollPane();

		// model and VTable
		model = new AlertPatternFormatModel();

		table_ = new VTable(model);		
		table_.setRowHeight(rowHeight);
		table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table_.getTableHeader().setReorderingAllowed(false);
		
		
		
        // Color columns get the swatch renderer, which reads the model to tell default colors from
        // set ones.
        table_.setDefaultRenderer(Color.class, new ColorCellRenderer(model));

		selectionListener = new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				updateActionsState();
			}
		};
		
		table_.getSelectionModel().addListSelectionListener(selectionListener);

		table_.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int selectedRow = table_.getSelectedRow();
				// Only a double click with a row selected opens the edit dialog.
				if (e.getClickCount() == 2 && selectedRow >= 0) {
					editAlertPatternFormat();
				}
			}
		});
		
		scrollPane_.getViewport().setView(table_);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		panel.add(scrollPane_,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));

		contPanel.add(scrollPane_, new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		// The buttons sit below the table, left-aligned, with no vertical weight, so the table
		// takes the extra height.
		contPanel.add(buttonPanel, new GridBagConstraints(0,1,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));

		return contPanel;
	}
	
	protected JPanel createButtonsPanel() {
		VEqualSizeButtonPanel buttonPanel = new VEqualSizeButtonPanel();
		
		IActionProperties actionProperties = new ActionProperties();
		actionProperties.setProperty("Name", "Add...");

		addAction = new AbstractAction(actionProperties) {
			@Override
			public void actionPerformed(ActionEvent e) {
				addAlertPatternFormat();
			}
		};
		actionProperties = new ActionProperties();
		actionProperties.setProperty("Name", "Edit...");
		editAction = new AbstractAction(actionProperties) {
			@Override
			public void actionPerformed(ActionEvent e) {
				editAlertPatternFormat();
			}
		};
		actionProperties = new ActionProperties();
		actionProperties.setProperty("Name", "Remove" );
		removeAction = new AbstractAction(actionProperties) {
			@Override
			public void actionPerformed(ActionEvent e) {
				removeAlertPatternFormat();
			}
		};
		actionProperties = new ActionProperties();
		actionProperties.setProperty("Name", "Move Up");
		moveUpAction = new AbstractAction(actionProperties) {
			@Override
			public void actionPerformed(ActionEvent e) {
				swapAlertPatternFormats(SwapDirection.UP);
			}
		};
		actionProperties = new ActionProperties();
		actionProperties.setProperty("Name", "Move Down");
		moveDownAction = new AbstractAction(actionProperties) {
			@Override
			public void actionPerformed(ActionEvent e) {
				swapAlertPatternFormats(SwapDirection.DOWN);
			}
		};

		Insets insets= new Insets(1,2,1,2);
		addButton_ = new JButton(addAction);
		addButton_.setMargin(insets);
		editButton_ = new JButton(editAction);
		editButton_.setMargin(insets);
		removeButton_ = new JButton(removeAction);
		removeButton_.setMargin(insets);
		moveUpButton_ = new JButton(moveUpAction);
		moveUpButton_.setMargin(insets);
		moveDownButton_ = new JButton(moveDownAction);
		moveDownButton_.setMargin(insets);

		buttonPanel.addButton(addButton_);
		buttonPanel.addButton(editButton_);
		buttonPanel.addButton(removeButton_);
		buttonPanel.addButton(moveUpButton_);
		buttonPanel.addButton(moveDownButton_);

		return buttonPanel;
	}
	
	protected void updateActionsState() {
		int index = table_.getSelectedRow();
		editAction.setEnabled(index >= 0);
		removeAction.setEnabled(index >= 0);
		updateSwapActionsState();
	}

	protected void updateSwapActionsState() {
		// With 3 rows: row 0 selected enables only Move Down, row 2 only Move Up, and row 1 both;
		// with no selection (-1) both are disabled.
		int index = table_.getSelectedRow();
		moveUpAction.setEnabled(index >= 1);
		int count = model.getRowCount();
		moveDownAction.setEnabled(index >= 0 && count > index + 1);
	}

	/**
	 * Configures column in the table
	 * @param columnId - column id
	 * @param resizable -boolean value indicates if column resizable
	 * @param minWidth -minimum width
	 * @param width - preferred width
	 * @return the preferred width applied, or 0 if the column was left unchanged
	 */
	protected int setupColumn(String columnId, boolean resizable, int minWidth, int width) {
		int index = table_.getScreenIndexOfColumn(columnId);
		if (index > -1) {
			TableColumn column = table_.getColumnModel().getColumn(index);
			column.setResizable(resizable);
			// set size of the specified column if it have not been resized
			if (!table_.getResizedColumnNames().contains(columnId)) {
				column.setMinWidth(minWidth);
				column.setPreferredWidth(width);
				table_.addResizedColumnName(columnId);
				return width;
			}
		}
		return 0;
	}
	
	protected void addAlertPatternFormat() {
		showFormatDialog(false);
	}

	protected void editAlertPatternFormat() {
		showFormatDialog(true);
	}

	protected void removeAlertPatternFormat() {
		int index = table_.getSelectedRow();
		// With no row selected (-1), nothing is removed.
		if (index >= 0) {
			model.removeMessagePatternFormat(index);
		}
	}

	protected void restoreSettings() {
		// restore column width order, etc
		table_.restoreColumnOrderAndSizes(historyKey);
		
        // The earlier listener is removed first, so repeated calls don't stack resize listeners.
        if (resizeListener != null) {
            table_.removeComponentListener(resizeListener);
        }

        resizeListener = new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt) {
            	// The template width is the parent's width minus what the two color columns were
            	// given: with a 600-pixel parent and both color columns unsized, 600 - (150 + 150)
            	// = 300. Because setupColumn records each column as resized, later resize events
            	// get 0 from all three calls and change no widths.
            	int totalPreviousWidth = setupColumn("Background",true,30,columnWidths[1]);
            	totalPreviousWidth+=setupColumn("Foreground",true,30,columnWidths[1]);
            	totalPreviousWidth = table_.getParent().getWidth() - totalPreviousWidth;
            	setupColumn("Template",true,30,totalPreviousWidth);
            }

        };       
		table_.addComponentListener(resizeListener);
	}

	protected void storeSettings() {
		// store column order and sizes so they can be restored
		table_.storeColumnOrderAndSizes(historyKey);
	}
	
	protected void swapAlertPatternFormats(SwapDirection shift) {
		int selIndex = table_.getSelectedRow();
		// With rows 0 to 2: row 0 moving UP gives newIndex -1, which fails the bounds check, so
		// nothing moves. Row 1 moving DOWN gives 2, the two items trade places through two edits,
		// and the selection moves to row 2, so a repeated move keeps following the same item.
		int newIndex = selIndex + shift.getShift();
		int itemCount = model.getRowCount();

		if (0 <= selIndex && selIndex < itemCount && 0 <= newIndex && newIndex < itemCount) {
			AlertMessagePatternFormat selItem = model.getMessagePatternFormat(selIndex);
			AlertMessagePatternFormat swapedItem = model.getMessagePatternFormat(newIndex);
			model.editMessagePatternFormat(newIndex, selItem);
			model.editMessagePatternFormat(selIndex, swapedItem);
			// The new selection fires the selection listener, which recomputes the button states.
			table_.setRowSelectionInterval(newIndex, newIndex);
		}
	}
	/////////////////////////// PRIVATE methods ///////////////////////////////

	
	private void showFormatDialog(boolean edit) {
		int index = -1;
		AlertMessagePatternFormat selItem = null;
		// In edit mode the selected row's item is loaded; if the model yields no item for that
		// index, the dialog is not opened.
		if (edit) {
			index = table_.getSelectedRow();
			selItem = model.getMessagePatternFormat(index);
			if (selItem == null) {
				return;
			}
		}
		String title = edit ? "Edit Message Template" : "Add Message Template"; 
		VAlertPatternFormatEditorDialog dialog = new VAlertPatternFormatEditorDialog(VUtilityFunctions.getParentWindow(this), title);
		// The dialog is packed before the format is loaded; in add mode selItem is null, which
		// clears the dialog's controls.
		dialog.pack();	
		dialog.setPatternFormat(selItem);
		
		// Only OK writes back: edit replaces the item at the same index, and add hands a new item
		// to the model.
		if (dialog.showModal() == JOptionPane.OK_OPTION) {
			AlertMessagePatternFormat alertPatternFormat = dialog.getPatternFormat();
			if (edit) {
				model.editMessagePatternFormat(index, alertPatternFormat);
			} else {
				model.addMessagePatternFormat(alertPatternFormat);
			}
		}

		// The dialog is disposed whatever the choice, and the move buttons are recomputed because
		// an add changes the row count without changing the selection.
		dialog.dispose();
		updateSwapActionsState();
	}
	
	/////////////////////////// PRIVATE static ///////////////////////////////
	
	private enum SwapDirection {
		/**
		 * Row offset for a move: UP is -1 and DOWN is +1, added to the selected index.
		 */
		UP(-1),
		DOWN(1);
		
		private final int shift;
		
		SwapDirection(int shift) {
			this.shift = shift;
		}
		
		int getShift() {
			return shift;
		}
	}
	
    /**
     * Icon and label renderer for a color table cell
     */
    protected static class ColorCellRenderer extends DefaultTableCellRenderer implements Icon {
		private static final long serialVersionUID = 1L;
		private static final String customLabel = "<Custom>";
		private static final String defaultLabel = "<Default>";
		private static final int iconSize = 12;
		private static final int iconMargin = 3;
		
        /**
         * Used to read the stored pattern, so a null color can be recognised by row and column.
         */
        private AlertPatternFormatModel model;
        /**
         * The renderer is its own icon: getTableCellRendererComponent stores the cell's color
         * here, and paintIcon and the icon size methods read it for the cell being drawn; null
         * means no swatch.
         */
        private Color color;

        public ColorCellRenderer(AlertPatternFormatModel model) {
            super();
            // Registered as both the normal and the disabled icon, so the swatch also draws for
            // disabled cells.
            setIcon(this);
            setDisabledIcon(this);
            this.model = model;
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {            
            DefaultTableCellRenderer rendComp = (DefaultTableCellRenderer)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, columnIndex);
            
            // Only columns 1 (background) and 2 (foreground) get a color name and swatch; other
            // cells keep the default rendering.
            if (columnIndex == 1 || columnIndex == 2) {
	            color = (Color)value;
	            // treat null color value as default color
	            if (isDefaultColor(rowIndex, columnIndex)) {
	                rendComp.setText(defaultLabel);
	                color = null;
	            } else {
		            VColorUtilities.ColorItem colorItem = VColorUtilities.getColorItem(color, true);
		            // A color that VColorUtilities names shows its label; any other color shows
		            // <Custom>.
		            String name = (colorItem != null && colorItem.getLabel() != null) ? colorItem.getLabel() : customLabel;
		            rendComp.setText(name); 
	            }
            }
            return rendComp;
        }

        @Override
        public void paintIcon(Component component, Graphics g, int i, int j) {
            if (color != null) {
	            g.setColor(Color.black);
	            // The border is an iconSize (12) square at a 3-pixel margin; the fill starts one
	            // pixel inside and is 11 pixels wide, so the black outline stays visible.
	            g.drawRect(i + iconMargin, j + iconMargin, iconSize, iconSize);
	            g.setColor(color);
	            g.fillRect(1 + i + iconMargin, 1 + j+ iconMargin, iconSize-1, iconSize-1);
            }
        }

        /* (non-Javadoc)
         * @see javax.swing.Icon#getIconWidth()
         */
        @Override
        public int getIconWidth() {
        	// 15 is iconMargin plus iconSize (3 + 12); with no color the icon has zero width, so
        	// the label text is not shifted.
        	return color == null ? 0 : 15;
        }

        /* (non-Javadoc)
         * @see javax.swing.Icon#getIconHeight()
         */
        @Override
        public int getIconHeight() {
        	return  color == null ? 0 : 19; 
        }
        
        private boolean isDefaultColor(int rowIndex, int columnIndex) {
            AlertMessagePatternFormat pattern = model.getMessagePatternFormat(rowIndex);
            if (pattern != null) {
	            if (columnIndex == 1 && pattern.getBackgroundColor() == null) {
	                return true;
	            } else if (columnIndex == 2 && pattern.getForegroundColor() == null) {
	                return true;
	            }
            }
            return false;
        }
    }

}
