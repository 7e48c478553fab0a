/*
 * Keeps one lazily built table from property name to IComponentPropertyMetaData for the designer.
 * The private constructor fills the table with one metadata object per property kind, each keyed
 * by the name that object reports, so a later registration under the same name replaces an earlier
 * one. Callers reach the table through getInstance and look up metadata with getComponentProperty,
 * which throws for unknown names. checkCanModifyProperty rejects writes to properties whose
 * metadata class carries ReadOnlyComponentProperty. getDefaultPropertyValue is a static shortcut
 * through the same lookup, so it fails the same way for unregistered names.
 */
package com.zalrizo.view.util.designer;

import com.zalrizo.view.util.designer.props.HeightPropertyMetaData;
import com.zalrizo.view.util.designer.props.HeightWeightPropertyMetaData;
import com.zalrizo.view.util.designer.props.LeftPropertyMetaData;
import com.zalrizo.view.util.designer.props.ScriptPropertyMetaData;
import com.zalrizo.view.util.designer.props.TopPropertyMetaData;
import com.zalrizo.view.util.designer.props.WidthPropertyMetaData;
import com.zalrizo.view.util.designer.props.WidthWeightPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.ActionCommandKeyPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.ActivatedIconResourceProperty;
import com.zalrizo.view.util.designer.specificprops.AllowNegativePropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.AllowZeroForNonNegativesPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.BackgroundColorPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.BootstrapScriptPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.BorderColorPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.BorderPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.BorderTitlePropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.ContainerModelPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.ControlComponentVisiblePropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.CustomPanelImplClassPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.CustomTableCellRendererPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.DateTimeStylePropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.DecimalPrecisionPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.DictionaryPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.EditorHandlerRulesResourcePropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.EnableSortingPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.FieldLayoutSourcePropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.FieldsMetaDataPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.FilterExpressionPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.FontNamePropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.FontSizePropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.FontStylePropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.ForegroundColorPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.FormatPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.HAlignmentPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.HiddenColumnsPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.IconPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.InnerIncrementPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.IsAutoCompletionEnabledPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.IsAutoFilterablePropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.IsEditablePropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.IsEmptyInputAllowedPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.IsEnabledPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.IsExpandedPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.IsFocusablePropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.IsFractionalPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.IsHideablePropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.IsNumericPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.IsOptionalPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.IsOptionalTreeComboBoxPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.IsRestrictedPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.IsSelectedPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.IsSortedPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.IsVisiblePropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.LookupMethodPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.MaxValuePropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.MinValuePropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.NameMappingPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.NumberRenderingFormatPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.OrientationPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.OuterIncrementPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.ReadOnlyComponentProperty;
import com.zalrizo.view.util.designer.specificprops.RegularIconResourceProperty;
import com.zalrizo.view.util.designer.specificprops.RendererSettingsPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.RendererSettingsResourcePropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.SelectionModePropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.StepPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.TextPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.TimeZonePropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.ToolTipTextPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.TreeModelPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.TypeAheadCaseSensitivePropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.feedback.SelectedRowsPropertyMetaData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The only per-instance state is the name table. COMMON_PROPERTY_NAMES is a separate static array:
 * nothing in this class reads it or checks its five names against the table.
 */
public class PropertyRegistry {
    /** common property names for containers and controls */
    public final static String[] COMMON_PROPERTY_NAMES = new String[] {
        "Script",
        "HeightWeight",
        "WidthWeight",
        "IsVisible",
        "IsEnabled"
    };

    /** Maps property name to IComponentPropertyMetaData */
    private Map<String, IComponentPropertyMetaData> metaDataByName = new HashMap<String, IComponentPropertyMetaData>();

    /**
     * Created by the first getInstance call and kept from then on. The table it owns is filled in
     * the constructor and afterwards changes only through registerComponentProperty.
     */
    private static PropertyRegistry instance;

