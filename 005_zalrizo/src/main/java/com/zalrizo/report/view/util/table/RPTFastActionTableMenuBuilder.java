/*
 * Builds a Swing quick-filter menu for a filterable report view and rebuilds its items each time
 * the menu opens. Opening the menu reads the table's anchor cell into State, then lists suggested
 * filters, saved expression presets, a checked item for the current filter, the Advanced action
 * and Clear Auto-Filter. Suggestions come from fixed templates filled twice: once with display
 * values for the label, once with quoted values for a parseable expression. While the menu is
 * open, a table model listener refreshes the suggestions when the anchor cell changes, and closing
 * the menu detaches it. Subclasses supply the name, preset type, current filter and how a chosen
 * expression is applied.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.view.config.RPTReportsOptions;
import com.zalrizo.report.view.util.IRPTFilterableView;
import com.zalrizo.report.view.util.RPTCompositeFilterInfo;
import com.zalrizo.report.view.util.presets.RPTExpressionFilterPresetValue;
import com.zalrizo.report.view.util.presets.RPTPreset;
import com.zalrizo.report.view.util.presets.RPTPresetKey;
import com.zalrizo.report.view.util.presets.RPTPresetManager;
import com.zalrizo.report.view.util.presets.edit.RPTVExpressionFilterPresetEditor;
import com.zalrizo.report.view.util.presets.edit.RPTVPresetsEditor;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.StringConvertUtilityFunctions;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.util.text.DecimalScaledFormatter;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.SpecialChars;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VTable;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.presentation.PresentationUtil;
import com.zalrizo.view.table.autofilter.IAutoFilterableTableModel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.JOptionPane;

/**
 * 
 * Handles "Quick Filter" menu creation
 *
 */
public abstract class RPTFastActionTableMenuBuilder {
	/**
	 * Action name for referencing it from other parts
	 */
	public final static String ADVANCED_ACTION_NAME = "Advanced...";
	
	/**
	 * Shows that action has been suggested
	 */
	protected static final String SUGGESTED_ACTION_MARKER = "suggested"; 
	/**
	 * Template for field name
	 */
	protected static final String FIELD_TEMPLATE = "field";
	/**
	 * Template for field value
	 */
	protected static final String VALUE_TEMPLATE = "value";
	/**
	 * Presentation of NaN value
	 */
	protected static final String NAN_PRESENTATION = "NaN";

	/**
	 * Templates hold $(field) and $(value) placeholders that formatter_ fills from a value
	 * provider. Entry i of a filter array is paired with entry i of its presentation array, so
	 * paired arrays must keep the same length and order.
	 */
	protected static final String[] EQUAL_FILTER_TEMPLATES = { "$(" + FIELD_TEMPLATE + ") = $(" + VALUE_TEMPLATE + ")", "$(" + FIELD_TEMPLATE + ") <> $(" + VALUE_TEMPLATE + ")" };
	/**
	 * Equality labels use the same wording as the expressions; they differ only in the values the
	 * presentation provider substitutes.
	 */
	protected static final String[] EQUAL_PRESENTATION_TEMPLATES = EQUAL_FILTER_TEMPLATES; 
	protected static final String[] GL_FILTER_TEMPLATES = { "$(" + FIELD_TEMPLATE + ") > $(" + VALUE_TEMPLATE + ")", "$(" + FIELD_TEMPLATE + ") < $(" + VALUE_TEMPLATE + ")" };
	protected static final String[] GL_PRESENTATION_TEMPLATES = GL_FILTER_TEMPLATES;
	/**
	 * The negated null test is written as NOT ... IS NULL for the expression parser, while its
	 * label reads "is not NULL".
	 */
	protected static final String[] NULL_FILTER_TEMPLATES = { "$(" + FIELD_TEMPLATE + ") IS NULL", "NOT $(" + FIELD_TEMPLATE + ") IS NULL" };
	protected static final String[] NULL_PRESENTATION_TEMPLATES = { "$(" + FIELD_TEMPLATE + ") is NULL", "$(" + FIELD_TEMPLATE + ") is not NULL" };
	/**
	 * The numeric set is built with uniteArrays from the equality pair plus four comparisons (>,
	 * >=, <, <=).
	 */
	protected static final String[] NUMERIC_FILTER_TEMPLATES = UtilityFunctions.uniteArrays(EQUAL_FILTER_TEMPLATES, 
														new String[] { GL_FILTER_TEMPLATES[0], "$(" + FIELD_TEMPLATE + ") >= $(" + VALUE_TEMPLATE + ")", GL_FILTER_TEMPLATES[1], "$(" + FIELD_TEMPLATE + ") <= $(" + VALUE_TEMPLATE + ")" });
	protected static final String[] NUMERIC_PRESENTATION_TEMPLATES = NUMERIC_FILTER_TEMPLATES;

