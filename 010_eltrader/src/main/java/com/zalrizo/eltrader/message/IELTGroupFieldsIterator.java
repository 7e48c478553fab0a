package com.zalrizo.eltrader.message;

import java.util.Iterator;

/**
 * Interface for iterating over group fields i.e. fields in the group repeating section.
 */
public interface IELTGroupFieldsIterator extends Iterator {
	/**
	 * Returns the fieldgroup object of the current repeated group
	 */
	ELTFieldGroup getGroup();
}
