/*
 * Adds virtual action columns to a sorted table, each cell showing a button, flat button or
 * hyperlink bound to an action looked up by identifier. The table asks this extender for column
 * count, names and values, and every row's value in a column is that column's action identifier,
 * which ButtonRenderer and ButtonEditor turn into a component through prepareCellComponent.
 * Actions are resolved from the view system registry, then from the supplied registry, and cached
 * until the view system registry reports their removal. TableListener tracks the pointer to drive
 * rollover, the hand cursor and drag enabling, and uninitialize detaches the listeners and the
 * registry subscription again.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.view.FontValue;
import com.zalrizo.view.StyleSettings;
import com.zalrizo.view.TableCellRendererProxy;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VHyperlink;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VStyledButton;
import com.zalrizo.view.VTable;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionRegistryChangedEvent;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.IActionRegistryListener;
import com.zalrizo.view.menu.MenuCreatorException;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.ValueRenderer;
import com.zalrizo.view.table.VTableHeaderRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.TooManyListenersException;

import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Provides support for column set extender that displays buttons for specified
 * actions.
 * 
 */
public class RPTActionColumnSupport implements IRPTTableColumnSetExtender, IActionRegistryListener {
	/**
	 * Maps action identifier strings to resolved actions; entries are dropped in
	 * actionRegistryChanged when the view system registry removes that action.
	 */
	private Map<String, Action> actionCache;
	/**
	 * Keyed by action identifier, so if two columns share an action identifier the later column's
	 * info replaces the earlier one.
	 */
	private Map<String, RPTActionColumnInfo> columnInfoById;
	private RPTActionColumnInfo[] columnInfos = new RPTActionColumnInfo[0];
	private VSortedTable table;

	private JLabel errorLabel;
	/**
	 * Last pointer position in table coordinates, or null once the pointer leaves the table;
	 * drives rollover painting of rendered buttons.
	 */
	private Point mousePoint;
	/**
	 * True from a mouse press on a prepared button until its release, as set by
	 * buttonMouseListener.
	 */
	private boolean invokingAction;
	/**
	 * One shared button per use: slot 0 serves the cell editor and slot 1 the renderer, so
	 * painting other cells never reconfigures the live editor button.
	 */
	private JButton[] styledButtons = new JButton[2];
	private JButton[] flatButtons = new JButton[2];
	private JButton[] hyperlinkButtons = new JButton[2];
	private MouseListener buttonMouseListener;
	private TableListener tableListener;
	private IActionRegistry actionRegistry;
	private StringUtilityFunctions.Consumer<JButton> buttonStateConsumer;
	
	/**
	 * With null or empty column infos nothing is initialized or installed, the maps stay null and
	 * getColumnCount returns zero.
	 */
	public RPTActionColumnSupport(RPTActionColumnInfo[] columnInfos, VSortedTable table, IActionRegistry inActionRegistry) {
		this.table = table;
		this.actionRegistry = inActionRegistry;
		if (columnInfos != null && columnInfos.length > 0) {
			this.columnInfos = columnInfos;
			initialize();
			installTableListeners();
		}
	}
	
	/**
	 * Initializes support for column set extender that displays buttons for
	 * specified actions.
	 */
	private void initialize() {
		actionCache = new HashMap<String, Action>();
		columnInfoById = new HashMap<String, RPTActionColumnInfo>();
		
		for (int index = 0; index < columnInfos.length; index++)
			columnInfoById.put(columnInfos[index].getActionIdentifier(), columnInfos[index]);
			
		// Subscribes to the view system registry, not to inActionRegistry, so only removals
		// reported there clear cached actions.
		ViewSystem.getActionRegistry().addRegistryChangeListener(this);
	}
	
	/** {@inheritDoc} */
	public void actionRegistryChanged(ActionRegistryChangedEvent event) {
		// modification 1 denotes removal of an action
		if (event.getModification() == 1) {
			actionCache.remove(event.getAction().getIdentifier());
			// Repaints the whole table so cells of the removed action are re-resolved on their
			// next paint.
			table.repaint();
		}
	}
	
