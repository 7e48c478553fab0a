/*
 * Adds a page to the table sub-view editor for setting how alert rows are coalesced into groups.
 * The nested editor builds the grouping panel in prepare and registers it as an extra page. It
 * copies the grouping spec into and out of the settings object only when that object is an
 * RPTAlertsTableSubViewTableSettings. The panel maps radio buttons, a similarity slider and two
 * integer fields to an IAlertsGroupingSpec, with -1 meaning an unset limit in both directions.
 */
package com.zalrizo.app.report.client.alert.view;

import com.zalrizo.app.report.client.alert.RPTAlertsTableSubViewTableSettings;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.edit.RPTNestedSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTSubViewEditor;
import com.zalrizo.report.view.util.mditable.table.edit.RPTTableSubViewTableEditor;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Extends the base table editor by adding the part that allows alarm records'
 * coalescing settings to be configured
 * 
 */
public class RPTAlertsTableSubViewTableEditor extends RPTTableSubViewTableEditor {

	/**
	 * Both names are passed to registerPage when the grouping panel is added as a page.
	 */
	private final static String groupingPageName = "Grouping";
	
	private final static String coalescingPageName = "Coalescing"; 
	
	/**
	 * Class constructor
	 */
	public RPTAlertsTableSubViewTableEditor(ISummaryMetaDataTable tableMetaData, Class<? extends IRPTViewSpec> viewSpecClass) {
		super(tableMetaData, (Class) viewSpecClass);
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.view.util.mditable.table.edit.RPTTableSubViewTableEditor#createNestedEditor(Class, ISummaryMetaDataTable)
	 */
	protected RPTNestedSubViewEditor createNestedEditor(Class<? extends IRPTViewSpec> viewSpecClass, ISummaryMetaDataTable tableMetaData) {
		// Overrides the factory so that the table editor uses the alert-aware nested editor, which
		// contributes the grouping page.
		return new AlertsTableNestedEditor(this, viewSpecClass, tableMetaData);
	}
	
	/**
	 * The base editor that also configures grouping specifications for alert records
	 */
	private class AlertsTableNestedEditor extends TableNestedEditor {
		
		/**
		 * Assigned in prepare and null before then, so registerPages and the settings methods
		 * depend on prepare having run first.
		 */
		private AlertsTableGroupingSpecEditor groupingSpecEditor;

		/**
		 * Class constructor
		 * @param parentEditor parent editor for the current nested editor
		 * @param tableMetaData table metadata to assign to this editor
		 * @param viewSpecClass view specification's class
		 */
		protected AlertsTableNestedEditor(RPTSubViewEditor parentEditor, Class<? extends IRPTViewSpec> viewSpecClass,
				ISummaryMetaDataTable tableMetaData) {
			super(parentEditor, (Class) viewSpecClass, tableMetaData);
		}

		/* (non-Javadoc)
		 * @see com.zalrizo.report.view.util.mditable.table.edit.RPTTableSubViewTableEditor.TableNestedEditor#prepare()
		 */
		@Override
		protected void prepare() {
			// The base preparation runs first, then the grouping panel is created and given a
			// 5-pixel empty border on each side.
			super.prepare();
			groupingSpecEditor = createGroupingSpecEditor();
			groupingSpecEditor.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		}
		
		/**
		 * Instantiates and returns alerts grouping specification editor.<br/>
		 * Subclasses might return more specific implementation.
		 * The default implementation returns instance of {@link AlertsTableGroupingSpecEditor}.
		 * @return alerts grouping specification editor
		 */
		protected AlertsTableGroupingSpecEditor createGroupingSpecEditor() {
			// This is an overridable hook: prepare calls it, so a subclass can return a subtype
			// without changing prepare.
			return new AlertsTableGroupingSpecEditor();
		}
		
		/**
		 * @return Grouping specification editor 
		 */
		protected AlertsTableGroupingSpecEditor getGroupingSpecEditor() {
			return groupingSpecEditor;
		}
		
		/* (non-Javadoc)
		 * @see com.zalrizo.report.view.util.mditable.table.edit.RPTTableSubViewTableEditor.TableNestedEditor#registerPages()
		 */
		@Override
		protected void registerPages() {
			super.registerPages();
			// The getter is used rather than the field, so a subclass that overrides
			// getGroupingSpecEditor supplies the page.
			registerPage(getGroupingSpecEditor(), groupingPageName, coalescingPageName);
		}

		@Override
		public Object getSubViewSettings() {
			// The base editor builds the settings. For alert settings, a new grouping spec read
			// from the current control state is attached on each call. Any other settings type
			// passes through unchanged.
			Object settings = super.getSubViewSettings();
			if (settings instanceof RPTAlertsTableSubViewTableSettings) {
				((RPTAlertsTableSubViewTableSettings)settings).setAlertsGroupingSpec(getGroupingSpecEditor().getGroupingSpec());
			}
			return settings;
		}

		@Override
		public void setSubViewSettings(Object settings) {
			// Base fields are restored first. Grouping controls are updated only for alert
			// settings, and a null grouping spec leaves the panel at its defaults from
			// resetFields.
			super.setSubViewSettings(settings);
			if (settings instanceof RPTAlertsTableSubViewTableSettings) {
				getGroupingSpecEditor().setGroupingSpec(((RPTAlertsTableSubViewTableSettings)settings).getAlertsGroupingSpec());
			}
		}
	}
	
	/**
	 * The panel that shows all settings relevant for records grouping
	 */
	private static class AlertsTableGroupingSpecEditor extends JPanel {

		private static final long serialVersionUID = 3165408179361288777L;

		/**
		 * Minimum alerts similarity index 
		 */
		private static final int SLIDER_MIN = 55;
		
		/**
		 * Average alerts similarity index
		 */
		private static final int SLIDER_MID = 75;
		
		/**
		 * Maximum alerts similarity index 
		 */
		private static final int SLIDER_MAX = 95;
		
		/**
		 * Holds the three mode buttons so that selecting one clears the others.
		 */
		private ButtonGroup modeButtons;
		
		private JRadioButton allButton;
		
		private JRadioButton noneButton;
		
		private JRadioButton similarityButton;
		
		/**
		 * Slider positions are percentages, and getGroupingSpec divides them by 100, so the range
		 * 55 to 95 becomes a minimum similarity index of 0.55 to 0.95.
		 */
		private JSlider similaritySlider;
		
		/**
		 * An empty field here and in maxAlertsField stands for no limit and is read back as -1.
		 */
		private VNumEditField thresholdField;
		
		private VNumEditField maxAlertsField;
		
		/**
		 * Every mode button shares this listener, so any selection change re-evaluates which
		 * controls are enabled.
		 */
		private ItemListener modeListener = new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				updateEnabledState();
			}
			
		};
		
