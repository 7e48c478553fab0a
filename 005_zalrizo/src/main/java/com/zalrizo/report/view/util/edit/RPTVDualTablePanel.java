package com.zalrizo.report.view.util.edit;

import com.zalrizo.report.view.util.template.RPTFieldIdentifiersTemplate;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.view.IIconProvider;
import com.zalrizo.view.PresentationTableCellRenderer;
import com.zalrizo.view.VDualTablePanel;
import com.zalrizo.view.VTable;
import com.zalrizo.view.presentation.PresentationValueConverter;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;
import com.zalrizo.view.template.selector.ITemplateSelector;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A {@link VDualTablePanel}, which handles set of string used by report (like a
 * column set, aggregation set,.. etc). It provides {@link RPTFieldIdentifiersTemplate}.
 * 
 */
public class RPTVDualTablePanel extends VDualTablePanel {
	/** serial version UID */
	private static final long	serialVersionUID	= 1L;

	/**
	 * Corresponds to the <code>templateSelectorId</code> of {@link DefaultTemplateSelector}, which is used as button. Its text can be
	 * modified using {@link #setTemplateSelectorText}.
	 */
	public static final String REPORT_TEMPLATE_SELECTOR_ID = "ReportSpecTemplateSelector";

	/**
	 * Stores the template selector.
	 */
	protected ITemplateSelector	templateSelector_;
	
	/**
	 * The icon provider is optional; while it is null, the name renderer sets no icons.
	 */
	private IIconProvider<Object> iconProvider;

	/**
	 * Creates the component without template support.
	 */
	public RPTVDualTablePanel() {
		this(false);
	}

	/**
	 * Creates the component.
	 * 
	 * @param useTemplates
	 *            if <code>true</code>, the component will support
	 *            {@link RPTFieldIdentifiersTemplate}
	 */
	public RPTVDualTablePanel(boolean useTemplates) {
		super(useTemplates);
		// The source table always shows presentation values, which createNameCellConverter also
		// searches on.
		getSourceTable().setAlwaysUsePresentations(true);
		// The split pane space is divided evenly between the two tables.
		setResizeWeight(0.5);
		setKeepTableEnabled(true); 
	}

	/**
	 * Sets display text for this component's template selector's button
	 * 
	 * @param text
	 *            button text
	 */
	public void setTemplateSelectorText(String text) {
		// Selector can only be of class 'DefaultTemplateSelector'
		((DefaultTemplateSelector) templateSelector_).setButtonText(text);
	}

	@Override
	protected TableCellRenderer createNameCellRenderer() {
		// The default name renderer is wrapped so icons from iconProvider can be added to its
		// output.
		return new NameCellRenderer(super.createNameCellRenderer());
	}

	@Override
	protected VTable.IFilteringSearchValueConverter createNameCellConverter() {
		return new PresentationValueConverter();
	}
	
	/**
	 * Clears the selection from both tables without caring whether they're currently
	 * loaded with data or not.
	 */
	public void clearSelection() {
		getSourceTable().clearSelection();
		getTargetTable().clearSelection();
	}

	/**
	 * Creates, stores and returns an instance of {@link DefaultTemplateSelector}
	 * 
	 * @see #REPORT_TEMPLATE_SELECTOR_ID
	 */
	protected ITemplateSelector createTemplateSelector() {
		// The selector is stored so setTemplateSelectorText and setEnabled can reach it. Both cast
		// it to DefaultTemplateSelector.
		templateSelector_ = new DefaultTemplateSelector(REPORT_TEMPLATE_SELECTOR_ID);
		return templateSelector_;
	}

	@Override
	protected ITemplateConsumer createTemplateConsumer() {
		return new RPTDualTablePanelTemplateConsumer();
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// A disabled panel puts the selector into save-only mode, and enabling turns that off.
		// This is done only with templates, since otherwise the selector may never have been
		// created.
		if (useTemplates_) ((DefaultTemplateSelector) (templateSelector_)).setSaveOnlyMode(!enabled);
	}

	protected void updateTemplateButtonState() {
		// The template button is usable while either table has at least one row. With both tables
		// empty it is disabled.
		if (useTemplates_)
			selectorComponent_.setEnabled(getTargetTable().getRowCount() != 0 || getSourceTable().getRowCount() != 0);
	}

	/**
	 * A template consumer, capable of working with
	 * {@link RPTFieldIdentifiersTemplate}
	 */
	private final class RPTDualTablePanelTemplateConsumer extends DualTablePanelTemplateConsumer {

		public Object getTemplateType() {
			// This type is reported in the CannotConsumeTemplateException when a template of
			// another class is offered.
			return "Fields";
		}

		public void setTemplate(ITemplate template) throws CannotConsumeTemplateException {
			// Other template classes are rejected before any table is touched.
			if (!(template instanceof RPTFieldIdentifiersTemplate)) throw new CannotConsumeTemplateException(getTemplateType(), template
					.getType());
			// *NOTE: Remove selection from the table to which templates will be
			// applied!
			getTargetTable().clearSelection();
			super.setTemplate(template);
		}

		public ITemplate getTemplate(Object reciever) {
			// The template captures the panel's current string array and the given receiver.
			return new RPTFieldIdentifiersTemplate(getStringArray(), reciever);
		}
	}

	public class NameCellRenderer extends
			PresentationTableCellRenderer {

		public NameCellRenderer() {
			super();
		}

		public NameCellRenderer(TableCellRenderer defaultRenderer) {
			super(defaultRenderer);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			updateComponent(component, value);
			return component;
		}
		
		protected void updateComponent(Component component, Object value) {
			// Only JLabel renderer components can show an icon. The icon is set on each call
			// because one component renders many cells.
			if (component instanceof JLabel && iconProvider!=null) ((JLabel)component).setIcon(iconProvider.getIcon(value));
		}

	}

	public void setIconProvider(IIconProvider<Object> iconProvider) {
		this.iconProvider = iconProvider;
	}
}