	/**
	 * Tests whether support is in state of invoking action.
	 * 
	 * @return <code>true</code> if support is in state of invoking action
	 */
	public boolean isInvokingAction() {
		return invokingAction;
	}
	
	/**
	 * Changes appearance of all created buttons using specified cosumer.
	 * 
	 * @param inButtonStateConsumer new consumer
	 */
	public final void changeButtonState(StringUtilityFunctions.Consumer<JButton> inButtonStateConsumer) {
		// Stores the consumer so buttons created later by getButton get it too, then applies it to
		// every button already created.
		buttonStateConsumer = inButtonStateConsumer;
		for (JButton button : styledButtons)
			if (button != null)
				applyButtonState(button);
		for (JButton button : flatButtons)
			if (button != null)
				applyButtonState(button);
		for (JButton button : hyperlinkButtons)
			if (button != null)
				applyButtonState(button);
	}
	
	public void uninitialize() {
		if (tableListener != null) {
			table.removeMouseListener(tableListener);
			table.removeMouseMotionListener(tableListener);
			table.removeTableModelListener(tableListener);
		}
		// Buttons already created keep whatever state the consumer gave them; only buttons created
		// afterwards are left unchanged.
		buttonStateConsumer = null;
		ViewSystem.getActionRegistry().removeRegistryChangeListener(this);
	}
	
	public Class getColumnClass(int inColumnIndex) {
		return Action.class;
	}

	public int getColumnCount() {
		return columnInfos.length;
	}

	public String getColumnName(int inColumnIndex) {
		// Returns the field identifier; ActionHeaderRenderer later swaps it for the field
		// presentation text in the header.
		return columnInfos[inColumnIndex].getFieldIdentifier();
	}

	public Object getValueAt(int inRowIndex, int inColumnIndex) {
		// Every row of a column yields the same action identifier; prepareCellComponent uses it as
		// the key into columnInfoById.
		return columnInfos[inColumnIndex].getActionIdentifier();
	}

	/**
	 * As virtual column has no value, this implementation doesn't support
	 * value setting.
	 * 
	 * @param inValue value
	 * @param inRowIndex row index
	 * @param inColumnIndex column index
	 */
	public void setValueAt(Object inValue, int inRowIndex, int inColumnIndex) {
		// not supported
	}

	public boolean isCellEditable(int inRowIndex, int inColumnIndex) {
		// A column whose action cannot be resolved is not editable, so its error label is only
		// ever painted and never used as an editor.
		return resolveAction(columnInfos[inColumnIndex].getActionIdentifier()) != null;
	}

	/**
	 * Installs table listeners.
	 */
	private void installTableListeners() {
		// register listeners
		tableListener = new TableListener();
		table.addMouseListener(tableListener);
		table.addMouseMotionListener(tableListener);
		table.addTableModelListener(tableListener);

		// change renders and editor
		table.setDefaultRenderer(Action.class, new ButtonRenderer());
		// Both renderer and editor are bound to Action.class, which getColumnClass reports for
		// every action column.
		table.setDefaultEditor(Action.class, new ButtonEditor());
		for (int index = 0; index < columnInfos.length; index++)
			table.setSortingByColumnEnabled(columnInfos[index].getFieldIdentifier(), false);
		
		// Header renderer that delegates to a base renderer and replaces the text of action column
		// headers with their presentation text.
		class ActionHeaderRenderer extends VTable.DefaultHeaderRenderer implements TableCellRendererProxy {
			private static final long serialVersionUID = 1L;

			/**
			 * Cell renderer, which can be used when actual value is already
			 * painted to this component.
			 */
			private TableCellRenderer baseRenderer;
			
			/**
			 * Creates cell renderer with specified base renderer.
			 * 
			 * @param inBaseRenderer base renderer
			 */
			public ActionHeaderRenderer(TableCellRenderer inBaseRenderer) {
				baseRenderer = inBaseRenderer;
			}
			
			/*
			 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
			 */
			public Component getTableCellRendererComponent(JTable inTable, Object inValue, boolean inIndSelected, boolean inIndFocused, int inRowIndex, int inColumnIndex) {
				// get base component
				Component result = baseRenderer.getTableCellRendererComponent(inTable, inValue, inIndSelected, inIndFocused, inRowIndex, inColumnIndex);
				// The header value is the column name, that is the field identifier, so it is
				// matched against each column info; other headers pass through unchanged.
				for (int index = 0; index < columnInfos.length; index++)
					if (columnInfos[index].getFieldIdentifier().equals(inValue)) {
						if (result instanceof VTableHeaderRenderer)
							((VTableHeaderRenderer)result).setText(columnInfos[index].getFieldPresentation());
						else if (result instanceof JLabel)
							((JLabel)result).setText(columnInfos[index].getFieldPresentation());

						return result;
					}
				
				return result;
			}

			/*
			 * @see com.zalrizo.view.TableCellRendererProxy#getBaseCellRenderer()
			 */
			public TableCellRenderer getBaseCellRenderer() {
				return baseRenderer;
			}
		}
		
		// If the table already carries an ActionHeaderRenderer from an earlier install, its base
		// is unwrapped so wrappers do not stack one inside another.
		TableCellRenderer baseRenderer = table.getDefaultHeaderRenderer() instanceof ActionHeaderRenderer?
			((ActionHeaderRenderer)table.getDefaultHeaderRenderer()).getBaseCellRenderer(): table.getDefaultHeaderRenderer();
		table.setDefaultHeaderRenderer(new ActionHeaderRenderer(baseRenderer));
	}
	