    /**
     * Order matters only for names that repeat. Each call puts into a HashMap, so the last object
     * registered under a name is the one getComponentProperty returns. Iterating the table does
     * not follow this registration order.
     */
    private PropertyRegistry() {
        // The key for each entry is whatever getName() of the new object returns, not the class
        // name. A metadata object whose getName() equals another's takes over that slot.
        registerComponentProperty(new AllowNegativePropertyMetaData());
        registerComponentProperty(new AllowZeroForNonNegativesPropertyMetaData());
        registerComponentProperty(new BackgroundColorPropertyMetaData());
        registerComponentProperty(new BorderColorPropertyMetaData());
        registerComponentProperty(new BorderPropertyMetaData());
        registerComponentProperty(new BorderTitlePropertyMetaData());
        registerComponentProperty(new ContainerModelPropertyMetaData());
        registerComponentProperty(new CustomPanelImplClassPropertyMetaData());
        registerComponentProperty(new CustomTableCellRendererPropertyMetaData());
        registerComponentProperty(new DateTimeStylePropertyMetaData());
        registerComponentProperty(new DecimalPrecisionPropertyMetaData());
        registerComponentProperty(new DictionaryPropertyMetaData());
        registerComponentProperty(new EditorHandlerRulesResourcePropertyMetaData());
        registerComponentProperty(new FieldsMetaDataPropertyMetaData());
        registerComponentProperty(new FilterExpressionPropertyMetaData());
        registerComponentProperty(new FontNamePropertyMetaData());
        registerComponentProperty(new FontSizePropertyMetaData());
        registerComponentProperty(new FontStylePropertyMetaData());
        registerComponentProperty(new ForegroundColorPropertyMetaData());
        registerComponentProperty(new FormatPropertyMetaData());
        registerComponentProperty(new HAlignmentPropertyMetaData());
        registerComponentProperty(new OrientationPropertyMetaData());
        registerComponentProperty(new HeightPropertyMetaData());
        registerComponentProperty(new HeightWeightPropertyMetaData());
        registerComponentProperty(new HiddenColumnsPropertyMetaData());
        registerComponentProperty(new IconPropertyMetaData());
        registerComponentProperty(new IsAutoFilterablePropertyMetaData());
        registerComponentProperty(new IsEditablePropertyMetaData());
        registerComponentProperty(new IsEmptyInputAllowedPropertyMetaData());
        registerComponentProperty(new IsEnabledPropertyMetaData());
        registerComponentProperty(new IsExpandedPropertyMetaData());
        registerComponentProperty(new IsFractionalPropertyMetaData());
        registerComponentProperty(new IsNumericPropertyMetaData());
        registerComponentProperty(new IsOptionalPropertyMetaData());
        registerComponentProperty(new IsRestrictedPropertyMetaData());
        registerComponentProperty(new IsSortedPropertyMetaData());
        registerComponentProperty(new IsVisiblePropertyMetaData());
        registerComponentProperty(new LeftPropertyMetaData());
        registerComponentProperty(new LookupMethodPropertyMetaData());
        registerComponentProperty(new MaxValuePropertyMetaData());
        registerComponentProperty(new MinValuePropertyMetaData());
        registerComponentProperty(new NameMappingPropertyMetaData());
        registerComponentProperty(new RendererSettingsResourcePropertyMetaData());
        registerComponentProperty(new RendererSettingsPropertyMetaData());
        registerComponentProperty(new ScriptPropertyMetaData());
        registerComponentProperty(new BootstrapScriptPropertyMetaData());
        registerComponentProperty(new SelectedRowsPropertyMetaData());
        registerComponentProperty(new SelectionModePropertyMetaData());
        registerComponentProperty(new StepPropertyMetaData());
        registerComponentProperty(new TextPropertyMetaData());
        registerComponentProperty(new ToolTipTextPropertyMetaData());
        registerComponentProperty(new TopPropertyMetaData());
        registerComponentProperty(new WidthPropertyMetaData());
        registerComponentProperty(new WidthWeightPropertyMetaData());

        // This group is registered after the one above, so any name it shares with an earlier
        // entry ends up mapped to the object created here.
        registerComponentProperty(new EnableSortingPropertyMetaData());
        registerComponentProperty(new IsEnabledPropertyMetaData());
        registerComponentProperty(new IsSelectedPropertyMetaData());
        registerComponentProperty(new IsFocusablePropertyMetaData());
        registerComponentProperty(new RegularIconResourceProperty());
        registerComponentProperty(new ActivatedIconResourceProperty());
        registerComponentProperty(new IsHideablePropertyMetaData());
        registerComponentProperty(new ActionCommandKeyPropertyMetaData());
        registerComponentProperty(new ControlComponentVisiblePropertyMetaData());
        registerComponentProperty(new InnerIncrementPropertyMetaData());
        registerComponentProperty(new OuterIncrementPropertyMetaData());
        registerComponentProperty(new TimeZonePropertyMetaData());
        registerComponentProperty(new TreeModelPropertyMetaData());
        registerComponentProperty(new NumberRenderingFormatPropertyMetaData());
        registerComponentProperty(new FieldLayoutSourcePropertyMetaData());
        registerComponentProperty(new TypeAheadCaseSensitivePropertyMetaData());
        registerComponentProperty(new IsAutoCompletionEnabledPropertyMetaData());
        registerComponentProperty(new IsOptionalTreeComboBoxPropertyMetaData());
    }

