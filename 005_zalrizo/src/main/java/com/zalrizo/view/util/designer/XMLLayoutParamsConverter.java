/*
 * Converts UnitPanelParams (grid size in units, pixel size of one unit and an optional default
 * font) to and from an XML tree whose LayoutParams root holds a single Board child carrying all
 * values as attributes. layoutToXML writes the Board and xmlToPanelParams reads it back, so both
 * sides must agree on the attribute names declared here. Square units are stored in one attribute
 * and non-square units in separate width and height attributes; the reader tells the two forms
 * apart by whether the single attribute is present.
 */
package com.zalrizo.view.util.designer;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.util.designer.layout.UnitPanelParams;

import java.awt.Dimension;
import java.awt.Font;

public class XMLLayoutParamsConverter {

  public static final String LAYOUT_ELEM = "LayoutParams"; //$NON-NLS-1$
  private static final String BOARD_ELEMENT = "Board"; //$NON-NLS-1$
  private static final String HEIGHT_ATTRIBUTE = "height"; //$NON-NLS-1$
  private static final String WIDTH_ATTRIBUTE = "width"; //$NON-NLS-1$
  private static final String ORIGINAL_UNIT_IN_PIXELS_ATTRIBUTE = "originalUnitInPixels"; //$NON-NLS-1$
  private static final String ORIGINAL_UNIT_WIDTH_IN_PIXELS_ATTRIBUTE = "originalUnitWidthInPixels"; //$NON-NLS-1$
  private static final String ORIGINAL_UNIT_HEIGHT_IN_PIXELS_ATTRIBUTE = "originalUnitHeightInPixels"; //$NON-NLS-1$
  private static final String ORIGINAL_DEFAULT_FONT_ATTRIBUTE = "originalDefaultFont"; //$NON-NLS-1$
  
  
  /**
   * Builds the LayoutParams root first, so a null params still yields a valid document with an
   * empty root. A non-null params is expected to return a non-null unit size, since its width and
   * height are read unconditionally.
   */
  public static XMLData layoutToXML(UnitPanelParams params) {
    XMLData result = new XMLData();
    result.setDocumentRoot(result.createNewElement(LAYOUT_ELEM));
    if (params != null) {
      int wUnits = params.getwUnits();
      int hUnits = params.gethUnits();
      Dimension unitSize = params.getUnitSizeInPixels();
      Font defaultFont = params.getDefaultFont();
      
      XMLData board = new XMLData();
      board.setDocumentRoot(board.createNewElement(BOARD_ELEMENT));
      board.setAttributeValue(HEIGHT_ATTRIBUTE, hUnits);
      board.setAttributeValue(WIDTH_ATTRIBUTE, wUnits);
      // For a 20x20 unit only originalUnitInPixels="20" is written; for 20x30 both
      // originalUnitWidthInPixels="20" and originalUnitHeightInPixels="30" are written instead.
      if (unitSize.width == unitSize.height) {
        board.setAttributeValue(ORIGINAL_UNIT_IN_PIXELS_ATTRIBUTE, unitSize.width);
      } else {
        board.setAttributeValue(ORIGINAL_UNIT_WIDTH_IN_PIXELS_ATTRIBUTE, unitSize.width);
        board.setAttributeValue(ORIGINAL_UNIT_HEIGHT_IN_PIXELS_ATTRIBUTE, unitSize.height);
      }
      // The font attribute is optional; when absent the reader passes null to stringToFont.
      if (defaultFont != null) {
        board.setAttributeValue(ORIGINAL_DEFAULT_FONT_ATTRIBUTE,VUtilityFunctions.fontToString(defaultFont));
      }
      result.addData(board);
    }
    return result;
  }
  
  
  /**
   * Returns null when xml is null or contains no Board part, so callers must handle a missing
   * layout.
   */
  public static UnitPanelParams xmlToPanelParams(XMLData xml) {
    UnitPanelParams result = null;
    if (xml != null) {
      XMLData board = xml.getDocumentPart(BOARD_ELEMENT);
      if (board != null) {
        int wUnits = board != null ? board.getAttributeIntValue(WIDTH_ATTRIBUTE) : 0;
        int hUnits = board != null ? board.getAttributeIntValue(HEIGHT_ATTRIBUTE) : 0;
        // The -1 default marks the single square-unit attribute as absent, which selects the
        // separate width and height attributes that layoutToXML writes for non-square units.
        int origUnitSize = board != null ? board.getAttributeIntValue(ORIGINAL_UNIT_IN_PIXELS_ATTRIBUTE, -1) : -1;
        int unitWidthSize;
        int unitHeightSize;
        if (origUnitSize == -1) {
          unitWidthSize = board != null ? board.getAttributeIntValue(ORIGINAL_UNIT_WIDTH_IN_PIXELS_ATTRIBUTE) : -1;
          unitHeightSize = board != null ? board.getAttributeIntValue(ORIGINAL_UNIT_HEIGHT_IN_PIXELS_ATTRIBUTE) : -1;
        } else {
          unitWidthSize = unitHeightSize = origUnitSize;
        }
        Font defaultFont = board != null ? VUtilityFunctions.stringToFont(board.getAttributeStringValue(ORIGINAL_DEFAULT_FONT_ATTRIBUTE, null)) : null;
        result = new UnitPanelParams(wUnits, hUnits, new Dimension(unitWidthSize, unitHeightSize), defaultFont);
      }
    }
    return result;
  }
}