	/**
	 * Performs action stored in button with specified event.
	 * 
	 * @param inButton button to handle
	 * @param inEvent action event
	 */
	private void performButtonAction(AbstractButton inButton, ActionEvent inEvent) {
		// The property is set in prepareCellComponent from the column's perform-on-mouse-pressed
		// setting.
		ActionUtilities.logButtonActionIfNecessary(inButton, inEvent);

		if (Boolean.TRUE.equals(inButton.getClientProperty("performActionOnMousePressed"))) { //$NON-NLS-1$
			// perform action on mouse pressed and select corresponding row
			if (table.getEditingRow() >= 0) {
				// Ends any pending selection adjustment, then moves selection to the editing row
				// before the action runs.
				table.getSelectionModel().setValueIsAdjusting(false);
				table.changeSelection(table.getEditingRow(), table.getEditingRow(), false, false);
			}
		}
		
		// The editor is removed before the action runs, so the action works on the table with no
		// editor active; the forwarded event carries the table as its source.
		table.removeEditor();
		inButton.getAction().actionPerformed(
			new ActionEvent(table, inEvent.getID(), inEvent.getActionCommand(), inEvent.getWhen(), inEvent.getModifiers()));
	}

	/**
	 * Prepares specified button according to consumer.
	 * 
	 * @param inButton button being prepared
	 * @return specified button
	 */
	private JButton applyButtonState(JButton inButton) {
		if (buttonStateConsumer != null)
			buttonStateConsumer.accept(inButton);
		return inButton;
	}
	
