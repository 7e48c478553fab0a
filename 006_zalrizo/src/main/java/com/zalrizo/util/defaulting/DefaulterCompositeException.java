package com.zalrizo.util.defaulting;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Composite defaulter exception used by a {@link IDefaulter defaulter} to pack together
 * all its errors produced at different levels of defaulting rules.
 * <p>
 * Output from the {@link #printStackTrace(PrintWriter) printStackTrace()}
 * methods is aggregated from the contained exceptions.
 */
public class DefaulterCompositeException extends DefaulterException {

	//============================================================================
	// Message constants
	//============================================================================
	
	/**
	 * Error code of the composite exception.
	 */
	private static final String COMPOSITE_ERROR = "CompositeError";

	//============================================================================
	// Class members
	//============================================================================

	/**
	 * A list that contains references to all aggregated defaulter exceptions.
	 */
	protected List exceptions_ = new ArrayList();

	
	/**
	 * A reference to the collected validation exception. Only one such
	 * exception is kept in the exception list; messages of further validation
	 * exceptions are merged into it.
	 */
    private DefaulterValidationException validationException_;

	/**
	 * A flag indicating that the collected errors must prevent further
	 * processing of defaulting actions.
	 */
	private boolean breakExecution_ = false;
	
    //============================================================================
    // External interface
    //============================================================================

    /**
	 * Creates new empty composite exception. Such an exception can be filled with
     * defaulter exceptions by calling the {@link #addException(DefaulterException)
     * addException()} method.
     */
	public DefaulterCompositeException() {
	
		// The composite carries its own error code. The collected errors are reached through
		// getExceptions() and getErrorMessage().
		super( COMPOSITE_ERROR );
	}

	/**
     * Returns the list of accumulated defaulter exceptions.
	 * 
     * @return
     *     An array of the accumulated exceptions.
	 */
    public DefaulterException[] getExceptions()
    {
        // The result is a new array in insertion order, so changing it does not affect the pack.
        return (DefaulterException[])exceptions_.toArray( new DefaulterException[ exceptions_.size() ] );
	}

	/**
     * Returns the flag value that defines whether processing should be stopped
     * because of problems encountered during data processing. 
	 * 
     * @return
     *     <code>true</code> if processing should be stopped and <code>false</code>
     *     otherwise.
	 */
	public boolean shouldBreakExecution()

	{
		return breakExecution_;
	}

	/**
     * Returns the number of exceptions hooked up to this object.
	 * 
     * @return
     *     The number of accumulated defaulter exceptions.
     */
    /**
     * Stops the execution of the rules without an error (a break action without a message).
     */
    void breakExecution()
    {
        breakExecution_ = true;
    }

    public int getExceptionCount()

	{
		return exceptions_.size();
	}

    /**
     * Returns the collected exception at the specified position of the list.
	 * 
     * @param
     *     index
     *     Index of the element in the exception list.
     * @return
     *     A defaulter exception or subclass instance.
     * @see #getExceptionCount()
	 */
	public DefaulterException getException( int index )
	{
		return (DefaulterException)exceptions_.get(index);
	}

	/**
     * Outputs the stack traces of the nested exceptions to a
     * {@link java.io.PrintWriter} stream. The collected validation exception
     * is skipped.
	 * 
     * @param
     *     s
     *     Print writer for stack trace output.
     */
    public void printStackTrace( PrintWriter s )
	{
		// Locking the writer keeps the nested traces together when other code holds the same lock
		// while writing.
		synchronized ( s ) {
		// Cycle through all nested exception stacks and print them.
		for ( Iterator it = exceptions_.iterator(); it.hasNext(); ) {
				Exception exception = (Exception)it.next();
				// The comparison is by identity. The merged validation exception is left out of
				// trace output but is still included by getErrorMessage().
				if ( exception == validationException_ ) {
					continue;
				}
				exception.printStackTrace( s );
			}
		}
	}

	/**
     * Outputs the stack traces of the nested exceptions to a
     * {@link java.io.PrintStream} stream. The collected validation exception
     * is skipped.
     * 
     * @param
     *     s
     *     A print stream where the stack trace should be written.
     */
    public void printStackTrace( PrintStream s )
    {
    	// Locking the stream keeps the nested traces together when other code holds the same lock
    	// while writing.
    	synchronized ( s ) {
			// Cycle through all nested exception stacks and print them.
    		for ( Iterator it = exceptions_.iterator(); it.hasNext(); ) {
				Exception exception = (Exception)it.next();
				if ( exception == validationException_ ) {
					continue;
				}
				exception.printStackTrace( s );
    	   }
    	}
    }	
	
	/**
     * Concatenates the messages of all exceptions hooked up to this composite
     * exception, separated by line breaks.
	 *  
     * @return
     *     A string that holds messages of all exceptions accumulated
     *     in the exception list.
	 */
	public String getErrorMessage()
	{
		StringBuffer message = new StringBuffer();
		for ( Iterator it = exceptions_.iterator(); it.hasNext(); ) {
			Exception e = (Exception)it.next();
			// A null message is appended as the text "null" by StringBuffer.
			message.append( e.getMessage() );
			if ( it.hasNext() ) {
                message.append( "\n" );
            }
		}
	    return message.toString();
	}

	/**
     * Inserts a new exception into the exception list. Composite exceptions
     * are flattened. Only the first validation exception is added to the list;
     * messages of subsequent validation exceptions are merged into it. Any
     * validation exception requesting a break sets the
     * {@link #shouldBreakExecution() should break} flag.
     * 
     * @param
     *     e
     *     New exception to add.
     */
    protected void addException( DefaulterException e )
	{
		if ( e instanceof DefaulterCompositeException ) {
			// The cast selects the composite overload. Without it, this call would resolve to the
			// same method and recurse forever.
			addException( (DefaulterCompositeException)e );
		} else if ( e instanceof DefaulterValidationException ) {
			if ( validationException_ == null ) {
				// The first validation exception becomes the single list entry. Later ones change
				// this same object through addMessage.
				validationException_ = (DefaulterValidationException)e;
				exceptions_.add( e );
			} else {
                validationException_.addMessage(
                    ((DefaulterValidationException)e).getErrorMessage(),
                    ((DefaulterValidationException)e).isWarning()
                );
			}
			// The flag is only ever OR-ed, so once set it stays set. Only validation exceptions
			// can set it.
			breakExecution_ |= ((DefaulterValidationException)e).shouldBreakExecution();
		} else {
			// Other errors are kept in arrival order, and duplicates are not removed.
			exceptions_.add( e );
		}
	}

	/**
     * Adds all elements from another composite exception to the list of
     * accumulated exceptions.
	 * 
     * @param
     *     exception
     *     Other composite exception.
     * @see #addException(DefaulterException)
	 */
    protected void addException( DefaulterCompositeException exception )
    {
        // Each nested error goes through addException, so nested validation exceptions are merged
        // and their break requests carry over.
        for ( int i=0, c=exception.getExceptionCount(); i < c; i++ ) {
            addException( exception.getException( i ));
        }
    }
}
