/*
 * Builds a FIXML DOM tree from an ELTFieldGroup that holds a whole message, headers and trailers
 * included. resetMessageType must run before buildFixmlData, because it picks the per-message
 * structure table that every lookup uses. buildFixmlData creates a FIXML root and walks the group
 * recursively. Each field that has a value is matched to a structure from the message table, then
 * the header table, or to a custom-field structure. The structure's element path is then walked,
 * reusing or creating nodes, and a stack of repeat-group entry counters chooses which occurrence
 * of a repeating element gets the value.
 */
package com.zalrizo.eltrader.engine.fix.fixml;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTBadMessageFormatException;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataUtil;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The class which is responsible for building the FIXML message
 * structures (XMLData) from ELTFieldGroup fields.
 */
class FixmlDataBuilder {
    /**
     * Structure stored under tag 0 of the current message table. It is the last fallback for
     * custom tags whose group has no structure of its own, and it is replaced on every effective
     * reset.
     */
    protected IFieldStructure mainGroupCustomStructure_ = null;

    private FixmlFormatConverter parentConverter_ = null;

    /** Table which is used for creating the whole FIXML message */
    private FixmlStructuresTable fixmlTable_;

    /**
     * Header structure table, fixed for the builder's lifetime. It is searched only when the
     * current message table has no structure for a tag.
     */
    private FixmlStructuresTable headerTable_;

    /**
     * Tags listed here or in trailerTags_ are never treated as custom fields by isCustomTag.
     */
    private int [] headerTags_;

    private int [] trailerTags_;

    /**
     * Stays null until the first resetMessageType call. It lets a repeated reset with the same
     * type skip reloading the tables.
     */
    private String messageType_ = null;

    /**
     * Creates the instance of the converter and sets the proper FIXML format table for it.
     * @param parentConverter The FIX protocol converter which uses this builder.
     */
    public FixmlDataBuilder(FixmlFormatConverter parentConverter) {
        parentConverter_ = parentConverter;
        headerTable_ = parentConverter_.getHeaderFixmlTable();
        // the tag arrays are searched with binary search, so they must be sorted
        headerTags_ = parentConverter_.getHeaderTags();
        trailerTags_ = parentConverter_.getTrailerTags();
    }

    /**
     * Looks for the tag in fg first, then in each enclosing super group in turn, and returns the
     * first set field's value. For a repeating-group entry without the tag, its parent's value is
     * returned. If no group up the chain has the tag, the result is null.
     */
    public static ELTValue getTagValue(ELTFieldGroup fg, int tag) {
        ELTValue value = null;
        ELTFieldGroup currGroup = fg;
        while (currGroup != null && value == null) {
            ELTField field = currGroup.getFieldIfSet(tag);
            if (field != null) {
                value = field.getValue();
            }
            currGroup = currGroup.getSuperGroup();
        }
        return value;
    }

    /**
     * Builds the FIXML structure subtree from the field group.
     * @param fixGroup The ELTFieldGroup instance which represents the whole message with headers/trailers
     *            included.
     * @return The XMLDocument which contains a FIXML subtree.
     */
    public XMLData buildFixmlData(ELTFieldGroup fixGroup)
            throws ELTBadMessageFormatException {
        // The stack holds zero-based entry indexes of the repeat groups being walked. It starts
        // with 0 for the top-level group, so a field inside the second entry of a group directly
        // under the message sees the stack [0, 1].
        LinkedList stack = new LinkedList();
        stack.addLast(new Integer(0));
        XMLData xml = new XMLData(new XMLData().createNewElement("FIXML"));
        parseFieldGroup(fixGroup, xml.getDocumentRoot(), stack);
        return xml;
    }

