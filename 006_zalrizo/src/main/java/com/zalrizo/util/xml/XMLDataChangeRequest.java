package com.zalrizo.util.xml;

import com.zalrizo.util.ISizedIterator;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of changes to apply to an <code>XMLData</code> with <code>XMLData.changeData</code>.
 * A replace instruction gives the element at a path (relative to the changed data; an empty
 * path is the data's root) the attributes and content of new data. The element is changed in
 * place, so parts that wrap it see the new content. When there is no element at the path but
 * there is one at its parent path, a copy of the new data is appended there.
 */
public class XMLDataChangeRequest
{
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
            if (target != null)
            {
                Element element = target.getDocumentRoot();
                NamedNodeMap attributes = element.getAttributes();
                while (attributes.getLength() > 0)
                {
                    element.removeAttributeNode((org.w3c.dom.Attr) attributes.item(0));
                }
                while (element.getFirstChild() != null)
                {
                    element.removeChild(element.getFirstChild());
                }
                if (newData != null)
                {
                    target.copyData(newData);
                }
            }
            else if (newData != null)
            {
                XMLDataPath parentPath = new XMLDataPath();
                ISizedIterator elements = path.elements();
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
