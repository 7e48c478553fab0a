package com.zalrizo.util;

import java.util.HashMap;

/**
 * Registry of ISerialisers allows to bind serialisers to IStorable classes.
 * It is quite natural to have just one instance of SerializerRegistry
 */
public class SerializerRegistry {
    
    /**
     * Returns reference to the one and only instance
     */
    public static SerializerRegistry getInstance() {
        // One instance, created when the class loads.
        return Instance_;
    }
    
    
    /**
     * Registers the IStorable class with it's serialiser to the management
     * @param s serialiser
     */
    public void registerSerializer(ISerializer s) {
        // Keyed by entity class; registering a second serializer for the same class replaces the
        // first.
        serializers_.put(s.getStorableEntityClass(), s);
    }
    

    /**
     * De-registers the IStorable class from the management
     * @param s serialiser
     */
    public void unregisterSerializer(ISerializer s) {
        // Removes whatever serializer is bound to that class, even one other than s.
        serializers_.remove(s.getStorableEntityClass());  
    }
    
    /**
     * Retrieves a serialiser by class
     * @param storableEntityClass entity class
     * @return registered serialiser
     */    
    public ISerializer getSerializer(Class storableEntityClass) {
        // Looks up the exact class, then the superclass chain, then directly declared interfaces,
        // each recursively; a superclass match wins over an interface match.
        ISerializer serializer = (ISerializer) serializers_.get(storableEntityClass);
        
        if (serializer == null && storableEntityClass != Object.class && storableEntityClass != null) {    
            serializer = getSerializer(storableEntityClass.getSuperclass());
            
            if (serializer == null) {
                Class[] interfaces = storableEntityClass.getInterfaces();

                // The lookup runs before i is incremented, and the loop stops at the first
                // non-null result.
                for (int i = 0; i < interfaces.length && serializer == null; serializer = getSerializer(interfaces[i]), i++);
            }
        }
        
        return serializer;
    }
    
    
    /**
     * Retrieves a serialiser by class
     * @param storableEntityClass entity class
     * @throws SerializingException: unknown serialiser
     * @return registered serialiser
     */
    private ISerializer getSerializerWithChecking(Class storableEntityClass) throws SerializingException {
        ISerializer serializer = getSerializer(storableEntityClass);
        
        
        if (serializer == null) {
            throw new SerializingException(storableEntityClass);
        }
        
        return serializer;
    }
    
    
    /**
     * Stores the data object to the persistent storage using registered storer
     * @param storable data object
     * @throws SerializingException unknown serialiser
     */
    public void store(IStorable storable) throws SerializingException {
        // Uses the runtime class of the storable, so a subclass can have its own serializer.
        ISerializer serializer = getSerializerWithChecking(storable.getClass());
        
        serializer.store(storable);
    }
    
    
    /**
     * Restores the object fron the persistent storage using registered storer
     * @param ri resource info which leads to the object
     * @param storableEntityClass class of the desired object
     * @return data object restored from the persistent storage
     * @throws SerializingException unknown serialiser
     */
    public IStorable restore(IResourceInfo ri, Class storableEntityClass) throws SerializingException {
        ISerializer serializer = getSerializerWithChecking(storableEntityClass);
        
        return serializer.restore(ri);
    }
    
    
    //Attributes
    private static SerializerRegistry Instance_ = new SerializerRegistry();
    /**
     * HashMap is not synchronized; registration running alongside lookups needs outside locking.
     */
    private HashMap serializers_ = new HashMap(11);
}
