/*
 * Adds auto filtering to a table header: each filterable column gets a filter button, and clicking
 * it opens a popup that lists the column's values for the user to pick. Values come from the table
 * model when it implements IAutoFilterableTableModel, and they are turned into display
 * descriptions through field metadata when a VTable helper supplies it. paintCell records each
 * column's bounds in columnBounds. Hit testing, popup placement and repaint after a filter change
 * all read those bounds. Confirming the popup sends the chosen values back to the model through
 * setFilteredColumnValues, and the header then shows the active filter icon for that column.
 */
package com.zalrizo.view.plaf.basic;

import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.ArrowIcon;
import com.zalrizo.view.IIconProvider;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VSelectableButtonList;
import com.zalrizo.view.VSelectionPopup;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.listfilter.TextComponentFilter;
import com.zalrizo.view.listfilter.VFilterableConfirmationSelectionPopup;
import com.zalrizo.view.listfilter.VFilterableSelectionPopup;
import com.zalrizo.view.listfilter.VFilterableSelectionPopup.PatternProviderPanel;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheet;
import com.zalrizo.view.table.autofilter.AbstractAutoFilterableTableModel;
import com.zalrizo.view.table.autofilter.AutoFilterSettings;
import com.zalrizo.view.table.autofilter.IAutoFilterHelper;
import com.zalrizo.view.table.autofilter.IAutoFilterSettings;
import com.zalrizo.view.table.autofilter.IAutoFilterableTableModel;
import com.zalrizo.view.table.autofilter.IAutoFilterableTableModel.CellFilter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListDataEvent;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

/**
 * 
 * Basic extension of BasicGroupingTableHeaderUI  with auto filter functionality
 *
 */
public class BasicAutoFilterTableHeaderUI extends BasicGroupingTableHeaderUI {
  /**
   * 
   * Helper extension of confirmation pop-up that supports filtration capabilities
   * to use in auto filtration.
   */
  protected class TableHeaderPopup extends VFilterableConfirmationSelectionPopup {
    
    /**
     * 
     * List cell renderer used to change foreground and background to
     * show which items are just possible to select.
     * It also renders the "Other..." item with a disabled-like
     * foreground color taken from the "disabledForeground" constant
     * of "UIManager".
     */
    protected class SelectableButtonListCellRenderer 
    extends VSelectableButtonList.SelectableButtonListCellRenderer {
      
      /**
       * Creates new <code>SelectableButtonListCellRenderer</code> set up
       * to render provided <code>buttonPrototype</code>.
       * @param buttonPrototype prototype button to render
       */
      protected SelectableButtonListCellRenderer(AbstractButton buttonPrototype) {
        // The prototype is passed through to the inherited renderer, which renders each list item
        // with it.
        super(buttonPrototype);
      }

      //Following sub-classing method is only adjusted to highlight
      //just possible items
      @Override
      public AbstractButton getListCellRendererComponent(JList list,
          Object value,
          int index,
          boolean isSelected,
          boolean cellHasFocus) {
        // The inherited renderer sets the normal colors first, and this method only adjusts them
        // for just-possible items and the "Other..." item.
        AbstractButton button = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // The "Other..." entry can arrive as the CellFilter constant or as its string form, so
        // both forms are matched.
        boolean otherDescriptionItem = IAutoFilterableTableModel.CellFilter.OTHER_CELLS.equals(value) || IAutoFilterableTableModel.CellFilter.OTHER_CELLS.toString().equals(value); 
        //Following condition adjusts items that are just possible to display  
        if (isItemJustPossible(value) || otherDescriptionItem) {
          //Calculate background color and just use it as default list background for this cell renderer  
          if (!isSelected) {
            // Selected cells keep the selection background. Unselected ones get a color computed
            // by getColorOfRange from the button background and the list container's background,
            // with 0.3 as the range factor.
            button.setBackground(VColorUtilities.getColorOfRange(button.getBackground(), list.getParent().getBackground(), 0.3));
          }
          // The contrast color is searched from scratch, because a null forbidden color means no
          // candidate has been tried yet.
          Color fromColor = pickContrastColor(button.getForeground(),null);
          //calculate foreground color and set up this foreground color to render this item
          button.setForeground(VColorUtilities.getColorOfRange(button.getForeground(), fromColor, 1-0.0625));
        }
        return button;
      }

      //Looks up "Disabled text" color for standard components from UIManager
      //and falls back to other colors that differ from the provided foreground
      private Color pickContrastColor(Color fromColor, Color forbiddenColor) {
        // Recursive search: each call proposes a candidate as forbiddenColor, and the candidate is
        // returned as soon as it differs from fromColor. Candidates are tried in this order: the
        // look-and-feel disabled menu foreground, SystemColor.textInactiveText, a brighter
        // fromColor, a darker fromColor, and finally DARK_GRAY.
        if (forbiddenColor != null && !forbiddenColor.equals(fromColor)) {
          //Use provided color if it is ok to use in foreground
          return forbiddenColor;
        }
        //Get look and feel defined disabledForeground color
        Color returnColor = UIManager.getColor("MenuItem.disabledForeground");
        // Re-enters with the look-and-feel color as the candidate, and the first branch above
        // accepts it when it differs from the foreground.
        if (returnColor != null && !returnColor.equals(forbiddenColor)) {
          //Use look and feel color if still it is ok to use in foreground
          return this.pickContrastColor(fromColor, returnColor);
        }
        //Try to use default color for inactive text
        if (!SystemColor.textInactiveText.equals(forbiddenColor)) {
          return pickContrastColor(fromColor, SystemColor.textInactiveText);
        }
        //Try a brighter variant of the provided foreground
        returnColor = fromColor.brighter();
        if (!returnColor.equals(forbiddenColor)) {
          return pickContrastColor(fromColor, returnColor);
        }
        //Try a darker variant of the provided foreground
        returnColor = fromColor.darker();
        if (!returnColor.equals(forbiddenColor)) {
          return pickContrastColor(fromColor, returnColor);
        }
        return Color.DARK_GRAY;
      }
    }
    
    /**
     * Mouse listener for the table header auto filter popup that refreshes
     * the states of the filter items after a left button release.
     */
    protected class AutoFilterTableHeaderMouseListener extends VSelectionPopup.SelectionPopupMouseListener {
      @Override
      public void mouseReleased(MouseEvent event) {
        // The inherited release handling runs first, so the item under the mouse is already
        // toggled when the filter items are recomputed.
        super.mouseReleased(event);
        //when user clicks on popup list the selection could be
        //edited which makes "all" "none" and "non-empty" indicator become
        //inadequate
        if (SwingUtilities.isLeftMouseButton(event)) {
          // Only the left button toggles items, so releases of other buttons leave the All, None
          // and Non-empty states as they are.
          updateFilterItemStates();
        }
      }
    }      

