/*
 * Command-line tool that rewrites XML files in place from a modifications document. main loads
 * that document, builds one Transformer over it, and for each file under the resource argument
 * applies every Modification entry to the file's root. It writes the beautified result back only
 * when the document differs from a copy taken beforehand. TransformerOld is a separate XMLPatcher
 * variant that handles any: and if: prefixed child names.
 */
package com.zalrizo.app.util;

import com.zalrizo.directory.impl.plugin.xml.INodeChanger;
import com.zalrizo.directory.impl.plugin.xml.XMLPatcher;
import com.zalrizo.util.IErrorHandler;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLBeautify;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XPathUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLTransform {

  static class Transformer {

    static final String REMOVE_ELEMENT_ATTR = "removeElement";
    static final String SET_MARKER = "set:";
    static final String REMOVE_MARKER = "remove:";

    private XMLData modifications;

    public Transformer(XMLData modifications) {
      this.modifications = modifications;
    }

    public void transform(Element element) {
      // Entries run in document order on the same tree, so a later Modification sees the result of
      // earlier ones, including elements already removed.
      ISizedIterator<?> it = modifications.getDocumentPartsByTagName("Modification", false);

      while (it.hasNext()) {
        XMLData modificator = (XMLData) it.next();
        boolean removeElement = modificator.getAttributeBooleanValue(REMOVE_ELEMENT_ATTR, false);

        String xPath = modificator.getAttributeStringValue("xPath", null);
        if (xPath != null) {
          try {
            NodeList nl = XPathUtils.findNodes(element, xPath);

            int length = nl.getLength();

            for (int i = 0; i < length; i++) {
              Element el = (Element) nl.item(i);

              // removeElement defaults to false; when true, matched elements are detached and the
              // entry's set: and remove: attributes are not applied to them.
              if (removeElement) {
                el.getParentNode().removeChild(el);
              }
              else {
                // The entry's own root attributes are the instructions; unprefixed ones such as
                // xPath and removeElement are skipped by applyAttributeModifications.
                applyAttributeModifications(el, modificator.getDocumentRoot().getAttributes());
              }
            }

          }
          catch (XPathExpressionException e) {
            // An invalid XPath drops only this entry, and the remaining entries still run.
            continue; // Skip modification
          }
        }
      }
    }

    /**
     * For example set:color="red" sets color to red, while remove:status="old" removes status only
     * if el has it and its value equals old or UtilityFunctions.isStringLike accepts it against
     * old; other names are ignored.
     */
    private void applyAttributeModifications(Element el, NamedNodeMap attributes) {
      for (int i = 0; i < attributes.getLength(); i++) {
        Node attribute = attributes.item(i);
        String attrName = attribute.getNodeName();
        String attrValue = attribute.getNodeValue();

        if (attrName.startsWith(REMOVE_MARKER)) {
          String attributeToRemoveName = attrName.substring(REMOVE_MARKER.length());
          String attributeValue = el.getAttribute(attributeToRemoveName);

          // In DOM, getAttribute does not tell a missing attribute apart, so getAttributeNode is
          // what checks presence.
          if (el.getAttributeNode(attributeToRemoveName) != null && attributeValue != null
              && (attributeValue.equals(attrValue) ||
              UtilityFunctions.isStringLike(attributeValue, attrValue))) {

            el.removeAttribute(attributeToRemoveName);
          }
        }
        else if (attrName.startsWith(SET_MARKER)) {
          String attributeToSetName = attrName.substring(SET_MARKER.length());
          XMLData.setAttributeValueImpl(el, attributeToSetName, attrValue);
        }
      }
    }
  }

  static class TransformerOld extends XMLPatcher {

    static final String ANY_MARKER = "any:";
    static final String IF_MARKER = "if:";

    private static NodeList findNodesOrReport(
      Element element, String xPath, IErrorHandler<Exception> errorHandler) {

      try {
        return XPathUtils.findNodes(element, xPath);
      }
      catch (XPathExpressionException e) {
        errorHandler.onError(e);
      }

      return null;
    }

    @Override
    protected void processExtChild(
      Element rootData, Element extData, IErrorHandler<Exception> errorHandler,
      INodeChanger validator) {

      // any:<xPath> applies extendElementImpl with this same child to every element the XPath
      // finds under rootData.
      if (extData.getNodeName().startsWith(ANY_MARKER)) {
        String xPath = extData.getNodeName().substring(ANY_MARKER.length());

        NodeList nl = findNodesOrReport(rootData, xPath, errorHandler);

        int length = nl.getLength();

        for (int i = 0; i < length; i++) {
          extendElementImpl((Element) nl.item(i), extData, errorHandler, validator);
        }
      }
      else if (extData.getNodeName().startsWith(IF_MARKER)) {
        String xPath = extData.getNodeName().substring(IF_MARKER.length());

        NodeList nl = findNodesOrReport(rootData, xPath, errorHandler);

        // For if:<xPath>, nothing happens when the XPath finds nothing; otherwise a child named
        // if:Item becomes an Item element with the same content, marked plugin:insert=false, and
        // goes to the standard processing.
        if (nl.getLength() > 0) {
          // Building from a deep clone means only the copy is touched by XMLData.copy.
          Element extDataCopy = (Element) extData.cloneNode(true);
          Element newExtData = extDataCopy.getOwnerDocument().createElement(xPath);
          XMLData.copy(extDataCopy, newExtData, false, false);

          Element element = newExtData;
          XMLData.setAttributeValueImpl(
            element, "plugin:insert", Boolean.FALSE.toString());
          
          super.processExtChild(rootData, element, errorHandler, validator);
        }
      }
      else {
        super.processExtChild(rootData, extData, errorHandler, validator);
      }
    }
  }

  /**
   * A read or parse error is printed and rethrown unchecked, which ends the whole run instead of
   * skipping the file.
   */
  private static XMLData loadXMLData(String filename) {
    try {
      return XMLData.valueOfWithException(XMLBeautify.FileToString(filename));
    }
    catch (Exception e) {
      System.out.println(e.getMessage());
      throw new RuntimeException(e);
    }
  }

  public static void main(String[] args) {
    if (args.length < 2) {
      System.out.println("\n--- XML transform started ---\n");
      System.out.println("Usage: transformXML configuration_path resource");
      System.out.println();
      System.out.println("\n--- XML transform finished ---\n");
    }
    else {
      XMLData changes = loadXMLData(args[0]);
      Transformer transformer = new Transformer(changes);

      List<File> fileTree = XMLBeautify.expandFileTree(new File(args[1]));

      for (File file : fileTree) {
        String filePath = file.getAbsolutePath();
        System.out.print("Transforming " + filePath + " --> ");

        XMLData resChanges = loadXMLData(filePath);

        // The clone is taken before transforming so equalsDocument can tell whether anything
        // changed; unchanged files are not rewritten.
        XMLData orig = (XMLData) resChanges.clone();

        Element element = resChanges.getDocumentRoot();

        transformer.transform(element);

        if (orig.equalsDocument(resChanges)) {
          System.out.println("skipped (no change)");
        }
        else {
          try {
            String str = XMLBeautify.XMLByDocBeautify(element.getOwnerDocument());

            BufferedWriter br = new BufferedWriter(new FileWriter(filePath));
            br.write(str);
            br.close();

            System.out.println("OK");
          }
          catch (Exception e) {
            // A write failure is reported for this file only, and the loop goes on.
            System.out.println("failed");
            continue;
          }
        }

      }
    }
  }
}
