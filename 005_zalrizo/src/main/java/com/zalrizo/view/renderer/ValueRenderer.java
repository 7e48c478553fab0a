/*
 * Decides how each table column's values look and keeps those per-column settings in step with the
 * view, the saved configuration and any listeners. Each column can have its own stored
 * ValueRendererInfo; getValueRendererInfo fills the gaps with defaults from
 * RendererFieldsMetaDataUtil, follows "like" references to other columns, applies the font scale,
 * and caches the result until the next change. The two cell-rendering entry points use that
 * resolved info, or a plain fallback renderer when a column has none. Every change clears the
 * cache and calls fireStateChanged, which notifies weakly held listeners. load and save move the
 * settings to and from a Configurator or an XMLData tree, and write only values that differ from
 * the defaults.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.TableCellRendererProxy;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheetTable;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;

import java.awt.Color;
import java.awt.Component;
import java.lang.ref.WeakReference;
import java.text.Format;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ValueRenderer implements IRendererInfoProvider, IValueRenderer, Cloneable, ChangeListener {

    protected static final String APPLY_ROW_RULES_TAG = "applyRowRules";
    protected static final String APPLY_SELECTION_ROW_RULES_TAG = "applySelectionRowRules";
    protected static final String APPLY_ZEBRA_TAG = "applyZebra";

    protected static final String COLUMN_INFO = "info_";

    public static final String ELEMENT_VALUE_RENDERER_TAG = "ValueRenderer";
    public static final String LEVEL_NAME_TAG = "levelName";

    public static final String ELEMENT_COLUMN_TAG = "Column";
    public static final String COLUMN_NAME_TAG = "name";

    /**
     * left margin added to cells of grouping columns in the hierarchical spreadsheet
     */
    public static final int LEFT_MARGIN_FOR_GROUPS = 11 + 1;

    /* this is the cell-renderer that's used when no renderer info is found. */
    private static EmptyFormatCellRenderer emptyFormatCellRenderer = new EmptyFormatCellRenderer();

    /**
     * Used as the key to look up the IFieldsMetaDataRendererSettings from RendererSystem each time
     * they are needed, so the settings are never copied into this object.
     */
    private String rendererSettingsKey;
    private IRendererSchema rendererSchema;

    // present fields
    private Set<String> presentColumnNames = new LinkedHashSet<String>();

    /**
     * Holds only the infos that were actually stored. addRendererInfo drops an info equal to the
     * column's default, so a name can be in presentColumnNames without having an entry here.
     */
    private Map<String, ValueRendererInfo> rendererInfos = new HashMap<String, ValueRendererInfo>();
    private boolean applyRowRules = false;
    private boolean applySelectionRowRules = false;
    private boolean applyZebra = true;
    private ZebraRuleSettings zebraSettings;
    private double fontScale = 1;

    // enabled
    private boolean enabled = true;

    private List<WeakReference<ChangeListener>> weakChangeListeners;
    private ChangeEvent changeEvent;

    /**
     * Holds the like-rules being resolved while getValueRendererInfo runs. Finding a rule that is
     * already on the stack means the references go round in a cycle.
     */
    private ArrayDeque<ColoringRuleLike> coloringRuleStack = new ArrayDeque<ColoringRuleLike>(1);

    /**
     * Creates the new instance of value renderer with the specified table set
     * key and renderer schema. Both must be not <code>null</code>.
     * 
     * @param rendererSettingsKey
     *            table set key for which creates the value renderer.
     * @param rendererSchema
     *            renderer schema for which creates the value renderer.
     */
    public ValueRenderer(String rendererSettingsKey, IRendererSchema rendererSchema) {
        // The settings lookup below fails fast on an unknown key; the flag defaults come from
        // those settings and not from the field initializers.
        this.rendererSettingsKey = rendererSettingsKey;
        this.rendererSchema = rendererSchema;

        // get the metadata renderer settings and apply their default row rules
        IFieldsMetaDataRendererSettings fieldsMetaDataRendererSettings = RendererSystem.getInstance()
                .getFieldsMetaDataRendererSettings(this.rendererSettingsKey);
        if (fieldsMetaDataRendererSettings == null) {
            throw new IllegalArgumentException("Unknown renderer settings: " + this.rendererSettingsKey);
        }
        this.applyRowRules = fieldsMetaDataRendererSettings.isApplyRowRulesByDefault();
        this.applySelectionRowRules = fieldsMetaDataRendererSettings.isApplySelectionRowRulesByDefault();
    }

    /**
     * Creates the new copying value renderer by specified parent copied value
     * renderer and renderer schema. This value renderer information will point
     * to the copy of the parent value renderer info. The parent value renderer
     * will not affected or be changed by this or their values copies.
     * 
     * @param rendererSettingsKey
     *            table set key for which creates the value renderer.
     * @param renderer
     *            parent value renderer.
     */
    public ValueRenderer(String rendererSettingsKey, IValueRenderer renderer) {
        // Delegating first checks the key and sets the default flags, which the lines below then
        // overwrite with the parent's values.
        this(rendererSettingsKey, renderer.getRendererSchema());

        this.applyRowRules = renderer.isApplyRowRules();
        this.applySelectionRowRules = renderer.isApplySelectionRowRules();
        this.applyZebra = renderer.isApplyZebra();
        // Assigned directly, not through setZebraSettings, so the parent's zebra settings are not
        // scaled a second time for the copied font scale.
        this.zebraSettings = renderer.getZebraSettings();
        this.fontScale = renderer.getFontScale();
        for (String columnName : renderer.getPresentColumnNames()) {
            presentColumnNames.add(columnName);
            // Each present name is kept even when the parent stored no info for it. A cloned info
            // that equals the default is dropped again by addRendererInfo.
            IValueRendererInfo rendererInfo = ((ValueRenderer) renderer).findRendererInfo(columnName);
            if (rendererInfo != null) {
                addRendererInfo(columnName, rendererInfo.clone());
            }
        }
    }

    /**
     * Listeners are held through WeakReference, so a listener that is no longer reachable from
     * anywhere else drops out by itself. This pass also prunes cleared references and returns
     * early if the same instance (by identity) is already registered.
     */
    public void addWeakChangeListener(ChangeListener listener) {
        if (weakChangeListeners == null) {
            weakChangeListeners = new ArrayList<WeakReference<ChangeListener>>();
        }
        for (Iterator<WeakReference<ChangeListener>> listenerIt = weakChangeListeners.iterator(); listenerIt.hasNext();) {
            WeakReference<ChangeListener> cl = listenerIt.next();
            if (cl.get() == null) {
                listenerIt.remove();
            } else if (cl.get() == listener) {
                return;
            }
        }
        weakChangeListeners.add(new WeakReference<ChangeListener>(listener));
    }

    /**
     * Removes every reference to this listener by identity and prunes cleared references in the
     * same pass; it does nothing before the first listener has been added.
     */
    public void removeWeakChangeListener(ChangeListener listener) {
        if (weakChangeListeners != null) {
            for (Iterator<WeakReference<ChangeListener>> listenerIt = weakChangeListeners.iterator(); listenerIt.hasNext();) {
                WeakReference<ChangeListener> cl = listenerIt.next();
                if (cl.get() == null || cl.get() == listener) {
                    listenerIt.remove();
                }
            }
        }
    }

    @Override
    public String getRendererSettingsKey() {
        return rendererSettingsKey;
    }

    /**
     * True when nothing differs from the defaults: no present columns, zebra on with no custom
     * settings, scale 1.0 and both row-rule flags equal to the settings' defaults. XML save skips
     * an empty renderer completely.
     */
    @Override
    public boolean isEmpty() {
        return getPresentColumnCount() == 0
            && this.applyZebra
            && this.zebraSettings == null
            && this.fontScale == 1.0
            && this.applyRowRules == RendererSystem.getInstance()
                    .getFieldsMetaDataRendererSettings(this.rendererSettingsKey).isApplyRowRulesByDefault()
            && this.applySelectionRowRules == RendererSystem.getInstance()
                    .getFieldsMetaDataRendererSettings(this.rendererSettingsKey).isApplySelectionRowRulesByDefault();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex) {
        // The column name shown at vColIndex serves as the field identifier, so a renamed header
        // maps to a different renderer info.
        return getTableCellRendererComponent(table, table.getColumnName(vColIndex), value, isSelected, hasFocus, rowIndex,
            vColIndex);
    }

    /**
     * Uses the resolved info's own renderer, or ValueFormatRenderer if it names none; columns
     * without any info fall back to the plain EmptyFormatCellRenderer.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object identifier, Object obj, boolean isSelected, boolean hasFocus, int rowIndex,
            int vColIndex) {
        Component component = null;
        String fieldName = identifier.toString();
        ValueRendererInfo rendererInfo = getValueRendererInfo(fieldName);

        if (rendererInfo != null) {
            /* find renderer or use default one */
            IValueTableCellRenderer renderer = rendererInfo.getRenderer();
            if (renderer == null) {
                renderer = ValueFormatRenderer.getInstance();
            }
            component = renderer.getTableCellRendererComponent(this, rendererInfo, table, obj, isSelected, hasFocus, rowIndex, vColIndex);
        } else {
            component = emptyFormatCellRenderer.getTableCellRendererComponent(rendererSettingsKey, table, obj, isSelected, hasFocus,
                rowIndex, vColIndex);
        }

        // The enabled flag is pushed onto every component returned, including shared renderer
        // instances, so it has to be set on each call.
        component.setEnabled(enabled);
        if (table instanceof VSpreadsheetTable && component instanceof JComponent
                && ((VSpreadsheetTable) table).isCellGroupingColumn(vColIndex)
                && ((VSpreadsheetTable) table).shouldPaintExpandControls()) {
            // add left margin on value renderer if it is in a grouping column.
            Border ret = BorderFactory.createEmptyBorder(0, LEFT_MARGIN_FOR_GROUPS, 0, 0);
            Border srcBorder = ((JComponent) component).getBorder();
            // createCompoundBorder puts srcBorder outside and the empty border inside, so the
            // 12-pixel gap sits inside whatever border the component already had.
            CompoundBorder border = BorderFactory.createCompoundBorder(srcBorder, ret);
            ((JComponent) component).setBorder(border);
        }

        return component;
    }

    /**
     * Same choice of renderer as the table path, but it works from an IValueProvider node and
     * column list instead of a JTable. The fallback receives the null info as is.
     */
    @Override
    public Component getRendererComponent(Object identifier, IValueProvider node, String[] columns, Object obj, boolean isSelected) {
        Component component;
        String fieldName = identifier.toString();
        ValueRendererInfo rendererInfo = getValueRendererInfo(fieldName);

        if (rendererInfo != null) {
            IValueTableCellRenderer renderer = rendererInfo.getRenderer();
            if (renderer == null) {
                renderer = ValueFormatRenderer.getInstance();
            }
            component = renderer.getRendererComponent(this, rendererInfo, node, columns, obj, isSelected);
        } else {
            // use default
            component = emptyFormatCellRenderer.getRendererComponent(this, rendererInfo, node, columns, obj, isSelected);
        }

        component.setEnabled(enabled);
        return component;
    }

    /**
     * Requires fields metadata; without it there is no way to tell which fields are foreign.
     */
    public void removeUnusedFields() {
        // removes only fields outside the metadata that are neither default nor referenced
        IFieldsMetaData metaData = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(this.rendererSettingsKey).getFieldsMetaData();
        if (metaData == null) {
            throw new UnsupportedOperationException(
                    "Removing of non-metadata fields with undefined metadata is not supported.");
        }

        HashSet<String> usedColumns = new HashSet<String>();
        // References are collected before anything is removed, so a non-metadata field that
        // another column's like-rule, format or replacement map points to is kept.
        collectLikeFieldReferences(usedColumns);

        // Iterates over a copy because removing from the LinkedHashSet while iterating over it
        // directly would throw ConcurrentModificationException.
        String[] presentColumns = presentColumnNames
                .toArray(new String[presentColumnNames.size()]);
        for (String field : presentColumns) {
            if (!metaData.fieldExists(field) && !RendererFieldsMetaDataUtil.isDefaultField(field)
                    && !usedColumns.contains(field)) {
                // not in metadata, not a default field and not referenced by another field
                presentColumnNames.remove(field);
                ValueRendererInfo removedInfo = rendererInfos.remove(field);
                if (removedInfo != null) {
                    removedInfo.removeChangeListener(this);
                }
            }
        }
        // Cached infos may have been resolved through the removed fields, so the cache is dropped
        // before listeners are notified.
        clearCache();
        fireStateChanged();
    }

    /**
     * Returns false, without storing it, when info equals the column's default; the name is still
     * recorded as present.
     */
    public boolean addRendererInfo(String identifier, ValueRendererInfo info) {
        return putRendererInfo(identifier, info, true);
    }

    /**
     * Unregisters this renderer from the removed info so that later edits to that info no longer
     * clear this cache or fire events here.
     */
    public void removeRendererInfo(String identifier) {
        presentColumnNames.remove(identifier);
        ValueRendererInfo removed = rendererInfos.remove(identifier);
        if (removed != null) {
            removed.removeChangeListener(this);
        }
        clearCache();
        fireStateChanged();
    }

    public void removeAllRendererInfos() {
        for (ValueRendererInfo info : rendererInfos.values()) {
            info.removeChangeListener(this);
        }
        presentColumnNames.clear();
        rendererInfos.clear();
        clearCache();
        fireStateChanged();
    }

    @Override
    public IRendererSchema getRendererSchema() {
        return this.rendererSchema;
    }

    /**
     * Returns the stored info, or the default only when identifier is a present column; it returns
     * null for a name never added. Unlike getValueRendererInfo, nothing is resolved or cached.
     */
    @Override
    public ValueRendererInfo getRendererInfo(String identifier) {
        ValueRendererInfo result;
        if ((result = findRendererInfo(identifier)) != null) {
            return result;
        }
        return getDefaultRendererInfo(identifier);
    }

    /**
     * Resolution works on a clone, so filling in defaults and swapping like-references never
     * changes the stored info. The result is cached per identifier until clearCache runs.
     */
    @Override
    public ValueRendererInfo getValueRendererInfo(String identifier) {
        ValueRendererInfo result = null;
        result = cachedRendererInfos.get(identifier);
        if (result == null) {
            ValueRendererInfo rendererInfo = findRendererInfo(identifier);
            if (rendererInfo == null) {
                // No stored info at all: the whole info comes from the metadata defaults.
                result = RendererFieldsMetaDataUtil.createDefaultRendererInfo(getRendererSettingsKey(), this.rendererSchema, identifier);
            } else {
                result = rendererInfo.clone();
                if (result.getRule() == null) {
                    result.setRule(RendererFieldsMetaDataUtil.createDefaultRule(getRendererSettingsKey(), this.rendererSchema, identifier));
                }
                if (result.getFormat() == null) {
                    result.setFormat(RendererFieldsMetaDataUtil.createDefaultFormat(getRendererSettingsKey(), identifier));
                }
                // A missing replacement map gets a default only when the settings ask for it;
                // otherwise it stays null.
                if (result.getReplacementMap() == null
                    && RendererSystem.getInstance().getFieldsMetaDataRendererSettings(getRendererSettingsKey())
                            .isUseDefaultLikeReplacementIfNotDefined()) {
                    result.setReplacementMap(RendererFieldsMetaDataUtil.createDefaultReplacementMap(getRendererSettingsKey(), identifier));
                }
            }
            ColoringRule rule = result.getRule();

            if (rule instanceof ColoringRuleLike) {
                // Example: resolving x, whose rule is like y, pushes that rule, and findRule(this)
                // leads back to y; if y's rule in turn reaches the rule already on the stack, the
                // log shows x->y->x and the column gets no rule.
                if (coloringRuleStack.contains(rule)) {
                    StringBuilder sb = new StringBuilder();
                    for (ColoringRuleLike ruleLike : coloringRuleStack) {
                        sb.append(ruleLike.getFieldName()).append("->");
                    }
                    sb.append(((ColoringRuleLike) rule).getFieldName());
                    GlobalSystem.getLogFacility().error().write("Cyclic dependency detected in coloring rules: " + sb.toString());
                    rule = null;
                } else {
                    coloringRuleStack.add((ColoringRuleLike) rule);
                    rule = ((ColoringRuleLike) rule).findRule(this);
                    // Popping right after findRule keeps the stack holding only the current chain
                    // of nested lookups, even when siblings share a rule.
                    coloringRuleStack.removeLast();
                }
                result.setRule(rule);
            }

            Format format = result.getFormat();
            if (format instanceof LikeFormat) {
                result.setFormat(((LikeFormat) format).getLikeFormat(this));
            }

            ReplacementMap map = result.getReplacementMap();
            if (map != null && map instanceof LikeReplacementMap) {
                result.setReplacementMap(((LikeReplacementMap) map).findReplacementMap(this));
            }

            // Scaling is applied after like-resolution, so a rule borrowed from another column is
            // scaled as well; at scale 1.0 the rule is kept as it is.
            if (rule != null && fontScale != 1.0) {
                result.setRule(rule.cloneForScale(fontScale));
            }
            cachedRendererInfos.put(identifier, result);
        }
        return result;
    }

    /**
     * Tests for presence, not for a stored info: a name whose info matched its default still
     * counts.
     */
    public boolean containsRendererInfo(String columnName) {
        return this.presentColumnNames.contains(columnName);
    }

    @Override
    public String[] getPresentColumnNames() {
        return presentColumnNames.toArray(new String[presentColumnNames.size()]);
    }

    public int getPresentColumnCount() {
        return presentColumnNames.size();
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            fireStateChanged();
        }
    }

    @Override
    public ZebraRuleSettings getZebraSettings() {
        return zebraSettings;
    }

    /**
     * Nothing happens when both values are null or equal. The stored copy is scaled by the current
     * font scale, so a later getZebraSettings can return a scaled clone and not the argument
     * itself.
     */
    public void setZebraSettings(ZebraRuleSettings settings) {
        if ((this.zebraSettings == null && settings != null) || (this.zebraSettings != null && !this.zebraSettings.equals(settings))) {
            if (fontScale != 1.0 && settings != null) {
                this.zebraSettings = settings.cloneForScale(fontScale);
            } else {
                this.zebraSettings = settings;
            }
            fireStateChanged();
        }
    }

    @Override
    public boolean isApplyZebra() {
        return applyZebra;
    }

    public void setApplyZebra(boolean applyZebra) {
        if (applyZebra != this.applyZebra) {
            this.applyZebra = applyZebra;
            fireStateChanged();
        }
    }

    @Override
    public boolean isApplyRowRules() {
        return applyRowRules;
    }

    @Override
    public boolean isApplySelectionRowRules() {
        return applySelectionRowRules;
    }

    public void setApplyRowRules(boolean applyRowRules) {
        if (applyRowRules != this.applyRowRules) {
            this.applyRowRules = applyRowRules;
            fireStateChanged();
        }
    }

    public void setApplySelectionRowRules(boolean applySelectionRowRules) {
        if (applySelectionRowRules != this.applySelectionRowRules) {
            this.applySelectionRowRules = applySelectionRowRules;
            fireStateChanged();
        }
    }

    /**
     * Only stored infos are checked, not defaults. The result is false when both row-rule flags
     * are off, even if some rule could apply to rows.
     */
    public boolean isApplyRowRulePossible() {
        boolean result = applyRowRules || applySelectionRowRules;
        if (result) {
            result = false;
            for (ValueRendererInfo rendererInfo : rendererInfos.values()) {
                IColoringRule coloringRule = rendererInfo.getRule();
                if (coloringRule != null && coloringRule.isApplyToRowPossible(this)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public double getFontScale() {
        return fontScale;
    }

    @Override
    public boolean isTextSlidingEnabled() {
        return textSlidingEnabled;
    }

    @Override
    public boolean isTextWrappingEnabled() {
        return textWrappingEnabled;
    }

    @Override
    public boolean isWordWrappingEnabled() {
        return wordWrappingEnabled;
    }

    public void setTextSlidingEnabled(boolean textSlidingEnabled) {
        if (textSlidingEnabled != this.textSlidingEnabled) {
            this.textSlidingEnabled = textSlidingEnabled;
            fireStateChanged();
        }
    }

    /**
     * wordResolving is stored as wordWrappingEnabled; a change to either flag fires one event.
     */
    public void setTextWrappingEnabled(boolean textWrappingEnabled, boolean wordResolving) {
        if (textWrappingEnabled != this.textWrappingEnabled || wordResolving != this.wordWrappingEnabled) {
            this.textWrappingEnabled = textWrappingEnabled;
            this.wordWrappingEnabled = wordResolving;
            fireStateChanged();
        }
    }

    /**
     * !(fontScale >= 0) rejects both negative values and NaN, while 0 is accepted. For example,
     * going from 1.0 to 1.5 replaces the zebra settings with a 1.5 clone and empties the cache so
     * that rules are rescaled on the next lookup.
     */
    public void setFontScale(double fontScale) {
        if (fontScale != this.fontScale) {
            if (!(fontScale >= 0)) {
                throw new IllegalArgumentException("Invalid scale value: " + fontScale);
            }
            this.fontScale = fontScale;
            if (zebraSettings != null) {
                zebraSettings = zebraSettings.cloneForScale(this.fontScale);
            }

            clearCache();
            fireStateChanged();
        }
    }

    /**
     * Fired by the ValueRendererInfo instances this renderer registered with in putRendererInfo; a
     * change to any stored info invalidates all cached resolutions and is passed on to this
     * renderer's listeners.
     */
    @Override
    public void stateChanged(ChangeEvent event) {
        clearCache();
        fireStateChanged();
    }

    /**
     * Reads through to the current settings each time, so the result can be null when the settings
     * define no metadata.
     */
    public IFieldsMetaData getFieldsMetaData() {
        return RendererSystem.getInstance().getFieldsMetaDataRendererSettings(this.rendererSettingsKey).getFieldsMetaData();
    }

    /*********************************************************************
     * Section: NO_PUBLIC implementation interface
     *********************************************************************/

    protected void load(Configurator config, RendererSchema schema, String propertyNamePrefix) {
        // Flags missing from config fall back to the settings' defaults (zebra to true), the same
        // defaults that save compares against before writing.
        final IFieldsMetaDataRendererSettings fieldsMetaDataRendererSettings = RendererSystem.getInstance()
                .getFieldsMetaDataRendererSettings(this.rendererSettingsKey);
        applyRowRules = config.getPropertyBooleanValue(propertyNamePrefix + "applyRowRules",
                fieldsMetaDataRendererSettings.isApplyRowRulesByDefault());
        applySelectionRowRules = config.getPropertyBooleanValue(propertyNamePrefix + APPLY_SELECTION_ROW_RULES_TAG,
                fieldsMetaDataRendererSettings.isApplySelectionRowRulesByDefault());
        applyZebra = config.getPropertyBooleanValue(propertyNamePrefix + "applyZebra", true);

        IFieldsMetaData metaData = fieldsMetaDataRendererSettings.getFieldsMetaData();
        zebraSettings = ZebraRuleSettings.load(config, schema, propertyNamePrefix, rendererSettingsKey);

        if (metaData == null) {
            throw new UnsupportedOperationException(
                    "Loading of renderer settings from configurator in case of undefined fields meta data is not supported.");
        }

        // Candidate columns are the default field names together with every metadata field id. A
        // column only gets an entry if its prefixed "info_" block loads successfully, and infos
        // equal to the default are dropped again by addRendererInfo.
        Object[] fields = metaData.getAllFieldIds();
        String[] allColumns = UtilityFunctions.uniteArrays(RendererFieldsMetaDataUtil.getDefaultFieldNames(),
                UtilityFunctions.toStringArray(fields));

        for (String column : allColumns) {
            ValueRendererInfo rendererInfo = new ValueRendererInfo();
            if (rendererInfo.load(config, schema, propertyNamePrefix + COLUMN_INFO + UtilityFunctions.convertSpacesToUnderlines(column),
                rendererSettingsKey)) {
                addRendererInfo(column, rendererInfo);
            }
        }
    }

    /**
     * Writes the flags only where they differ from their defaults, and writes applyZebra only when
     * it is false, since true is the load default. Each written property name is appended to
     * modifiedProperties.
     */
    @Override
    public void save(Configurator config, Vector<String> modifiedProperties,
            RendererSchema schema, String propertyNamePrefix) {
        final IFieldsMetaDataRendererSettings fieldsMetaDataRendererSettings = RendererSystem.getInstance()
                .getFieldsMetaDataRendererSettings(this.rendererSettingsKey);

        String[] presentColumns = presentColumnNames.toArray(new String[presentColumnNames.size()]);

        // Sorting into visual field order keeps the written property order stable no matter in
        // what order the columns were added.
        Arrays.sort(presentColumns, RendererFieldsMetaDataUtil.createFieldVisualOrderComparator());

        if (applyRowRules != fieldsMetaDataRendererSettings.isApplyRowRulesByDefault()) {
            config.setPropertyValue(propertyNamePrefix + APPLY_ROW_RULES_TAG, applyRowRules);
            modifiedProperties.addElement(propertyNamePrefix + APPLY_ROW_RULES_TAG);
        }

        if (applySelectionRowRules != fieldsMetaDataRendererSettings.isApplySelectionRowRulesByDefault()) {
            config.setPropertyValue(propertyNamePrefix + APPLY_SELECTION_ROW_RULES_TAG, applySelectionRowRules);
            modifiedProperties.addElement(propertyNamePrefix + APPLY_SELECTION_ROW_RULES_TAG);
        }

        if (!applyZebra) {
            config.setPropertyValue(propertyNamePrefix + APPLY_ZEBRA_TAG, applyZebra);
            modifiedProperties.addElement(propertyNamePrefix + APPLY_ZEBRA_TAG);
        }

        if (zebraSettings != null) {
            ZebraRuleSettings.save(zebraSettings, config, modifiedProperties, schema, propertyNamePrefix,
                rendererSettingsKey);
        }

        for (Object identifier : presentColumns) {
            String columnName = identifier.toString();
            // getRendererInfo supplies the default for a present column that has no stored info,
            // so such columns are saved with their default values.
            ValueRendererInfo rendererInfo = getRendererInfo(columnName);
            if (rendererInfo != null) {
                rendererInfo.save(config, modifiedProperties, schema,
                    propertyNamePrefix + COLUMN_INFO + UtilityFunctions.convertSpacesToUnderlines(columnName), rendererSettingsKey);
            }
        }
    }

    /**
     * Each Column child names its field in the name attribute. A second entry for the same field
     * is logged as identical or different and then replaces the earlier one through
     * putRendererInfo.
     */
    protected void load(XMLData xmlConfig, RendererSchema schema) {
        final IFieldsMetaDataRendererSettings fieldsMetaDataRendererSettings = RendererSystem.getInstance()
                .getFieldsMetaDataRendererSettings(this.rendererSettingsKey);
        applyRowRules = xmlConfig.getAttributeBooleanValue(APPLY_ROW_RULES_TAG,
                fieldsMetaDataRendererSettings.isApplyRowRulesByDefault());
        applySelectionRowRules = xmlConfig.getAttributeBooleanValue(APPLY_SELECTION_ROW_RULES_TAG,
                fieldsMetaDataRendererSettings.isApplySelectionRowRulesByDefault());
        applyZebra = xmlConfig.getAttributeBooleanValue(APPLY_ZEBRA_TAG, true);

        zebraSettings = ZebraRuleSettings.load(xmlConfig, schema, rendererSettingsKey);

        ISizedIterator children = xmlConfig.getDocumentPartsByTagName(ELEMENT_COLUMN_TAG);
        while (children.hasNext()) {
            XMLData child = (XMLData) children.next();
            String identifier = child.getAttributeStringValue(COLUMN_NAME_TAG);
            ValueRendererInfo rendererInfo = new ValueRendererInfo();

            if (rendererInfo.load(child, schema, rendererSettingsKey)) {
                ValueRendererInfo existingRendererInfo = this.rendererInfos.get(identifier);
                if (existingRendererInfo != null) {
                    String comparingMessage = existingRendererInfo.equals(rendererInfo) ? "identical" : "different";
                    String message = "One more (" + comparingMessage + ") renderer settings entry found unexpectedly for field '" + identifier
                            + "' within the same renderer schema '" + schema.getName() + "'.";
                    ViewSystem.getLogFacility().warning().write(message);
                }
                addRendererInfo(identifier, rendererInfo);
            }
        }
    }

    /**
     * Writes nothing for an empty renderer. Otherwise one ValueRenderer element with the level
     * name is appended to xmlConfig, with attributes only for non-default flags and a Column child
     * for each present field.
     */
    @Override
    public void save(XMLData xmlConfig, IRendererSchema schema, String levelName) {
        final IFieldsMetaDataRendererSettings fieldsMetaDataRendererSettings = RendererSystem.getInstance()
                .getFieldsMetaDataRendererSettings(this.rendererSettingsKey);

        if (isEmpty()) {
            return;
        }
        XMLData elementRenderer = new XMLData();
        elementRenderer.setDocumentRoot(elementRenderer.createNewElement(ELEMENT_VALUE_RENDERER_TAG));
        elementRenderer.setAttributeValue(LEVEL_NAME_TAG, levelName);
        if (applyRowRules != fieldsMetaDataRendererSettings.isApplyRowRulesByDefault()) {
            elementRenderer.setAttributeValue(APPLY_ROW_RULES_TAG, isApplyRowRules());
        }
        if (applySelectionRowRules != fieldsMetaDataRendererSettings.isApplySelectionRowRulesByDefault()) {
            elementRenderer.setAttributeValue(APPLY_SELECTION_ROW_RULES_TAG, isApplySelectionRowRules());
        }
        if (!applyZebra) {
            elementRenderer.setAttributeValue(APPLY_ZEBRA_TAG, applyZebra);
        }
        if (zebraSettings != null) {
            ZebraRuleSettings.save(zebraSettings, elementRenderer, schema, rendererSettingsKey);
        }

        String[] presentColumns = presentColumnNames.toArray(new String[presentColumnNames.size()]);
        // Ties in visual order are broken by String.compareTo; for example, two fields that the
        // base comparator ranks equal, "b" and "a", come out as a then b, so the XML output stays
        // deterministic.
        Arrays.sort(presentColumns, new Comparator<String>() {
            Comparator baseComparator = RendererFieldsMetaDataUtil.createFieldVisualOrderComparator();

            @Override
            public int compare(String o1, String o2) {
                int res = baseComparator.compare(o1, o2);
                return res == 0 ? o1.compareTo(o2) : res;
            }
        });
        for (String identifier : presentColumns) {
            ValueRendererInfo info = getRendererInfo(identifier);
            if (info != null) {
                XMLData elementColumn = XMLData.newInstance(ELEMENT_COLUMN_TAG);
                elementColumn.setAttributeValue(COLUMN_NAME_TAG, identifier);
                info.save(elementColumn, schema, rendererSettingsKey);
                elementRenderer.addData(elementColumn);
            }
        }
        xmlConfig.addData(elementRenderer);
    }

    @Override
    public String toString() {
        // Lists the flags and the stored infos only; default and cached infos do not appear.
        StringBuilder result = new StringBuilder(ValueRenderer.class.getSimpleName() + "[");
        result.append("Applying of row rules allowed: ").append(this.applyRowRules).append("\n");
        result.append("Applying of selection row rules allowed: ").append(this.applySelectionRowRules).append("\n");
        result.append("Font scale: ").append(this.fontScale).append("\n");
        result.append("Applying of zebra allowed: ").append(this.applyZebra).append("\n");
        if (this.zebraSettings != null) {
            result.append("Zebra settings: ").append(this.zebraSettings);
        }
        for (Map.Entry<String, ValueRendererInfo> entry : rendererInfos.entrySet()) {
            result.append("\n    ").append(entry.getKey()).append(": ").append(entry.getValue());
        }

        result.append("]");
        return result.toString();
    }

    /**
     * super.clone copies the references, so each mutable collection is replaced here. The listener
     * list and the cached event are cleared so the clone notifies nobody and creates its own event
     * with itself as source. The cache is emptied because its entries were resolved against the
     * original.
     */
    @Override
    public ValueRenderer clone() {
        try {
            ValueRenderer clone = (ValueRenderer) super.clone();
            clone.zebraSettings = zebraSettings;
            clone.weakChangeListeners = null;
            clone.changeEvent = null;
            clone.cachedRendererInfos = new HashMap<String, ValueRendererInfo>();
            clone.rendererInfos = new OrderedMap();
            clone.presentColumnNames = new LinkedHashSet<String>(presentColumnNames);
            for (Map.Entry<String, ValueRendererInfo> entry : rendererInfos.entrySet()) {
                ValueRendererInfo rendererInfo = entry.getValue();
                if (rendererInfo != null) {
                    // With checkDefaultInfo false the cloned infos are stored even if they equal
                    // the defaults, which keeps the clone equal to the original; each cloned info
                    // also gets the clone as its change listener.
                    clone.putRendererInfo(entry.getKey(), rendererInfo.clone(), false);
                }
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /**
     * Compares the flags, font scale, zebra settings (null-safe), present names and stored infos.
     * The cache and listeners are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ValueRenderer) {
            ValueRenderer vr = (ValueRenderer) obj;
            return applyRowRules == vr.isApplyRowRules()
                && applySelectionRowRules == vr.isApplySelectionRowRules()
                && applyZebra == vr.applyZebra
                && fontScale == vr.fontScale
                && (zebraSettings == null && vr.zebraSettings == null || zebraSettings != null && zebraSettings.equals(vr.zebraSettings))
                && presentColumnNames.equals(vr.presentColumnNames)
                && rendererInfos.equals(vr.rendererInfos);
        }

        return false;
    }

    /**
     * With metadata, every metadata field and default field is visited; without it, only the
     * present columns. Only columns for which getRendererInfo returns an info add anything to
     * present.
     */
    public void collectLikeFieldReferences(HashSet<String> present) {
        final IFieldsMetaData metaData = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(this.rendererSettingsKey)
                .getFieldsMetaData();

        String[] cols;
        if (metaData != null) {
            Object[] fields = metaData.getAllFieldIds();
            cols = UtilityFunctions.uniteArrays(UtilityFunctions.toStringArray(fields),
                RendererFieldsMetaDataUtil.getDefaultFieldNames());
        } else {
            cols = getPresentColumnNames();
        }

        for (String col : cols) {
            collectReferencedFields(col, present);
        }
    }

    /*********************************************************************
     * Section: PRIVATE implementation
     *********************************************************************/

    private boolean putRendererInfo(String identifier, ValueRendererInfo rendererInfo, boolean checkDefaultInfo) {
        // A repeated name first unregisters and removes its old info, which is why putting the
        // same instance again returns true without firing. Because the name is added before the
        // default check, getDefaultRendererInfo can then find it.
        if (!presentColumnNames.add(identifier)) {
            // already present
            ValueRendererInfo oldInfo = rendererInfos.get(identifier);
            if (oldInfo != null) {
                if (oldInfo == rendererInfo) {
                    return true;
                }
                oldInfo.removeChangeListener(this);
            }
            rendererInfos.remove(identifier);
        }
        // When the new info equals the default, the old info has already been removed and the name
        // stays present, so later lookups fall back to the default.
        if (checkDefaultInfo && isDefaultRendererInfo(rendererInfo, identifier)) {
            return false;
        }

        // Registering as a listener routes the info's own changes to stateChanged, which clears
        // the cache.
        rendererInfo.addChangeListener(this);
        rendererInfos.put(identifier, rendererInfo);
        clearCache();
        fireStateChanged();
        return true;
    }

    private ValueRendererInfo findRendererInfo(String identifier) {
        return rendererInfos.get(identifier);
    }

    /**
     * True only when a default exists for the column and equals the given info; a column that is
     * not present never has a default here.
     */
    private boolean isDefaultRendererInfo(ValueRendererInfo rendererInfo, String identifier) {
        ValueRendererInfo defaultInfo = getDefaultRendererInfo(identifier);
        return defaultInfo != null && defaultInfo.equals(rendererInfo);
    }

    /**
     * Null for names that are not present. For non-head fields it is also null when the settings
     * are missing or empty; head default fields always get a default.
     */
    private ValueRendererInfo getDefaultRendererInfo(String identifier) {
        String tableSetKey = null;

        if (!presentColumnNames.contains(identifier)) {
            return null;
        }
        tableSetKey = getRendererSettingsKey();
        if (!RendererFieldsMetaDataUtil.isHeadDefaultField(identifier)) {
            final IFieldsMetaDataRendererSettings fieldsMetaDataRendererSettings = RendererSystem.getInstance()
                    .getFieldsMetaDataRendererSettings(tableSetKey);
            if (fieldsMetaDataRendererSettings == null || fieldsMetaDataRendererSettings.isEmpty()) {
                return null;
            }
        }

        return RendererFieldsMetaDataUtil.createDefaultRendererInfo(tableSetKey, this.rendererSchema, identifier);
    }

    /**
     * Follows the like or same-as rule, the like format and the like replacement map, adding each
     * target field and then recursing into it. Because found doubles as the visited set, a chain
     * a→b→a adds b and a once and stops.
     */
    private void collectReferencedFields(String col, HashSet<String> found) {
        ValueRendererInfo info = getRendererInfo(col);

        if (info != null) {
            ColoringRule rule = info.getRule();
            if (rule instanceof ColoringRuleLike || rule instanceof ColoringRuleSameAs) {
                String likeFieldName = (rule instanceof ColoringRuleLike)
                        ? ((ColoringRuleLike) rule).getFieldName()
                        : ((ColoringRuleSameAs) rule).getFieldName();

                if (!found.contains(likeFieldName)) {
                    found.add(likeFieldName);
                    collectReferencedFields(likeFieldName, found);
                }
            }

            Format format = info.getFormat();
            if (format instanceof LikeFormat) {
                String likeField = ((LikeFormat) format).getFieldName();

                if (!found.contains(likeField)) {
                    found.add(likeField);
                    collectReferencedFields(likeField, found);
                }
            }

            ReplacementMap map = info.getReplacementMap();
            if (map instanceof LikeReplacementMap) {
                String likeField = ((LikeReplacementMap) map).getFieldName();

                if (!found.contains(likeField)) {
                    found.add(likeField);
                    collectReferencedFields(likeField, found);
                }
            }
        }
    }

    /**
     * Creates one ChangeEvent lazily and reuses it for every notification; listeners that were
     * garbage-collected are pruned while walking the list.
     */
    protected void fireStateChanged() {
        if (weakChangeListeners != null) {
            for (Iterator<WeakReference<ChangeListener>> listenerIt = weakChangeListeners.iterator(); listenerIt.hasNext();) {
                WeakReference<ChangeListener> cl = listenerIt.next();
                ChangeListener listener = cl.get();
                if (listener == null) {
                    listenerIt.remove();
                } else {
                    if (changeEvent == null) {
                        changeEvent = new ChangeEvent(this);
                    }
                    listener.stateChanged(changeEvent);
                }
            }
        }
    }

    /**
     * Resolved infos from getValueRendererInfo, keyed by identifier. Anything that changes a
     * stored info, removes an info or changes the font scale must call clearCache.
     */
    private Map<String, ValueRendererInfo> cachedRendererInfos = new HashMap<String, ValueRendererInfo>();
    private boolean textSlidingEnabled = false;
    private boolean textWrappingEnabled = false;
    private boolean wordWrappingEnabled = false;

    private void clearCache() {
        cachedRendererInfos.clear();
    }

    /**
     * Unwraps nested TableCellRendererProxy instances down to their base renderer. The result is
     * null when the innermost renderer is not an IValueRenderer, and the cast to T is the caller's
     * responsibility.
     */
    @SuppressWarnings("unchecked")
    public static <T extends IValueRenderer> T resolveRenderer(TableCellRenderer rendererOrProxy) {
        TableCellRenderer nestedRenderer = rendererOrProxy;
        while (nestedRenderer instanceof TableCellRendererProxy) {
            nestedRenderer = ((TableCellRendererProxy) nestedRenderer).getBaseCellRenderer();
        }
        return (T) ((nestedRenderer instanceof IValueRenderer) ? nestedRenderer : null);
    }

    /**
     * Fallback for columns that have no renderer info; a single static instance is shared by all
     * ValueRenderer objects.
     */
    protected static class EmptyFormatCellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;

        public Component getTableCellRendererComponent(String tableSetKey, JTable table, Object value, boolean isSelected, boolean hasFocus,
                int rowIndex, int vColIndex) {
            // Passing false for isSelected keeps the default selection colours away; the selection
            // background comes from the renderer settings instead.
            super.getTableCellRendererComponent(table, value, false, hasFocus, rowIndex, vColIndex);
            // Made opaque so that the background set next is actually painted.
            setOpaque(true);
            Color background = table.getBackground();
            setBackground(isSelected
                    ? RendererSystem.getInstance().getFieldsMetaDataRendererSettings(tableSetKey).getSelectionBackground(background)
                    : background);
            return this;
        }

        public Component getRendererComponent(IRendererInfoProvider renderer, ValueRendererInfo info, IValueProvider node, String[] columns, Object obj,
                boolean isSelected) {
            // A null value shows as an empty string. Only the text is set, so colours from an
            // earlier table call remain on the shared instance.
            setText(obj != null ? obj.toString() : "");
            return this;
        }

    }
}