	/**
	 * Maximum length of the current filter label shown in the menu
	 */
	private static final int maxFilterLength = 120;

	/**
	 * Holds prepared menu
	 */
	private JMenu menu;
	/**
	 * Listener for table model to react on changes
	 */
	private TableModelListener tableModelListener;
	/**
	 * Internal state holder
	 */
	private State state = new State();
	/**
	 * Hashcode of previously retrieved fields meta datas.
	 * Used for holding values for {@link #cachedFieldsMetaData_}. 
	 */
	private int fieldsMetaDataHash;
	/**
	 * Object instance that caches meta data. 
	 */
	protected IFieldsMetaData cachedFieldsMetaData_;
	/**
	 * Platform-specific view, for which the menu if prepared
	 */
	protected IRPTFilterableView subView_;
	/**
	 * Set only when the view is an IRPTGeneralTableView; otherwise it stays null, and prepare,
	 * prepareMenu and State.update skip their table work.
	 */
	protected VTable table_;
	/**
	 * Fills template placeholders in createExpressionString.
	 */
	protected TextFormatter formatter_ = new TextFormatter();
	/**
	 * Action that opens "Advanced" filter dialog
	 */
	protected Action advancedAction_;
	/**
	 * Values for dynamic filter templates
	 */
	protected IValueProvider presentationsProvider_;
	/**
	 * Values for dynamic filter templates
	 */
	protected IValueProvider realValuesProvider_;
	/**
	 * Stores filter text to be displayed instead.
	 * Keys here are filter expression texts and values are suggested filter labels
	 */
	private PresentationCacheMap presentationCache = new PresentationCacheMap();
	
	/**
	 * Constructs new menu builder for subView.
	 * 
	 * @param subView View to build menu for
	 */
	public RPTFastActionTableMenuBuilder(IRPTFilterableView subView) {
		// The table and the Advanced action must exist before prepare runs, because prepare
		// registers table listeners only when table_ is set.
		subView_ = subView;
		if (subView_ instanceof IRPTGeneralTableView){
			table_ = ((IRPTGeneralTableView) subView_).getTable();
		}

		advancedAction_ = createAdvancedAction();

		// prepare calls overridable factory methods from this constructor, so a subclass override
		// runs before that subclass's own field initializers.
		prepare();
	}
	
	/**
	 * Retrieves prepared menu
	 * 
	 * @return prepared menu
	 */
	public JMenu getMenu() {
		return menu;
	}
	
	/**
	 * @return name of the menu
	 */
	protected abstract String getName();
	
	/**
	 * @return type of preset for saving into preset manager
	 */
	protected abstract Object getPresetType();
	
	/**
	 * When some filter action is performed
	 * 
	 * @param expression actual filter expression text
	 * @param e event instance of the action 
	 */
	protected abstract void doFilterAction(String expression, ActionEvent e);
	
	protected abstract IRowFilter getCurrentFilter();
	
	protected abstract boolean isPresetsOnlyMode();
	
	/**
	 * Retrieves cached presentation for expression text
	 * 
	 * @param expressionText expression text to find presentation for
	 * @return found presentation or itself if can't find anything 
	 */
	protected String getFilterCachedPresentation(String expressionText) {
		// A null expression yields null, which makes rebuild show no remove item.
		if (expressionText == null)
			return null;
		else {
			// Without a cached label, the raw expression text is used as the label.
			String result = presentationCache.get(expressionText);
			if (result == null)
				result = expressionText;
			return result;
		}
	}

	/**
	 * Caches presentation for expression text
	 * 
	 * @param expressionText expression text to bind presentation to 
	 * @param label presentation
	 */
	protected void cacheExpressionPresentation(String expressionText, String label) {
		// Keyed by expression text, so caching the same expression again replaces its earlier
		// label.
		presentationCache.put(expressionText, label);
	}
	
	/**
	 * Removes presentation from cache 
	 * 
	 * @param expressionText presentation to remove
	 */
	protected void clearExpressionPresentation(String expressionText) {
		// removeValue matches on the stored label, not on the key, so the argument is a label such
		// as a RemoveAction name; only the first matching entry is dropped.
		presentationCache.removeValue(expressionText);
	}
	