	/**
	 * Returns button instance corresponded to specified component number.
	 * 
	 * @param inActionInfo action information
	 * @param inEditor <code>true</code> if button used as editor
	 * @return corresponding button instance
	 */
	protected JButton getButton(RPTActionColumnInfo inActionInfo, boolean inEditor) {
		// Slot 0 for the editor and slot 1 for the renderer, so each style needs at most two
		// button instances.
		int numOfOrder = inEditor == true ? 0 : 1;
		
		JButton button = null;
		if (inActionInfo.getControlStyle() == RPTActionColumnInfo.ControlStyle.Button) {
			// create and prepare button
			if (styledButtons[numOfOrder] == null) {
				// Every button variant overrides fireActionPerformed to route clicks through
				// performButtonAction instead of firing its own listeners directly.
				button = new VStyledButton(VStyledButton.ButtonStyle.DEFAULT) {
					private static final long serialVersionUID = 1L;

					/*
					 * @see javax.swing.AbstractButton#fireActionPerformed(java.awt.event.ActionEvent)
					 */
					protected void fireActionPerformed(ActionEvent inEvent) {
						performButtonAction(this, inEvent);
					}

					protected void configureAppearanceSettings(StyleSettings inAppearanceSettings) {
						// nothing to do
					}
				};
				button.setMargin(new Insets(0, 0, 0, 0));
				
				applyButtonState(button);
				styledButtons[numOfOrder] = button;
			} else
				button = styledButtons[numOfOrder];
		} else if (inActionInfo.getControlStyle() == RPTActionColumnInfo.ControlStyle.FlatButton) {
			if (flatButtons[numOfOrder] == null) {
				button = new JButton() {
					private static final long serialVersionUID = 1L;

					/*
					 * @see javax.swing.AbstractButton#fireActionPerformed(java.awt.event.ActionEvent)
					 */
					protected void fireActionPerformed(ActionEvent inEvent) {
						performButtonAction(this, inEvent);
					}
				};
				button.setMargin(new Insets(0, 0, 0, 0));
				// A flat button drops border and content fill but stays opaque, so the cell
				// background set later in prepareCellComponent still paints.
				button.setBorder(null);
				button.setContentAreaFilled(false);
				button.setOpaque(true);
				
				applyButtonState(button);
				flatButtons[numOfOrder] = button;
			} else
				button = flatButtons[numOfOrder];
		} else {
			if (hyperlinkButtons[numOfOrder] == null) {
				button = new VHyperlink("...") { //$NON-NLS-1$
					private static final long serialVersionUID = 1L;

					/*
					 * @see javax.swing.AbstractButton#fireActionPerformed(java.awt.event.ActionEvent)
					 */
					protected void fireActionPerformed(ActionEvent inEvent) {
						performButtonAction(this, inEvent);
					}
				};
				button.setHorizontalAlignment(SwingConstants.CENTER);
				button.setOpaque(true);
				
				applyButtonState(button);
				hyperlinkButtons[numOfOrder] = button;
			} else
				button = hyperlinkButtons[numOfOrder];
		}
		
		return button;
	}
	
