package com.zalrizo.view.renderer;

import com.zalrizo.util.value.Value;

import javax.swing.JTable;

/**
 * Renderer that uses a ValueFormatRenderer for formatting and ConditionalFormat as its format.
 */
public class ConditionalFormatRenderer extends ValueFormatRenderer {
	private static final long serialVersionUID = 1L;
	/**
	 * Created on first use by getInstance.
	 */
	private static ConditionalFormatRenderer instance;

	/**
	 * Creates a new renderer with ValueFormatRendererComponent component. Use getInstance method instead of using this
	 * constructor.
	 */
	private ConditionalFormatRenderer() {
		super(new ValueFormatRendererComponent());
	}

	/**
	 * Retrieves the only instance of ConditionalFormatRenderer.
	 * @return the only instance.
	 */
	public static ConditionalFormatRenderer getInstance() {
		if (instance == null) {
			instance = new ConditionalFormatRenderer();
		}
		return instance;
	}

	/**
	 * Updates the L&F of the renderer's component.
	 */
	public void updateUI() {
		component_.updateUI();
	}

	/**
	 * The format must be initialized for this row before the superclass formats the value, because
	 * init chooses the format that gets used. The info's format must be a ConditionalFormat.
	 */
	protected void setValue(final Value value, final IFieldsMetaDataRendererSettings settings, final ValueRendererInfo info, final JTable table, final int row, final int column) {
		((ConditionalFormat) info.getFormat()).init(table, row);
		super.setValue(value, settings, info, table, row, column);
	}
}
