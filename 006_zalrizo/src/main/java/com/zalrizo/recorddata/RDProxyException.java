package com.zalrizo.recorddata;

import com.zalrizo.util.IValueProvider;

/** 
 * RDException to describe common proxy errors
 */
public class RDProxyException
    extends RDException
{
	/** 
	 * Creates exception with unknown error.
	 */
	public RDProxyException()
	{
        super();
        this.setErrorCode(UNKNOWN_ERROR);
	}

	/** 
     * Creates exception where triggering exception is provided
	 * @param rethrownException exception that triggered this exception
	 */
	public RDProxyException(Throwable rethrownException)
	{
	    super();
		this.setTriggeringException(rethrownException);
	}
    
    public static RDProxyException createNotConnectedException()
    {
        // Built with UNKNOWN_ERROR, then given NOT_CONNECTED_ERROR.
        RDProxyException retVal = new RDProxyException();
        retVal.setErrorCode(NOT_CONNECTED_ERROR);
        return retVal;
    }
    
    public IValueProvider getValueProvider()
    {
        return super.getValueProvider();
    }
	
	public static final String UNKNOWN_ERROR = "UnknownError";
    public static final String NOT_CONNECTED_ERROR = "NotConnectedError";
}
