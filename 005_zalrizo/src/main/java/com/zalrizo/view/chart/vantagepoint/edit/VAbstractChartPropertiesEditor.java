package com.zalrizo.view.chart.vantagepoint.edit;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.IChartProperties;
import com.zalrizo.view.chart.edit.IChartPropertiesConfigurator;
import com.zalrizo.view.chart.edit.IChartPropertiesConfiguratorPage;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * <code>VAbstractChartPropertiesEditor</code> is an abstract base editor of
 * chart properties.
 */
public abstract class VAbstractChartPropertiesEditor extends JTabbedPane
implements IChartPropertiesConfigurator
{
	private static final long serialVersionUID = 1L;

	private List<IChartPropertiesConfiguratorPage> pages = new ArrayList<IChartPropertiesConfiguratorPage>();
	private StyleMediator styleMediator;

	/**
	 * Constructor creates tabs for configuration needs and sets the specified <code>chartType</code>.
	 *
	 * @param chartType the chart type to be set
	 */
	public VAbstractChartPropertiesEditor(final ChartType chartType)
	{
		VAbstractGeneralChartPropertiesEditPanel generalEditor = createGeneralEditorPanel();
		VLegendChartPropertiesEditPanel legendEditor = createLegendEditorPanel();
		addChartEditorPage(generalEditor);
		addChartEditorPage(legendEditor);
		prepareCustomEditorPages();
		// The mediator needs the checkboxes of both built-in pages, so it is created after they
		// exist. Its constructor attaches its listeners, which setChartType then locks around the
		// page updates.
		styleMediator = new StyleMediator(generalEditor.getDrawPointsEditor(), generalEditor.getConnectPointsEditor(),
				legendEditor.getIsStylesVisibleEditor());
		setChartType(chartType);
	}

	/**
	 * Factory method constructs a panel with general chart properties
	 *
	 * @return general properties panel
	 */
	protected abstract VAbstractGeneralChartPropertiesEditPanel createGeneralEditorPanel();

	/**
	 * Factory method constructs a panel with legend properties
	 *
	 * @return legend properties panel
	 */
	protected abstract VLegendChartPropertiesEditPanel createLegendEditorPanel();

	/**
	 * Factory method creates a panels for setting custom chart properties.
	 * @see #addChartEditorPage
	 */
	protected abstract void prepareCustomEditorPages();

	/**
	 * {@inheritDoc}
	 */
	public void restoreChartProperties(IChartProperties properties)
	{
		// Detaches the mediator while pages restore values. Checkboxes are set one at a time, and
		// a passing state could otherwise open the warning dialog.
		styleMediator.setLock(true);
		for (IChartPropertiesConfiguratorPage page : pages)
		{
			page.restoreChartProperties(properties);
		}
		selectFirstTab();
		styleMediator.setLock(false);
	}

	/**
	 * {@inheritDoc}
	 */
	public void storeChartProperties(IChartProperties properties)
	{
		for (IChartPropertiesConfiguratorPage page : pages)
		{
			page.storeChartProperties(properties);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setMetaData(IFieldsMetaData metaData, Object[] series)
	{
		for (IChartPropertiesConfiguratorPage page : pages)
		{
			page.setMetaData(metaData, series);
		}
	}

	/**
	 * Calls setChartType for each tabs. If selected tab is disabled,
	 * switches configurator to the first tab.
	 */
	public void setChartType(ChartType type)
	{
		styleMediator.setLock(true);
		for (IChartPropertiesConfiguratorPage page : pages)
		{
			page.setChartType(type);
		}
		// If the new chart type disabled the selected tab, fall back to tab 0.
		if (!isEnabledAt(getSelectedIndex()))
		{
			selectFirstTab();
		}
		styleMediator.setLock(false);
	}

	/**
	 * {@inheritDoc}
	 */
	public Component getEditor()
	{
		return this;
	}

	/**
	 * Select the first tab.
	 */
	protected void selectFirstTab()
	{
		setSelectedIndex(0);
	}

	/**
	 * Add a page of configuration settings.
	 */
	protected void addChartEditorPage(IChartPropertiesConfiguratorPage editorPage)
	{
		pages.add(editorPage);
		// Tab order follows call order. The general page is added first, so it is tab 0, which
		// selectFirstTab and the mediator rely on.
		addTab(editorPage.getTitle(), editorPage.getEditor());
	}

	/**
	 * <code>StyleMediator</code> is a class which realizes logic and restrictions
	 * between "Draw points", "Connect points", and "Show line and dot styles" checkboxes.
	 */
	private class StyleMediator implements ItemListener
	{
		private final static String switchOffMessage = "Switching off both \"Draw points\" and \"Connect points\" options\n" +
		"brings to impossibility to perform \"Show line and dot styles\" option.";

		private final static String impossibleMessage = "It is impossible to perform option \"Show line and dot styles\" while\n" +
		"both \"Draw points\" and \"Connect points\" options are switched off.";

		private JCheckBox drawPointsCheckBox;
		private JCheckBox connectPointsCheckBox;
		private JCheckBox stylesVisibleCheckBox;

		StyleMediator(JCheckBox drawPoints, JCheckBox connectPoints, JCheckBox stylesVisible)
		{
			drawPointsCheckBox = drawPoints;
			connectPointsCheckBox = connectPoints;
			stylesVisibleCheckBox = stylesVisible;
			setLock(false);
		}

		/**
		 * Calls must alternate between true and false. Two unlocks in a row register this listener
		 * twice, and the dialog then appears twice.
		 */
		void setLock(boolean lock)
		{
			if (lock)
			{
				drawPointsCheckBox.removeItemListener(this);
				connectPointsCheckBox.removeItemListener(this);
				stylesVisibleCheckBox.removeItemListener(this);
			}
			else
			{
				drawPointsCheckBox.addItemListener(this);
				connectPointsCheckBox.addItemListener(this);
				stylesVisibleCheckBox.addItemListener(this);
			}
		}

		/**
		 * {@inheritDoc}
		 */
		public void itemStateChanged(final ItemEvent ev)
		{
			// Any of the three boxes changing re-checks the rule: "Show line and dot styles" needs
			// at least one of "Draw points" or "Connect points".
			if ((!drawPointsCheckBox.isSelected()) &&
					(!connectPointsCheckBox.isSelected()) &&
					(stylesVisibleCheckBox.isSelected()))
			{
				// Deferred so the dialog opens after the current item event has reached every
				// listener. Afterwards the General tab is shown, where the point options live.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						JOptionPane.showMessageDialog(
								VUtilityFunctions.getParentFrame(drawPointsCheckBox),
								ev.getSource().equals(stylesVisibleCheckBox) ? impossibleMessage : switchOffMessage);
						selectFirstTab();
					}
				});
			}
		}
	}
}
