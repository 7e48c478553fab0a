/*
 * One test takes a MenuSpec to XML and back through XmlMenuLoader.convert, then queries the result
 * by path. Under file, recent (a submenu with one item) and exit are added with false, and close
 * is added without it. The loaded spec must report indices 0 and 1 as not removable and index 2 as
 * removable.
 */
package com.zalrizo.view.menu.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuSpec;

import org.junit.Test;

/**
 * A menu spec saved as XML and loaded again keeps which entries the user may not remove, for a
 * submenu as for a plain item.
 */
public class XmlMenuLoaderTest
{
    @Test
    public void nonRemovableMenuStaysNonRemovableAfterSaveAndLoad() throws Exception
    {
        MenuSpec spec = new MenuSpec();
        MenuSpec file = spec.addItem("file");
        MenuSpec recent = file.addItem("recent", false);
        recent.addItem("recent1");
        file.addItem("exit", false);
        file.addItem("close");

        XmlMenuLoader loader = new XmlMenuLoader();
        // The inner convert turns the spec into XML, and the outer one parses that XML into a new
        // spec.
        IMenuSpec loaded = loader.convert(loader.convert(spec));

        Object[] filePath = new Object[] {"file"};
        assertEquals(3, loaded.getSubActionCount(filePath));
        assertEquals("recent", loaded.getSubActionIdentifierAt(filePath, 0));
        assertEquals(1, loaded.getSubActionCount(new Object[] {"file", "recent"}));
        assertFalse(loaded.isRemovable(filePath, 0));
        assertFalse(loaded.isRemovable(filePath, 1));
        assertTrue(loaded.isRemovable(filePath, 2));
    }
}
