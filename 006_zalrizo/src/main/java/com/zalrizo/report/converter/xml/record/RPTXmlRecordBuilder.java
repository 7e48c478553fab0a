/*
 * Keeps an XML "RecordList" document in step with record events. Inserts append or refresh a
 * "Record" element, changes refresh an existing one, and removals detach it. Each XMLData being
 * updated has its own map from record identifier to Record element, stored in
 * xmlDataToRecordNodesMap_. updateXmlData makes that map current in recordIdToXmlNode_ before
 * dispatching, so addRecord, changeRecord and removeRecord rely on it being called first. Taking a
 * snapshot drops the map for the returned data, and the next record event on that data starts a
 * new, empty map.
 */
package com.zalrizo.report.converter.xml.record;

import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.converter.xml.RPTXmlAbstractBuilder;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RPTXmlRecordBuilder extends RPTXmlAbstractBuilder
{
	private static final String ELEMENT_RECORD_LIST = "RecordList";
	private static final String ELEMENT_RECORD = "Record";
	private static final String ELEMENT_FIELD = "Field";
	private static final String FIELD_ID_TAG = "id";
	private static final String FIELD_VALUE_TAG = "value";
	private static final String RECORD_ID_TAG = "recordId";
	/**
	 * The map of whichever document the latest record event updated. It is null before the first
	 * record event and after a snapshot that drops it.
	 */
	private HashMap recordIdToXmlNode_;
	/**
	 * Keyed by the XMLData objects themselves, so lookups follow XMLData's equals and hashCode.
	 */
	private HashMap xmlDataToRecordNodesMap_ = new HashMap();
	private Value value_ = new Value();

	protected Element createXmlDataRoot()
	{
		return data_.createNewElement(ELEMENT_RECORD_LIST);
	}

	public XMLData makeSnapshot(IRPTEventSource source, IRPTStateQuery query) throws RPTAccessException
	{
		XMLData xmlData = super.makeSnapshot(source, query);
		// The map tied to the returned data is cleared and removed. If it is also the current map,
		// the field is nulled so it no longer holds element references for that data.
		HashMap recordIdToXmlNode = (HashMap) xmlDataToRecordNodesMap_.get(xmlData);
		if (recordIdToXmlNode != null)
		{
			recordIdToXmlNode.clear();
			xmlDataToRecordNodesMap_.remove(xmlData);
			if (recordIdToXmlNode_ == recordIdToXmlNode)
			{
				recordIdToXmlNode_ = null;
			}
		}
		return xmlData;
	}

	protected void updateXmlData(RPTEvent event, XMLData dataToUpdate)
	{
		Element root = dataToUpdate.getDocumentRoot();
		// A root with no children is replaced by a fresh RecordList element before any record is
		// added.
		if (!root.hasChildNodes())
		{
			root = dataToUpdate.createNewElement(ELEMENT_RECORD_LIST);
			dataToUpdate.setDocumentRoot(root);
		}
		if (event instanceof RPTRecordEvent)
		{
			recordIdToXmlNode_ = (HashMap) xmlDataToRecordNodesMap_.get(dataToUpdate);
			if (recordIdToXmlNode_ == null)
			{
				recordIdToXmlNode_ = new HashMap();
				xmlDataToRecordNodesMap_.put(dataToUpdate, recordIdToXmlNode_);
			}
			RPTRecordEvent recordEvent = (RPTRecordEvent) event;
			// Insert adds, remove removes and change changes; any other action leaves the document
			// unchanged.
			switch (recordEvent.getAction())
			{
				case RPTRecordEvent.EVENT_RECORD_INSERTED:
					addRecord(recordEvent, dataToUpdate);
					break;
				case RPTRecordEvent.EVENT_RECORD_REMOVED:
					removeRecord(recordEvent, dataToUpdate);
					break;
				case RPTRecordEvent.EVENT_RECORD_CHANGED:
					changeRecord(recordEvent, dataToUpdate);
					break;
			}
		}
	}

	protected void addRecord(RPTRecordEvent event, XMLData data)
	{
		// An insert for an id already mapped refreshes that element in place, so repeated inserts
		// keep one Record per id.
		Element recordNode = (Element) recordIdToXmlNode_.get(event.getRecordIdentifier());
		if (recordNode != null)
		{
			updateXmlRecord(recordNode, event.getNewRecord());
		}
		else
		{
			recordNode = data.createNewElement(ELEMENT_RECORD);
			recordNode.setAttribute(RECORD_ID_TAG, event.getRecordIdentifier().toString());
			updateXmlRecord(recordNode, event.getNewRecord());
			data.getDocumentRoot().appendChild(recordNode);
			recordIdToXmlNode_.put(event.getRecordIdentifier(), recordNode);
		}
	}

	protected void changeRecord(RPTRecordEvent event, XMLData data)
	{
		// A change for an id not in the map is ignored and does not create the record.
		Element recordNode = (Element) recordIdToXmlNode_.get(event.getRecordIdentifier());
		if (recordNode != null)
		{
			updateXmlRecord(recordNode, event.getNewRecord());
		}
	}

	protected void removeRecord(RPTRecordEvent event, XMLData data)
	{
		// A removal for an unknown id does nothing.
		Element recordNode = (Element) recordIdToXmlNode_.get(event.getRecordIdentifier());
		if (recordNode != null)
		{
			if (recordNode.getParentNode() != null)
			{
				recordNode.getParentNode().removeChild(recordNode);
				// The map entry is removed only when the node was actually detached from a parent.
				recordIdToXmlNode_.remove(event.getRecordIdentifier());
			}
		}
	}

	protected void updateXmlRecord(Element recordElement, IRPTRecord record)
	{
		Element fieldElement;
		IRPTRecordContext context = record.getRecordContext();
		// Field indices run over numeric and string fields together, as in the record context.
		int count = context.getNumericFieldCount() + context.getStringFieldCount();
		Object fieldId;
		for (int i = 0; i < count; i++)
		{
			fieldId = context.getFieldIdentifierAt(i);
			// - find the field element if any
			fieldElement = null;
			// Finding a field means scanning the record's children and comparing each child's "id"
			// attribute with fieldId.toString(). With n fields, one update can take up to n*n
			// comparisons. Every child is cast to Element.
			Node sibling = recordElement.getFirstChild();
			String childAttrValue = fieldId.toString();
			while (sibling != null)
			{
				if (childAttrValue.equals(((Element) sibling).getAttribute(FIELD_ID_TAG)))
				{
					fieldElement = (Element) sibling;
					break;
				}
				sibling = sibling.getNextSibling();
			}
			// - create a new field node if needed
			if (fieldElement == null)
			{
				// A new field element is appended at the end, so fields appear in the order they
				// were first seen.
				fieldElement = recordElement.getOwnerDocument().createElement(ELEMENT_FIELD);
				fieldElement.setAttribute(FIELD_ID_TAG, fieldId.toString());
				recordElement.appendChild(fieldElement);
			}
			// - update field value
			if (context.isFieldNumericAt(i))
			{
				// The shared Value is set to this field's type first, so stringValue formats the
				// number for that type.
				value_.setType(context.getFieldTypeAt(i));
				value_.setValue(record.getNumericFieldValueAt(i));
				fieldElement.setAttribute(FIELD_VALUE_TAG, value_.stringValue());
			}
			else
			{
				fieldElement.setAttribute(FIELD_VALUE_TAG, record.getStringFieldValueAt(i));
			}
		}
	}
}
