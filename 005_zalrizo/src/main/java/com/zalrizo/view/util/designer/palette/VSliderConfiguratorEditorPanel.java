/*
 * Edits a two-column value/description table for a slider in a configurator dialog. The
 * description column uses a multiline editor built on editorPanel_, and the value column uses the
 * inherited editor_. Field metadata comes from the single selected field of the provider passed to
 * setSelectedComponentsProvider. Validation fails on the first row whose value is empty.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.view.editors.VConfiguratorEditorPanel;
import com.zalrizo.view.util.designer.propeditors.VMultilineSliderStringEditorPanel;
import com.zalrizo.view.util.designer.propeditors.VMultilineStringEditor;

import javax.swing.JOptionPane;

public class VSliderConfiguratorEditorPanel extends VConfiguratorEditorPanel
{
	private static final long serialVersionUID = 1L;

	private static final String valueNotSpecifiedMessage = "Value is not specified.";
	private static final String valueColumnName = "Value";
	private static final String descriptionColumnName = "Description";

	/**
	 * Backs the description column's multiline editor and receives the component provider.
	 */
	VMultilineSliderStringEditorPanel editorPanel_ = new VMultilineSliderStringEditorPanel();

	public VSliderConfiguratorEditorPanel()
	{
		super();
		setColumnNames(valueColumnName, descriptionColumnName);
		table_.getColumn(descriptionColumnName).setCellEditor(new VMultilineStringEditor(editorPanel_));
		table_.getColumn(valueColumnName).setCellEditor(editor_);
		// Narrows the first column to 10 pixels.
		table_.getColumnModel().getColumn(0).setWidth(10);
		table_.getColumnModel().getColumn(0).setPreferredWidth(10);
	}

	/**
	 * @param selectedComponentsProvider provider of the selected component and its field metadata.
	 */
	public void setSelectedComponentsProvider(ISelectedComponentsProvider selectedComponentsProvider)
	{
		editorPanel_.setSelectedComponentsProvider(selectedComponentsProvider);
		// Only the selected field's metadata is registered, which is why getFieldMetaData can use
		// the single entry.
		setFieldsMetaData(new IFieldMetaData[] { selectedComponentsProvider.getSelectedFieldMetaData() });
	}

	@Override
	protected boolean isEnableDefaultCellEditor()
	{
		return false;
	}

	@Override
	protected IFieldMetaData getFieldMetaData(int column)
	{
		IFieldMetaData metaData = null;

		// Exactly one registered entry is used for every column; zero entries, several entries or
		// a null entry fall back to defaultMetaData_.
		if (metaDataMap_.size() == 1)
		{
			metaData = metaDataMap_.values().iterator().next();
		}

		return metaData != null ? metaData : defaultMetaData_;
	}

	@Override
	public boolean isValidData()
	{
		boolean ok = true;
		// Stops at the first empty value, so only one error message is shown.
		for (int i = 0; i < tableModel_.getRowCount(); i++)
		{
			final Object value = tableModel_.getValueAt(i, table_.getColumnIndex(valueColumnName));
			if (value.toString().isEmpty())
			{
				ok = false;
				JOptionPane.showMessageDialog(this, valueNotSpecifiedMessage, "Error", JOptionPane.ERROR_MESSAGE);
				break;
			}
		}
		return ok;
	}
}
