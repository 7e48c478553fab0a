package com.zalrizo.eltrader.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.util.Configurator;

import java.util.HashMap;

import org.junit.Test;

/**
 * A template of a group of two plain fields, built from the field properties a saved template holds.
 */
public class ELTFieldGroupTemplateTest {

    @Test
    public void dynamicFlagIsReadAsSet() {
        ELTFieldGroupMetaData metaData = new ELTFieldGroupMetaData(1, new int[] {55, 44}, new boolean[2],
            new boolean[2], new boolean[2], new boolean[2], new String[2], new HashMap(), "", new int[0]);
        Configurator[] properties = {new Configurator(), new Configurator()};
        properties[0].setPropertyValue(ELTFieldGroupTemplate.FLDPROP_DYNAMIC, false);
        properties[1].setPropertyValue(ELTFieldGroupTemplate.FLDPROP_DYNAMIC, true);
        ELTFieldGroupTemplate template = new ELTFieldGroupTemplate("group", metaData, new String[2], properties, new String[2][0]);

        assertFalse(template.isDynamic(55));
        assertTrue(template.isDynamic(44));
    }
}
