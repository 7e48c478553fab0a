package com.zalrizo.view;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.map.OrderedMap;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionListener;

/**
 * Panel showing a VList in a scroll pane. Items are the model's keys, and each is displayed as its
 * mapped string.
 */
public class VScrollableList<T> extends JPanel {
  private static final long serialVersionUID = 2262717314362811343L;

  /**
   * Preferred amount of rows on which size configuration will be based.
   */
  private static final int preferredRowCount = 3;

  /**
   * JScrollPane used for scrolling of undefined amount of values.
   */
  private JScrollPane scrollPane;

  /**
   * JList object used as data values representation.
   */
  private VList<T> list;

  /**
   * List model used by the component.
   */
  private ListModel<T> model;

  /**
   * List cell renderer used to represent values contained into the model.
   */
  private ListCellRenderer<T> cellRenderer;

  /**
   * Constructs an empty scrollable list component.
   */
  public VScrollableList() {
    super(new BorderLayout());

    prepare();
  }

  /**
   * Sets mode of selection depending on value of the specified multiple parameter.
   *
   * @param multiple <code>true</code> if multiple values could be selected simultaneously or <code>false</code> otherwise
   * @see JList#setSelectionMode(int)
   * @see JList#MULTIPLE_INTERVAL_SELECTION
   * @see JList#SINGLE_SELECTION
   */
  public void setMultiSelectionEnabled(boolean multiple) {
    list.setMultiSelection(multiple);
  }

  /**
   * Returns state of multi-selection feature of the scrollable list.
   * @see JList#setSelectionMode(int)
   * @see JList#MULTIPLE_INTERVAL_SELECTION
   * @see JList#SINGLE_SELECTION
   * @return <code>true</code> if multiple values could be selected simultaneously or <code>false</code> otherwise
   */
  public boolean isMultiSelectionEnabled() {
    return list.isMultiSelection();
  }

  /**
   * Sets theParameter as selected item into the list.
   * If list doesn't contain theParameter value incorrect behavior will occur.
   * @see JList#setSelectedValue(Object, boolean)
   * @param value Object to set as selected value
   */
  public void setValue(T value) {
    list.setSelectedValue(value, false);
  }

  /**
   * Returns Object representing selected value in the list.
   * @see JList#getSelectedValue()
   * @return Object representing selected value in the list
   */
  @SuppressWarnings("unchecked")
  public T getValue() {
    // The cast is unchecked. Elements come from ListModel, whose elements are the keys of type T.
    return list.getSelectedValue();
  }

  /**
   * Sets array of Objects to select as selected values.
   * Set of selected values which are not contained into the list as values will be ignored.
   * @param value Object[] to select
   */
  public void setValues(T[] value) {
    // A null array is treated as empty, which clears the selection.
    if (isMultiSelectionEnabled()) {
      int amount = value != null ? value.length : 0;
      int[] idx = new int[amount];

      for (int i = 0; i < amount; i++) {
        // The result for a value missing from the model is whatever indexOfKey returns for it.
        idx[i] = model.getIndex(value[i]);
      }

      // Indices must be sorted in ascending order
      Arrays.sort(idx);

      list.setSelectedIndices(idx);
    }
    else {
      // Single-selection lists reject this call instead of selecting only one value.
      throw new UnsupportedOperationException("Method setValues(T[] values) may be used only for multi-select list");
    }
  }

  /**
   * Returns List of Objects representing selected values in the list.
   * @see JList#getSelectedValuesList()
   * @return List of Objects representing selected values in the list
   */
  public List<T> getValues() {
    return list.getSelectedValuesList();
  }

  /**
   * Adds specific ListSelectionListener to the list object.
   * @see JList#addListSelectionListener(ListSelectionListener)
   * @param listener ListSelectionListener to add to the list
   */
  public void addListener(ListSelectionListener listener) {
    list.addListSelectionListener(listener);
  }

  /**
   * Removes specific ListSelectionListener to the list object.
   * @see JList#removeListSelectionListener(ListSelectionListener)
   * @param listener ListSelectionListener to remove from the list
   */
  public void removeListener(ListSelectionListener listener) {
    list.removeListSelectionListener(listener);
  }

  /**
   * Sets values to show in the list.
   * @param model Configurator with Objects as keys and Strings as representation of this keys
   */
  public void setModel(final Configurator<T, String> model) {
    // The entries are copied into the internal ordered map. A null or empty argument clears the
    // list.
    this.model.setData(model);
  }

  /**
   * Returns values to show in the list.
   * Returned Objects are putted in original order.
   * @return List with values to show in the list
   */
  public Collection<T> getModelValues() {
    return model.getValues();
  }

  /**
   * Prepares the component by creating and layouting all components used.
   */
  protected void prepare() {
    // The list and the renderer share this one model instance, so the model must exist before
    // both.
    model = new ListModel<T>();
    list = createList(model);
    cellRenderer = new ListCellRenderer<T>(model);
    list.setCellRenderer(cellRenderer);

    scrollPane = new JScrollPane(list);
    this.add(scrollPane, BorderLayout.CENTER);
  }

  /**
   * Creates VList object. Must be overridden to change list behaviour: add listeners, events listening, and so on.
   * @param model ListModel to initialize list object
   * @return created VList object
   */
  protected VList<T> createList(ListModel model) {
    VList list = new VList<T>(model);
    list.setMultiSelection(false);
    return list;
  }

