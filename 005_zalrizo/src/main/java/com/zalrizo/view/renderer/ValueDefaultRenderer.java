/*
 * Picks the foreground, background, font, alignment and border of one rendered cell, then hands
 * the value to a subclass to display it. A call comes either from a Swing table (a table with row
 * and column) or from a record row (a value provider plus the list of all field names). The
 * styling is built in layers: a priority-2 zebra stripe, selection-row rules, row rules, a
 * priority-1 zebra stripe, the cell's own rule, a priority-0 zebra stripe, and finally schema
 * defaults, where each layer fills only what is still unset. The scratch Values and the reusable
 * list are static, so every call on every instance overwrites the same objects.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.util.RPTRecordValueProvider;
import com.zalrizo.report.view.util.table.IRPTSourceRecordProvider;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VTable;
import com.zalrizo.view.ViewSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;
import java.io.Serializable;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableModel;

/**
 * Subclasses own the display of the value through setValue and setValueAlias; this base class only
 * styles the wrapped component and returns it for painting.
 */
public abstract class ValueDefaultRenderer implements IValueTableCellRenderer, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Weight used when a transparent row background is blended with the background beneath it.
     */
    private static final double HALF_MERGE_RATIO = 0.5;
    /**
     * A smaller weight for blending a transparent selection background over the cell's final
     * background.
     */
    private static final double SELECTION_MERGE_RATIO = 0.3;
    public static Border NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);
    /**
     * Four compound borders cached per instance, indexed by focus (0 focused, 1 not) plus 2 for
     * right alignment; the margins seen on the first use of a slot stay in it.
     */
    private Border[] cachedBorders = new Border[4];
    /**
     * Scratch Values handed out by getFieldValues, grown on demand and reused by index, so an
     * array from one call shares its objects with the next call.
     */
    private static List<Value> reusableValues = new ArrayList<Value>(2);
    /**
     * The value of the cell being rendered, filled at the start of each render call.
     */
    private static Value currentValue = new Value();
    /**
     * Scratch value for whichever column a row or selection rule is currently evaluating; it is
     * overwritten for every column.
     */
    private static Value comparisonValue = new Value();
    protected JComponent component_;
    /**
     * Row-rule styles of the last rendered cell, sorted by descending priority; cleared and
     * rebuilt on each call that evaluates row rules.
     */
    protected List<FormatAndColumn> possibleApplyToRowStyles_;
    private Color focusCellForeground, focusCellBackground;
    private Border focusCellBorder;

    /**
     * Pairs a rule's format with the column that produced it and that column's value, so the
     * blinking check can run after the scan has moved on.
     */
    private static class FormatAndColumn {
        FormatStyle format_;
        int column_;
        Value currentValue_;

        FormatAndColumn(FormatStyle format, int column, Value currentValue) {
            this.format_ = format;
            this.column_ = column;
            // Cloned because comparisonValue is overwritten for the next column before this entry
            // is read.
            currentValue_ = (currentValue != null) ? ((Value) currentValue.clone()) : null;
        }
    }

    protected ValueDefaultRenderer(JComponent component) {
        this.setBorder(NO_FOCUS_BORDER);
        this.component_ = component;
        this.possibleApplyToRowStyles_ = new ArrayList<FormatAndColumn>();
        // Focus styling is read from the look and feel once, at construction, so a later
        // look-and-feel change does not refresh these three fields.
        focusCellBorder = UIManager.getBorder("Table.focusCellHighlightBorder");
        focusCellForeground = VColorUtilities.createDerivedColor("Table.focusCellForeground", SystemColor.windowText);
        focusCellBackground = VColorUtilities.createDerivedColor("Table.focusCellBackground", SystemColor.window);
        // Swing paints a component's background only when it is opaque, so without this the
        // computed background colours would not show.
        this.component_.setOpaque(true);
    }

    protected void setBorder(Border border) {
        if (component_ != null) {
            component_.setBorder(border);
        }
    }

    /**
     * Example: a focused cell, right-aligned, right margin 4, gives index 0 + 2 = 2 and the focus
     * border wrapped around an empty border (0, 0, 0, 4). Centred or other alignments add no
     * margin and return the plain border uncached.
     */
    private Border createCellBorder(JTable table, boolean hasFocus, int alignment, int defaultLeftMargin, int defaultRightMargin) {
        int cachedBorderIndex = ((table != null) && hasFocus) ? 0 : 1;
        Border border = (cachedBorderIndex == 0) ? focusCellBorder : NO_FOCUS_BORDER;
        int additionalLeftMargin = (alignment == SwingConstants.LEFT) ? defaultLeftMargin : 0;
        int additionalRightMargin = (alignment == SwingConstants.RIGHT) ? defaultRightMargin : 0;
        cachedBorderIndex += (alignment == SwingConstants.RIGHT) ? 2 : 0;
        if (additionalLeftMargin > 0 || additionalRightMargin > 0) {
            if (cachedBorders[cachedBorderIndex] == null) {
                cachedBorders[cachedBorderIndex] = BorderFactory.createCompoundBorder(border,
                        BorderFactory.createEmptyBorder(0, additionalLeftMargin, 0, additionalRightMargin));
            }
            border = cachedBorders[cachedBorderIndex];
        }
        return border;
    }

    /**
     * Forwards look-and-feel refreshes to the wrapped component, which is not part of any visible
     * hierarchy and so would not get them otherwise.
     */
    public void updateUI() {
        if (component_ != null) {
            component_.updateUI();
        }
    }

    @Override
    public Component getRendererComponent(IRendererInfoProvider rendererInfoProvider, ValueRendererInfo valueRendererInfo, IValueProvider dataProvider, String[] allFields, Object value,
                                          boolean isSelected) {
        // Record-row entry point: no table, and row and column are passed as -1.
        return getTableCellRendererComponent(rendererInfoProvider, valueRendererInfo, null, dataProvider, allFields, value, false, isSelected, -1, -1);
    }

    @Override
    public Component getTableCellRendererComponent(IRendererInfoProvider rendererInfoProvider, ValueRendererInfo valueRendererInfo, JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        // Swing entry point: the table supplies every field value, so no provider or field list is
        // passed.
        return getTableCellRendererComponent(rendererInfoProvider, valueRendererInfo, table, null, null, value, isSelected, hasFocus, row, column);
    }

    public Component getTableCellRendererComponent(IRendererInfoProvider rendererInfoProvider, ValueRendererInfo valueRendererInfo, JTable table, IValueProvider dataProvider,
                                                   String[] allFields, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Exactly one source must be given: a table alone, or a data provider together with the
        // field names; any other mix is rejected before any styling is done.
        if ((table != null && (dataProvider != null || allFields != null)) // Swing
                || (table == null && (dataProvider == null || allFields == null)) // rpt row renderer
        ) {
            throw new IllegalStateException("getTableCellRendererComponent should recive either table or dataProvider+allFields");
        }
        IFieldsMetaDataRendererSettings fieldsMetaDataRendererSetting = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererInfoProvider.getRendererSettingsKey());
        IRendererSchema rendererSchema = rendererInfoProvider.getRendererSchema();
        // Must run first: the cell rule, the replacement map and the final setValue all read
        // currentValue.
        fillInitialValue(value, currentValue, fieldsMetaDataRendererSetting, valueRendererInfo);
        IColoringRule rule = valueRendererInfo.getRule();
        Color rowForeground = null; // from rules
        Color rowBackground = null; // from rules
        Font rowFont = null; // from rules
        int rowAlignment = -1; // from rules
        boolean rowAlphaBlending = false;
        Color selectionBackground = null;
        Color selectionForeground = null;
        boolean selectionAlphaBlending = false;

        // Zebra values
        Color zebraRowBackground = null;
        Color zebraRowForeground = null;
        Font zebraRowFont = null;
        int zebraRowAlignment = -1;
        // Stays -1 when no zebra applies, and becomes Integer.MIN_VALUE when a zebra format exists
        // without row settings; neither matches the priority checks below.
        int zebraRowPriority = -1;
        RowRuleElementSettings zebraRowRuleSetings = null;
        // Zebra striping applies only to Swing tables, because it is chosen by row index.
        if ((table != null) && (fieldsMetaDataRendererSetting.isZebraAllowed()) && rendererInfoProvider.isApplyZebra()) {
            ZebraRuleSettings zebraRuleSettings = (rendererInfoProvider.isApplyZebra()) ? rendererInfoProvider.getZebraSettings() : null;
            if (zebraRuleSettings != null) {
                // The stripe format is chosen per row index, so neighbouring rows can get
                // different formats.
                IFormatStyle zebraRowRules = zebraRuleSettings.getFormat(row);
                zebraRowRuleSetings = (zebraRowRules != null) ? zebraRowRules.getRowRuleSettings() : null;
                zebraRowBackground = ((zebraRowRuleSetings != null) && zebraRowRuleSetings.isApplyBackground()) ? zebraRowRules.getBackgroundColor() : null;
                zebraRowForeground = ((zebraRowRuleSetings != null) && zebraRowRuleSetings.isApplyForeground()) ? zebraRowRules.getForegroundColor() : null;
                zebraRowFont = ((zebraRowRuleSetings != null) && zebraRowRuleSetings.isApplyFont()) ? zebraRowRules.getFont() : null;
                zebraRowAlignment = ((zebraRowRuleSetings != null) && zebraRowRuleSetings.isApplyAlignment()) ? zebraRowRules.getAlignment() : -1;
                zebraRowPriority = (zebraRowRuleSetings != null) ? zebraRowRuleSetings.getPriority() : Integer.MIN_VALUE;
                // priority 2: the zebra takes precedence over the row rules
                if (zebraRowPriority == 2) {
                    rowBackground = zebraRowBackground;
                    rowForeground = zebraRowForeground;
                    rowFont = zebraRowFont;
                    rowAlignment = zebraRowAlignment;
                }
            }
        }
        // Selection-row rules let any column's rule restyle the whole row while it is selected;
        // the colours found here are used only if the cell is selected.
        if (fieldsMetaDataRendererSetting.isSelectionRowRuleAllowed() && rendererInfoProvider.isApplySelectionRowRules()) {
            List<FormatAndColumn> possibleSelectionRowStyles = new ArrayList<FormatAndColumn>();
            // Columns are walked in view order, reading names from the table or from the field
            // list.
            for (int i = 0, n = ((table != null) ? table.getColumnCount() : allFields.length); i < n; ++i) {
                String field = ((table != null) ? table.getColumnName(i) : allFields[i]);
                IValueRendererInfo vri = rendererInfoProvider.getValueRendererInfo(field);
                if (vri != null) {
                    IColoringRule localRule = vri.getRule();
                    if (localRule != null && localRule.isApplyToSelectionRowPossible(rendererInfoProvider)) {
                        Object currentFieldValue = getFieldValue(table, dataProvider, row, i, field);
                        // The column's raw value is converted into the shared scratch Value before
                        // the rule compares it.
                        UtilityFunctions.fillValue(currentFieldValue, comparisonValue);
                        String[] affectingFields = localRule.getComparableColumns(rendererInfoProvider);
                        FormatStyle formatStyle;

                        if (affectingFields != null) {
                            Value[] affectingFieldsValue = ((table != null)) ? (getFieldValues(table, affectingFields, row)) : (getFieldValues(dataProvider, affectingFields));
                            formatStyle = localRule.getFormatStyle(comparisonValue, affectingFieldsValue, rendererInfoProvider);
                        } else {
                            formatStyle = localRule.getFormatStyle(comparisonValue, null, rendererInfoProvider);
                        }

                        SelectionRowRuleElementSettings rowRuleSettings = formatStyle.getSelectionRowRuleSettings();
                        if (rowRuleSettings != null) {
                            // Keeps the list sorted by descending priority, with ties in column
                            // order. Example: priorities [5, 3] plus a new 4 give [5, 4, 3]; plus
                            // a new 3 give [5, 3, 3], appended when no earlier entry is lower.
                            int j = 0;
                            int len = possibleSelectionRowStyles.size();
                            if (len > 0) {
                                for (; j < len; ++j) {
                                    SelectionRowRuleElementSettings curRowRuleSettings = possibleSelectionRowStyles.get(j).format_.getSelectionRowRuleSettings();
                                    if (rowRuleSettings.getPriority() > curRowRuleSettings.getPriority()) {
                                        possibleSelectionRowStyles.add(j, new FormatAndColumn(formatStyle, i, comparisonValue));
                                        break;
                                    }
                                    if (j == len - 1) {
                                        possibleSelectionRowStyles.add(new FormatAndColumn(formatStyle, i, comparisonValue));
                                    }
                                }
                            } else {
                                possibleSelectionRowStyles.add(new FormatAndColumn(formatStyle, i, comparisonValue));
                            }
                        }
                    }
                }
            }
            // Highest priority first; each colour is taken from the first entry that applies it,
            // and later entries cannot replace it.
            for (FormatAndColumn fac : possibleSelectionRowStyles) {
                FormatStyle format = fac.format_;
                SelectionRowRuleElementSettings elementRuleSettings = format.getSelectionRowRuleSettings();
                if (selectionForeground == null && elementRuleSettings.isApplyForeground()) {
                    Color localFieldForeground = elementRuleSettings.getForeground();
                    selectionForeground = ((localFieldForeground != null)) ? localFieldForeground : format.getForegroundColor();
                }
                if (selectionBackground == null && elementRuleSettings.isApplyBackground()) {
                    Color localFieldBackground = elementRuleSettings.getBackground();
                    if (localFieldBackground != null) {
                        selectionBackground = localFieldBackground;
                    } else {
                        // With no explicit colour, a blinking column shows its blinking colours;
                        // this also replaces any selection foreground chosen earlier.
                        if (RendererSystem.RendererColorBlinkingManager.isBlinking(fac.currentValue_, row, fac.column_, table, format.getBlinkingInterval(), format.getBlinkingTimeout(), true)) {
                            selectionBackground = format.getBlinkingBackgroundColor();
                            selectionForeground = format.getBlinkingForegroundColor();
                        } else {
                            selectionBackground = format.getBackgroundColor();
                        }
                    }
                    // The transparency flag comes from whichever entry supplied the background.
                    selectionAlphaBlending = elementRuleSettings.isBackgroundTransparent();
                }
            }
        }
        // Row rules are skipped when the zebra stripe has already set all four attributes.
        if (fieldsMetaDataRendererSetting.isRowRuleAllowed() && rendererInfoProvider.isApplyRowRules()
                && ((rowForeground == null) || (rowBackground == null) || (rowFont == null) || (rowAlignment == -1))) {
            // Rebuilt with the same sort and tie order as the selection list above.
            possibleApplyToRowStyles_.clear();
            for (int i = 0, n = ((table != null) ? table.getColumnCount() : allFields.length); i < n; ++i) {
                String field = ((table != null) ? table.getColumnName(i) : allFields[i]);
                IValueRendererInfo vri = rendererInfoProvider.getValueRendererInfo(field);
                if (vri != null) {
                    IColoringRule localRule = vri.getRule();
                    if (localRule != null && localRule.isApplyToRowPossible(rendererInfoProvider)) {
                        Object currentFieldValue = getFieldValue(table, dataProvider, row, i, field);
                        UtilityFunctions.fillValue(currentFieldValue, comparisonValue);
                        String[] affectingFields = localRule.getComparableColumns(rendererInfoProvider);
                        FormatStyle formatStyle;
                        if (affectingFields != null) {
                            Value[] affectingFieldsValue = ((table != null)) ? (getFieldValues(table, affectingFields, row)) : (getFieldValues(dataProvider, affectingFields));
                            formatStyle = localRule.getFormatStyle(comparisonValue, affectingFieldsValue, rendererInfoProvider);
                        } else {
                            formatStyle = localRule.getFormatStyle(comparisonValue, null, rendererInfoProvider);
                        }
                        RowRuleElementSettings rowRuleSettings = formatStyle.getRowRuleSettings();
                        if (rowRuleSettings != null) {
                            int j = 0;
                            int len = possibleApplyToRowStyles_.size();
                            if (len > 0) {
                                for (; j < len; ++j) {
                                    RowRuleElementSettings curRowRuleSettings = possibleApplyToRowStyles_.get(j).format_.getRowRuleSettings();
                                    if (rowRuleSettings.getPriority() > curRowRuleSettings.getPriority()) {
                                        possibleApplyToRowStyles_.add(j, new FormatAndColumn(formatStyle, i, comparisonValue));
                                        break;
                                    }
                                    if (j == len - 1) {
                                        possibleApplyToRowStyles_.add(new FormatAndColumn(formatStyle, i, comparisonValue));
                                    }
                                }
                            } else {
                                possibleApplyToRowStyles_.add(new FormatAndColumn(formatStyle, i, comparisonValue));
                            }
                        }
                    }
                }
            }
            // Same first-wins merge as for selection colours, but over all four attributes.
            for (FormatAndColumn fac : possibleApplyToRowStyles_) {
                FormatStyle format = fac.format_;
                RowRuleElementSettings elementRuleSettings = format.getRowRuleSettings();
                if (rowForeground == null && elementRuleSettings.isApplyForeground()) {
                    Color localFieldForeground = elementRuleSettings.getForeground();
                    rowForeground = ((localFieldForeground != null)) ? localFieldForeground : format.getForegroundColor();
                }
                if (rowBackground == null && elementRuleSettings.isApplyBackground()) {
                    Color localFieldBackground = elementRuleSettings.getBackground();
                    if (localFieldBackground != null) {
                        rowBackground = localFieldBackground;
                    } else {
                        if (RendererSystem.RendererColorBlinkingManager.isBlinking(fac.currentValue_, row, fac.column_, table, format.getBlinkingInterval(), format.getBlinkingTimeout(), true)) {
                            rowBackground = format.getBlinkingBackgroundColor();
                            rowForeground = format.getBlinkingForegroundColor();
                        } else {
                            rowBackground = format.getBackgroundColor();
                        }
                    }
                    rowAlphaBlending = elementRuleSettings.isBackgroundTransparent();
                }
                if (rowFont == null && elementRuleSettings.isApplyFont()) {
                    rowFont = format.getFont();
                }
                if (rowAlignment == -1 && elementRuleSettings.isApplyAlignment()) {
                    rowAlignment = format.getAlignment();
                }
                // Once all four attributes are set, lower-priority entries cannot change anything,
                // so the walk stops.
                if (rowForeground != null && rowBackground != null && rowFont != null && rowAlignment != -1) {
                    break;
                }
            }
        }
        // The cell's own values start from whatever the row layers produced.
        Color fieldForeground = rowForeground;
        Color fieldBackground = rowBackground;
        Font fieldFont = rowFont;
        int fieldAlignment = rowAlignment;
        // priority 1: the zebra comes after the row rules but before the cell rule
        if (zebraRowPriority == 1) {
            if (fieldForeground == null) {
                fieldForeground = zebraRowForeground;
            }
            if (fieldBackground == null) {
                fieldBackground = zebraRowBackground;
            }
            if (fieldFont == null) {
                fieldFont = zebraRowFont;
            }
            if (fieldAlignment == -1) {
                fieldAlignment = zebraRowAlignment;
            }
        }
        // The cell rule is also consulted when a transparent row background needs a colour
        // underneath to blend with.
        if (rule != null && ((fieldForeground == null) || (fieldBackground == null) || (fieldFont == null) || (fieldAlignment == -1) || rowAlphaBlending)) {
            String[] affectingFieldsS = (rule != null) ? rule.getComparableColumns(rendererInfoProvider) : null;
            // Values of the columns the rule compares against come from the table or from the
            // provider; the result is null when the rule names no such columns.
            FormatStyle formatStyle = rule.getFormatStyle(currentValue, ((table != null)) ? (getFieldValues(table, affectingFieldsS, row)) : (getFieldValues(dataProvider, affectingFieldsS)),
                    rendererInfoProvider);
            if (formatStyle != null) {
                // Record rows have no zebra, so the cell rule simply fills whatever is still
                // unset.
                if (table == null) {
                    if (fieldForeground == null) {
                        fieldForeground = formatStyle.getForegroundColor();
                    }
                    if (fieldBackground == null) {
                        fieldBackground = formatStyle.getBackgroundColor();
                    } else if (rowAlphaBlending) {
                        // Cleared so the final default-background blend further down does not
                        // blend a second time.
                        rowAlphaBlending = false;
                        fieldBackground = mergeColors(formatStyle.getBackgroundColor(), fieldBackground, HALF_MERGE_RATIO);
                    }
                    if (fieldFont == null) {
                        fieldFont = formatStyle.getFont();
                    }
                    if (fieldAlignment == -1) {
                        fieldAlignment = formatStyle.getAlignment();
                    }
                } else {
                    // priority 0: the zebra only replaces what the cell rule leaves at the schema default
                    if (fieldForeground == null) {
                        switch(zebraRowPriority) {
                            case 2:
                            case 1:
                            // For priorities 1 and 2, a non-null zebra value was copied in
                            // earlier, so reaching here means the cell rule's value is used; any
                            // other priority except 0 prefers a zebra value when one exists.
                            default:
                                fieldForeground = (zebraRowForeground != null) ? zebraRowForeground : formatStyle.getForegroundColor();
                                break;
                            case 0:
                                // Example: the schema default is black, the cell rule also gives
                                // black and the zebra gives grey, so grey is used; a rule that
                                // gives red keeps red.
                                fieldForeground = formatStyle.getForegroundColor();
                                if ((zebraRowForeground != null) && rendererSchema.getDefaultForegroundColor().equals(fieldForeground)) {
                                    fieldForeground = zebraRowForeground;
                                }
                                break;
                        }
                    }
                    if (fieldBackground == null) {
                        switch(zebraRowPriority) {
                            case 2:
                            case 1:
                            default:
                                // Same priority handling as the foreground above.
                                fieldBackground = (zebraRowBackground != null) ? zebraRowBackground : formatStyle.getBackgroundColor();
                                break;
                            case 0:
                                fieldBackground = formatStyle.getBackgroundColor();
                                if ((zebraRowBackground != null) && rendererSchema.getDefaultBackgroundColor().equals(fieldBackground)) {
                                    fieldBackground = zebraRowBackground;
                                }
                                break;
                        }
                    } else if (rowAlphaBlending) {
                        rowAlphaBlending = false;
                        fieldBackground = mergeColors(formatStyle.getBackgroundColor(), fieldBackground, HALF_MERGE_RATIO);
                    }
                    if (fieldFont == null) {
                        switch(zebraRowPriority) {
                            case 2:
                            case 1:
                            default:
                                // Same priority handling as the foreground above.
                                fieldFont = (zebraRowFont != null) ? zebraRowFont : formatStyle.getFont();
                                break;
                            case 0:
                                fieldFont = formatStyle.getFont();
                                if (((zebraRowFont != null) & rendererSchema.getDefaultFont().equals(fieldFont))) {
                                    fieldFont = zebraRowFont;
                                }
                                break;
                        }
                    }
                    if (fieldAlignment == -1) {
                        switch(zebraRowPriority) {
                            case 2:
                            case 1:
                            default:
                                // Same priority handling as the foreground above.
                                fieldAlignment = (zebraRowAlignment != -1) ? zebraRowAlignment : formatStyle.getAlignment();
                                break;
                            case 0:
                                fieldAlignment = formatStyle.getAlignment();
                                if (zebraRowAlignment != -1 && fieldAlignment == rendererSchema.getDefaultAlignment()) {
                                    fieldAlignment = zebraRowAlignment;
                                }
                                break;
                        }
                    }
                }
                long blinkingInterval = formatStyle.getBlinkingInterval();
                int blinkingTimeout = formatStyle.getBlinkingTimeout();
                // Blinking is suppressed on a zebra-styled row unless the format asks to override
                // the zebra.
                boolean doBlinking = (formatStyle.getOverrideZebraWithBlinking() || zebraRowRuleSetings == null);
                if (doBlinking
                        && RendererSystem.RendererColorBlinkingManager.isBlinking(currentValue, row, column, table, blinkingInterval, blinkingTimeout, (formatStyle.getRowRuleSettings() != null))) {
                    // A blinking cell replaces both colours, whatever the earlier layers chose.
                    fieldForeground = formatStyle.getBlinkingForegroundColor();
                    fieldBackground = formatStyle.getBlinkingBackgroundColor();
                }
            }
        }
        // Last resort: record rows use the schema defaults, and table rows use a zebra value when
        // one exists.
        if (fieldForeground == null) {
            fieldForeground = ((table == null) || zebraRowForeground == null) ? rendererSchema.getDefaultForegroundColor() : zebraRowForeground;
        }
        if (fieldBackground == null) {
            fieldBackground = ((table == null) || zebraRowBackground == null) ? rendererSchema.getDefaultBackgroundColor() : zebraRowBackground;
        } else if (rowAlphaBlending) {
            // A transparent row background left unblended is blended with the schema default at
            // half weight.
            fieldBackground = mergeColors(rendererSchema.getDefaultBackgroundColor(), fieldBackground, HALF_MERGE_RATIO);
        }
        if (selectionAlphaBlending && selectionBackground != null) {
            // Done after the field background is final, so a transparent selection tints the real
            // cell colour at weight 0.3.
            selectionBackground = mergeColors(fieldBackground, selectionBackground, SELECTION_MERGE_RATIO);
        }
        if (fieldFont == null) {
            fieldFont = ((table == null) || zebraRowFont == null) ? rendererSchema.getDefaultFont() : zebraRowFont;
        }
        if (fieldAlignment == -1) {
            fieldAlignment = ((table == null) || zebraRowAlignment == -1) ? rendererSchema.getDefaultAlignment() : zebraRowAlignment;
        }
        // The focus highlight is shown only on editable cells, so read-only focused cells keep
        // their computed colours.
        boolean isFocused = (table != null && hasFocus) && table.isCellEditable(row, column);
        Color foreground = (isSelected && (selectionForeground != null)) ? selectionForeground : fieldForeground;
        // A selected cell with no selection colour from the rules gets one that the settings
        // derive from the field background.
        Color background = (isSelected ? (selectionBackground != null) ? selectionBackground : fieldsMetaDataRendererSetting.getSelectionBackground(fieldBackground) : fieldBackground);
        component_.setForeground(isFocused ? focusCellForeground : foreground);
        // Buttons keep their computed background even when they have the focus.
        component_.setBackground(isFocused && !(component_ instanceof AbstractButton) ? focusCellBackground : background);
        component_.setFont(ViewSystem.adjustFont(fieldFont));
        // Only labels support horizontal alignment; other component types ignore the computed
        // alignment.
        if (component_ instanceof JLabel) {
            ((JLabel) component_).setHorizontalAlignment(fieldAlignment);
            if (component_ instanceof ValueFormatRendererComponent) {
                ValueFormatRendererComponent valueFormatRendererComponent = (ValueFormatRendererComponent) component_;
                valueFormatRendererComponent.setTextWrappingEnabled(rendererInfoProvider.isTextWrappingEnabled(), rendererInfoProvider.isWordWrappingEnabled());
                valueFormatRendererComponent.setTextSlidingEnabled(rendererInfoProvider.isTextSlidingEnabled());
            }
        }
        // Set after the alignment is final, because the alignment decides which side receives the
        // margin.
        setBorder(createCellBorder(table, hasFocus, fieldAlignment, rendererSchema.getDefaultLeftMargin(), rendererSchema.getDefaultRightMargin()));
        String alias = null;
        ReplacementMap replacer = valueRendererInfo.getReplacementMap();
        if (replacer != null) {
            // An alias from the replacement map is shown in place of the formatted value.
            alias = replacer.getValueAlias(rendererInfoProvider, currentValue);
        }
        Format format = valueRendererInfo.getFormat();
        // The date format object is shared through the renderer info, so it is pointed at the
        // current row's data on each call before the value is formatted.
        if (format instanceof CustomTimeZoneDateFormat) {
            if (table != null && table.getModel() instanceof IRPTSourceRecordProvider) {
                // A table whose model provides records is cast to VTable here, so that model
                // requires a VTable; the screen row is mapped to a model row first.
                int rowIndex = ((VTable) table).convertScreenRowToModel(row);
                IRPTRecord record = ((IRPTSourceRecordProvider) table.getModel()).getRecordByRow(rowIndex);
                ((CustomTimeZoneDateFormat) format).setValueProvider(new RPTRecordValueProvider(record));
            } else if (dataProvider != null) {
                ((CustomTimeZoneDateFormat) format).setValueProvider(dataProvider);
            }
        }
        // Subclasses either format the value themselves or show the alias found above.
        if (alias == null) {
            setValue(currentValue, fieldsMetaDataRendererSetting, valueRendererInfo, table, row, column);
        } else {
            setValueAlias(alias, currentValue, fieldsMetaDataRendererSetting, valueRendererInfo, table, row, column);
        }
        return component_;
    }

    /**
     * Overridable hook; the default converts the raw value into the given Value and clears it when
     * the conversion fails, so no value from an earlier cell remains.
     */
    protected void fillInitialValue(Object value, Value aliasValue, IFieldsMetaDataRendererSettings fieldsMetaDataRendererSetting, ValueRendererInfo valueRenererInfo) {
        if (!UtilityFunctions.fillValue(value, aliasValue)) {
            aliasValue.clear();
        }
    }

    protected abstract void setValue(Value value, IFieldsMetaDataRendererSettings fieldsMetaDataRendererSetting, ValueRendererInfo valueRendererInfo, JTable table, int row, int column);

    protected abstract void setValueAlias(String alias, Value value, IFieldsMetaDataRendererSettings fieldsMetaDataRendererSetting, ValueRendererInfo valueRendererInfo, JTable table, int row,
                                          int column);

    /**
     * Returns one slot per affecting field, in field order, or null when there is no table or no
     * fields. Slots hold shared scratch Values, valid only until the next call.
     */
    public static Value[] getFieldValues(JTable table, String[] affectingFields, int row) {
        Value[] result = null;
        if (table != null && affectingFields != null && affectingFields.length > 0) {
            result = new Value[affectingFields.length];
            if (table instanceof VTable) {
                for (int i = 0; i < affectingFields.length; ++i) {
                    // Grows the scratch list until index i exists. Example: size 2 and i = 3 add
                    // two Values, giving size 4.
                    for (int s = reusableValues.size(); i >= s; ++s) {
                        reusableValues.add(new Value());
                    }
                    Object fieldValue = ((VTable) table).getRendererValue(row, affectingFields[i]);
                    Value newValue = reusableValues.get(i);
                    // When conversion fails, a raw value that is already a Value is used directly;
                    // otherwise the slot is null.
                    result[i] = UtilityFunctions.fillValue(fieldValue, newValue) ? newValue : asValue(fieldValue);
                }
            } else {
                TableModel mdl = table.getModel();
                int fieldCount = mdl.getColumnCount();
                int neededCount = 0;
                // A plain JTable is read through its model, so the view row is converted to a
                // model row first.
                row = table.convertRowIndexToModel(row);
                for (int i = 0; i < fieldCount; ++i) {
                    // Stops scanning once as many matches as requested fields have been found.
                    if (affectingFields.length <= neededCount) {
                        break;
                    }
                    // Each matching model column is stored at the position its name has in the
                    // requested fields, so unmatched names leave null slots.
                    int namePosition = UtilityFunctions.indexOfInArray(mdl.getColumnName(i), affectingFields);
                    if (namePosition >= 0) {
                        for (int s = reusableValues.size(); i >= s; ++s) {
                            reusableValues.add(new Value());
                        }
                        Object fieldValue = mdl.getValueAt(row, i);
                        // Scratch slots are indexed by model column here, so the list can grow to
                        // the highest matching column index.
                        Value newValue = reusableValues.get(i);
                        result[namePosition] = UtilityFunctions.fillValue(fieldValue, newValue) ? newValue : asValue(fieldValue);
                        ++neededCount;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Record-row version: fields are looked up by name, and every slot gets its scratch Value
     * whether or not the conversion succeeded.
     */
    public static Value[] getFieldValues(IValueProvider dataProvider, String[] affectingFields) {
        Value[] result = null;
        if (dataProvider != null && affectingFields != null && affectingFields.length > 0) {
            result = new Value[affectingFields.length];
            for (int i = 0; i < affectingFields.length; ++i) {
                for (int s = reusableValues.size(); i >= s; ++s) {
                    reusableValues.add(new Value());
                }
                Object value = dataProvider.getValue(affectingFields[i]);
                Value newValue = reusableValues.get(i);
                UtilityFunctions.fillValue(value, newValue);
                result[i] = newValue;
            }
        }
        return result;
    }

    /**
     * Reads one column's value: by name from the provider for record rows, by row and name for a
     * VTable, and by view row and column for any other table.
     */
    static Object getFieldValue(JTable table, IValueProvider dataProvider, int row, int column, String field) {
        if (table == null) {
            return dataProvider.getValue(field);
        } else {
            if (table instanceof VTable) {
                return ((VTable) table).getRendererValue(row, field);
            } else {
                return table.getValueAt(row, column);
            }
        }
    }

    /**
     * Moves each channel of c2 toward 255 by the ratio and passes c1 and those channels to
     * VColorUtilities.gammaCorrection. Example: a red of 100 at ratio 0.5 gives 100 + 155 × 0.5 =
     * 177.5, truncated to 177.
     */
    static Color mergeColors(Color c1, Color c2, double ratio) {
        return VColorUtilities.gammaCorrection(c1, (int) (c2.getRed() + (255 - c2.getRed()) * ratio), (int) (c2.getGreen() + (255 - c2.getGreen()) * ratio), (int) (c2.getBlue() + (255 - c2.getBlue())* ratio));
    }

    /**
     * Fallback for values that the fill step could not convert: kept only when the object already
     * is a Value.
     */
    private static Value asValue(Object fieldValue) {
        return fieldValue instanceof Value ? (Value) fieldValue : null;
    }
}
