/*
 * Signals file database failures as a PersistentStorageException, with an optional cause and
 * optional extra text; the no-argument form passes a null cause.
 */
package com.zalrizo.eltrader.engine.filedb;

import com.zalrizo.util.PersistentStorageException;

/**
 * Exception occured during handling the file database.
 */
public class ELTFdbException extends PersistentStorageException {
	public ELTFdbException() {
		super(null);
	}

	public ELTFdbException(Exception e) {
		super(e);
	}
	
	public ELTFdbException(String extraInfo, Exception e) {
	    super(extraInfo, e);
	}
}
