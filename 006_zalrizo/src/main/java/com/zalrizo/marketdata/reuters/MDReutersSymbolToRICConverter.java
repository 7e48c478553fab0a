/*
 * Converts framework symbol names to RIC names: an explicit mapping loaded at construction wins, a
 * name that already contains a dot is kept as is, and any other name gets an exchange suffix
 * chosen by its length.
 */
package com.zalrizo.marketdata.reuters;

import com.zalrizo.recorddata.IRDNameConverter;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

public class MDReutersSymbolToRICConverter implements IRDNameConverter {

  /**
   * Constructor.
   *
   * @param properties
   *          the properties
   */
  public MDReutersSymbolToRICConverter(XMLData properties) {
    try {
      String symbolsFile = properties.getAttributeStringValue(
          MDReutersDefs.CFG_SYMBOLS_TO_RIC_MAP, null);
      // A missing or empty attribute gives an empty map, so every lookup falls through to the
      // suffix rules.
      if (symbolsFile != null && symbolsFile.length() != 0) {
        symbolToRicMap_ = new Configurator(symbolsFile);
      } else {
        symbolToRicMap_ = new Configurator();
      }
    } catch (Exception ex) {
      // If loading fails, the map stays null and convert skips the lookup entirely.
      GlobalSystem.getLogFacility().error().write(ex);
    }

  }

  /**
   * {@inheritDoc}
   */
  public String convert(String frameworkName) {
    if (symbolToRicMap_ != null) {
      String s = symbolToRicMap_.getPropertyStringValue(frameworkName, null);
      if (s != null) {
        return s;
      }
    }

    if (frameworkName.indexOf('.') >= 0) {
      return frameworkName;
    }

    // Names under four characters get the NYSE suffix, so "IBM" becomes "IBM.N", while "MSFT"
    // becomes "MSFT.O".
    if (frameworkName.length() < 4) {
      return frameworkName + NYSE_SUFFIX;
    } else {
      return frameworkName + NASDAQ_SUFFIX;
    }

  }

  /**
   * Data symbols to RIC map.
   */
  protected Configurator symbolToRicMap_;

  /**
   * NYSE suffix.
   */
  protected static final String NYSE_SUFFIX = ".N";

  /**
   * Nasdaq suffix.
   */
  protected static final String NASDAQ_SUFFIX = ".O";

  /**
   * Amex suffix.
   */
  protected static final String AMEX_SUFFIX = ".A";

}
