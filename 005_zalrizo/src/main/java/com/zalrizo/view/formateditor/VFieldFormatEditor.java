/*
 * Builds a Swing panel for choosing one field and how its value is formatted, and produces the
 * clause text from the chosen field id. That text is optionally followed by the formatter's
 * value-key delimiter and either "VD" or the format string of a type-specific editor panel. The
 * constructor registers one editor panel per EditorType, then prepare builds the field combo, the
 * value-description checkbox and a CardLayout container holding the panels. Picking a field runs
 * switchEditor, which chooses the panel from the field's metadata type, clears it and shows it.
 * The checkbox disables that panel while checked, and its enabled and selected state follows
 * whether the field has values, with the user's last choice kept in UserPreferences.
 */
package com.zalrizo.view.formateditor;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.text.SyntaxNode;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.view.PresentationListCellRenderer;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.VSortedComboBox;
import com.zalrizo.view.formateditor.parsers.IFormat;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class VFieldFormatEditor extends AbstractTextFormatEditor
{
	private static final long serialVersionUID = 1L;
	
	public static final String NAME = "Field";
	public static final String VALUE_DESCRIPTION_PART_NAME = "value description";
	public static final String FIELD_PART_NAME = "field";
	public static final String STRING_FIELD_PART_NAME = "string field";
	public static final String NUMERIC_FIELD_PART_NAME = "numeric field";
	public static final String DATE_FIELD_PART_NAME = "date field";
	protected static final String USE_DESCRIPTION_KEY = "VTextFormatPanel_Use_Descriptions";
	
	private VComboBox<Object> fieldCombo;
	/**
	 * When null, createFieldCombo fills this from fieldsMetaData_.getAllFieldIds().
	 */
	private Object[] fieldIds;
	
	private JCheckBox useValueDescCheckBox;
	private JPanel editorContainer;
	private CardLayout cardLayout;
	
	/**
	 * Stays false until prepare ends, so updateExample skips the example refresh that switchEditor
	 * triggers while the panel is still being built.
	 */
	private boolean initialized = false;
	
	/**
	 * Filled by registerEditors before prepare runs; each panel becomes a card named after its
	 * EditorType's name().
	 */
	protected Map<EditorType, AbstractFormatEditorPanel<? extends IFormat>> fieldTypeToEditorMap_;
	private AbstractFormatEditorPanel<? extends IFormat> currentEditorPanel;


	/**
	 * registerEditors must run before prepare, because prepare builds the card container from the
	 * map and switchEditor looks up a panel in it.
	 */
	public VFieldFormatEditor(IFieldsMetaData fieldsMetaData, Object[] fieldIds, TextFormatter textFormat)
	{
		super(fieldsMetaData, textFormat);
		this.fieldIds = fieldIds;
		registerEditors();
		prepare();
	}
	
	@Override
	public boolean isValidData()
	{
		if(!currentEditorPanel.isValidData())
			return false;
		return super.isValidData();
	}
	
	@Override
	public boolean updateExample()
	{
		if(initialized)
			return super.updateExample();
		return true;
	}
	
	@Override
	public String getFormattedString()
	{
		if(fieldCombo.getSelectedItem() == null)
			return "";
		
		// With delimiter d and field Price, the result is "Price" + d + "VD" when the checkbox is
		// checked, or "Price" + d + the panel's format otherwise.
		StringBuilder sb = new StringBuilder(fieldCombo.getSelectedItem().toString());
		if(useValueDescCheckBox.isSelected())
		{
			sb.append(formatter_.getValueKeyDelimiter());
			sb.append("VD");
		}
		else if(currentEditorPanel != null && currentEditorPanel.getFormat() != null)
		{
			String fmt = currentEditorPanel.getFormat().getFormatAsString();
			// A blank or whitespace-only format yields just the field id, with no trailing
			// delimiter.
			if(fmt != null && !fmt.trim().isEmpty())
			{
				sb.append(formatter_.getValueKeyDelimiter());
				sb.append(currentEditorPanel.getFormat().getFormatAsString());
			}
		}
		
		return sb.toString();
	}
	
	@Override
	public void clear()
	{
		currentEditorPanel.clear();
		useValueDescCheckBox.setSelected(false);
	}
	
	@Override
	public String getEditorName()
	{
		return NAME;
	}
	
	@Override
	public void activateForEditing(SyntaxNode node, String partName)
	{
		if(node instanceof SyntaxNode.ExprNode)
		{
			SyntaxNode.ExprNode en = (SyntaxNode.ExprNode) node;
			String fieldId = en.getIdentifier();
			// Changing the combo selection fires its action listener, so switchEditor first picks
			// and clears the panel for this field; the format is loaded into that panel
			// afterwards.
			fieldCombo.setSelectedItem(fieldId);
			// Reset after the switch, because syncUseDescriptionCheckBox may have restored a saved
			// preference that the parsed format should override.
			useValueDescCheckBox.setSelected(false);
			
			// Matching uses contains, so "string field", "numeric field" and "date field" also
			// select the combo.
			if(partName.contains(FIELD_PART_NAME))
				select(fieldCombo);
			
			String fmt = en.getFormat();
			// A format beginning with VD, in any case, means value descriptions; any other format
			// is passed whole to the current type panel.
			if(FormatUtils.formatStartsWithMarkerIgnoreCase(fmt, "VD"))
			{
				useValueDescCheckBox.setSelected(true);
				
				if(VALUE_DESCRIPTION_PART_NAME.equals(partName))
					select(useValueDescCheckBox);
			}
			else
			{
				currentEditorPanel.activateForEditing(fmt, partName);
			}
		}
		
		// Also runs for non-ExprNode input, so the checkbox and panel state still match the
		// selected field.
		updateEditorState();
	}
	
	protected void registerEditors()
	{
		fieldTypeToEditorMap_ = new HashMap<EditorType, AbstractFormatEditorPanel<? extends IFormat>>();
		// These three keys are the only types getSelectedEditorType returns, so getEditorPanel
		// finds a panel for each of them.
		fieldTypeToEditorMap_.put(EditorType.String, new StringFormatEditorPanel());
		fieldTypeToEditorMap_.put(EditorType.Numeric, new NumericFormatEditorPanel());
		fieldTypeToEditorMap_.put(EditorType.DateTime, new DateTimeFormatEditorPanel());
	}
	
	protected void prepare()
	{
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(" Select Field "),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)
				));
		
		fieldCombo = createFieldCombo();
		fieldCombo.setToolTipText("Metadata field");
		
		useValueDescCheckBox = createUseValueDescCheckBox();
		
		cardLayout = new CardLayout();
		editorContainer = createFieldEditorContainer();
		
		JLabel fieldLabel = new JLabel("Field:");
		fieldLabel.setToolTipText("Metadata field");
		
		add(fieldLabel,				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 5), 0, 0));
		add(fieldCombo,				new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
		add(useValueDescCheckBox,	new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(-1, 5, 0, 0), 0, 0));
		// The editor container spans all three columns of the second row and takes all extra space
		// in both directions.
		add(editorContainer,		new GridBagConstraints(0, 1, 3, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
		
		// Needs the combo, checkbox, card layout and container to exist already, since it reads
		// and updates all of them.
		switchEditor();
		
		initialized = true;
	}
	
	protected JPanel createFieldEditorContainer()
	{
		JPanel container = new JPanel(cardLayout);
		for(EditorType editor : fieldTypeToEditorMap_.keySet())
		{
			container.add(fieldTypeToEditorMap_.get(editor), editor.name());
		}
		return container;
	}
	
	protected VComboBox<Object> createFieldCombo()
	{
		VComboBox<Object> cb = null;
		

        // Without metadata a VHistComboBox is used; with metadata, a VSortedComboBox when the ids
        // come from the metadata, otherwise a plain VComboBox in the given order.
        if(fieldsMetaData_ == null)
        {
        	cb = new VHistComboBox();
        }
        else
        {
        	if(fieldIds == null)
        		cb = new VSortedComboBox();
        	else
        		cb = new VComboBox<Object>();
        }
        
		if(fieldIds == null)
	        fieldIds = fieldsMetaData_.getAllFieldIds();
		
		cb.setNullSelectionAllowed(false);
		cb.setPrototypeDisplayValue("prototype display value");
		cb.setModel(new DefaultComboBoxModel<Object>(fieldIds));
		cb.setRenderer(new PresentationListCellRenderer());
		if(cb.getItemCount() > 0)
			cb.setSelectedIndex(0);
		
		// Registered after the initial selection, so setSelectedIndex(0) does not call
		// switchEditor before the card layout and container exist.
		cb.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				switchEditor();
			}
		});
		
		return cb;
	}
	
	protected JCheckBox createUseValueDescCheckBox()
	{
		JCheckBox cbDesc = new JCheckBox("Use value description");
		cbDesc.setToolTipText(
				"<html><b>Value description format (VD) :</b><br>" +
				"This type of formatting allows to show value descriptions<br>" +
				"instead of raw values for fields that have value descriptions." +
				"</html>"
				);
		cbDesc.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				updateEditorState();
			}
		});
		
		return cbDesc;
	}
	
	@Override
	protected void setExampleText(String exampleText)
	{
		// Covers calls made before switchEditor has assigned a panel.
		if(currentEditorPanel != null)
			currentEditorPanel.setExampleText(exampleText);
	}
	
	private void switchEditor()
	{
		currentEditorPanel = getEditorPanel(getSelectedEditorType());
		// Clearing drops any format typed for the previous field's type.
		currentEditorPanel.clear();
		cardLayout.show(editorContainer, getSelectedEditorType().name());
		
		updateEditorState();
	}
	
	private void updateEditorState()
	{
		syncUseDescriptionCheckBox();
		// The panel is disabled while VD is checked because getFormattedString then ignores its
		// format.
		currentEditorPanel.setEnabled(!useValueDescCheckBox.isSelected());
		updateExample();
	}
	
	private IFieldMetaData getSelectedFieldMetaData()
	{
		// Without metadata this returns null, so the String editor is used and the checkbox is
		// never synced.
		if(fieldsMetaData_ == null)
			return null;
		Object fieldId = fieldCombo.getSelectedItem();
		return fieldsMetaData_.getFieldMetaDataById(fieldId);
	}
	
	private EditorType getSelectedEditorType()
	{
		IFieldMetaData fmd = getSelectedFieldMetaData();
		if(fmd != null)
		{
			int type = fmd.getType();
			
			// Date/time is tested first, so a type that passes both tests gets the DateTime
			// editor.
			if(FormatUtils.isDateOrTimeType(type))
				return EditorType.DateTime;
			else if(FormatUtils.isNumericType(type))
				return EditorType.Numeric;
		}
		
		return EditorType.String;
	}
	
	private void syncUseDescriptionCheckBox()
	{
		IFieldMetaData fmd = getSelectedFieldMetaData();
		// Acts only when moving between a field with values and one without, that is, when the
		// checkbox's enabled state disagrees with hasValues.
		if(fmd != null && (fmd.hasValues() != useValueDescCheckBox.isEnabled()))
		{
			// Example: VD is checked on field A, which has values, and the user switches to field
			// B, which has none. true is stored and the box is disabled and cleared; returning to
			// A re-enables the box and restores true.
			if(useValueDescCheckBox.isEnabled() && !fmd.hasValues())
			{
				// update user preferences
				UserPreferences.getInstance().putBoolean(USE_DESCRIPTION_KEY, useValueDescCheckBox.isSelected());
			}
			// Enabled is updated before setSelected, so the nested updateEditorState run by the
			// item event finds the states matching and does not re-enter this branch.
			useValueDescCheckBox.setEnabled(fmd.hasValues());
			if(!useValueDescCheckBox.isEnabled())
			{
				useValueDescCheckBox.setSelected(false);
			}
			else
			{
				boolean useDescription = UserPreferences.getInstance().getBoolean(USE_DESCRIPTION_KEY, false);
				useValueDescCheckBox.setSelected(useDescription);
			}
		}
	}
	
	private AbstractFormatEditorPanel<? extends IFormat> getEditorPanel(EditorType type)
	{
		return fieldTypeToEditorMap_.get(type);
	}
}
