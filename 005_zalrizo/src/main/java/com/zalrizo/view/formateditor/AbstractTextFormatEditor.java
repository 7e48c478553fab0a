/*
 * Builds Swing editor panels for a single format specifier and keeps a live example label in step
 * with what the user enters. Every edit event reaches one shared listener that calls
 * updateExample. That method wraps getFormattedString in the formatter's value-key prefix and
 * suffix and renders it through FormatUtils with generated example values. Inner panels handle
 * three kinds of format: string formats (a plain format or a regex replacement), numeric formats
 * with a rounding mode, and date-time formats with a time zone. To edit existing text,
 * activateForEditing parses it with the panel's parser, clears the panel, fills the controls and
 * focuses the control named by the part name; getFormat turns the controls back into an IFormat.
 */
package com.zalrizo.view.formateditor;

import com.zalrizo.util.DecimalFormat;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.text.SyntaxException;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.formateditor.parsers.DateTimeFormat;
import com.zalrizo.view.formateditor.parsers.DateTimeFormatParser;
import com.zalrizo.view.formateditor.parsers.IFormat;
import com.zalrizo.view.formateditor.parsers.IFormatParser;
import com.zalrizo.view.formateditor.parsers.NumericFormat;
import com.zalrizo.view.formateditor.parsers.NumericFormatParser;
import com.zalrizo.view.formateditor.parsers.StringFormat;
import com.zalrizo.view.formateditor.parsers.StringFormatParser;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Base for the concrete editors: holds the formatter, field metadata and example provider shared
 * by all inner panels, and owns the example label that updateExample writes to.
 */
abstract public class AbstractTextFormatEditor extends JPanel implements ITextFormatEditor {

	private static final long serialVersionUID = 1L;
	/**
	 * Set as the prototype display value of every format combo, so this text, not the entries,
	 * decides the combo's preferred width.
	 */
	public static final String PROTOTYPE_VALUE = "prototype display value";
	/**
	 * Part names compared with the partName passed to activateForEditing to choose which control
	 * gets focus; any other name leaves focus where it was.
	 */
	public static final String FORMAT_PART_NAME = "format";
	public static final String ROUNDING_MODE_PART_NAME = "rounding mode";
	public static final String TIMEZONE_PART_NAME = "time zone";
	/**
	 * Prefixes that updateExample puts before either the error message or the rendered example.
	 */
	protected static final String ERROR_TITLE = "Error: ";
	protected static final String EXAMPLE_TITLE = "Example: ";

	/**
	 * UNNECESSARY is removed from the rounding mode names, matched ignoring case, so the rounding
	 * combo never offers it.
	 */
	protected static final String[] DENIED_ROUNDING_MODES = new String[] { RoundingMode.UNNECESSARY.name() };
	protected static final String[] ALLOWED_ROUNDING_MODES =
			UtilityFunctions.excludeFromStringArrayIgnoreCase(DecimalFormat.ROUNDING_MODE_NAMES,
					DENIED_ROUNDING_MODES);
	protected static final String DEFAULT_ROUNDING_MODE_NAME = NumericFormat.DEFAULT_ROUNDING_MODE_NAME;
	/**
	 * Tried in this order when the current regex delimiter occurs in the pattern or replacement;
	 * the first candidate found in neither becomes the delimiter. If every candidate occurs, the
	 * current delimiter is kept.
	 */
	private static final String[] DELIMITER_CANDIDATES = new String[] { "!", "@", "%", "&",
																															"?", ";", ":", "|", "=",
																															"_" };

	
	/**
	 * Field metadata handed to the example value provider and to FormatUtils when rendering the
	 * example.
	 */
	protected IFieldsMetaData fieldsMetaData_;

	/**
	 * Source of the value-key delimiter, prefix and suffix used to build the example text and to
	 * escape regex text.
	 */
	protected TextFormatter formatter_;

	
	/**
	 * Supplies the sample values the example is rendered with; built from fieldsMetaData_ in the
	 * constructor.
	 */
	protected IValueProvider<Object, Value> valueProvider_;

	
	/**
	 * Label that updateExample writes through setExampleText; each inner panel's exampleLabel_ is
	 * a different label.
	 */
	private JLabel exampleLabel;

	
	/**
	 * Single stateless listener registered on combos, text documents and check boxes, so each edit
	 * re-renders the example.
	 */
	private ExampleListenerAdapter exampleListener;

	
	/**
	 * Delimiter, prefix and suffix read once in the constructor; escapeDelimiters
	 * backslash-escapes each of them in regex text, so a later reassignment of formatter_ is not
	 * seen here.
	 */
	private String[] valueKeyParts;

	
	/**
	 * The value provider is created from the metadata before any panel can render an example;
	 * building valueKeyParts dereferences formatter_, so a null formatter throws here.
	 */
	public AbstractTextFormatEditor(IFieldsMetaData fieldsMetaData, TextFormatter formatter) {
		fieldsMetaData_ = fieldsMetaData;
		formatter_ = formatter;
		valueProvider_ = new ExampleValueProvider(fieldsMetaData_);
		exampleListener = new ExampleListenerAdapter();
		exampleLabel = new JLabel();
		exampleLabel.setToolTipText("Example value");
		valueKeyParts =
				new String[] { formatter_.getValueKeyDelimiter(),
											formatter_.getValueKeyPrefix(),
											formatter_.getValueKeySuffix() };
	}

	
	/**
	 * Returns true only when a non-blank format renders without a SyntaxException; the label then
	 * shows the example, otherwise the error message or nothing. For example, a format string F
	 * becomes prefix + F + suffix before formatting, so the single specifier is rendered as one
	 * value key. Exceptions other than SyntaxException are not caught and reach the caller.
	 */
	public boolean updateExample() {
		String formatString = getFormattedString();
		// Whitespace-only text counts as empty and clears the label instead of being rendered.
		if (formatString == null || formatString.trim().isEmpty()) {
			setExampleText("");
			return false;
		}

		String resultFormatStr =
				formatter_.getValueKeyPrefix() + formatString + formatter_.getValueKeySuffix();

		try {
			String exampleText =
					FormatUtils
							.formatString(formatter_, resultFormatStr, fieldsMetaData_, valueProvider_);
			setExampleText(EXAMPLE_TITLE + exampleText);
			return true;
		}
		catch (SyntaxException e) {
			setExampleText(ERROR_TITLE + e.getMessage());
			return false;
		}
	}

	
	public Component getEditorComponent() {
		return this;
	}

	
	/**
	 * Re-renders the example as its check, so a failing format also leaves the error text on the
	 * label before the dialog appears.
	 */
	public boolean isValidData() {
		if (!updateExample()) {
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this),
					"Invalid format", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		else {
			return true;
		}
	}

