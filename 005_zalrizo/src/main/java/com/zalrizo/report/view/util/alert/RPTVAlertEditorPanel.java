/*
 * Provides a Swing editor for one report alert: its name, when it fires (the trigger type and its
 * condition), how it notifies, and, for view-bound alerts, how it changes the originating view.
 * The constructor builds the controls through prepare. initialize stores the report context and
 * calls applySpec, which fills the controls from a spec or from defaults. Choosing a trigger type
 * runs onAlertTypeChanged, which swaps in a trigger editor from the registry and listens for its
 * fields metadata. applyFieldsMetaData registers a per-panel renderer settings key when needed and
 * loads the stored table formats into the format dialogs. isValidData is checked before
 * getAlertSpec reads all controls back into an RPTAlertSpec, and uninitialize releases the
 * listener and the renderer registration.
 */
package com.zalrizo.report.view.util.alert;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.edit.view.RPTElementSpecEditorRegistry;
import com.zalrizo.report.trigger.IRPTTriggerElement;
import com.zalrizo.report.trigger.IRPTTriggerElementSpec;
import com.zalrizo.report.trigger.IRPTTriggerSourceActions;
import com.zalrizo.report.trigger.RPTConditionTriggerElementSpec;
import com.zalrizo.report.trigger.delta.table.RPTDeltaTableTriggerElementSpec;
import com.zalrizo.report.trigger.delta.tree.RPTDeltaTreeTriggerElementSpec;
import com.zalrizo.report.trigger.edit.view.IRPTTriggerElementSpecEditor;
import com.zalrizo.report.trigger.edit.view.RPTConditionTriggerSpecEditor;
import com.zalrizo.report.trigger.edit.view.RPTVConditionTriggerSpecEditorPanel;
import com.zalrizo.report.trigger.falsetotrue.table.RPTFalseToTrueTableTriggerElementSpec;
import com.zalrizo.report.trigger.falsetotrue.tree.RPTFalseToTrueTreeTriggerElementSpec;
import com.zalrizo.report.trigger.stateless.table.RPTStatelessTableTriggerElementSpec;
import com.zalrizo.report.trigger.stateless.tree.RPTStatelessTreeTriggerElementSpec;
import com.zalrizo.report.trigger.util.tree.IRPTTreeTriggerSpec;
import com.zalrizo.report.view.util.template.RPTAlertTemplate;
import com.zalrizo.report.view.util.xml.RPTVXmlUtilityFunctions;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.ObjectCounterMap;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.util.text.SyntaxException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VExpandablePanelList;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.VPlaySoundPanelEditor;
import com.zalrizo.view.VTextFormatEditor;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.alert.IAlertSpec;
import com.zalrizo.view.formateditor.FormatUtils;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.IValueRenderer;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSettingsWrapper;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.ValueRenderer;
import com.zalrizo.view.renderer.edit.VColoringRuleCompareToPanel;
import com.zalrizo.view.renderer.edit.VColoringRuleEqualToOneOfPanel;
import com.zalrizo.view.renderer.edit.VColoringRuleEqualToPanel;
import com.zalrizo.view.renderer.edit.VColoringRuleGradientPanel;
import com.zalrizo.view.renderer.edit.VColoringRuleGradientPropertyPanel;
import com.zalrizo.view.renderer.edit.VColoringRuleLikePanel;
import com.zalrizo.view.renderer.edit.VColoringRuleNonePanel;
import com.zalrizo.view.renderer.edit.VColoringRulePanel;
import com.zalrizo.view.renderer.edit.VColoringRulePropertyPanel;
import com.zalrizo.view.renderer.edit.VColoringRuleSameAsPanel;
import com.zalrizo.view.renderer.edit.VColoringRuleWithinRangePanel;
import com.zalrizo.view.renderer.edit.VConfigRendererDialog;
import com.zalrizo.view.renderer.edit.VConfigRendererPanel;
import com.zalrizo.view.renderer.edit.VFieldSettingsPanel;
import com.zalrizo.view.renderer.edit.VSelectionConfigRendererPanel;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;
import com.zalrizo.view.template.selector.ITemplateSelector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class RPTVAlertEditorPanel extends JPanel implements IVValidateable {
	private static final long serialVersionUID = 1L;

	/**
	 * Package-visible identifier handed to the DefaultTemplateSelector created in
	 * getTemplateSelectorComponent.
	 */
	static final String ALERT_TEMPLATE_SELECTOR_ID = "AlertTemplateSelector";

	/**
	 * Key passed to the sound editor, so its own state is stored under this editor's name.
	 */
	private static final String alertEditorKey = "alert_editor";
	/**
	 * Appended to the caller passed to saveSettings/restoreSettings to form the preference key for
	 * the last chosen alert type.
	 */
	private static final String alertTypeKeySuffix = "_alert_type";

	private static final String conditionTrueLabel = "When condition is TRUE";
	private static final String conditionChangedToTrueLabel = "When condition changes from FALSE to TRUE";
	private static final String fieldChangedLabel = "When field changes";
	private static final String customLabel = "Custom";

	private static final String messageColorsLabel = "Message colors";
	private static final String emailSettingsLabel = "Email settings";

	/**
	 * Only the three built-in types are listed; the "Custom" entry is added to the combo box in
	 * applySpec when a spec carries a custom trigger class, and removed again otherwise.
	 */
	private static final String[] alertTypeLabels = new String[]{
		conditionTrueLabel, conditionChangedToTrueLabel, fieldChangedLabel};

	/**
	 * Built once for all panels with an empty description; onAlertTypeChanged uses it as the
	 * sample spec for the custom editor, and its class is what CustomTriggerEditor reports as its
	 * spec class.
	 */
	private static final IRPTTriggerElementSpec customTriggerSpec = RPTAlertSpec.createCustomTriggerSpec("", null, null);

	private static final String defaultFromAddress = "alerts@mail.example";

	/**
	 * Maps each concrete trigger spec class, tree or table, to its type label, so applySpec can
	 * select the matching combo entry; both variants of a kind share one label.
	 */
	private static Map<Class<? extends IRPTTriggerElementSpec>, String> labelBySpecClass;
	/**
	 * Keyed by a type label concatenated with the tree flag, e.g. fieldChangedLabel + true gives
	 * "When field changestrue" and maps to the delta tree spec; onAlertTypeChanged builds the same
	 * key from the combo selection and treeOriented.
	 */
	private static Map<Object, Class<?>> specClassByKey;
	/**
	 * Same keys as specClassByKey; each creator builds the default spec that the newly selected
	 * editor first shows.
	 */
	private static Map<Object, IDefaultTriggerSpecCreator> specCreatorByKey;

	static {
		labelBySpecClass = new HashMap<Class<? extends IRPTTriggerElementSpec>, String>();
		labelBySpecClass.put(RPTStatelessTreeTriggerElementSpec.class, conditionTrueLabel);
		labelBySpecClass.put(RPTStatelessTableTriggerElementSpec.class, conditionTrueLabel);
		labelBySpecClass.put(RPTFalseToTrueTreeTriggerElementSpec.class, conditionChangedToTrueLabel);
		labelBySpecClass.put(RPTFalseToTrueTableTriggerElementSpec.class, conditionChangedToTrueLabel);
		labelBySpecClass.put(RPTDeltaTreeTriggerElementSpec.class, fieldChangedLabel);
		labelBySpecClass.put(RPTDeltaTableTriggerElementSpec.class, fieldChangedLabel);

		specClassByKey = new HashMap<Object, Class<?>>();
		// Boolean concatenation yields the text "true" or "false", so each label produces exactly
		// one tree key and one table key.
		specClassByKey.put(conditionTrueLabel + true, RPTStatelessTreeTriggerElementSpec.class);
		specClassByKey.put(conditionTrueLabel + false, RPTStatelessTableTriggerElementSpec.class);
		specClassByKey.put(conditionChangedToTrueLabel + true, RPTFalseToTrueTreeTriggerElementSpec.class);
		specClassByKey.put(conditionChangedToTrueLabel + false, RPTFalseToTrueTableTriggerElementSpec.class);
		specClassByKey.put(fieldChangedLabel + true, RPTDeltaTreeTriggerElementSpec.class);
		specClassByKey.put(fieldChangedLabel + false, RPTDeltaTableTriggerElementSpec.class);

		specCreatorByKey = new HashMap<Object, IDefaultTriggerSpecCreator>();
		// Tree default: named "<default>", with an empty field list and all source actions; only
		// tree variants receive the level identifier carried over from the previous editor.
		specCreatorByKey.put(conditionTrueLabel + true, new IDefaultTriggerSpecCreator() {
			public IRPTTriggerElementSpec createDefaultSpec(Object metaDataIdentifier, Object levelIdentifier) {
				return new RPTStatelessTreeTriggerElementSpec("<default>", "", "", "", metaDataIdentifier, new Object[0],
					IRPTTriggerSourceActions.ALL_SOURCE_ACTIONS, "", levelIdentifier);
			}
		});
		// Table counterpart of the stateless default; it takes no level identifier, so the one
		// passed in is ignored.
		specCreatorByKey.put(conditionTrueLabel + false, new IDefaultTriggerSpecCreator() {
			public IRPTTriggerElementSpec createDefaultSpec(Object metaDataIdentifier, Object levelIdentifier) {
				return new RPTStatelessTableTriggerElementSpec("<default>", "", "", "", metaDataIdentifier, new Object[0],
					IRPTTriggerSourceActions.ALL_SOURCE_ACTIONS);
			}
		});

		// False-to-true defaults take two more text arguments than the stateless ones, left empty
		// here like the rest.
		specCreatorByKey.put(conditionChangedToTrueLabel + true, new IDefaultTriggerSpecCreator() {
			public IRPTTriggerElementSpec createDefaultSpec(Object metaDataIdentifier, Object levelIdentifier) {
				return new RPTFalseToTrueTreeTriggerElementSpec("<default>", "", "", "", "", "", metaDataIdentifier, new Object[0],
					IRPTTriggerSourceActions.ALL_SOURCE_ACTIONS, levelIdentifier);
			}
		});
		specCreatorByKey.put(conditionChangedToTrueLabel + false, new IDefaultTriggerSpecCreator() {
			public IRPTTriggerElementSpec createDefaultSpec(Object metaDataIdentifier, Object levelIdentifier) {
				return new RPTFalseToTrueTableTriggerElementSpec("<default>", "", "", "", "", "", metaDataIdentifier, new Object[0],
					IRPTTriggerSourceActions.ALL_SOURCE_ACTIONS);
			}
		});

		// Delta defaults start from the spec class's DEFAULT_OPERATION and the numeric and boolean
		// arguments given here; the tree variant also gets the level identifier.
		specCreatorByKey.put(fieldChangedLabel + true, new IDefaultTriggerSpecCreator() {
			public IRPTTriggerElementSpec createDefaultSpec(Object metaDataIdentifier, Object levelIdentifier) {
				return new RPTDeltaTreeTriggerElementSpec("<default>", "", "", "", "", "", "",
					RPTDeltaTreeTriggerElementSpec.DEFAULT_OPERATION, 0.0, true, 0, metaDataIdentifier,
					new Object[0], IRPTTriggerSourceActions.ALL_SOURCE_ACTIONS, levelIdentifier, false);
			}
		});
		specCreatorByKey.put(fieldChangedLabel + false, new IDefaultTriggerSpecCreator() {
			public IRPTTriggerElementSpec createDefaultSpec(Object metaDataIdentifier, Object levelIdentifier) {
				return new RPTDeltaTableTriggerElementSpec("<default>", "", "", "", "", "", "",
					RPTDeltaTableTriggerElementSpec.DEFAULT_OPERATION, 0.0, true, 0, metaDataIdentifier,
					new Object[0], IRPTTriggerSourceActions.ALL_SOURCE_ACTIONS, false);
			}
		});
	}

	/**
	 * Fixed at construction: when true, the view-affecting controls (highlight icon, tab style,
	 * table format, frame state) are never created and stay null, so every access to them is
	 * guarded by this flag.
	 */
	private boolean attachedToData;
	/**
	 * Set by initialize; decides which half of the spec maps is used and whether a loaded trigger
	 * spec matches the report.
	 */
	private boolean treeOriented;
	private Object metaDataIdentifier;
	private IRendererSchema rendererSchema;
	private String fieldIds[];
	/**
	 * Not shown as a control; applySpec copies it from the spec (or sets true for a new alert) and
	 * getAlertSpec passes it back unchanged.
	 */
	private boolean enabled = true;
	/**
	 * Non-null means the alert uses a custom trigger: the combo box is locked on "Custom" and the
	 * expression radio is disabled.
	 */
	private Class<? extends IRPTTriggerElement> customTriggerClass;
	/**
	 * Used both to generate a fresh default name and to reject a name that already exists.
	 */
	private String[] existingAlertNames;

	private JLabel nameLabel;
	private JTextField nameField;

	private JLabel typeLabel;
	private VComboBox<String> typeComboBox;

	private JCheckBox evaluateCheckBox;

	private JPanel triggerPanel;
	/**
	 * Replaced on every type change; getTriggerElementSpec and isValidData read the current spec
	 * from it.
	 */
	private IRPTTriggerElementSpecEditor triggerSpecEditor;

	private JPanel notifyPanel;
	private JPanel firingInfoPanel;
	/**
	 * Position at which the condition editor's firing info field is placed inside firingInfoPanel
	 * each time a condition editor is chosen.
	 */
	private GridBagConstraints firingInfoConstraints;
	private JCheckBox consoleCheckBox;
	private VPlaySoundPanelEditor soundEditor;

	private JRadioButton expressionRadio;
	private JRadioButton customRadio;
	/**
	 * Owned by the current condition editor and borrowed into firingInfoPanel; removed before the
	 * next editor is installed so two fields never share the row.
	 */
	private VTextFormatEditor firingInfoEditField;
	private VExpandablePanelList expandableList;

	private JRadioButton useGlobalEmailRadio;
	private JRadioButton noEmailRadio;
	private JRadioButton sendEmailRadio;
	private VTextFormatEditor emailAddressEditor;
	private JLabel fromLabel;
	private JTextField fromAddressField;
	private ButtonGroup emailButtonGroup;

	private JCheckBox confirmationCheckBox;
	private JCheckBox popupCheckBox;
	private JCheckBox highlightIconCheckBox;
	private JCheckBox overrideTabStyleCheckBox;
	private JCheckBox overwriteTableFormatCheckBox;
	private JButton tableFormatButton;
	private JCheckBox formatAfterTimeoutCheckBox;
	private VNumEditField timeoutField;
	private JLabel secondsLabel;
	private JRadioButton revertRadio;
	private JRadioButton changeToRadio;
	private JButton changeToFormatButton;

	/**
	 * Created lazily by ensureRendererDialogs; they hold the edited formats that
	 * getViewAlertSettings reads.
	 */
	private VConfigRendererDialog tableFormatDialog;
	private VConfigRendererDialog afterTimeoutFormatDialog;
	/**
	 * Created in initialize before applySpec, because the type change triggered there attaches
	 * this listener to the condition editor panel.
	 */
	private PropertyChangeListener fieldsMetaDataListener;

	private RPTVConditionTriggerSpecEditorPanel conditionEditorPanel;

	/**
	 * XML configs taken from the loaded spec; they seed the format dialogs and restore them when
	 * the user cancels a dialog.
	 */
	private String tableFormatConfig;
	private String afterTimeoutFormatConfig;

	private ITemplateSelector templateSelector;
	private ITemplateConsumer templateConsumer;
	private IRPTAlertEditorHandler editorHandler;

	/**
	 * Static so all panels share one counter and obtain distinct renderer settings keys for the
	 * same base key.
	 */
	private static ObjectCounterMap<Object> uniqueKeyCounter = new ObjectCounterMap<Object>();
	/**
	 * Set together with originalRendererSettingsKey in applyFieldsMetaData when this panel
	 * registers its own renderer settings; both are cleared together before re-registration and in
	 * uninitialize.
	 */
	private String uniqueRendererSettingsKey;
	private String originalRendererSettingsKey;

	/**
	 * Frame-state controls built by createFrameOptionsPanel; like the other view controls they
	 * exist only when not attached to data.
	 */
	protected JPanel expandFramePanel_;
	protected JCheckBox affectOriginatingPanelState_;
	protected AbstractButton showFrameButton_;
	private AbstractButton hideFrameButton;
	protected JCheckBox maximizeFrameCheckBox_;
	protected JCheckBox activateExpandedFrameCheckBox_;
	protected JLabel backgroundLabel_;
	protected JLabel foregroundLabel_;
	protected VColorSelectorPanel backgroundSelector_;
	protected VColorSelectorPanel foregroundSelector_;

	/**
	 * Builds all controls immediately; initialize must be called afterwards to load a spec and
	 * report context before the panel is used.
	 */
	public RPTVAlertEditorPanel(boolean attachedToData) {
		this.attachedToData = attachedToData;

		prepare();
	}

	/**
	 * Stores the report context and loads the spec; if no metadata identifier is given, the one
	 * from a condition trigger spec is used, so default specs created on type change get it.
	 */
	public void initialize(boolean treeOriented, final String[] existingAlertNames, Object metaDataIdentifier,
						   RPTAlertSpec spec, IRendererSchema rendererSchema) {
		this.treeOriented = treeOriented;
		this.existingAlertNames = existingAlertNames;
		this.metaDataIdentifier = metaDataIdentifier;
		if (this.metaDataIdentifier == null && spec != null && spec.getTriggerSpec() instanceof RPTConditionTriggerElementSpec) {
			this.metaDataIdentifier = ((RPTConditionTriggerElementSpec) spec.getTriggerSpec()).getMetaDataIdentifier();
		}
		this.rendererSchema = rendererSchema;

		// Must exist before applySpec, since selecting the type there registers this listener on
		// the new condition editor panel.
		fieldsMetaDataListener = createFieldsMetaDataListener();

		applySpec(spec);
	}

	public boolean isTreeOriented() {
		return treeOriented;
	}

	/**
	 * Reads every control into a new spec. Email: "Use global settings" gives override false; "Do
	 * not send email" gives null recipient and sender; "Send email" passes both texts.
	 */
	public IAlertSpec getAlertSpec() {
		String soundFileName = soundEditor.getSoundFileName();
		// With "Generate from expression" selected the custom firing text is blanked before the
		// trigger spec is read, so the spec carries an empty template, which applySpec later reads
		// back as expression mode.
		if (expressionRadio.isSelected()) {
			firingInfoEditField.setText("");
		}

		boolean overrideGlobalEmailConfig = !useGlobalEmailRadio.isSelected();
		String addressToSendEmail = noEmailRadio.isSelected() ? null : emailAddressEditor.getText();
		String fromAddressToSendEmail = noEmailRadio.isSelected() ? null : fromAddressField.getText();

		return new RPTAlertSpec(nameField.getText(), enabled, getTriggerElementSpec(), customTriggerClass,
			soundFileName, consoleCheckBox.isSelected(), evaluateCheckBox.isSelected(),
			overrideGlobalEmailConfig, addressToSendEmail, fromAddressToSendEmail, popupCheckBox.isSelected(), confirmationCheckBox.isSelected(),
			backgroundSelector_.getColor(), foregroundSelector_.getColor(), getViewAlertSettings());
	}

	protected IRPTTriggerElementSpec getTriggerElementSpec() {
		return (IRPTTriggerElementSpec) triggerSpecEditor.getElementSpec();
	}

	/**
	 * Returns null for data-attached alerts. Frame state: unchecked "Affect" gives null; "show"
	 * with "maximize" gives MAXIMIZE; "show" alone gives RESTORE; otherwise HIDE.
	 */
	protected RPTViewAlertSettings getViewAlertSettings() {
		if (attachedToData) {
			return null;
		}

		RPTViewAlertSettings.FrameStateChangeType frameStateChangeType = null;
		if (affectOriginatingPanelState_.isSelected()) {
			frameStateChangeType = showFrameButton_.isSelected() ?
				maximizeFrameCheckBox_.isSelected() ? RPTViewAlertSettings.FrameStateChangeType.MAXIMIZE
					: RPTViewAlertSettings.FrameStateChangeType.RESTORE :
				RPTViewAlertSettings.FrameStateChangeType.HIDE;
		}

		// The dialogs may never have been opened, so they are created here before their schemas
		// are read.
		ensureRendererDialogs();
		IRendererSchema tableFormatSchema = tableFormatDialog.getRendererSchema();
		// When this panel uses its own renderer key, the edited schemas are re-keyed to the
		// original key before they are cut against the base schema and stored as XML.
		if (originalRendererSettingsKey != null) {
			tableFormatSchema = normalizeRendererSchema(tableFormatSchema, originalRendererSettingsKey);
		}
		IRendererSchema afterTimeoutSchema = afterTimeoutFormatDialog.getRendererSchema();
		if (originalRendererSettingsKey != null) {
			afterTimeoutSchema = normalizeRendererSchema(afterTimeoutSchema, originalRendererSettingsKey);
		}
		// The timeout field holds seconds and is stored in milliseconds, e.g. 2.5 becomes 2500.
		return new RPTViewAlertSettings(
			highlightIconCheckBox.isSelected(),
			overrideTabStyleCheckBox.isSelected(), new RPTAlertTableFormatInfo(overwriteTableFormatCheckBox.isSelected(),
				RPTVXmlUtilityFunctions.convertRendererSchemaToXml(
					RendererSchema.cutRendererSchema(tableFormatSchema, rendererSchema)),
				formatAfterTimeoutCheckBox.isSelected(), (long)(timeoutField.getDoubleValue() * 1000),
				revertRadio.isSelected(), changeToRadio.isSelected(),
				RPTVXmlUtilityFunctions.convertRendererSchemaToXml(RendererSchema.cutRendererSchema(
					afterTimeoutSchema, rendererSchema))),
				affectOriginatingPanelState_.isSelected(), frameStateChangeType, activateExpandedFrameCheckBox_.isSelected());
	}

	/**
	 * A null spec resets the controls to new-alert defaults; otherwise every control is filled
	 * from the RPTAlertSpec. Either way, the collapsible sections and message options are
	 * refreshed and the format dialogs reloaded.
	 */
	protected void applySpec(IAlertSpec spec) {
		if (spec == null) {
			customTriggerClass = null;

			enabled = true;
			// Produces a name based on "Alert" that generateUniqueName derives against the
			// existing alert names.
			nameField.setText(generateAlertName("Alert"));
			// Selecting a type is what builds the trigger editor, through the combo box listener
			// registered in prepare.
			typeComboBox.setSelectedIndex(0);
			evaluateCheckBox.setSelected(true);
			consoleCheckBox.setSelected(true);

			soundEditor.setPlayable(false);
			soundEditor.setSoundFileName("");

			expressionRadio.setSelected(true);

			useGlobalEmailRadio.setSelected(false);
			noEmailRadio.setSelected(true);
			sendEmailRadio.setSelected(false);

			emailAddressEditor.setEnabled(false);

			fromAddressField.setEnabled(false);

			popupCheckBox.setSelected(true);
			confirmationCheckBox.setSelected(false);

			backgroundSelector_.setColor(null);
			foregroundSelector_.setColor(null);

			// View controls exist only for non-attached alerts; the format configs are cleared so
			// the dialogs start from the base schema.
			if (!attachedToData) {
				highlightIconCheckBox.setSelected(true);
				overrideTabStyleCheckBox.setSelected(false);
				overwriteTableFormatCheckBox.setSelected(false);
				revertRadio.setSelected(true);
				changeToRadio.setSelected(false);
				setTableFormatEnabled(false);
				tableFormatConfig = null;
				afterTimeoutFormatConfig = null;
				affectOriginatingPanelState_.setSelected(false);
				showFrameButton_.setSelected(true);
				activateExpandedFrameCheckBox_.setSelected(false);
			}
		} else {
			RPTAlertSpec alertSpec = (RPTAlertSpec) spec;

			customTriggerClass = alertSpec.getCustomTriggerClass();

			enabled = alertSpec.isEnabled();
			nameField.setText(alertSpec.getName());

			IRPTTriggerElementSpec triggerSpec = alertSpec.getTriggerSpec();
			// A built-in trigger drops any "Custom" entry left from an earlier spec and selects
			// the label for the spec's class; this selection installs the editor that receives the
			// spec below.
			if (customTriggerClass == null) {
				typeComboBox.removeItem(customLabel);
				typeComboBox.setEnabled(true);
				typeComboBox.setSelectedItem(labelBySpecClass.get(triggerSpec.getClass()));
			} else {
				// The "Custom" entry is added only if it is not already the last item, so
				// reloading custom specs does not duplicate it.
				if (!customLabel.equals(typeComboBox.getItemAt(typeComboBox.getItemCount() - 1))) {
					typeComboBox.addItem(customLabel);
				}
				typeComboBox.setSelectedItem(customLabel);
				typeComboBox.setEnabled(false);
				customRadio.setSelected(true);
			}

			boolean treeTrigger = triggerSpec instanceof IRPTTreeTriggerSpec;
			// Equivalent to treeOriented == treeTrigger. On a mismatch the user is told, and the
			// editor keeps the default spec created by the type change.
			if (treeOriented ? treeTrigger : !treeTrigger) {
				triggerSpecEditor.setElementSpec(triggerSpec);
			} else {
				JOptionPane.showMessageDialog(this, "Notification condition for alert \"" + alertSpec.getName() +
						"\" has been cleared because it doesn't match the report type.",
					"Error", JOptionPane.ERROR_MESSAGE);
			}
			evaluateCheckBox.setSelected(alertSpec.isTriggerOnStateReceiving());
			consoleCheckBox.setSelected(alertSpec.showMessageInConsole());

			// An empty or whitespace-only firing template, e.g. "  ", selects expression mode; any
			// other text selects the custom radio.
			if (triggerSpec instanceof RPTConditionTriggerElementSpec) {
				String firingInfoOutputTemplate =
					((RPTConditionTriggerElementSpec) alertSpec.getTriggerSpec()).getFiringInfoOutputTemplate();

				(firingInfoOutputTemplate == null || firingInfoOutputTemplate.trim().length() == 0 ?
					expressionRadio : customRadio).setSelected(true);
			}

			// A null sound file means no sound: the editor is made not playable and its name
			// cleared.
			String soundFileName = alertSpec.getSoundFileName();
			if (soundFileName != null) {
				soundEditor.setPlayable(true);
				soundEditor.setSoundFileName(soundFileName);
			} else {
				soundEditor.setPlayable(false);
				soundEditor.setSoundFileName("");
			}

			// Three states map back onto the radios: no override selects global settings; an
			// override with a recipient selects "Send email" and fills both address fields; an
			// override without one selects "Do not send email".
			if (spec.overrideGlobalEmailCofig()) {
				useGlobalEmailRadio.setSelected(false);
				if (spec.getAddressToSendEmail() != null) {
					noEmailRadio.setSelected(false);
					sendEmailRadio.setSelected(true);
					emailAddressEditor.setEnabled(true);
					emailAddressEditor.setText(spec.getAddressToSendEmail());
					fromAddressField.setEnabled(true);
					fromAddressField.setText(spec.getFromAddressToSendEmail());
				} else {
					noEmailRadio.setSelected(true);
					sendEmailRadio.setSelected(false);
					emailAddressEditor.setEnabled(false);
					fromAddressField.setEnabled(false);
				}
			} else {
				useGlobalEmailRadio.setSelected(true);
				noEmailRadio.setSelected(false);
				sendEmailRadio.setSelected(false);
				emailAddressEditor.setEnabled(false);
				fromAddressField.setEnabled(false);
			}

			popupCheckBox.setSelected(alertSpec.showMessageInPopup());
			confirmationCheckBox.setSelected(alertSpec.showConfirmation());

			backgroundSelector_.setColor(alertSpec.getBackgroundColor());
			foregroundSelector_.setColor(alertSpec.getForegroundColor());

			if (!attachedToData) {
				RPTViewAlertSettings viewAffectingSettings = alertSpec.getViewAffectingSettings();
				highlightIconCheckBox.setSelected(viewAffectingSettings.getShowHeaderIcon());
				overrideTabStyleCheckBox.setSelected(viewAffectingSettings.getOverrideTabStyle());
				RPTAlertTableFormatInfo tableFormatInfo = viewAffectingSettings.getTableFormatInfo();
				boolean overwriteTableFormat = tableFormatInfo.isOverwriteTableFormat();
				overwriteTableFormatCheckBox.setSelected(overwriteTableFormat);
				// The timeout controls are restored only when overwriting is on; the stored
				// configs below are kept either way.
				if (overwriteTableFormat) {
					setTableFormatEnabled(true);
					boolean formatTableAfterTimeout = tableFormatInfo.isFormatTableAfterTimeout();
					formatAfterTimeoutCheckBox.setSelected(formatTableAfterTimeout);
					setAfterTimeoutFormatEnabled(formatTableAfterTimeout);
					// The timeout is stored in milliseconds and shown in seconds, e.g. 2500
					// becomes 2.5.
					timeoutField.setDoubleValue(tableFormatInfo.getTableFormatTimeout() / 1000.);
					revertRadio.setSelected(tableFormatInfo.revertAfterTimeoutTableFormat());
					boolean changeToAfterTimeoutTableFormat = tableFormatInfo.changeToAfterTimeoutTableFormat();
					changeToRadio.setSelected(changeToAfterTimeoutTableFormat);
					changeToFormatButton.setEnabled(changeToAfterTimeoutTableFormat);
				} else {
					setTableFormatEnabled(false);
				}

				tableFormatConfig = tableFormatInfo.getTableFormatConfig();
				afterTimeoutFormatConfig = tableFormatInfo.getChangeToAfterTimeoutTableFormatConfig();

				affectOriginatingPanelState_.setSelected(viewAffectingSettings.isChangeFrameState());
				activateExpandedFrameCheckBox_.setSelected(viewAffectingSettings.getActivateExpandedFrame());

				if (viewAffectingSettings.getFrameStateChangeType() != null) {
					switch (viewAffectingSettings.getFrameStateChangeType()) {
						case MAXIMIZE:
							maximizeFrameCheckBox_.setSelected(true);
							showFrameButton_.setSelected(true);
							break;

						case RESTORE:
							maximizeFrameCheckBox_.setSelected(false);
							showFrameButton_.setSelected(true);
							break;

						// Hide only selects the hide radio; the maximize box keeps its previous
						// state.
						case HIDE:
							hideFrameButton.setSelected(true);
							break;
					}
				}
			}
		}

		// Sections with content are opened: colors when either color is set, email when the alert
		// overrides the global settings.
		expandableList.setExpanded(messageColorsLabel, !hasNoMessageColors());
		expandableList.setExpanded(emailSettingsLabel, !useGlobalEmailRadio.isSelected());
		updateMessageOptionControls();

		// Loads the configs just stored into the dialogs; this does nothing until fields metadata
		// has supplied fieldIds.
		initializeEditors();
	}

	private boolean hasNoMessageColors() {
		return backgroundSelector_.getColor() == null && foregroundSelector_.getColor() == null;
	}

	protected void initializeEditors() {
		// fieldIds is set only by applyFieldsMetaData, which calls this again once metadata
		// arrives, so an early call is harmless.
		if (!attachedToData && fieldIds != null) {
			ensureRendererDialogs();
			initializeEditor(tableFormatDialog, tableFormatConfig);
			initializeEditor(afterTimeoutFormatDialog, afterTimeoutFormatConfig);
		}
	}

	/**
	 * Builds the dialog schema from the stored XML, or from an empty schema under the report's
	 * renderer key when there is none, and composes it with the base schema. When a unique key is
	 * active, a clone is re-wrapped under that key so the dialog edits the per-panel settings.
	 */
	protected void initializeEditor(VConfigRendererDialog dialog, String config) {
		String rendererSettingsKey = rendererSchema.getRendererSettingsKey();
		RendererSchema schema = RendererSchema.composeRendererSchema(
			config != null ? RPTVXmlUtilityFunctions.createRendererSchemaFromXml(rendererSettingsKey, config)
				: new RendererSchema(rendererSettingsKey), rendererSchema);
		if (uniqueRendererSettingsKey != null) {
			schema = new RendererSchema(uniqueRendererSettingsKey, schema.clone());
		}
		dialog.initialization(uniqueRendererSettingsKey != null ? uniqueRendererSettingsKey : rendererSettingsKey, fieldIds, schema);
	}

	protected String generateAlertName(String baseName) {
		return UtilityFunctions.generateUniqueName(baseName, existingAlertNames);
	}

	/**
	 * Connects the template selector to this panel: applying a template loads its alert spec
	 * through applySpec, and saving one snapshots the current controls. The template type depends
	 * on treeOriented, so tree and table alerts use separate template sets.
	 */
	protected ITemplateConsumer createTemplateConsumer() {
		return new ITemplateConsumer() {
			@Override
			public void setTemplate(final ITemplate template) throws CannotConsumeTemplateException {
				applySpec(((RPTAlertTemplate) template).getAlertSpec());
			}

			public ITemplate getTemplate(Object identifier) {
				return new RPTAlertTemplate((RPTAlertSpec) getAlertSpec(), identifier, treeOriented);
			}

			public Object getTemplateType() {
				return RPTAlertTemplate.getType(treeOriented);
			}
		};
	}

	/**
	 * Created lazily and reused; prepare calls this while laying out the top area.
	 */
	protected Component getTemplateSelectorComponent() {
		if (templateSelector == null) {
			templateSelector = new DefaultTemplateSelector(ALERT_TEMPLATE_SELECTOR_ID, "Templates");
		}
		if (templateConsumer == null) {
			templateConsumer = createTemplateConsumer();
		}
		return templateSelector.getSelectorComponent(templateConsumer);
	}

	/**
	 * Builds the whole panel: a header with name, type and template selector, the "When to notify"
	 * block holding the trigger editor, and the "How to notify" block. View controls are added
	 * only when not attached to data. Listeners are registered last, so building the controls
	 * fires no type change.
	 */
	@SuppressWarnings("serial")
	protected void prepare() {
		setLayout(new BorderLayout());

		JPanel headerPanel = new JPanel(new GridBagLayout());
		JPanel contentPanel = new JPanel(new GridBagLayout());

		nameLabel = new JLabel("Name:");
		nameField = new JTextField();
		// The name field gets a fixed width of 150 pixels with its natural height.
		Dimension nameFieldSize = new Dimension(150, nameField.getPreferredSize().height);
		nameField.setMinimumSize(nameFieldSize);
		nameField.setMaximumSize(nameFieldSize);
		nameField.setPreferredSize(nameFieldSize);

		evaluateCheckBox = new JCheckBox("Evaluate " + (attachedToData ? "for current report data when attached" :
			"as report view is opened or refreshed"));

		JPanel evalCheckBoxPanel = new JPanel(new BorderLayout(0, 0));
		evalCheckBoxPanel.add(evaluateCheckBox, BorderLayout.WEST);

		headerPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
		headerPanel.add(nameField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));

		typeLabel = new JLabel("Type:");
		typeComboBox = new VComboBox<String>(alertTypeLabels);
		typeComboBox.setNullSelectionAllowed(false);

		headerPanel.add(typeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
		headerPanel.add(typeComboBox, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));

		triggerPanel = new JPanel(new BorderLayout(0, 0));

		JPanel conditionPanel = new JPanel(new BorderLayout(0, 0));
		conditionPanel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder("When to notify"),
			BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		conditionPanel.add(triggerPanel, BorderLayout.CENTER);
		conditionPanel.add(evalCheckBoxPanel, BorderLayout.SOUTH);

		contentPanel.add(conditionPanel,
			new GridBagConstraints(0, 0, 6, 3, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 5, 0), 0, 0));

		notifyPanel = new JPanel(new GridBagLayout());

		firingInfoPanel = new JPanel(new GridBagLayout());

		soundEditor = new VPlaySoundPanelEditor(alertEditorKey);

		consoleCheckBox = new JCheckBox("alert console");
		expressionRadio = new JRadioButton("Generate from expression");
		customRadio = new JRadioButton("Custom:");
		ButtonGroup firingInfoButtonGroup = new ButtonGroup();
		firingInfoButtonGroup.add(expressionRadio);
		firingInfoButtonGroup.add(customRadio);

		notifyPanel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder("How to notify"),
			BorderFactory.createEmptyBorder(0, 5, 5, 5)));

		firingInfoPanel.add(expressionRadio,
			new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		firingInfoPanel.add(customRadio,
			new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		firingInfoConstraints = new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);

		JPanel emailPanel = new JPanel(new GridBagLayout());
		emailPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 5));

		useGlobalEmailRadio = new JRadioButton("Use global settings");
		noEmailRadio = new JRadioButton("Do not send email");
		sendEmailRadio = new JRadioButton("Send email to address:");
		emailAddressEditor = new VTextFormatEditor();
		fromLabel = new JLabel("From:");
		fromAddressField = new JTextField();
		fromAddressField.setText(defaultFromAddress);

		emailButtonGroup = new ButtonGroup();
		emailButtonGroup.add(useGlobalEmailRadio);
		emailButtonGroup.add(noEmailRadio);
		emailButtonGroup.add(sendEmailRadio);

		// One listener for all three email radios: the address fields are editable only while
		// "Send email" is selected.
		ActionListener emailRadioListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				emailAddressEditor.setEnabled(sendEmailRadio.isSelected());
				fromAddressField.setEnabled(sendEmailRadio.isSelected());
			}
		};

		sendEmailRadio.addActionListener(emailRadioListener);
		noEmailRadio.addActionListener(emailRadioListener);
		useGlobalEmailRadio.addActionListener(emailRadioListener);

		// Leaving the sender field empty puts the default sender back, so the field is never left
		// blank.
		fromAddressField.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				if (fromAddressField.getText().length() == 0) {
					fromAddressField.setText(defaultFromAddress);
				}
			}
		});

		// Keeps the "From:" label's enabled state in step with the field, whichever code enables
		// or disables it.
		fromAddressField.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if ("enabled".equals(evt.getPropertyName())) {
					fromLabel.setEnabled(fromAddressField.isEnabled());
				}
			}
		});

		emailPanel.add(useGlobalEmailRadio,
			new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		emailPanel.add(noEmailRadio,
			new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		emailPanel.add(sendEmailRadio,
			new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		emailPanel.add(emailAddressEditor,
			new GridBagConstraints(1, 2, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 5), 0, 0));
		emailPanel.add(fromLabel,
			new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 5), 0, 0));
		emailPanel.add(fromAddressField,
			new GridBagConstraints(3, 2, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		popupCheckBox = new JCheckBox("popup alert panel");
		confirmationCheckBox = new JCheckBox("confirmation dialog");

		backgroundLabel_ = new JLabel("Background:");
		foregroundLabel_ = new JLabel("Foreground:");

		backgroundSelector_ = new VColorSelectorPanel(true);
		foregroundSelector_ = new VColorSelectorPanel(true);

		JPanel colorsPanel = new JPanel(new GridBagLayout());
		colorsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		colorsPanel.add(backgroundLabel_,
			new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 5), 0, 0));
		colorsPanel.add(backgroundSelector_,
			new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 5), 0, 0));
		colorsPanel.add(foregroundLabel_,
			new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 5), 0, 0));
		colorsPanel.add(foregroundSelector_,
			new GridBagConstraints(3, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 5), 0, 0));

		expandableList = new VExpandablePanelList(false);
		expandableList.setButtonFontModifier(Font.PLAIN);
		expandableList.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

		expandableList.addPanel(messageColorsLabel, colorsPanel, true);
		expandableList.addPanel(emailSettingsLabel, emailPanel, true);

		expandableList.setExpanded(emailSettingsLabel, !useGlobalEmailRadio.isSelected());
		expandableList.setExpanded(messageColorsLabel, !hasNoMessageColors());

		// Opening or closing a section resizes the dialog to fit.
		expandableList.addExpansionEventListener(new IObjectChangeListener() {
			public void dataChanged(boolean mergeIfPossible) {
				refitParentWindow();
			}
		});

		JPanel messagePopupOptionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		messagePopupOptionsPanel.add(new JLabel("Show message in:"));
		messagePopupOptionsPanel.add(consoleCheckBox);
		messagePopupOptionsPanel.add(popupCheckBox);
		messagePopupOptionsPanel.add(confirmationCheckBox);

		notifyPanel.add(messagePopupOptionsPanel,
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		notifyPanel.add(firingInfoPanel,
			new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 15, 8, 0), 0, 0));
		notifyPanel.add(soundEditor.getEditorComponent(),
			new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 0), 0, 0));

		if (!attachedToData) {
			highlightIconCheckBox = new JCheckBox("Highlight alert icon(s) in the originating view panel");
			overrideTabStyleCheckBox = new JCheckBox("Override tab label style if it contains alerted record");
			overwriteTableFormatCheckBox = new JCheckBox("Overwrite table fields with");
			formatAfterTimeoutCheckBox = new JCheckBox("In ");
			revertRadio = new JRadioButton("revert to original");
			changeToRadio = new JRadioButton("change to");
			changeToFormatButton = new JButton("Format...");
			timeoutField = new VNumEditField();
			timeoutField.setColumns(6);
			timeoutField.setFractional(true);
			// Fractional seconds with a lower bound of 0.5.
			timeoutField.setMinimumValue(0.5);
			secondsLabel = new JLabel(" seconds:");
			tableFormatButton = new JButton("Format...");

			ButtonGroup timeoutRadioButtonGroup = new ButtonGroup();
			timeoutRadioButtonGroup.add(revertRadio);
			timeoutRadioButtonGroup.add(changeToRadio);

			// A cancelled dialog is reloaded from the stored config so its discarded edits do not
			// reach getViewAlertSettings; after OK the dialog keeps the edits.
			tableFormatButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ensureRendererDialogs();
					if (tableFormatDialog.showModal() != JOptionPane.OK_OPTION) {
						initializeEditor(tableFormatDialog, tableFormatConfig);
					}
				}
			});
			changeToFormatButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ensureRendererDialogs();
					if (afterTimeoutFormatDialog.showModal() != JOptionPane.OK_OPTION) {
						initializeEditor(afterTimeoutFormatDialog, afterTimeoutFormatConfig);
					}
				}
			});
			formatAfterTimeoutCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setAfterTimeoutFormatEnabled(formatAfterTimeoutCheckBox.isSelected());
				}
			});

			overwriteTableFormatCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setTableFormatEnabled(overwriteTableFormatCheckBox.isSelected());
				}
			});

			// An item listener catches both selecting and deselecting, so the format button
			// follows the radio when the revert radio takes the selection.
			changeToRadio.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					changeToFormatButton.setEnabled(changeToRadio.isSelected());
				}
			});

			JPanel tableFormatPanel = new JPanel(new GridBagLayout());
			tableFormatPanel.add(overwriteTableFormatCheckBox,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			tableFormatPanel.add(tableFormatButton,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			tableFormatPanel.add(formatAfterTimeoutCheckBox,
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
			tableFormatPanel.add(timeoutField,
				new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			tableFormatPanel.add(secondsLabel,
				new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			tableFormatPanel.add(revertRadio,
				new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			tableFormatPanel.add(changeToRadio,
				new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			tableFormatPanel.add(changeToFormatButton,
				new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			expandFramePanel_ = createFrameOptionsPanel();

			notifyPanel.add(highlightIconCheckBox,
				new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 8, 0), 0, 0));
			notifyPanel.add(overrideTabStyleCheckBox,
				new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 8, 0), 0, 0));
			notifyPanel.add(tableFormatPanel,
				new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 8, 0), 0, 0));
			notifyPanel.add(expandFramePanel_,
				new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 8, 0), 0, 0));
		}

		notifyPanel.add(expandableList,
			new GridBagConstraints(0, 7, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

		contentPanel.add(notifyPanel,
			new GridBagConstraints(0, 3, 6, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		// Empty filler that takes the extra vertical space, keeping the blocks at the top.
		contentPanel.add(new JPanel(),
			new GridBagConstraints(0, 4, 6, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));


		JPanel templatePanel = new JPanel(new BorderLayout());

		templatePanel.add(getTemplateSelectorComponent(), BorderLayout.NORTH);

		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(headerPanel, BorderLayout.WEST);
		topPanel.add(templatePanel, BorderLayout.EAST);
		topPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

		add(topPanel, BorderLayout.NORTH);
		add(contentPanel, BorderLayout.CENTER);

		typeComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onAlertTypeChanged();
			}
		});

		ActionListener reactionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateMessageOptionControls();
			}
		};

		// Message option state depends on these five controls, so each change recomputes it.
		consoleCheckBox.addActionListener(reactionListener);
		popupCheckBox.addActionListener(reactionListener);
		confirmationCheckBox.addActionListener(reactionListener);
		expressionRadio.addActionListener(reactionListener);
		customRadio.addActionListener(reactionListener);
	}

	/**
	 * Runs the resize later on the event thread so it sees the new preferred size; the current
	 * width is kept, only the height follows, and the minimum size is raised to the preferred
	 * size.
	 */
	private void refitParentWindow() {
		final Window parentWindow = VUtilityFunctions.getParentWindow(this);

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				int width = parentWindow.getWidth();

				parentWindow.setMinimumSize(parentWindow.getPreferredSize());
				parentWindow.setSize(width, parentWindow.getPreferredSize().height);
			}
		});
	}

	private void ensureRendererDialogs() {
		if (tableFormatDialog == null) {
			tableFormatDialog = createConfigRendererDialog();
		}
		if (afterTimeoutFormatDialog == null) {
			afterTimeoutFormatDialog = createConfigRendererDialog();
		}
	}

	/**
	 * Because && binds tighter than ||, the view controls are consulted only when not attached to
	 * data, where they exist.
	 */
	public boolean isAnyReactionSet() {
		return consoleCheckBox.isSelected() || soundEditor.isPlayable() ||
			popupCheckBox.isSelected() || confirmationCheckBox.isSelected() ||
			!attachedToData && (highlightIconCheckBox.isSelected() || overrideTabStyleCheckBox.isSelected() ||
				overwriteTableFormatCheckBox.isSelected() || affectOriginatingPanelState_.isSelected());
	}

	/**
	 * Registers the listener on exactly the controls that isAnyReactionSet reads, so a caller can
	 * recompute it on each change; every call adds another registration.
	 */
	public void setReactionControlsStateListener(ActionListener listener) {
		consoleCheckBox.addActionListener(listener);
		soundEditor.addChangePlayableStateListener(listener);
		popupCheckBox.addActionListener(listener);
		confirmationCheckBox.addActionListener(listener);

		if (!attachedToData) {
			highlightIconCheckBox.addActionListener(listener);
			overrideTabStyleCheckBox.addActionListener(listener);
			overwriteTableFormatCheckBox.addActionListener(listener);
			affectOriginatingPanelState_.addActionListener(listener);
		}
	}

	/**
	 * Builds the frame-state row. The show/hide radios are enabled only while "Affect" is checked,
	 * and maximize and activate only while "Affect" and "show" are both selected. The initial call
	 * to updateFrameOptionControls sets that state before any listener is attached.
	 */
	@SuppressWarnings("serial")
	private JPanel createFrameOptionsPanel() {
		affectOriginatingPanelState_ = new JCheckBox("Affect originating panel state:");

		showFrameButton_ = new JRadioButton("show", true);
		maximizeFrameCheckBox_ = new JCheckBox("maximize");
		hideFrameButton = new JRadioButton("hide");

		showFrameButton_.setEnabled(false);
		maximizeFrameCheckBox_.setEnabled(false);
		hideFrameButton.setEnabled(false);

		ButtonGroup buttongGroup = new ButtonGroup();
		buttongGroup.add(showFrameButton_);
		buttongGroup.add(hideFrameButton);

		activateExpandedFrameCheckBox_ = new JCheckBox("activate");

		updateFrameOptionControls();

		// Two listeners on the same checkbox: this one enables the radios, the shared one below
		// updates maximize and activate.
		affectOriginatingPanelState_.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				boolean selected = affectOriginatingPanelState_.isSelected();
				showFrameButton_.setEnabled(selected);
				hideFrameButton.setEnabled(selected);
			}
		});

		ItemListener frameOptionListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				updateFrameOptionControls();
			}
		};

		affectOriginatingPanelState_.addItemListener(frameOptionListener);
		showFrameButton_.addItemListener(frameOptionListener);
		maximizeFrameCheckBox_.addItemListener(frameOptionListener);
		hideFrameButton.addItemListener(frameOptionListener);

		JPanel framePanel = new JPanel();
		framePanel.setLayout(new GridBagLayout());
		framePanel.add(affectOriginatingPanelState_,
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 0), 0, 0));
		framePanel.add(showFrameButton_,
			new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 0), 0, 0));
		framePanel.add(maximizeFrameCheckBox_,
			new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 0), 0, 0));
		framePanel.add(activateExpandedFrameCheckBox_,
			new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 0), 0, 0));
		framePanel.add(hideFrameButton,
			new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 0), 0, 0));
		framePanel.add(new JPanel(),
			new GridBagConstraints(4, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 5, 5, 0), 0, 0));

		return framePanel;
	}

	private void updateFrameOptionControls() {
		boolean enabled = affectOriginatingPanelState_.isSelected() && showFrameButton_.isSelected();
		maximizeFrameCheckBox_.setEnabled(enabled);
		activateExpandedFrameCheckBox_.setEnabled(enabled);
	}

	/**
	 * The after-timeout controls need both checkboxes, e.g. overwrite on but timeout off leaves
	 * them disabled.
	 */
	private void setTableFormatEnabled(boolean enabled) {
		tableFormatButton.setEnabled(enabled);
		formatAfterTimeoutCheckBox.setEnabled(enabled);
		setAfterTimeoutFormatEnabled(enabled && formatAfterTimeoutCheckBox.isSelected());
	}

	private void setAfterTimeoutFormatEnabled(boolean enabled) {
		timeoutField.setEnabled(enabled);
		secondsLabel.setEnabled(enabled);
		revertRadio.setEnabled(enabled);
		changeToRadio.setEnabled(enabled);
		changeToFormatButton.setEnabled(enabled);
		// Guarantees a selected choice whenever the timeout controls become usable, defaulting to
		// revert.
		if (enabled && (!revertRadio.isSelected() && !changeToRadio.isSelected())) {
			revertRadio.setSelected(true);
		}
	}

	/**
	 * Modal format dialog without an apply button or save-as-default, using the alert variant of
	 * the config panel. Its history and storable keys both equal the title, so the two format
	 * dialogs share them.
	 */
	protected VConfigRendererDialog createConfigRendererDialog() {
		return new VConfigRendererDialog(VUtilityFunctions.getParentDialog(this), "Alert Table Format", true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void preparePanel() {
				super.preparePanel();
				equalSizeButtonPanel.removeButton(applyButton);
				setAllowSaveAsDefault(false);
				configRendererPanel.getConfigRendererPanel().setHistoryKey(getTitle());
			}

			@Override
			protected VSelectionConfigRendererPanel createConfigRendererPanel() {
				return new VSelectionConfigRendererPanel(false) {
					private static final long serialVersionUID = 1L;

					@Override
					protected VConfigRendererPanel createConfigRendererPanel() {
						return new RPTVAlertConfigRendererPanel();
					}
				};
			}

			@Override
			public String getStorableKey() {
				return getTitle();
			}
		};
	}

	/**
	 * Only the "fieldsMetaData" property is forwarded; the new metadata value is applied as is.
	 */
	private PropertyChangeListener createFieldsMetaDataListener() {
		PropertyChangeListener listener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("fieldsMetaData")) {
					applyFieldsMetaData((IFieldsMetaData) evt.getNewValue());
				}
			}
		};
		return listener;
	}

	/**
	 * The email editor always receives the metadata, which isValidData later uses to check field
	 * references. For view alerts, any earlier unique renderer registration is dropped, fieldIds
	 * is recomputed, and if the report's registered renderer settings don't cover those fields, a
	 * wrapper is registered under a fresh per-panel key. The dialogs are then reloaded.
	 */
	private void applyFieldsMetaData(IFieldsMetaData fieldsMetaData) {
		emailAddressEditor.setFieldsMetaData(fieldsMetaData);
		if (attachedToData) {
			return;
		}

		RendererSystem.getInstance().unregisterFieldsMetaData(uniqueRendererSettingsKey);
		originalRendererSettingsKey = uniqueRendererSettingsKey = null;
		if (fieldsMetaData != null) {
			fieldIds = UtilityFunctions.toStringArray(fieldsMetaData.getAllFieldIds());

			if (rendererSchema != null && shouldUseUniqueRendererSettings(rendererSchema.getRendererSettingsKey(), fieldIds)) {
				originalRendererSettingsKey = rendererSchema.getRendererSettingsKey();
				uniqueRendererSettingsKey = generateUniqueRendererSettingsKey(originalRendererSettingsKey);
				RendererSettingsWrapper rendererSettings = new RendererSettingsWrapper(originalRendererSettingsKey,
					fieldsMetaData, uniqueRendererSettingsKey);
				RendererSystem.getInstance().registerFieldsMetaData(uniqueRendererSettingsKey, rendererSettings);
			}
		} else {
			fieldIds = null;
		}

		initializeEditors();
	}

	/**
	 * Restores the last chosen type label stored under caller + "_alert_type", e.g. a caller
	 * printing as "reportA" uses "reportA_alert_type".
	 */
	public void restoreSettings(Object caller) {
		typeComboBox.setSelectedItem(UserPreferences.getInstance().get(caller + alertTypeKeySuffix));
	}

	public void saveSettings(Object caller) {
		UserPreferences.getInstance().put(caller + alertTypeKeySuffix, typeComboBox.getSelectedItem());
	}

	/**
	 * Swaps in the trigger editor for the selected type. The old firing field and metadata
	 * listener are detached first, and a tree spec's level identifier is carried into the new
	 * default spec. The new editor's firing field is borrowed, the handler notified, and the
	 * editor's current metadata applied at once, since the listener fires only on later changes.
	 */
	protected void onAlertTypeChanged() {
		triggerPanel.removeAll();

		if (firingInfoEditField != null) {
			firingInfoPanel.remove(firingInfoEditField);
		}

		Object levelIdentifier = null;
		if (triggerSpecEditor != null) {
			IRPTElementSpec elementSpec = triggerSpecEditor.getElementSpec();
			levelIdentifier = elementSpec instanceof IRPTTreeTriggerSpec ?
				((IRPTTreeTriggerSpec) elementSpec).getLevelIdentifier() : null;
		}

		if (conditionEditorPanel != null) {
			conditionEditorPanel.removePropertyChangeListener("fieldsMetaData", fieldsMetaDataListener);
		}

		IRPTTriggerElementSpec sampleSpec;
		Object metaDataIdentifier = null;
		String key = (String) typeComboBox.getSelectedItem();

		// Custom is the only label without entries in the spec maps; every other label gets the
		// tree flag appended, e.g. "Custom" stays as is, while conditionTrueLabel becomes
		// conditionTrueLabel + "false" for a table report.
		if (!customLabel.equals(key)) {
			key += treeOriented;
			@SuppressWarnings("unchecked")
			Class<IRPTTriggerElementSpec> specClass = (Class<IRPTTriggerElementSpec>) specClassByKey.get(key);
			triggerSpecEditor = (IRPTTriggerElementSpecEditor) RPTElementSpecEditorRegistry.getInstance().
				getElementEditor(specClass);

			// The default spec gets the identifier stored by initialize.
			sampleSpec = specCreatorByKey.get(key).createDefaultSpec(this.metaDataIdentifier, levelIdentifier);
		} else {
			triggerSpecEditor = new CustomTriggerEditor();
			sampleSpec = customTriggerSpec;
		}

		triggerSpecEditor.setTriggerIdEditorVisible(false);

		if (triggerSpecEditor instanceof RPTConditionTriggerSpecEditor) {
			firingInfoEditField = ((RPTConditionTriggerSpecEditor) triggerSpecEditor).getFiringInfoEditField();
			firingInfoPanel.add(firingInfoEditField, firingInfoConstraints);
			firingInfoEditField.setVisible(true);
		}

		fireTriggerEditorSelected();

		// Every editor reached here must return an RPTVConditionTriggerSpecEditorPanel, since its
		// condition panel and metadata are used directly.
		conditionEditorPanel = (RPTVConditionTriggerSpecEditorPanel)
			triggerSpecEditor.getEditorComponent(sampleSpec, true);

		triggerPanel.add(conditionEditorPanel.getConditionPanel(), BorderLayout.CENTER);

		conditionEditorPanel.addPropertyChangeListener("fieldsMetaData", fieldsMetaDataListener);
		applyFieldsMetaData(conditionEditorPanel.getFieldsMetaData());

		updateMessageOptionControls();

		triggerPanel.revalidate();
		triggerPanel.repaint();
	}

	/**
	 * Message text options are usable only while the message is shown somewhere (console, popup or
	 * confirmation). Expression mode is also unavailable for custom triggers, and the firing text
	 * is editable only in custom mode.
	 */
	private void updateMessageOptionControls() {
		boolean enabled = consoleCheckBox.isSelected() || popupCheckBox.isSelected() ||
			confirmationCheckBox.isSelected();
		expressionRadio.setEnabled(enabled && customTriggerClass == null);
		customRadio.setEnabled(enabled);
		if (firingInfoEditField != null) {
			firingInfoEditField.setEnabled(customRadio.isSelected() && enabled);
		}
	}

	/**
	 * Checks run in order and stop at the first failure, which is reported in a dialog and usually
	 * focuses the offending field: trigger structure, a non-blank name, a name not already used,
	 * and, when sending email, the recipient and sender.
	 */
	public boolean isValidData() {
		try {
			triggerSpecEditor.getElementSpec().checkStructure();
		} catch (RPTElementStructureException ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (nameField.getText().trim().isEmpty()) {
			JOptionPane.showMessageDialog(this, "Alert name can not be empty", "Error", JOptionPane.ERROR_MESSAGE);
			VUtilityFunctions.requestFocusToComponent(nameField);
			return false;
		}

		// An exact match against the existing names rejects the name.
		if (UtilityFunctions.indexOfInArray(nameField.getText(), existingAlertNames) >= 0) {
			JOptionPane.showMessageDialog(this, "Alert with name \"" + nameField.getText() +
				"\" already exists.", "Error", JOptionPane.ERROR_MESSAGE);
			VUtilityFunctions.requestFocusToComponent(nameField, true);
			return false;
		}

		if (sendEmailRadio.isSelected()) {
			String recipientText = emailAddressEditor.getText();
			String senderText = fromAddressField.getText();

			if (recipientText.trim().isEmpty()) {
				JOptionPane.showMessageDialog(this, "Recipient email address is not specified",
					"Error", JOptionPane.ERROR_MESSAGE);
				VUtilityFunctions.requestFocusToComponent(emailAddressEditor);
				return false;
			}

			// A recipient must contain "@" or a "$(" field reference and then pass the format
			// check against the current fields metadata; text containing neither is rejected
			// without a syntax message.
			boolean valid = recipientText.contains("@") || recipientText.contains("$(");
			String syntaxError = null;
			if (valid) {
				try {
					FormatUtils.checkFormat(recipientText, emailAddressEditor.getFieldsMetaData());
				} catch (SyntaxException ex) {
					valid = false;
					syntaxError = ex.getMessage();
				}
			}

			if (!valid) {
				JOptionPane.showMessageDialog(this, "Recipient email address has a wrong format" +
					(syntaxError == null ? "" : ":\n" + syntaxError), "Error", JOptionPane.ERROR_MESSAGE);
				VUtilityFunctions.requestFocusToComponent(emailAddressEditor);
				emailAddressEditor.selectAll();
				return false;
			}

			// The sender only needs an "@".
			if (!senderText.contains("@")) {
				JOptionPane.showMessageDialog(this, "Sender email address has a wrong format",
					"Error", JOptionPane.ERROR_MESSAGE);
				VUtilityFunctions.requestFocusToComponent(fromAddressField, true);
				return false;
			}
		}

		return true;
	}

	/**
	 * Reverses what onAlertTypeChanged and applyFieldsMetaData set up: the trigger editor and
	 * borrowed firing field are removed, the metadata listener detached, and the per-panel
	 * renderer registration dropped.
	 */
	public void uninitialize() {
		triggerPanel.removeAll();
		if (conditionEditorPanel != null) {
			conditionEditorPanel.removePropertyChangeListener("fieldsMetaData", fieldsMetaDataListener);
		}

		if (firingInfoEditField != null) {
			firingInfoPanel.remove(firingInfoEditField);
		}

		RendererSystem.getInstance().unregisterFieldsMetaData(uniqueRendererSettingsKey);
		originalRendererSettingsKey = uniqueRendererSettingsKey = null;
	}

	/**
	 * The handler is told the current editor at once and again on each later type change; setting
	 * the same handler again does nothing.
	 */
	public void setEditorHandler(IRPTAlertEditorHandler editorHandler) {
		if (this.editorHandler != editorHandler) {
			this.editorHandler = editorHandler;
			fireTriggerEditorSelected();
		}
	}

	protected void fireTriggerEditorSelected() {
		if (editorHandler != null) {
			editorHandler.triggerEditorSelected(triggerSpecEditor);
		}
	}

	/**
	 * Prefixes the base key with "AlertEditorDialog" and appends the value returned by the shared
	 * counter's modify call with a step of 1 for that base key.
	 */
	protected String generateUniqueRendererSettingsKey(Object rendererSchema) {
		String key = rendererSchema != null ? rendererSchema.toString() : "";
		key = "AlertEditorDialog" + key + uniqueKeyCounter.modify(rendererSchema, 1);
		return key;
	}

	/**
	 * Returns the schema unchanged when it is null or already uses the key; otherwise builds a
	 * schema under the key with the same name and source name, carrying over only the renderer
	 * stored under "All", re-keyed.
	 */
	protected static IRendererSchema normalizeRendererSchema(IRendererSchema rendererSchema, String key) {
		if (rendererSchema == null || rendererSchema.getRendererSettingsKey().equals(key)) {
			return rendererSchema;
		}

		IValueRenderer allFields = rendererSchema.getRenderer("All");
		RendererSchema normalizedRendererSchema = new RendererSchema(key, rendererSchema.getName(),
			rendererSchema.getSourceSchemaName());
		normalizedRendererSchema.setRenderer("All", new ValueRenderer(key, allFields));
		return normalizedRendererSchema;
	}

	/**
	 * False without field ids. True when no renderer settings are registered for the key, when
	 * they lack metadata, or when any field is missing from it, e.g. fields A, B, C against
	 * registered A, B gives true.
	 */
	protected boolean shouldUseUniqueRendererSettings(String key, String[] fieldIds) {
		if (fieldIds == null) {
			return false;
		}

		IFieldsMetaDataRendererSettings rendererSettings = RendererSystem.getInstance().
			getFieldsMetaDataRendererSettings(key);
		if (rendererSettings == null) {
			return true;
		}

		IFieldsMetaData fmd = rendererSettings.getFieldsMetaData();
		if (fmd == null) {
			return true;
		}

		for (String fid : fieldIds) {
			if (!fmd.fieldExists(fid)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Format panel for alert dialogs: advanced settings are disabled, and the field settings use
	 * the alert rule panels with the outer panel's base schema as default.
	 */
	protected class RPTVAlertConfigRendererPanel extends VConfigRendererPanel {
		private static final long serialVersionUID = 1L;

		@Override
		protected void preparePanel() {
			super.preparePanel();
			advancedSettingsButton.setEnabled(false);
		}

		@Override
		protected void createFieldSettingsPanel() {
			fieldSettingsPanel = new RPTVAlertFieldSettingsPanel();
			fieldSettingsPanel.setBorder(new EmptyBorder(0, 0, 5, 0));
			installFieldSettingsPanelUpdater();
		}

		@Override
		protected IRendererSchema getDefaultRendererSchema() {
			return RPTVAlertEditorPanel.this.rendererSchema;
		}

		/**
		 * Field settings that offer only the alert variants of the coloring rule panels, keyed by
		 * rule id, and hide the format editor.
		 */
		protected class RPTVAlertFieldSettingsPanel extends VFieldSettingsPanel {
			private static final long serialVersionUID = 1L;

			private HashMap<String, Class<? extends VColoringRulePanel>> coloringRulePanelClasses = new HashMap<String, Class<? extends VColoringRulePanel>>();

			public RPTVAlertFieldSettingsPanel() {
				coloringRulePanelClasses.put("None", RPTVAlertColoringRuleNonePanel.class);
				coloringRulePanelClasses.put("Equal to", RPTVAlertColoringRuleEqualToPanel.class);
				coloringRulePanelClasses.put("Compare to", RPTVAlertColoringRuleCompareToPanel.class);
				coloringRulePanelClasses.put("Equal to one of", RPTVAlertColoringRuleEqualToOneOfPanel.class);
				coloringRulePanelClasses.put("Within range", RPTVAlertColoringRuleWithinRangePanel.class);
				coloringRulePanelClasses.put("Same rule as", RPTVAlertColoringRuleLikePanel.class);
				coloringRulePanelClasses.put("Mimic", RPTVAlertColoringRuleSameAsPanel.class);
				coloringRulePanelClasses.put("Gradient", RPTVAlertColoringRuleGradientPanel.class);
			}

			@Override
			protected IRendererSchema getDefaultRendererSchema() {
				return RPTVAlertEditorPanel.this.rendererSchema;
			}

			@Override
			protected boolean showFormatEditor() {
				return false;
			}

			/**
			 * An id missing from the map leaves panelClass null, so the resulting exception is
			 * caught, logged with the id, and null is returned.
			 */
			@Override
			protected VColoringRulePanel createRuleEditor(String ruleCid) {
				Class<? extends VColoringRulePanel> panelClass = null;
				try {
					panelClass = coloringRulePanelClasses.get(ruleCid);
					VColoringRulePanel rulePanel = panelClass.newInstance();
					rulePanel.setOverrideZebraWithBlinkingButtonEnabled(false);
					return rulePanel;
				} catch (Exception ex) {
					logEditorCreationError(ruleCid, panelClass, ex);
					return null;
				}
			}

			@Override
			protected void showRulePanel(String ruleCid) {
				super.showRulePanel(ruleCid);
				// Applied again after the base class shows a panel, so the option stays disabled
				// on every panel shown.
				currentRulePanel.setOverrideZebraWithBlinkingButtonEnabled(false);
			}

			/**
			 * Double-click handling is allowed only for the panels registered under "Same rule as"
			 * and "Mimic".
			 */
			@Override
			protected boolean isDoubleClickHandlerAllowedForPanel(VColoringRulePanel panel) {
				Class<? extends VColoringRulePanel> colorRuleLikePanelClass = coloringRulePanelClasses.get("Same rule as");
				Class<? extends VColoringRulePanel> colorRuleSameAsPanelClass = coloringRulePanelClasses.get("Mimic");

				return colorRuleLikePanelClass.isInstance(panel) || colorRuleSameAsPanelClass.isInstance(panel);
			}

		}
	}

	/**
	 * Each alert rule panel replaces its property panel with one built with the flags (true,
	 * false, false).
	 */
	protected static class RPTVAlertColoringRuleNonePanel extends VColoringRuleNonePanel {
		private static final long serialVersionUID = 1L;

		@Override
		protected void createRulePropertyPanel() {
			rulePropertyPanel_ = new VColoringRulePropertyPanel(true, false, false);
		}
	}

	protected static class RPTVAlertColoringRuleEqualToPanel extends VColoringRuleEqualToPanel {
		private static final long serialVersionUID = 1L;

		@Override
		protected void createRulePropertyPanel() {
			rulePropertyPanel_ = new VColoringRulePropertyPanel(true, false, false);
		}
	}

	protected static class RPTVAlertColoringRuleCompareToPanel extends VColoringRuleCompareToPanel {
		private static final long serialVersionUID = 1L;

		@Override
		protected void createRulePropertyPanel() {
			rulePropertyPanel_ = new VColoringRulePropertyPanel(true, false, false);
		}
	}

	protected static class RPTVAlertColoringRuleEqualToOneOfPanel extends VColoringRuleEqualToOneOfPanel {
		private static final long serialVersionUID = 1L;

		@Override
		protected void createRulePropertyPanel() {
			rulePropertyPanel_ = new VColoringRulePropertyPanel(true, false, false);
		}
	}

	protected static class RPTVAlertColoringRuleWithinRangePanel extends VColoringRuleWithinRangePanel {
		private static final long serialVersionUID = 1L;

		@Override
		protected void createRulePropertyPanel() {
			rulePropertyPanel_ = new VColoringRulePropertyPanel(true, false, false);
		}
	}

	protected static class RPTVAlertColoringRuleLikePanel extends VColoringRuleLikePanel {
		private static final long serialVersionUID = 1L;

		@Override
		protected void createRulePropertyPanel() {
			rulePropertyPanel_ = new VColoringRulePropertyPanel(true, false, false);
		}
	}

	protected static class RPTVAlertColoringRuleSameAsPanel extends VColoringRuleSameAsPanel {
		private static final long serialVersionUID = 1L;

		@Override
		protected void createRulePropertyPanel() {
			rulePropertyPanel_ = new VColoringRulePropertyPanel(true, false, false);
		}
	}

	protected static class RPTVAlertColoringRuleGradientPanel extends VColoringRuleGradientPanel {
		private static final long serialVersionUID = 1L;

		@Override
		protected void createRulePropertyPanel() {
			// The same instance fills both fields, so the gradient code and the generic code edit
			// one panel.
			rulePropertyPanel_ = ruleGradientPropertyPanel_ = new VColoringRuleGradientPropertyPanel(true, false, false);
		}
	}

	/**
	 * Editor for custom triggers: it shows only the trigger's short description and the firing
	 * template controls, with no acceptance or condition panel. Its spec class is the class of the
	 * shared custom trigger spec.
	 */
	@SuppressWarnings("serial")
	static class CustomTriggerEditor extends RPTConditionTriggerSpecEditor {
		@Override
		protected Component createEditorComponent() {
			return new RPTVConditionTriggerSpecEditorPanel() {
				private JLabel descriptionLabel;
				private XMLData configData;

				@Override
				public void setElementSpec(IRPTElementSpec triggerSpec) {
					super.setElementSpec(triggerSpec);
					RPTConditionTriggerElementSpec spec = (RPTConditionTriggerElementSpec) triggerSpec;
					if (spec != null) {
						descriptionLabel.setText(spec.getShortDescription());
					}
					// Config data is kept from the loaded spec so createElementSpec can rebuild
					// the spec with only the firing text changed.
					configData = RPTAlertSpec.getCustomTriggerConfigData(spec);
				}

				@Override
				protected IRPTElementSpec createElementSpec() {
					return RPTAlertSpec.createCustomTriggerSpec(descriptionLabel.getText(),
						getFiringTemplateField().getText(), configData);
				}

				@Override
				protected JComponent createAcceptancePanel() {
					return null;
				}

				@Override
				protected JComponent createSpecEditorPane() {
					createFiringTemplateControls();

					descriptionLabel = new JLabel();
					// Uses the default font family that StyleConstants reports for an empty
					// attribute set, in plain style, keeping the label's current size.
					descriptionLabel.setFont(new Font(StyleConstants.getFontFamily(new SimpleAttributeSet()), Font.PLAIN,
						descriptionLabel.getFont().getSize()));

					descriptionLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

					conditionPanel_ = new JPanel(new BorderLayout());
					conditionPanel_.add(descriptionLabel, BorderLayout.WEST);
					return conditionPanel_;
				}

				@Override
				protected JComponent createConditionPanel() {
					return null;
				}
			};
		}

		@Override
		public Class<? extends IRPTTriggerElementSpec> getElementSpecClass() {
			return customTriggerSpec.getClass();
		}
	}

	/**
	 * Builds the default trigger spec for one type key in specCreatorByKey; table creators ignore
	 * the level identifier.
	 */
	interface IDefaultTriggerSpecCreator {
		IRPTTriggerElementSpec createDefaultSpec(Object metaDataIdentifier, Object levelIdentifier);
	}
}
