/*
 * Holds configuration as a map from property names to values that are Strings or nested
 * Configurators. It is filled from defaults, from a resource text in properties format or from XML
 * attributes. Loading parses with java.util.Properties and copies the entries in, so later loads
 * override earlier keys, and the name of the last loaded resource is kept for save(). The typed
 * getters all go through lookup, which falls back along the chain set by setDefaultProperties,
 * then convert the text; without a default they throw NoSuchPropertyException. Writing goes
 * through stringValue, which escapes keys and values and sorts by name.
 */
package com.zalrizo.util;

import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * A store of named properties, read from a properties resource (<code>name=value</code> lines)
 * over a set of defaults, with typed access. A property that is asked for without a default
 * and is not set gives <code>NoSuchPropertyException</code>.
 * Array values are separated by ','. A property may hold another <code>Configurator</code>,
 * stored in its text form.
 * <p>
 * Saved, the properties are written in properties format after a comment with the file header
 * and one with the date (each left out when switched off), sorted by name; all of them, or
 * only those named by <code>setPropertiesToSave</code>.
 */
public class Configurator<K, V> extends HashMap<K, V>
{
    /** The separator of array values. */
    public static final String ARRAY_SEPARATOR = ",";

    /** The resource the properties were read from (where <code>save()</code> writes). */
    private String resourceName_;
    /**
     * Written as the first comment line by toStringValue; null leaves that line out.
     */
    private String fileHeader_ = "Properties";
    /**
     * When true, toStringValue writes the current date as a comment line, so two saves of the same
     * properties differ in text.
     */
    private boolean allowToStoreDate_ = true;
    /**
     * Names whose values toStringValue writes; null writes all entries.
     */
    private String[] propertiesToSave_;
    /** Gives the properties that this one lacks, if set. */
    private Configurator defaults_;

    public Configurator()
    {
        super();
    }

    public Configurator(int initialCapacity)
    {
        super(initialCapacity);
    }

    /**
     * @param defaults properties copied in first (e.g. the system properties)
     */
    public Configurator(Map defaults)
    {
        super();
        putAllProperties(defaults);
    }

    /**
     * Reads the properties of a resource.
     * @throws BadConfigFileException if the resource cannot be read
     */
    public Configurator(String resourceName) throws BadConfigFileException
    {
        super();
        load(resourceName);
    }

    /**
     * Reads the properties of a resource over the defaults (the resource's values win).
     * @throws BadConfigFileException if the resource cannot be read
     */
    public Configurator(String resourceName, Map defaults) throws BadConfigFileException
    {
        super();
        putAllProperties(defaults);
        load(resourceName);
    }

    /**
     * @return this map without its type parameters, for properties of any type
     */
    private Map raw()
    {
        // Returns the same object, not a copy: puts through it bypass K and V, which is how
        // Strings and Configurators are stored whatever the type arguments are.
        return this;
    }

    private void putAllProperties(Map properties)
    {
        // A Properties object is read through stringPropertyNames and getProperty, so its own
        // defaults are included and entries whose key or value is not a String are left out; any
        // other map is copied as is, and null adds nothing.
        if (properties instanceof Properties)
        {
            Properties props = (Properties) properties;
            for (Iterator i = props.stringPropertyNames().iterator(); i.hasNext(); )
            {
                String name = (String) i.next();
                raw().put(name, props.getProperty(name));
            }
        }
        else if (properties != null)
        {
            raw().putAll(properties);
        }
    }

    /**
     * Adds the properties of a resource (a file, a <code>directory://</code> resource, ...).
     * @throws BadConfigFileException if the resource cannot be read
     */
    public void load(String resourceName) throws BadConfigFileException
    {
        // The name is stored before reading; save() without an argument writes back to it.
        resourceName_ = resourceName;
        try
        {
            // The bytes are turned into text by UtilityFunctions.bytesToString and then parsed; a
            // read failure is rethrown as BadConfigFileException carrying the cause's text.
            loadFromString(UtilityFunctions.bytesToString(ResourceLoader.load(resourceName)));
        }
        catch (ResourceLoaderException ex)
        {
            throw new BadConfigFileException("Cannot load properties from " + resourceName + ": " + ex);
        }
    }

