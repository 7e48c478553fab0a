package com.zalrizo.view.util.designer;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.util.designer.propconvert.IPropertyConverter;
import com.zalrizo.view.util.designer.propconvert.PropertyConverterRegistry;
import com.zalrizo.view.util.designer.propconvert.PropertyParseException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Reads and caches stylesheets, one Stylesheet.xml per directory under the base path. initialize
 * must run before getInstance, which otherwise throws IllegalStateException.
 */
public class StyleProvider {
    public static final String FIELD_EDITOR_ERROR_STYLE_NAME = "FieldEditorError";
    public static final String FIELD_EDITOR_SUCCESS_STYLE_NAME = "FieldEditorSuccess";

    public static final String FIELD_EDITOR_LABEL_ERROR_STYLE_NAME = "FieldEditorLabelError";
    public static final String FIELD_EDITOR_LABEL_SUCCESS_STYLE_NAME = "FieldEditorLabelSuccess";

    private static final String[] SYSTEM_STYLE_NAMES = new String[] {
        FIELD_EDITOR_ERROR_STYLE_NAME,
        FIELD_EDITOR_SUCCESS_STYLE_NAME,
        FIELD_EDITOR_LABEL_ERROR_STYLE_NAME,
        FIELD_EDITOR_LABEL_SUCCESS_STYLE_NAME
    };

    private static final String STYLESHEET_FILE_NAME = "Stylesheet.xml";
    private static final String RESOURCE_SEPARATOR =
        UtilityFunctions.getResourceSeparator("directory");

    private static final String STYLESHEET_TAG = "Stylesheet";
    private static final String STYLE_TAG = "Style";
    private static final String NAME_ATTRIBUTE = "name";

    private static final String PROPERTY_TAG = "Property";
    private static final String PROPERTY_NAME_ATTRIBUTE = "name";
    private static final String VALUE_ATTRIBUTE = "value";

    private String basePath;

    // Maps path to (maps style name to style)
    private Map<String, Map<String,IStyle>> stylesByPath = new HashMap<String, Map<String, IStyle>>();

    private static StyleProvider instance;

    private StyleProvider() {
    }

    /**
     * Later calls are ignored while an instance exists, even with a different basePath. Use
     * reinitialize to drop the cached styles.
     */
    public static void initialize(String basePath) {
        if (!isInitialized()) {
            instance = new StyleProvider();
            instance.basePath = basePath;
        }
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Requires a prior initialize call, since it reads instance.basePath. It replaces the
     * singleton, keeping the base path but discarding every cached stylesheet. References to the
     * old instance still see its old cache.
     */
    public static void reinitialize() {
        String basePath = instance.basePath;
        instance = null;
        initialize(basePath);
    }

    public static StyleProvider getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new IllegalStateException("Not initialized");
    }

    public static boolean isSystemStyle(String styleName) {
        return UtilityFunctions.indexOfInArray(styleName, SYSTEM_STYLE_NAMES) >= 0;
    }

    /**
     * Returns the internal array itself. Writing into it changes what isSystemStyle reports.
     */
    public static String[] getSystemStyleNames() {
        return SYSTEM_STYLE_NAMES;
    }

    /**
     * Returns the names of all the available styles.
     *
     * @return a <code>Set</code> containing styles' names (String). May be
     * empty if no styles exists.
     */
    public Set<String> getStyleNames() {
        return getStyleNames(null);
    }

    /**
     * Returns the <code>IStyle</code> for the specified name.
     *
     * @param styleName the name of a style to be returned
     * @return a <code>IStyle</code> instance matching the specified name
     */
    public IStyle getStyle(String styleName) {
        return getStyle(null, styleName);
    }

    /**
     * Returns the names of all the available styles for a specified path.
     *
     * @param path a path
     * @return a <code>Set</code> containing styles' names (String). May be
     * empty if no styles exists.
     */
    public Set<String> getStyleNames(String path) {
        // Returns an empty set both when no stylesheet exists for the path and when it could not
        // be read.
        path = resolvePath(path);
        loadStyles(path);
        Map<String,IStyle> pathStyles = stylesByPath.get(path);
        return pathStyles != null ? pathStyles.keySet() : Collections.<String>emptySet();
    }

    /**
     * Returns the <code>IStyle</code> for the specified name, path.
     * The path is appended to the base path; a <code>null</code> path
     * means the base style file is used.
     *
     * @param path a path
     * @param styleName the name of a style to be returned
     * @return a <code>IStyle</code> instance matching the specified name
     * or <code>null</code> if no style matches the name and path
     */
    public IStyle getStyle(String path, String styleName) {
        path = resolvePath(path);
        loadStyles(path);
        Map<String,IStyle> pathStyles = stylesByPath.get(path);
        return pathStyles != null ? pathStyles.get(styleName) : null;
    }