    /**
     * Must be called before buildFixmlData, since fixmlTable_ is only set here. A newMessageType
     * equal to the current one returns at once and keeps the loaded tables.
     */
    public void resetMessageType(String newMessageType) {
        if (newMessageType.equals(messageType_)) {
            return;
        }

        messageType_ = newMessageType;

        fixmlTable_ = parentConverter_.getMessageFixmlTable(messageType_);

        /* The structure stored under tag 0 is used for custom fields of the main group
         */
        Integer tag0 = ELT.getFieldTagKey(0);
        // If the table has no tag-0 entry, this stays null, and custom fields whose group has no
        // structure of its own get no structure and are dropped.
        mainGroupCustomStructure_ = fixmlTable_.getFixmlStructure(tag0);

        ELTSystem.getLogFacility().debug().write("FIXML builder has been reset with message type'"
                + messageType_ + "' (" + parentConverter_.getProtocolVersion() + ")");
    }

    private void parseFieldGroup(ELTFieldGroup fieldGroup, Element root, LinkedList currStack)
            throws ELTBadMessageFormatException {
        Iterator i = fieldGroup.getContent();
        // groups are stored in the table under the negated group tag
        int groupTag = fieldGroup.getGroupTag();
        Integer negativeGroupTag = new Integer(-groupTag);
        // An unknown group is only logged. Its fields are still processed, and its custom tags
        // then fall back to mainGroupCustomStructure_.
        if (!fixmlTable_.containsFixTag(negativeGroupTag)) {
            ELTSystem.getLogFacility().warning().write("Unknown field group " + groupTag
                    + " in message \"" + fixmlTable_.getMessageType() + "\"" + " - treated as custom field");
        }
        synchronized (fieldGroup) {
            while (i.hasNext()) {
                Object o = i.next();

                if (o instanceof ELTField) {
                    ELTField field = (ELTField) o;
                    ELTValue eltv = field.getValue();
                    if (eltv == null || (eltv != null && eltv.isNull())) {
                        // fields without a value are skipped
                        continue;
                    }
                    int intFixTag = field.tag();
                    Integer fixTag = ELT.getFieldTagKey(intFixTag);
                    // A tag in both the message and header tables resolves to the message table's
                    // structure.
                    IFieldStructure str = getTableStructure(fixTag);

                    // A field counts as custom only when no table knows it and it is not a header,
                    // trailer or internal tag. It first uses its group's structure under the
                    // negated group tag, then the main group's tag-0 structure.
                    if (str == null && isCustomTag(intFixTag)) {
                        str = getTableStructure(negativeGroupTag);
                        if (str == null) {
                            str = mainGroupCustomStructure_;
                        }
                        // The custom structure is shared by every custom field that uses it, so
                        // its FIX tag is overwritten with this field's tag just before the
                        // structure is joined. The CustomField node then carries the right tag.
                        if (str != null) {
                            ((BaseFieldStructure) str).setFixTag(fixTag);
                        }
                    }
                    // A field with no structure is skipped without a log entry.
                    if (str != null) {
                        joinStructureToTree(root, str, eltv, currStack.toArray(), fieldGroup);
                    }
                } else if (o instanceof Iterator) {
                    Iterator groupIterator = (Iterator) o;
                    int counter = 0;
                    while (groupIterator.hasNext()) {
                        // Each entry's index is pushed before its fields are processed and popped
                        // afterwards, so sibling entries and later fields of the parent see the
                        // parent's stack again.
                        currStack.addLast(new Integer(counter++));
                        parseFieldGroup((ELTFieldGroup) groupIterator.next(), root, currStack);
                        currStack.removeLast();
                    }
                }
            }
        }
    }

    /**
     * Dispatches on the structure kind. A structure of any other kind adds nothing to the tree.
     */
    private void joinStructureToTree(Element xmlTree, IFieldStructure tableStructure, ELTValue value,
            Object[] stack, ELTFieldGroup fg) throws ELTBadMessageFormatException {
        if (tableStructure instanceof MultiFieldStructure) {
            joinStructureToTree(xmlTree, (MultiFieldStructure) tableStructure, value, stack, fg);
        } else if (tableStructure instanceof SimpleFieldStructure) {
            joinStructureToTree(xmlTree, (SimpleFieldStructure) tableStructure, value, stack);
        } else if (tableStructure instanceof OwnValueCompoundStructure) {
            joinStructureToTree(xmlTree, (OwnValueCompoundStructure) tableStructure, value, stack);
        } else if (tableStructure instanceof OtherValueCompoundStructure) {
            joinStructureToTree(xmlTree, (OtherValueCompoundStructure) tableStructure, value, stack, fg);
        }
    }