    /**
     * Focus policy that includes the "add selection to filter" check box in the focus cycle.
     */
    protected class TableHeaderFocusPolicy extends FocusPolicy {
      @Override
      public Component getComponentBefore(Container aContainer, Component aComponent) {
        // Going backwards: from the check box to the first component, and from the last component
        // to the check box. All other moves use the inherited order.
        return aComponent == addToFilterBox ? getFirstComponent(aContainer) : aComponent == getLastComponent(aContainer) ? addToFilterBox : super.getComponentBefore(aContainer, aComponent);
      }
      @Override
      public Component getComponentAfter(Container aContainer, Component aComponent) {
        // Going forwards, the check box sits between the first and last components, the mirror of
        // getComponentBefore.
        return aComponent == getFirstComponent(aContainer) ? addToFilterBox : aComponent == addToFilterBox ? getLastComponent(aContainer) : super.getComponentAfter(aContainer, aComponent);
      }
    }
    
    private static final long serialVersionUID = 1L;
    /**
     * Column name whose filter is edited. It is used as the key for columnBounds and for
     * setFilteredColumnValues in showSelection.
     */
    private String column;
    /**
     * Values present only as possible values, not as actual column values. It is null when no
     * second array was given to setContent.
     */
    private Set<Object> possibleValues;
    /**
     * True while setContent(Object[],Object[]) calls the one-argument setContent, so the items
     * already sorted with the possible set are not sorted again without it.
     */
    private boolean settingContent;
    /**
     * Check box that asks for the selection to be added to the existing filter. It is visible only
     * while a pattern is typed, and isFilterExpanded reads it.
     */
    private JCheckBox addToFilterBox;
    /**
     * Selection restored after each list data change while no pattern filter is applied. It is
     * never null once restorePendingSelection has run.
     */
    private Object[] pendingSelection;
    /**
     * Component that last showed the popup. Focus goes back to it when the popup hides.
     */
    protected Component lastInvoker_;
    /**
     * Suppresses updateFilterItemStates during a batch selection, so the filter items are
     * recomputed once at the end.
     */
    private boolean updatingSelection;
    /**
     * Create new <code>TableHeaderPopup</code> with default item component prototype.
     */
    protected TableHeaderPopup() {
      // Plain check boxes render each item, so several values can be ticked at once.
      this(new JCheckBox());
    }
    /**
     * Create new <code>TableHeaderPopup</code> with provided item component prototype.
     * @param itemPrototype item component prototype
     */
    protected TableHeaderPopup(AbstractButton itemPrototype) {
      super(itemPrototype);
      // Replaces the inherited renderer so that just-possible items and "Other..." are drawn with
      // adjusted colors.
      setListCellrenderer (new SelectableButtonListCellRenderer(itemPrototype));
    }
    //Resets the just possible values and sorts the items, unless they were already
    //sorted by setContent(Object[],Object[]).
    @Override
    public void setContent(Object[] contentItems) {
      // Any call first forgets the just-possible set. The two-argument setContent sets it again
      // only after this method returns.
      possibleValues = null;
      
      // Direct callers get items sorted without a possible set: filter items first, "Other..."
      // last, and values in numeric or text order.
      if (!settingContent) {
        sortItems(contentItems, null);
      }
      // The check box is hidden until a pattern appears; listDataChanged shows it again when the
      // filter expression is not empty.
      addToFilterBox.setVisible(false);
      super.setContent(contentItems);
    }
    
    /**
     * Sets list content. This implementation uses provided <code>additionalItems</code>
     * to highlight non-fitered values.
     * @param defaultItems default items to populate list
     * @param additionalItems just possible items
     */
    protected void setContent(Object[] defaultItems,Object[] additionalItems) {
      // Null arrays are treated as empty, so uniteArrays and the HashSet below always get arrays.
      if (defaultItems == null) {
        defaultItems = EmptyArrays.OBJECT_ARRAY;
      }
      if (additionalItems == null) {
        additionalItems = EmptyArrays.OBJECT_ARRAY;
      }
      // The set keeps only the extra values. isItemJustPossible checks membership, so values found
      // in both arrays still count as possible.
      Set<Object> possibleItems = new HashSet<Object>();
      Collections.addAll(possibleItems, additionalItems);
      Object[] items = UtilityFunctions.uniteArrays(defaultItems, additionalItems);
      // Sorting with the possible set puts just-possible values after all actual values. For
      // example, actual "b" and possible "a" end up ordered b, a.
      sortItems(items, possibleItems);
      // The flag must wrap the call, or setContent(Object[]) would sort the array again without
      // the possible set.
      settingContent = true;
      setContent(items);
      settingContent = false;
      // Assigned after setContent, because setContent(Object[]) resets possibleValues to null.
      this.possibleValues = possibleItems;
    }
    
    /**
     * Selects or unselects item. This implementation handles "none" and "all" items.
     * @param itemObject object to adjust selection of
     * @param selected <code>true</code> for selection and <code>false</code> for selection clearing
     */
    public void setItemSelection(Object itemObject, boolean selected) {
      // Strings that name a CellFilter are control items, not column values, and each selects or
      // clears many items.
      if (itemObject instanceof String) {
        CellFilter cellFilter = CellFilter.getByString((String) itemObject);
        if (cellFilter != null) {
          // Clearing a control item only unticks that item itself. The filter item states are not
          // recomputed in this case.
          if (!selected) {
            super.setItemSelection(itemObject, selected);
            return;
          }
          switch(cellFilter) {
            case ALL_CELLS: {
              // In multi-selection, All ticks every item, then unticks None so that both are never
              // checked together. In single selection it just selects the All item.
              if (isMultiselectionAllowed()) {
                selectAllItems();
                // The inherited setter is used so this method's own special handling does not run
                // again.
                super.setItemSelection(CellFilter.NO_CELLS.toString(), false);
              } else {
                super.setItemSelection(itemObject, true);
              }
            } return;
            case NO_CELLS: {
              // None clears every item and then ticks only the None item.
              unselectAllItems();
              super.setItemSelection(itemObject, selected);
            } return;
            case NON_EMPTY_CELLS: {
              //Select all values while keeping the states of the other filter items,
              //then recalculate the state of the "all" item
              selectAllValueItems();
              // All is ticked only if, after selecting the values, isAllSelected reports every
              // item as chosen.
              setItemSelection(CellFilter.ALL_CELLS.toString(), isAllSelected());
            } return;
            default:
              break;
          }
        }
      }
      // Ordinary values, and control items with no special case (such as "Other..."), are set
      // directly. Then All, None and Non-empty are recomputed to match.
      super.setItemSelection(itemObject, selected);
      updateFilterItemStates();
    }
    