    /**
     * Only a stylesheet that exists and was read is cached. A missing or unreadable file leaves no
     * entry, so each later call looks for the resource again. Read failures are logged, not
     * thrown.
     */
    private void loadStyles(String path) {
        if (!stylesByPath.containsKey(path)) {
            try {
                Map<String, IStyle> pathStyles = readStylesFile(path + RESOURCE_SEPARATOR + STYLESHEET_FILE_NAME);
                if (pathStyles != null) {
                    stylesByPath.put(path, pathStyles);
                }
            } catch (ResourceLoaderException e) {
                GlobalSystem.getLogFacility().error().write("Could not" +
                    " read styles for path " + path, e);
            }
        }
    }

    /**
     * A null path means the base directory. For example, basePath "B" and path "X" give "B" + "X"
     * + separator, while a null path gives "B" + separator. getStyle and getStyleNames cache under
     * this resolved string.
     */
    private String resolvePath(String path) {
        return (basePath + (path != null ? path : "") + RESOURCE_SEPARATOR);
    }

    /**
     * Returns the property values for the specified style.
     * Example:
     * <pre><code>
     * StyleProvider styleProvider = StyleProvider.getInstance();
     * IStyle style = styleProvider.getStyle("Red");
     * OrderedMap&lt;String, Object&gt;properties = StyleProvider.getPropertiesFromStyle(style);
     * </code></pre>
     *
     * @param style the style from which it is returned the property values.
     * @return a map containing the style's property names (String) mapped
     * to property values. Property values are typed according to the property
     * type.
     * @see com.zalrizo.view.util.designer.StyleProvider#getStyle(String)
     * @see com.zalrizo.view.util.designer.StyleProvider#getStyle(String,String)
     */
    public static <T> OrderedMap<String, T> getPropertiesFromStyle(IStyle style) {
        // A value starting with "_Property.Default." is the marker that createStyle writes for
        // null, so it comes back as null. A value that fails to parse is logged and left out of
        // the map, which callers can tell apart from a null default. The cast to T is unchecked.
        OrderedMap<String, T> properties = new OrderedMap<String, T>();
        for (String propertyName : style.getPropertyNames()) {
            String strValue = style.getPropertyValue(propertyName);
            IPropertyConverter converter = PropertyConverterRegistry.getInstance().getConverter(propertyName);
            // Unlike createStyle, which skips such properties, a property without a converter is
            // an error here. This applies even when its value is the default marker.
            if (converter != null) {
                try {
                    if (strValue == null || strValue.startsWith("_Property.Default.")) {
                        properties.put(propertyName, null);
                    } else {
                        Object value = converter.propertyStringToValue(propertyName, strValue);
                        properties.put(propertyName, (T) value);
                    }
                } catch (PropertyParseException ppe) {
                    GlobalSystem.getLogFacility().error().write("Could not parse property '" + propertyName + "' property value '" + strValue + "'", ppe);
                }
            } else {
                throw new RuntimeException("No converter for property '" + propertyName + "'");
            }
        }
        return properties;
    }

    /**
     * Uses the path exactly as given, not resolved against basePath, so it shares cache entries
     * only with saveStyles. Returns a copy, or null when no stylesheet was found.
     */
    public Map<String, IStyle> getStylesForPath(String path) throws ResourceLoaderException {
        loadStyles(path);
        Map<String, IStyle> pathStyles = stylesByPath.get(path);
        return pathStyles != null ? new OrderedMap<String,IStyle>(pathStyles) : null;
    }

    /**
     * A null path does nothing. A non-empty map is written to the stylesheet file. A null or empty
     * map deletes the file if it exists.
     */
    public void saveStyles(String path, Map<String, IStyle> styles) throws ResourceLoaderException {
        if (path == null) {
            return;
        }

        String stylesheetFileName = path + RESOURCE_SEPARATOR + STYLESHEET_FILE_NAME;
        if ((styles != null) && !styles.isEmpty()) {
            stylesByPath.put(path, styles);
            XMLData stylesData = stylesToXML(styles);
            // The XML text is encoded with the platform default charset.
            ResourceLoader.save(stylesheetFileName, stylesData.stringValue(true).getBytes());
        } else {
            stylesByPath.remove(path);
            // delete the stylesheet file only if it exists
            if (ResourceLoader.doesResourceExist(stylesheetFileName)) {
                ResourceLoader.remove(stylesheetFileName);
            }
        }

        // reinitialize so that the cached styles are read again
        StyleProvider.reinitialize();
    }