    /**
     * Every member of the multi structure receives the same field value. Compound members go back
     * through the dispatcher, while any other member is cast to a simple structure.
     */
    private void joinStructureToTree(Element xmlTree, MultiFieldStructure multi, ELTValue value,
            Object[] stack, ELTFieldGroup fg) throws ELTBadMessageFormatException {
        Iterator it = multi.getStructures();
        while (it.hasNext()) {
            IFieldStructure str = (IFieldStructure) it.next();
            // Compound members are resolved through their own value or the value of their dependency tag.
            if (str instanceof CompoundFieldStructure) {
                joinStructureToTree(xmlTree, str, value, stack, fg);
            } else {
                joinStructureToTree(xmlTree, (SimpleFieldStructure) str, value, stack);
            }
        }

    }

    /**
     * The variant is chosen by the field's own string value. If the lookup returns null, the
     * simple overload adds nothing.
     */
    private void joinStructureToTree(Element xmlTree, OwnValueCompoundStructure own, ELTValue value,
            Object[] stack) {
        joinStructureToTree(xmlTree, (SimpleFieldStructure) own.getStructure(value.stringValue()), value,
                stack);
    }

    /**
     * The variant is chosen by the value of another tag, found in fg or one of its enclosing
     * groups. If that tag is missing or null, the field is logged as an error and left out of the
     * tree.
     */
    private void joinStructureToTree(Element xmlTree, OtherValueCompoundStructure otherStructure,
            ELTValue value, Object[] stack, ELTFieldGroup fg) {
        int otherTag = otherStructure.getDependencyTag();
        ELTValue tagValue = getTagValue(fg, otherTag);

        if (tagValue != null && !tagValue.isNull()) {
            String val = tagValue.stringValue();
            joinStructureToTree(xmlTree, (SimpleFieldStructure) otherStructure.getStructure(val), value,
                    stack);
        }
        else {
            ELTSystem.getLogFacility().error().write(
                "Message should contain field with FIX tag \""
                + otherTag + "\" " + "for the field with FIX tag \""
                + otherStructure.getFixTag() + "\" --- ignoring");
        }
    }

    /**
     * Walks the element path from index 1, starting at xmlTree. A repeatable component takes the
     * next stack index, and any other component uses the first occurrence. For example, with path
     * [R, G, F], G repeatable and the stack [0, 2], G resolves to occurrence 0 because the first
     * stack entry is consumed first. If the stack runs out, a repeatable component does not move
     * treePtr.
     */
    private void joinStructureToTree(Element xmlTree, SimpleFieldStructure simple, ELTValue value,
            Object[] stack) {
        if (simple == null) {
            return;
        }
        int len = simple.getPathLength();

        int stackPtr = 0;
        Node treePtr = xmlTree;
        String stringValue = value.stringValue();

        for (int pathPtr = 1; pathPtr < len; ++pathPtr) {
            String pathComponent = simple.getElementPath()[pathPtr];
            if (simple.elementCanRepeat(pathComponent)) {
                if (stackPtr < stack.length) {
                    treePtr = getGivenNode(treePtr, pathComponent, ((Integer) stack[stackPtr++]).intValue());
                }
            } else {
                treePtr = getGivenNode(treePtr, pathComponent, 0);
            }

            // A Custom path component ends the walk: the CustomField node is appended under it and
            // nothing below is set.
            if (pathComponent.equals("Custom")) {
                treePtr.appendChild(createCustomFieldNode((Element) treePtr, simple.getFixTag().toString(),
                        value));
                break;
            }

            // Only the last path component receives the value, either as a Value attribute, as one
            // child per value, or as element text.
            if (pathPtr == len - 1) {
                if (simple.hasValueAttribute()) {
                    if (value.type() != Value.typeMultipleValueString) {
                        ((Element) treePtr).setAttribute("Value", stringValue);
                    } else {
                        addMultiValueElement(treePtr, stringValue, pathComponent);
                    }
                } else {
                    XMLDataUtil.setNodeValue((Element) treePtr, stringValue);
                }
            }
        }
    }

