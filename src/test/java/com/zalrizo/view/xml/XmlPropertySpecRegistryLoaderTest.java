/*
 * Registers a mandatory String spec named Host and converts the registry to its XML form with the
 * loader. It then parses that form into a fresh, empty registry and checks that Host is still
 * mandatory.
 */
package com.zalrizo.view.xml;

import static org.junit.Assert.assertTrue;

import com.zalrizo.view.IPropertySpecRegistry;
import com.zalrizo.view.PropertySpecRegistry;
import com.zalrizo.view.action.PropertySpec;

import org.junit.Test;

/**
 * The XML form of a property spec registry: a spec read back from it is required when the saved
 * one was.
 */
public class XmlPropertySpecRegistryLoaderTest
{
    @Test
    public void requiredSpecIsReadBackRequired() throws Exception
    {
        XmlPropertySpecRegistryLoader loader = new XmlPropertySpecRegistryLoader();
        IPropertySpecRegistry saved = new PropertySpecRegistry();
        // The third argument marks the spec as required, and the check below reads it back through
        // isMandatory.
        saved.registerPropertySpec(new PropertySpec("Host", "String", true));
        IPropertySpecRegistry loaded = new PropertySpecRegistry();
        // loaded starts empty, so Host can only come from the converted form, and the check covers
        // both convert and parseActionsPropertySpec.
        loader.parseActionsPropertySpec(loader.convert(saved), loaded);
        assertTrue(loaded.getPropertySpec("Host").isMandatory());
    }
}
