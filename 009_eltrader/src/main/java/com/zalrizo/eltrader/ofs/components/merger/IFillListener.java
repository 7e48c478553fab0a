package com.zalrizo.eltrader.ofs.components.merger;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;

/**
 * Designed for updating information in fill report or correct fill
 *
 */
public interface IFillListener
{
    /**
     * Updates fill from parsed market message, the results of update are put in updated
     *
     * @param parsed  from parsed market message
     * @param updated updated with updated information
     */
    public void correctFillBeforeSending(ELTFieldGroup parsed, ELTAppMessage updated);
}
