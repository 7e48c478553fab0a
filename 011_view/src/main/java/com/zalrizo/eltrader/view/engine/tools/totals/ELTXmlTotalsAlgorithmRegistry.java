package com.zalrizo.eltrader.view.engine.tools.totals;

/**
 * A registry for totals algorithm implementations.
 */
public class ELTXmlTotalsAlgorithmRegistry extends ELTTotalsAlgorithmRegistry {
}
