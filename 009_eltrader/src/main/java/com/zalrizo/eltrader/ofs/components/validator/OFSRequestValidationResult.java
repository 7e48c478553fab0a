/*
 * Holds a validator's verdict on a trade request: a result code, the matching portfolio ID, and an
 * optional list of error strings. The caller picks whichever constructor carries the detail it
 * has.
 */
package com.zalrizo.eltrader.ofs.components.validator;

public class OFSRequestValidationResult
{
	/**
	 * Result codes; OFSRequestValidator moves an order to pending-to-be-sent only on
	 * RESULTCODE_VALID, and treats every other code, PENDING included, as a failed validation.
	 */
	public static final int RESULTCODE_VALID = 0;
	public static final int RESULTCODE_REJECT = 1;
	public static final int RESULTCODE_PENDING = 2;


  public OFSRequestValidationResult(int portfolioId, int resultCode)
  {
  	portfolioId_ = portfolioId;
  	resultCode_ = resultCode;
  }

  /**
   * Leaves the portfolio ID at -1 and the error list null.
   */
  public OFSRequestValidationResult(int resultCode)
  {
  	resultCode_ = resultCode;
  }

  public OFSRequestValidationResult(int portfolioId, int resultCode, String[] errorList)
  {
  	portfolioId_ = portfolioId;
  	resultCode_ = resultCode;
  	errorList_ = errorList;
  }

  public int getPortfolioId()
  {
  	return portfolioId_;
  }

  public int getResultCode()
  {
  	return resultCode_;
  }

  public String[] getErrorList()
  {
  	return errorList_;
  }

	// members
  private int portfolioId_ = -1;
  private int resultCode_;
  private String[] errorList_ = null;
}