  /**
   * Enables or disables the component to provide "read-only" functionality.
   * It just a compound visual artifacts - labels has light-grey foreground color, components are showed as disabled.
   * @param enable boolean value defining: if <code>true</code> then component should allow user interaction,
   * otherwise component should not react on users activity but should be visually representable.
   */
  public void setEnabled(boolean enable) {
    super.setEnabled(enable);
    list.setEnabled(enable);
  }

  /**
   * {@inheritDoc Component#getPreferredSize()}
   */
  public Dimension getPreferredSize() {
    return adjustPreferredSize(super.getPreferredSize());
  }

  /**
   * {@inheritDoc Component#getMinimumSize()}
   */
  public Dimension getMinimumSize() {
    return adjustPreferredSize(super.getMinimumSize());
  }

  /**
   * Adjusts specified preferred size depending on internal components and layout behavior.
   * @param origin Dimension to adjust
   * @return updated origin Dimension
   */
  private Dimension adjustPreferredSize(Dimension origin) {
    // The height always comes from one rendered cell times preferredRowCount, ignoring the origin
    // height. Example: a 16-pixel cell gives 48. Minimum size uses the same rule.
    Dimension size = cellRenderer.getPreferredSize();

    int realWidth = origin.width;
    // The bar's width is added only while it is visible. A bar that appears later changes the
    // preferred size.
    if (scrollPane.getVerticalScrollBar().isVisible()) {
      // Scrollbar width will be added
      realWidth += scrollPane.getVerticalScrollBar().getPreferredSize().width;
    }
    int realHeight = size.height * preferredRowCount;
    return new Dimension(realWidth, realHeight);
  }

  /**
   * ListCellRenderer implementation that uses value's String representation instead of toString method.
   */
  private static class ListCellRenderer<T> extends DefaultListCellRenderer {
    private static final long serialVersionUID = -8501455814211651001L;
    /**
     * Model of values.
     */
    private ListModel<T> model;

    /**
     * Constructs list cell renderer which will display specific model values as their String representations.
     * @param model ListModel supplying values
     */
    public ListCellRenderer(ListModel<T> model) {
      super();
      this.model = model;
    }

    /**
     * {@inheritDoc ListCellRenderer#getListCellRendererComponent(JList, Object, int, boolean, boolean)}
     */
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // Gets the string representation of value.
      @SuppressWarnings("unchecked")
      String stringValue = model.getPresentation((T)value);

      // Uses the JList's toString method if there is no string representation for this value.
      Object returnValue = stringValue != null ? stringValue : value;

      // When a value has no mapped string, the value itself is passed on and
      // DefaultListCellRenderer displays its toString.
      return super.getListCellRendererComponent(list, returnValue, index, isSelected, cellHasFocus);
    }
  }

  /**
   * Class representing JList supporting scrollable data with values as defined by Configurator.
   */
  private static class ListModel<T> extends AbstractListModel {
    private static final long serialVersionUID = -9049705637851654658L;
    /**
     * Data to present.
     */
    private OrderedMap<T, String> data;

    /**
     * Constructs empty list model.
     */
    public ListModel() {
      data = new OrderedMap<T, String>();
    }

    /**
     * Returns string representation of specific object.
     * @param object Object to present
     * @return string representation of specific object
     */
    public String getPresentation(T object) {
      return data.get(object);
    }

    /**
     * Sets values as data representation.
     * @param map Map with Objects as keys and string representation of this objects as values
     */
    public void setData(Map<T, String> map) {
      int oldSize = data.size();
      // Checks if passed map must be changed in any way
      if (map == null || map.isEmpty()) {
        data.clear();
      }
      else {
        data.clear();
        data.putAll(map);
      }
      // Rows past the new end are reported removed, so the list drops their selection.
      if (data.size() < oldSize) {
        this.fireIntervalRemoved(this, data.size(), oldSize - 1);
      }
      // Listeners are always notified, even when clearing an already empty list. The index range
      // -1 to -1 names no specific rows.
      this.fireContentsChanged(this, -1, -1);
    }

    /**
     * Returns values.
     * @return values
     */
    public Collection<T> getValues() {
      return data.keySet();
    }

    /**
     * Returns index of the specified object.
     * @param object Object to look up
     * @return index of the object
     */
    public int getIndex(Object object) {
      // The raw cast lets a lookup accept any Object, not only T.
      return ((OrderedMap)data).indexOfKey(object);
    }

    /**
     * Returns list items count.
     * @return list items count
     */
    public int getSize() {
      return data.size();
    }

    /**
     * Returns list item at <code>index</code>.
     * @return list item at <code>index</code>
     */
    public Object getElementAt(int index) {
      // Elements are keys, not display strings. The renderer maps each key back to its string.
      return data.getKey(index);
    }
  }

  /**
   * Test method for data input component - creates frame showing scrollable list model.
   * @param arg String[]
   */
  public static void main(String[] arg) {
    // Manual demo: a frame with five integer items, each shown as "Item n".
    VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
    JFrame frame = new JFrame("Test");

    int items = 5;

    Configurator<Integer, String> configurator = new Configurator<Integer, String>();
    for (int i = 0; i < items; i++) {
      configurator.put(i, "Item " + i);
    }

    VScrollableList<Integer> list = new VScrollableList<Integer>();
    list.setModel(configurator);
    frame.getContentPane().add(list);
    frame.pack();
    frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    frame.setVisible(true);
  }
}