    /**
     * Selects items from provided list. This method handles just possible values and makes behavior of
     * filtration more user friendly.
     * @param itemObjects items to select
     * @param selected <code>true</code> to select or <code>false</code> to deselect
     */
    public void setItemsSelection(Object[] itemObjects, boolean selected) {
      // An empty or null list means no filter, so it is handled like toggling the All item.
      if (itemObjects == null || itemObjects.length == 0) {
        setItemSelection(CellFilter.ALL_CELLS.toString(),selected);
      } else {
        // Each item selection inside the batch would otherwise recompute the filter items. The
        // flag defers that work to the single call after the batch.
        updatingSelection = true;
        super.setItemsSelection(itemObjects, selected);
        updatingSelection = false;
        updateFilterItemStates();
      }    
    }
    
    @Override
    public void show(Component invoker, int x, int y) {
      super.show(invoker, x, y);
      // Stored after the popup is shown, so setVisible(false) can return focus to the header.
      lastInvoker_ = invoker;
    }
    
    @Override
    public void setVisible(boolean visible) {
      // Focus is requested before the popup hides, so it does not fall to another window
      // component.
      if (!visible && lastInvoker_ != null) {
        //Return focus to the component that invoked the popup
        lastInvoker_.requestFocusInWindow();
      }
      super.setVisible(visible);
      // Refreshed on both show and hide, so the OK button reflects the current selection.
      correctButtonsState();
    }
    
    /**
     * Sets filtration column that this popup deals with.
     * @param columnIdentifier identifier of column to deal with 
     */
    protected void setColumn(String columnIdentifier) {
      column = columnIdentifier;
    }
        
    protected void processChildKeyEvent(KeyEvent event) {
      super.processChildKeyEvent(event);
      if (event.getSource() == addToFilterBox) {
        return;
      }
      // Only key presses are handled. Events from the "add selection" check box returned above, so
      // Enter and Space there keep their default check box behavior.
      if (event.getID() == KeyEvent.KEY_PRESSED) {
        switch (event.getKeyCode()) {
          case KeyEvent.VK_ENTER: {
            getConfirmationButtonsPanel().getOkButton().doClick();
          } break;
          case KeyEvent.VK_SPACE: {
            // Space in the pattern field is text input. In the list it toggles an item, so the
            // control items are recomputed.
            if (!(event.getSource() instanceof JTextComponent)) {
              updateFilterItemStates();
            }
          } break;
        }
      }
    }
    
    protected TextComponentFilter createTextComponentFilter(JTextComponent textComponent,ListModel listModelToFilter,boolean allowAutoCompletion) {
      // Items pass if the default acceptor accepts them or if UtilityFunctions.isStringLike
      // matches the item's text against the pattern. A null item or pattern fails the second test.
      return new TextComponentFilter(textComponent,listModelToFilter,allowAutoCompletion,new TextComponentFilter.TextComponentFilterAcceptor() {
        @Override
        public boolean accept(Object item, Object pattern) {
          if (super.accept(item, pattern)) 
            return true;
          else if (item != null && pattern != null)
            return UtilityFunctions.isStringLike(item.toString(),pattern.toString(),true);
          else
            return false;
        }
      }) {
        @Override
        protected boolean filterPreviousMatch(Object previousPattern,Object currentPattern) {
          // Always false, so a new pattern is never treated as a refinement of the previous match.
          return false;
        }
      };
    }
    
    protected com.zalrizo.view.listfilter.VFilterableSelectionPopup.PatternProviderPanel createPatternProviderPanel() {
      // The check box is created here; setContent, listDataChanged and the focus policy all depend
      // on this field.
      addToFilterBox = new JCheckBox("Add selection to filter");
      Insets outerInsets = getItemListOuterInsets();
      if (outerInsets == null) {
        outerInsets = new Insets(0,0,0,0);
      }
      // The horizontal padding follows the list's outer insets plus one pixel, so the check box
      // lines up with the list items. Null insets count as zero.
      addToFilterBox.setBorder(BorderFactory.createEmptyBorder(0,outerInsets.left+1,0,outerInsets.right+1));
      addToFilterBox.setToolTipText("Add additional filter items and maintain previously filtered list");
      return new PatternProviderPanel() {
        private static final long serialVersionUID = 1L;
        @Override
        public Dimension getPreferredSize() {
          Dimension returnSize = super.getPreferredSize();
          Insets insets = getInsets();
          // The panel is widened enough for the check box, the clear-pattern button, the panel
          // insets and 2 extra pixels, so the check box is not cut off.
          returnSize.width = Math.max(returnSize.width,addToFilterBox.getPreferredSize().width+getClearPatternButton().getPreferredSize().width+insets.left+insets.right+2);
          return returnSize;
        }
        @Override
        protected void prepare() {
          super.prepare();
          // Added after the inherited components and anchored to the west, with 3 pixels above and
          // 2 on the right.
          GridBagConstraints filterBoxConstraints = new GridBagConstraints();
          filterBoxConstraints.anchor = GridBagConstraints.WEST;
          filterBoxConstraints.insets.set(3,0,0,2);
          add(addToFilterBox,filterBoxConstraints);
        }
      };
    }
    protected MouseListener createDefaultListMouseListener() {
      // Filter item states are refreshed after a left-button release in the list.
      return new AutoFilterTableHeaderMouseListener();
    }
    
    protected FocusTraversalPolicy createFocusTraversalPolicy() {
      return new TableHeaderFocusPolicy();
    }
    
    protected void installDefaultPatternProviderListeners() {
      super.installDefaultPatternProviderListeners();
      // The check box gets the child key listener, so Enter and Space on it reach
      // processChildKeyEvent, which ignores them after the inherited handling.
      addToFilterBox.addKeyListener(createDefaultChildKeyListener());
    }
    
    protected void listDataChanged(ListDataEvent event) {
      // With a pattern applied, every visible match is ticked. Without one, the saved pending
      // selection is restored after all items are cleared.
      if (isFilterApplied()) {
        selectAllItems();
      } else {
        unselectAllItems();
        // pendingSelection is empty when restorePendingSelection got null or an empty array, and
        // setItemsSelection then treats it as the All item.
        setItemsSelection(pendingSelection,true);
      }
      // "Add selection to filter" only makes sense while the list is narrowed by a typed pattern.
      addToFilterBox.setVisible(!getFilterExpression().isEmpty());
      super.listDataChanged(event);
    }
    
    protected void doCheckButtonClick() {
      super.doCheckButtonClick();
      updateFilterItemStates();
    }
    
    protected void doOkButtonClick() {
      super.doOkButtonClick();
      // After the inherited OK handling, the chosen values are sent to the table model.
      showSelection();
    }
    
    protected int getFiltersCount(boolean selected) {
      // Counts the CellFilter entries present in the list. With selected set to true, only the
      // ticked ones are counted. For example, with All and None listed and only All ticked, the
      // result is 1 for true and 2 for false.
      int filtersCount = 0;
      for (CellFilter cellFilter : CellFilter.values()) {
        if (containsItem(cellFilter.toString())) {
          if (selected && isItemSelected(cellFilter.toString())) {
            filtersCount++;
          } else if (!selected) {
            filtersCount++;
          }
        }
      }
      return filtersCount;
    }
    