	/**
	 * Prepares component corresponded to cell class.
	 *
	 * @param inActionId action identifier
	 * @param inIsSelected <code>true</code> if cell is selected
	 * @param inRow row
	 * @param inColumn column
	 * @param inEditor <code>true</code> if delivered for editing
	 * @return result component
	 */
	protected Component prepareCellComponent(Object inActionId, boolean inIsSelected, int inRow, int inColumn, boolean inEditor) {
		// resolve action
		RPTActionColumnInfo actionInfo = columnInfoById.get(inActionId);
		// An identifier with no column info yields a null component.
		if (actionInfo == null)
			return null;
		
		// A substitution rule can replace the button with the plain rendered value of another
		// column in the same row; the cell then is not a button cell for cursor tracking or
		// editing.
		if (actionInfo.getSubstitutionRule() != null) {
			// create component for plain table renderer
			RPTActionColumnInfo.SubstitutionRule rule = actionInfo.getSubstitutionRule();
			Object value = table.getRendererValue(inRow, rule.getSourceValueColumnName());
			if (value != null && rule.shouldSubstituteWith(value)) {
				ValueRenderer renderer = (ValueRenderer) ValueRenderer.resolveRenderer(table.getDefaultRenderer(Object.class));
				return renderer.getTableCellRendererComponent(table, rule.getSourceValueColumnName(), value, inIsSelected, false, inRow, inColumn);
			}
		}
		
		// create and prepare button
		JButton button = getButton(actionInfo, inEditor);
		Action action = resolveAction(inActionId);
		
		// The shared button is reconfigured for the current cell on every call, so each property
		// used here must be set every time rather than only at creation.
		button.setAction(action);
		button.setDisplayedMnemonicIndex(-1);
		button.putClientProperty("performActionOnMousePressed", actionInfo.getPerformOnMousePressed()); //$NON-NLS-1$
		
		// create component
		JComponent result = button;
		
		// resolve user color settings
		Color backgroundColor = actionInfo.getBackground();
		// Colors are chosen in order: the column info, then the action's AppearanceSettings, then
		// the table; for example a null column background with a style background yields the style
		// color.
		Color foregroundColor = actionInfo.getForeground();
		
		// create style settings instance according to action settings if any
		Object styleValue = action instanceof AbstractAction ?		
			((AbstractAction)action).getProperties().getProperty("AppearanceSettings"): //$NON-NLS-1$
			action != null ? action.getValue("AppearanceSettings") : null; //$NON-NLS-1$
		
		// The style is built even when no AppearanceSettings value exists, with a null string, so
		// actionSettings is never null below.
		StyleSettings actionSettings = 
			new StyleSettings(styleValue != null? styleValue.toString(): null); 
			
		if (actionSettings != null) {
			if (backgroundColor == null)
				backgroundColor = actionSettings.getBackground();
			if (foregroundColor == null)
				foregroundColor = actionSettings.getForeground();
		}
			
		// apply main settings of table
		if (backgroundColor == null)
			backgroundColor = table.getBackground();
		if (foregroundColor == null)
			foregroundColor = table.getForeground();
		
		// resolvefont
		FontValue fontValue = actionSettings.getFontValue();
		FontValue actionInfoFontValue = actionInfo.getFontValue();
		
		// gather font values
		String fontFamilyName = null;
		// Family, size and style are each taken from the column info font first and fall back to
		// the action style font, independently of one another.
		if (actionInfoFontValue != null)
			fontFamilyName = actionInfoFontValue.getFamily();
		if (fontFamilyName == null && fontValue != null)
			fontFamilyName = fontValue.getFamily();
		Float fontSize = null;
		if (actionInfoFontValue != null)
			fontSize = actionInfoFontValue.getSize();
		if (fontSize == null && fontValue != null)
			fontSize = fontValue.getSize();
		Integer fontStyle = null;
		if (actionInfoFontValue != null)
			fontStyle = actionInfoFontValue.getStyle();
		if (fontStyle == null && fontValue != null)
			fontStyle = fontValue.getStyle();

		// The gathered parts are combined with the table font by FontValue.deriveFont.
		Font tableFont = FontValue.deriveFont(new FontValue(fontFamilyName, fontSize, fontStyle), table.getFont());
		
		// With no resolved action a single shared error label is shown on red instead of the
		// button; its text is set only once, when first created.
		if (button.getAction() == null) {
			if (errorLabel == null) {
				errorLabel = new JLabel("<error: unknown action " + inActionId + ">"); //$NON-NLS-1$ //$NON-NLS-2$
				errorLabel.setForeground(Color.white);
				errorLabel.setOpaque(true);
			}
			result = errorLabel;
			backgroundColor = Color.red;
		} else {
			// Icons that do not fit drop out: with a row height of 20 the limit is 14, so a 16
			// pixel icon is removed.
			if (button.getIcon() != null && button.getIcon().getIconHeight() > table.getRowHeight(inRow) - 6)
				button.setIcon(null);
			
			// Created once and reused for every button and cell.
			if (buttonMouseListener == null) {
				buttonMouseListener = new MouseAdapter() {
					/*
					 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
					 */
					public void mousePressed(MouseEvent inEvent) {
						invokingAction = true;
						table.getSelectionModel().setValueIsAdjusting(false);
					}

					/*
					 * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
					 */
					public void mouseReleased(MouseEvent inEvent) {
						invokingAction = false;
					}
				};
			}
			
			// Removing before adding keeps exactly one registration, since the same shared button
			// is prepared again for each cell.
			button.removeMouseListener(buttonMouseListener);
			button.addMouseListener(buttonMouseListener);
			// Focus is disabled so a click on the button leaves keyboard focus with the table.
			button.putClientProperty("complexEditor", Boolean.TRUE); //$NON-NLS-1$
			
			button.setFocusPainted(false);
			button.setRequestFocusEnabled(false);
			button.setFocusable(false);
			
			// Rendered buttons receive no mouse events of their own, so rollover is derived from
			// mousePoint matching this row and column.
			button.getModel().setRollover(
				mousePoint != null &&
				table.rowAtPoint(mousePoint) ==  inRow && 
				table.columnAtPoint(mousePoint) ==  inColumn);
		}
		
		// Selected or edited cells get the selection background of the default value renderer's
		// settings, unless the component already has a compound border.
		if (!(result.getBorder() instanceof CompoundBorder) && (inIsSelected || inEditor)) {
			ValueRenderer renderer = (ValueRenderer) ValueRenderer.resolveRenderer(table.getDefaultRenderer(Object.class));
			if (renderer != null) {
				IFieldsMetaDataRendererSettings selectFieldsMetaDataRendererSettings = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(renderer.getRendererSettingsKey());
				if (selectFieldsMetaDataRendererSettings != null) {
					if (backgroundColor == null)
						backgroundColor = button.getBackground(); 
					
					Color selectColor = selectFieldsMetaDataRendererSettings.getSelectionBackground(backgroundColor);
					// If foreground matched background it follows the new selection color, so the
					// two remain identical.
					if (VColorUtilities.colorsIdendical(backgroundColor, foregroundColor))
						foregroundColor = selectColor;
					backgroundColor = selectColor;
				}
			}
		}
		
		// The result is shared and reused, so colors and font are written on every call.
		result.setBackground(backgroundColor);
		result.setForeground(foregroundColor);
		result.setFont(tableFont);
		
		return result;
	}
	
