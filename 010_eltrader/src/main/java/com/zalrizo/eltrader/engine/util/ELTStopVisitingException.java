package com.zalrizo.eltrader.engine.util;

import com.zalrizo.eltrader.engine.ELTEngineException;

/**
 * Visit processs is stopped by <code>ELTStopVisitingException</code>.
 */
public class ELTStopVisitingException
    extends ELTEngineException
{
}