    protected boolean isFilterItem(Object itemObject) {
      // Accepts the enum constant or its string form, the same two forms the renderer checks.
      if (itemObject instanceof CellFilter) {
        return true;
      }
      if (itemObject instanceof String) {
        return CellFilter.getByString((String)itemObject) != null;
      }
      return false;
    }
    
    protected boolean isItemJustPossible(Object itemObject) {
      // An item is just possible only while it is in the list and in the set stored by the
      // two-argument setContent.
      return containsItem(itemObject) && possibleValues != null  && possibleValues.contains(itemObject); 
    }
    
    protected boolean isNoneSelected() {
      // In single-selection mode, the None item itself is the answer.
      if (!isMultiselectionAllowed()) {
        return isItemSelected(CellFilter.NO_CELLS);
      }
      // A None item under the mouse that is ticked also counts, so a click on None takes effect
      // before the counts agree.
      return super.isNoneSelected() || isHighlightedAndSelected(CellFilter.NO_CELLS);
    }
    
    protected boolean isNonEmptySelected() {
      if (!isMultiselectionAllowed()) {
        return isItemSelected(CellFilter.NON_EMPTY_CELLS);
      }
      // Ticked items minus ticked control items, which gives the number of ticked value items.
      int emptyEntries = getSelectedItemsCount()-getFiltersCount(true);
      int nonEmptyEntries = getItemsCount()-getFiltersCount(false);
      // True when every value item is ticked. For example, the items All, None, a, b, c with a, b,
      // c and All ticked give 4-1=3 ticked values out of 5-2=3.
      return emptyEntries >= nonEmptyEntries || isHighlightedAndSelected(CellFilter.NON_EMPTY_CELLS);
    }
    
    protected boolean isAllSelected() {
      if (!isMultiselectionAllowed()) {
        return isItemSelected(CellFilter.ALL_CELLS);
      }
      // Also true when everything except an unticked None item is ticked. For example, 5 items
      // with None present and 4 ticked gives 4 == 5-1.
      return super.isAllSelected() 
             || getSelectedItemsCount() == getItemsCount()-1 && containsItem(CellFilter.NO_CELLS.toString()) && !isItemSelected(CellFilter.NO_CELLS.toString()) 
             || isHighlightedAndSelected(CellFilter.ALL_CELLS);
    }
    
    protected boolean isFilterExpanded() {
      // The check box counts only while it is visible, so a ticked box left from an earlier
      // pattern has no effect once the pattern is cleared.
      return addToFilterBox != null && addToFilterBox.isVisible() && addToFilterBox.isSelected();
    }
    
    protected void setFilterExpanded(boolean filterExpanded) {
      if (addToFilterBox != null) {
        addToFilterBox.setSelected(filterExpanded);
      }
    }
    
    protected void correctButtonsState() {
      super.correctButtonsState();
      // Confirming with nothing ticked is not possible; the OK button stays disabled while
      // isNoneSelected holds.
      getConfirmationButtonsPanel().getOkButton().setEnabled(!isNoneSelected());
    }
    
    private void selectAllValueItems() {
      // Saves each control item's state, except Non-empty, which is forced to true because it is
      // the item being chosen.
      CellFilter[] cellFilters = CellFilter.values();
      boolean[] cellFiltersStates = new boolean[cellFilters.length];
      for (int i = 0;i < cellFilters.length;i++) {
        if (cellFilters[i] == CellFilter.NON_EMPTY_CELLS) {
          cellFiltersStates[i] = true;
        } else {
          cellFiltersStates[i] = isItemSelected(cellFilters[i].toString());
        }
      }
      // Selecting all would also tick None and All. The loop below puts the saved states back.
      selectAllItems();
      for (int i = 0;i < cellFilters.length;i++) {
        // The inherited setter avoids the special handling in setItemSelection and any recursion
        // into it.
        super.setItemSelection(cellFilters[i].toString(), cellFiltersStates[i]);
      }
    }
    
    private void updateFilterItemStates() {
      // Order matters: None first, then the OK button, then Non-empty, and All last, because
      // isAllSelected counts the selected items, Non-empty among them.
      if (!updatingSelection) {
        // The inherited setter writes the computed states without triggering the special handling
        // of the control items.
        super.setItemSelection(CellFilter.NO_CELLS.toString(), isNoneSelected());
        correctButtonsState();
        super.setItemSelection(CellFilter.NON_EMPTY_CELLS.toString(), isNonEmptySelected());
        super.setItemSelection(CellFilter.ALL_CELLS.toString(), isAllSelected());
      }
    }
    
    private void restorePendingSelection(Object[] selection) {
      // Kept for listDataChanged, which reapplies it whenever the list changes while no pattern
      // filter is applied.
      pendingSelection = selection;
      if (pendingSelection == null) {
        pendingSelection = EmptyArrays.OBJECT_ARRAY;
      }
      // The original argument is passed on, and a null or empty selection ticks All.
      setItemsSelection(selection, true);
    }
    
    private boolean isHighlightedAndSelected(CellFilter cellFilter) {
      // The highlighted item is compared with the filter's string form, because the list holds
      // control items as strings.
      Object highlightedObject = getHighlightedItem();
      return highlightedObject != null && highlightedObject.equals(cellFilter.toString()) && isItemSelected(cellFilter.toString());
    }
    
    private void sortItems(Object[] itemObjects,final Set<Object> possibleItems) {
      // Order produced: null first, then control items except "Other...", then actual values, then
      // just-possible values, and "Other..." last. Within a group, numbers compare by value and
      // everything else by text.
      Arrays.sort(itemObjects,new Comparator<Object>() {
        public int compare(Object o1,Object o2) {
          if (o1 == o2) {
            return 0;
          }
          // Null items sort before everything else.
          if (o1 == null) {
            return -1;
          }
          if (o2 == null) {
            return 1;
          }
          String s1 = o1.toString();
          String s2 = o2.toString();
          CellFilter c1 = CellFilter.getByString(s1);
          // The left item decides when it is a control item: "Other..." goes after the other item
          // and the rest go before it.
          if (c1 != null) {
            return c1 == CellFilter.OTHER_CELLS ? 1 : -1;
          }
          CellFilter c2 = CellFilter.getByString(s2);
          if (c2 != null) {
            return c2 == CellFilter.OTHER_CELLS ? -1 : 1;
          }
          // Without a possible set, all values share one group.
          if (possibleItems != null) {
            if (possibleItems.contains(o1) && !possibleItems.contains(o2)) {
              return 1;
            }
            if (!possibleItems.contains(o1) && possibleItems.contains(o2)) {
              return -1;
            }
          }
          // Both strings must parse for a numeric comparison, so "9" comes before "10". If either
          // fails to parse, for example "abc" against "9", ordinary string order is used.
          try {
            double bd1 = Double.parseDouble(s1);
            double bd2 = Double.parseDouble(s2);
            return Double.compare(bd1,bd2);
          } catch (NumberFormatException nfe) {
            return s1.compareTo(s2);
          }
        } 
      });
    }
    
