/*
 * Walks a parsed DTD's element tree depth-first from its root and fills a caller-supplied map,
 * keyed by message type, with a FixmlStructuresTable per message, adding one SimpleFieldStructure
 * for each element that carries a FIX tag. processElement keeps two parallel stacks: the element
 * names on the current path, and whether each can repeat. Every structure takes a snapshot of
 * both, so each element must be pushed before its children and attributes are handled and popped
 * afterwards. Entering Header, Trailer or an element the data provider maps to a message type
 * starts a new table, and later structures go into it through currentMessageType_. Repeating
 * elements found in the group table also add a marker structure with a negative tag.
 */
package com.zalrizo.eltrader.engine.fix.fixml;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.dtd.XMLDtd;
import com.zalrizo.util.xml.dtd.XMLDtdAttributeDecl;
import com.zalrizo.util.xml.dtd.XMLDtdData;
import com.zalrizo.util.xml.dtd.XMLDtdElementContent;
import com.zalrizo.util.xml.dtd.XMLDtdElementDecl;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

public class FixmlTableFiller {
    
    /**
     * Target map given to fillTable; values are FixmlStructuresTable instances keyed by message
     * type, or by "Header"/"Trailer".
     */
    protected Map structuresTable_;
    
    /**
     * Maps each element name that started a table to the key used for it; recreated on every
     * non-null fillTable call.
     */
    protected Map namesTable_ ;
    
    /**
     * Supplied by the constructor; maps repeating element names to Integer group tags and is only
     * read here.
     */
    protected Map groupNamesTable_;
    
    protected DTDDataProvider dataProvider_;
    
    protected StructuresProcessor processor_;

    /**
     * Key of the table being filled; it is set when a message, Header or Trailer element is
     * entered and not restored on exit, so later siblings keep using it until another table
     * starts.
     */
    protected Object  currentMessageType_ ;

    /**
     * Names on the path from the root to the current element, root at index 0.
     */
    private Stack nameStack_ = new Stack();

    /**
     * Boolean repeat flags kept at the same depth as nameStack_, one per name.
     */
    private Stack repeatStack_ = new Stack();
    
    
    
    
    /**
     * The processor is built on the same data provider, so merge decisions and this walk read the
     * same DTD.
     */
    public FixmlTableFiller(XMLDtd dtd, Map groupTable) {
        dataProvider_ = new DTDDataProvider(dtd);
        processor_ = new StructuresProcessor(dataProvider_);
        groupNamesTable_ = groupTable;
    }
    
    

    /**
     * A null map is ignored. Otherwise the walk starts at the DTD root, treated as non-repeating,
     * and adds into the given map, so a message type met again gets a fresh table that replaces
     * the earlier one.
     */
    public void fillTable(Map structuresTable) {
        if (structuresTable != null) {
            structuresTable_ = structuresTable ;
            namesTable_ = new HashMap();
            processElement(dataProvider_.getRootName(), new Boolean(false));            
        }
    }
    
    /**
     * Stays null until fillTable has run with a non-null map.
     */
    public Map getMessageNamesTable() {
        return namesTable_;
    }
    
    
    
