package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;

/**
 * Converts messages between FIX and another format (e.g. FIXML) in which a
 * connection publishes or sends them.
 */
public interface IELTMessageFormatConverter {

	/**
	 * Converts a FIX field group to the supported format.
	 */
	public ELTFieldGroup convertFromFix(ELTFieldGroup fixGroup) throws ELTBadMessageFormatException;

	/**
	 * Converts a FIX message to the supported format.
	 */
	public ELTMessage convertFromFix(ELTMessage fixMessage) throws ELTBadMessageFormatException;

	/**
	 * Converts a field group in the supported format to FIX.
	 */
	public ELTFieldGroup convertToFix(ELTFieldGroup group) throws ELTBadMessageFormatException;

	/**
	 * Converts a message in the supported format to FIX.
	 */
	public ELTMessage convertToFix(ELTMessage message) throws ELTBadMessageFormatException;

	/**
	 * @return true if the field group is in the supported format.
	 */
	public boolean isInSupportedFormat(ELTFieldGroup group);

	/**
	 * @return name of the supported format (e.g. "FIXML").
	 */
	public String getSupportedFormatName();
}