    protected void showSelection() {
      // The list selection is used as is, unless one of the two cases below applies.
      Object[] newSelection = getSelectedItems();
      // Everything ticked without a pattern filter means no filter, so an empty array is sent.
      // paintCell then shows the plain filter icon.
      if (isAllSelected() && !isFilterApplied()) {
        newSelection = EmptyArrays.OBJECT_ARRAY;
      } else if (isNoneSelected()) {
        // A None selection is sent as the single None string, not as an empty array, which would
        // mean no filter.
        newSelection = new String[]{ CellFilter.NO_CELLS.toString() };
      }
      // Row selection is cleared, since the set of visible rows is about to change.
      getHeader().getTable().clearSelection();
      // Display descriptions are turned back into stored values before they reach the model. The
      // expanded flag asks the model to add to the current filter.
      getSearchHelper().setFilteredColumnValues(
          column, 
          UtilityFunctions.toStringArray(convertFilterValues(newSelection, column, true)),
          getAutoFilterHelper() != null ? getAutoFilterHelper().getFieldsMetadata() : null,
          isFilterExpanded()
      );
      // Only the filter button area is repainted, so the icon can switch between plain and active.
      // Nothing is repainted if the column has not been painted yet.
      Rectangle bounds = columnBounds.get(column);
      if (bounds != null) {
        getHeader().repaint(getFilterButtonBounds(bounds, getFilterButton().getPreferredSize(),column));
      }    
    }
  }
    
  /**
   * 
   * Special uncheckable popup class to use as enhanced pop-up menu. 
   */
  protected class TableHeaderUncheckablePopup extends TableHeaderPopup {
    private static final long serialVersionUID = 1L;
    /**
     * Creates new <code>TableHeaderUncheckablePopup</code> basing on
     * <code>JCheckBoxMenuItem</code> prototype.
     */
    protected TableHeaderUncheckablePopup() {
      this(MenuUtilities.createCheckBoxMenuItem());
    }
    /**
     * Creates new <code>TableHeaderUncheckablePopup</code> basing on
     * provided prototype.
     * @param itemPrototype prototype of item.
     */
    protected TableHeaderUncheckablePopup(AbstractButton itemPrototype) {
      super(itemPrototype);
      // Items take effect on click, so the OK and Cancel buttons are hidden.
      getConfirmationButtonsPanel().setVisible(false);
    }
    
    protected boolean isFilterExpanded() {
      // Always false, so a selection here always replaces the column's filter and never adds to
      // it.
      return false;
    }
    
    protected boolean isFilterApplied() {
      // Always false, so in showSelection selecting All always clears the filter.
      return false;
    }
    
    /**
     * No listeners are added, because the pattern panel is hidden and its check box gets no key
     * input.
     */
    protected void installDefaultPatternProviderListeners() {
      //Nothing to do here
    }
    
    protected com.zalrizo.view.listfilter.VFilterableSelectionPopup.PatternProviderPanel createPatternProviderPanel() {
      PatternProviderPanel returnPanel = super.createPatternProviderPanel();
      // The panel is still created, so addToFilterBox exists for setContent, but it is never
      // shown.
      returnPanel.setVisible(false);
      return returnPanel;
    }
    
    /**
     * No selection is restored from list changes; the single choice is applied on mouse release.
     */
    protected void listDataChanged(ListDataEvent event) {
      //Nothing to do here
    }
    
    protected ListModel createListModelForContent(final Object[] content) {
      // The list is backed directly by the content array and is not filtered by a pattern.
      return new AbstractListModel() {
        /**
         * UID for serialization support.
         */
        private static final long serialVersionUID = 1L;

        /* (non-Javadoc)
         * @see javax.swing.ListModel#getSize()
         */
        @Override
        public int getSize() {
          return content.length;
        }
  
        /* (non-Javadoc)
         * @see javax.swing.ListModel#getElementAt(int)
         */
        @Override
        public Object getElementAt(int index) {
          return content[index];
        }
      };
    }
    
    protected Insets getItemListOuterInsets() {
      // No outer insets, so createPatternProviderPanel pads the check box by one pixel per side.
      return null;
    }
    protected MouseListener createDefaultListMouseListener() {
      return new AutoFilterTableHeaderUncheckableMouseListener();
    }
    public boolean isMultiselectionAllowed() {
      // Single selection: the isAllSelected, isNoneSelected and isNonEmptySelected checks read the
      // matching item directly.
      return false;
    }
    
    /**
     * 
     * Mouse listener that makes the popup behave like a popup menu:
     * releasing the first mouse button applies the selection and closes the popup.
     */
    protected class AutoFilterTableHeaderUncheckableMouseListener extends AutoFilterTableHeaderMouseListener {
      protected AutoFilterTableHeaderUncheckableMouseListener() {
        //Nothing to do here.
      }
      
      /**
       * {@inheritDoc}
       * 
       * Closes the popup and applies the current selection when
       * the first mouse button is released.
       */
      public void mouseReleased(MouseEvent event) {
        super.mouseReleased(event);
        // A primary-button release closes the popup and applies the clicked item at once, like a
        // menu.
        if (event.getButton() == MouseEvent.BUTTON1) {
          setVisible(false);
          showSelection();
        }
      }
    }
  }
    
  /**
   * Key selector to hold icons for main table header. 
   */
  protected static class IconProvider extends BasicGroupingTableHeaderUI.IconProvider {
    /**
     * Icon key used to save arrow icon shown by default when the column is active at the moment
     */
    protected static final Byte TYPE_DEFAULT_ACTIVE = (byte) (BasicGroupingTableHeaderUI.IconProvider.TYPE_LAST+1);
    /**
     * Icon key used to save icon button for filtration
     */
    protected static final Byte TYPE_FILTER = (byte) (BasicGroupingTableHeaderUI.IconProvider.TYPE_LAST+2);
    /**
     * Icon key used to save icon button for filtration shown when rollover
     */
    protected static final Byte TYPE_FILTER_ROLLOVER = (byte) (BasicGroupingTableHeaderUI.IconProvider.TYPE_LAST+3);
    /**
     * Icon key used to save icon button for filtration shown when a filter is set on the column
     */
    protected static final Byte TYPE_FILTER_ACTIVE = (byte) (BasicGroupingTableHeaderUI.IconProvider.TYPE_LAST+4);
    /**
     * Icon key used to save icon button for filtration shown when a filter is set on the column and mouse is over
     */
    protected static final Byte TYPE_FILTER_ACTIVE_ROLLOVER = (byte) (BasicGroupingTableHeaderUI.IconProvider.TYPE_LAST+5);
    