    /**
     * Adds the properties of a directory resource.
     * @throws BadConfigFileException if the resource cannot be read
     */
    public void loadFromDirectory(String resourcePath) throws BadConfigFileException
    {
        // Builds protocol + delimiter + path so that ResourceLoader picks its directory loader;
        // saveToDirectory builds the same form.
        load(ResourceLoader.DirectoryLoader.PROTOCOL + ResourceLoader.PROTOCOL_PATH_DELIMITER + resourcePath);
    }

    /**
     * Adds the properties of a text in properties format.
     */
    public void loadFromString(String text)
    {
        Properties props = new Properties();
        try
        {
            // Any IOException from parsing is turned into an unchecked IllegalArgumentException,
            // so loadFromString declares no checked exception.
            props.load(new StringReader(text));
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
        putAllProperties(props);
    }

    /**
     * @return a configurator holding the properties of a text in properties format
     */
    public static Configurator valueOf(String text)
    {
        Configurator configurator = new Configurator();
        // Null text gives an empty configurator rather than an error.
        if (text != null)
        {
            configurator.loadFromString(text);
        }
        return configurator;
    }

    /**
     * @return a configurator holding the attributes of the root of <code>data</code>
     */
    public static Configurator valueOf(XMLData data)
    {
        Configurator configurator = new Configurator();
        for (Iterator i = data.getAttributeList().iterator(); i.hasNext(); )
        {
            XMLData.XMLAttrNameValuePair pair = (XMLData.XMLAttrNameValuePair) i.next();
            configurator.raw().put(pair.getKey(), pair.getValue());
        }
        return configurator;
    }

    /**
     * Writes the properties as attributes of the root of <code>data</code>.
     * @return <code>data</code>
     */
    public XMLData toXMLData(XMLData data)
    {
        // Copying into a TreeMap sorts by key, so the attributes are set in name order.
        for (Iterator i = new TreeMap(this).entrySet().iterator(); i.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) i.next();
            data.setAttributeValue(String.valueOf(entry.getKey()), valueToString(entry.getValue()));
        }
        return data;
    }

    private static String valueToString(Object value)
    {
        // Nested Configurators are flattened to their properties text, which holds newlines that
        // escape later turns into \n when written as a value.
        return (value instanceof Configurator) ? ((Configurator) value).stringValue() : String.valueOf(value);
    }

