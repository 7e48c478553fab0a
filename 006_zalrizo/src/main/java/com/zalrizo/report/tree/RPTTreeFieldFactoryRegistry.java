/*
 * Process-wide registry of RPTTreeFieldFactory objects, keyed by each factory's identifier and
 * held in a static instance that initialize installs. getInstance returns null until then.
 * Registering a factory with an identifier already present replaces the earlier one.
 * getAllFieldClasses walks every registered field of every factory and gathers the field classes
 * with their superclass chains, and test compares that set against class names read from a file.
 */
package com.zalrizo.report.tree;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RPTTreeFieldFactoryRegistry
{
    private static RPTTreeFieldFactoryRegistry Instance_;

    public static void initialize()
    {
        initialize( new RPTTreeFieldFactoryRegistry() );
    }

    public static synchronized void initialize(RPTTreeFieldFactoryRegistry instance)
    {
        // A second initialize without uninitialize in between throws, while calling uninitialize
        // and then initialize replaces the instance.
        if ( isInitialized() )
            throw new IllegalStateException("Already initialized");

        Instance_ = instance;
    }

    public static boolean isInitialized()
    {
        return getInstance() != null;
    }

    public static RPTTreeFieldFactoryRegistry getInstance()
    {
        return Instance_;
    }

    public static synchronized void uninitialize()
    {
        Instance_ = null;
    }

    /**
     * 11 is only the initial capacity, and the map grows as needed.
     */
    private Map<Object, RPTTreeFieldFactory> factories_ = new HashMap<Object, RPTTreeFieldFactory>(11);

    public int getRegisteredTreeFieldFactoryCount()
    {
        return factories_.size();
    }

    public void registerTreeFieldFactory(RPTTreeFieldFactory factory)
    {
        factories_.put(factory.getIdentifier(), factory);
    }

    public void unregisterTreeFieldFactory(RPTTreeFieldFactory factory)
    {
        unregisterTreeFieldFactory(factory.getIdentifier());
    }

    public void unregisterTreeFieldFactory(Object identifier)
    {
        factories_.remove(identifier);
    }

    public boolean isTreeFieldFactoryRegistered(RPTTreeFieldFactory factory)
    {
        return factories_.containsKey(factory.getIdentifier());
    }

    public Object[] getTreeFieldFactoryKeys()
    {
        Object[] result = new Object[factories_.size()];

        factories_.keySet().toArray(result);
        return result;
    }

    public RPTTreeFieldFactory getTreeFieldFactory(Object identifier)
    {
        return factories_.get(identifier);
    }

    @Override
    public String toString()
    {
        return "RPTTreeFieldFactoryRegistry: " + factories_.toString();
    }

    /**
     * Collects every registered field's class together with all of its superclasses. A global id
     * is resolved in the global map, and a composite "level::field" id in the level map.
     */
    public Collection<Class<? extends IRPTTreeField>> getAllFieldClasses()
    {
        Set<Class<? extends IRPTTreeField>> classes = new HashSet<Class<? extends IRPTTreeField>>();

        for (RPTTreeFieldFactory factory : factories_.values())
        {
            // Global ids and composite level keys come mixed from the factory, so each id is first
            // looked up in the global map, which a null level id forces.
            for (Object fieldId : factory.getRegisteredFieldIdentifiers())
            {
                IRPTTreeField field = factory.getFieldInternal(fieldId, null);
                if (field == null)
                {
                    // A composite "level::field" key split at its separator gives back the same
                    // key for the level lookup.
                    String key = fieldId.toString();
                    int separator = key.indexOf("::");
                    field = factory.getFieldInternal(key.substring(separator + 2), key.substring(0, separator));
                }

                addFieldWithSuperClasses(classes, field.getClass());
            }
        }
        return classes;
    }

    private void addFieldWithSuperClasses(Set<Class<? extends IRPTTreeField>> classes, Class fieldClass)
    {
        // Recursion stops at null, which is reached above Object, or at a class already collected,
        // so shared ancestors are walked once. Because the parameter is a raw Class, superclasses
        // that do not implement IRPTTreeField, Object among them, enter the set too.
        if (!classes.contains(fieldClass) && fieldClass != null)
        {
            classes.add(fieldClass);
            addFieldWithSuperClasses(classes, fieldClass.getSuperclass());
        }
    }

    public void test(String path) throws Exception
    {
        Collection<Class<? extends IRPTTreeField>> classes = getAllFieldClasses();
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try
        {
            String line;

            while ((line = reader.readLine()) != null)
            {
                // Each line must hold a fully qualified class name. Class.forName throws for an
                // unknown name, which ends the run, and the finally block still closes the reader.
                Class cl = Class.forName(line);

                // Prints the name followed by ",+" when the class is among the collected field
                // classes and ",-" otherwise.
                System.out.println(line + "," + (classes.contains(cl) ? "+" : "-"));
            }
        }
        finally
        {
            reader.close();
        }
    }
}
