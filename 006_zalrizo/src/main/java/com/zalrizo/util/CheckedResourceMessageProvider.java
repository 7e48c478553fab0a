package com.zalrizo.util;

import java.io.FileNotFoundException;
import java.util.Enumeration;

/**
 * Checked resource message provider is resource message provider that  
 * checks that exception or warning classes are acessible.
 */
public class CheckedResourceMessageProvider extends ResourceMessageProvider {

    /**
     * Creates empty CheckedResourceMessageProvider
     */
    public CheckedResourceMessageProvider() {
    }    
    
    /**
     * Creates CheckedResourceMessageProvider, reads messages from the
     * resource {@code resourceName} 
     * @param resourceName name of the resource to read messages from
     * @throws FileNotFoundException
     */
    public CheckedResourceMessageProvider(String resourceName) 
        throws FileNotFoundException
    {
        // The superclass constructor fills messages_, so the key check has to come after it.
        super(resourceName);
        
        // Each key is expected to start with a class name, optionally followed by further dotted
        // segments.
        for (Enumeration iter = messages_.getKeys(); iter.hasMoreElements(); ) {
            String key = (String)iter.nextElement();
            String className = key;
            // strip trailing segments until a loadable class name is found
            while (true) {
                try {
                    Class.forName(className);
                    break;
                } catch (ClassNotFoundException e) {
                    // For key a.b.C.msg, the names a.b.C.msg and then a.b.C are tried. A warning
                    // is written only when no prefix loads.
                    int index = className.lastIndexOf('.');
                    if (index == -1) {
                        GlobalSystem.getLogFacility().warning().
                            write("Class for message key '" + key + 
                                  "' is not found in file '" + resourceName + "'.");
                    } else {
                        className = className.substring(0, index);
                    }
                    // The loop ends once no dot remains. A missing class is only logged; nothing
                    // is thrown.
                    if (index == -1) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Creates CheckedResourceMessageProvider, reads messages from the
     * resource from the package {@code clazz}.
     * @param clazz class whose package holds the resource
     * @throws FileNotFoundException
     */
    public CheckedResourceMessageProvider(Class clazz) throws FileNotFoundException {
        // The resource name is derived from the class by createResourceName.
        this(ResourceMessageProvider.createResourceName(clazz));
    } 
}