		public AlertsTableGroupingSpecEditor() {
			super();
			// Runs from the constructor, so an overriding prepare or create method in a subclass
			// runs before that subclass's own field initialisers.
			prepare();
		}
		
		protected void prepare() {
			setLayout(new GridBagLayout());

			modeButtons = new ButtonGroup();
			// Buttons are created in the order None, All, Similarity, which is also their
			// left-to-right order in the first row.
			noneButton = createButton(IAlertsGroupingFilter.GroupingMode.None);
			allButton = createButton(IAlertsGroupingFilter.GroupingMode.All);
			similarityButton = createButton(IAlertsGroupingFilter.GroupingMode.Similarity);
			similaritySlider = createSimilaritySlider();
			JPanel similarityPanel = new JPanel(new GridBagLayout());
			similarityPanel.add(noneButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			similarityPanel.add(allButton, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			similarityPanel.add(similarityButton, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			similarityPanel.add(similaritySlider, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			// This empty label in column 4 takes all the horizontal weight, which keeps the
			// buttons and slider packed to the left.
			similarityPanel.add(new JLabel(""), new GridBagConstraints(4, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			
			
			thresholdField = createIntField();
			maxAlertsField = createIntField();
			int row = 0;
			add(similarityPanel, new GridBagConstraints(0, row, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			add(new JLabel("Received within:"), new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			add(thresholdField, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			add(new JLabel("seconds"), new GridBagConstraints(2, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
			
			add(new JLabel("At most:"), new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			add(maxAlertsField, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			add(new JLabel("alerts"), new GridBagConstraints(2, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
			
			// A trailing empty label with weight 1 in both directions absorbs the spare space,
			// which pins the rows to the top-left.
			add(new JLabel(""), new GridBagConstraints(0, ++row, 3, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			
			// Selecting None here fires the item listener, so the slider and both limit fields
			// start disabled.
			resetFields();
		}
		
		protected JRadioButton createButton(IAlertsGroupingFilter.GroupingMode mode) {
			// The button label is the enum constant's name, for example "Similarity".
			JRadioButton button = new JRadioButton(mode.name());
			button.addItemListener(modeListener);
			modeButtons.add(button);
			return button;
		}
		
		protected VNumEditField createIntField() {
			VNumEditField intField = new VNumEditField();
			// The field is set up to allow empty input, which readIntField turns into -1. It is
			// also set not to allow negative, zero or fractional numbers.
			intField.setEmptyInputAllowed(true);
			intField.setAllowNegative(false);
			intField.setAllowZeroWhenNonNegative(false);
			intField.setFractional(false);
			// Keeps the field's own preferred height but fixes its width at 50 pixels.
			intField.setPreferredSize(new Dimension(50, intField.getPreferredSize().height));
			return intField;
		}
		
		protected JSlider createSimilaritySlider() {
			final JSlider slider = new JSlider(SLIDER_MIN, SLIDER_MAX);
			slider.addChangeListener(new ChangeListener() {
				
				@Override
				public void stateChanged(ChangeEvent e) {
					// The tooltip is updated only after dragging ends, showing for example "80%".
					if (!slider.getValueIsAdjusting()) {
						slider.setToolTipText(slider.getValue() + "%");
					}
				}
				
			});
			slider.setPaintLabels(true);
			slider.setPaintTicks(false);
			// Text labels are drawn at 55, 75 and 95 as Low, Mid and High; no ticks are painted.
			Dictionary<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
			labels.put(SLIDER_MIN, new JLabel("Low"));
			labels.put(SLIDER_MID, new JLabel("Mid"));
			labels.put(SLIDER_MAX, new JLabel("High"));
			slider.setLabelTable(labels);
			return slider;
		}
		
		/**
		 * The slider is enabled only for Similarity. Both limit fields are enabled for All and
		 * Similarity and disabled for None.
		 */
		private void updateEnabledState() {
			boolean isNone = noneButton.isSelected();
			boolean isSimilarity = similarityButton.isSelected();
			similaritySlider.setEnabled(isSimilarity);
			thresholdField.setEnabled(!isNone);
			maxAlertsField.setEnabled(!isNone);
		}
		
		public void setGroupingSpec(IAlertsGroupingSpec groupingSpec) {
			// Resetting first means that any limit stored as -1 leaves its field empty instead of
			// keeping the previous value.
			resetFields();
			if (groupingSpec != null) {
				IAlertsGroupingFilter filter = groupingSpec.getAlertsFilter();
				IAlertsGroupingFilter.GroupingMode mode = filter.getGroupingMode();
				if (mode == IAlertsGroupingFilter.GroupingMode.All) {
					allButton.setSelected(true);
				} else if (mode == IAlertsGroupingFilter.GroupingMode.Similarity) {
					similarityButton.setSelected(true);
				} else {
					noneButton.setSelected(true);
				}
				double percentageFactor = (100.d);
				double similarityIndex = filter.getMinSimilarityIndex();
				// For example, 0.8 becomes 80. intValue truncates, and JSlider's default model
				// clamps to 55..95, so a stored 0.3 is shown as 55.
				similaritySlider.setValue(Double.valueOf(similarityIndex * percentageFactor).intValue());
				
				int threshold = groupingSpec.getThreshold();
				int maxAlerts = groupingSpec.getMaxAlertsInGroup();
				// -1 means no limit, and the field stays empty.
				if (threshold != -1) {
					thresholdField.setLongValue(threshold);
				}
				if (maxAlerts != -1) {
					maxAlertsField.setLongValue(maxAlerts);
				}
			}
		}
		
		/**
		 * Builds a fresh spec from the control state on each call. The slider value is stored even
		 * when the mode is not Similarity, and the limits are stored even for None.
		 */
		public IAlertsGroupingSpec getGroupingSpec() {
			IAlertsGroupingFilter.GroupingMode groupingMode;
			if (allButton.isSelected()) {
				groupingMode = IAlertsGroupingFilter.GroupingMode.All;
			} else if (similarityButton.isSelected()) {
				groupingMode = IAlertsGroupingFilter.GroupingMode.Similarity;
			} else {
				groupingMode = IAlertsGroupingFilter.GroupingMode.None;
			}
			double percentageFactor = (100.d);
			// For example, a slider at 80 gives a similarity index of 0.8.
			double similarityIndex = (Double.valueOf(similaritySlider.getValue()) / percentageFactor);
			AlertsGroupingFilter filter = new AlertsGroupingFilter(groupingMode, similarityIndex);
			int threshold = readIntField(thresholdField);
			int maxAlertsInGroup = readIntField(maxAlertsField);
			return new AlertsGroupingSpec(filter, threshold, maxAlertsInGroup);
 		}
		
		private void resetFields() {
			// Defaults are the None mode, the slider at 55 and empty fields, which means no
			// limits.
			noneButton.setSelected(true);
			similaritySlider.setValue(SLIDER_MIN);
			thresholdField.clearField();
			maxAlertsField.clearField();
		}
		
		// an empty field means no limit (-1)
		private static int readIntField(VNumEditField field) {
			// Empty or whitespace-only text gives -1. Otherwise the long is narrowed by intValue,
			// so a value above Integer.MAX_VALUE would wrap.
			return (field.getTextInEditor().trim().isEmpty() ? -1 : Long.valueOf(field.getLongValue()).intValue());
		}
	
	}
	

}
