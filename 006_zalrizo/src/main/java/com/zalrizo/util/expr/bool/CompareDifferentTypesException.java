package com.zalrizo.util.expr.bool;

/**
* Exception: compare different types of arguments
*/
public class CompareDifferentTypesException extends Exception {

	/**
	 * Major constructor
	 */
	CompareDifferentTypesException(Object leftArg, Object rightArg) {
		super();
		specialConstructorUsed_ = true;
		leftArg_ = leftArg;
		rightArg_ = rightArg;
	}


	/**
	 * Constructor without arguments.
	 */
	CompareDifferentTypesException() {
		super();
		specialConstructorUsed_ = false;
	}


	/**
	 * Constructor with a message.
	 */
	CompareDifferentTypesException(String message) {
		super(message);
		specialConstructorUsed_ = false;
	}

	/**
	 * Return Message of exception
	 */
	public String getMessage()
	{

		// The other constructors keep the plain message, which is null for the constructor without
		// arguments.
		if (!specialConstructorUsed_)
			return super.getMessage();


		return "ERROR: comparison of arguments of different types \n"+
			   "Argument1 = " + leftArg_ +"\n"+
			   "Argument2 = " + rightArg_  +" \n"
			   ;
	}


	private boolean specialConstructorUsed_=false;
	/**
	 * First argument, that went to compare.
	 */
	public Object leftArg_;
	/**
	 * Second argument, that went to compare.
	 */
	public Object rightArg_;
}
