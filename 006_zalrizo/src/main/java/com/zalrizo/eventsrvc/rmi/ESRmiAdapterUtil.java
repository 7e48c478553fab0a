/*
 * Turns strings received over RMI back into ESXMLData objects, one at a time or as an array.
 */
package com.zalrizo.eventsrvc.rmi;

import com.zalrizo.eventsrvc.util.xml.ESXMLData;

class ESRmiAdapterUtil {


	public static ESXMLData convertESXMLDataToJava(String data) {
		return (ESXMLData)ESXMLData.valueOf(data);
	}

	public static ESXMLData[] convertESXMLDataToJava(String[] data) {
		ESXMLData[] retVal;
		// A null input array yields an empty array, never null, and each input string maps to the
		// slot with the same index.
		retVal = new ESXMLData[data == null ? 0 : data.length];
		for (int i = 0; i < retVal.length; ++i) {
			retVal[i] = convertESXMLDataToJava(data[i]);
		}
		return retVal;
	}
}