	/**
	 * @return meta data of fields. For an internal table view the filter meta data
	 * is created from the view's meta data. The result is cached until the view's meta data changes.
	 */
	protected IFieldsMetaData getFieldsMetaData() {
		// The view's meta data is fetched on every call; only the derived filter meta data is
		// cached.
		IFieldsMetaData fieldsMetaData = subView_.getFieldsMetaData();

		// The null test makes the first call fill the cache. After that, a change in the view's
		// meta data that keeps the same hashCode keeps the earlier cached object.
		if (cachedFieldsMetaData_ == null || fieldsMetaDataHash != fieldsMetaData.hashCode()) {
			cachedFieldsMetaData_ = subView_ instanceof IRPTInternalTableView ? RPTCompositeFilterInfo
					.createFilterMetaData(fieldsMetaData) : fieldsMetaData;
			fieldsMetaDataHash = fieldsMetaData.hashCode();
		}
		return cachedFieldsMetaData_;
	}

	/**
	 * Prepares menu for displaying
	 */
	protected void prepareMenu(){
		// State must be refreshed first, because rebuild reads the anchor column and value from
		// it.
		getState().update();
		rebuild(menu);
		if (table_ != null) {
			// Removing before adding keeps a single registration when the menu is selected again
			// without being deselected in between.
			table_.getModel().removeTableModelListener(tableModelListener);
			table_.getModel().addTableModelListener(tableModelListener);
		}
	}
	
