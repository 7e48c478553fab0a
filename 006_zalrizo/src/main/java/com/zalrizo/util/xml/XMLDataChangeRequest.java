/*
 * Collects replace instructions and applies them, in the order they were added, to the parts of an
 * XMLData. addReplaceInstruction pairs a path with new data, and applyTo walks the pairs. An
 * existing element at a path is merged in place; otherwise a clone of the new data is appended
 * under the parent path. Each instruction sees the document as earlier ones left it.
 */
package com.zalrizo.util.xml;

import com.zalrizo.util.ISizedIterator;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A list of changes to apply to an <code>XMLData</code> with <code>XMLData.changeData</code>.
 * A replace instruction gives the element at a path (relative to the changed data; an empty
 * path is the data's root) the attributes of new data, and the children of each tag that the new
 * data holds in place of its own children of that tag. The element is changed in place, so
 * parts that wrap it see the new content. When there is no element at the path but there is one
 * at its parent path, a copy of the new data is appended there.
 */
public class XMLDataChangeRequest
{
    /**
     * paths_ and datas_ are parallel lists: entry i of one belongs with entry i of the other,
     * which holds because addReplaceInstruction always adds to both.
     */
    private final List paths_ = new ArrayList();
    private final List datas_ = new ArrayList();

    public void addReplaceInstruction(XMLDataPath path, XMLData newData)
    {
        paths_.add(path);
        datas_.add(newData);
    }

    void applyTo(XMLData data)
    {
        for (int i = 0; i < paths_.size(); i++)
        {
            XMLDataPath path = (XMLDataPath) paths_.get(i);
            XMLData newData = (XMLData) datas_.get(i);
            XMLData target = data.getDocumentPart(path);
            // A null newData is skipped whether or not the target exists.
            if (target != null && newData != null)
            {
                // The given attributes are set and the children of each tag the new data holds
                // replace the children of that tag; other attributes and children stay.
                Element element = target.getDocumentRoot();
                Element source = newData.getDocumentRoot();
                NamedNodeMap attributes = source.getAttributes();
                for (int j = 0; j < attributes.getLength(); j++)
                {
                    element.setAttribute(attributes.item(j).getNodeName(), attributes.item(j).getNodeValue());
                }
                // tags holds the node name of every child of the new data, text nodes included as
                // "#text". For example, new children <a/><a/><b/> give {a, b}: a target holding
                // <a/><c/> keeps <c/> and then gets a, a and b appended after it.
                Set tags = new HashSet();
                for (Node child = source.getFirstChild(); child != null; child = child.getNextSibling())
                {
                    tags.add(child.getNodeName());
                }
                for (Node child = element.getFirstChild(); child != null; )
                {
                    // The next sibling is read before removal, because a removed node no longer
                    // links to its old siblings.
                    Node next = child.getNextSibling();
                    if (tags.contains(child.getNodeName()))
                    {
                        element.removeChild(child);
                    }
                    child = next;
                }
                for (Node child = source.getFirstChild(); child != null; child = child.getNextSibling())
                {
                    // The source nodes belong to another Document, so each is imported (deeply,
                    // with its subtree) before it is appended.
                    element.appendChild(element.getOwnerDocument().importNode(child, true));
                }
            }
            else if (newData != null)
            {
                XMLDataPath parentPath = new XMLDataPath();
                ISizedIterator elements = path.elements();
                // The parent path is every path element but the last. A path of one element gives
                // an empty parent path, which is the data's root.
                for (int j = 0; j < elements.size() - 1; j++)
                {
                    parentPath.addElement((XMLDataPathElement) elements.next());
                }
                XMLData parent = data.getDocumentPart(parentPath);
                if (parent != null)
                {
                    parent.addData((XMLData) newData.clone());
                }
            }
        }
    }
}
