/*
 * Holds one script and its language per property name, stored as a map entry whose key is the
 * script text and whose value is the language. ScriptProcessor reads the property names, scripts
 * and languages from it. Equality is defined by the stored scripts alone, so two instances with
 * the same property scripts compare equal.
 */
package com.zalrizo.view.util.designer.palette;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A container class to hold scripts for the properties ({@link Value}s) of a {@link IHTMLComponent}. It tries to be independent of the actual
 * class of the component. Hence it maps the properties for which the given scripts are to the script itself and a String containing 
 * the language in which the script is written (either 'groovy' or 'beanShell').     
 * 
 */
public class ScriptValue {
	/**
	 * String to specify the groovy script language
	 */
	public static final String GROOVY = "groovy";
	/**
	 * String to specify the BeanShell script language
	 */
	public static final String BEAN_SHELL = "beanShell";
	/**
	 * The entry key is the script body and the entry value is the language, the reverse of the
	 * order of addScript's last two parameters.
	 */
	private Map< String, Map.Entry< String, String > > scripts_;
	
	/**
	 * Creates a new instance containing a map used to hold ( < property, < script, script language > > ) entries.
	 */
	public ScriptValue() {
		scripts_ = new HashMap< String, Map.Entry< String, String > >();
	}
	
	/**
	 * Updates the script entry for the given property with the new script.
	 * 
	 * @param property the property for which the script is configured.
	 * @param scriptLanguage can be either {@value #GROOVY} or {@value #BEAN_SHELL}.
	 * @param script the script itself
	 */
	public void addScript( String property, String scriptLanguage, String script ){
		Map.Entry< String, String > entry = new AbstractMap.SimpleEntry< String, String >( script, scriptLanguage );
		// Adding a script for a property that already has one replaces the old script and
		// language.
		scripts_.put( property, entry );
	}
	
	/**
	 * Returns the configured script (as a pair with the language) used to calculate the value of the given property.
	 * 
	 * @param property the name of the property (which is registered in the {@link PropertyRegistry}) for which to return the script.
	 * @return the script and the language of the script.
	 */
	public Map.Entry< String, String > getScript( String property ){
		// Returns null for a property that has no script.
		return scripts_.get( property );
	}
	
	/**
	 * Returns the set of properties for which this ScriptValue has scripts configured.
	 * @return all names of the properties that have a script attached to themselves.
	 */
	public Set<String> getAllProperties(){
		// This is the map's live key set view, so removing names through it removes the scripts
		// from this object.
		return scripts_.keySet();
	}

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        
        if (this == o) {
            return true;
        }
        
        // Because classes are compared exactly, a subclass instance never equals a ScriptValue.
        if (ScriptValue.class != o.getClass()) {
            return false;
        }
        
        ScriptValue other = ScriptValue.class.cast(o);
        // Entries compare by both script text and language.
        return scripts_.equals(other.scripts_);
    }

    public int hashCode() {
		return scripts_.hashCode();
	}
}