	/**
	 * Reverts menu to its initial state 
	 */
	protected void uninitilizeMenu() {
		// The listener is attached only while the menu is open, so model changes while it is
		// closed cause no rebuild.
		if (table_ != null) {
			table_.getModel().removeTableModelListener(tableModelListener);
		}
	}
	
	
	/**
	 * Creates the providers and the menu; the table model listener is created here but attached
	 * only in prepareMenu.
	 */
	protected void prepare(){
		presentationsProvider_ = createPresentationsProvider();
		realValuesProvider_ = createRealValuesProvider();

		menu = createMenu();
		
		if (table_ != null) {
			tableModelListener = createTableModelListener();

			// Keeps the menu's enabled state current as columns come and go; isMenuEnabled returns
			// true unless a subclass overrides it.
			table_.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
						@Override
						public void columnAdded(TableColumnModelEvent e) {
							menu.setEnabled(isMenuEnabled());
						}
						@Override
						public void columnRemoved(TableColumnModelEvent e) {
							menu.setEnabled(isMenuEnabled());
						}
						@Override
						public void columnMoved(TableColumnModelEvent e) {}
						@Override
						public void columnMarginChanged(ChangeEvent e) {}
						@Override
						public void columnSelectionChanged(ListSelectionEvent e) {}
					});
		}
		
		// Opening the menu triggers a full rebuild, and closing it detaches the table model
		// listener.
		menu.addMenuListener(new MenuListener() {
			@Override
			public void menuSelected(MenuEvent e) {
				prepareMenu();
			}
			@Override
			public void menuDeselected(MenuEvent e) {
				uninitilizeMenu();
			}
			@Override
			public void menuCanceled(MenuEvent e) {}
			});
		
	}
	

	/**
	 * Called after the anchor cell changes. If as many suggested items lead the menu as the new
	 * value has templates, their actions are replaced in place with ones for the new value,
	 * relying on them sitting at positions 0..n-1 in template order; a suggestion whose new text
	 * does not parse keeps its previous action. Otherwise the menu is rebuilt or the leading
	 * suggestions are dropped.
	 */
	protected void lightRebuild() {
		// Example: the menu shows six suggestions for the number 12.5, and the anchor cell then
		// changes to text. The text value has two templates, the count 6 no longer matches, and
		// the menu is fully rebuilt.
		if (getState().canCreateSuggestions()) {
			// The suggestion count is compared against the template count of the new value, so a
			// change of value kind forces a rebuild.
			if (getSuggestionCount() == getPresentationTemplates(getState().getValue()).length) {
				String[] presentationTemplates = getPresentationTemplates(getState().getValue());
				String[] filterTemplates = getFilterTemplates(getState().getValue());
				for (int i = 0; i < presentationTemplates.length; i++) {
					final int ind = i;
					Action action = createSuggestedFilterAction(createExpressionString(presentationTemplates[ind], presentationsProvider_),
							createExpression(filterTemplates[ind], realValuesProvider_), filterTemplates[ind]);
					if (action != null) {
						action.putValue(SUGGESTED_ACTION_MARKER, Boolean.TRUE);
						menu.getItem(i).setAction(action);
					}
				}
			} else {
				rebuild(menu);
			}
		} else {
			// hasSuggestions looks only at item 0, so this loop strips suggested items from the
			// top until a non-suggested item or nothing is left.
			while (hasSuggestions()) {
				menu.remove(0);
			}
		}
		// Re-packs the popup so it fits labels whose lengths changed.
		menu.getPopupMenu().pack();
	}
	
	/**
	 * Subclass hook for placing an item; this default ignores the presentation argument.
	 */
	protected JMenuItem addActionToMenu(JMenu menu, Action action, String presentation) {
		return menu.add(action);
	}

	/**
	 * Item order after a rebuild: the current-filter item with a separator, then suggestions,
	 * presets, Advanced or a placeholder, a separator and Clear Auto-Filter. Separators are
	 * inserted only between groups that produced items.
	 */
	protected void rebuild(JMenu menu) {
		menu.removeAll();

		RPTPresetKey presetKey = getPresetKey();
		String currentFilterExpr = null;
		if (getCurrentFilter() != null){
			currentFilterExpr = getCurrentFilter().getExpressionText();
		}
		// This label starts as the cached label or the raw expression text. A matching suggestion
		// or preset can replace it, and it later names the remove item.
		String currentFilterString = getFilterCachedPresentation(currentFilterExpr);

		boolean needSeparator = false;
		
		if (getState().canCreateSuggestions()) {
			String[] presentationTemplates = getPresentationTemplates(getState().getValue());
			String[] filterTemplates = getFilterTemplates(getState().getValue());
			for (int i = 0; i < filterTemplates.length; i++) {
				// A template whose filled text fails to parse gives null and is skipped, along
				// with its label.
				BoolExpr expr = createExpression(filterTemplates[i], realValuesProvider_);
				if (expr != null) {
					String presentationString = createExpressionString(presentationTemplates[i], presentationsProvider_);
					// A suggestion equal to the current filter is not listed; its label becomes
					// the remove item's text instead. The match compares the current expression
					// text with the parsed expression's toString.
					if (currentFilterExpr != null && currentFilterExpr.equals(expr.toString())) {
						currentFilterString = presentationString;
					} else {
						Action action = createSuggestedFilterAction(presentationString, expr, filterTemplates[i]);
						action.putValue(SUGGESTED_ACTION_MARKER, Boolean.TRUE);
						
						addActionToMenu(menu, action, presentationString);
						needSeparator = true;
					}
				}
			}
		} 

		// needSeparator is reset after use so the preset block does not add a second separator.
		if (needSeparator && menu.getItemCount() > 0) {
			menu.addSeparator();
			needSeparator = false;
		}

		if (presetKey != null) {
			RPTPreset[] presets = RPTPresetManager.getInstance().getPresets(presetKey);
			
			for (int i = 0; i < presets.length; i++) {
				// Only expression-filter presets flagged for the context menu are listed.
				if (presets[i].getPresetValue() instanceof RPTExpressionFilterPresetValue && presets[i].getPresetValue()
								.shouldShowInContextMenu()) {
					String expr = ((RPTExpressionFilterPresetValue) presets[i].getPresetValue()).getExpression();
					// In presets-only mode the current preset is still listed, shown as a checked
					// checkbox. Otherwise the current preset is left out and its identifier
					// becomes the remove item's label.
					if (isPresetsOnlyMode() || currentFilterExpr == null || !currentFilterExpr.equals(expr)) {
						Action action = createPresetAction(presets[i].getIdentifier(), expr);
						// createPresetAction returns null for presets that fail to parse or that
						// refer to fields missing from the data, so such presets are left out.
						if (action != null) {
							needSeparator = true;
							JMenuItem item ;
							if (expr.equals(currentFilterExpr))  {
								item = MenuUtilities.createCheckBoxMenuItem(action);
								((JCheckBoxMenuItem)item).setSelected(true);
							} else {
								item = MenuUtilities.createMenuItem(action);
							}
							menu.add(item);
						}
					} else {
						currentFilterString = presets[i].getIdentifier();
					}
				}
			}
			// Presets-only mode never shows a remove item; the checked preset item marks the
			// current filter instead.
			if (isPresetsOnlyMode()) {
				currentFilterString = null;
			} else if (needSeparator && menu.getItemCount() > 0) {
				menu.addSeparator();
				needSeparator = false;
			}
		}

		// The remove item goes in at index 0 after everything else is built, so suggestions start
		// at index 1 and none lead the menu; lightRebuild therefore does a full
		// rebuild whenever a current filter is shown.
		if (currentFilterString != null && currentFilterString.trim().length() > 0) {
			// Example: a 130-character label becomes its first 120 characters plus "...", 123
			// characters in total.
			if (currentFilterString.length() > maxFilterLength) {
				currentFilterString = currentFilterString.substring(0, maxFilterLength) + "...";
			}
			JCheckBoxMenuItem item = MenuUtilities.createCheckBoxMenuItem(createRemoveAction(currentFilterString));
			item.setSelected(true);
			// Inserted at index 0 with a separator at index 1, ahead of everything built above.
			menu.add(item, 0);
			menu.insertSeparator(1);
		}

		if (!isPresetsOnlyMode()) {
			menu.add(advancedAction_);
		}else if (menu.getItemCount() == 0) {
			JMenuItem item = MenuUtilities.createMenuItem("<no filters>");
			item.setEnabled(false);
			menu.add(item);
		}
		
		menu.addSeparator();
		// Added on every rebuild; whether it can be used comes from
		// ClearAutoFilterAction.isEnabled.
		addActionToMenu(menu, new ClearAutoFilterAction(), "Clear Auto-Filter");
		
	}
	/**
	 * @return key for preset manager. It is built by the subView if possible,
	 * otherwise it is created from the name of the fields meta data.
	 */
	private RPTPresetKey getPresetKey() {
		// A key supplied by the view takes precedence over one derived from the meta data name.
		RPTPresetKey result = subView_.buildPresetKey(getPresetType());
		if (result == null) {
			result = RPTPresetKey.newInstance(getFieldsMetaData().getName(), getPresetType());
		}
		return result;
	}
	
	/**
	 * Create action for some ready filter expression preset. 
	 * If fields, mentioned in that expression are already absent in report dataset, ignore it.
	 *  
	 * @param name title of action
	 * @param expr filter expression text
	 * @return action for filtering by expr
	 */
	protected Action createPresetAction(String name, String expr) {
		// Example: the expression refers to fields A and B, but the dataset has only A. After
		// excludeFromArray, ["B"] is left, so no action is created.
		Action action = null;
		try {
			// Parsing uses the cached filter meta data; a parse failure leaves the action null.
			ValueBoolExpr expression = new ValueBoolExpr(getFieldsMetaData(), expr);
			String[] fieldToIds = expression.getFieldNames();
			fieldToIds = UtilityFunctions.excludeFromArray(fieldToIds, getFieldsMetaData().getAllFieldIds());
			if (fieldToIds.length == 0) {
				// Presets have no template, so null is passed for it.
				action = createSuggestedFilterAction(name, expression, null);
			}
		} catch (ExprException e) {
		}
		return action;
	}
	
	protected RemoveAction createRemoveAction(String name) {
		return new RemoveAction(name);
	}

	/**
	 * Returns true only when the first item's action carries the suggested marker set to TRUE.
	 */
	protected boolean hasSuggestions() {
		if (menu.getItemCount() != 0) {
			if (menu.getItem(0) != null) {
				Action firstAction = menu.getItem(0).getAction();
				Object firstActionName = firstAction != null ? firstAction.getValue(SUGGESTED_ACTION_MARKER) : null;
				return firstActionName instanceof Boolean && (Boolean) firstActionName;
			}
		}
		return false;
	}
	
	/**
	 * @return the number of suggested items leading the menu
	 */
	private int getSuggestionCount() {
		// Counts consecutive suggested items from the top. JMenu.getItem returns null for a
		// separator, so the count stops there.
		int count = 0;
		while (count < menu.getItemCount() && menu.getItem(count) != null && menu.getItem(count).getAction() != null
				&& Boolean.TRUE.equals(menu.getItem(count).getAction().getValue(SUGGESTED_ACTION_MARKER))) {
			count++;
		}
		return count;
	}
	
	protected boolean isMenuEnabled() {
		return true;
	}
	
	protected JMenu createMenu() {
		// addNotify re-evaluates the enabled state whenever the menu is added to a visible
		// hierarchy. removeNotify hides the popup first so it does not stay on screen after the
		// menu is detached.
		return new VMenu(getName()) {
			private static final long serialVersionUID = 1L;

			@Override
			public void addNotify() {
				super.addNotify();
				setEnabled(isMenuEnabled());
			}

			@Override
			public void removeNotify() {
				getPopupMenu().setVisible(false);
				super.removeNotify();
			}
		};
	}
	
	protected TableModelListener createTableModelListener() {
		return new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				// The enabled state is refreshed for every model event, even when the anchor cell
				// is untouched.
				boolean menuEnabled = isMenuEnabled();
				menu.setEnabled(menuEnabled);

				if (menuEnabled && getState().isActualCellChanged(e)) {
					// Deferred on the event dispatch thread so the cell is re-read and the menu
					// patched only after the current model event has finished.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getState().updateCellContents();
							lightRebuild();
						}
					});
				}
			}
		};
	}

	protected IValueProvider createPresentationsProvider() {
		// Fills templates for menu labels: the column's presentation and the value as the user
		// sees it.
		return new IValueProvider() {
			private DecimalScaledFormatter decimalFormatter = new DecimalScaledFormatter(2, false); 
			
			@Override
			public Object getValue(Object key) {
				Object result = null;
				if (FIELD_TEMPLATE.equals(key)) {
					result = PresentationUtil.getPresentation(getState().getColumnName());
				} else if (VALUE_TEMPLATE.equals(key)) {
					if (getState().isValueDouble()) {
						double value = getState().getValue().doubleValue();
						// Doubles are formatted by a DecimalScaledFormatter built with 2 and
						// false; NaN is shown as the NaN text.
						result = Double.isNaN(value) ? NAN_PRESENTATION : decimalFormatter.format(value);						
					} else {
						result = getState().getValuePresentation();
						if ("".equals(result)) {
							result = "''";
						}
					}
				}
				return result;
			}
		};
	}	
	
	protected IValueProvider createRealValuesProvider() {
		// Fills templates for parseable expressions. Example: column Price with value 12.5 and the
		// ">" template gives "Price" > 12.5, while column City with text London and the "="
		// template gives "City" = 'London'.
		return new IValueProvider() {
			@Override
			public Object getValue(Object key) {
				String result = null;
				if (FIELD_TEMPLATE.equals(key)) {
					result = "\"" + getState().getColumnName() + "\"";
				} else if (VALUE_TEMPLATE.equals(key)) {
					if (getState().isValueDouble()) {
						double value = getState().getValue().doubleValue();
						// String.valueOf keeps the double's full precision for the expression,
						// unlike the two-place label.
						result = Double.isNaN(value) ? NAN_PRESENTATION : String.valueOf(value);
					} else {
						result = "'" + getState().getValue() + "'";
					}
				}
				return result;
			}
		};
	}

	/**
	 * Template choice: a null or absent value gets the null tests, and a date or time value gets >
	 * and <. A non-NaN numeric value whose field has no allowed-values list gets all six
	 * comparisons, and anything else gets = and <>.
	 */
	protected String[] getFilterTemplates(Value value) {
		String[] result = NULL_FILTER_TEMPLATES;
		if (value != null && !value.isNull()) {
			if (isTimeOrDateValue(value)) {
				result = GL_FILTER_TEMPLATES;
			} else if (isNumeric(value) && !Double.isNaN(value.doubleValue())) {
				result = NUMERIC_FILTER_TEMPLATES;
			} else {
				result = EQUAL_FILTER_TEMPLATES;
			}
		}
		return result;
	}
	
	/**
	 * Must mirror getFilterTemplates branch for branch, because rebuild and lightRebuild pair the
	 * two arrays by index.
	 */
	protected String[] getPresentationTemplates(Value value) {
		String[] result = NULL_PRESENTATION_TEMPLATES;
		if (value != null && !value.isNull()) {
			if (isTimeOrDateValue(value)) {
				result = GL_PRESENTATION_TEMPLATES;
			} else if (isNumeric(value) && !Double.isNaN(value.doubleValue())) {
				result = NUMERIC_PRESENTATION_TEMPLATES;
			} else {
				result = EQUAL_PRESENTATION_TEMPLATES;
			}
		}
		return result;
	}
	
	public boolean isNumeric(Value value) {
		// A numeric value type is not enough: a field limited to allowed values is treated as
		// non-numeric and gets only = and <>.
		if (!Value.isTypeNumeric(value.type())) {
			return false;
		}
		
		// The field is looked up by the anchor column name held in State, not derived from the
		// value.
		IFieldMetaData fieldMetaData = getFieldsMetaData().getFieldMetaDataById(getState().getColumnName());
		
		return !fieldMetaData.hasOnlyAllowedValues();
	}
	private boolean isTimeOrDateValue(Value value) {
		return value != null 
				&& (Value.isTypeRepresentedAsTime(value.type()) 
						|| Value.isTypeRepresentedAsDate(value.type())
						|| Value.isTypeRepresentedAsTimeOnly(value.type()));		
	}

	protected String createExpressionString(String template, IValueProvider provider) {
		// Placeholders are filled from the provider, then special characters are converted to
		// printable form.
		String filterString = formatter_.format(template, provider);
		if (SpecialChars.hasSpecialChars(filterString)) {
			filterString = SpecialChars.convertToPrintable(filterString);
		}
		return filterString;
	}
	
	protected BoolExpr createExpression(String template, IValueProvider provider) {
		ValueBoolExpr filterExpr = null;
		try {
			// Parses against the view's own meta data, not the cached filter meta data; a parse
			// failure returns null.
			filterExpr = new ValueBoolExpr(subView_.getFieldsMetaData(), createExpressionString(template, provider));
		} catch (ExprException e) {
		}
		return filterExpr;
	}
	/**
	 * Makes action with the name and filter expression expression. When actions is performed it caches
	 * the action name as presentation of the expression and calls {@link #doFilterAction} method.
	 * 
	 * @param name name of the action
	 * @param expression filter expression
	 * @return created action
	 */
	protected Action createSuggestedFilterAction(String name, final BoolExpr expression, String template) {
		// A null expression gives a null action, and callers check for it. The template argument
		// is not used here. When run, the action's current name is cached as the label of its
		// expression, so the next rebuild can show that label on the remove item.
		return expression != null ? new AbstractAction(name) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				cacheExpressionPresentation(expression.toString(), String.valueOf(getValue(Action.NAME)));
				doFilterAction(expression.toString(), e);
			}
		}
				: null;
	}
	
	protected Action createAdvancedAction() {
		return new AbstractAction(ADVANCED_ACTION_NAME) {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) {
				advancedActionPerformed(e);
			}
		};
	}
	/**
	 * When "Advanced..." action is performed it shows "Advanced" dialog 
	 *  
	 * @param e event for performed action
	 */
	protected void advancedActionPerformed(ActionEvent e) {
		// The editor opens on the anchor column with the current filter text; saved filters are
		// stored under the same preset key that rebuild reads.
		RPTVExpressionFilterPresetEditor filterEditor = new RPTVExpressionFilterPresetEditor(getFieldsMetaData(), getState().getColumnName());
		filterEditor.setExpressionText(getCurrentFilter() != null ? getCurrentFilter().getExpressionText() : "");
		RPTVPresetsEditor editor = new RPTVPresetsEditor(getPresetKey(), filterEditor, "Saved filters");
		VOKCancelContainerDialog dialog = new VOKCancelContainerDialog(VFrame.getTopmostFrame(), "Edit Advanced " + getName(), true, 
				editor) {
			private static final long serialVersionUID = 1L;
			@Override
			public void makeDefaultSize() {
				setSize(600, 400);
			}
		};
		// Example: a preferred width of 800 gives a minimum width of 480; the int field truncates
		// the product.
		final Dimension preferredSize = dialog.getPreferredSize();
		preferredSize.width *= 0.6;
		dialog.setMinimumSize(preferredSize);

		// Only OK applies the edited expression, and the dialog is disposed either way.
		if (dialog.showModal() == JOptionPane.OK_OPTION) {
			doFilterAction(filterEditor.getExpressionText(), e);
		}
		dialog.dispose();
	}
	
	/**
	 * Subclass hook; this default ignores the row and returns the view column's name.
	 */
	protected String cellToColumnName(int row, int col) {
		return table_.getColumnName(col);
	}

	/**
	 * Package-private so nested types and same-package code share one State instance.
	 */
	State getState() {
		return state;
	}

	/**
	 * Contains menu state. 
	 */
	protected class State{

		/**
		 * Anchor indices come from the row and column selection models; they are negative when
		 * there is no anchor.
		 */
		private int anchorRow;
		private int anchorColumn;
		/**
		 * These Value objects are kept and refilled by UtilityFunctions.fillValue on each cell
		 * read.
		 */
		private Value value = new Value();
		private Value valuePresentation = new Value();
		private String columnName;

		/**
		 * columnName and the cell contents change only when the anchor column is in range;
		 * otherwise the earlier column and value are kept.
		 */
		public void update() {
			if (table_ != null) {
				anchorRow = table_.getSelectionModel().getAnchorSelectionIndex();

				anchorColumn = table_.getColumnModel().getSelectionModel().getAnchorSelectionIndex();

				if (anchorColumn >= 0 && anchorColumn < table_.getColumnCount()) {
					columnName = cellToColumnName(anchorRow, anchorColumn);
					updateCellContents();
				}
			}
		}

		public void updateCellContents() {
			// Both anchors must be in range, so an anchor left outside the table after rows are
			// removed keeps the previous value.
			if (anchorRow >= 0 && anchorRow < table_.getRowCount() && anchorColumn >= 0 
					&& anchorColumn < table_.getColumnCount()) {
				Object value = table_.getValueAt(anchorRow, anchorColumn);
				UtilityFunctions.fillValue(value, this.value);
				Object valuePresentation = table_.getValuePresentationAt(anchorRow, anchorColumn);
				
				// A non-double value whose text presentation has unprintable characters is
				// replaced by its field's description, if the field has an allowed-values list.
				if (valuePresentation instanceof String && !isValueDouble() && 
								!StringUtilityFunctions.isFullyPrintable((String)valuePresentation)) {
					IFieldMetaData fieldMetaData = getFieldsMetaData().getFieldMetaDataById(columnName);
					if (fieldMetaData.hasOnlyAllowedValues()) {
						valuePresentation = fieldMetaData.getValueDescription(this.value.toString());
					}
				}
				UtilityFunctions.fillValue(valuePresentation, this.valuePresentation);
			}
		}

		public String getColumnName() {
			return columnName;
		}

		public Value getValue() {
			return value;
		}

		
		public boolean isValueDouble(){
			return Value.isTypeRepresentedAsDouble(value.type());
		}

		/**
		 * Suggestions need a column and the suggestion option enabled, with presets-only filtering
		 * off. The anchor cell must be inside a non-empty table, and the field type must equal the
		 * value type. Infinite doubles, big char fields and date values whose text does not parse
		 * also get none.
		 */
		public boolean canCreateSuggestions() {
			
			boolean result = columnName != null && RPTReportsOptions.getInstance().getShowFilterSuggestions() 
							&& !RPTReportsOptions.getInstance().getFilterByPresetsOnly();
			
			if (result) {
				IFieldMetaData field = getFieldsMetaData().getFieldMetaDataById(columnName);
				result &= anchorColumn >= 0 && anchorRow >= 0 && table_.getRowCount() > 0 && anchorRow < table_.getRowCount() && field != null
						&& field.getType() == value.type();

				if (result) {
					// big char fields get no suggestions
					if (isValueDouble() && Double.isInfinite(value.doubleValue()) || field.getType() == Value.typeBigChar) {
						result = false;
					} else if (Value.isTypeRepresentedAsDate(field.getType())) {
						try {
							StringConvertUtilityFunctions.stringToDate(value.stringValue());
						} catch (IllegalArgumentException e) {
							result = false;
						} catch (ParseException e) {
							result = false;
						}
					}
				}
				
			}
			
			return result;
		}

		public Object getValuePresentation() {
			return valuePresentation;
		}

		/**
		 * Example: an event for rows 5 to 9 with ALL_COLUMNS matches an anchor in row 7; the same
		 * event for another column does not.
		 */
		public boolean isActualCellChanged(TableModelEvent e) {
			// test if current cell has considerable change 
			return (e.getColumn() == TableModelEvent.ALL_COLUMNS || anchorColumn == e.getColumn())&& anchorRow >= e.getFirstRow() && anchorRow <= e.getLastRow();
		}
	}

	/**
	 * A concurrent map from expression text to label; removeValue does a linear scan by label.
	 */
	private final static class PresentationCacheMap extends ConcurrentHashMap<String, String> {
		private static final long serialVersionUID = -8868439241676783362L;

		public PresentationCacheMap() {
			super();
		}

		public String removeValue(String presentation) {
			if (presentation == null) {
				return null;
			}

			for (Map.Entry<String, String> entry : entrySet()) {
				if (presentation.equals(entry.getValue())) {
					remove(entry.getKey());
					return entry.getKey();
				}
			}
			return null;
		}
	}

	/**
	 * The name is the shown, possibly truncated, label. A truncated name no longer equals the
	 * cached label, so setFilterRepresentation must supply the full label for
	 * clearExpressionPresentation to remove that entry.
	 */
	protected final class RemoveAction extends AbstractAction {

		private static final long serialVersionUID = 1L;
		private String filterRepresentation;

		public RemoveAction(String name) {
			super(name);
		}

		public void setFilterRepresentation(String filterRepresentation) {
			this.filterRepresentation = filterRepresentation;
		}

		public String getFilterRepresentation() {
			return filterRepresentation == null ? String.valueOf(getValue(Action.NAME)) : filterRepresentation;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			clearExpressionPresentation(getFilterRepresentation());
			// Passing null to doFilterAction requests removal of the current filter.
			doFilterAction(null, e);
		}
	}
	
	/**
	 * Clears the auto-filter of the anchor column by setting its filtered values to null.
	 */
	private class ClearAutoFilterAction extends AbstractAction {
		private static final long serialVersionUID = 3352576495138509308L;
		private static final String clearAutoFilterName = "Clear Auto-Filter";

		public ClearAutoFilterAction() {
			super(clearAutoFilterName);
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			TableModel model = table_.getModel();
			
			if (model instanceof IAutoFilterableTableModel) {
				((IAutoFilterableTableModel) model).setFilteredColumnValues(getState().getColumnName(), 
						null, table_.getAutoFilterHelper().getFieldsMetadata(), false);
			}
		}
		
		@Override
		public boolean isEnabled() {
			// Enabled only when the model supports auto-filtering, the anchor column is
			// auto-filterable and its filter is not already cleared.
			boolean result = false;
			if (table_ != null && table_.getModel() instanceof IAutoFilterableTableModel) {
				TableModel model = table_.getModel();
				String columnName = getState().getColumnName();
				String[] filteredColumnValues = ((IAutoFilterableTableModel)model).getFilteredColumnValues(columnName);
				// An empty array counts as already cleared; null does not.
				boolean cleared = filteredColumnValues != null && filteredColumnValues.length == 0;
				result = ((IAutoFilterableTableModel) model).isColumnAutoFilterable(columnName) && !cleared;
			}
			return result;
		}
	}
}
