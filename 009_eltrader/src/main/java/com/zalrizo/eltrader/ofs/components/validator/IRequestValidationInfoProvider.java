package com.zalrizo.eltrader.ofs.components.validator;

import com.zalrizo.eltrader.message.ELTFieldGroup;

/**
 * Interface to be implemented by a class that provides validation informaion to the
 * OFSRequestValidator for the valdiate() method
 */
public interface IRequestValidationInfoProvider
{
	/**
	 * Return matching portfolio Id if any and validate the contents of the message when compared
	 * against static data.
	 *	@param messageFields A fieldgroup containing the message data from the trade request
	 *	@return An OFSRequestValidationResult object holding the matching portfolio ID and error if any.
   */
	OFSRequestValidationResult validate(ELTFieldGroup messageFields);

}