    /**
     * Last key used here; descendants add their keys above it. 
     */
    protected static final Byte TYPE_LAST = TYPE_FILTER_ACTIVE_ROLLOVER; 
    /**
     * Basic constructor.
     */
    protected IconProvider () {
      // Keys continue after the parent's TYPE_LAST, so they do not clash with the parent's icons.
      // The filter icons are loaded from classpath resources.
      registerIcon(IconProvider.TYPE_DEFAULT_ACTIVE, new ArrowIcon(6, 5, new Color(0.0f,0.0f,1.0f), new Color(0.5f,0.5f,1.0f)));
      registerIcon(IconProvider.TYPE_FILTER, VUtilityFunctions.loadImageIcon("classpath://com/zalrizo/view/plaf/basic/icons/AutoFilter.png"));
      registerIcon(IconProvider.TYPE_FILTER_ROLLOVER, VUtilityFunctions.loadImageIcon("classpath://com/zalrizo/view/plaf/basic/icons/AutoFilterRollover.png"));
      registerIcon(IconProvider.TYPE_FILTER_ACTIVE, VUtilityFunctions.loadImageIcon("classpath://com/zalrizo/view/plaf/basic/icons/AutoFilterSet.png"));
      registerIcon(IconProvider.TYPE_FILTER_ACTIVE_ROLLOVER, VUtilityFunctions.loadImageIcon("classpath://com/zalrizo/view/plaf/basic/icons/AutoFilterSetRollover.png"));
    } 
  }
  
  /**
   * Mouse input handler that opens the auto filter popup when the filter button is clicked
   * and shows the filter's tooltip while the mouse is over that button.
   */
  protected class HeaderMouseHandler extends BasicGroupingTableHeaderUI.HeaderMouseHandler {
    private String originalToolTip;
    private String filterToolTip;
    protected HeaderMouseHandler() {
      //Nothing to do here.
    }
    
    /** @see javax.swing.event.MouseInputListener#mousePressed(MouseEvent)
    */
    public void mousePressed( MouseEvent aMouseEvent ) {
      // A press on a filter button is consumed and the inherited press handling is skipped, so the
      // filter button click only opens the popup.
      if(getFilterButtonColumnAt(aMouseEvent) != null) {
        aMouseEvent.consume();
      } else {
        super.mousePressed(aMouseEvent);
      }
    }

    /** @see javax.swing.event.MouseInputListener#mouseClicked(MouseEvent)
    */
    public void mouseClicked(MouseEvent aMouseEvent) {
      // The inherited click handling runs even after the popup opens, with the event already
      // marked consumed.
      String column = getFilterButtonColumnAt(aMouseEvent);
      if(column != null ) {
        showPopup(column);
        aMouseEvent.consume();
      }
      super.mouseClicked(aMouseEvent);
    }
    
    public void mouseMoved(MouseEvent mouseEvent) {
      super.mouseMoved(mouseEvent);
      // The current tooltip is read before any change, so it can be restored once the mouse leaves
      // the button.
      String backupToolTip = getHeader().getToolTipText();
      int index = getHeader().getColumnModel().getColumnIndexAtX(convertX( mouseEvent.getX()));
      if(index >= 0 ) {
        String column = getHeader().getTable().getColumnName(index);
        if(isPointOnFilterButton(mouseEvent.getPoint(),column)) {
          IRowFilter filter = getSearchHelper().getAutoFilterExpressionAt(column);
          // The original tooltip is saved only once per stay over the button. Repeated moves while
          // over it do not save the filter tooltip as the original.
          if(filter != null && originalToolTip == null) {
            filterToolTip = filter.getToolTip();
            originalToolTip = backupToolTip;
            getHeader().setToolTipText(filterToolTip);
            ToolTipManager sharedInstance = ToolTipManager.sharedInstance();
            // Event id 504 is MouseEvent.MOUSE_ENTERED. Passing a synthetic enter to the shared
            // ToolTipManager makes it pick up the new tooltip text without the mouse leaving the
            // header.
            sharedInstance.mouseEntered(new MouseEvent(getHeader(),504,System.currentTimeMillis(),0,mouseEvent.getX(),mouseEvent.getY(),0,false));
          } 
        } else {
          // The saved tooltip is restored only if the filter tooltip is still in place, so a
          // tooltip set elsewhere meanwhile is kept.
          if(filterToolTip != null && filterToolTip.equals(backupToolTip)) {
            getHeader().setToolTipText(originalToolTip);
            filterToolTip = null;
          }
          originalToolTip = null;
        }
      }
    }
  }
  
  /**
   * Column name to last painted cell bounds. It is filled in paintCell, so filter buttons cannot
   * be hit before their column is painted.
   */
  private HashMap<String,Rectangle> columnBounds = new HashMap<String,Rectangle>();
  /**
   * Column names that take part in the spreadsheet column grouping; getFilterButtonBounds moves
   * their buttons.
   */
  private Set<String> groupedColumns;
  /**
   * One popup shared by all columns. showPopup refills it for the clicked column each time.
   */
  private TableHeaderPopup autoFilterPopup;
  /**
   * One button used only as a painting stamp; its icon is set again before each cell is painted.
   */
  private AbstractButton autoFilterButton;
  public static ComponentUI createUI() {
    return new BasicAutoFilterTableHeaderUI();
  }
  
  public void installUI( JComponent aComponent ) {
    // The popup and button are created after the inherited install, so getHeader is available for
    // the spreadsheet lookup.
    super.installUI( aComponent );
    autoFilterPopup = createTableHeaderPopupMenu();
    autoFilterButton = createFilterButton();
    groupedColumns = new HashSet<String>();
    // Only a header inside a VSpreadsheet collects grouped columns; elsewhere the set stays empty.
    Container spreadSheet = SwingUtilities.getAncestorOfClass(VSpreadsheet.class,getHeader());
    if(spreadSheet instanceof VSpreadsheet) {
      Map<String,String[]> map = ((VSpreadsheet)spreadSheet).getColumnGrouping();
      for (String[] strings : map.values()) {
        groupedColumns.addAll((Collection<? extends String>)Arrays.asList(strings));
      }
    }    
  }
  public void uninstallUI( JComponent aComponent ) {
    super.uninstallUI( aComponent );
    autoFilterPopup = null;
    // Bounds are dropped with the popup, so painting again requires installUI to run first.
    columnBounds = null;
  }
  
  public int getExtraWidth( int aIndex ) {
    // Filterable columns ask for the filter button's preferred width instead of the inherited
    // extra width.
    if(isColumnAutoFilterable(getHeader().getTable().getColumnName(aIndex))) {
      return getFilterButton().getPreferredSize().width;
    } else {
      return super.getExtraWidth(aIndex);
    }
  }
  
  protected TableHeaderPopup createTableHeaderPopupMenu() {
    // The MULTIPLE header type gets the check box popup with OK and Cancel. Any other type gets
    // the menu-like single-choice popup.
    return ViewSystem.getAutoFilterHeaderType() == ViewSystem.AutoFilterHeaderType.MULTIPLE ? new TableHeaderPopup() : new TableHeaderUncheckablePopup();
  }
  
