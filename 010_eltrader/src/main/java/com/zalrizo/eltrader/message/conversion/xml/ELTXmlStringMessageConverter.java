package com.zalrizo.eltrader.message.conversion.xml;

import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTFieldGroupXMLConverter;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.conversion.IELTStringMessageConverter;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

import java.util.Arrays;
import java.util.Iterator;

/** Converter of messages stored to XML string format */
public class ELTXmlStringMessageConverter implements IELTStringMessageConverter {

	/** Converter type */
	private final String	TYPE			= "xml";

	/**
	 * Returns type descriptor
	 * @return type descriptor
	 */
	public Object getType() { return TYPE; }

	/**
	 * Converts source string with this converter
	 * @param strMessages - source string with messages to convert
	 * @return array with converted messages
	 */
	public ELTMessage[] convertFromString(String strMessages) {
		ELTMessage[] result = null;
		ELTFieldGroup[] group = null;
		try {
			group = ELTFieldGroupXMLConverter.convertXMLDataToFieldGroups(XMLData.valueOf(strMessages));
		} catch (XMLBadDataException ex) {
			throw new IllegalArgumentException("Bad XML message data", ex);
		}
		// Each parsed field group becomes one message, in the order the converter returned them.
		result = new ELTMessage[group.length];
		for (int i = 0; i < group.length; i++)
			result[i] = ELTMessage.valueOf(group[i], false);
		return result;
	}

	/**
	 * Converts array of messages to string
	 * @param messages - messages for converting
	 * @return string with converted messages
	 */
	public String convertToString(ELTMessage[] messages) {
		ELTFieldGroup[] fieldGroup = new ELTFieldGroup[messages.length];
		for (int i = 0; i < messages.length; i++)
			fieldGroup[i] = messages[i].getFields();

		// All messages are written into one XML document.
		return ELTFieldGroupXMLConverter.convertFieldGroupsToXMLData(fieldGroup).stringValue(true, true);
	}

	/**
	 * Converts array of messages to string
	 * @param messages - messages for converting
	 * @param fieldTags - array of field tags to be included to resultant string.
	 * @return string with converted messages
	 */
	public String convertPartialToString(ELTMessage[] messages, int[] fieldTags) {
		ELTFieldGroup[] fieldGroup = new ELTFieldGroup[messages.length];
		for (int i = 0; i < messages.length; i++) {
			// Tags are filtered on the clone() of each message's fields, not on getFields()
			// directly.
			fieldGroup[i] = (ELTFieldGroup) messages[i].getFields().clone();
			prepareFieldGroup(fieldGroup[i], fieldTags);
		}
		return ELTFieldGroupXMLConverter.convertFieldGroupsToXMLData(fieldGroup).stringValue(true, true);
	}

	/**
	 * Returns ability to convert from string form
	 * @return true if function convertFromString() is implemented and
	 * operational, false - otherwise
	 */
	public boolean doesSupportFromString() {
		return true;
	}

	/**
	 * Returns ability to convert to string form
	 * @return true if function convertToString() is implemented and
	 * operational, false - otherwise
	 */
	public boolean doesSupportToString() {
		return true;
	}

	/**
	 * Returns ability to convert to string form partially
	 * @return true if function convertPartialToString() is implemented and
	 * operational, false - otherwise
	 */
	public boolean doesSupportPartialToString() {
		return true;
	}

	/**
	 * Prepares field group by excluding fields whose tags are not among the
	 * specified ones
	 * @param fieldGroup
	 * @param fieldTags
	 */
	private void prepareFieldGroup(ELTFieldGroup fieldGroup, int[] fieldTags) {
		// This sorts the caller's fieldTags array in place, and binarySearch below needs it
		// sorted.
		Arrays.sort(fieldTags);
		synchronized (fieldGroup) {
			for (Iterator level = fieldGroup.getContent(); level.hasNext();) {
				Object o = level.next();
				if (o instanceof ELTField) {
					ELTField field = (ELTField) o;
					int tag = field.tag();
					if (Arrays.binarySearch(fieldTags, tag) < 0) {
						// A field that is not listed is removed from both the iterator and the
						// group by tag.
						level.remove();
						fieldGroup.removeField(tag);
					}
				} else if (o instanceof Iterator) {
					// Nested Iterator entries yield field groups, and each one is filtered
					// recursively with the same tags.
					Iterator subLevel = (Iterator) o;
					while (subLevel.hasNext())
						prepareFieldGroup((ELTFieldGroup) subLevel.next(), fieldTags);
				}
			}
		}
	}

}
