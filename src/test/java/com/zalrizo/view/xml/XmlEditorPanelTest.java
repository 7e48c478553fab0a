/*
 * Builds an XML document with an inline DTD and shows it in an XmlEditorPanel on the Swing event
 * thread. It takes the first tree row whose node is an element, builds that row's popup menu, and
 * collects the labels of the first entry's submenu. A second test parses a document from a String
 * whose declaration names ISO-8859-1 and checks its text. find searches the panel's components
 * depth first for the VTreeTable that holds the tree.
 */
package com.zalrizo.view.xml;

import static org.junit.Assert.assertEquals;

import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.xml.dtd.XMLDtdData;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.treetable.VTreeTable;

import java.awt.Component;
import java.awt.Container;
import java.io.StringReader;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;
import org.w3c.dom.Node;

/**
 * The XML editor: the popup menu of an element offers to add only the child elements its DTD
 * still allows (a repeating one always, another one while it is absent). XML read as text keeps
 * its characters, whatever encoding its declaration names.
 */
public class XmlEditorPanelTest
{
    /**
     * The timeout fails the test instead of letting it hang on the event thread.
     */
    @Test(timeout = 60000)
    public void addElementOffersWhatTheDtdAllows() throws Exception
    {
        // Set before the panel is built, because Swing components take their UI delegates from the
        // look and feel when they are created.
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.METAL_LF);
        // The DTD allows Config one or more Database, then at most one Log and at most one Cache.
        // The document already holds one Database and one Log.
        final XMLDtdData xml = new XMLDtdData(new StringReader("<?xml version=\"1.0\"?><!DOCTYPE Config ["
            + "<!ELEMENT Config (Database+, Log?, Cache?)><!ELEMENT Database EMPTY><!ELEMENT Log EMPTY><!ELEMENT Cache EMPTY>]>"
            + "<Config><Database/><Log/></Config>"));
        final String[] offered = new String[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                XmlEditorPanel panel = new XmlEditorPanel();
                panel.setConfigInfo(xml, new FieldsMetaData());
                JTree tree = find(panel).getTree();
                TreePath config = null;
                // Rows are in display order, so the first element node reached is the root element
                // Config, ahead of its children.
                for (int row = 0; config == null; row++)
                {
                    Object node = tree.getPathForRow(row).getLastPathComponent();
                    config = ((XmlTreeTableModel) tree.getModel()).getNodeType(node) == Node.ELEMENT_NODE ? tree.getPathForRow(row) : null;
                }
                JPopupMenu menu = panel.createPopupMenuForElement(config, 0, 0);
                // The test expects the first entry of the popup to be the add-element submenu, and
                // the cast fails if it is not.
                JMenu add = (JMenu) menu.getComponent(0);
                // The label is followed by a colon, and each item label is then appended after a
                // single space.
                offered[0] = add.getText() + ":";
                for (int i = 0; i < add.getItemCount(); i++)
                {
                    offered[0] += " " + add.getItem(i).getText();
                }
            }
        });
        // Database is offered although one exists, because of the '+'. Log is not offered, since
        // it is present and allowed at most once. Cache is offered because it is absent and
        // allowed once.
        assertEquals("Add element: Database Cache", offered[0]);
    }

    @Test
    public void textKeepsItsCharactersWhateverEncodingItDeclares() throws Exception
    {
        final XMLDtdData xml = new XMLDtdData(new StringReader("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><Config>Z\u00fcrich</Config>"));
        assertEquals("Z\u00fcrich", xml.getDocumentRoot().getTextContent());
    }

    /**
     * Searches depth first and returns the first VTreeTable found, or null when there is none. A
     * VTreeTable that is found is returned without searching inside it.
     */
    private static VTreeTable find(Container container)
    {
        for (Component component : container.getComponents())
        {
            VTreeTable table = component instanceof VTreeTable ? (VTreeTable) component
                : component instanceof Container ? find((Container) component) : null;
            if (table != null)
            {
                return table;
            }
        }
        return null;
    }
}
