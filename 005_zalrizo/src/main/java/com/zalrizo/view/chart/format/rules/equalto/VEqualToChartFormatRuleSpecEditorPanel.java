package com.zalrizo.view.chart.format.rules.equalto;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.PresentationListCellRenderer;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VMultiformEditor;
import com.zalrizo.view.VMultiformRenderer;
import com.zalrizo.view.VSortedComboBox;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.format.metadata.IChartPointMetaData;
import com.zalrizo.view.renderer.RendererSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Editor with three parts: a field combo, a "Use default" box that takes the spec from the
 * renderer schema, and a table of value and color rows.
 */
public class VEqualToChartFormatRuleSpecEditorPanel extends JPanel {
  private static final long serialVersionUID = 1L;

  /**
	 * Meta data which provides more information on values stored in fields.
	 */
	protected IFieldsMetaData fieldsMetaData_;

	protected EqualToTableModel tableModel_;
  
  protected JTable table_;
  
  protected VMultiformEditor editor_ = new VMultiformEditor();
  
  protected JPanel propertyPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
  
  protected JComboBox propertyComboBox_ = new VSortedComboBox();
  
  protected JLabel propertyLabel_ = new JLabel("Field:");
  
  protected JPanel centerPanel_ = new JPanel(new BorderLayout(5, 5));
  
  protected JPanel buttonPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
  
  protected JButton addButton_ = new JButton("Add");
  
  protected JButton removeButton_ = new JButton("Remove");
  
  protected JCheckBox useDefaultCheckBox_;

  /**
   * Indicates whether list of valid values is used as source for values. In this 
   * case list of values cannot be modified by user, number of rows stays 
   * unchangeable
   */
  protected boolean isValidValuesUsed_ = false;
  /**
   * Indicates whether changes in propertyComboBox_ are allowed or temporary disabled.
   */
  protected boolean isAllowedPropertyChanges_ = true;
  
  /**
   * Default constructor.
   */
  public VEqualToChartFormatRuleSpecEditorPanel() {
  	prepare();
  }
  