	/**
	 * Returns instance of action by specified identifier.
	 * 
	 * @param inIdentifier action identifier
	 * @return Action instance
	 */
	private Action resolveAction(Object inIdentifier) {
		// The cache is read with the raw identifier but written with its string form, so lookups
		// hit only when identifiers are strings.
		Action result = actionCache.get(inIdentifier);
		if (result == null) {
			// The view system registry is asked first; the supplied registry is used only when
			// that finds nothing.
			result = ViewSystem.getActionRegistry().getAction(inIdentifier);
			
			if (result == null && actionRegistry != null)
				result = ActionUtilities.getActualAction(inIdentifier, actionRegistry);
			
			// An action found in neither registry is logged as an error and a null is stored for
			// it.
			if (result == null)
				GlobalSystem.getLogFacility().error().write(
					MenuCreatorException.createActionNotFound(inIdentifier).getMessage());
			
			actionCache.put(inIdentifier.toString(), result);
		}
		return result;
	}
	
	/**
	 * Listens to mouse, drag-and-drop and table model events of the table. 
	 */
	class TableListener extends MouseAdapter implements DropTargetListener, TableModelListener {
		/**
		 * Indicates whether refresh of cursor is pending. 
		 */
		private boolean pendingRefresh;
		/**
		 * Indicates whether tracking of cursor is enabled. 
		 */
		private boolean cursorTrackingEnabled = true;
		
		/*
		 * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
		 */
		public void mouseReleased(MouseEvent inEvent) {
			// Handles a release that ends a press on a button editor whose action came from this
			// support.
			if (table.isEditing() && table.getEditorComponent() instanceof AbstractButton) {
				Action action = ((AbstractButton)table.getEditorComponent()).getAction();
				// An unarmed model means the pointer was released off the button, so the editor is
				// dropped and the event consumed without running the action.
				if (actionCache.containsValue(action) && !((AbstractButton)table.getEditorComponent()).getModel().isArmed()) {
					table.removeEditor();
					inEvent.consume();
				}
			}
			// Cursor tracking, turned off by mousePressed, resumes on release.
			cursorTrackingEnabled = true;
		}

		/*
		 * @see java.awt.event.MouseAdapter#mouseEntered(java.awt.event.MouseEvent)
		 */
		public void mouseEntered(MouseEvent inEvent) {
			cursorTrackingEnabled = true;
		}

		/*
		 * @see java.awt.event.MouseAdapter#mouseExited(java.awt.event.MouseEvent)
		 */
		public void mouseExited(MouseEvent inEvent) {
			Point oldPoint = mousePoint;
			mousePoint = null;
			repaintButtonAt(oldPoint);
		}

		/*
		 * @see java.awt.event.MouseAdapter#mouseMoved(java.awt.event.MouseEvent)
		 */
		public void mouseMoved(MouseEvent inEvent) {
			// Both the previously hovered and the newly hovered cells are repainted, so rollover
			// moves from one button to the next.
			Point oldPoint = mousePoint;
			mousePoint = inEvent.getPoint();
			
			repaintButtonAt(oldPoint);
			repaintButtonAt(mousePoint);
			updateCursor(mousePoint);
		}