  protected AbstractButton getAutoFilterButton() {
    return autoFilterButton;
  }
  
  protected MouseInputListener createMouseInputListener() {
    return new HeaderMouseHandler();
  }
  
  protected IIconProvider<Byte> createIconProvider() {
    return new IconProvider();
  }
  
  protected void paintCell(Graphics g,Rectangle cellBounds,Object header,Component rendererComponent) {
    if(header instanceof TableColumn) {
      // Header values are resolved to the table's column name, which keys columnBounds and the
      // model's filter lookups.
      int index = getHeader().getColumnModel().getColumnIndex(((TableColumn)header).getIdentifier());
      String columnId = getHeader().getTable().getColumnName(index);
      // A copy is stored, because the caller may reuse the same Rectangle for the next cell.
      columnBounds.put(columnId,(Rectangle)cellBounds.clone());
      if(isColumnAutoFilterable(columnId)) {
        Point currentMousePosition = getHeader().getMousePosition();
        boolean rolloverMode = currentMousePosition != null && isPointOnFilterButton(currentMousePosition,columnId);
        String[] filteredColumnValues = getSearchHelper().getFilteredColumnValues(columnId);
        // The plain icon means no filter: the filter is null, empty, or exactly the All item. Any
        // other value list shows the active icon.
        if(filteredColumnValues == null || filteredColumnValues.length == 0 || filteredColumnValues.length == 1 && filteredColumnValues[0].equals(CellFilter.ALL_CELLS.toString())) {
          getAutoFilterButton().setIcon(getIconProvider().getIcon(rolloverMode ? IconProvider.TYPE_FILTER_ROLLOVER : IconProvider.TYPE_FILTER));
        } else {
          getAutoFilterButton().setIcon(getIconProvider().getIcon(rolloverMode ? IconProvider.TYPE_FILTER_ACTIVE_ROLLOVER : IconProvider.TYPE_FILTER_ACTIVE));
        } 
        Rectangle filterButtonBounds = getFilterButtonBounds(cellBounds,getAutoFilterButton().getPreferredSize(),((TableColumn)header).getHeaderValue());
        // The renderer's border is widened on the right by the button width during painting, so
        // the header text does not run under the button. It is restored afterwards, because
        // renderers are shared.
        Border preservedBorder = null;
        if(rendererComponent instanceof JComponent) {
          preservedBorder = ((JComponent)rendererComponent).getBorder();
          ((JComponent)rendererComponent).setBorder(BorderFactory.createCompoundBorder(preservedBorder,BorderFactory.createEmptyBorder(0,0,0,filterButtonBounds.width)));
        }
        // The cell is painted before the button, so the button is drawn on top.
        super.paintCell(g, cellBounds, header, rendererComponent);
        if(rendererComponent instanceof JComponent) {
          ((JComponent)rendererComponent).setBorder(preservedBorder);
        }
        // The button is stamped through the shared renderer pane at its computed bounds; it is
        // never added to the header.
        rendererPane.paintComponent(g,getAutoFilterButton(),this.header,filterButtonBounds.x,filterButtonBounds.y,filterButtonBounds.width,filterButtonBounds.height,true);
      } else {
        super.paintCell(g, cellBounds, header, rendererComponent);
      }
    } else {
      super.paintCell(g, cellBounds, header, rendererComponent);
    }
  }
  
  protected boolean isFilterButtonActive() {
    // The header counts as having active buttons if the parent has any or the model declares any
    // auto-filterable column.
    boolean returnValue = super.isFilterButtonActive();
    if (returnValue) {
      return true;
    }
    IAutoFilterableTableModel tableModelBase = getSearchHelper();
    if (tableModelBase != null) {
      IAutoFilterSettings settings = tableModelBase.getAutoFilterSettings();
      String[] columns = null;
      // AutoFilterSettings provides a full column list through getAllAutoFiltrableColumns. Other
      // settings use getAutoFilterableColumns.
      if (settings instanceof AutoFilterSettings) {
        columns = ((AutoFilterSettings)settings).getAllAutoFiltrableColumns();
      } else {
        columns = settings.getAutoFilterableColumns();
      }
      // A null or empty column list means no filter buttons.
      return columns != null && columns.length > 0;
    }
    return false;
  }
  
  protected boolean isColumnAutoFilterable(String column) {
    IAutoFilterableTableModel searchHelper = getSearchHelper();
    // Without an auto-filterable model, no column gets a filter button.
    if(searchHelper != null) {
      return searchHelper.isColumnAutoFilterable(column);
    } else {
      return false;
    }
  }
  
  protected void showPopup(String column) {
    // Index 0 holds the list values, index 1 the current filter and index 2 the possible values.
    Object[][] items = preparePopupItems(column);
    if(items != null) {
      autoFilterPopup.setFilterExpanded(false);
      // Possible values already in the list are removed, so only the extra ones are highlighted as
      // just possible.
      autoFilterPopup.setContent(items[0],UtilityFunctions.excludeFromArray(items[2],items[0]));
      // The current filter must be restored after setContent, because setContent replaces the
      // items and their selection.
      autoFilterPopup.restorePendingSelection(items[1]);
      autoFilterPopup.setColumn(column);
      // Bounds normally come from the last paint. The loop below covers a column that has not been
      // painted yet.
      Rectangle bounds = columnBounds.get(column);
      if (bounds == null) {
        // Columns that have not been painted yet take their bounds from the header.
        JTable table = getHeader().getTable();
        // The search stops at the first column whose name matches. If none matches, the popup is
        // not shown.
        for (int i = 0; i < table.getColumnCount() && bounds == null; i++) {
          if (column.equals(table.getColumnName(i))) {
            bounds = getHeader().getHeaderRect(i);
          }
        }
        if (bounds == null) {
          return;
        }
      }
      // The popup is placed against the filter button, anchored right and bottom.
      Point popupLocation = VUtilityFunctions.computePopupLocation(getHeader(),getFilterButtonBounds(bounds,getAutoFilterButton().getPreferredSize(),column),autoFilterPopup.getPreferredSize(),VUtilityFunctions.POPUP_ANCHOR_RIGHT | VUtilityFunctions.POPUP_ANCHOR_BOTTOM);
      MenuUtilities.showPopupMenu(autoFilterPopup,getHeader(),popupLocation);
    }
  }
  
