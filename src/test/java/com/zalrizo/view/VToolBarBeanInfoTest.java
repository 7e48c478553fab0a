package com.zalrizo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.beans.PropertyDescriptor;

import org.junit.Test;

/**
 * The toolbar's bean info lists its own properties with their setters.
 */
public class VToolBarBeanInfoTest
{
    @Test
    public void propertyDescriptorsAreListed() throws Exception
    {
        PropertyDescriptor[] descriptors = new VToolBarBeanInfo().getPropertyDescriptors();
        assertNotNull(descriptors);
        for (PropertyDescriptor descriptor : descriptors) {
            if (descriptor.getName().equals("icons")) {
                assertEquals("showIcons", descriptor.getWriteMethod().getName());
                return;
            }
        }
        throw new AssertionError("no icons property");
    }
}