    /**
     * Order matters here: the element is pushed before its children so their paths include it, its
     * own attributes are handled after the children, and the group marker is added last, before
     * both stacks are popped.
     */
    private void processElement(String elementName, Boolean repFlag) {
        if (dataProvider_.isElementDeclared(elementName)) {
            // An element already on the current path is logged and skipped.
            if (nameStack_.search(elementName) > -1) {
                writeError("Element " + elementName + "is already in stack."); 
                return;
            } 
            // Both stacks are pushed together so that index i of the name path and of the repeat
            // list describe the same element.
            nameStack_.push(elementName);
            repeatStack_.push(repFlag);
            
            Object currType = dataProvider_.getMessageTypeFor(elementName);
            // Header and Trailer use their own name as the key. Each new table starts with a tag-0
            // custom structure at the current path, and put replaces any table already stored
            // under that key.
            if (elementName.equals("Header") || elementName.equals("Trailer") || currType != null ) {
                currentMessageType_ = (currType != null) ? currType : elementName ;
                FixmlStructuresTable newTable = new FixmlStructuresTable(processor_);
                newTable.setMessageType(currentMessageType_);
                Integer tag0 = new Integer(0);
                newTable.addStructure(tag0, createCustomSimpleStructure(tag0));
                structuresTable_.put(currentMessageType_, newTable);
                namesTable_.put(elementName, currentMessageType_);
            }

            XMLDtdElementDecl elementDecl = dataProvider_.getElementDeclaration(elementName);
            int contentType = elementDecl.getElementContent().getContentType();
            // the element has child elements
            if (contentType == XMLDtdElementContent.CONTENT_CHILDREN) {
                // processChildren expects getTreeChildElementList to leave repList with the same
                // nesting as the returned tree, with one Boolean for each name.
                List repList = new ArrayList();
                processChildren(elementDecl.getTreeChildElementList(null, repList), repList);
            }
            processAttributes(elementName);
            if (repFlag.booleanValue()) {
                processRepeatingElement(elementName);
            }
            // Popping both stacks restores the parent's path before the next sibling is processed.
            nameStack_.pop();
            repeatStack_.pop();
        } else {
            // An undeclared name, the root included, only leads to a log entry.
            writeError("There is no declaration <ELEMENT " + elementName + "...> in parsed DTD file");
        }
    }

    /**
     * A String is a leaf, processed with its Boolean flag, and a List is walked index by index
     * against the matching flag list. For example, ["A", ["B","C"]] with [TRUE, [FALSE, FALSE]]
     * processes A as repeating, then B and C as not. Any other pairing is skipped silently.
     */
    private void processChildren(Object children, Object repValue) {
        if (children instanceof String) {
            processElement((String) children, (Boolean)repValue);
        } else if (children instanceof List && repValue instanceof List ) {
            List childList = (List)children;
            int size = childList.size();
            for (int i = 0; i < size; i++) {
                processChildren(childList.get(i), ((List)repValue).get(i));
            }
        } 
    }
    
    /**
     * The path is the name stack, plus "Value" when the element has valid values; the repeat list
     * is a snapshot of the flag stack. A numeric tag adds the structure directly. A non-numeric
     * one goes to the compound lookup, and the null message means that failure is not logged.
     */
    private void processAttributes(String elementName) {
        String fixTagStr = dataProvider_.getFixTag(elementName);
        if (fixTagStr != null) {
            String[] strPath = (String[]) nameStack_.toArray(new String[0]);
            if (dataProvider_.hasValidValues(elementName)) {
                strPath = UtilityFunctions.uniteArrays(strPath, new String[]{"Value"});
            }
            SimpleFieldStructure newStructure = new SimpleFieldStructure(strPath);
            newStructure.setMessageType(currentMessageType_);
            newStructure.setRepeatingList(repeatStack_.toArray());
            Integer fixTag = fixTagToInteger(fixTagStr, null);
            if (fixTag != null) {
                newStructure.setFixTag(fixTag);
                ((FixmlStructuresTable) structuresTable_.get(currentMessageType_)).addStructure(newStructure);
            } else {
                processCompoundFixTagElement(elementName, newStructure);
            }
        }
    }
    
    /**
     * The marker's tag is the negated group tag, so group tag 453 is stored as -453. Names missing
     * from groupNamesTable_ add nothing.
     */
    private void processRepeatingElement(String elementName) {
        Integer groupTag = (Integer) groupNamesTable_.get(elementName);
        if (groupTag != null) {
            groupTag = new Integer(-groupTag.intValue());   
        
            ((FixmlStructuresTable) structuresTable_.get(currentMessageType_)).addStructure(createCustomSimpleStructure(groupTag));
        }
    }
    

