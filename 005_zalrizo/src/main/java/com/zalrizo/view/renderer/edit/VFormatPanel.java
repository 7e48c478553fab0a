/*
 * Lets a user pick and edit the java.text.Format used to render one field. A top combo box offers
 * the format kinds allowed for the field's type, and picking one resets the matching IFormatView
 * and swaps its editor into the center panel. Each view turns its controls into a Format through
 * getFormat and fills them back through setFormat, while VFormatPanel forwards both calls to the
 * view held in curFormatView_. The views share the outer fields settings_, schema_, fieldName_ and
 * typeFieldNames_, and the conditional view opens a modal dialog that reuses the same view objects
 * and cached panels for its entries. Callers set the description listener and call init(settings,
 * schema) before setFormat, because the combo listener calls that listener without a null check
 * and the views read settings_.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.DecimalFormat;
import com.zalrizo.util.Fraction;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.util.Pair;
import com.zalrizo.util.expr.IExpression;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.AdvancedPlainDocument;
import com.zalrizo.view.PresentationListCellRenderer;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;
import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewDefs;
import com.zalrizo.view.metadata.VExpressionComponent;
import com.zalrizo.view.presentation.IdentifierPresentationRegistry;
import com.zalrizo.view.renderer.ConditionalFormat;
import com.zalrizo.view.renderer.CustomTimeZoneDateFormat;
import com.zalrizo.view.renderer.EmptyValueFormat;
import com.zalrizo.view.renderer.FieldDescriptionsFormat;
import com.zalrizo.view.renderer.FractionFormat;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.IValueRendererInfo;
import com.zalrizo.view.renderer.LikeFormat;
import com.zalrizo.view.renderer.ProgressFormat;
import com.zalrizo.view.renderer.TextFormat;
import com.zalrizo.view.renderer.TimeLeftFormat;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * The public format-name constants serve three purposes: they are keys of formatsView_, items of
 * both format combo boxes, and prefixes of the labels built by the views' toString methods, so
 * renaming one affects all three uses.
 */
class VFormatPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Bound property fired by showFormatView with the old and new isStretchable results; Swing
     * only notifies listeners of a boolean property change when the old and new values differ.
     */
    static final String STRETCHABLE_PROPERTY = "stretchable";

    /**
     * Names of the format kinds; each maps to one view in formatsView_ and is the text shown in
     * the format combo boxes, so looking up any other string in the map yields null.
     */
    public static final String NONE_FORMAT = "None";
    public static final String DECIMAL_FORMAT = "Decimal";
    public static final String FRACTION_FORMAT = "Fraction";
    public static final String DATETIME_FORMAT = "Date-time";
    public static final String DESCRIPTION_FORMAT = "Description";
    public static final String PROGRESS_FORMAT = "Progress";
    public static final String LIKE_FORMAT = "Like";
    public static final String CONDITIONAL_FORMAT = "Conditional";
    public static final String TEXT_FORMAT = "Text";

    private static final String EXAMPLE_PREFIX = "Example: ";
    /**
     * Number formatted by the decimal and fraction example labels, so the preview shows a mask
     * applied to a value with both integer and fractional digits.
     */
    private static final double SAMPLE_VALUE = 1232138.557455;

    /**
     * Background the progress mask editor gets while its text fails to parse as a ProgressFormat;
     * see updateEditorColor.
     */
    private static final Color ERROR_BACKGROUND = new Color(255, 150, 150);
    /**
     * Time zone combo entry meaning the local zone; getSelectedTimeZone resolves it through
     * getLocalTimeZone, and setFormat selects it whenever a format's zone id equals the local
     * zone's id.
     */
    private static final String LOCAL_TIME_ZONE_ID = "<local>";

    /**
     * This interface for a controller should implement logic of format editing
     * and creation a correspondent Format object.
     */
    interface IFormatView {
        /**
         * VFormatPanel requests the editor only through getFormatComponent, which caches it per
         * format name, so most implementations build a new component with fresh listeners on each
         * call.
         */
        public JComponent getPanel();

        /**
         * Called from VFormatPanel.init once settings_ and schema_ are set; reset runs each time
         * the view becomes current, or is picked in the conditional entry dialog, before setFormat
         * loads a format.
         */
        public void init();
        public void reset();

        /**
         * Expected data for filling editor components by data from the format.
         */
        public void setFormat(Format format);

        /**
         * Returns a new format object constructed using data from checkboxes,
         * text fields and other controls.
         * 
         * @return validated new format object
         */
        public Format getFormat();

        /**
         * Each view applies its own test here, for example a null getFormat result or equality
         * with the field's default format.
         */
        public boolean isDefaultState();
        /**
         * False makes showFormatView hide the center panel and makes the entry dialog hide the
         * editor together with its separator.
         */
        public boolean hasEditor();
        /**
         * Builds the label the conditional table shows for a format of this kind; several views
         * return null.
         */
        public String toString(Format format);
    }

    /**
     * View for the None kind: it has no controls, and its getFormat returns an EmptyValueFormat,
     * so choosing None yields an empty-value format rather than null.
     */
    class NoneFormatView implements IFormatView {
        public boolean isDefaultState() {
            // None counts as the default state only for fields that RendererFieldsMetaDataUtil
            // reports as default fields.
            return RendererFieldsMetaDataUtil.isDefaultField(fieldName_);
        }

        public JPanel getPanel() {
            return new JPanel();
        }

        public void init() {
        }

        public void reset() {
        }

        protected void updateExampleField() {
        }

        public void setFormat(Format format) {
        }

        public Format getFormat() {
            return new EmptyValueFormat();
        }

        public boolean hasEditor() {
            return false;
        }

        public String toString(Format format) {
            return NONE_FORMAT;
        }
    }

    /**
     * Edits a decimal mask (com.zalrizo.util.DecimalFormat, not java.text's) in a history combo
     * and previews it on SAMPLE_VALUE. An empty or unparsable mask makes getFormat return null,
     * which isDefaultState treats as the default.
     */
    class DecimalFormatView implements IFormatView {
        VHistComboBox decimalFormatEditField = new VHistComboBox();
        JLabel exampleLabel = new JLabel();

        public JPanel getPanel() {
            decimalFormatEditField.setTypeAheadWithUserPrecedence(true);

            // The preview is refreshed both on combo actions and on every key release in the
            // editor, so typing updates the example before the edit is committed.
            decimalFormatEditField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    updateExampleField();
                }
            });
            decimalFormatEditField.getEditor().getEditorComponent()
                    .addKeyListener(new KeyAdapter() {
                        public void keyReleased(KeyEvent e) {
                            updateExampleField();
                        }
                    });

            JPanel contentPanel = new JPanel(new BorderLayout(10, 0));
            JPanel maskPanel = new JPanel();
            maskPanel.add(new JLabel("Mask: "));
            maskPanel.add(decimalFormatEditField);
            // Only the width is fixed, at 150 pixels; the height keeps the combo's own preferred
            // value.
            final Dimension size = decimalFormatEditField.getPreferredSize();
            size.width = 150; 
            decimalFormatEditField.setPreferredSize(size);
            contentPanel.add(maskPanel, BorderLayout.WEST);
            JPanel examplePanel = new JPanel();
            examplePanel.setLayout(new BorderLayout());
            examplePanel.add(exampleLabel, BorderLayout.CENTER);
            contentPanel.add(examplePanel, BorderLayout.CENTER);
            return contentPanel;
        }

        public boolean isDefaultState() {
            return getFormat() == null;
        }

        public void init() {
            // The history key combines the settings name with a fixed suffix, giving each settings
            // name its own history; ProgressFormatView builds the identical key.
            decimalFormatEditField.setHistoryName("RendererSystemSettings."
                    + settings_.getName() + "_integerFormat");
            fillDecimalFormatEditField(settings_.getDefaultDecimalFormats());
            updateExampleField();
        }

        public void reset() {
            // Empties the editor text and clears the selection, so getFormat returns null after a
            // reset.
            decimalFormatEditField.getEditor().setItem("");
            decimalFormatEditField.setSelectedItem(null);
        }

        protected void fillDecimalFormatEditField(String[] defaultFormats) {
            // Defaults are added only while the combo is empty, so a repeated init does not
            // duplicate them; the selection is then cleared so no default is preselected.
            if (decimalFormatEditField.getItemCount() == 0
                    && defaultFormats != null) {
                for (int i = defaultFormats.length - 1; i >= 0; i--)
                    decimalFormatEditField.addItem(defaultFormats[i]);
                decimalFormatEditField.setSelectedItem(null);
            }
        }

        public void updateExampleField() {
            try {
                // Reads the raw editor text rather than the selected item, so half-typed masks are
                // previewed; when applyPattern throws IllegalArgumentException the label shows
                // 'Format error' instead of an example.
                String pattern = decimalFormatEditField.getEditor().getItem()
                        .toString();
                DecimalFormat df = new DecimalFormat();
                df.applyPattern(pattern);
                exampleLabel.setText(EXAMPLE_PREFIX
                        + df.format(SAMPLE_VALUE));
            } catch (IllegalArgumentException exc) {
                exampleLabel.setText("Format error");
            }
        }

        public void setFormat(Format format) {
            if (format instanceof DecimalFormat) {
                DecimalFormat df = (DecimalFormat) format;
                // The pattern is written into the editor text, which is what getFormat and the
                // preview read; any list selection is cleared first.
                decimalFormatEditField.setSelectedItem(null);
                decimalFormatEditField.getEditor().setItem(df.toPattern());
            }
            // The preview is refreshed even when format is not a DecimalFormat, in which case the
            // controls keep what reset left.
            updateExampleField();
        }

        public Format getFormat() {
            Format format = null;
            String pattern = decimalFormatEditField.getEditor().getItem()
                    .toString();
            // Empty text gives null rather than a format, and so does a pattern the constructor
            // rejects, so isDefaultState is true in both cases.
            if (pattern != null && pattern.length() > 0) {
                try {
                    format = new DecimalFormat(pattern);
                } catch (IllegalArgumentException e) {
                }
            }
            return format;
        }

        public boolean hasEditor() {
            return true;
        }

        public String toString(Format format) {
            // For a pattern P the label reads 'Decimal (P)'; the cast needs a DecimalFormat, which
            // getFormatName guarantees when the conditional table asks for this view's label.
            return DECIMAL_FORMAT + " ("
                    + ((DecimalFormat) format).toPattern() + ")";
        }
    }

    /**
     * Edits a FractionFormat: a denominator chosen from powers of two or typed as a whole number,
     * digit grouping, and an optional text shown in place of the denominator. getFormat never
     * returns null here, so isDefaultState is false while this view is current.
     */
    class FractionFormatView implements IFormatView {
        JCheckBox digitGroupingCheckBox = new JCheckBox("Digit grouping", false);
        VComboBox denominatorEditField = new VComboBox(true);
        JCheckBox useSubstituteCheckBox = new JCheckBox("Show as: ");
        JTextField substituteField = new JTextField(5);
        JLabel exampleLabel = new JLabel() {
            private static final long serialVersionUID = 1L;

            // Turns on antialiasing before the label paints, smoothing the example text.
            public void paint(Graphics g) {
                ((Graphics2D) g).setRenderingHint(
                        RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                super.paint(g);
            }
        };

        public JPanel getPanel() {
            VComboBox.VNumberComboBoxEditor vNumberComboBoxEditor = new VComboBox.VNumberComboBoxEditor();
            // The denominator editor is configured for non-negative whole numbers of at most five
            // digits, without grouping separators and without empty input; a zero is still handled
            // in updateExampleField.
            vNumberComboBoxEditor.getVNumEditField().setAllowNegative(false);
            vNumberComboBoxEditor.getVNumEditField().setEmptyInputAllowed(false);
            vNumberComboBoxEditor.getVNumEditField().setIntegerDigits(5);
            vNumberComboBoxEditor.getVNumEditField().setFractional(false);
            vNumberComboBoxEditor.getVNumEditField().setGroupingUsed(false);
            denominatorEditField.setEditor(vNumberComboBoxEditor);
            filldenominatorEditField();
            ActionListener al = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    updateExampleField();
                }
            };
            // One listener refreshes the preview for all three controls; the second listener on
            // the substitute checkbox enables the text field only while the checkbox is ticked.
            denominatorEditField.addActionListener(al);
            digitGroupingCheckBox.addActionListener(al);
            useSubstituteCheckBox.addActionListener(al);
            useSubstituteCheckBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    substituteField
                            .setEnabled(useSubstituteCheckBox.isSelected());
                }
            });
            substituteField.setEnabled(false);

            AdvancedPlainDocument doc = new AdvancedPlainDocument();
            doc.addDocumentListener(new DocumentListener() {
                public void removeUpdate(DocumentEvent e) {
                    updateExampleField();
                }

                public void insertUpdate(DocumentEvent e) {
                    updateExampleField();
                }

                public void changedUpdate(DocumentEvent e) {
                    updateExampleField();
                }
            });
            // Substitute text may not contain ';', '_', '<' or '>' and is capped at five
            // characters; every document change refreshes the preview.
            doc.setForbiddenChars(new char[] {';', '_', '<', '>'});
            doc.setMaximumLength(5);
            substituteField.setDocument(doc);

            JPanel contentPanel = new JPanel(new GridBagLayout());
            JPanel denominatorPanel = new JPanel(new FlowLayout(
                    FlowLayout.LEFT, 5, 3));
            denominatorPanel.add(new JLabel("Denominator: "));
            denominatorPanel.add(denominatorEditField);
            // The denominator combo takes its height from the outer format combo, so
            // formatTypeComboBox_ has to exist before getPanel runs.
            denominatorEditField.setPreferredSize(new Dimension(60,
                    formatTypeComboBox_.getPreferredSize().height));
            // Grid row 0 holds the denominator panel, the substitute checkbox, the substitute
            // field and the grouping checkbox, which takes the spare width; the example label
            // spans all four columns in row 1.
            contentPanel.add(denominatorPanel, new GridBagConstraints(0, 0, 1,
                    1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            contentPanel.add(useSubstituteCheckBox, new GridBagConstraints(1, 0,
                    1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            contentPanel.add(substituteField, new GridBagConstraints(2, 0, 1, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));
            contentPanel.add(digitGroupingCheckBox, new GridBagConstraints(3, 0,
                    1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            contentPanel.add(exampleLabel, new GridBagConstraints(0, 1, 4, 1,
                    1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 5, 0), 0, 0));
            updateExampleField();
            return contentPanel;
        }

        public boolean isDefaultState() {
            return getFormat() == null;
        }

        public void init() {
        }

        public void reset() {
            digitGroupingCheckBox.setSelected(false);
            // Reset leaves the substitute controls as they are and puts the denominator back to
            // 64.
            denominatorEditField.setSelectedItem(new Integer(64));
        }

        protected void filldenominatorEditField() {
            // The offered denominators are 2, 4, 8, 16, 32 and 64, added only once, while the list
            // is empty.
            if (denominatorEditField.getItemCount() == 0) {
                denominatorEditField.addItem(new Integer(2));
                denominatorEditField.addItem(new Integer(4));
                denominatorEditField.addItem(new Integer(8));
                denominatorEditField.addItem(new Integer(16));
                denominatorEditField.addItem(new Integer(32));
                denominatorEditField.addItem(new Integer(64));
            }
        }

        public void updateExampleField() {
            int denominator = ((Number) denominatorEditField.getEditor()
                    .getItem()).intValue();
            // A zero or negative denominator is replaced by 64 and written back into the editor;
            // for example, typing 0 shows 64 again before the preview is rendered.
            if (denominator <= 0) {
                denominator = 64;
                denominatorEditField.getEditor().setItem(new Integer(denominator));
            }
            String substitute = null;
            if (useSubstituteCheckBox.isSelected())
                substitute = substituteField.getText();
            // The preview uses the same AdvancedQuarters granularity as getFormat, so the example
            // matches what the saved format would render.
            FractionFormat fractionFormat = new FractionFormat(denominator,
                    digitGroupingCheckBox.isSelected(), substitute,
                    Fraction.RemainderGranularity.AdvancedQuarters);
            exampleLabel.setText(EXAMPLE_PREFIX
                    + fractionFormat.format(SAMPLE_VALUE));
        }

        public void setFormat(Format format) {
            if (format instanceof FractionFormat) {
                FractionFormat ff = (FractionFormat) format;
                denominatorEditField.getEditor().setItem(new Integer(ff.getDenominator()));
                digitGroupingCheckBox.setSelected(ff.getGrouping());
                // The substitute checkbox and field follow whether the format carries a
                // denominator substitute; a null substitute unticks the box and clears the text.
                if (ff.getDenominatorSubstitute() != null) {
                    useSubstituteCheckBox.setSelected(true);
                    substituteField
                            .setText(ff.getDenominatorSubstitute());
                } else {
                    useSubstituteCheckBox.setSelected(false);
                    substituteField.setText("");
                }
                substituteField.setEnabled(useSubstituteCheckBox.isSelected());
            }
            updateExampleField();
        }

        public Format getFormat() {
            String substitute = null;
            // The substitute text is passed only while its checkbox is ticked; otherwise
            // FractionFormat receives null even if the field holds text.
            if (useSubstituteCheckBox.isSelected())
                substitute = substituteField.getText();
            return new FractionFormat(((Number) denominatorEditField
                    .getEditor().getItem()).intValue(), digitGroupingCheckBox
                    .isSelected(), substitute,
                    Fraction.RemainderGranularity.AdvancedQuarters);
        }

        public boolean hasEditor() {
            return true;
        }

        public String toString(Format format) {
            // Builds a label such as 'Fraction (denominator: 16; grouping)', where the grouping
            // part appears only when grouping is on; the substitute is not shown.
            boolean grouping = ((FractionFormat) format).getGrouping();
            return FRACTION_FORMAT + " (denominator: "
                    + ((FractionFormat) format).getDenominator()
                    + (grouping ? "; grouping" : "") + ")";
        }
    }

    /**
     * Edits date-time masks: a pattern starting with '~' becomes a TimeLeftFormat, and anything
     * else becomes a CustomTimeZoneDateFormat whose zone comes from the time zone combo. That
     * combo holds the local-zone entry followed by the JVM zone ids. An entry written as
     * $(fieldId) names a field that supplies the zone; for such entries the preview and the
     * format's own zone fall back to the local zone.
     */
    class DatetimeFormatView implements IFormatView {
        VComboBox timeZoneEditField = new VComboBox(true);
        VHistComboBox datetimeFormatEditField = new VHistComboBox();
        JLabel exampleLabel = new JLabel();
        Calendar exampleCalendar = Calendar.getInstance();

        JPanel contentPanel_;

        public DatetimeFormatView() {
            // Fixed sample moment for the preview, so the example does not change with the clock;
            // Calendar months are zero-based, so 1 is the second month.
            exampleCalendar.set(2001, 1, 15, 13, 44, 15);
            // Unlike the other views, this one builds its panel in the constructor, and that panel
            // reads formatTypeComboBox_; preparePanel therefore creates the selector before
            // constructing the views.
            contentPanel_ = createPanel();
        }

        public JPanel getPanel() {
            return contentPanel_;
        }

        protected JPanel createPanel() {
            datetimeFormatEditField.setTypeAheadWithUserPrecedence(true);
            timeZoneEditField.setPopupSizeMode(VComboBox.PREFERRED_POPUP_SIZE_MODE);
            timeZoneEditField.setMaximumRowCount(25);
            // The popup is sized to its entries and shows 25 rows; null selection is disallowed
            // because getSelectedTimeZone and getTimeZoneFieldId read the selected item as a
            // String.
            timeZoneEditField.setNullSelectionAllowed(false);

            timeZoneEditField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    updateExampleField();
                }
            });

            datetimeFormatEditField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    updateExampleField();
                }
            });

            datetimeFormatEditField.getEditor().getEditorComponent()
                    .addKeyListener(new KeyAdapter() {
                        public void keyReleased(KeyEvent e) {
                            updateExampleField();
                        }
                    });
            // The zone list is filled, and the local entry selected, before layout.
            fillTimeZoneEditField();

            JPanel contentPanel = new JPanel(new BorderLayout(10, 0));
            JPanel maskPanel = new JPanel();
            maskPanel.add(new JLabel("Mask: "));
            maskPanel.add(datetimeFormatEditField);
            maskPanel.add(timeZoneEditField);
            final Dimension size = datetimeFormatEditField.getPreferredSize();
            size.width = 150; 
            datetimeFormatEditField.setPreferredSize(size);
            // The zone combo takes the outer format combo's preferred size.
            timeZoneEditField.setPreferredSize(formatTypeComboBox_
                    .getPreferredSize());
            contentPanel.add(maskPanel, BorderLayout.WEST);
            JPanel examplePanel = new JPanel();
            examplePanel.setLayout(new BorderLayout());
            examplePanel.add(exampleLabel, BorderLayout.CENTER);
            contentPanel.add(examplePanel, BorderLayout.CENTER);
            return contentPanel;
        }

        public boolean isDefaultState() {
            return getFormat() == null;
        }

        public void init() {
            datetimeFormatEditField.setHistoryName("RendererSystemSettings."
                    + settings_.getName() + "_datetimeFormat");
            fillDatetimeFormatEditField(settings_.getDefaultDateTimeFormats());
            updateExampleField();
        }

        public void reset() {
            // Reset puts the zone back to the local entry and empties the mask, so getFormat then
            // returns null.
            timeZoneEditField.setSelectedItem(LOCAL_TIME_ZONE_ID);
            datetimeFormatEditField.getEditor().setItem("");
            datetimeFormatEditField.setSelectedItem(null);
        }

        protected TimeZone getLocalTimeZone() {
            // Prefers the zone GlobalSystem reports and falls back to the JVM default zone when
            // GlobalSystem reports none.
            return GlobalSystem.getLocalTimeZone() != null ? GlobalSystem.getLocalTimeZone()
                    : TimeZone.getDefault();
        }

        protected TimeZone getSelectedTimeZone() {
            String id = (String) timeZoneEditField.getSelectedItem();
            // Both the local entry and any $(fieldId) entry resolve to the local zone; other ids
            // go to TimeZone.getTimeZone, which yields GMT for ids it does not recognize.
            return LOCAL_TIME_ZONE_ID.equals(id) || isVariableTimeZone(id) ? getLocalTimeZone()
                    : TimeZone.getTimeZone(id);
        }
        
        protected String getTimeZoneFieldId() {
            String id = (String) timeZoneEditField.getSelectedItem();
            // Strips the '$(' prefix and the ')' suffix: '$(zone)' has length 7, so substring(2,
            // 6) gives 'zone'. Fixed zone ids give null.
            return isVariableTimeZone(id) ? 
                id.substring(2, id.length() - 1) : null;
        }

        /**
         * Whether the passed <code>id</code> refers to a time zone field,
         * written as <code>$(fieldId)</code>.
         */
        private boolean isVariableTimeZone(String id) {
            return id.startsWith("$(") && id.endsWith(")");
        }

        protected void fillTimeZoneEditField() {
            // The list starts with the local entry, followed by every id from
            // TimeZone.getAvailableIDs in sorted order, and the local entry is selected.
            timeZoneEditField.addItem(LOCAL_TIME_ZONE_ID);
            String[] ids = TimeZone.getAvailableIDs();
            Arrays.sort(ids);
            for (int i = 0; i < ids.length; i++)
                timeZoneEditField.addItem(ids[i]);
            timeZoneEditField.setSelectedItem(LOCAL_TIME_ZONE_ID);
        }

        protected void fillDatetimeFormatEditField(String[] defaultFormats) {
            if (datetimeFormatEditField.getItemCount() == 0
                    && defaultFormats != null) {
                for (int i = defaultFormats.length - 1; i >= 0; i--)
                    datetimeFormatEditField.addItem(defaultFormats[i]);
                datetimeFormatEditField.setSelectedItem(null);
            }
        }

        public void updateExampleField() {
            try {
                String pattern = datetimeFormatEditField.getEditor().getItem().toString();
                // A leading '~' selects TimeLeftFormat for both the preview and getFormat; its
                // example formats the same sample moment.
                if (pattern != null && pattern.startsWith("~")) {
                    TimeLeftFormat format = new TimeLeftFormat(pattern);
                    exampleLabel.setText(EXAMPLE_PREFIX
                            + format.format(exampleCalendar.getTime()));
                } else {
                    // The instance from SimpleDateFormat.getInstance is cast and re-patterned with
                    // applyPattern; an invalid pattern throws IllegalArgumentException, and the
                    // label then shows 'Format error'.
                    SimpleDateFormat df = (SimpleDateFormat) SimpleDateFormat.getInstance();
                    df.applyPattern(pattern);
                    // The preview applies the selected zone, so switching zones changes the
                    // example time.
                    df.setTimeZone(getSelectedTimeZone());
                    exampleLabel.setText(EXAMPLE_PREFIX
                            + df.format(exampleCalendar.getTime()));
                }
            } catch (IllegalArgumentException exc) {
                exampleLabel.setText("Format error");
            }
        }

        public void setFormat(Format format) {
            if (format instanceof SimpleDateFormat) {
                SimpleDateFormat df = (SimpleDateFormat) format;
                // A field id is read only from a CustomTimeZoneDateFormat; a plain
                // SimpleDateFormat has none.
                String fieldId = format instanceof CustomTimeZoneDateFormat ? 
                        ((CustomTimeZoneDateFormat)format).getTimeZoneFieldId() : null;
                datetimeFormatEditField.setSelectedItem(null);
                datetimeFormatEditField.getEditor().setItem(df.toPattern());
                final String timeZoneId = df.getTimeZone().getID();
                // Zone entries are chosen in this order: $(fieldId) when the format names a field,
                // otherwise the local entry when the zone id equals the local zone's id, otherwise
                // the raw zone id. For example, field id 'tz' selects '$(tz)'.
                timeZoneEditField
                        .setSelectedItem(fieldId != null ? "$(" + fieldId + ")" : 
                            timeZoneId.equals(getLocalTimeZone().getID()) ? LOCAL_TIME_ZONE_ID
                                : timeZoneId);
            } else if (format instanceof TimeLeftFormat) {
                datetimeFormatEditField.setSelectedItem(null);
                datetimeFormatEditField.getEditor().setItem(
                        ((TimeLeftFormat) format).toPattern());
                // A TimeLeftFormat carries no zone, so the combo shows the local entry.
                timeZoneEditField.setSelectedItem(LOCAL_TIME_ZONE_ID);
            }
            updateExampleField();
        }

        public Format getFormat() {
            Format format = null;
            String pattern = datetimeFormatEditField.getEditor().getItem().toString();
            if (pattern != null && pattern.startsWith("~")) {
                format = new TimeLeftFormat(pattern);
            } else if (pattern != null && pattern.length() > 0) {
                // id is the $(...) field name or null for fixed zones; the selected zone is set on
                // the format as well, and for field-based entries that is the local zone.
                String id = getTimeZoneFieldId();
                try {
                    format = new CustomTimeZoneDateFormat(pattern, id);
                    ((SimpleDateFormat)format).setTimeZone(getSelectedTimeZone());
                } catch (IllegalArgumentException e) {
                }
            }
            return format;
        }

        public boolean hasEditor() {
            return true;
        }

        public String toString(Format format) {
            String s = null;
            if (format instanceof SimpleDateFormat) {
                // The zone text is appended only when the zone differs from the local one; formats
                // that are not SimpleDateFormat, TimeLeftFormat among them, give null.
                final String id = ((SimpleDateFormat) format).getTimeZone().getID();
                final String timeZone = !id.equals(getLocalTimeZone().getID()) ? 
                    "time zone: " + id : "";
                s = DATETIME_FORMAT + " ("
                        + ((SimpleDateFormat) format).toPattern() + timeZone + ")";
            }
            return s;
        }
    }

    /**
     * Edits a FieldDescriptionsFormat for the current field; its single checkbox sets whether an
     * empty cell shows the field's default value.
     */
    class DescriptionFormatView implements IFormatView {
        JCheckBox showDefaultValueCheckBox = new JCheckBox(
                "Show default value for empty cell");

        public boolean isDefaultState() {
            // This view is in its default state when the built format equals what
            // createDefaultFormat returns for this settings name and field, as judged by
            // FieldDescriptionsFormat's equals.
            return getFormat().equals(
                    RendererFieldsMetaDataUtil.createDefaultFormat(settings_
                            .getName(), fieldName_));
        }
        public JPanel getPanel() {
            JPanel contentPanel = new JPanel(new BorderLayout(10, 0));
            contentPanel.add(showDefaultValueCheckBox, BorderLayout.WEST);
            return contentPanel;
        }

        public void init() {
        }

        public void reset() {
        }

        public void setFormat(Format format) {
            IFieldMetaData fmd = RendererFieldsMetaDataUtil
                    .getFieldMetaDataByName(settings_, fieldName_);
            // The checkbox is usable only when the field's metadata has a default value; a format
            // of another kind leaves it ticked.
            showDefaultValueCheckBox.setEnabled(fmd.getDefaultValue() != null);
            if (format instanceof FieldDescriptionsFormat)
                showDefaultValueCheckBox
                        .setSelected(((FieldDescriptionsFormat) format)
                                .getUseDefaultValue());
            else
                showDefaultValueCheckBox.setSelected(true);
        }

        public Format getFormat() {
            return new FieldDescriptionsFormat(fieldName_,
                    showDefaultValueCheckBox.isSelected());
        }

        public boolean hasEditor() {
            return true;
        }

        public String toString(Format format) {
            return null;
        }
    }

    /**
     * Lets a field reuse another field's format through a LikeFormat that names that field. The
     * combo lists the field's like-default name first and then the known field names sorted by
     * presentation, and each user selection is checked for a chain of Like formats leading back to
     * the edited field.
     */
    class LikeFormatView implements IFormatView {

        VComboBox fieldsComboBox = new VComboBox();
        private VFieldSettingsPanel settingsPanel;
        /**
         * Set while the combo model is replaced or reselected programmatically, so the item
         * listener skips the cycle check for those changes.
         */
        private boolean updatingItems = false;

        public boolean isDefaultState() {
            return getFormat().equals(RendererFieldsMetaDataUtil
                    .createDefaultFormat(settings_.getName(), fieldName_));
        }
        public JPanel getPanel() {
            JPanel contentPanel = new JPanel();
            contentPanel.setLayout(new BorderLayout(10, 0));
            JPanel p1 = new JPanel();
            p1.add(new JLabel("Field: "));
            p1.add(fieldsComboBox);
            contentPanel.add(p1, BorderLayout.WEST);

            PresentationListCellRenderer presentationListCellRenderer = new PresentationListCellRenderer() {
                private static final long serialVersionUID = 1L;

                public Component getListCellRendererComponent(JList list,
                        Object value, int index, boolean isSelected,
                        boolean cellHasFocus) {
                    Component comp = super.getListCellRendererComponent(list,
                            value, index, isSelected, cellHasFocus);
                    // Names that RendererFieldsMetaDataUtil reports as default fields are drawn in
                    // bold.
                    if (value != null && RendererFieldsMetaDataUtil.isDefaultField(value.toString()))
                        setFont(getFont().deriveFont(Font.BOLD));
                    return comp;
                }

            };
            fieldsComboBox.setRenderer(presentationListCellRenderer );
            fieldsComboBox.setNullSelectionAllowed(false);

            fieldsComboBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (!updatingItems) {
                        checkCyclicDependence();
                    }
                }
            });
            fillFieldsComboBox();
            return contentPanel;
        }

        /**
         * Follows LikeFormat references starting from the selected field. Each field's renderer
         * info comes from the enclosing VFieldSettingsPanel, or from the default renderer info
         * when the panel has none, and the walk stops at a field whose format is not a LikeFormat.
         * Reaching a field already seen, with the edited field counted as seen from the start,
         * shows a warning and selects the like-default name. Example: editing A and choosing B,
         * where B is Like C and C is Like A, grows the seen set from {A} to {A,B} to {A,B,C}, and
         * the next name, A, is in the set.
         */
        private void checkCyclicDependence() {
            if (settingsPanel == null) {
                // getParent here belongs to the enclosing VFormatPanel, since the view itself is
                // not a component; the first VFieldSettingsPanel found upward is cached, and
                // without one no check is made.
                Container parent = getParent();
                while (parent != null
                        && !(parent instanceof VFieldSettingsPanel))
                    parent = parent.getParent();
                settingsPanel = (VFieldSettingsPanel) parent;
            }
            if (settingsPanel == null)
                return;

            String fieldName = (String) fieldsComboBox.getSelectedItem();
            if (fieldName == null)
                return;

            Set fieldNames = new HashSet();
            fieldNames.add(fieldName_);
            while (true) {
                if (fieldNames.contains(fieldName)) {
                    JOptionPane.showMessageDialog(VFormatPanel.this,
                            "Selected '" + fieldsComboBox.getSelectedItem()
                                    + "' sets cyclic dependence for this "
                                    + "like format.", "Format Editor",
                            JOptionPane.WARNING_MESSAGE);
                    fieldName = RendererFieldsMetaDataUtil.getLikeDefaultFieldName(
                        settings_.getName(), 
                                fieldName_);
                    fieldsComboBox.setSelectedItem(fieldName);
                    break;
                }
                IValueRendererInfo rendInfo = settingsPanel
                        .getRendererFieldInfo(fieldName);
                if (rendInfo == null) {
                    rendInfo = RendererFieldsMetaDataUtil.createDefaultRendererInfo(
                        settings_.getName(), schema_, fieldName);
                }
                if (rendInfo == null || !(rendInfo.getFormat() instanceof LikeFormat))
                    break;
                fieldNames.add(fieldName);
                fieldName = ((LikeFormat) rendInfo.getFormat())
                        .getFieldName();
            }
        }

        protected void fillFieldsComboBox() {
        }

        public void init() {
        }

        public void reset() {
            updatingItems = true;
            // Rebuilds the list from typeFieldNames_ and selects the like-default name, with
            // updatingItems set so neither change triggers the cycle check.
            fieldsComboBox.setModel(new DefaultComboBoxModel(getAllFields()));
            String likeDefaultName = RendererFieldsMetaDataUtil.getLikeDefaultFieldName(
                    settings_.getName(), fieldName_);
            fieldsComboBox.setSelectedItem(likeDefaultName);
            updatingItems = false;
        }

        protected String[] getAllFields() {
            return getAllFields(null);
        }

        protected String[] getAllFields(String additional) {
            // There is one slot for the like-default name, one per entry of typeFieldNames_, and
            // one more when additional is given. Example: names [b, a] with additional 'x' give a
            // three-element sortedFields; toArray fills b and a and writes null after them, that
            // slot is overwritten with 'x', and sorting yields [likeDefault, a, b, x] when the
            // presentations equal the names.
            String[] fields = new String[typeFieldNames_.size()
                    + (additional != null ? 2 : 1)];
            fields[0] = RendererFieldsMetaDataUtil.getLikeDefaultFieldName(
                    settings_.getName(), fieldName_);
            String[] sortedFields = typeFieldNames_.toArray(new String[typeFieldNames_.size()  + (additional != null ? 1 : 0)]);
            if (additional != null) {
                sortedFields[sortedFields.length - 1] = additional;
            }
            final IdentifierPresentationRegistry presentationRegistry = IdentifierPresentationRegistry.getInstance();
            // Each name is compared by its registry presentation when one exists, and by the raw
            // name otherwise.
            Arrays.sort(sortedFields, new Comparator<String>() {

                public int compare(String o1, String o2) {
                    Object val1 = presentationRegistry.getPresentation(o1);
                    if (val1 == null) {
                        val1 = o1;
                    }
                    Object val2 = presentationRegistry.getPresentation(o2);
                    if (val2 == null) {
                        val2 = o2;
                    }
                    return ((Comparable)val1).compareTo(val2);
                }
                
            });
            System.arraycopy(sortedFields, 0, fields, 1, sortedFields.length);
            return fields;
        }

        public void setFormat(Format format) {
            if (format instanceof LikeFormat) {
                String fieldName = ((LikeFormat) format).getFieldName();
                // A referenced field missing from the list (index -1) causes the list to be
                // rebuilt with that name added so the combo can select it; the rebuild runs with
                // updatingItems set.
                if (((DefaultComboBoxModel)fieldsComboBox.getModel()).getIndexOf(fieldName) == -1) {
                    updatingItems = true;
                    fieldsComboBox.setModel(new DefaultComboBoxModel(
                            getAllFields(fieldName)));
                    updatingItems = false;
                }
                fieldsComboBox.setSelectedItem(fieldName);
            }
        }

        public Format getFormat() {
            return new LikeFormat((String) fieldsComboBox.getSelectedItem());
        }

        public boolean hasEditor() {
            return true;
        }

        public String toString(Format format) {
            return null;
        }
    }

    /**
     * Edits a ConditionalFormat as a two-column table of (BoolExpr, Format) rows, plus a last row
     * whose expression is null and which holds the default format. reset creates that default row,
     * setFormat inserts the conditions above it, and the button rules keep it last: it cannot be
     * removed or moved, and no row can be moved below it. Entries are added and changed through
     * FormatEntryDialog, which reuses the outer views to edit each row's format.
     */
    class ConditionalFormatView extends JPanel implements IFormatView {
        private static final long serialVersionUID = 1L;

        private static final String EXPRESSION_HEADER = "Expression";
        private static final String FORMAT_HEADER = "Format";

        private static final int EXPRESSION_COLUMN = 0;
        private static final int FORMAT_COLUMN = 1;

        private static final String DEFAULT_LABEL = "<Default>";

        VTable table;
        DefaultTableModel model;
        JButton addButton, editButton, removeButton, upButton, downButton;

        public ConditionalFormatView() {
            super();
			// Cells are read-only, so every change goes through the buttons and the entry dialog.
			model = new DefaultTableModel(new Object[] {
					EXPRESSION_HEADER, FORMAT_HEADER }, 0) {
                private static final long serialVersionUID = 1L;

                public boolean isCellEditable(int row, int column) {
					return false;
				}
            };
			addButton = new JButton(VUtilityFunctions
					.loadImageIcon("classpath://com/zalrizo/view/" +
							"images/Add16.png"));
			editButton = new JButton(VUtilityFunctions
					.loadImageIcon("classpath://com/zalrizo/view/" +
							"images/Edit16.png"));
			removeButton = new JButton(VUtilityFunctions
					.loadImageIcon("classpath://com/zalrizo/view/" +
							"images/Delete16.png"));
			upButton = new JButton(VUtilityFunctions
					.loadImageIcon("classpath://com/zalrizo/view/" +
							"images/Up16.png"));
			downButton = new JButton(VUtilityFunctions
					.loadImageIcon("classpath://com/zalrizo/view/" +
							"images/Down16.png"));
			setLayout(new BorderLayout());
			table = new VTable();
			table.getTableHeader().setReorderingAllowed(false);
			table.setModel(model);
			table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			    private static final long serialVersionUID = 1L;

			    public Component getTableCellRendererComponent(JTable table, Object value,
						boolean isSelected, boolean hasFocus, int row,
						int column) {
					Component c = super.getTableCellRendererComponent(table, value,
					        isSelected, hasFocus, row, column);
					// The expression column shows '<Default>' for the default row's null
					// expression; the format column takes its label from the view that
					// getFormatName picks, so an EmptyValueFormat maps to None and reads 'None'.
					if (column == EXPRESSION_COLUMN) {
					    if (value == null)
					        setText(DEFAULT_LABEL);
					} else if (value instanceof Format) {
					    String s = getFormatName((Format) value);
						setText(formatsView_.get(s).toString((Format) value));
					}
					// Unselected expressions use ViewDefs.EXPRESSION_COLOR, unselected formats use
					// the table foreground, and selected cells use the selection foreground.
					setForeground(!isSelected
                            ? (column == EXPRESSION_COLUMN ? ViewDefs.EXPRESSION_COLOR
                                    : table.getForeground())
                            : table.getSelectionForeground());
					return c;
				}
			});
			// Single selection is used because every button acts on getSelectedRow.
			table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					updateButtonStates();
				}
			});
			table.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// A double click triggers the edit button; doClick has no effect while that
					// button is disabled, so a double click with no row selected does nothing.
					if (e.getClickCount() == 2) {
						editButton.doClick();
					}
				}
			});

			addButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Pair data = editEntry(null);
					if (data != null) {
						// New rows go just below the selection but never below the default row.
						// With rows [c0, c1, default]: selecting c0 gives index 1, selecting the
						// default row (2) gives index 2, which pushes the default down, and no
						// selection (-1) gives index 0.
						int newEntryIndex = table.getSelectedRow() < table.getRowCount() - 1 ?
								table.getSelectedRow() + 1 : model.getRowCount() - 1;
						model.insertRow(newEntryIndex, new Object[] {
								data.getFirst(), data.getSecond()});
						table.setSelectedCell(newEntryIndex, EXPRESSION_COLUMN);
						table.scrollRowToVisible(newEntryIndex);
					}
				}
			});
					
			editButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					final int selRow = table.getSelectedRow();
					// For the default row the expression is null, and the dialog then disables its
					// expression editor.
					final BoolExpr expr = (BoolExpr) model.getValueAt(selRow, EXPRESSION_COLUMN);
					final Format format = (Format) model.getValueAt(selRow, FORMAT_COLUMN);
					Pair data = editEntry(new Pair(expr, format));
					if (data != null) {
						model.setValueAt(data.getFirst(), selRow, EXPRESSION_COLUMN);
						model.setValueAt(data.getSecond(), selRow, FORMAT_COLUMN);
					}
				}
			});
					
			removeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Only reachable for a condition row, since updateButtonStates disables
					// removal of the last, default row.
					model.removeRow(table.getSelectedRow());
				}
			});
					
			upButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					final int selRow = table.getSelectedRow();
					// Moves the selected row one step and keeps it selected and visible; upButton
					// is enabled only for rows 1 to count-2, so the target index stays at 0 or
					// above.
					model.moveRow(selRow, selRow, selRow - 1);
					table.setSelectedCell(selRow - 1, table.getSelectedColumn());
					table.scrollRowToVisible(selRow - 1);
				}
			});
					
			downButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					final int selRow = table.getSelectedRow();
					// downButton is enabled only for rows up to count-3, so the target is at most
					// the last condition row and the default row stays last.
					model.moveRow(selRow, selRow, selRow + 1);
					table.setSelectedCell(selRow + 1, table.getSelectedColumn());
					table.scrollRowToVisible(selRow + 1);
				}
			});
					
			add(new JScrollPane(table), BorderLayout.CENTER);

			JPanel buttonPanel = new JPanel(new GridBagLayout());
			Insets borderInsets = new Insets(1, 1, 1, 1);
			addButton.setMargin(borderInsets);
			editButton.setMargin(borderInsets);
			removeButton.setMargin(borderInsets);
			upButton.setMargin(borderInsets);
			downButton.setMargin(borderInsets);
			addButton.setToolTipText("Add new entry");
			editButton.setToolTipText("Edit selected entry");
			removeButton.setToolTipText("Remove selected entry");
			upButton.setToolTipText("Move up");
			downButton.setToolTipText("Move down");
			buttonPanel.add(addButton, new GridBagConstraints(0, 0, 1, 1,
					0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 5, 0, 0), 0, 0));
			buttonPanel.add(editButton, new GridBagConstraints(1, 0, 1, 1,
					0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
			buttonPanel.add(removeButton, new GridBagConstraints(2, 0, 1, 1,
					0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
			// Up and down sit under the add button in column 0; the up button's weighty of 1 lets
			// row 1 take the extra height, and the south anchors push both buttons to the bottom.
			buttonPanel.add(upButton, new GridBagConstraints(0, 1, 1, 1,
					0, 1, GridBagConstraints.SOUTH, GridBagConstraints.NONE,
					new Insets(0, 5, 0, 0), 0, 0));
			buttonPanel.add(downButton, new GridBagConstraints(0, 2, 1, 1,
					0, 0, GridBagConstraints.SOUTH, GridBagConstraints.NONE,
					new Insets(0, 5, 0, 0), 0, 0));
			add(buttonPanel, BorderLayout.EAST);

			updateButtonStates();
		}

		public JComponent getPanel() {
			return this;
		}
		
		public void addNotify() {
		    super.addNotify();
		    // Column order and widths are restored under a key built from the runtime class name,
		    // so ConditionalStringFormatView instances use a key of their own.
		    table.restoreColumnOrderAndSizes(ConditionalFormatView.this.getClass().getName() + "_columnSizes");
		}
		
		public void removeNotify() {
		    this.table.addResizedColumnName(EXPRESSION_HEADER);
		    // Sizes are stored as the view leaves the component hierarchy, under the same key
		    // addNotify reads.
		    this.table.storeColumnOrderAndSizes(ConditionalFormatView.this.getClass().getName() + "_columnSizes");
		    super.removeNotify();
		}
		
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			// Every button rule includes isEnabled, so the button states are recomputed when the
			// panel's enabled state changes.
			updateButtonStates();
		}

		/**
		 * Runs a modal FormatEntryDialog for a new entry (data null) or for an existing
		 * (expression, format) pair, and returns the edited pair only when the user confirms with
		 * OK; cancel yields null, and the dialog is disposed either way.
		 */
		private Pair editEntry(Pair data) {
			Pair result = null;
			FormatEntryDialog entryDlg = new FormatEntryDialog(
					VUtilityFunctions.getParentWindow(this),
					getFieldType(), settings_.getFieldsMetaData());
			
			entryDlg.setData(data);
			if (entryDlg.showModal() == JOptionPane.OK_OPTION)
				result = entryDlg.getData();
			entryDlg.dispose();
			return result;
		}

		private void updateButtonStates() {
			int count = table.getRowCount();
			// With count rows and selected row s, edit needs s >= 0, remove needs s < count-1 (not
			// the default row), up needs 0 < s < count-1, and down needs s < count-2 (not the last
			// condition). For example, with count 4 and s 2, edit, remove and up are on and down
			// is off.
			editButton.setEnabled(table.getSelectedRow() >= 0 && isEnabled());
			removeButton.setEnabled(table.getSelectedRow() >= 0
					&& table.getSelectedRow() < count - 1
					&& isEnabled());
			upButton.setEnabled(table.getSelectedRow() > 0
					&& table.getSelectedRow() < count - 1
					&& isEnabled());
			downButton.setEnabled(table.getSelectedRow() >= 0
					&& table.getSelectedRow() < count - 2
					&& isEnabled());
		}

		public void init() {
		}

		public void reset() {
			// Leaves exactly one row, the default row with null expression and null format, which
			// setFormat and getFormat rely on.
			model.setRowCount(0);
			model.insertRow(0, new Object[] { null, null });
		}

		public void setFormat(Format format) {
			table.clearSelection();
			ConditionalFormat iff = (ConditionalFormat) format;
			// format must be a ConditionalFormat. Conditions are inserted at index 0 from last to
			// first, so they keep their order above the default row made by reset; this requires
			// reset to have run first, which showFormatView ensures.
			for (int i = iff.getConditionCount() - 1; i >= 0; i--)
				model.insertRow(0, new Object[] {
						iff.getConditionAt(i), iff.getFormatAt(i)});
			model.setValueAt(iff.getDefaultFormat(), model.getRowCount() - 1, FORMAT_COLUMN);
			updateButtonStates();
		}

		public Format getFormat() {
			Format defaultFormat;
			BoolExpr[] conditions;
			Format[] formats;

			// The last row holds the default format. With conditions present, a null default
			// becomes an EmptyValueFormat; with none, the result is a ConditionalFormat of the
			// default alone, or null when even that is missing.
			defaultFormat = (Format) model.getValueAt(model.getRowCount() - 1, FORMAT_COLUMN);
			if (model.getRowCount() > 1) {
				conditions = new BoolExpr[model.getRowCount() - 1];
				formats = new Format[model.getRowCount() - 1];
				for (int i = 0; i < model.getRowCount() - 1; i++) {
					BoolExpr expr = (BoolExpr) model.getValueAt(i, EXPRESSION_COLUMN);
					try {
					    // Each condition is cloned, so the returned format shares no BoolExpr
					    // objects with the table model.
					    conditions[i] = (BoolExpr) expr.clone();
					} catch (CloneNotSupportedException e) {
					    // Can't be thrown since BoolExpr supports cloning.
					    throw new InternalError();
					}
					formats[i] = (Format) model.getValueAt(i, FORMAT_COLUMN);
				}
				if (defaultFormat == null)
					defaultFormat = new EmptyValueFormat();
				return new ConditionalFormat(conditions, formats, defaultFormat);
			} else if (defaultFormat != null)
				return new ConditionalFormat(defaultFormat);
			else
				return null;
		}

		public boolean isDefaultState() {
			return getFormat() == null;
		}

		public boolean hasEditor() {
			return true;
		}

		public String toString(Format format) {
			return null;
		}

		/**
		 * Maps a format to the view key used both for the table labels and for the dialog's kind
		 * combo; unmatched formats, EmptyValueFormat among them, map to None.
		 */
		private String getFormatName(Format format) {
			String result = NONE_FORMAT;
			if (format instanceof SimpleDateFormat || format instanceof TimeLeftFormat)
				result = DATETIME_FORMAT;
			else if (format instanceof DecimalFormat)
				result = DECIMAL_FORMAT;
			else if (format instanceof FractionFormat)
				result = FRACTION_FORMAT;
            else if (format instanceof TextFormat)
                result = TEXT_FORMAT;
			return result;
		}
		
		
		/**
		 * A child class representing a modal dialog for edition 
		 * conditional format list entries. 
		 */
		class FormatEntryDialog extends VAbstractOKCancelContainerDialog {
		    private static final long serialVersionUID = 1L;
			/**
			 * These fields must keep no initializers: createContentComponent assigns them while
			 * the superclass constructor runs, and an initializer would execute afterwards and
			 * overwrite them.
			 */
			private VExpressionComponent expressionComponent;
			private VComboBox formatTypeComboBox;
			private IFormatView formatView;
			private Component formatEditor;
			private JLabel expressionLabel;
			private JSeparator separator;
			
			FormatEntryDialog(Window parent, int fieldType, IFieldsMetaData fmd) {
				super(parent, "Edit Condition/Format", true);
				// Expects expressionComponent and formatTypeComboBox to have been created by
				// createContentComponent before super(...) returns.
				this.expressionComponent.setFieldsMetaData(fmd);
				DefaultComboBoxModel dcm = new DefaultComboBoxModel();
                // Kinds offered for an entry: None always, Decimal for integers, Decimal and
                // Fraction for floats, Date-time for date-time types, and Text always;
                // Conditional, Like, Description and Progress are not offered.
                dcm.addElement(NONE_FORMAT);
                if (settings_.isIntegerType(fieldType)) {
                    dcm.addElement(DECIMAL_FORMAT);
                } else if (settings_.isFloatType(fieldType)) {
                    dcm.addElement(DECIMAL_FORMAT);
                    dcm.addElement(FRACTION_FORMAT);
                } else if (settings_.isDateTimeType(fieldType)) {
                    dcm.addElement(DATETIME_FORMAT);
                }
                dcm.addElement(TEXT_FORMAT);
                this.formatTypeComboBox.setModel(dcm);
                this.setResizable(false);
			}
			
			protected Component createContentComponent() {
				final JPanel panel = new JPanel(new GridBagLayout());
				this.expressionComponent = new VExpressionComponent(false);
				this.formatTypeComboBox = new VComboBox();
				this.formatTypeComboBox.setNullSelectionAllowed(false);
				this.formatTypeComboBox.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
					    // Switching kind removes the previous editor, resets the chosen view and
					    // inserts its cached component. The views and components are the outer
					    // panel's own, so the reset clears that shared view, and adding the
					    // component here takes it out of any container it was in before.
					    if (formatEditor != null) {
					        panel.remove(formatEditor);
					    }
			            final String selItem = (String) formatTypeComboBox.getSelectedItem();
			            formatView = formatsView_.get(selItem);
			            formatView.reset();
			            formatEditor = getFormatComponent(selItem);
			            formatEditor.setVisible(formatView.hasEditor());
			            separator.setVisible(formatView.hasEditor());
			            // Row 3 spans both columns below the separator in row 2.
			            panel.add(formatEditor, new GridBagConstraints(0, 3, 2, 1, 0.0,
			                    0.0, GridBagConstraints.WEST,
			                    GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0,
			                    0));
			            panel.revalidate();
			            panel.repaint();
			            adjustSize();
					}
				});
					
				this.separator = new JSeparator();

				this.expressionLabel = expressionComponent.getExpressionLabel();
				this.expressionLabel.setText("Expression: ");
				panel.add(expressionLabel, new GridBagConstraints(0, 0, 1,
						1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 5, 0), 0, 0));
				panel.add(expressionComponent, new GridBagConstraints(1, 0, 1,
						1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(5, 0, 5, 5), 0, 0));
				panel.add(new JLabel("Format: "), new GridBagConstraints(0, 1, 1, 1,
						0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 5, 0), 0, 0));
				panel.add(formatTypeComboBox, new GridBagConstraints(1, 1, 1, 1,
						0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 0, 5, 5), 0, 0));
				panel.add(separator, new GridBagConstraints(0, 2, 2, 1,
						1.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
                return panel;
            }

            private void adjustSize() {
                final Dimension size = getPreferredSize();
                // The minimum size is the preferred size widened to at least 420; the height snaps
                // to the preferred height while the current width is kept.
                size.width = Math.max(420, size.width);
                setMinimumSize(size);
                final Dimension newSize = getSize();
                newSize.height = size.height;
                setSize(newSize);
            }
			
			public void setData(Pair data) {
				if (data != null) {
					// A null expression marks the default row: the expression editor shows
					// '<Default>' and is disabled together with its label, which getData and
					// isValidData use to tell the default row apart.
					if (data.getFirst() == null) {
						this.expressionComponent.setText(DEFAULT_LABEL);
						VUtilityFunctions.setEnabledRecursively(this.expressionComponent, false);
						this.expressionLabel.setEnabled(false);
					} else {
						this.expressionComponent.setExpression((IExpression) data.getFirst());
					}
					// Selecting the kind runs the combo listener, which sets formatView; setFormat
					// then loads the row's format into that view.
					this.formatTypeComboBox
							.setSelectedItem(getFormatName((Format) data.getSecond()));
					formatView.setFormat((Format) data.getSecond());
				} else {
					// A new entry starts with an empty BoolExpr over the dialog's fields metadata
					// and the None kind.
					this.expressionComponent
							.setExpression(new BoolExpr(expressionComponent.getFieldsMetaData()));
					this.formatTypeComboBox.setSelectedItem(NONE_FORMAT);
				}
				
			}
			
			public Pair getData() {
				// With the label disabled, the pair keeps a null expression, so the edited row
				// stays the default row.
				return expressionLabel.isEnabled()
						? new Pair(
								(BoolExpr) this.expressionComponent.getExpression(),
								formatView.getFormat())
						: new Pair(null, formatView.getFormat());
			}
			
			protected boolean isValidData() {
				// For condition rows the expression must be non-blank and valid, and the editor is
				// focused when it is not; every row needs a non-null format, so an empty decimal
				// mask fails with 'Format is not set.'. The first error found is shown and blocks
				// OK.
				String errMsg = null;
				if (expressionComponent.isEnabled()) {
					if (expressionComponent.getText() == null ||
							expressionComponent.getText().trim().length() == 0) {
						errMsg = "Expression cannot be empty.";
						expressionComponent.requestFocus();
					} else if (!expressionComponent.isExpressionValid()) {
						errMsg = "Expression is invalid.";
						expressionComponent.requestFocus();
					}
				}
				if (errMsg == null && formatView.getFormat() == null) {
					errMsg = "Format is not set.";
				}
				if (errMsg != null) {
	                JOptionPane.showMessageDialog(this, errMsg, "Error", JOptionPane.ERROR_MESSAGE);
	                return false;
				}
				return true;
			}
		}
    }

    /**
     * Edits a ProgressFormat from three inputs: a numeric mask, an optional explicit base and an
     * optional text color. With the base checkbox off, the disabled base field shows the base the
     * mask implies, and the mask editor turns red while its text does not parse.
     */
    class ProgressFormatView implements IFormatView {
        VHistComboBox decimalFormatEditField = new VHistComboBox();
        JCheckBox baseSelectBox_ = new JCheckBox();
        VNumEditField baseSelect_ = new VNumEditField();
        JCheckBox textColorSelectBox_ = new JCheckBox();
        VColorSelectorPanel textColorSelect_ = new VColorSelectorPanel();

        public JComponent getPanel() {
            JPanel contentPanel = new JPanel(new GridBagLayout());
            decimalFormatEditField.setTypeAheadWithUserPrecedence(true);
            // The prototype value sets the combo width to fit fifteen characters.
            decimalFormatEditField.setPrototypeDisplayValue("XXXXXXXXXXXXXXX");
            
            baseSelectBox_.setText("Base:");
            baseSelectBox_.setSelected(false);
            baseSelect_.setColumns(4);
            baseSelect_.setAllowNegative(false);
            baseSelect_.setFractional(false);
            // The base input accepts blank or non-negative whole numbers.
            baseSelect_.setEmptyInputAllowed(true);
            baseSelectBox_.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) { updateControlsState(); }
            });

            decimalFormatEditField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    updateControlsState();
                }
            });

            // Listens to the editor's accessible text property, which changes with the typed text,
            // to recolor the editor on each edit.
            decimalFormatEditField.getEditor().getEditorComponent().getAccessibleContext().addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    if(evt.getPropertyName().equals(AccessibleContext.ACCESSIBLE_TEXT_PROPERTY)) {
                        updateEditorColor();
                    }
                }
            });

            textColorSelectBox_.setText("Text color: ");
            textColorSelectBox_.setSelected(false);
            textColorSelectBox_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    updateControlsState();
                }
            });
            textColorSelectBox_.addFocusListener(new FocusAdapter(){
                public void focusLost(FocusEvent e){updateControlsState(); }
            });

            // c1 and c2 are reused for every add, which works because GridBagLayout copies the
            // constraints; relative positions put all six components in one row, and weightx 1.0
            // is set just before the color selector so it takes the spare width.
            GridBagConstraints c1 = new GridBagConstraints();
            c1.insets = new Insets(0, 5, 0, 0);
            GridBagConstraints c2 = new GridBagConstraints();
            c2.anchor = GridBagConstraints.WEST;
            contentPanel.add(new JLabel("Mask: "), c1);
            contentPanel.add(decimalFormatEditField, c2);
            contentPanel.add(baseSelectBox_, c1);
            contentPanel.add(baseSelect_, c2);
            contentPanel.add(textColorSelectBox_, c1);
            c2.weightx = 1.0;
            contentPanel.add(textColorSelect_, c2);
            updateControlsState();
            final JScrollPane scrollPane = new JScrollPane(contentPanel, 
                    ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            scrollPane.setBorder(BorderFactory.createEmptyBorder());
            return scrollPane;
        }

        public void init() {
            decimalFormatEditField.setHistoryName(
                    "RendererSystemSettings." + settings_.getName() + 
                    "_integerFormat");
            fillDecimalFormatEditField(settings_.getDefaultDecimalFormats());
            // init ends with reset, so the controls start from a plain new ProgressFormat.
            reset();
        }

        protected void fillDecimalFormatEditField(String[] defaultFormats) {
            if (decimalFormatEditField.getItemCount() == 0
                    && defaultFormats != null) {
                for (int i = defaultFormats.length - 1; i >= 0; i--)
                    decimalFormatEditField.addItem(defaultFormats[i]);
            }
        }

        public boolean isDefaultState() {
            // Never reported as default, whatever the controls hold.
            return false;
        }
        
        public void reset() {
            setFormat(new ProgressFormat());
        }

        protected void updateControlsState() {
            // While no explicit base is chosen, the base field mirrors the base of a
            // ProgressFormat parsed from the mask text and is blanked when parsing fails; the base
            // and color editors are enabled only while their checkboxes are ticked.
            if (!baseSelectBox_.isSelected()) {
                // An empty mask leaves the base field blank.
                String decimalFieldFirstEditor = this.decimalFormatEditField.getEditor().
                    getItem().toString();
                if (decimalFieldFirstEditor == null  || decimalFieldFirstEditor.isEmpty()) {
                    baseSelect_.setText("");
                } else {
                        try {
                            ProgressFormat tmp = 
                                new ProgressFormat(decimalFieldFirstEditor);
                            baseSelect_.setLongValue(tmp.getBase());
                        }
                        catch(IllegalArgumentException exc) {
                            baseSelect_.setText("");
                        }
                }
            }
            baseSelect_.setEnabled(baseSelectBox_.isSelected());
            textColorSelect_.setEnabled(textColorSelectBox_.isSelected());
        }

        private void updateEditorColor() {
            Component textComp = decimalFormatEditField.getEditor().getEditorComponent();
            // Editor colors are first reset to the look-and-feel combo colors, so a corrected mask
            // drops the error background.
            Color comboFg = UIManager.getColor("ComboBox.foreground");
            Color comboBg = UIManager.getColor("ComboBox.background");
            textComp.setForeground(comboFg);
            textComp.setBackground(comboBg);
            String dataStr = decimalFormatEditField.getEditor().getItem().toString();
            try {
                new ProgressFormat(dataStr);
            }
            catch(IllegalArgumentException exc) {
                textComp.setBackground(ERROR_BACKGROUND);
            }
        }

        public void setFormat(Format format) {
            if (format instanceof ProgressFormat) {
                ProgressFormat pf = (ProgressFormat)format;
                // The base checkbox follows isBaseDefined; without a defined base the field is
                // blanked here and then refilled from the mask by updateControlsState at the end.
                baseSelectBox_.setSelected(((ProgressFormat)format).isBaseDefined());
                if (((ProgressFormat)format).isBaseDefined()) {
                    int base = pf.getBase();
                    baseSelect_.setLongValue(base);
                }
                else {
                    baseSelect_.setText("");
                }
                Color color = pf.getTextColor();
                // A null text color unticks the color checkbox and leaves the selector's last
                // color in place.
                if (color != null) {
                    textColorSelect_.setColor(color);
                    textColorSelectBox_.setSelected(true);
                }
                else {
                    textColorSelectBox_.setSelected(false);
                }
                decimalFormatEditField.setSelectedItem(null);
                // The editor receives toNumericPattern, which is the mask text getFormat reads
                // back.
                String maskValue = pf.toNumericPattern();
                decimalFormatEditField.getEditor().setItem(maskValue);
            }
            updateControlsState();
        }
        
        public Format getFormat() {
            // Built from a fresh ProgressFormat: the text color and base are set only when their
            // checkboxes are ticked, with the base truncated from long to int, and the mask is
            // applied last; an unparsable mask is ignored, leaving the fresh format's pattern.
            ProgressFormat pf = new ProgressFormat();
            if (textColorSelectBox_.isSelected()) {
                pf.setTextColor(textColorSelect_.getColor());
            }
            if (baseSelectBox_.isSelected()){
                pf.setBase((int)baseSelect_.getLongValue());
            }
            String maskString = 
                decimalFormatEditField.getEditor().getItem().toString();
            if (maskString != null) {
                try {
                    pf.applyPattern(maskString);
                }
                catch(IllegalArgumentException exc) { }
            }
            return pf;
        }

        public boolean hasEditor() {
            return true;
        }

        public String toString(Format format) {
            return null;
        }
    }

    /**
     * Registered under TEXT_FORMAT, this view edits a TextFormat pattern in one text field and
     * overrides each IFormatView method it inherits; the table built by the superclass constructor
     * is not part of the panel getPanel returns. Because it is a ConditionalFormatView subclass,
     * isStretchable also reports true while it is current.
     */
    class ConditionalStringFormatView extends ConditionalFormatView {
        private static final long serialVersionUID = 1L;

        JTextField textField_ = new JTextField();
        
        ConditionalStringFormatView() {
            super();
        }

        public JComponent getPanel() {
            final JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
            
            panel.add(Box.createHorizontalStrut(5));
            panel.add(new JLabel("Text:"));
            panel.add(Box.createHorizontalStrut(5));
            panel.add(textField_);
            return panel;
        }

        public void reset() {
            textField_.setText("");
        }

        /**
         * Input that is not a TextFormat clears the field.
         */
        public void setFormat(Format format) {
            String s = "";
            if (format instanceof TextFormat)
                s = ((TextFormat) format).toPattern();
            textField_.setText(s);
        }

        public Format getFormat() {
            return new TextFormat(textField_.getText());
        }
        
        public boolean isDefaultState() {
            // Reported as default whatever the text.
            return true;
        }
        
        public boolean hasEditor() {
            return true;
        }

        public String toString(Format format) {
            // For a pattern P the label reads 'Text (P)'; other formats give an empty string.
            return format instanceof TextFormat ? TEXT_FORMAT + " ("
                    + ((TextFormat) format).toPattern() + ")" : "";
        }
    }

    /* *************************************************************************
     * Data members Panel
     * ************************************************************************
     */

    /**
     * the combo box to choose proper format
     */
    VComboBox formatTypeComboBox_;

    /**
     * the panel containing the current format view
     */
    JPanel valueFormatPanel_;

    /**
     * corresponding format view
     */
    protected HashMap<String, IFormatView> formatsView_;

    /**
     * system settings
     */
    protected IFieldsMetaDataRendererSettings settings_;

    /**
     * the internal presentation of the schema
     */
    protected IRendererSchema schema_;

    /**
     * the name of the field being formatted
     */
    protected String fieldName_;

    /**
     * the list of all form field names
     */
    protected ArrayList<String> typeFieldNames_;

    /**
     * the current format view to track the state of the panel layout
     */
    protected IFormatView curFormatView_;

    /**
     * the map to store corresponding panel for different formats
     */
    private Map<String, JComponent> componentCache = new HashMap<String, JComponent>();

    /**
     * the instance of the update descriptions controller;
     */
    protected IObjectChangeListener updateDescriptionsListener_;

    /**
     * The panel constructor to prepare valueFormatPanel_;
     */
    public VFormatPanel() {
        // Both must exist before preparePanel, which adds valueFormatPanel_ to the layout and
        // fills formatsView_.
        valueFormatPanel_ = new JPanel(new BorderLayout());
        formatsView_ = new HashMap<String, IFormatView>();
        preparePanel();
    }

    /**
     * Creates two panels: a one (top) for base components such as 'format
     * type' combo box and the second (center) for format views and adds them to
     * current container.
     */
    protected void preparePanel() {
        // The top row holds a short separator, the selector, and a separator stretching over the
        // remaining width.
        setLayout(new BorderLayout(10, 0));
        JPanel panel = new JPanel(new GridBagLayout());
        JSeparator separator = new JSeparator();
        panel.add(separator, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 5, 0));
        // The selector is built before the views below because DatetimeFormatView's constructor
        // sizes its zone combo from formatTypeComboBox_.
        JComponent selector = createFormatSelector();
        panel.add(selector, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        5, 0, 0), 0, 0));
        separator = new JSeparator();
        panel.add(separator, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
                        5, 5, 0, 5), 0, 0));
        add(panel, BorderLayout.NORTH);

        valueFormatPanel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        add(valueFormatPanel_, BorderLayout.CENTER);

        // fill the map
        final IFormatView v1 = new NoneFormatView();
        final IFormatView v2 = new DecimalFormatView();
        final IFormatView v3 = new FractionFormatView();
        final IFormatView v4 = new DatetimeFormatView();
        final IFormatView v5 = new DescriptionFormatView();
        final IFormatView v6 = new ProgressFormatView();
        final IFormatView v7 = new LikeFormatView();
        final IFormatView v8 = new ConditionalFormatView();
        final IFormatView v9 = new ConditionalStringFormatView();

        // Keys are the format-name constants; the text view is filed under TEXT_FORMAT and the
        // table view under CONDITIONAL_FORMAT.
        formatsView_.put(NONE_FORMAT, v1);
        formatsView_.put(DECIMAL_FORMAT, v2);
        formatsView_.put(FRACTION_FORMAT, v3);
        formatsView_.put(DATETIME_FORMAT, v4);
        formatsView_.put(DESCRIPTION_FORMAT, v5);
        formatsView_.put(PROGRESS_FORMAT, v6);
        formatsView_.put(LIKE_FORMAT, v7);
        formatsView_.put(CONDITIONAL_FORMAT, v8);
        formatsView_.put(TEXT_FORMAT, v9);
    }

    /**
     * Prepares a top panel with format combo box at the left side and returns
     * it.
     */
    protected JComponent createFormatSelector() {
        formatTypeComboBox_ = new VComboBox();
        formatTypeComboBox_.setNullSelectionAllowed(false);

        // The initial list lacks Conditional and Text; fillFormatComboBox replaces the model for
        // the field on every setFormat.
        formatTypeComboBox_.setModel(new DefaultComboBoxModel(new String[] {
                NONE_FORMAT, DECIMAL_FORMAT, FRACTION_FORMAT, DATETIME_FORMAT,
                DESCRIPTION_FORMAT, PROGRESS_FORMAT, LIKE_FORMAT }));
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        panel.add(new JLabel("Format: "));
        panel.add(formatTypeComboBox_);
        formatTypeComboBox_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final String selItem = (String) formatTypeComboBox_
                        .getSelectedItem();
                // Each selection switches the view and then tells the description listener whether
                // Description is now selected; the listener is called without a null check, so it
                // must be set first.
                if (selItem != null) {
                    showFormatView(selItem);
                    updateDescriptionsListener_.dataChanged(selItem
                            .equals(DESCRIPTION_FORMAT));
                }
            }
        });

        return panel;
    }

    /**
     * Disables/enables format panel components depending a inMode parameter.
     */
    public void setEnabled(boolean inMode) {
        super.setEnabled(inMode);
        // Children are enabled or disabled recursively as well, so the current view's controls
        // follow the panel.
        VUtilityFunctions.setEnabledRecursively(this, inMode, false);
    }

    /**
     * If the conditional format view is current.
     */
    public boolean isStretchable() {
        // True for ConditionalFormatView and its subclass ConditionalStringFormatView;
        // showFormatView fires STRETCHABLE_PROPERTY when this answer changes.
        return curFormatView_ instanceof ConditionalFormatView;
    }

    /**
     * Initializes views.
     */
    public void init(IFieldsMetaDataRendererSettings settings, IRendererSchema schema) {
        // settings_ and schema_ are stored before the views' init because several views read
        // settings_ there, for history names and default masks.
        settings_ = settings;
        schema_ = schema;
        for (IFormatView view : formatsView_.values()) {
            view.init();
        }
    }

    /**
     * Sets a corresponding format to a corresponding view.
     */
    public void setFormat(Format format, String fieldName,
            ArrayList<String> typeFieldNames) {
        // fieldName_ and typeFieldNames_ are stored first because fillFormatComboBox and the
        // views' reset and setFormat all read them.
        fieldName_ = fieldName;
        typeFieldNames_ = typeFieldNames;
        fillFormatComboBox();

        // A null format is replaced by the field's default format for this settings name.
        if (format == null)
            format = RendererFieldsMetaDataUtil.createDefaultFormat(settings_.getName(), fieldName_);

        // ProgressFormat is tested ahead of DecimalFormat, so a format of both types opens the
        // Progress view; SimpleDateFormat and TimeLeftFormat both open Date-time, and anything
        // unmatched opens None.
        if (format instanceof ProgressFormat)
            formatTypeComboBox_.setSelectedItem(PROGRESS_FORMAT);
        else if (format instanceof DecimalFormat)
            formatTypeComboBox_.setSelectedItem(DECIMAL_FORMAT);
        else if (format instanceof FractionFormat)
            formatTypeComboBox_.setSelectedItem(FRACTION_FORMAT);
        else if (format instanceof SimpleDateFormat)
            formatTypeComboBox_.setSelectedItem(DATETIME_FORMAT);
        else if (format instanceof TimeLeftFormat)
            formatTypeComboBox_.setSelectedItem(DATETIME_FORMAT);
        else if (format instanceof FieldDescriptionsFormat)
            formatTypeComboBox_.setSelectedItem(DESCRIPTION_FORMAT);
        else if (format instanceof LikeFormat)
            formatTypeComboBox_.setSelectedItem(LIKE_FORMAT);
        else if (format instanceof ConditionalFormat)
            formatTypeComboBox_.setSelectedItem(CONDITIONAL_FORMAT);
        else if (format instanceof TextFormat)
            formatTypeComboBox_.setSelectedItem(TEXT_FORMAT);
        else
            formatTypeComboBox_.setSelectedItem(NONE_FORMAT);
        // Relies on the selection above having made the matching view current, and reset, through
        // the combo listener; setFormat then loads the format into that fresh state.
        curFormatView_.setFormat(format);
    }

    private int getFieldType() {
        return RendererFieldsMetaDataUtil.getType(settings_.getName(), fieldName_);
    }

    /**
     * Fills a format combo box with values available for the current field type.
     */
    protected void fillFormatComboBox() {
        // For example, an integer field that is not a default field and has no values in its
        // metadata gets None, Decimal, Conditional and Like.
        final int type = getFieldType();
        final DefaultComboBoxModel dcm = new DefaultComboBoxModel();
        dcm.addElement(NONE_FORMAT);
        if (settings_.isIntegerType(type)) {
            dcm.addElement(DECIMAL_FORMAT);
            dcm.addElement(CONDITIONAL_FORMAT);
        } else if (settings_.isFloatType(type)) {
            dcm.addElement(DECIMAL_FORMAT);
            dcm.addElement(FRACTION_FORMAT);
            if (type == 31)
                dcm.addElement(PROGRESS_FORMAT);
            dcm.addElement(CONDITIONAL_FORMAT);
        } else if (settings_.isDateTimeType(type)) {
            dcm.addElement(DATETIME_FORMAT);
            dcm.addElement(CONDITIONAL_FORMAT);
        } else if (Value.isTypeRepresentedAsString(type)) {
            if (dcm.getIndexOf(CONDITIONAL_FORMAT) == -1)
                dcm.addElement(CONDITIONAL_FORMAT);
        }
        final IFieldMetaData fmd = RendererFieldsMetaDataUtil
                .getFieldMetaDataByName(settings_.getName(), fieldName_);
        // Description is offered when the metadata has values or, for BaseFieldMetaData, when its
        // validation code is 1 or 9.
        boolean defValues = fmd.hasValues();
        if (!defValues && fmd instanceof BaseFieldMetaData) {
            int validation = ((BaseFieldMetaData) fmd).getValidation();
            defValues = validation == 1 || validation == 9;
        }
        if (defValues) {
            dcm.addElement(DESCRIPTION_FORMAT);
        }
        if (!RendererFieldsMetaDataUtil.isDefaultField(fieldName_)) {
            dcm.addElement(LIKE_FORMAT);
        }
        // Default fields and fields offering Description lose Conditional again, so this check has
        // to come after the type-based entries.
        if (RendererFieldsMetaDataUtil.isDefaultField(fieldName_) || defValues) {
            dcm.removeElement(CONDITIONAL_FORMAT);
        }
        // The previous selection is applied again to the new model, so a kind that is still
        // offered stays selected.
        Object selItem = formatTypeComboBox_.getSelectedItem();
        formatTypeComboBox_.setModel(dcm);
        formatTypeComboBox_.setSelectedItem(selItem);
    }

    /**
     * @return a current format
     */
    public Format getFormat() {
        return curFormatView_.getFormat();
    }

    /**
     * Clears the panel.
     */
    public void reset() {
        // Selecting None runs the selection listener, which makes the None view current and hides
        // the center panel.
        formatTypeComboBox_.setSelectedItem(NONE_FORMAT);
    }

    /**
     * @return whether the description format is selected
     */
    public boolean isDescriptionsFormatSelected() {
        return formatTypeComboBox_.getSelectedItem().toString().equals(DESCRIPTION_FORMAT);
    }

    /**
     * current format view control method
     */
    protected void showFormatView(String formatName) {
        if (formatName != null) {
            // isStretchable is captured before switching so the property event carries the old and
            // new values. The new view is reset, its cached component replaces the old one, and
            // the center panel is hidden for views without an editor, such as None.
            boolean stretchable = isStretchable();
            curFormatView_ = formatsView_.get(formatName);
            curFormatView_.reset();
            valueFormatPanel_.setVisible(curFormatView_.hasEditor());
            valueFormatPanel_.removeAll();
            valueFormatPanel_.add(getFormatComponent(formatName), BorderLayout.CENTER);
            valueFormatPanel_.revalidate();
            valueFormatPanel_.repaint();
            firePropertyChange(STRETCHABLE_PROPERTY, stretchable,
                    isStretchable());
        }
    }

    private Component getFormatComponent(String formatName) {
        // Each view's component is built on first request and cached by format name. Views such as
        // DecimalFormatView register listeners inside getPanel, so the cache keeps each panel
        // built and wired once; the entry dialog draws from the same cache.
        JComponent comp = componentCache.get(formatName);
        if (comp == null) {
            comp = formatsView_.get(formatName).getPanel();
            componentCache.put(formatName, comp);
        }
        return comp;
    }

    /**
     * @return a state of current format
     */
    public boolean isDefaultState() {
        return curFormatView_.isDefaultState();
    }

    /**
     * sets a update listener
     */
    public void setUpdateDescriptionsListener(IObjectChangeListener updateDescriptionsListener) {
        this.updateDescriptionsListener_ = updateDescriptionsListener;
    }
}