    /**
     * @return the properties in properties format, sorted by name
     */
    public String stringValue()
    {
        StringBuffer text = new StringBuffer();
        for (Iterator i = new TreeMap(this).entrySet().iterator(); i.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) i.next();
            text.append(escape(String.valueOf(entry.getKey()), true)).append('=')
                .append(escape(valueToString(entry.getValue()), false)).append('\n');
        }
        return text.toString();
    }

    /**
     * Escapes so that java.util.Properties reads the text back unchanged. Backslash, line breaks
     * and tab become two-character sequences, and = : # ! get a backslash. Spaces are escaped
     * everywhere in a key but only at the start of a value, since Properties skips the leading
     * blanks of a value: key "a b" becomes "a\ b", and value " x y" becomes "\ x y".
     */
    private static String escape(String text, boolean isKey)
    {
        StringBuffer result = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '\\': result.append("\\\\"); break;
                case '\n': result.append("\\n"); break;
                case '\r': result.append("\\r"); break;
                case '\t': result.append("\\t"); break;
                case '=': case ':': case '#': case '!':
                    result.append('\\').append(c); break;
                case ' ':
                    if (isKey || i == 0)
                    {
                        result.append('\\');
                    }
                    result.append(c);
                    break;
                default: result.append(c);
            }
        }
        return result.toString();
    }

    public void setFileHeader(String fileHeader)
    {
        fileHeader_ = fileHeader;
    }

    public void setAllowToStoreDate(boolean allowToStoreDate)
    {
        allowToStoreDate_ = allowToStoreDate;
    }

    /**
     * @param names the properties to save (null: all)
     */
    public void setPropertiesToSave(String[] names)
    {
        propertiesToSave_ = names;
    }

    /**
     * @return the text that is saved: header and date comments, then the properties to save
     */
    public String toStringValue()
    {
        StringBuffer text = new StringBuffer();
        if (fileHeader_ != null)
        {
            // Both comment lines start with '#', which Properties skips on reading, so a saved
            // text loads back to the same properties.
            text.append('#').append(fileHeader_).append('\n');
        }
        if (allowToStoreDate_)
        {
            text.append('#').append(new java.util.Date()).append('\n');
        }
        if (propertiesToSave_ == null)
        {
            text.append(stringValue());
        }
        else
        {
            // Only names set directly on this map are saved: get is used, not lookup, so values
            // from the defaults chain are not written, and unset names are left out rather than
            // written empty.
            Configurator toSave = new Configurator();
            for (int i = 0; i < propertiesToSave_.length; i++)
            {
                Object value = get(propertiesToSave_[i]);
                if (value != null)
                {
                    toSave.raw().put(propertiesToSave_[i], value);
                }
            }
            text.append(toSave.stringValue());
        }
        return text.toString();
    }

    /**
     * Writes the properties to a resource.
     * @throws BadConfigFileException if the resource cannot be written
     */
    public void save(String resourceName) throws BadConfigFileException
    {
        try
        {
            // Write failures arrive as BadResourceException and are rethrown as
            // BadConfigFileException carrying its text.
            UtilityFunctions.saveResource(resourceName, toStringValue());
        }
        catch (BadResourceException ex)
        {
            throw new BadConfigFileException("Cannot save properties to " + resourceName + ": " + ex);
        }
    }

    /**
     * Writes the properties to the resource they were read from.
     * @throws BadConfigFileException if there is none or it cannot be written
     */
    public void save() throws BadConfigFileException
    {
        // Only a configurator filled by load, directly or through the resource constructors, has a
        // name to save to.
        if (resourceName_ == null)
        {
            throw new BadConfigFileException("The properties were not read from a resource");
        }
        save(resourceName_);
    }

    /**
     * Writes the properties to a directory resource.
     */
    public void saveToDirectory(String resourcePath) throws BadConfigFileException
    {
        save(ResourceLoader.DirectoryLoader.PROTOCOL + ResourceLoader.PROTOCOL_PATH_DELIMITER + resourcePath);
    }

    public Iterator<K> keys()
    {
        return keySet().iterator();
    }

    /**
     * Makes the properties of <code>defaults</code> the values of those that this one lacks
     * (for the getProperty...Value methods).
     */
    public void setDefaultProperties(Configurator defaults)
    {
        // Keeps a reference, so later changes to defaults show through lookup.
        defaults_ = defaults;
    }

    private Object lookup(String name)
    {
        Object value = get(name);
        // Walks the defaults chain: a name missing here is looked up in defaults_, then in its
        // defaults_, and so on; a value stored here hides every default.
        return (value == null && defaults_ != null) ? defaults_.lookup(name) : value;
    }

    public boolean isPropertySet(String name)
    {
        // Also true when only a default supplies the value.
        return lookup(name) != null;
    }

    public Object getPropertyValue(String name)
    {
        Object value = lookup(name);
        if (value == null)
        {
            throw new NoSuchPropertyException(name);
        }
        return value;
    }

    public Object getPropertyValue(String name, Object defaultValue)
    {
        Object value = lookup(name);
        return value == null ? defaultValue : value;
    }

    public String getPropertyStringValue(String name)
    {
        // A nested Configurator comes back as its properties text, and any other value through
        // String.valueOf.
        return valueToString(getPropertyValue(name));
    }

    public String getPropertyStringValue(String name, String defaultValue)
    {
        Object value = lookup(name);
        return value == null ? defaultValue : valueToString(value);
    }

    public boolean getPropertyBooleanValue(String name)
    {
        return toBoolean(getPropertyStringValue(name));
    }

    public boolean getPropertyBooleanValue(String name, boolean defaultValue)
    {
        String value = getPropertyStringValue(name, null);
        return value == null ? defaultValue : toBoolean(value);
    }

    private static boolean toBoolean(String value)
    {
        value = value.trim();
        // After trimming, only "true" or "yes" in any case give true: "YES " gives true, while "1"
        // or "on" give false.
        return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes");
    }

    public int getPropertyIntValue(String name)
    {
        // Blanks are trimmed first, so " 42 " gives 42; text that is not a decimal int throws
        // NumberFormatException, and the long and double getters below work the same way.
        return Integer.parseInt(getPropertyStringValue(name).trim());
    }

    public int getPropertyIntValue(String name, int defaultValue)
    {
        String value = getPropertyStringValue(name, null);
        // The default is used only when the property is unset; a value that is set but malformed
        // still throws NumberFormatException.
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    public long getPropertyLongValue(String name)
    {
        return Long.parseLong(getPropertyStringValue(name).trim());
    }

    public long getPropertyLongValue(String name, long defaultValue)
    {
        String value = getPropertyStringValue(name, null);
        return value == null ? defaultValue : Long.parseLong(value.trim());
    }

    public double getPropertyDoubleValue(String name)
    {
        return Double.parseDouble(getPropertyStringValue(name).trim());
    }

    public double getPropertyDoubleValue(String name, double defaultValue)
    {
        String value = getPropertyStringValue(name, null);
        return value == null ? defaultValue : Double.parseDouble(value.trim());
    }

    public String[] getPropertyArrayValue(String name)
    {
        return toArray(getPropertyStringValue(name), true);
    }

    public String[] getPropertyArrayValue(String name, String[] defaultValue)
    {
        return getPropertyArrayValue(name, true, defaultValue);
    }

    /**
     * @param trim true to trim every item
     */
    public String[] getPropertyArrayValue(String name, boolean trim, String[] defaultValue)
    {
        String value = getPropertyStringValue(name, null);
        return value == null ? defaultValue : toArray(value, trim);
    }

    private static String[] toArray(String value, boolean trim)
    {
        List items = new ArrayList();
        // StringTokenizer skips empty items, so "a,,b" gives {"a", "b"} and "" gives an empty
        // array; with trim, " a , b" gives {"a", "b"}, without it {" a ", " b"}.
        StringTokenizer tokenizer = new StringTokenizer(value, ARRAY_SEPARATOR);
        while (tokenizer.hasMoreTokens())
        {
            String item = tokenizer.nextToken();
            items.add(trim ? item.trim() : item);
        }
        return (String[]) items.toArray(new String[items.size()]);
    }

    public Configurator getPropertyConfiguratorValue(String name)
    {
        return toConfigurator(getPropertyValue(name));
    }

    public Configurator getPropertyConfiguratorValue(String name, Configurator defaultValue)
    {
        Object value = lookup(name);
        return value == null ? defaultValue : toConfigurator(value);
    }

    private static Configurator toConfigurator(Object value)
    {
        // A value stored as text is parsed anew on each call, so changes to the returned
        // configurator do not reach this map; a stored Configurator is returned itself.
        return (value instanceof Configurator) ? (Configurator) value : valueOf(String.valueOf(value));
    }

    public void setPropertyValue(String name, String value)
    {
        if (value == null)
        {
            // Setting null removes the entry, so lookup then falls back to the defaults chain.
            remove(name);
        }
        else
        {
            raw().put(name, value);
        }
    }

    public void setPropertyValue(String name, Object value)
    {
        if (value == null)
        {
            remove(name);
        }
        else if (value instanceof String[])
        {
            setPropertyValue(name, (String[]) value);
        }
        else
        {
            // Everything except a nested Configurator is stored as its String.valueOf text, and
            // the typed getters parse it again on reading.
            raw().put(name, (value instanceof Configurator) ? value : String.valueOf(value));
        }
    }

    public void setPropertyValue(String name, boolean value)
    {
        raw().put(name, String.valueOf(value));
    }

    public void setPropertyValue(String name, int value)
    {
        raw().put(name, String.valueOf(value));
    }

    public void setPropertyValue(String name, long value)
    {
        raw().put(name, String.valueOf(value));
    }

    public void setPropertyValue(String name, double value)
    {
        raw().put(name, String.valueOf(value));
    }

    public void setPropertyValue(String name, String[] values)
    {
        // Items are joined with ARRAY_SEPARATOR unescaped: {"a", "b,c"} is stored as "a,b,c" and
        // read back by getPropertyArrayValue as three items, and empty items vanish on reading.
        StringBuffer value = new StringBuffer();
        for (int i = 0; i < values.length; i++)
        {
            if (i > 0)
            {
                value.append(ARRAY_SEPARATOR);
            }
            value.append(values[i]);
        }
        raw().put(name, value.toString());
    }
}
