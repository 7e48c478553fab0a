/*
 * Reads a UI settings file and writes its values into a Swing UIDefaults table, and can strip or
 * rebind keyboard shortcuts named in system properties. overrideDefaultsExternally first loads
 * bundled TrueType fonts and the property specs. It then reads the cfg resource named by
 * UISettingsManager and follows each key's alias chain through resolveAlias. Each value is
 * converted by its declared spec type or by the key's shape, while border parts are grouped per
 * base key and later built into line borders. The property specs and their system-property names
 * are loaded once and kept in static fields. fontsByResource is rebuilt on each loadFonts call
 * while the directory system is initialized.
 */
package com.zalrizo.view.plaf;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ReflectionUtils;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.IPropertySpec;
import com.zalrizo.view.IPropertySpecRegistry;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.xml.XmlPropertySpecRegistryLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.UIDefaults;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.text.JTextComponent;

import sun.swing.SwingUtilities2;

public class LAFUtils 
{
    
    // Resource containing file specifions of custom defaults
    private static final String customPropertySpecPath = "/Infra/Config/LAFCustomPropertySpec.xml"; //$NON-NLS-1$
    // Directory fulps which are registered in application's GraphicsEnvironment
    private static final String fontsDirectoryPath = "directory://Infra/Config/Fonts"; //$NON-NLS-1$
    // Attribute of property spec element which provides name of system property corresponding to UIManager default property
    private static final String systemPropertyAttribute = "systemProperty"; //$NON-NLS-1$
    
    /**
     * Stays null until the first successful loadPropertySpecs call; after that it is never
     * reloaded.
     */
    private static IPropertySpecRegistry propertySpecRegistry;
    /**
     * Maps a spec name to the system property that mirrors it. It is filled while specs are parsed
     * and read at the end of overrideDefaultsExternally.
     */
    private static HashMap<String, String> systemPropertyNames;
    
    /**
     * System property holding comma-separated keystroke strings to drop from every input map, e.g.
     * "ctrl C,ctrl V".
     */
    public static final String CFG_RELEASE_COMPONENT_SHORTCUTS = "releaseShortcuts"; //$NON-NLS-1$
    /**
     * System property of the form "inputMapKey|oldStroke,newStroke|oldStroke,newStroke", split
     * first on CFG_DELIMITER1 and then on CFG_DELIMITER2.
     */
    public static final String CFG_REPLACE_COMPONENT_SHORTCUTS = "replaceShortcuts"; //$NON-NLS-1$
    public static final String CFG_DELIMITER1 = "|"; //$NON-NLS-1$
    public static final String CFG_DELIMITER2 = ","; //$NON-NLS-1$
    /**
     * A key carrying this prefix is treated as the same key without it, and a value carrying it
     * names another key to resolve.
     */
    public static final String CFG_ESCAPE_SYMBOL = "%"; //$NON-NLS-1$
    
    public static final Object AA_ENABLED_DESCRIPTOR = java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON;
    
