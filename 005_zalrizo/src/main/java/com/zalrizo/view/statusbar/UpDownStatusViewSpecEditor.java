/*
 * A Swing panel that edits an up/down status view spec. initialize builds the layout: an optional
 * components section with three radio buttons (All, exclude listed, only listed) above a dual
 * table whose right side holds chosen names, then two color selectors and two check boxes. setSpec
 * copies a spec into these controls and fills the table's left side with every known component not
 * already chosen; getSpec reads the controls back and builds a new spec through
 * StatusViewSpecInstanceCreator with the spec class registered for the current type. The "All"
 * choice travels as a null component list and the exclude/only choice as the include flag.
 */
package com.zalrizo.view.statusbar;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.VDualTablePanel;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Provides functional to edit the UpDown view spec. 
 * @see com.zalrizo.view.statusbar.UpDownStatusViewSpec
 *
 */
public class UpDownStatusViewSpecEditor extends BaseStatusViewSpecEditor {
	/**serialVersionUID*/
	private static final long serialVersionUID = 1L;
	private static final String allLabel = "All";
	private static final String excludeListedLabel = "All excluding listed on the right";
	private static final String onlyListedLabel = "Only listed on the right";
	private static final String alertColorTitle = " Status Bar Alert Color ";

	/**
	 * Filled by setSpec and read by deriveAvailableObservedComponents and
	 * prepareComponentsDualPanel, so those need a prior setSpec call.
	 */
	private String[] allComponents;
	private JPanel mainPanel;
	private TitledBorder titledBorder;
	private JPanel componentsPanel;
	private VDualTablePanel dualTablePanel;
	private ButtonGroup radioGroup;
	private JRadioButton allRadio;
	private JRadioButton onlyListedRadio;
	private JRadioButton excludeListedRadio;
	private JLabel foregroundLabel;
	private JLabel backgroundLabel;
	private VColorSelectorPanel fgColorSelector;
	private VColorSelectorPanel bgColorSelector;
	private JCheckBox postAlertsCheckBox;
	private JCheckBox scheduleCheckBox;

