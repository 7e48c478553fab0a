/*
 * One test registers an editor whose metadata class is the interface Priced, then asks the
 * registry for the editor of PricedItem. PricedItem has no editor of its own and implements
 * Described before Priced. The very same editor instance must come back, so the lookup goes on
 * past an interface that has no editor.
 */
package com.zalrizo.view.metadata;

import static org.junit.Assert.assertSame;

import com.zalrizo.util.metadata.IMetaData;

import java.awt.Component;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * A class with no editor of its own gets the editor registered for any interface it implements,
 * not only for its first one.
 */
public class MetaDataEditorRegistryTest
{
    interface Described
    {
    }

    interface Priced
    {
    }

    static class PricedItem implements Described, Priced
    {
    }

    @Test
    public void editorOfSecondInterfaceIsFound()
    {
        IMetaDataEditor pricedEditor = new IMetaDataEditor()
        {
            public Class getMetaDataClass()
            {
                return Priced.class;
            }

            public Component getEditorComponent(IMetaData metaData)
            {
                return new JPanel();
            }

            public IMetaData getMetaData()
            {
                return null;
            }
        };
        MetaDataEditorRegistry.getInstance().registerEditor(pricedEditor);

        assertSame(pricedEditor, MetaDataEditorRegistry.getInstance().getEditor(PricedItem.class));
    }
}