  protected Object[][] preparePopupItems(String column) {
    IAutoFilterableTableModel searchHelper = getSearchHelper();
    // All three arrays start empty, so callers never see null entries even without a model or
    // values.
    Object[][] returnItems = new Object[3][];
    for (int i = 0;i < returnItems.length;i++) {
      returnItems[i] = EmptyArrays.OBJECT_ARRAY;
    }
    if(searchHelper != null) {
      String[] columnValues = searchHelper.getColumnValues(column);
      // When the model shows only present values, no possible values are offered.
      Object[] possibleColumnValues = searchHelper.isShowOnlyPresentValues() ? null : searchHelper.getPossibleColumnValues(column);
      if((columnValues != null && columnValues.length > 0) || (possibleColumnValues != null && possibleColumnValues.length > 0)) {
        Object[] filterSource = convertFilterValues(columnValues,column,false);
        // When the model reports other values, the "Other..." string is appended after the values.
        if(searchHelper instanceof AbstractAutoFilterableTableModel && ((AbstractAutoFilterableTableModel)searchHelper).hasOtherValues(column)) {
          returnItems[0] = new String[filterSource.length+1];
          System.arraycopy(filterSource, 0, returnItems[0], 0, filterSource.length);
          returnItems[0][returnItems[0].length-1] = CellFilter.OTHER_CELLS.toString();
        } else {
          returnItems[0] = filterSource;
        }
        // The current filter is converted to descriptions, so it matches the items shown in the
        // list.
        returnItems[1] = convertFilterValues(searchHelper.getFilteredColumnValues(column),column,false);
        returnItems[2] = convertFilterValues(possibleColumnValues,column,false);
        // The menu-like popup has no OK button, so All is placed first as a clickable choice to
        // clear the filter.
        if (autoFilterPopup instanceof TableHeaderUncheckablePopup) {
          Object[] newItems = new Object[returnItems[0].length+1];
          newItems[0] = CellFilter.ALL_CELLS.toString();
          System.arraycopy(returnItems[0],0, newItems, 1,returnItems[0].length);
          returnItems[0] = newItems;
        }
      }
    }
    return returnItems;
  }
  
  private IAutoFilterableTableModel getSearchHelper() {
    // The model is checked on each call, so a model replaced after installUI is picked up.
    TableModel tableModelBase = getHeader().getTable().getModel();
    if(tableModelBase instanceof IAutoFilterableTableModel) {
      return (IAutoFilterableTableModel)tableModelBase;
    } else {
      return null;
    }
  }
  
  private IAutoFilterHelper getAutoFilterHelper() {
    JTable table = getHeader().getTable();
    IAutoFilterHelper filterHelper = null;
    // Only a VTable provides an auto filter helper; for other tables the result is null.
    if(table instanceof VTable) {
      filterHelper = ((VTable)table).getAutoFilterHelper();
    }
    return filterHelper;
  }
  
  private Object[] convertFilterValues(Object[] original,String column,boolean toValues) {
    // A null input gives an empty array, so callers can loop without checking.
    if(original == null) {
      return EmptyArrays.OBJECT_ARRAY;
    }
    IAutoFilterHelper filterHelper = getAutoFilterHelper();
    // A HashSet collects the results, so duplicate mapped values merge and the input order is
    // lost.
    Collection<Object> returnValues = new HashSet<Object>();
    if(filterHelper != null) {    
      IFieldsMetaData fieldsMetaData = filterHelper.getFieldsMetadata();
      if(fieldsMetaData != null) {        
        IFieldMetaData fieldMetaData = fieldsMetaData.getFieldMetaDataById(column);
        if(fieldMetaData != null && fieldMetaData.hasValues()) {
          for(int i = 0; i < original.length ; i++) {
            // toValues chooses the direction: descriptions to stored values when sending a filter,
            // and values to descriptions when filling the popup.
            Object value = toValues ? fieldMetaData.getValueForDescription(original[i]) : fieldMetaData.getValueDescription(original[i]);
            if(value != null) {
              returnValues.add(value);
            } else {
              if(original[i] != null) {
                // If the raw object has no match, its string form is tried, since filter values
                // are held as strings.
                value = toValues ? fieldMetaData.getValueForDescription(original[i].toString()) : fieldMetaData.getValueDescription(original[i].toString());
                if(value != null) {
                  returnValues.add(value);
                } else {
                  // Unmapped values are kept as they are, and null entries are dropped.
                  returnValues.add(original[i]);
                }
              }
            }
          }
          return returnValues.toArray();
        }
      }
    }
    // Without a helper, metadata or value list for the column, the input array is returned
    // unchanged.
    return original;    
  }
  
  protected Rectangle getFilterButtonBounds(Rectangle rect,Dimension buttonDimension,Object headerValue) {
    int additionalOffsetX = 0;
    int additionalWidth = 0;
    // Grouped columns move the button left by its width plus 3 and widen it by 3. This leaves room
    // at the right edge, for example for a grouping control.
    if(groupedColumns.contains(headerValue)) {
      additionalOffsetX = 3 + buttonDimension.width;
      additionalWidth = 3;
    } 
    // Right-aligned with a 3-pixel gap and centred vertically. For a cell at x=100, width 80,
    // height 20 and a 16×16 button, this gives x=161 and y=rect.y+2; a grouped column gives x=142
    // and width 19.
    return new Rectangle(
        rect.x+rect.width-buttonDimension.width-3-additionalOffsetX,
        rect.y+(rect.height-buttonDimension.height)/2,
        buttonDimension.width+additionalWidth,
        buttonDimension.height
    );
  }
  
  private boolean isPointOnFilterButton(Point aPoint,String column) {
    Rectangle rect = columnBounds.get(column);
    // A column with no recorded bounds, or one that is not filterable, never reports a hit.
    return rect != null && isColumnAutoFilterable(column) && getFilterButtonBounds(rect,getAutoFilterButton().getPreferredSize(),column).contains(aPoint); 
  }
  
  private String getFilterButtonColumnAt(MouseEvent aMouseEvent ){
    // The event x is converted before the column lookup, and the point is then tested against that
    // column's button bounds.
    int index = getHeader().getColumnModel().getColumnIndexAtX(convertX(aMouseEvent.getX()));
    if(index >= 0) {
      String column = getHeader().getTable().getColumnName(index);
      if(isPointOnFilterButton(aMouseEvent.getPoint(),column)) {      
        return column;
      }
    }
    return null;
  }
  
  public boolean isOverHeaderButton(MouseEvent aEvent) {
    // A filter button also counts as a header button, alongside the inherited ones.
    return super.isOverHeaderButton(aEvent) || getFilterButtonColumnAt(aEvent) != null;
  }
  
  public void showAutoFilterPopup(String columnName) {
    JTable table = getHeader().getTable();
    if (table instanceof VTable) {
      // The popup opens for the table's lead column, not for columnName; columnName is passed on
      // as the filter expression.
      int lc = ((VTable)table).getLeadColumn();
      if (lc != -1) {
        String column = table.getModel().getColumnName(lc);
        if(isColumnAutoFilterable(column)) {
          showPopup(column);
          // The pattern is set after showPopup, which fills the list, so the typed expression
          // filters the new content.
          autoFilterPopup.setFilterExpression(columnName, true);
        }
      }
    }
  }
}