    /**
     * Path and repeat list are extended by CUSTOM_SECTION_PATH and CUSTOM_SECTION_REP_LIST
     * respectively, so they stay aligned as long as those two constants have equal lengths.
     */
    private SimpleFieldStructure createCustomSimpleStructure(Integer fixTag) {
        String[] strPath = (String[]) nameStack_.toArray(new String[0]);
        strPath = UtilityFunctions.uniteArrays(strPath, FixmlConverterDefs.CUSTOM_SECTION_PATH);
        Object[] repPath = UtilityFunctions.uniteArrays(repeatStack_.toArray(), FixmlConverterDefs.CUSTOM_SECTION_REP_LIST);
        SimpleFieldStructure newStructure = new SimpleFieldStructure(strPath, repPath, fixTag);
        newStructure.setMessageType(currentMessageType_);
        return newStructure;
    }
    
    /**
     * The attribute name is the parent element's name plus "FIXTag"; for example, element Px under
     * Order looks for OrderFIXTag. Its default value is used as the tag. If the attribute is
     * missing, nothing is added; a non-numeric default is logged and nothing is added.
     */
    private void processCompoundFixTagElement(String elementName, SimpleFieldStructure structureToAdd) {
        String complexAttrName = getPenultimateStackElement() + "FIXTag";
        XMLDtdAttributeDecl complexAttr = dataProvider_.getAttributeDeclaration(elementName, complexAttrName);
        if (complexAttr != null) {
            Integer tag = fixTagToInteger(complexAttr.getDefaultValue(), "FIXTag is invalid for " + complexAttrName + " in " + elementName + " element");
            if (tag != null) {
                structureToAdd.setFixTag(tag);
                ((FixmlStructuresTable) structuresTable_.get(currentMessageType_)).addStructure(structureToAdd);
            }
        }
    }
        

    /**
     * Returns null for a non-integer string, null included, and logs only when errorMsg is
     * non-null.
     */
    private Integer fixTagToInteger(String stringTag, String errorMsg) {
        Integer intTag = null;
        try {
            intTag = new Integer(stringTag);
        } catch (NumberFormatException ex) {
            writeError(errorMsg);
        }
        return intTag;
    }
    
    /**
     * Pops and re-pushes the top entry to read the one below it, leaving the stack unchanged; it
     * relies on the current element having a parent on the stack.
     */
    private Object getPenultimateStackElement() {
        Object tmp = nameStack_.pop();
        Object result = nameStack_.peek();
        nameStack_.push(tmp);
        return result;
    }
    
    /**
     * Null messages are dropped, which lets callers ask for silent failures.
     */
    private void writeError(String errorMsg) {
        if (errorMsg != null) {
            ELTSystem.getLogFacility().error().write(errorMsg);
        }
    }
    
    
    /**
     * Standalone run that builds the table from a DTD file, sends standard output and error to a
     * text file, and prints the timings, the table and the names table. Timings are in whole
     * seconds, so a run under one second shows 0. The group table is empty, so no group markers
     * appear.
     */
    public static void main(String[] args) {
        XMLDtd dtd = new XMLDtdData("d:/temp/FIXML/FIXML.xml").getDtd();
        Map map = new HashMap();
        FixmlTableFiller filler = new FixmlTableFiller(dtd, map);
        // TreeMap so message types print in key order, each followed by its table's own text.
        Map table = new TreeMap() {
            public String toString() {
                String nl = "\n";
                StringBuffer buf = new StringBuffer();
                Iterator it = entrySet().iterator();
                buf.append(nl);
                while (it.hasNext()) {
                    Map.Entry e = (Map.Entry) it.next();
                    buf.append("Message Type " + e.getKey() + nl + e.getValue());
                }
                buf.append(nl);
                return buf.toString();
            }
        };
        PrintStream stream = null;
        try {
	        stream = new PrintStream(new FileOutputStream("d:/temp/FIXML/FIXMLTable.txt"));
        }catch(Exception ex) {
        }
        System.setOut(stream);
        System.setErr(stream);
        long t0 = System.currentTimeMillis();
        filler.fillTable(table);
        long t1 = System.currentTimeMillis();
        System.out.println("Filling took " + (t1 - t0)/1000 + " sec.");
        System.out.println("====== Table : =======\n" + table );
        long t2 = System.currentTimeMillis();
        System.out.println("Printing took " + (t2 - t1)/1000 + " sec.");
        System.out.println("Names table = " + filler.getMessageNamesTable());
    }

}
