/*
 * Maps designer property names to the converters that turn their values into XML or strings and
 * back. One registry object is built lazily by getInstance, and its constructor fills a fixed
 * table from property name to converter. Names of the same kind share one converter instance:
 * double, integer, boolean, plain string, color and configurator properties each get one. Callers
 * look up a converter by the exact name and use it for both writing and reading. The static helper
 * hands name extraction to AbstractXMLPropertyConverter, so callers need only this class.
 */
package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Map;

public class PropertyConverterRegistry {

    /**
     * Keys are matched exactly, including spaces, case and parentheses, as in "Icon(regular)" or
     * "Inner Increment". One value object may sit under many keys.
     */
    private Map<String, IPropertyConverter<?>> converters = new HashMap<String, IPropertyConverter<?>>();
    /**
     * Stays null until the first getInstance call, which creates the only registry this class
     * builds.
     */
    private static PropertyConverterRegistry instance;

    /**
     * Each converter kind is created once and registered under every name of that kind. Any state
     * a shared converter holds is therefore shared by all of those names.
     */
    private PropertyConverterRegistry() {
        DoubleValueConverter doubleConverter = new DoubleValueConverter();
        registerConverter("Left", doubleConverter);
        registerConverter("Top", doubleConverter);
        registerConverter("Width", doubleConverter);
        registerConverter("Height", doubleConverter);
        registerConverter("Minimum", doubleConverter);
        registerConverter("Maximum", doubleConverter);
        registerConverter("Step", doubleConverter);
        
        registerConverter("HeightWeight", doubleConverter);
        registerConverter("WidthWeight", doubleConverter);
        
        registerConverter("Inner Increment", doubleConverter);
        registerConverter("Outer Increment", doubleConverter);

        IntegerValueConverter integerConverter = new IntegerValueConverter();
        registerConverter("Font Size", integerConverter);
        registerConverter("Decimal Precision", integerConverter);
        
        // Only "Selected Rows" reads and writes an int array.
        registerConverter("Selected Rows", new IntArrayValueConverter());

        BooleanValuePropertyConverter booleanConverter = new BooleanValuePropertyConverter();
        registerConverter("IsFractional", booleanConverter);
        registerConverter("IsNumeric", booleanConverter);
        registerConverter("AllowNegative", booleanConverter);
        registerConverter("IsEditable", booleanConverter);
        registerConverter("IsAutoFilterable", booleanConverter);
        
        registerConverter("IsOptional", booleanConverter);
        registerConverter("IsOptionalTreeComboBox", booleanConverter);
        registerConverter("IsSorted", booleanConverter);
        registerConverter("IsExpanded", booleanConverter);
        
        registerConverter("IsRestricted", booleanConverter);
        registerConverter("IsEmptyInputAllowed", booleanConverter);
        registerConverter("IsVisible", booleanConverter);
        registerConverter("AllowZeroForNonNegatives", booleanConverter);
        
        registerConverter("IsEnabled", booleanConverter);
        registerConverter("EnableSorting", booleanConverter);
        registerConverter("IsSelected", booleanConverter);
        registerConverter("IsFocusable", booleanConverter);
        registerConverter("IsHideable", booleanConverter);
        registerConverter("ControlComponentVisible", booleanConverter);
        registerConverter("Case Sensitive Search", booleanConverter);
        registerConverter("AutoCompletion", booleanConverter);

        SimpleStringPropertyConverter simpleStringConverter = new SimpleStringPropertyConverter();
        registerConverter("BorderTitle", simpleStringConverter);
        registerConverter("ToolTip", simpleStringConverter);
        registerConverter("Text", simpleStringConverter);
        registerConverter("Editor Handler Rules", simpleStringConverter);
        registerConverter("Renderer Settings Resource", simpleStringConverter);
        registerConverter("Custom Panel Impl", simpleStringConverter);
        registerConverter("Icon(regular)", simpleStringConverter);
        registerConverter("Icon(activated)", simpleStringConverter);
        registerConverter("ActionCommandKey", simpleStringConverter);

        ColorValueConverter colorConverter = new ColorValueConverter();
        registerConverter("Foreground", colorConverter);
        registerConverter("Background", colorConverter);
        registerConverter("BorderColor", colorConverter);

        ConfiguratorPropertyConverter propertiesConverter = new ConfiguratorPropertyConverter();
        registerConverter("Dictionary", propertiesConverter);
        registerConverter("Name Mapping", propertiesConverter);
        
        // Each name from here on gets its own converter instance.
        registerConverter("Hidden Columns", new MutableSelectedValuesConverter());        
        registerConverter("Bootstrap Script", new BootstrapGroovyScriptPropertyConverter());
        registerConverter("Script", new ScriptPropertyConverter());
        registerConverter("Font Name", new FontNamePropertyConverter());
        registerConverter("Font Style", new FontStylePropertyConverter());
        registerConverter("Border", new BorderPropertyConverter());
        registerConverter("H Alignment", new AlignmentPropertyConverter());
        registerConverter("Orientation", new OrientationPropertyConverter());
        registerConverter("DateTime Style", new DateTimeStylePropertyConverter());
        registerConverter("Lookup Method", new LookupMethodPropertyConverter());
        registerConverter("Selection Mode", new SelectionModePropertyConverter());
        registerConverter("Filter Expression", new BoolExprPropertyConverter());
        registerConverter("Format", new FormatPropertyConverter());
        registerConverter("Renderer Settings", new RendererSettingsPropertyConverter());
        registerConverter("Custom Cell Renderer", new CustomTableCellRendererPropertyConverter());
        registerConverter("Icon", new IconPropertyConverter());
        registerConverter("TimeZone", new TimeZonePropertyConverter());
        registerConverter("Tree Model", new TreeModelPropertyConverter());

        registerConverter("Number Format", new NumberFormatPropertyConverter());
        
        registerConverter("Fields MetaData", new FieldsMetaDataRefValueConverter());
    }

    /**
     * The first call runs the constructor and fills the table. Every later call returns that same
     * object, so anything added through registerConverter is seen by all callers.
     */
    public static PropertyConverterRegistry getInstance() {
        if (instance == null) {
            instance = new PropertyConverterRegistry();
        }
        return instance;
    }

    /**
     * HashMap.put replaces an existing entry. Registering "Text" again would swap out the plain
     * string converter for every later lookup.
     */
    public void registerConverter(String propName, IPropertyConverter<? extends Object> converter) {
        converters.put(propName, converter);
    }

    /**
     * Gives null for a name that was never registered, and callers must handle that. The cast is
     * unchecked, so T is whatever the caller asks for. A wrong type only fails later, where the
     * converted value is used as T.
     */
    @SuppressWarnings("unchecked")
    public <T> IPropertyConverter<T> getConverter(String propName) {
        return (IPropertyConverter<T>) converters.get(propName);
    }

    /**
     * Delegates so callers can read a property's name from its XML without referencing the
     * abstract converter.
     */
    public static String getNameFromPropertyXmlImpl(XMLData propertyData) {
        return AbstractXMLPropertyConverter.getNameFromPropertyXmlImpl(propertyData);
    }

}
