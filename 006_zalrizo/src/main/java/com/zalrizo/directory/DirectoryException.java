/*
 * Checked exception for directory operations that carries an integer category code beside its
 * message; constructors given no code use ANY_ERROR.
 */
package com.zalrizo.directory;

public class DirectoryException extends Exception {

	public static final int REMOTE_ACCESS_ERROR=0;
	public static final int FILE_ACCESS_ERROR=1;
	public static final int FILE_READ_ONLY_ERROR=2;
	public static final int NAMING_ERROR=3;
	public static final int ANY_ERROR=4;

	/**
	 * Holds one of the constants above and is set only by the constructor.
	 */
	private int code_;

	public DirectoryException() {
		this("");
	}

	public DirectoryException( String message ) {
		this( ANY_ERROR,message);
	}

	public int getCode() {
		return code_;
	}

	public DirectoryException(int code, String message) {
		super(message);
		code_ = code;
	}

}