		/**
		 * Updates state of button located at specified coordinates.
		 * @param inPoind point
		 */
		private void repaintButtonAt(Point inPoind) {
			if (inPoind != null) {
				int row = table.rowAtPoint(inPoind);
				int col = table.columnAtPoint(inPoind);
				// Only button cells are repainted; other cells have no rollover state.
				if (isButtonCell(row, col))
					table.repaint(table.getCellRect(row, col, false));
			}
		}
		
		/**
		 * Tests whether cell located at specified row and column is cell, which
		 * contains button.
		 * 
		 * @param inRow row
		 * @param inColumn column
		 * @return <code>true</code> if cell, which contains button
		 */
		private boolean isButtonCell(int inRow, int inColumn) {
			// Rows and columns from rowAtPoint and columnAtPoint are -1 off the table, which this
			// range check rules out.
			if (inRow >= 0 && inRow < table.getRowCount() && inColumn >= 0 && inColumn < table.getColumnCount()) {
				Object value = table.getValueAt(inRow, inColumn);
				if (value != null)
					return prepareCellComponent(value, false, inRow, inColumn, true) instanceof AbstractButton;
			}
			return false;
		}
		
		/*
		 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
		 */
		public void mousePressed(MouseEvent inEvent) {
			cursorTrackingEnabled = true;
			// The cursor is refreshed once at the press, after which tracking stops until release,
			// drag exit, drop or re-entry.
			updateCursor(inEvent.getPoint());
			
			if (table.getDropTarget() != null) {
				// A DropTarget accepts a single listener, so this one is removed and added again,
				// keeping one registration and surviving a replaced drop target.
				try {
					table.getDropTarget().removeDropTargetListener(this);
					table.getDropTarget().addDropTargetListener(this);
				} catch (TooManyListenersException e) {
					e.printStackTrace();
				}
			}
			
			// Stops cursor and drag changes while a press is held, for example during a drag.
			cursorTrackingEnabled = false;
		}

		/**
		 * Updates state of cursor over table.
		 * 
		 * @param inPoint point
		 */
		private void updateCursor(Point inPoint) {
			if (!cursorTrackingEnabled)
				return;
			
			// A null point means the caller has no event, so the current screen pointer is
			// converted into table coordinates; a null PointerInfo leaves the cursor alone.
			if (inPoint == null) {
				PointerInfo info = MouseInfo.getPointerInfo();
				if (info == null)
					return;
				
				inPoint = info.getLocation();
				SwingUtilities.convertPointFromScreen(inPoint, table);
			}

			// update container cursor settings
			boolean dragEnabled = table.getTransferHandler() != null;
			boolean cursorSet = false;
			
			// find currently used renderer
			TableCellRenderer renderer = table.getDefaultRenderer(Action.class);
			// Unwraps a proxy renderer so the ButtonRenderer check below still holds.
			if (renderer instanceof TableCellRendererProxy)
				renderer = ((TableCellRendererProxy)renderer).getBaseCellRenderer();
			
			if (inPoint != null && renderer instanceof ButtonRenderer) {
				int row = table.rowAtPoint(inPoint);
				int column = table.columnAtPoint(inPoint);

				if (isButtonCell(row, column)) {
					Rectangle cellRect = table.getCellRect(row, column, true);
					// The renderer component is laid out on the cell bounds so contains can test
					// whether the pointer is on the painted control rather than only in the cell.
					Component component = table.prepareRenderer(renderer, row, column);
					
					component.setBounds(cellRect);
					if (component.contains(inPoint.x - cellRect.x, inPoint.y - cellRect.y)) {
						table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
						cursorSet = true;
					}

					dragEnabled = false;
				}
			}
			
			if (!cursorSet)
				table.setCursor(null);
			
			table.setDragEnabled(dragEnabled);
		}	
		