	/**
	 * {@inheritDoc}
	 */
	public Component getEditorComponent(IStatusViewSpec spec) {

		// The editor itself is the component handed back; it is loaded with the given spec first.
		super.getEditorComponent(spec);
		setSpec(spec);
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	public IStatusViewSpec getSpec() {

		// The include flag is simply "exclude not selected", so with "All" it is true while
		// targets are null; e.g. exclude with [A] gives targets [A] and flag false.
		return createNewSpec(getSelectedTargets(),
							 fgColorSelector.getColor(),
			                 bgColorSelector.getColor(),
			                !excludeListedRadio.isSelected(),
			                 postAlertsCheckBox.isSelected(),
			                 scheduleCheckBox.isSelected());
	}

	/**
	 * {@inheritDoc}
	 */
	public void setSpec(IStatusViewSpec baseSpec) {

		// The base class receives the spec before the type check, so it also sees a spec this
		// method then rejects.
		super.setSpec(baseSpec);
		if (!(baseSpec instanceof UpDownStatusViewSpec)) {
			throw new IllegalArgumentException("Spec should be an instance of " + UpDownStatusViewSpec.class);
		}
		
		// Re-enables every child first; the radio click in applyObservedComponents can then
		// disable the dual table again for "All".
		VUtilityFunctions.setEnabledRecursively(this, true);
		titledBorder.setTitle(getTitledBorderText(baseSpec));
		UpDownStatusViewSpec spec = (UpDownStatusViewSpec) baseSpec;
		allComponents = spec.getAllComponents();

		// Must run before prepareComponentsDualPanel, which derives the left side from the target
		// data set here.
		applyObservedComponents(spec);

		bgColorSelector.setColor(spec.getBgColor());
		fgColorSelector.setColor(spec.getFgColor());
		postAlertsCheckBox.setSelected(spec.isAlertConsoleNotificationOn());
		scheduleCheckBox.setSelected(spec.isScheduleTurnedOn());
		// The check box is hidden in initialize and shown only for specs that support a schedule.
		scheduleCheckBox.setVisible(spec.isScheduleSupported());

		prepareComponentsDualPanel();
	}

	/**
	 * Returns text to be used as title for a titled border of the components panel.
	 * @param spec corresponding status view spec
	 * @return text to be used as title for a titled border of the components panel
	 */
	protected String getTitledBorderText(IStatusViewSpec spec) {
		// For a type "Links" this gives " Links to Monitor ", padded with spaces for the border
		// title.
		return " " + spec.getType() + " to Monitor ";
	}

	/**
	 * Returns a list of components that can be monitored by the view specified by the argument.
	 * @param observedComponents components that have been already chosen
	 * @return list of monitored components
	 */
	protected String[] deriveAvailableObservedComponents(String[] observedComponents) {
		// Keeps only chosen names that are still among allComponents, so names no longer known
		// drop off the right side.
		return UtilityFunctions.findIntersectionOfArrays(allComponents, observedComponents);
	}

	/**
	 * Returns panel which holds the dual table panel and radio buttons allowing the list configuration. 
	 * @return pane which holds the dual table panel and radio buttons allowing the list configuration
	 */
	protected Container getComponentsPanel() {
		// A subclass may return null here; initialize then leaves out the radio buttons and dual
		// table, and getSelectedTargets returns null.
		return componentsPanel;
	}

	/**
	 * {@inheritDoc}
	 */
	protected void initialize() {

		setLayout(new BorderLayout());

		foregroundLabel = new JLabel("Foreground:");
		backgroundLabel = new JLabel("Background:");
		postAlertsCheckBox = new JCheckBox("Post alerts to the console");
		scheduleCheckBox = new JCheckBox("Account for schedule");
		// Hidden until setSpec learns whether the spec supports a schedule.
		scheduleCheckBox.setVisible(false);

		mainPanel = new JPanel(new BorderLayout());

		componentsPanel = new JPanel(new BorderLayout(5, 5));
		mainPanel.setBorder(createPanelBorder());
		componentsPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

		dualTablePanel = new VDualTablePanel();
		dualTablePanel.setResizeWeight(0.5);
		dualTablePanel.setRightButtons(false);
		
		bgColorSelector = new VColorSelectorPanel();
		fgColorSelector = new VColorSelectorPanel();
		radioGroup = new ButtonGroup();
		allRadio = new JRadioButton(allLabel);
		onlyListedRadio = new JRadioButton(onlyListedLabel);
		excludeListedRadio = new JRadioButton(excludeListedLabel);

		// "All" disables the dual table and the two list choices enable it; these fire on user
		// clicks and on the doClick calls in applyObservedComponents.
		allRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				dualTablePanel.setEnabled(false);
			}
		});
		
		onlyListedRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				dualTablePanel.setEnabled(true);
			}
		});
		
		excludeListedRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				dualTablePanel.setEnabled(true);
			}
		});

		JPanel optionsPanel = new JPanel(new GridBagLayout());
		JPanel colorPanel = new JPanel(new GridBagLayout());
		colorPanel.add(backgroundLabel,       new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		colorPanel.add(bgColorSelector, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		colorPanel.add(foregroundLabel,       new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		colorPanel.add(fgColorSelector, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		colorPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(alertColorTitle), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		JPanel layoutPanel = new JPanel(new BorderLayout());
		
		optionsPanel.add(colorPanel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		optionsPanel.add(postAlertsCheckBox,    new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		optionsPanel.add(scheduleCheckBox,      new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

		layoutPanel.add(optionsPanel, BorderLayout.WEST);
		layoutPanel.setBorder(new EmptyBorder(5, 0, 0, 0));

		// componentsPanel was created above, so this is non-null unless getComponentsPanel is
		// overridden.
		if (null != getComponentsPanel()) {
			mainPanel.add(getComponentsPanel(), BorderLayout.CENTER);

			radioGroup.add(allRadio);
			radioGroup.add(onlyListedRadio);
			radioGroup.add(excludeListedRadio);

			JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			// Shown in the order All, exclude, only, which differs from the order they join the
			// group.
			radioPanel.add(allRadio);
			radioPanel.add(excludeListedRadio);
			radioPanel.add(onlyListedRadio);

			getComponentsPanel().add(dualTablePanel, BorderLayout.CENTER);
			getComponentsPanel().add(radioPanel, BorderLayout.NORTH);
		}

		// if the components panel is not present, put options panel on top.
		mainPanel.add(layoutPanel, null != getComponentsPanel() ? BorderLayout.SOUTH : BorderLayout.NORTH);

		add(mainPanel);
	}

	/**
	 * Fills the UI components which are responsible for listing, configuring and choosing components used in monitoring.
	 */
	protected void prepareComponentsDualPanel() {
		// Left side is every known component minus those on the right; e.g. all [A, B, C] with
		// targets [B] gives [A, C].
		dualTablePanel.setSourceData(UtilityFunctions.excludeFromArray(allComponents, dualTablePanel.getTargetData()));
	}

	protected IUpDownStatusViewSpec createNewSpec(String[] targets, Color fgColor,
			Color bgColor, boolean onlyListedSelected, boolean postAlerts,
			boolean accountForSchedule) {

		// The concrete spec class comes from the metadata registered for the editor's current spec
		// type.
		return StatusViewSpecInstanceCreator.createUpDownStatusViewSpec(resolveSpecClass(), getSpecType(), fgColor, bgColor, targets, onlyListedSelected, postAlerts, accountForSchedule);
	}
	
	private Border createPanelBorder() {

		// Kept in a field so setSpec can change the title later; it is empty until then.
		titledBorder = BorderFactory.createTitledBorder("");
		return BorderFactory.createCompoundBorder(titledBorder, BorderFactory.createEmptyBorder(0, 5, 5, 5));
	}
	
	private Class<IUpDownStatusViewSpec> resolveSpecClass() {

		// The cast throws ClassCastException if the metadata registered for this type is not
		// up/down metadata.
		return ((IUpDownStatusViewMetaData) StatusViewMetaDataRegistry.getInstance().getStatusViewMetaData(getSpecType())).getViewSpecClass();
	}

	private String[] getSelectedTargets() {

		// Null stands for "All", and also when there is no components panel to choose from.
		return !allRadio.isSelected() && null != getComponentsPanel() ? dualTablePanel.getTargetData() : null;
	}
	
	private void applyObservedComponents(UpDownStatusViewSpec spec) {
		// The radios are enabled before the programmatic clicks below select one of them.
		allRadio.setEnabled(true);
		onlyListedRadio.setEnabled(true);
		excludeListedRadio.setEnabled(true);

		if (spec.getObservedComponents() == null) {
			// A null list clears the right side and selects "All", which also disables the table
			// through its listener.
			dualTablePanel.setTargetData(new Object[0]);

			allRadio.doClick();
		} else {
			// A non-null list selects "only listed" or "exclude listed" by the include flag before
			// the names are placed on the right.
			if (spec.isOnlySelectedComponents()) {
				onlyListedRadio.doClick();
			} else {
				excludeListedRadio.doClick();
			}

			dualTablePanel.setTargetData(deriveAvailableObservedComponents(spec.getObservedComponents()));
		}
	}
}
