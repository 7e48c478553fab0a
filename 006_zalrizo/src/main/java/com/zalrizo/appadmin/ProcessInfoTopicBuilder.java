/*
 * Extends a list of destination-name components by putting the builder name, process type and
 * process name in front, then passes the result to the inherited ChainTopicBuilder methods to
 * produce a name, an array or a list. Each of the three values is added only when it is non-null
 * and non-empty, and always in that order. The array and List entry points both rely on
 * buildProcessInfoArray, so both give the same prefix. The constructors differ only in whether the
 * superclass gets a destination name factory or a next builder in the chain.
 */
package com.zalrizo.appadmin;

import com.zalrizo.jms.JMSDestinationNameBuilder;
import com.zalrizo.jms.JMSDestinationNameFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProcessInfoTopicBuilder extends ChainTopicBuilder {
	/**
	 * Null by default; the two-argument constructors leave type and name null, so only the builder
	 * name is prefixed.
	 */
	private String processType_ = null;
	private String processName_ = null;
	private String builderName_ = null;

	/**
	 * Constructor
	 * 
	 * @param builderName
	 * @param destinationNameFactory
	 */
	public ProcessInfoTopicBuilder(String builderName, JMSDestinationNameFactory destinationNameFactory) {
		this(builderName, destinationNameFactory, null, null);
	}

	/**
	 * Constructor
	 * 
	 * @param builderName
	 * @param destinationNameFactory
	 * @param processType
	 * @param processName
	 */
	public ProcessInfoTopicBuilder(String builderName, JMSDestinationNameFactory destinationNameFactory, String processType, String processName) {
		super(destinationNameFactory);
		this.builderName_ = builderName;
		this.processType_ = processType;
		this.processName_ = processName;
	}

	/**
	 * Constructor
	 * 
	 * @param builderName
	 * @param nextBuilder
	 */
	public ProcessInfoTopicBuilder(String builderName, JMSDestinationNameBuilder nextBuilder) {
		this(builderName, nextBuilder, null, null);
	}

	/**
	 * Constructor
	 * 
	 * @param builderName
	 * @param nextBuilder
	 * @param processType
	 * @param processName
	 */
	public ProcessInfoTopicBuilder(String builderName, JMSDestinationNameBuilder nextBuilder, String processType, String processName) {
		super(nextBuilder);
		this.builderName_ = builderName;
		this.processType_ = processType;
		this.processName_ = processName;
	}

	/**
	 * Extends the components with the prefix first; the superclass then builds the name from the
	 * longer array.
	 */
	public String buildDestinationName(final Object[] destinationNameComponents) {
		Object[] nameList = buildProcessInfoArray(destinationNameComponents);
		return super.buildDestinationName(nameList);
	} 

	public Object[] buildDestinationNameArray(final Object[] destinationNameComponents) {         
		Object[] nameList = buildProcessInfoArray(destinationNameComponents);
		return super.buildDestinationNameArray(nameList);
	} 

	/**
	 * Prepends the builder name, process type and process name (where set) to the given components.
	 * 
	 * @param destinationNameComponents
	 * @return the extended components
	 */
	private final Object[] buildProcessInfoArray(final Object[] destinationNameComponents) {
		// Counts the non-empty prefix values first, so the new array has exactly the right size; a
		// skipped value leaves no null gap.
		Object[] nameList;
		int sizeIncrease = 0;
		if (this.builderName_ != null && this.builderName_.length() != 0) {
			sizeIncrease++;
		}
		if (this.processType_ != null && this.processType_.length() != 0) {
			sizeIncrease++;
		}
		if (this.processName_ != null && this.processName_.length() != 0) {
			sizeIncrease++;
		}
		int index = 0;
		// Null and empty input give the same result: an array holding only the prefix values,
		// which may itself be empty if all three are unset.
		if (null != destinationNameComponents && 0 < destinationNameComponents.length) {
			nameList = new Object[destinationNameComponents.length + sizeIncrease];
			if (this.builderName_ != null && this.builderName_.length() != 0) {
				nameList[index++] = this.builderName_;
			}
			if (this.processType_ != null && this.processType_.length() != 0) {
				nameList[index++] = this.processType_;
			}
			if (this.processName_ != null && this.processName_.length() != 0) {
				nameList[index++] = this.processName_;
			}
			// Copies the caller's components after the prefix without changing the input array.
			// For example, builder "b", type null, name "n" and components ["x","y"] give size 2+2
			// and the result ["b","n","x","y"].
			System.arraycopy(destinationNameComponents, 0, nameList, index, destinationNameComponents.length);
		} else {
			nameList = new Object[sizeIncrease];
			if (this.builderName_ != null && this.builderName_.length() != 0) {
				nameList[index++] = this.builderName_;
			}
			if (this.processType_ != null && this.processType_.length() != 0) {
				nameList[index++] = this.processType_;
			}
			if (this.processName_ != null && this.processName_.length() != 0) {
				// This is the last slot filled, so the index is not advanced.
				nameList[index] = this.processName_;
			}
		}
		return nameList;
	}

	public String buildDestinationName(final List destinationNameComponents) {
		List nameList = buildDestinationNameList(destinationNameComponents);

		return super.buildDestinationName(nameList);
	}

	public List buildDestinationNameList(final List destinationNameComponents) {
		// The argument must be non-null because toArray is called on it. Arrays.asList returns a
		// fixed-size list backed by the new array, and that list is what the superclass receives.
		List nameList = Arrays.asList(buildProcessInfoArray(destinationNameComponents.toArray()));
		nameList = super.buildDestinationNameList(nameList);
		return nameList;
	}

	/**
	 * @param destinationNameComponents
	 * @return the components with the process info inserted at the front
	 */
	private final List buildProcessInfoList(final List destinationNameComponents) {
		int index = 0;
		List nameList;
		if (null == destinationNameComponents) {
			nameList = new ArrayList(3);
		} else {
			nameList = destinationNameComponents;
		}
		nameList.add(index++, this.builderName_);
		if (this.processType_ != null && this.processType_.length() != 0) {
			nameList.add(index++, this.processType_);
		}
		if (this.processName_ != null && this.processName_.length() != 0) {
			nameList.add(index, this.processName_);
		}
		return nameList;
	}

}