	protected void setExampleText(String text) {
		exampleLabel.setText(text);
	}

	protected JLabel getExampleLabel() {
		return exampleLabel;
	}

	protected ExampleListenerAdapter getExampleListener() {
		return exampleListener;
	}

	/**
	 * Focus helper used by activateForEditing and the validators to point the user at a control.
	 */
	protected void select(Component component) {
		VUtilityFunctions.requestFocusToComponent(component, true);
	}

	
	/**
	 * Funnels document edits, key releases, combo actions and item changes into updateExample; it
	 * holds no state, so one instance serves every control.
	 */
	class ExampleListenerAdapter extends KeyAdapter implements ActionListener, ItemListener,
																														DocumentListener {

		
		public void insertUpdate(DocumentEvent e) {
			updateExample();
		}

		
		public void removeUpdate(DocumentEvent e) {
			updateExample();
		}

		
		public void changedUpdate(DocumentEvent e) {
			updateExample();
		}

		
		public void actionPerformed(ActionEvent e) {
			updateExample();
		}

		
		public void keyReleased(KeyEvent e) {
			updateExample();
		}

		
		public void itemStateChanged(ItemEvent e) {
			updateExample();
		}
	}

	
	/**
	 * Common layout for one format kind: a label plus history combo inside formatPanel_, an
	 * example label, and a parser for the Format type that activateForEditing uses.
	 */
	abstract class AbstractFormatEditorPanel<Format extends IFormat> extends JPanel implements
																																										IVValidateable {
		private static final long serialVersionUID = 1L;
		private static final String FORMAT_LABEL = "Format:";
		
		
		protected JLabel formatLabel_;
		
		protected VHistComboBox formatComboBox_;
		
		protected JPanel formatPanel_;
		
		/**
		 * Enabled state last given to setEnabled; the subclasses' refresh methods combine it with
		 * their own mode or emptiness checks.
		 */
		protected boolean isPanelEnabled_ = true;
		
		/**
		 * Null until the constructor has finished prepare, and activateForEditing skips parsing
		 * while it is null.
		 */
		protected IFormatParser<Format> formatParser_;
		protected JLabel exampleLabel_;

		
		/**
		 * prepare runs here, before any subclass field initializers, so overrides may only create
		 * components and must not rely on initialized subclass fields such as the date-time
		 * panel's dateTimeFormat. The parser is created after the components.
		 */
		public AbstractFormatEditorPanel() {
			setLayout(new GridBagLayout());
			prepare();
			formatParser_ = createFormatParser();
		}

		
		/**
		 * The base check accepts everything; subclasses add their own checks and combine them with
		 * this result.
		 */
		public boolean isValidData() {
			return true;
		}

		
		/**
		 * Enables only formatPanel_ and records the flag; subclasses re-derive their other
		 * controls from it.
		 */
		public void setEnabled(boolean enabled) {
			formatPanel_.setEnabled(enabled);
			isPanelEnabled_ = enabled;
		}

		
		/**
		 * A null parse result leaves the panel as it was. Otherwise the panel is cleared first so
		 * values from an earlier edit do not survive, and then the typed overload fills it. The
		 * cast is unchecked and relies on the parser returning the Format type it was created for.
		 */
		public void activateForEditing(String rawText, String partName) {
			if (formatParser_ != null) {
				IFormat format = formatParser_.parse(rawText);
				if (format != null) {
					clear();
					activateForEditing((Format) format, partName);
				}
			}
		}

		
		/**
		 * The anonymous formatPanel_ cascades setEnabled to its combo and label. The example label
		 * is only created here; each subclass places it in its own layout.
		 */
		protected void prepare() {
			formatComboBox_ = createFormatCombo();
			formatLabel_ = new JLabel(getFormatLabelText());

			 formatPanel_ = new JPanel(new GridBagLayout()) {
					private static final long serialVersionUID = 1L;


					public void setEnabled(boolean enabled) {
						super.setEnabled(enabled);
						formatComboBox_.setEnabled(enabled);
						formatLabel_.setEnabled(enabled);
					}
			 };
			formatPanel_.add(formatLabel_,
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
							GridBagConstraints.NONE, new Insets(3, 0, 0, 5), 0, 0));
			formatPanel_.add(formatComboBox_, new GridBagConstraints(1,
					0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			exampleLabel_ = new JLabel();
			exampleLabel_.setToolTipText("Example value");
		}
		
		protected String getFormatLabelText() {
			return FORMAT_LABEL;
		}

		/**
		 * Writes this panel's own label, not the outer example label that updateExample uses.
		 */
		protected void setExampleText(String text) {
			exampleLabel_.setText(text);
		}

		
		/**
		 * Default formats are added before the action listener is attached, so filling the combo
		 * does not call formatChanged. Key releases in the editor refresh the example, while
		 * selection changes go through formatChanged.
		 */
		protected VHistComboBox createFormatCombo() {
			VHistComboBox result = new VHistComboBox();
			result.setTypeAheadWithUserPrecedence(true);
			result.setPrototypeDisplayValue(PROTOTYPE_VALUE);
			Object[] defaultValues = getDefaultFormats();
			for (Object defaultValue : defaultValues) {
				result.addItem(defaultValue);
			}
			result.getEditor().getEditorComponent().addKeyListener(getExampleListener());
			result.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					formatChanged();
				}
			});
			return result;
		}
		
		/**
		 * Empties the combo text; subclasses extend this to reset their extra controls.
		 */
		protected void clear() {
			formatComboBox_.setText("");
		}

		
		abstract public IFormat getFormat();

		abstract protected Object[] getDefaultFormats();

		/**
		 * When the current format fails to render, the selected entry is dropped from the combo's
		 * list and the example is rendered again so the label matches what is left. For instance,
		 * picking a history entry that raises a SyntaxException removes that entry.
		 */
		protected void formatChanged() {
			if (!updateExample()) {
				removeCurrentFormatFromComboBox();
				updateExample();
			}
		}

		/**
		 * Requires the combo model to be a DefaultComboBoxModel; any other model type makes this
		 * cast throw.
		 */
		protected void removeCurrentFormatFromComboBox() {
			((DefaultComboBoxModel) formatComboBox_.getModel()).removeElement(formatComboBox_
					.getSelectedItem());
		}

		/**
		 * Whitespace-only text counts as empty, which the numeric and date-time panels use to
		 * disable their extra controls.
		 */
		protected boolean isFormatEmpty() {
			return formatComboBox_.getText().trim().isEmpty();
		}

		abstract protected IFormatParser<Format> createFormatParser();

		abstract protected void activateForEditing(Format format, String partName);

	}

	
	/**
	 * Offers two exclusive modes chosen by radio buttons: a plain string format typed in the
	 * combo, or a regex replacement built by ReplaceStringPanel.
	 */
	protected class StringFormatEditorPanel extends AbstractFormatEditorPanel<StringFormat> {

		private static final long serialVersionUID = 1L;
		private JRadioButton formatRadioButton;
		private JRadioButton replaceRadioButton;
		private ReplaceStringPanel replacePanel;

		
		/**
		 * Empty because all components are built by prepare during the base constructor.
		 */
		protected StringFormatEditorPanel() {
		}

		
		/**
		 * Only replace mode adds the pattern check; plain format text is not checked here.
		 */
		public boolean isValidData() {
			if (replaceRadioButton.isSelected()) {
				return replacePanel.isValidData() && super.isValidData();
			}
			else {
				return super.isValidData();
			}
		}

		
		/**
		 * In format mode, blank text yields null and other text is passed on untrimmed; in replace
		 * mode the result is null when the pattern is empty.
		 */
		public IFormat getFormat() {

			if (formatRadioButton.isSelected()) {
				String format = formatComboBox_.getText();
				if (!format.trim().isEmpty()) {
					return new StringFormat(format);
				}
				return null;
			}
			else {
				return replacePanel.getFormat();
			}
		}

		
		/**
		 * Enables every control first, then refreshStringFormatState disables the controls of the
		 * mode that is not selected.
		 */
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			formatRadioButton.setEnabled(enabled);
			replaceRadioButton.setEnabled(enabled);
			replacePanel.setEnabled(enabled);
			refreshStringFormatState();
		}

		
		/**
		 * Selecting the radio button and refreshing before filling the fields ensures the filled
		 * controls are the enabled ones.
		 */
		public void activateForEditing(StringFormat sFormat, String partName) {
			if (sFormat.isRegexReplaceFormat()) {
				replaceRadioButton.setSelected(true);
				refreshStringFormatState();
				replacePanel.activateForEditing(sFormat, partName);
				if (FORMAT_PART_NAME.equals(partName)) {
					select(replacePanel);
				}
			}
			else {
				formatRadioButton.setSelected(true);
				refreshStringFormatState();
				formatComboBox_.setText(sFormat.getFormatString());
				if (FORMAT_PART_NAME.equals(partName)) {
					select(formatComboBox_);
				}
			}
		}

		
		/**
		 * Order matters: replacePanel must exist before the item listener is attached, because the
		 * final setSelected(true) fires that listener and refreshStringFormatState uses
		 * replacePanel.
		 */
		protected void prepare() {
			super.prepare();

			formatRadioButton = new JRadioButton(AbstractFormatEditorPanel.FORMAT_LABEL);
			formatRadioButton.setToolTipText("<html><b>String format (S) :</b><br>" +
					"String values can be formatted using this format type.<br><br>" +
					"<b>Example:</b><br>" +
					"- $(Instrument:S##) - will show two first characters of the field \"Instrument\" value<br>" +
					"- $(Instrument:S1,3) - will show 1 - 3 characters of the field \"Instrument\" value.<br>" +
					"&nbsp;&nbsp;First number defines zero-based beginning index of substring and second number defines substring length<br>" +
					"- $(Instrument:S1) -  if second number is omitted, the result substring extends to the end of the source string.</html>");

			replaceRadioButton = new JRadioButton("Replace:");
			replaceRadioButton.setToolTipText("<html>" +
					"<font color=#2222ff>regexp pattern</font> is a string for finding sequence of symbols in the source string.<br>" +
					"</html>");
			ButtonGroup bg = new ButtonGroup();
			bg.add(formatRadioButton);
			bg.add(replaceRadioButton);

			formatComboBox_.setToolTipText("<html><b>String format (S) :</b><br>" +
					"String values can be formatted using this format type.<br><br>" +
					"<b>Example:</b><br>" +
					"- $(Instrument:S##) - will show two first characters of the field \"Instrument\" value<br>" +
					"- $(Instrument:S1,3) - will show 1 - 3 characters of the field \"Instrument\" value.<br>" +
					"&nbsp;&nbsp;First number defines zero-based beginning index of substring and second number defines substring length<br>" +
					"- $(Instrument:S1) -  if second number is omitted, the result substring extends to the end of the source string.</html>");
			
			

			replacePanel = new ReplaceStringPanel();

			ItemListener l = new ItemListener() {
				
				public void itemStateChanged(ItemEvent e) {
					refreshStringFormatState();
				}
			};
			formatRadioButton.addItemListener(l);
			replaceRadioButton.addItemListener(l);

			add(formatRadioButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			// Adding formatComboBox_ here moves it out of formatPanel_, since a Swing component
			// has one parent. formatPanel_ is not laid out in this panel, but its setEnabled still
			// toggles the combo and label, which refreshStringFormatState relies on.
			add(formatComboBox_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			add(replaceRadioButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			add(replacePanel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

			add(exampleLabel_, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			// Starting in format mode fires the item listener, which sets the initial enabled
			// state and example.
			formatRadioButton.setSelected(true);

		}

		
		/**
		 * Returns to format mode with empty fields and the default '#' delimiter in the replace
		 * panel.
		 */
		protected void clear() {
			super.clear();
			replacePanel.clear();
			formatRadioButton.setSelected(true);
			refreshStringFormatState();
		}

		@Override
		protected Object[] getDefaultFormats() {
			return DEFAULT_EXAMPLE_STRING_FORMATS;
		}

		/**
		 * For example, with the panel enabled and Replace selected, the format combo is disabled
		 * and the replace fields enabled; with the panel disabled, both stay disabled.
		 */
		private void refreshStringFormatState() {
			boolean simpleFormatEnabled = formatRadioButton.isSelected();
			formatPanel_.setEnabled(isPanelEnabled_ && simpleFormatEnabled);
			replacePanel.setEnabled(isPanelEnabled_ && !simpleFormatEnabled);
			updateExample();
		}

		protected IFormatParser<StringFormat> createFormatParser() {
			return new StringFormatParser();
		}

	}

	
	/**
	 * Collects a regex pattern, a replacement and two flags, and assembles them into a
	 * regex-replace StringFormat using a delimiter that does not clash with the entered text.
	 */
	protected class ReplaceStringPanel extends JPanel implements IVValidateable {

		private static final long serialVersionUID = 1L;
		private JLabel toLabel;

		private JTextField patternField;

		private JTextField replacementField;

		private JCheckBox globalCheckBox;

		private JCheckBox ignoreCaseCheckBox;

		/**
		 * Delimiter written between the regex parts. It is kept between calls, replaced by
		 * getFormat on a clash, taken from the parsed format by activateForEditing and reset by
		 * clear.
		 */
		private String patternDelimiter = "#";

		public ReplaceStringPanel() {
			prepare();
		}

		
		/**
		 * Moves focus to the pattern field rather than to the panel itself.
		 */
		public void requestFocus() {
			select(patternField);
		}

		
		protected void prepare() {
			setLayout(new GridBagLayout());

			toLabel = new JLabel("to:");
				toLabel.setToolTipText("<html>" +
					"<font color=#2222ff>replace expression or string</font> specifies the replacement (<b>'some string'</b> string or <b>$1</b> first regex group, for example).<br><br>" +
					"<b>Example:</b><br>" +
					"If the field \"Instrument\" has a value \"AAA\"<br>" +
					"- $(Instrument:R:AAA:A:gi) - will replace \"AAA\" with \"A\"<br>" +
					"- $(Instrument:R:A(B)A:$1:gi)- will replace \"ABA\" with \"B\"." +
					"</html>");
			patternField = new JTextField(20);
				patternField.setToolTipText("<html>" +
					"<font color=#2222ff>regexp pattern</font> is a string for finding sequence of symbols in the source string.<br>" +
					"</html>");
			replacementField = new JTextField(20);
				replacementField.setToolTipText("<html>" +
					"<font color=#2222ff>replace expression or string</font> specifies the replacement (<b>'some string'</b> string or <b>$1</b> first regex group, for example).<br><br>" +
					"<b>Example:</b><br>" +
					"If the field \"Instrument\" has a value \"AAA\"<br>" +
					"- $(Instrument:R:AAA:A:gi) - will replace \"AAA\" with \"A\"<br>" +
					"- $(Instrument:R:A(B)A:$1:gi)- will replace \"ABA\" with \"B\"." +
					"</html>");
			globalCheckBox = new JCheckBox("Search globally");
				globalCheckBox.setToolTipText("<html>" +
					"<b>g</b> is a flag for global replacement" +
					"</html>");
			ignoreCaseCheckBox = new JCheckBox("Ignore case");
				ignoreCaseCheckBox.setToolTipText("<html>" +
					"<b>i</b> is a flag for ignore case mode" +
					"</html>");
			JPanel flagsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
			flagsPanel.add(globalCheckBox);
			flagsPanel.add(ignoreCaseCheckBox);
			
			add(patternField, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

			add(toLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(3, 5, 0, 5), 0, 0));
			add(replacementField, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
					0, 0));

			add(flagsPanel, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 0), 0, 0));

			addListeners();
		}
		
		/**
		 * Every field and flag change re-renders the example through the shared outer listener;
		 * called last in prepare, once all fields exist.
		 */
		protected void addListeners() {
			patternField.getDocument().addDocumentListener(getExampleListener());
			replacementField.getDocument().addDocumentListener(getExampleListener());
			globalCheckBox.addItemListener(getExampleListener());
			ignoreCaseCheckBox.addItemListener(getExampleListener());
		}

		
		/**
		 * The delimiter is chosen on the raw texts, before escaping. For example, pattern 'a#b'
		 * and replacement 'x' give 'a#bx', which contains '#', so '!' (absent) becomes the
		 * delimiter and stays for later calls. The candidates are searched again only when the
		 * current delimiter appears in the text.
		 */
		public IFormat getFormat() {
			String regexp = patternField.getText();
			if (isPatternEmpty()) {
				return null;
			}
			String replacement = replacementField.getText();
			String rawString = regexp + replacement;
			if (rawString.contains(patternDelimiter)) {
				for (String loopDelimiter : DELIMITER_CANDIDATES) {
					if (!rawString.contains(loopDelimiter)) {
						patternDelimiter = loopDelimiter;
						break;
					}
				}
			}
			// Both parts have the formatter's value-key delimiter, prefix and suffix
			// backslash-escaped; the flags come straight from the check boxes.
			return new StringFormat(escapeDelimiters(regexp), patternDelimiter,
					escapeDelimiters(replacement), globalCheckBox.isSelected(), ignoreCaseCheckBox
							.isSelected());
		}

		
		/**
		 * Adopts the parsed delimiter first, so unchanged text is written back with the same
		 * delimiter.
		 */
		public void activateForEditing(StringFormat rFormat, String partName) {
			patternDelimiter = rFormat.getPatternDelimiter();
			patternField.setText(rFormat.getRegexpPattern());
			replacementField.setText(rFormat.getReplacementString());

			globalCheckBox.setSelected(rFormat.isReplaceGlobally());
			ignoreCaseCheckBox.setSelected(rFormat.isIgnoreCase());
			if (FORMAT_PART_NAME.equals(partName)) {
				select(patternField);
			}
		}

		
		public void setEnabled(boolean isEnabled) {
			super.setEnabled(isEnabled);
			patternField.setEnabled(isEnabled);
			replacementField.setEnabled(isEnabled);
			toLabel.setEnabled(isEnabled);
			globalCheckBox.setEnabled(isEnabled);
			ignoreCaseCheckBox.setEnabled(isEnabled);
		}

		
		/**
		 * setText(null) empties the fields; the delimiter returns to '#' so the next format starts
		 * from the default.
		 */
		public void clear() {
			patternField.setText(null);
			replacementField.setText(null);
			globalCheckBox.setSelected(false);
			ignoreCaseCheckBox.setSelected(false);
			patternDelimiter = "#";
		}

		
		/**
		 * An empty pattern shows a dialog and focuses the field. Otherwise the raw pattern text is
		 * compiled only to check its syntax, and the compiled Pattern is discarded.
		 */
		public boolean isValidData() {
			if (isPatternEmpty()) {
				JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this),
						"Pattern should be specified.", "Error", JOptionPane.ERROR_MESSAGE);
				select(patternField);
				return false;
			}
			else {
				try {
					int flags = 0;
					if (globalCheckBox.isSelected()) {
						flags |= Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
					}
					Pattern.compile(patternField.getText(), flags);
				}
				catch (PatternSyntaxException e) {
					JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this),
							"Pattern syntax is invalid: " + e.getMessage(), "Error",
							JOptionPane.ERROR_MESSAGE);
					select(patternField);
					return false;
				}
				return true;
			}
		}

		/**
		 * Not trimmed, unlike isFormatEmpty, so a pattern made of spaces counts as given.
		 */
		public boolean isPatternEmpty() {
			return patternField.getText().isEmpty();
		}

		/**
		 * Null and empty text are returned as given. Each key part is processed in the order
		 * delimiter, prefix, suffix; with a key part K, the text aKb becomes a\Kb.
		 */
		private String escapeDelimiters(String raw) {
			if (raw == null || raw.isEmpty()) {
				return raw;
			}
			String result = raw;
			for (String loopKeyPart : valueKeyParts) {
				result = result.replace(loopKeyPart, "\\" + loopKeyPart);
			}
			return result;
		}

		
	}

	
	/**
	 * Pairs the numeric format combo with a rounding mode combo that is enabled only while format
	 * text is present.
	 */
	protected class NumericFormatEditorPanel extends AbstractFormatEditorPanel<NumericFormat> {

		private static final long serialVersionUID = 1L;
		
		private VComboBox<String> roundingModeCombo;
		private JLabel roundingModeLabel;

		
		protected NumericFormatEditorPanel() {
		}

		
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			refreshNumericState();
		}

		
		/**
		 * A null format string leaves the combo text that clear emptied; focus goes to the format
		 * or rounding combo according to the part name.
		 */
		public void activateForEditing(NumericFormat numericFormat, String partName) {
			if (numericFormat.getNumericFormatString() != null) {
				formatComboBox_.setText(numericFormat.getNumericFormatString());
			}
			roundingModeCombo.setSelectedItem(numericFormat.getRoundingMode());
			if (FORMAT_PART_NAME.equals(partName)) {
				select(formatComboBox_);
			}
			else if (ROUNDING_MODE_PART_NAME.equals(partName)) {
				select(roundingModeCombo);
			}
		}

		
		/**
		 * Always returns a NumericFormat, even for blank text, unlike the string and date-time
		 * panels, which return null.
		 */
		public IFormat getFormat() {
			return new NumericFormat(formatComboBox_.getText(), (String)roundingModeCombo.getSelectedItem());
		}

		
		/**
		 * Layout: formatPanel_ in column 0, the rounding label and combo in columns 1 and 2, and
		 * the example label on a later row spanning all three columns.
		 */
		protected void prepare() {
			super.prepare();
			roundingModeCombo = createRoundingModeCombo();
			roundingModeCombo.setToolTipText(
					"<html><b>Rounding mode (round:) :</b><br>" +
					"Numeric format supports optional rounding mode.<br>" +
					"General format is:<br>" +
					"<font color=#2222ff>&lt;numeric format template&gt;round:&lt;rounding mode&gt;</font>,<br>" +
					"where <font color=#2222ff>rounding mode</font> have to follow after <b>round:</b> key word.<br>" +
					"By default, without explicit directive, HALF_UP rounding mode is picked up.<br><br>" +
					"<b>Example:</b><br>" +
					"- $(expr(1.2345):N0.###E00round:DOWN) - will show '1.234E00'<br>" +
					"- $(expr(1.2345):N0.###E00round:UP) - will show '1.235E00'.</html>"
					);
			roundingModeLabel = new JLabel("Rounding mode:");
			roundingModeLabel.setToolTipText(
					"<html><b>Rounding mode (round:) :</b><br>" +
					"Numeric format supports optional rounding mode.<br>" +
					"General format is:<br>" +
					"<font color=#2222ff>&lt;numeric format template&gt;round:&lt;rounding mode&gt;</font>,<br>" +
					"where <font color=#2222ff>rounding mode</font> have to follow after <b>round:</b> key word.<br>" +
					"By default, without explicit directive, HALF_UP rounding mode is picked up.<br><br>" +
					"<b>Example:</b><br>" +
					"- $(expr(1.2345):N0.###E00round:DOWN) - will show '1.234E00'<br>" +
					"- $(expr(1.2345):N0.###E00round:UP) - will show '1.235E00'.</html>"
					);
			formatLabel_.setToolTipText(
					"<html><b>Numeric format (N) :</b><br>" +
					"Numeric values can be formatted using this format type.<br><br>" +
					"<b>Example:</b><br>" +
					"If TgtQty field value is 12345.6789<br>" +
					"- $(TgtQty:N0.###E00) - will show '1.2345E04'<br>" +
					"- $(TgtQty:N#%) - will be represented as '12345678%'</html>");
			formatComboBox_.setToolTipText(
					"<html><b>Numeric format (N) :</b><br>" +
					"Numeric values can be formatted using this format type.<br><br>" +
					"<b>Example:</b><br>" +
					"If TgtQty field value is 12345.6789<br>" +
					"- $(TgtQty:N0.###E00) - will show '1.2345E04'<br>" +
					"- $(TgtQty:N#%) - will be represented as '12345678%'</html>");

			add(formatPanel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
			add(roundingModeLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 5), 0, 0));
			add(roundingModeCombo, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			add(exampleLabel_, new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0, GridBagConstraints.SOUTHWEST,
					GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		}

		
		/**
		 * The default mode is selected before the listener is attached, so building the combo does
		 * not render an example.
		 */
		protected VComboBox<String> createRoundingModeCombo() {
			VComboBox<String> result = new VComboBox<String>(ALLOWED_ROUNDING_MODES);
			result.setNullSelectionAllowed(false);
			result.setSelectedItem(DEFAULT_ROUNDING_MODE_NAME);
			result.addActionListener(getExampleListener());
			return result;
		}

		/**
		 * After the base check may have removed a failing entry, the rounding controls follow
		 * whether any format text is left.
		 */
		protected void formatChanged() {
			super.formatChanged();
			refreshNumericState();
		}

		/**
		 * Resets the rounding combo to the default mode along with the emptied format text.
		 */
		protected void clear() {
			super.clear();
			roundingModeCombo.setSelectedItem(DEFAULT_ROUNDING_MODE_NAME);
		}

		@Override
		protected Object[] getDefaultFormats() {
			return DEFAULT_DECIMAL_FORMATS;
		}

		/**
		 * For example, with the panel enabled and format text '  ', both rounding controls are
		 * disabled because the text trims to empty.
		 */
		private void refreshNumericState() {
			roundingModeCombo.setEnabled(isPanelEnabled_ && !isFormatEmpty());
			roundingModeLabel.setEnabled(isPanelEnabled_ && !isFormatEmpty());
		}
		
		protected IFormatParser<NumericFormat> createFormatParser() {
			return new NumericFormatParser();
		}
	}

	
	/**
	 * Edits a date-time pattern plus a time zone chosen from all IDs known to TimeZone, with an
	 * added '<local>' entry first.
	 */
	protected class DateTimeFormatEditorPanel extends AbstractFormatEditorPanel<DateTimeFormat> {
		

		private static final long serialVersionUID = 1L;

		private VComboBox<String> timeZoneCombo;
		private JLabel timeZoneLabel;
		/**
		 * One mutable instance shared by validation and getFormat. isFormatValid applies the combo
		 * text to it, activateForEditing replaces it with the parsed object, and getFormat returns
		 * this same object.
		 */
		private DateTimeFormat dateTimeFormat = new DateTimeFormat();

		
		protected DateTimeFormatEditorPanel() {
		}

		
		/**
		 * Checks the pattern by applying it to dateTimeFormat, so passing validation also stores
		 * the current text in the format that getFormat returns.
		 */
		public boolean isValidData() {
			if (!isFormatValid()) {
				JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this),
						"Wrong date format.", "Error", JOptionPane.ERROR_MESSAGE);
				select(formatComboBox_);
				return false;
			}
			return super.isValidData();
		}

		
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			refreshDateTimeState();
		}

		
		/**
		 * Only the time zone is copied in here; the pattern is whatever isFormatValid or
		 * activateForEditing last put into dateTimeFormat. Blank text yields null, and the
		 * selected item's text, including '<local>', is passed as the zone.
		 */
		public IFormat getFormat() {
			if (!formatComboBox_.getText().trim().isEmpty()) {
				dateTimeFormat.setTimeZone(timeZoneCombo.getSelectedItem().toString());
				return dateTimeFormat;
			}
			return null;
		}

		
		/**
		 * Adopts the parsed object, so getFormat later returns it with its own pattern; focus goes
		 * to the format or time-zone combo according to the part name.
		 */
		public void activateForEditing(DateTimeFormat dateTimeFormat, String partName) {
			this.dateTimeFormat = dateTimeFormat;
			timeZoneCombo.setSelectedItem(this.dateTimeFormat.getTimeZoneId());
			formatComboBox_.setText(this.dateTimeFormat.getFormatString());
			if (FORMAT_PART_NAME.equals(partName)) {
				select(formatComboBox_);
			}
			else if (TIMEZONE_PART_NAME.equals(partName)) {
				select(timeZoneCombo);
			}
		}

		
		/**
		 * Runs from the base constructor while dateTimeFormat is still null, so this override only
		 * creates components and resets the zone and must not reach isFormatValid.
		 */
		protected void prepare() {
			super.prepare();
			
			timeZoneLabel = new JLabel("Time Zone:");
			timeZoneLabel.setToolTipText(
					"<html><b>Time zone (TZ:) :</b><br>" +
					"Time zones can be applied to formatted date/time field values.<br>" +
					"General format is:<br>" +
					"<font color=#2222ff>&lt;date/time format template&gt; TZ:'&lt;time zone&gt;'</font><br>" +
					"where <font color=#2222ff>time zone</font> can be general Java or RFC 822 time zone.<br><br>" +
					"<b>Examples:</b><br>" +
					"- $(TradingTimeStart:Dzzz TZ:'ACT') - will show 'CST'<br>" +
					"- $(TradingTimeStart:Dzzz TZ:'AET') - will show 'EST'.</html>");
			timeZoneCombo = createTimeZoneCombo();
			timeZoneCombo.setToolTipText(
					"<html><b>Time zone (TZ:) :</b><br>" +
					"Time zones can be applied to formatted date/time field values.<br>" +
					"General format is:<br>" +
					"<font color=#2222ff>&lt;date/time format template&gt; TZ:'&lt;time zone&gt;'</font><br>" +
					"where <font color=#2222ff>time zone</font> can be general Java or RFC 822 time zone.<br><br>" +
					"<b>Examples:</b><br>" +
					"- $(TradingTimeStart:Dzzz TZ:'ACT') - will show 'CST'<br>" +
					"- $(TradingTimeStart:Dzzz TZ:'AET') - will show 'EST'.</html>");
			resetTimeZone();

			formatLabel_.setToolTipText(
					"<html><b>DateTime format (D) :</b><br>" +
					"Date and time values can be formatted using this format type.<br>" +
					"<table cellpadding = '2' cellspacing = '0' border='1'>"
					+ "<tr><th>Symbol</th><th>Description</th></tr>"
					+ "<tr><td><font color=#2222ff>G</font></td><td>Era designator</td></tr>"
					+ "<tr><td><font color=#2222ff>y</font></td><td>Year</td></tr>"
					+ "<tr><td><font color=#2222ff>M</font></td><td>Month in year</td></tr>"
					+ "<tr><td><font color=#2222ff>w</font></td><td>Week in year</td></tr>"
					+ "<tr><td><font color=#2222ff>W</font></td><td>Week in month</td></tr>"
					+ "<tr><td><font color=#2222ff>D</font></td><td>Day in year</td></tr>"
					+ "<tr><td><font color=#2222ff>d</font></td><td>Day in month</td></tr>"
					+ "<tr><td><font color=#2222ff>F</font></td><td>Day of week in month</td></tr>"
					+ "<tr><td><font color=#2222ff>E</font></td><td>Day in week</td></tr>"
					+ "<tr><td><font color=#2222ff>a</font></td><td>Am/pm marker</td></tr>"
					+ "<tr><td><font color=#2222ff>H</font></td><td>Hour in day (0-23)</td></tr>"
					+ "<tr><td><font color=#2222ff>k</font></td><td>Hour in day (1-24)</td></tr>"
					+ "<tr><td><font color=#2222ff>K</font></td><td>Hour in am/pm (0-11)</td></tr>"
					+ "<tr><td><font color=#2222ff>h</font></td><td>Hour in am/pm (1-12)</td></tr>"
					+ "<tr><td><font color=#2222ff>m</font></td><td>Minute in hour</td></tr>"
					+ "<tr><td><font color=#2222ff>s</font></td><td>Second in minute</td></tr>"
					+ "<tr><td><font color=#2222ff>S</font></td><td>Millisecond</td></tr>"
					+ "<tr><td><font color=#2222ff>z</font></td><td>General time zone</td></tr>"
					+ "<tr><td><font color=#2222ff>Z</font></td><td>RFC 822 time zone</td></tr>"
					+ "</table>"
					+ "<br><b>Example:</b><br>"
					+ "- $(TradingTimeStart:Dyyyy.MM.dd 'at' HH:mm:ss) - will show '2006.12.31 at 23:59:59' for the appropriate date and time."
					+ "</html>"
					);
			formatComboBox_.setToolTipText(
					"<html><b>DateTime format (D) :</b><br>" +
					"Date and time values can be formatted using this format type.<br>" +
					"<table cellpadding = '2' cellspacing = '0' border='1'>"
					+ "<tr><th>Symbol</th><th>Description</th></tr>"
					+ "<tr><td><font color=#2222ff>G</font></td><td>Era designator</td></tr>"
					+ "<tr><td><font color=#2222ff>y</font></td><td>Year</td></tr>"
					+ "<tr><td><font color=#2222ff>M</font></td><td>Month in year</td></tr>"
					+ "<tr><td><font color=#2222ff>w</font></td><td>Week in year</td></tr>"
					+ "<tr><td><font color=#2222ff>W</font></td><td>Week in month</td></tr>"
					+ "<tr><td><font color=#2222ff>D</font></td><td>Day in year</td></tr>"
					+ "<tr><td><font color=#2222ff>d</font></td><td>Day in month</td></tr>"
					+ "<tr><td><font color=#2222ff>F</font></td><td>Day of week in month</td></tr>"
					+ "<tr><td><font color=#2222ff>E</font></td><td>Day in week</td></tr>"
					+ "<tr><td><font color=#2222ff>a</font></td><td>Am/pm marker</td></tr>"
					+ "<tr><td><font color=#2222ff>H</font></td><td>Hour in day (0-23)</td></tr>"
					+ "<tr><td><font color=#2222ff>k</font></td><td>Hour in day (1-24)</td></tr>"
					+ "<tr><td><font color=#2222ff>K</font></td><td>Hour in am/pm (0-11)</td></tr>"
					+ "<tr><td><font color=#2222ff>h</font></td><td>Hour in am/pm (1-12)</td></tr>"
					+ "<tr><td><font color=#2222ff>m</font></td><td>Minute in hour</td></tr>"
					+ "<tr><td><font color=#2222ff>s</font></td><td>Second in minute</td></tr>"
					+ "<tr><td><font color=#2222ff>S</font></td><td>Millisecond</td></tr>"
					+ "<tr><td><font color=#2222ff>z</font></td><td>General time zone</td></tr>"
					+ "<tr><td><font color=#2222ff>Z</font></td><td>RFC 822 time zone</td></tr>"
					+ "</table>"
					+ "<br><b>Example:</b><br>"
					+ "- $(TradingTimeStart:Dyyyy.MM.dd 'at' HH:mm:ss) - will show '2006.12.31 at 23:59:59' for the appropriate date and time."
					+ "</html>"
					);

			add(formatPanel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
			add(timeZoneLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(3, 0, 0, 5), 0, 0));
			add(timeZoneCombo, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			add(exampleLabel_, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.SOUTHWEST,
					GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		}

		
		/**
		 * For N available IDs the array has N+1 entries: '<local>' at index 0, then the IDs in
		 * sorted order. The listener is attached after the items, so filling the combo renders no
		 * example.
		 */
		protected VComboBox<String> createTimeZoneCombo() {
			String[] ids = TimeZone.getAvailableIDs();
			Arrays.sort(ids);
			String[] zones = new String[ids.length + 1];
			zones[0] = "<local>";
			System.arraycopy(ids, 0, zones, 1, ids.length);
			VComboBox<String> result = new VComboBox<String>(zones);
			result.setNullSelectionAllowed(false);
			result.addActionListener(getExampleListener());
			return result;
		}

		
		protected void clear() {
			super.clear();
			resetTimeZone();
		}

		/**
		 * Runs two removal checks: the base one when the example fails to render, and a second
		 * when the text is not a valid pattern for dateTimeFormat. The time-zone controls then
		 * follow whether any text is left.
		 */
		protected void formatChanged() {
			super.formatChanged();
			if (!isFormatValid()) {
				removeCurrentFormatFromComboBox();
				updateExample();
			}
			refreshDateTimeState();
		}

		@Override
		protected Object[] getDefaultFormats() {
			return DEFAULT_DATE_FORMATS;
		}

		private void refreshDateTimeState() {
			timeZoneCombo.setEnabled(isPanelEnabled_ && !isFormatEmpty());
			timeZoneLabel.setEnabled(isPanelEnabled_ && !isFormatEmpty());
		}

		/**
		 * '<local>' matches the first entry added by createTimeZoneCombo.
		 */
		private void resetTimeZone() {
			timeZoneCombo.setSelectedItem("<local>");
		}

		/**
		 * Any RuntimeException from applyPattern counts as invalid; on success, the pattern stays
		 * applied to dateTimeFormat as a side effect.
		 */
		private boolean isFormatValid() {
			try {
				dateTimeFormat.applyPattern(formatComboBox_.getText());
				return true;
			}
			catch (RuntimeException e) {
				return false;
			}
		}
		
		protected IFormatParser<DateTimeFormat> createFormatParser() {
			return new DateTimeFormatParser();
		}
	}

}
