/*
 * Saves a Swing TreeModel as nested Node elements, each with a name attribute taken from the
 * node's toString, and rebuilds a DefaultTreeModel from them. Writing walks the model depth-first
 * through buildXmlData. Reading expects exactly one top element for the root and rebuilds children
 * through populateNodes in document order. Any other shape logs a warning and yields the default
 * model from TreeModelPropertyMetaData.
 */
package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.util.designer.specificprops.TreeModelPropertyMetaData;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public class TreeModelPropertyConverter extends AbstractNestedDataPropertyConverter<TreeModel> {
    
    private static String nodeElement = "Node"; 
    private static String nameAttribute = "name";
    
    @Override
    public XMLData[] propertyValueToXmlDatas(String xmlSectionNameImpl, TreeModel propertyValue) {
        XMLData[] result = new XMLData[0];
        Object root = propertyValue.getRoot();
        if(propertyValue.getChildCount(root) > 0) {
            result = new XMLData[1];
            XMLData treeXml = XMLData.newInstance(nodeElement);             
            treeXml.setAttributeValue(nameAttribute, root.toString());
            // buildXmlData adds the children to treeXml and returns it, so model is the root
            // element itself.
            XMLData model = buildXmlData(root, propertyValue, treeXml); 
            result[0] = model;            
        }
        return result;
    }

    @Override
    public TreeModel compoundPropertyXmlToValue(XMLData propertyRootData) throws PropertyParseException {
        if(propertyRootData.getChildElementsAsArrayList().size() == 1) {
            // Nodes are rebuilt with their name strings as user objects. Any original non-string
            // user object comes back only as its toString text.
            DefaultMutableTreeNode root = new DefaultMutableTreeNode(((XMLData) propertyRootData.getChildElementsAsArrayList().get(0)).getAttributeStringValue(nameAttribute));
            DefaultTreeModel model = new DefaultTreeModel(root);
            return populateNodes(root, model, (XMLData) propertyRootData.getChildElementsAsArrayList().get(0));
        }
        else {
            GlobalSystem.getLogFacility().warning().write("Can't create VTreeComboBoxComponent. Wrong tree model structure in XML");
        }
        return TreeModelPropertyMetaData.getDefaultTreeModel();
    }
    
    @SuppressWarnings("unchecked")
    private TreeModel populateNodes(DefaultMutableTreeNode parent, DefaultTreeModel model, XMLData xmlData) {
        int index = 0;
        for(XMLData node : (ArrayList<XMLData>) xmlData.getChildElementsAsArrayList()) {
            DefaultMutableTreeNode nodeToAdd = new DefaultMutableTreeNode(node.getAttributeStringValue(nameAttribute));
            model.insertNodeInto(nodeToAdd, parent, index++);
            if(node.getChildElementsAsArrayList().size() > 0) {
                populateNodes(nodeToAdd, model, node);
            }
        }
        return model;
    }
    
    /**
     * Appends one Node element per child of node to xmlData, recursing before appending when the
     * child has children of its own. Either branch appends the same childData, because the
     * recursive call returns the element it was given.
     */
    private XMLData buildXmlData(Object node, TreeModel propertyValue, XMLData xmlData) {
        XMLData childData;
        for(int i = 0; i < propertyValue.getChildCount(node); i++) {
            Object child = propertyValue.getChild(node, i);
            childData = XMLData.newInstance(nodeElement);
            childData.setAttributeValue(nameAttribute, child.toString());
            if(propertyValue.getChildCount(child) > 0) {                
                childData = buildXmlData(child, propertyValue, childData);
                xmlData.addData(childData);
            }
            else {
                xmlData.addData(childData); 
            }
        }
                
        return xmlData;
    }

}