    public static void releaseShortcutsIfNeeded(UIDefaults table)
    {
        String shortcutsProperty = System.getProperty(CFG_RELEASE_COMPONENT_SHORTCUTS, null);
        
        if (shortcutsProperty != null)
        {
            // The tokens go into a set so each binding entry can be matched in constant time.
            String[] shortcuts = UtilityFunctions.getTokens(shortcutsProperty, CFG_DELIMITER2);
            Set<String> shortcutsSet = new HashSet<String>();
            Collections.addAll(shortcutsSet, shortcuts);
            
            // A matched keystroke and its action are both overwritten with this marker, so the
            // single excludeFromArray call below drops the pair together.
            String replacemnetValue = "__replace__"; //$NON-NLS-1$
            Object[] replacemnet = new Object[] {replacemnetValue};
            
            // Lazy input maps keep their bindings as a flat array of alternating keystroke strings
            // and actions, reached here through reflection. Input maps that are already built are
            // edited through the InputMap API instead.
            for (Object value : table.values()) 
            {
                if (value instanceof UIDefaults.LazyInputMap) 
                {
                    try 
                    {
                        Object[] bindings = (Object[]) ReflectionUtils.getFieldValue(value, "bindings"); //$NON-NLS-1$
                        
                        // Worked case: bindings {"ctrl C","copy","ctrl V","paste"} with
                        // releaseShortcuts="ctrl V" marks indexes 2 and 3, and the array written
                        // back is {"ctrl C","copy"}.
                        for (int i = 0; i < bindings.length; i++) 
                        {
                            if (shortcutsSet.contains(bindings[i])) 
                            {
                                bindings[i] = replacemnetValue;
                                bindings[i + 1] = replacemnetValue;
                            }
                        }
                        
                        // The filtered array replaces the lazy map's field, so the removed keys
                        // are absent when Swing later builds the map.
                        ReflectionUtils.setFieldValue(value, "bindings", UtilityFunctions.excludeFromArray(bindings, replacemnet)); //$NON-NLS-1$

                    } 
                    catch (Exception e) 
                    {
                        // A reflection failure is logged for this entry only; the loop goes on
                        // with the remaining defaults.
                        GlobalSystem.getLogFacility().error().write("Could not access UIDefaults in order to release some shortcuts: ", e); //$NON-NLS-1$
                    }
                } 
                else if (value instanceof InputMap) 
                {
                    // InputMap.put with a null action removes the binding for that keystroke from
                    // this map.
                    for (String shortcut : shortcuts) 
                    {
                        ((InputMap) value).put(KeyStroke.getKeyStroke(shortcut), null);
                    }
                }
            }
        }
    }
    
    public static void replaceShortcutsIfNeeded(UIDefaults table)
    {
        String replaceShortcutsProperty = System.getProperty(CFG_REPLACE_COMPONENT_SHORTCUTS, null);
        
        if (replaceShortcutsProperty != null)
        {
            // Token 0 names the UIDefaults key of the input map to edit; each later token is an
            // "old,new" keystroke pair. Example: "TextField.focusInputMap|ctrl A,ctrl shift A"
            // moves whatever ctrl A triggered onto ctrl shift A.
            String[] shortcuts = UtilityFunctions.getTokens(replaceShortcutsProperty, CFG_DELIMITER1);
            InputMap componentShortcuts = (InputMap) table.get(shortcuts[0]);
            
            for (int i = 1 ; i < shortcuts.length ; i++)
            {
                String[] oldAndNewShortcuts = UtilityFunctions.getTokens(shortcuts[i], CFG_DELIMITER2);
                String actionCommand = oldAndNewShortcuts[0];
                String newKeyStroke = oldAndNewShortcuts[1];
                
                // The action is read before the old keystroke is removed, because it could not be
                // looked up afterwards.
                Object actionObject = componentShortcuts.get(KeyStroke.getKeyStroke(actionCommand));
                componentShortcuts.remove(KeyStroke.getKeyStroke(actionCommand));
                componentShortcuts.put(KeyStroke.getKeyStroke(newKeyStroke), actionObject);
            }
        }
    }
    
    /**
     * Returns the first keystroke in allKeys (which includes parent maps) whose bound action
     * equals command, or null when none matches.
     */
    public static KeyStroke getShortcut(InputMap is, String command) 
    {
        KeyStroke[] keys = is.allKeys();
        
        for (KeyStroke key : keys) 
        {
            if (command.equals(is.get(key))) 
            {
                return key;
            }
        }
        
        return null;
    }
    
    /**
     * Only the first call that succeeds does any work. If load throws, the registry stays null and
     * the next call starts over with a fresh name map.
     */
    private static void loadPropertySpecs() throws BadResourceException
    {
        if (propertySpecRegistry == null)
        {
            // The name map must exist before load runs, because the overriding parsePropertySpec
            // fills it as each element is parsed.
            systemPropertyNames = new HashMap<String, String>();
            
            XmlPropertySpecRegistryLoader registryLoader = new XmlPropertySpecRegistryLoader()
            {
                @Override
                protected IPropertySpec parsePropertySpec(XMLData element)
                {
                    IPropertySpec spec = super.parsePropertySpec(element);
                    
                    if (spec != null)
                    {
                        // The optional systemProperty attribute is recorded against the spec's
                        // name; specs without it are registered but never mirrored.
                        String systemProperty = element.getAttributeStringValue(systemPropertyAttribute, null);
                        
                        if (systemProperty != null)
                        {
                            systemPropertyNames.put(spec.getName(), systemProperty);
                        }                    
                    }
                    
                    return spec;
                }
            };
            
            propertySpecRegistry = registryLoader.load(customPropertySpecPath);
        }
    }
    