  /**
   * Prepares components added in this JPanel and places them into layout.
   */
  protected void prepare() {
  	setLayout(new BorderLayout());
  	setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
  	table_ = createTable();
  	propertyComboBox_.setRenderer(new PresentationListCellRenderer());
  	propertyComboBox_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The flag blocks onFieldSelected while setFieldIdentifiers replaces the combo model.
        if (isAllowedPropertyChanges_)
          onFieldSelected(getSelectedFieldIdentifier());
      }
    });
    useDefaultCheckBox_ = new JCheckBox("Use default");
    useDefaultCheckBox_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        useDefaultFormat();
      }
    });
  	propertyPanel_.add(propertyLabel_);
  	propertyPanel_.add(propertyComboBox_);
    propertyPanel_.add(useDefaultCheckBox_);
  	addButton_.setMnemonic('A'); 
  	addButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				add();
			}
		});
  	removeButton_.setMnemonic('R'); 
  	removeButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				remove();
        (tableModel_.getRowCount() == 1 ? addButton_ : removeButton_).requestFocus();
			}
		});
  	buttonPanel_.add(addButton_);
  	buttonPanel_.add(removeButton_);
    
    centerPanel_.add(new JScrollPane(table_), BorderLayout.CENTER);
    centerPanel_.add(buttonPanel_, BorderLayout.SOUTH);

  	add(centerPanel_, BorderLayout.CENTER);
  	add(propertyPanel_, BorderLayout.NORTH);
  }
  
  /**
   * Function for use default setting check box state change listener. If checked,
   * switches to use default format, else enables center panel components for
   * editing format
   */
  protected void useDefaultFormat() {
    if (useDefaultCheckBox_.isSelected()) {
      Object selectedFieldId = getSelectedFieldIdentifier();
      applyDefaultSettings(selectedFieldId);
    } else {
      // Only the unchecked path enables the table here. When the box is checked,
      // applyDefaultSettings sets the enabled state itself.
      VUtilityFunctions.setEnabledRecursively(centerPanel_, !useDefaultCheckBox_.isSelected());
    }
    updateButtonState();
  }
  
  /**
   * Creates table which is used by user for selecting values to
   * compare with and assign colors to each of them.
   * @return Created table which is used by user for selecting values to
   * compare with and assign colors to each of them.
   */
  protected VTable createTable() {
  	tableModel_ = new EqualToTableModel();
  	VTable result = new VTable() {
      private static final long serialVersionUID = 1L;

      protected String getToolTipText(int row, int column) {
        Object valueAt = getValueAt(row, column);
        if(valueAt instanceof Color) {
          return VColorUtilities.colorToString((Color)valueAt, false);
        }
        return super.getToolTipText(row, column);
      }
    };
  	result.setModel(tableModel_);
  	result.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  	result.getTableHeader().setReorderingAllowed(false);
  	result.getTableHeader().setResizingAllowed(false);
    result.setDefaultEditor(Object.class, editor_);
    VMultiformRenderer renderer = new VMultiformRenderer() {
      public Component getTableCellRendererComponent(JTable table,
          Object value, boolean isSelected, boolean hasFocus, int row,
          int column) {
        if (column == 0) {
          // Values are shown through the field metadata descriptions. The last row is labelled
          // "not equal values" unless the field allows only fixed values, because in that case the
          // last row holds a real value.
          Object fieldId = getSelectedFieldIdentifier();
          IFieldMetaData fmd = fieldsMetaData_ != null ?
              fieldsMetaData_.getFieldMetaDataById(fieldId) : null;
          if (getSelectedFieldIdentifier() != null && fmd != null 
              && fmd.hasValues())
            value = fmd.getValueDescription(value);
          if (row == table.getRowCount() - 1 && 
              (fmd == null || 
                (fmd != null &&  !fmd.hasOnlyAllowedValues())))
            value = "not equal values";
        }

        return super.getTableCellRendererComponent(table, value, isSelected,
            hasFocus, row, column);
      }
    };
    result.setDefaultRenderer(Object.class, renderer);
  	// The color column is narrow and holds only a swatch.
  	result.getColumnModel().getColumn(1).setMaxWidth(50);
  	result.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateButtonState();
			}
		});
  	return result;
  }

  /**
   * Sets field identifiers which are allowed for choose by user.
   * @param fieldIdentifiers Field identifiers which are allowed for choose by user.
   */
  protected void setFieldIdentifiers(Object[] fieldIdentifiers) {
    // This sorts the caller's array in place, so its elements must be mutually comparable. After
    // the new model is set, the selection is cleared so that no field stays chosen.
    Arrays.sort(fieldIdentifiers);
    isAllowedPropertyChanges_ = false;
    propertyComboBox_.setModel(new DefaultComboBoxModel(fieldIdentifiers));
    isAllowedPropertyChanges_ = true;
    propertyComboBox_.setSelectedItem(null);
  }
  
  /**
	 * @see VEqualToChartFormatRuleSpecEditorPanel#setFormatRuleSpec( EqualToChartFormatRuleSpec,boolean)
	 */
	public void setFormatRuleSpec(EqualToChartFormatRuleSpec spec) {
		setFormatRuleSpec(spec, false);
	}
  
  /**
   * Sets field identifier and values obtained from specified
   * <code>EqualToChartFormatRuleSpec</code> into corresponding components
   * in the layout.
   * @param spec <code>EqualToChartFormatRuleSpec</code> to set data from.
   */
  public void setFormatRuleSpec(EqualToChartFormatRuleSpec spec, boolean onlyData) {
		Object fieldIdentifier = spec.getFieldIdentifier();
		// Selecting the item also fires the combo listener, which rebuilds the table for that
		// field before the spec's data is written below.
		propertyComboBox_.setSelectedItem(fieldIdentifier);
		// use default spec if not only data
    boolean useDefaultSpec = onlyData ? !onlyData : spec.isDefaultSpec() 
    					&& propertyPanel_.isVisible();
    
		if (fieldIdentifier != null && fieldIdentifier.equals(propertyComboBox_.getSelectedItem())) {
			if (!useDefaultSpec) {
				// For fields that allow only fixed values, the table already holds those values.
				// Colors are then copied by row index, in the order of the field's value array.
				if (!fieldsMetaData_.getFieldMetaDataById(fieldIdentifier)
						.hasOnlyAllowedValues()) {
					tableModel_.clear();
					tableModel_.setDefaultColor(spec.getDefaultColor());

					Object[] values = spec.getValues();
					Color[] colors = spec.getColors();
					for (int i = 0; i != values.length; i++) {
						tableModel_.addRow(values[i], colors[i]);
					}
				} else {
					Color[] colors = spec.getColors();
					for (int i = 0; i < colors.length; i++) {
						tableModel_.setValueAt(colors[i], i, 1);
					}
					tableModel_.setDefaultColor(spec.getDefaultColor());
				}
			}
		} else {
			clearData();
		}
    
		// The check box is enabled only when the schema defines an EqualTo spec for the field. It
		// stays checked only if that spec also exists.
		if (!onlyData && propertyPanel_.isVisible()) {
			// update use default spec settings
			EqualToChartFormatRuleSpec defaultSpec = null;
			if (fieldIdentifier != null) {
				defaultSpec = getDefaultSettings(fieldIdentifier);
			}
			// enable components if default setting rule is not approached
			useDefaultSpec &= defaultSpec != null;
			VUtilityFunctions.setEnabledRecursively(centerPanel_, !useDefaultSpec);
			useDefaultCheckBox_.setSelected(useDefaultSpec);
			useDefaultCheckBox_.setEnabled(defaultSpec != null);
		}
		updateButtonState();
  }

  /**
   * Clears data from the table.
   */
  public void clearData() {
  	tableModel_.clear();
  	updateButtonState();
  }

  /**
   * Sets metadata for using to display values of fields for which rules
   * are being specified.
   * @param metaData <code>IChartPointMetaData</code>
   * to obtain meta data about fields used for point data from.
   */
  public void setChartPointMetaData(IChartPointMetaData metaData) {
  	// Null metadata gives an empty field list.
  	fieldsMetaData_ = metaData != null ? 
  		metaData.getFieldsMetaData() : null;
  	setFieldIdentifiers(fieldsMetaData_ != null ? 
  												fieldsMetaData_.getAllFieldIds() : new Object[]{});
  }
  
  /**
   * Constructs and fills <code>FormatRuleSpec</code> with data
   * in edited components of layout and returns the specification.
   * @return <code>FormatRuleSpec</code> with data in edited
   * components of layout.
   */
  public EqualToChartFormatRuleSpec getFormatRuleSpec() {
  	Object fieldIdentifier = getSelectedFieldIdentifier();
  	EqualToChartFormatRuleSpec result = null;
    // With no field selected, the result is null. When the property panel is hidden, the spec
    // built from the table is marked as default.
    if (fieldIdentifier != null) {
      // Use default settings?
      if (propertyPanel_.isVisible() && useDefaultCheckBox_.isSelected())
        result = new EqualToChartFormatRuleSpec(fieldIdentifier);
      else result = new EqualToChartFormatRuleSpec(fieldIdentifier, tableModel_.getValues(),
                                                   tableModel_.getColors(), tableModel_.getDefaultColor(), 
                                                   !propertyPanel_.isVisible()); 
    }
  	return result;
  }
  
  /**
   * Returns field identifier selected by user for distinct values in it 
   * to generate color for each point.
   * @return field identifier selected by user for distinct values in it 
   * to generate color for each point.
   */
  protected Object getSelectedFieldIdentifier() {
  	return propertyComboBox_.getSelectedItem();
  }

  
  /**
   * Invoked whenever field used by user for evaluating distinct values in it
   * and coloring points by these values is set or changed.
   * @param fieldIdentifier New field identifier used for evaluating distinct
   * values in it and coloring points by these values.
   */
  private void onFieldSelected(Object fieldIdentifier) {
  	// The table is cleared before any valid values are loaded. isValidValuesUsed_ mirrors the
  	// model's flag so the button logic can read it.
  	clearData();
    isValidValuesUsed_ = false;
    if (fieldIdentifier != null) {
      IFieldMetaData metaData = fieldsMetaData_.getFieldMetaDataById(
        fieldIdentifier);      
      // fill table with valid values if only they are allowed
      if(metaData.hasOnlyAllowedValues()) {
        tableModel_.setupValidValues(metaData.getValueArray());
        isValidValuesUsed_ = true;
      }
    }

    // place modifications with schema
    if (propertyPanel_.isVisible()) {
      if (fieldIdentifier != null) {
        applyDefaultSettings(fieldIdentifier);
      } else {
        // nullify components
        VUtilityFunctions.setEnabledRecursively(centerPanel_, false);
        useDefaultCheckBox_.setSelected(false);
        useDefaultCheckBox_.setEnabled(false);
      }
    }
    updateButtonState();
  }

  /**
   * Inserts default settings for specified field into the form and
   * sets panel active for manual settings insertion. Uses if 
   * <code>IChartFormatRuleSpec</code> installed in <code>RendererSchema</code>
   * @param fieldIdentifier field to get default rendering settings for
   */
  protected void applyDefaultSettings(Object fieldIdentifier) {
    // The schema is looked up by the field's string form, so fieldIdentifier must not be null.
    IChartFormatRuleSpec spec = RendererSystem.getInstance()
      .getChartRendererSettings().getChartRendererSchema()
      .getFormatRuleSpec(fieldIdentifier.toString());
    
    // if spec is defined for field
    if (spec instanceof EqualToChartFormatRuleSpec) {
      // onlyData is true, so setFormatRuleSpec leaves the check box and enabled state alone; they
      // are set just below.
      setFormatRuleSpec((EqualToChartFormatRuleSpec) spec, true);
      useDefaultCheckBox_.setSelected(true);
      useDefaultCheckBox_.setEnabled(true);
      // make all components disabled
      VUtilityFunctions.setEnabledRecursively(centerPanel_, false);
    } else {
      useDefaultCheckBox_.setSelected(false);
      useDefaultCheckBox_.setEnabled(false);
      // enable all components
      VUtilityFunctions.setEnabledRecursively(centerPanel_, true);
    }
  }
  
  /**
   * Returns default format rule spec for specified field. If spec defined and 
   * it's related to {@link EqualToChartFormatRuleSpec}, returns it.
   * Returns null otherwise.
   * @param fieldIdentifier field to get format rule spec for
   * @return format rule spec for field defined, null otherwise
   */
  protected EqualToChartFormatRuleSpec getDefaultSettings(Object fieldIdentifier) {
    IChartFormatRuleSpec spec = RendererSystem.getInstance()
      .getChartRendererSettings().getChartRendererSchema()
      .getFormatRuleSpec(fieldIdentifier.toString());
    if (spec instanceof EqualToChartFormatRuleSpec) {
      return (EqualToChartFormatRuleSpec) spec;
    }
    return null;
  }
  
  /**
   * Performs adding selected value which will be compared
   * when generating color for points.
   */
  protected void add() {
  	Object fieldIdentifier = getSelectedFieldIdentifier();
  	IFieldMetaData fmd = fieldsMetaData_.getFieldMetaDataById(fieldIdentifier);
  	// Requires a selected field that has metadata. The new Value starts empty, and
  	// removeEmptyValues drops it if it is still null when the spec reaches the rule.
  	Value value = new Value(fmd.getType());
  	tableModel_.addRow(value, EqualToTableModel.DEFAULT_COLOR);
  	// The new row goes in before the virtual default row, so its index is getRowCount() - 2.
  	// Example: with 3 stored rows, the new row is at index 2 and getRowCount() returns 4.
  	int row = tableModel_.getRowCount() - 2;
  	table_.setRowSelectionInterval(row, row);
  	updateButtonState();
  }

  /**
   * Removes the selected row from the table.
   */
  protected void remove() {
    int row = table_.getSelectedRow();
    if(row == -1) {
      return;
    }
    // Any edit in progress is ended before removing the row shifts the row indices.
    table_.editingStopped(null);
    tableModel_.removeRow(row);
    // The selection is kept on stored rows and never lands on the default row. Example: removing
    // the only stored row gives min(0, 1 - 2) = -1, so nothing is selected.
    row = Math.min(row, table_.getRowCount() - 2);
    if(row != -1) {
      table_.setRowSelectionInterval(row, row);
    }
  }
  
  /**
   * Updates state of add/remove buttons.
   */
  protected void updateButtonState() {
  	int selectedRow = table_.getSelectedRow();
    if(table_.isEnabled()) {
    	// Remove works only on a selected stored row, never on the default row, and never in
    	// valid-values mode. Both buttons are left as they are while the table is disabled.
    	removeButton_.setEnabled(selectedRow < table_.getRowCount() - 1
    			&& selectedRow >= 0 && !isValidValuesUsed_ );
    	addButton_.setEnabled(!isValidValuesUsed_);
    }
  }
}
