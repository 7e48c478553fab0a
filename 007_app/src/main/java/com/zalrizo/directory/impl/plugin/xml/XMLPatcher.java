/*
 * Merges a patch DOM element into a target element recursively. extendElementImpl copies the
 * patch's non-plugin attributes, tells the optional INodeChanger, then hands each child element of
 * the patch to processExtChild. processExtChild looks up a matching target child with
 * findMatchingChild and recurses into it, or else creates and appends a new element and recurses
 * into that. A failure in one child branch goes to the error handler and does not stop that
 * child's siblings.
 */
package com.zalrizo.directory.impl.plugin.xml;

import com.zalrizo.util.IErrorHandler;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Extends an XML element with a patch element of the same form: the patch's attributes are set
 * on the element, and each child element of the patch extends the element's first child of the
 * same tag and "name" attribute, or is inserted as a new child when there is none, unless it has
 * plugin:insert="false". Attributes of the "plugin:" prefix steer the patch and are not copied.
 */
public class XMLPatcher {
  public static final String PLUGIN_PREFIX = "plugin:";
  /**
   * Only consulted when no matching child exists; a matched element is extended whatever this
   * attribute says.
   */
  public static final String INSERT_ATTR = PLUGIN_PREFIX + "insert";
  public static final String NAME_ATTR = "name";

  /**
   * Patches rootData with extData; errors go to the handler, and the patch goes on.
   */
  public void extendElement(Element rootData, Element extData, IErrorHandler<Exception> errorHandler) {
    // Passing no INodeChanger means no element is reported.
    extendElementImpl(rootData, extData, errorHandler, null);
  }

  /**
   * @param validator told of each changed or inserted element; may be null
   */
  protected void extendElementImpl(Element rootData, Element extData, IErrorHandler<Exception> errorHandler,
    INodeChanger validator) {
    NamedNodeMap attributes = extData.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++) {
      Attr attribute = (Attr) attributes.item(i);
      // The prefix test is on the qualified name, so plugin:insert and any other plugin: attribute
      // never reach the target.
      if (!attribute.getName().startsWith(PLUGIN_PREFIX)) {
        rootData.setAttribute(attribute.getName(), attribute.getValue());
      }
    }
    if (validator != null) {
      // The changer sees the element after its attributes are set but before any of its children
      // are patched.
      validator.nodeChanged(rootData);
    }
    for (Node child = extData.getFirstChild(); child != null; child = child.getNextSibling()) {
      // Text, comment and other non-element children of the patch are skipped.
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        processExtChild(rootData, (Element) child, errorHandler, validator);
      }
    }
  }

  protected void processExtChild(Element rootData, Element extData, IErrorHandler<Exception> errorHandler,
    INodeChanger validator) {
    try {
      Element target = findMatchingChild(rootData, extData);
      if (target != null) {
        extendElementImpl(target, extData, errorHandler, validator);
      }
      else if (!"false".equals(extData.getAttribute(INSERT_ATTR))) {
        Element inserted = rootData.getOwnerDocument().createElement(extData.getNodeName());
        // The new element is appended before it is filled, so it ends up last among the target's
        // children. If filling it throws, it stays in place with whatever was copied so far.
        rootData.appendChild(inserted);
        extendElementImpl(inserted, extData, errorHandler, validator);
      }
    }
    catch (RuntimeException e) {
      // RuntimeException covers DOMException. The failing branch is abandoned, and the next
      // sibling of the patch is still processed.
      errorHandler.onError(e);
    }
  }

  private static Element findMatchingChild(Element rootData, Element extData) {
    // DOM getAttribute gives an empty string for a missing attribute, so a patch child without
    // name matches the first same-tag child whose name is also missing or empty. For example, a
    // patch child <Item name="a" x="1"/> extends the first <Item name="a">.
    String name = extData.getAttribute(NAME_ATTR);
    for (Node child = rootData.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(extData.getNodeName())
        && name.equals(((Element) child).getAttribute(NAME_ATTR))) {
        // Only the first match is returned; later children with the same tag and name are never
        // patched.
        return (Element) child;
      }
    }
    return null;
  }
}