    private IFieldStructure getTableStructure(Integer fixTag) {
        IFieldStructure soughtStructure = fixmlTable_.getFixmlStructure(fixTag);
        if (soughtStructure == null) {
            soughtStructure = headerTable_.getFixmlStructure(fixTag);
        }
        return soughtStructure;
    }

    /**
     * Describes the custom field by its FIX tag, its value as a string and its type name.
     */
    private Node createCustomFieldNode(Element baseNode, String fixTag, ELTValue value) {
        Element customFieldNode = baseNode.getOwnerDocument().createElement("CustomField");
        customFieldNode.setAttribute("FIXTag", fixTag);
        customFieldNode.setAttribute("Value", value.stringValue());
        String strType = ELTValue.convertTypeToString(value.type());
        customFieldNode.setAttribute("DataType", strType);
        return customFieldNode;
    }

    /**
     * Returns the childNum-th (zero-based) child named childName. When there is no such child, a
     * single new element is created rather than enough to reach that index. Header goes first
     * among the parent's children. Other new nodes are inserted before a trailing Custom node, so
     * that Custom stays last.
     */
    private static Node getGivenNode(Node parent, String childName, int childNum) {
        Node result = null;
        boolean found = false;
        NodeList nodes = parent.getChildNodes();
        int nodesFound = 0;
        int limit = nodes.getLength();
        Node nextNode = null;
        for (int currNode = 0; currNode < limit && !found; ++currNode) {
            nextNode = nodes.item(currNode);
            if (nextNode.getNodeName().equals(childName)) {
                ++nodesFound;
                // The match happens when the count of same-named children reaches childNum + 1.
                found = (nodesFound - 1 == childNum);
            }
        }

        if (found) {
            result = nextNode;
        } else {
            Node newNode = parent.getOwnerDocument().createElement(childName);
            if (childName.equals("Header")) {
                result = parent.insertBefore(newNode, parent.getFirstChild());
            } else {
                Node lastNode = parent.getLastChild();
                result = (isCustomSectionNode(lastNode)) ? parent.insertBefore(newNode, lastNode)
                        : parent.appendChild(newNode);
            }
        }
        return result;
    }

    private static boolean isCustomSectionNode(Node theNode) {
        return theNode != null && theNode.getNodeName().equals("Custom");
    }

    private void addMultiValueElement(Node parentNode, String multiValue, String childrenName) {
        String[] multiValues = getValuesArray(multiValue);
        for (int i = 0; i < multiValues.length; ++i) {
            Element nextNode = parentNode.getOwnerDocument().createElement(childrenName);
            nextNode.setAttribute("Value", multiValues[i]);
            parentNode.appendChild(nextNode);
        }
    }

    /**
     * Splits on StringTokenizer's default whitespace delimiters, so "A B  C" gives three values
     * and a blank string gives none.
     */
    private static String[] getValuesArray(String valuesString) {
        StringTokenizer st = new StringTokenizer(valuesString);
        String[] tokens = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreElements()) {
            tokens[i++] = (String) st.nextElement();
        }
        return tokens;
    }

    /**
     * Arrays.binarySearch gives a reliable answer only on a sorted array. For a value that is
     * absent it returns a negative number.
     */
    private static boolean isInArray(int [] arr, int valueToFind) {
        return Arrays.binarySearch(arr, valueToFind) >= 0;
    }

    /**
     * InternalTags_ is searched the same way as the header and trailer arrays, so it needs the
     * same sorted order.
     */
    private boolean isCustomTag(int tag) {
        return !isInArray(headerTags_, tag) &&
                !isInArray(trailerTags_, tag) &&
                !isInArray(FixmlFormatConverter.InternalTags_, tag);
    }
}