    // Style format
    /**
     * Creates a new style based on the supplied map of properties.
     * Only the properties in the map that have a converter are stored; a property
     * with a <code>null</code> value is stored as the default special value
     * (_Property.Default.PropertyName).
     *
     * @param properties a <code>Map<String, Object></code> containing the
     * style properties (String keys) mapped to property values.
     * @return a <code>Style</code> instance
     */
    public static <T> Style createStyle(Map<String, T> properties) {
        // Properties without a converter are dropped. A null value becomes the default marker, for
        // example FontSize null becomes "_Property.Default.FontSize".
        Map<String, String> stringProperties = new OrderedMap<String, String>();
        for (String propertyName : properties.keySet()) {
            T value = properties.get(propertyName);
            IPropertyConverter converter =
                PropertyConverterRegistry.getInstance().getConverter(propertyName);
            if (converter != null) {
                String strValue = (value == null) ? getDefaultSpecialValue(propertyName) :
                    converter.propertyValueToString(propertyName, value);
                stringProperties.put(propertyName, strValue);
            }
        }

        return new Style(stringProperties);
    }

    public static String getDefaultSpecialValue(String propertyName) {
        return "_Property.Default." + propertyName;
    }

    /**
     * Keeps the map it is given rather than a copy, so later changes to that map show through this
     * style.
     */
    static class Style implements IStyle {
        private Map<String, String> properties;

        Style(Map<String, String> properties) {
            this.properties = properties;
        }

        @Override
        public Set<String> getPropertyNames() {
            return properties.keySet();
        }

        @Override
        public String getPropertyValue(String propertyName) {
            return properties.get(propertyName);
        }
    }

    public static interface IStyle {
        public Set<String> getPropertyNames();
        public String getPropertyValue(String property);
    }

    /**
     * Produces a Stylesheet root with one Style element per entry, carrying its name and Property
     * children with name and value attributes. The element order follows the map's iteration
     * order.
     */
    private static XMLData stylesToXML(Map<String, IStyle> styles) {
        XMLData stylesData = new XMLData();
        stylesData.setDocumentRoot(stylesData.createNewElement(STYLESHEET_TAG));

        if (styles != null) {
            for (String styleName : styles.keySet()) {
                XMLData styleData = new XMLData();
                styleData.setDocumentRoot(styleData.createNewElement(STYLE_TAG));
                styleData.setAttributeValue(NAME_ATTRIBUTE, styleName);

                IStyle style = styles.get(styleName);
                for (String property : style.getPropertyNames()) {
                    XMLData propertyData = new XMLData();
                    propertyData.setDocumentRoot(propertyData.createNewElement(PROPERTY_TAG));
                    propertyData.setAttributeValue(PROPERTY_NAME_ATTRIBUTE, property);
                    propertyData.setAttributeValue(VALUE_ATTRIBUTE, style.getPropertyValue(property));
                    styleData.addData(propertyData);
                }
                stylesData.addData(styleData);
            }
        }
        return stylesData;
    }

    /**
     * Returns null when the file does not exist, and an empty map when it exists but holds no
     * styles. loadStyles caches only the latter.
     */
    private static Map<String, IStyle> readStylesFile(String stylesFileName) throws ResourceLoaderException {
        Map<String, IStyle> styles = null;
        if (ResourceLoader.doesResourceExist(stylesFileName)) {
            XMLData fileData = new XMLData(stylesFileName);
            styles = parseStyles(fileData);
        }
        return styles;
    }

    /**
     * A Property element without a value attribute is stored with a null value. With repeated
     * style or property names, the later one is kept.
     */
    final static private Map<String, IStyle> parseStyles(XMLData stylesData) {
        Map<String, IStyle> styles = new OrderedMap<String, IStyle>();
        XMLData stylesNode = stylesData.getDocumentPart(STYLESHEET_TAG, true);
        if (stylesNode != null) {
            for (XMLData styleData : stylesNode.getChildrenByTagName(STYLE_TAG)) {
                String styleName = styleData.getAttributeStringValue(NAME_ATTRIBUTE);
                Map<String, String> properties = new OrderedMap<String, String>();
                for (XMLData propertyData : styleData.getChildrenByTagName(PROPERTY_TAG)) {
                    String name = propertyData.getAttributeStringValue(PROPERTY_NAME_ATTRIBUTE);
                    String value = propertyData.getAttributeStringValue(VALUE_ATTRIBUTE, null);

                    properties.put(name, value);
                }
                styles.put(styleName, new Style(properties));
            }
        }
        return styles;
    }
}
