/*
 * Accepts a message only when its type appears in the msgTypes attribute; parseConfig sorts that
 * list so accept can binary-search it.
 */
package com.zalrizo.eltrader.message.filter;

import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

import java.util.Arrays;

public
class ELTMessageFilterByType
	extends
		ELTMessageFilterBase
{

	static final long serialVersionUID = 4851227578399632846L;

	public boolean accept (ELTMessage message) {
		// With no msgTypes attribute every message is rejected.
		if (null == msgTypes_) {
			return false;
		}
		// The binary search is only correct because parseConfig sorted the array.
		return Arrays.binarySearch (msgTypes_, message.msgType()) >= 0;
	}

	public void parseConfig (XMLData config)
		throws
			XMLException,
			BadConfigInfoException
	{
		msgTypes_ = config.getAttributeArrayValue ("msgTypes");
		if (null != msgTypes_) {
			Arrays.sort (msgTypes_);
		}
	}

	public String toString() {
		return
			getClass().getName() +
			Arrays.asList (msgTypes_).toString()
		;
	}

	private String[]		msgTypes_ = null;

}
