package com.zalrizo.view.util.designer;

/**
 * Common interface for all classes that provide a meta-data description for a single component property item.
 * <p>
 */
public interface IComponentPropertyMetaData {
    /**
     * @return the name of a property that this meta data block describes
     */
    String getName();

    /**
     * Allocates {@link Class} reference to an instance of {@link Class} that properties coming of this meta data block is
     * intended for.
     * 
     * @return value class which property values it is intended to handle
     */
    Class<?> getValueClass();

    /**
     * @return default value for this property
     */
    Object getDefaultValue();
}