		/*
		 * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
		 */
		public void tableChanged(TableModelEvent inEvent) {
			// Structure changes carrying HEADER_ROW are skipped, and pendingRefresh folds a burst
			// of changes into one deferred cursor update.
			if (inEvent.getFirstRow() != TableModelEvent.HEADER_ROW && !pendingRefresh) {
				pendingRefresh = true;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						pendingRefresh = false;
						// A null point makes updateCursor read the live pointer, since rows may
						// have moved under it.
						updateCursor(null);
					}
				});
			}
		}

		/*
		 * @see java.awt.dnd.DropTargetListener#dragEnter(java.awt.dnd.DropTargetDragEvent)
		 */
		public void dragEnter(DropTargetDragEvent inEvent) {
			// Cursor tracking is paused while a drag is over the table and resumed when it leaves
			// or drops.
			cursorTrackingEnabled = false;
		}

		public void dragOver(DropTargetDragEvent inEvent) {
		}

		/*
		 * @see java.awt.dnd.DropTargetListener#dragExit(java.awt.dnd.DropTargetEvent)
		 */
		public void dragExit(DropTargetEvent inEvent) {
			cursorTrackingEnabled = true;
		}

		/*
		 * @see java.awt.dnd.DropTargetListener#drop(java.awt.dnd.DropTargetDropEvent)
		 */
		public void drop(DropTargetDropEvent inEvent) {
			cursorTrackingEnabled = true;
		}

		/*
		 * @see java.awt.dnd.DropTargetListener#dropActionChanged(java.awt.dnd.DropTargetDragEvent)
		 */
		public void dropActionChanged(DropTargetDragEvent inEvent) {
		}
	}	
	
	/**
	 * Button cell renderer, which can render specialized buttons for specified
	 * actions.
	 */
	public class ButtonRenderer implements TableCellRenderer {

		/*
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(JTable inTable, Object inValue, boolean inIsSelected, boolean inIsFocused, int inRowIndex, int inColumnIndex) {
			// Renders with the renderer slot buttons and no editor state.
			return prepareCellComponent(inValue, inIsSelected, inRowIndex, inColumnIndex, false);
		}
	}
	
	/**
	 * Button cell editor, which can edit specialized buttons for specified
	 * actions.
	 */
	class ButtonEditor extends AbstractCellEditor implements AncestorListener, TableCellEditor {
		private static final long serialVersionUID = 1L;

		/*
		 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
		 */
		public Component getTableCellEditorComponent(JTable inTable, Object inValue, boolean inIsSelected, int inRowIndex, int inColumnIndex) {
			// Uses the editor slot; a substituted value or error label is turned into a null
			// editor component.
			Component result = prepareCellComponent(inValue, inIsSelected, inRowIndex, inColumnIndex, true);
			
			if (result instanceof AbstractButton) {
				((AbstractButton)result).removeAncestorListener(this);
				((AbstractButton)result).addAncestorListener(this);
			} else
				result = null;
			
			return result;
		}

		/*
		 * @see javax.swing.CellEditor#getCellEditorValue()
		 */
		public Object getCellEditorValue() {
			// Action cells hold no editable value, so nothing is written back.
			return null;
		}
		
		/*
		 * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
		 */
		public boolean isCellEditable(EventObject inAnEvent) {
			// Only mouse events start editing, so keyboard navigation never opens a button editor.
			return inAnEvent instanceof MouseEvent;
		}

		/*
		 * @see javax.swing.event.AncestorListener#ancestorAdded(javax.swing.event.AncestorEvent)
		 */
		public void ancestorAdded(AncestorEvent inEvent) {
			// While the button editor is inside the table, focus loss must not end the edit.
			table.putClientProperty("terminateEditOnFocusLost", Boolean.FALSE);
		}

		/*
		 * @see javax.swing.event.AncestorListener#ancestorRemoved(javax.swing.event.AncestorEvent)
		 */
		public void ancestorRemoved(AncestorEvent inEvent) {
			// Restores the default of ending edits on focus loss once the editor button leaves the
			// table.
			table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		}

		/*
		 * @see javax.swing.event.AncestorListener#ancestorMoved(javax.swing.event.AncestorEvent)
		 */
		public void ancestorMoved(AncestorEvent inEvent) {
		}
	}	
}
