package com.zalrizo.eltrader.engine.fix.fixml;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTBadMessageFormatException;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.util.NoSuchPropertyException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataUtil;
import com.zalrizo.util.xml.XMLNoSuchAttributeException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is used by the FixmlFormatConverter class to build and fill-in FIX
 * message objects.
 */
class FixDataBuilder {
        
    /*----- MEMBER METHODS -----*/
    /*==========================*/


    public FixDataBuilder(FixmlFormatConverter parentConverter) {
        parentConverter_ = parentConverter;
        
        // Get some data structures needed to parse the data:
        headerTable_ = parentConverter_.getHeaderFixmlTable();
        // Only the message table depends on the message type. It stays null until resetMessageType
        // is called, which therefore must precede buildFixData.
        fixGroupsInfoTable_ = parentConverter_.getGroupsTable();
        mvElementsTable_ = parentConverter_.getMVElementsTable();
    }
    
    
    /**
     * Peforms some minimal parsing in the given FIXML data to
     * determine the message type.  This method doesn't verify any
     * protocol version, which means the type found can belong
     * to a different FIX version than the FIXML data's.
     * @param data          the FIXML data
     * @param namesTable    the table mapping FIX message type names to their
     *                      corresponding tag values
     * @return              the message type in the given data, or null if the
     *                      data has no application message part
     */
    public static String getMessageType(XMLData data, Map namesTable) {
    	
    	String result = null;
    	
    	// The first child element of the application part must exist and be a key of namesTable;
    	// otherwise this throws rather than returning null.
    	data = data.getDocumentPart("ApplicationMessage");
    	
    	if (data != null) {
    		data = (XMLData)data.getChildElementsAsArrayList().get(0);
    		if (data != null) {
    			result = namesTable.get(data.getName()).toString();
    		}
    	}
    	
    	return result;
    }
    
    
    /**
     * Parses the given FIXML data stream.
     */
    public ELTFieldGroup buildFixData(XMLData xml) throws ELTBadMessageFormatException {
    	ELTFieldGroup fixGroup = new ELTFieldGroup();
    	// The path stack starts empty at the document root, and every element pushes itself on
    	// entry and pops on exit.
    	parseXMLNode(fixGroup, xml.getDocumentRoot(), new LinkedList());
    	return fixGroup;
    }
    
    
    /**
     * Resets the message structures table to deal with a new message type.
     */
    public void resetMessageType(String newMessageType) {
    	// newMessageType must be non-null. Repeating the current type skips the table lookup.
    	if (newMessageType.equals(messageType_))
    		return; // message type is already set
    	messageType_ = newMessageType;
    	fixmlTable_ = parentConverter_.getMessageFixmlTable(messageType_);
    	ELTSystem.getLogFacility().debug().write("FIX builder has been reset with message type'" +
    			messageType_+"' (" + parentConverter_.getProtocolVersion() + ")");
    }
 
    
    /*----- PRIVATE STUFF -----*/
    /*=========================*/
    
  
    private void parseXMLNode(ELTFieldGroup fixGroup, Node currentNode, LinkedList stack) {
    	
    	String nodeName = currentNode.getNodeName();

    	// Checked before the push, so "Custom" never appears in any element path.
    	if (nodeName.equals("Custom")) {
    		// Deal with the custom section:
    		processCustomSection(fixGroup, currentNode);
    		return; // no need to continue, must not dig deeper into the custom section children
    	}

    	stack.addLast(nodeName);
    	// The full element path from the root, together with the value, is the key used to look up
    	// the FIX tag.
    	String[] stackStr = (String[])stack.toArray(new String[stack.size()]);
        
    	boolean hasChildren = hasElementNodes(currentNode);
    	String value = getValueFromNode(currentNode);
    	Integer tag = getFixTagFor(new XMLFieldStructure(stackStr, value));
        
    	// An unknown leaf is dropped with a logged error. An unknown element with children is
    	// still walked, and it stays in its children's paths.
    	if ((tag == null) && !hasChildren) {
    		ELTSystem.getLogFacility().error().write(errorString(nodeName, stackStr));
    		// Pops before this early return to keep the stack in step with the recursion.
    		stack.removeLast();
    		return;
    	}
        
    	Integer newGroupTag = (Integer)fixGroupsInfoTable_.get(nodeName);
    	if (newGroupTag != null && elementCanRepeat(nodeName, stackStr)) {
    		// Each occurrence of a repeating element becomes its own group appended to the parent,
    		// so repeats do not overwrite each other.
    		ELTFieldGroup daughterGroup = new ELTFieldGroup(newGroupTag.intValue());
    		if (hasChildren) {
    			parseChildren(daughterGroup, currentNode, stack);
    		}
    		else if (value != null) {
    			// Reaching here without children means tag is non-null, as checked above.
    			daughterGroup.setFieldValue(tag.intValue(), value);
    		}
    		fixGroup.addFieldGroup(daughterGroup);    		
    	}
    	else {
    		// A non-group element may carry both its own value and child fields.
    		if (tag != null && value != null) {
                fixGroup.setFieldValue(tag.intValue(), value);
            }
    		if (hasChildren) {
    			parseChildren(fixGroup, currentNode, stack);
    		}
    	}
    	
		stack.removeLast();
    }
    
    
    /**
     * Dealing with an element node's children.
     */
    private void parseChildren(ELTFieldGroup groupToFill, Node parent, LinkedList stack) {
    	
    	NodeList list = parent.getChildNodes();
    	// Whether the children form a multi-value list is decided by the first child node's name
    	// alone.
    	boolean isMVElement = mvElementsTable_.containsKey(list.item(0).getNodeName());

    	if (!isMVElement) {
    		int len = list.getLength();
        	Node nextChild = null;
            
        	for (int i=0; i<len; i++) {
        		nextChild = list.item(i);
        		// Text and other non-element nodes are skipped.
        		if (nextChild.getNodeType() == Node.ELEMENT_NODE) {
        			parseXMLNode(groupToFill, nextChild, stack);
        		}
        	}
    	}

    	else { // is multi-value element
    		processMVElement(groupToFill, list);
    	}
    }
    
    
    /**
     * Dealing with the custom section of the FIXML document.
     */
    private void processCustomSection(ELTFieldGroup fixGroup, Node parentNode) {
    	NodeList list = parentNode.getChildNodes();
    	int len = list.getLength();
    	Node nextChild = null;
        
    	for (int i=0; i<len; i++) {
    		nextChild = list.item(i);
    		if (nextChild.getNodeName().equals("CustomField")) {
				String tagStr = XMLDataUtil.getAttributeStringValue(nextChild, "FIXTag");
				int tag;
				try {
					// A non-numeric FIXTag skips only that custom field, not the whole section.
					tag = Integer.parseInt(tagStr);
				} catch (NumberFormatException e) {
					ELTSystem.getLogFacility().error().write(
							"Invalid FIX tag \"" + tagStr + "\" --- ignoring");
					continue;
				}
				String value = XMLDataUtil.getAttributeStringValue(nextChild, "Value");
				// Add the tag only if its value is non-blank
				if (value.trim().length() > 0) {
					fixGroup.setFieldValue(tag, value);
				}
    		}
    	}
    }

    
    /**
     * Concatenate all the "Value" attributes of child nodes as per FIXML
     * specs and add the data to the FIX group.
     */
    private void processMVElement(ELTFieldGroup groupToAddTo, NodeList childList) {
    	// The "Value" attributes are joined with single spaces; for example, element children with
    	// values "A" and "B" give "A B".
    	String multiValue = "";
    	Node nextChild = null;

    	int len = childList.getLength();
    	for (int i=0; i<len; i++) {
    		nextChild = childList.item(i);
    		if (nextChild.getNodeType() == Node.ELEMENT_NODE) {
    			multiValue = multiValue + XMLDataUtil.getAttributeStringValue(nextChild, "Value");
    			if (i < len-1) {
    				multiValue = multiValue + " ";
    			}
    		}
    	}

    	String nodeName = childList.item(0).getNodeName();
    	// The FIX tag for the whole list is taken from the first child's name.
    	int tag = ((Integer)mvElementsTable_.get(nodeName)).intValue();
    	groupToAddTo.setFieldValue(tag, multiValue);
    }

    
    /**
     * Searches for the FIX tag of the field whose path is the given stack of element
     * names.  If the structure path can't be found in the application message
     * data structures table, the header data structures (the header applies to
     * all FIX message types) are searched.  If no tag can be found for the given
     * path, null is returned.
     */
    private Integer getFixTagFor(IFieldStructure structure) {
    	// The message table is searched first, so an application message path takes precedence
    	// over an identical header path.
    	Integer fixTag = fixmlTable_.getFixTag(structure);
    	if (fixTag == null) {
    		fixTag = headerTable_.getFixTag(structure);
    	}
    	return fixTag;
    }
    
    
    /**
     * Attempts to get the "Value" attribute from the node.  If that doesn't
     * exist, obtains the value of the node.
     */
    private String getValueFromNode(Node currentNode) {
    	String value = null;
    	try {
    		value = XMLDataUtil.getAttributeStringValue(currentNode, "Value");
    	} catch (NoSuchPropertyException ex) {
    		// this may occur with empty elements
    		// do nothing
    	} catch (XMLNoSuchAttributeException ex) {
    		// our of luck -- do nothing
    	}
    	if (value == null) {
    		value = XMLDataUtil.getNodeValue(currentNode);
    	}
    	
    	// Blank or whitespace-only values become null. A non-blank value is returned untrimmed.
    	return (value != null && value.trim().length() > 0) ? value : null;
    }    

    
    /**
     * Determines whether an element can be repeat.  First checks a list of
     * already-identified repeating elements, then searches the message and
     * header structure tables for whether it can be repeated.  If it can,
     * the element name is added to the already-identified repeating
     * elements.<p>
     *
     * In a perfect world every element will be followed by its successor before
     * the successor starts repeating.  This algorithm assumes that that is
     * indeed the case in the message data source --- i.e. no sneaky data
     * sources in the following form:<p>
     *
     * <SOURCE_TAG> .. </SOURCE_TAG>
     * <DEST_TAG> .. </DEST_TAG>
     * <SOURCE_TAG> ... </SOURCE_TAG>
     */
    private boolean elementCanRepeat(String elementName, String[] currPath) {
    	// Only positive results are cached, so the cache is keyed by element name alone and
    	// non-repeating elements are looked up again each time.
    	boolean canRepeat = repeatingElementsList_.contains(elementName);
    	boolean shouldAddToList = false;
    	if (!canRepeat) {
    		// First search in the application message structure
    		IFieldStructure soughtStructure =
    			fixmlTable_.getEnclosingStructureFor(currPath);
    		if (soughtStructure == null) {
    			// Didn't find in the application message structure, search
    			// in the header structure:
    			soughtStructure =
    				headerTable_.getEnclosingStructureFor(currPath);
    		}
    		if (soughtStructure != null) {
    			canRepeat = ((SimpleFieldStructure)soughtStructure).
    				elementCanRepeat(elementName);
    			shouldAddToList = canRepeat;
    		}
    	}
    	if (shouldAddToList) {
    		repeatingElementsList_.add(elementName);
    	}
    	return canRepeat;
    }    
    
        
    /**
     * Determines whether the given parent node has any child nodes that are
     * elements.
     */
    private boolean hasElementNodes(Node parent) {
        NodeList list = parent.getChildNodes();
        int len = list.getLength();
        boolean hasElements = false;
        int nodePtr = 0;
        // Stops at the first element node.
        while (!hasElements && nodePtr < len)
            hasElements = (list.item(nodePtr++).getNodeType() == Node.ELEMENT_NODE);
        return hasElements;
    }
    
    
    /**
     * Helper function that fills-in an error message in case something turns
     * up.
     */
    private String errorString (String nodeName, String[] errorStack) {
    	int bytesPerString = 12; // esimated average length of element name
        StringBuffer sb = new StringBuffer(errorStack.length*bytesPerString + 50);
        // For example, node "Px" under path FIXML, Order, Px gives: Unrecognized element "Px" in
        // path "FIXML -> Order -> Px" --- ignoring.
        sb.append("Unrecognized element \"" + nodeName + "\" in path \"");
        for (int i=0; i<errorStack.length; i++) {
        	sb.append(errorStack[i]);
        	if (i<errorStack.length-1) {
                sb.append(" -> ");
            }
        }
        sb.append("\" --- ignoring.");
        
        return sb.toString();
    }
    
        
    /*====================*/
    /*----- MEMBERS ------*/
    /*====================*/


    private FixmlFormatConverter parentConverter_ = null;
    
	private FixmlStructuresTable fixmlTable_ = null;
	private FixmlStructuresTable headerTable_ = null;
    private Map fixGroupsInfoTable_ = null;
    private Map mvElementsTable_ = null;
    
    /** 
     * Stores the names of currently-active elements that can be repeat. 
     */
    private List repeatingElementsList_ = new ArrayList();
    
    /** Stores the type of message that this instance has been reset for.  */
    private String messageType_ = null;
    
}
