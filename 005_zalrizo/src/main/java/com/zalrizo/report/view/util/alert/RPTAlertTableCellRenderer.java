/*
 * Colors alert-table cells by the alerts set on each row's record. The base renderer builds the
 * component first; then the screen row is mapped to a model row, the record is fetched from the
 * model and the alert manager is asked for that record's table-format schemas. For each schema,
 * the column's coloring rule is looked up in the schema's "All" renderer. The first rule that
 * yields a format style sets the cell's colors, taking blinking and selection into account. The
 * base renderer and the alert manager must both be set before any cell is rendered.
 */
package com.zalrizo.report.view.util.alert;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.util.table.IRPTSourceRecordProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.TableCellRendererProxy;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.renderer.ColoringRule;
import com.zalrizo.view.renderer.FormatStyle;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.ValueDefaultRenderer;
import com.zalrizo.view.renderer.ValueRenderer;
import com.zalrizo.view.renderer.ValueRendererInfo;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;

import java.awt.Color;
import java.awt.Component;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Table cell renderer for the alert table. Formats the cells depending on the alerts set for the record.
 * Currently only the record highlighting rule set for the All are taken into account.
 */
public class RPTAlertTableCellRenderer implements TableCellRendererProxy {
    /** Reusable value instance shared across rendering calls. */
    private static Value reusableValue = new Value();

    /**
     * Builds the component; this class then only recolors that component and never replaces it.
     */
    private TableCellRenderer baseCellRenderer;
    private RPTViewAlertManager alertManager;

    public TableCellRenderer getBaseCellRenderer() {
        return baseCellRenderer;
    }

    public void setBaseCellRenderer(TableCellRenderer cellRenderer) {
        this.baseCellRenderer = cellRenderer;
    }

    public void setAlertManager(RPTViewAlertManager alertManager) {
        this.alertManager = alertManager;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    	// The base renderer runs first, so its text and colors stay unless an alert style
    	// overrides them.
    	Component c = baseCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    	IRPTRecord record = null;
        // The table must be a VSortedTable. A negative model row leaves the record null, and the
        // base component is returned unchanged.
        int rowModel = ((VSortedTable)table).convertScreenRowToModel(row);
        if (rowModel >= 0) {
            TableModel model = table.getModel();
            // Records are found only for models that provide source records; cells of any other
            // model get no alert coloring.
            if (model instanceof IRPTSourceRecordProvider) {
                record = ((IRPTSourceRecordProvider)model).getRecordByRow(rowModel);
            }
        }
        if (record != null) {
            Object recordId = record.getIdentifier();
            // A null list means the record has no table-format alerts. Each item is used as a
            // RendererSchema.
            List alertSpecs = alertManager.getTableFormatAlerts(recordId);
            if (alertSpecs != null) {
            	// The cell value is copied into the shared Value once, before the loop, so every
            	// schema's rule tests the same value.
            	UtilityFunctions.fillValue(value, reusableValue);
            	String fieldName = table.getColumnName(column);
            	for (Iterator it = alertSpecs.iterator(); it.hasNext();) {
            		RendererSchema schema = (RendererSchema)it.next();
            		ValueRenderer renderer = schema.getRenderer("All");
            		ValueRendererInfo rendererInfo = renderer.getRendererInfo(fieldName);
            		String resolvedFieldName = fieldName;
            		if (rendererInfo == null) {
            			// When the column has no renderer info, its like-default field name is
            			// tried instead.
            			resolvedFieldName = RendererFieldsMetaDataUtil.getLikeDefaultFieldName(schema.getRendererSettingsKey(), resolvedFieldName);
            			if (resolvedFieldName != null) {
	            			rendererInfo = renderer.getRendererInfo(resolvedFieldName);
            			}
            		}
            		if (rendererInfo == null) {
            			if (resolvedFieldName != null) {
	            			// A second try resolves the like-default name of the name already
	            			// resolved, so a chain of two mappings can still reach renderer info.
	            			// A null name at either step ends the search for this schema.
	            			resolvedFieldName = RendererFieldsMetaDataUtil.getLikeDefaultFieldName(schema.getRendererSettingsKey(), resolvedFieldName);
	            			if (resolvedFieldName != null) {
		            			rendererInfo = renderer.getRendererInfo(resolvedFieldName);
	            			}
            			}
            		}

            		if (rendererInfo != null) {
            			ColoringRule rule = rendererInfo.getRule();
            			if (rule == null) {
                			// Without an explicit rule, a default rule is built for the original
                			// column name; if that is null too, the schema is skipped.
                			rule = RendererFieldsMetaDataUtil.createDefaultRule(schema.getRendererSettingsKey(), schema, fieldName);
            			}
            			if (rule != null) {
                            String[] columnToCompare = rule.getComparableColumns(renderer);
                            // The values of the rule's comparison columns are read from the same
                            // screen row as the cell.
                            Value[] categories = ValueDefaultRenderer.getFieldValues(table, columnToCompare, row);
                            FormatStyle formatStyle = rule.getFormatStyle(reusableValue, categories, renderer);
                            if (formatStyle != null) {
	            				Color fg = formatStyle.getForegroundColor();
	            				Color bg = formatStyle.getBackgroundColor();

	    				        long blinkingInterval = formatStyle.getBlinkingInterval();
	    						int blinkingTimeout = formatStyle.getBlinkingTimeout();

	    				        // Record coloring counts as assigned when the style has row rule
	    				        // settings, or selection row settings while the row is selected.
	    				        // The blinking manager receives this flag.
	    				        boolean withRecordColoringAssigned = (formatStyle.getRowRuleSettings() != null) || (isSelected && (formatStyle.getSelectionRowRuleSettings() != null));
	    						boolean blinking = RendererSystem.RendererColorBlinkingManager.isBlinking(value, row, column, table, blinkingInterval,
	    				        		blinkingTimeout, withRecordColoringAssigned, this);
	    				        if (blinking) {
	    		    				fg = formatStyle.getBlinkingForegroundColor();
	    		    				bg = formatStyle.getBlinkingBackgroundColor();
	    		    			}
	    				        if ((bg != null) && (isSelected)) {
	    				        	// For a selected cell, the background becomes a mix at factor
	    				        	// 0.5 of the schema's selection background for bg and bg
	    				        	// itself.
	    				        	bg = VColorUtilities.getColorOfRange(RendererSystem.getInstance().getFieldsMetaDataRendererSettings(schema.getRendererSettingsKey()).getSelectionBackground(bg), bg, 0.5);
	    				        }
								// A color is applied only when it is non-null and its RGB differs
								// from the current color, or when the current color is null. A
								// null style color keeps the base renderer's color.
								if (c.getForeground() != null ? fg != null && fg.getRGB() != c.getForeground().getRGB() : fg != null) {
									c.setForeground(fg);
								}
								if (c.getBackground() != null ? bg != null && bg.getRGB() != c.getBackground().getRGB() : bg != null) {
									((JComponent)c).setOpaque(true);
									// Opaque is set first because Swing paints a component's
									// background only when the component is opaque.
									c.setBackground(bg);
								}
								// The first schema that yields a format style wins, and later
								// schemas are not examined.
								break;
                            }
            			}
            		}
            	}
            }
        }
        return c;
    }
}