    /**
     * Every call after the first returns the same object. Properties added later through
     * registerComponentProperty are therefore seen by all callers, including
     * getDefaultPropertyValue.
     */
    public static PropertyRegistry getInstance() {
        if (instance == null) {
            instance = new PropertyRegistry();
        }
        return instance;
    }

    /**
     * Builds the registry if needed, then asks the registered metadata for its default. An
     * unregistered name throws the RuntimeException from getComponentProperty rather than giving
     * null. A registered property whose getDefaultValue is null gives null here too.
     */
    public static Object getDefaultPropertyValue(String propertyName) {
        return getInstance().getComponentProperty(propertyName).getDefaultValue();
    }

    /**
     * Returns a fresh HashSet built from the keys. Callers may add or remove names in it without
     * touching the table, and later registrations do not appear in a set already returned.
     * Iteration order is that of HashSet, not registration order.
     */
    public Set<String> getAllPropertyNames() {
        return new HashSet<String>(metaDataByName.keySet());
    }

    /**
     * The containsKey test makes an unknown name, including null when no metadata reports a null
     * name, raise an exception naming the property instead of returning null. A value that is
     * returned therefore never needs a null check for a missing entry.
     */
    public IComponentPropertyMetaData getComponentProperty(String propertyName) {
        if (metaDataByName.containsKey(propertyName)) {
            return metaDataByName.get(propertyName);
        }
        throw new RuntimeException("Property with name '" + propertyName + "' is not registered");
    }

    /**
     * Fails in two ways. An unregistered name throws the RuntimeException from
     * getComponentProperty. A registered name throws UnsupportedOperationException when the class
     * of its metadata object carries ReadOnlyComponentProperty. Returning normally means the
     * property may be modified.
     */
    public void checkCanModifyProperty(String propertyName) {
        IComponentPropertyMetaData propertyMetaData = getComponentProperty(propertyName);
        // The test is made on the runtime class of the registered object, by reflection.
        // Class.isAnnotationPresent finds the annotation only if it has runtime retention, and
        // finds one declared on a superclass only if the annotation type is marked @Inherited.
        if (propertyMetaData.getClass().isAnnotationPresent(ReadOnlyComponentProperty.class)) {
            throw new UnsupportedOperationException("Can't modify readonly property '" + propertyName + "'");
        }
    }

    /**
     * Adds or replaces the entry under the given object's getName(), with no duplicate check.
     * Registering under an existing name changes what getComponentProperty,
     * getDefaultPropertyValue and checkCanModifyProperty see for that name. A null argument fails
     * with NullPointerException at getName().
     */
    public void registerComponentProperty(IComponentPropertyMetaData iComponentProperty) {
        metaDataByName.put(iComponentProperty.getName(), iComponentProperty);
    }
}