    /**
     * The whole body sits in one try block: any exception, including a bad number or a missing
     * resource, stops processing and is only logged, so the table may be left partly updated.
     */
    public static void overrideDefaultsExternally(UIDefaults table) 
    {        
        try 
        {
            loadFonts();
            loadPropertySpecs();
            
            // Base key mapped to border attribute name mapped to value, e.g. "Button.border" to
            // {"color" to "FF0000", "margin" to "2"}.
            HashMap<String, Map<String, String>> borderSpecs = new HashMap<String, Map<String, String>>();
            // The resource name depends on UISettingsManager's current settings name, so switching
            // settings changes which cfg file is read.
            ByteArrayInputStream ins = 
                new ByteArrayInputStream(ResourceLoader.load(UISettingsManager.getInstance().getSettingsResourceName()));
            PropertyResourceBundle properties = new PropertyResourceBundle(ins);
            
            Enumeration<String> keys = properties.getKeys();            
            Map<String, String> configuration = new HashMap<String, String>();
            
            while (keys.hasMoreElements())
            {
                String key = keys.nextElement();
                // Values are trimmed here, so every later step sees them without surrounding
                // whitespace.
                configuration.put(key, properties.getString(key).trim());
            }
            
            // Application.font is resolved ahead of the main loop, from either its plain or its
            // escaped key, and the main loop then skips it.
            String value = configuration.get("Application.font"); //$NON-NLS-1$
            
            if (value == null) 
            {
                value = configuration.get(CFG_ESCAPE_SYMBOL + "Application.font"); //$NON-NLS-1$
            }
            
            if (value != null && DirectorySystem.isInitialized()) 
            {
                // cfg file is outside gar, resolve font name to fulp
                String fontFulp = fontsDirectoryPath + "/" + value; //$NON-NLS-1$
                Font font = fontsByResource.get(fontFulp);
                
                if (font == null)
                {
                    // fall back to parsing the value as a font description
                    font = VUtilityFunctions.stringToFont(value);
                }
                
                if (font != null)
                {
                    // Whatever the source, the application font is stored at 12 points.
                    table.put("Application.font", font.deriveFont(12f)); //$NON-NLS-1$
                }
            }
            
            
            for (String key : configuration.keySet()) 
            {              
                // A null result means the alias chain ended at a key the file does not contain.
                String resolved = resolveAlias(key, CFG_ESCAPE_SYMBOL, configuration);
                
                if (resolved != null)
                {
                    // Example: "%Button.border.color" gives k "Button.border.color", base
                    // "Button.border" and attribute "color". A key with no dot, or only a leading
                    // dot, gets an empty base.
                    String k = key.startsWith(CFG_ESCAPE_SYMBOL) ? key.substring(1) : key;
                    int dotIdx = k.lastIndexOf('.');
                    String base = dotIdx > 0 ? k.substring(0, dotIdx) : ""; //$NON-NLS-1$
                    String kLC = k.toLowerCase();
                    
                    // A key is treated as a border part when the current default at its base is a
                    // Border or the key names a border segment. For example,
                    // "TextField.insideBorder.margin" collects under base
                    // "TextField.insideBorder".
                    if (table.get(base) instanceof Border 
                        || k.contains(".border.") //$NON-NLS-1$ 
                        || k.contains(".insideBorder.") //$NON-NLS-1$ 
                        || k.contains(".outsideBorder.")) //$NON-NLS-1$ 
                    {                                        
                        Map<String, String> bProps = borderSpecs.get(base);
                        
                        if (bProps == null)
                        {
                            bProps = new HashMap<String, String>();
                            borderSpecs.put(base, bProps);
                        }
                        
                        // The attribute name is the text after the last dot, e.g. "margin".
                        bProps.put(k.substring(dotIdx + 1), resolved);
                    }
                    else
                    {
                        // A type declared in the spec file wins over every name- or value-based
                        // guess below. A spec whose type matches none of the listed names leaves
                        // the table unchanged.
                        IPropertySpec customPropertySpec = propertySpecRegistry.getPropertySpec(k);                                            
                        Object currentValue = table.get(k);
                        
                        if (customPropertySpec != null)
                        {
                            if ("boolean".equals(customPropertySpec.getType())) //$NON-NLS-1$
                            {
                                table.put(k, Boolean.valueOf(resolved));
                            }
                            else if ("int".equals(customPropertySpec.getType())) //$NON-NLS-1$
                            {
                                // A non-numeric value throws here and, through the outer catch,
                                // ends processing of all remaining keys.
                                table.put(k, Integer.valueOf(resolved));
                            }
                            else if ("color".equals(customPropertySpec.getType())) //$NON-NLS-1$
                            {
                                table.put(k, VColorUtilities.stringToColor(resolved));
                            }
                            else if ("icon".equals(customPropertySpec.getType())) //$NON-NLS-1$
                            {   
                                table.put(k, VUtilityFunctions.loadImageIcon(resolved));
                            }
                            else if ("string".equals(customPropertySpec.getType()))
                            {
                                // Stores the resolved, trimmed value.
                                table.put(k, resolved);
                            }
                        }
                        else if (currentValue instanceof Color || kLC.endsWith("foreground") //$NON-NLS-1$
                                 || kLC.endsWith("background") || kLC.endsWith("color")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        {                            
                            // The color test on the name ignores case. The value is wrapped in
                            // ColorUIResource so a look and feel treats it as a default it may
                            // replace.
                            table.put(k, new ColorUIResource(VColorUtilities.stringToColor(resolved)));
                        }
                        else if (currentValue instanceof Font || k.endsWith(".font")) //$NON-NLS-1$
                        {
                            // Application.font is skipped here because it was already stored above
                            // at a fixed size.
                            if (!k.equals("Application.font")) //$NON-NLS-1$
                            {
                                // loaded fonts are keyed by their full resource path
                                Font font = fontsByResource.get(fontsDirectoryPath + "/" + resolved); //$NON-NLS-1$
                                
                                if (font == null)
                                {
                                    // fall back to parsing the value as a font description
                                    font = VUtilityFunctions.stringToFont(resolved);
                                }
                                
                                if (font != null) 
                                {
                                    table.put(k, new FontUIResource(font));                                            
                                }
                            }
                        }
                        else if (currentValue instanceof Integer)
                        {
                            // When a default already exists as an Integer or Boolean, the new
                            // value is converted to that same type.
                            table.put(k, Integer.valueOf(resolved));
                        }
                        else if (currentValue instanceof Boolean)
                        {
                            table.put(k, Boolean.valueOf(resolved));
                        }
                        else if (k.endsWith(".border")) //$NON-NLS-1$
                        {
                            // UIDefaults.put with a null value removes the key, so "none" takes
                            // the border away. Any other value for a plain ".border" key changes
                            // nothing here.
                            if ("none".equals(resolved)) //$NON-NLS-1$
                            {
                                table.put(k, null);
                                continue;
                            }
                        }
                        else
                        {
                            // Keys matching no rule are logged and skipped, and the table is left
                            // as it was.
                            GlobalSystem.getLogFacility().error().write("Unsupported key: " + k); //$NON-NLS-1$
                            continue;
                        }
                    }
                } 
                else 
                {
                    // Reached when an escaped value names a key the file does not define.
                    GlobalSystem.getLogFacility().error().write("Unable to find alias: key '" + key //$NON-NLS-1$
                        + "', value: '" + configuration.get(key) + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
                }
            }
            
            // Each base gets a 1-pixel line border. A margin wraps it in an empty border of equal
            // width on all sides; margin=2 adds 2 pixels per side. Base borders are built in the
            // first pass, inside and outside borders in the second.
            for (int pass = 0; pass < 2; pass++) for (String key : borderSpecs.keySet())
            {
                boolean borderPart = key.endsWith(".insideBorder") || key.endsWith(".outsideBorder"); //$NON-NLS-1$ //$NON-NLS-2$
                
                // In pass 0 only base keys are built; in pass 1 only inside and outside parts are
                // built.
                if (borderPart == (pass == 0))
                {
                    continue;
                }
                
                Map<String, String> bProps = borderSpecs.get(key);
                
                Color color = VColorUtilities.stringToColor(bProps.get("color")); //$NON-NLS-1$
                Color disabledColor = VColorUtilities.stringToColor(bProps.get("disabledColor")); //$NON-NLS-1$
                // Boolean.valueOf(null) is false, so a border without a "rounded" entry is square.
                boolean rounded = Boolean.valueOf(bProps.get("rounded")).booleanValue(); //$NON-NLS-1$
                        
                AbstractBorder border = new ConfiguredLineBorder(color, disabledColor, rounded);
                
                String m = bProps.get("margin"); //$NON-NLS-1$
                
                if (m != null && m.trim().length() > 0)
                {
                    // A non-numeric margin throws and, through the outer catch, ends all remaining
                    // border and system-property processing.
                    int margin = Integer.valueOf(m).intValue();
                    border = new BorderUIResource.CompoundBorderUIResource(border, 
                                BorderFactory.createEmptyBorder(margin, margin, margin, margin));
                }
                
                // "TextField.insideBorder" is merged into "TextField.border", using the text
                // before the first dot. It is combined only when a ConfiguredLineBorder, alone or
                // outermost in a compound, is already stored there; otherwise it replaces that key.
                if (key.endsWith(".insideBorder") || key.endsWith(".outsideBorder")) //$NON-NLS-1$ //$NON-NLS-2$
                {
                    String newKey = key;
                    key = key.substring(0, key.indexOf(".")) + ".border"; //$NON-NLS-1$ //$NON-NLS-2$
                    // getBorder returns null when the merged key holds no Border; the new part is
                    // then stored on its own.
                    Border currentBorder = table.getBorder(key);
                    
                    if (currentBorder instanceof ConfiguredLineBorder
                        || (currentBorder instanceof CompoundBorder
                            && ((CompoundBorder) currentBorder).getOutsideBorder() instanceof ConfiguredLineBorder))
                    {
                        if (newKey.endsWith(".insideBorder")) //$NON-NLS-1$
                        {
                            // For an inside part the existing border stays outermost. For an
                            // outside part the new border wraps the existing one.
                            border = new BorderUIResource.CompoundBorderUIResource(currentBorder, border);
                        }
                        else if (newKey.endsWith(".outsideBorder")) //$NON-NLS-1$
                        {
                            border = new BorderUIResource.CompoundBorderUIResource(border, currentBorder);
                        }
                    }
                }
                
                // Base borders, and any part that was merged, end up under the ".border" key; a
                // base border is stored under its own base key.
                table.put(key, border);
            }                
            
            // Every spec that declares a system property gets one. The value is the raw, untrimmed
            // file value of the unprefixed key, or an empty string when the file lacks that key.
            for (Map.Entry<String, String> entry : systemPropertyNames.entrySet())
            {
                String property = properties.containsKey(entry.getKey()) ? properties.getString(entry.getKey()) : ""; //$NON-NLS-1$
            
                System.getProperties().setProperty(entry.getValue(), property);
            }
        } 
        catch (Exception ex) 
        {
            ViewSystem.getLogFacility().error().write(ex);
        }
    }
    
    /**
     * Follows a chain of references through table. Example: given "Button.background=base.color"
     * and "%base.color=FF0000", resolving "Button.background" yields "base.color", finds
     * "%base.color", recurses and returns "FF0000". A value starting with the prefix, such as
     * "%Label.foreground", is resolved as the key "Label.foreground". Returns null when aliasName
     * is absent.
     */
    private static String resolveAlias(String aliasName, String keyPrefix, Map<String, String> table) {
        String alias = table.get(aliasName);

        String theAlias = null;
        if (alias != null) {
            String prefixedAlias = keyPrefix + alias;
            if (table.containsKey(prefixedAlias)) {
                theAlias = resolveAlias(prefixedAlias, keyPrefix, table);
            } else if (alias.startsWith(keyPrefix)) {
                theAlias = resolveAlias(alias.substring(1), keyPrefix, table);
            } else {
                theAlias = alias;
            }
        }

        return theAlias;
    }
    
    /**
     * Maps a font resource path to its 12-point font. It holds only fonts whose names were not
     * already installed and stays null until loadFonts runs with the directory system up.
     */
    private static Map<String, Font> fontsByResource;
    
    private static void loadFonts()throws ResourceLoaderException {
        if (DirectorySystem.isInitialized())
        {
            // Load fonts from the fonts directory and register those not yet known to the graphics environment.
            fontsByResource = new HashMap<String, Font>();
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            // Lower-cased names of installed fonts; null when none are reported, in which case
            // every loaded font counts as new.
            Set<String> registeredFonts = collectFontNames(ge);
            
            for (String fontResource : ResourceLoader.getInstance().listResourceNames(fontsDirectoryPath)) 
            {
                ByteArrayInputStream fontInputStream = new ByteArrayInputStream(ResourceLoader.load(fontResource)); 

                try 
                {
                    Font font = Font.createFont(Font.TRUETYPE_FONT, fontInputStream);
                    
                    // The comparison ignores case, so a bundled copy of an installed font is
                    // neither cached nor registered.
                    if (registeredFonts == null || !registeredFonts.contains(font.getFontName().toLowerCase())) 
                    {
                        Font sizedFont = font.deriveFont(12f);
                        fontsByResource.put(fontResource, sizedFont);
                        // A false return from registerFont is only logged; the font stays in the
                        // map and can still be used from the settings file.
                        if (!ge.registerFont(sizedFont)) {
                            GlobalSystem.getLogFacility().error().write("Unable to register font from following resource: '" + fontResource + "'");
                        }
                    }
                } catch (FontFormatException ex) {
                    // An unreadable or non-TrueType resource is logged and skipped; the remaining
                    // resources still load.
                    GlobalSystem.getLogFacility().error().write("Unable to load font from following resource: '" + fontResource + "'");
                } catch (IOException ex) {
                    GlobalSystem.getLogFacility().error().write("Unable to load font from following resource: '" + fontResource + "'");
                }
            }
        }
    }
    
    /**
     * Returns null rather than an empty set when the environment lists no fonts.
     */
    private static Set<String> collectFontNames(GraphicsEnvironment ge)
    {
        Font[] allFonts = ge.getAllFonts();
        
        if (allFonts != null && allFonts.length > 0)
        {
            Set<String> fonts = new HashSet<String>(allFonts.length);
            
            for (Font f : allFonts)
            {
                fonts.add(f.getFontName().toLowerCase());
            }
                        
            return fonts;
        }
        
        return null;
    }
    
    /**
     * Always draws a 1-pixel line whose color depends on whether the component is enabled. As a
     * UIResource it is replaced when a look and feel reinstalls defaults.
     */
    static class ConfiguredLineBorder extends LineBorder implements UIResource
    {
        private static final long serialVersionUID = 1L;

        /**
         * Index 0 holds the enabled color, index 1 the disabled color, which may be null.
         */
        private Color[] lineColors = new Color[2];
        
        private ConfiguredLineBorder(Color color, Color disabledColor, boolean rounded)
        {
            super(color, 1, rounded);
            
            lineColors[0] = color; 
            lineColors[1] = disabledColor;
        }
        
        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
        {
            // lineColor is the inherited field LineBorder paints with, so it is reset on every
            // paint; otherwise a disabled paint would leave its color behind for later enabled
            // components.
            lineColor = lineColors[0];
            
            // With no disabled color configured, disabled components use the normal color.
            if (!c.isEnabled() && lineColors[1] != null)
            {
                lineColor = lineColors[1];
            }
            
            super.paintBorder(c, g, x, y, width, height);
        }
        
        @Override
        public Insets getBorderInsets(Component c, Insets insets)
        {
            // The superclass fills insets with the 1-pixel thickness on every side.
            super.getBorderInsets(c, insets);
            
            Insets cmpMargin = null;
            
            if (c instanceof JTextComponent)
            {
                cmpMargin = ((JTextComponent)c).getMargin();
            }
            
            // A text component's margin is added to the line, e.g. margin (2,4,2,4) gives insets
            // (3,5,3,5); other components get the line width only.
            if (cmpMargin != null)
            {
                insets.top += cmpMargin.top;
                insets.left += cmpMargin.left;
                insets.bottom += cmpMargin.bottom;
                insets.right += cmpMargin.right;
            }
            
            return insets;
        }
    }
}
