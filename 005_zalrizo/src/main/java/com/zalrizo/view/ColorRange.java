/*
 * Holds a first and last color as a value object whose equality and hash both depend on the two
 * colors, either of which may be null.
 */
package com.zalrizo.view;

import com.zalrizo.util.UtilityFunctions;

import java.awt.Color;

public class ColorRange implements IColorRange{

  public ColorRange(Color firstColor,Color lastColor){
    firstColor_ = firstColor;
    lastColor_ = lastColor;
  }

  public Color getFirstColor(){
    return firstColor_;
  }

  public Color getLastColor(){
    return lastColor_;
  }

  public boolean equals(Object obj){
    if (obj == this) return true;
    if (!(obj instanceof ColorRange)) return false;

    ColorRange r = (ColorRange)obj;

    return 
      UtilityFunctions.propertiesEqual(firstColor_, r.firstColor_) &&
      UtilityFunctions.propertiesEqual(lastColor_, r.lastColor_);
  }

  public int hashCode(){
    int h = (firstColor_ == null) ? 0 : firstColor_.hashCode();
    // Mixes the two hashes as 31*h+k with null counted as 0, so equal ranges hash alike; for
    // example, two null colors give 0.
    return 31 * h + ((lastColor_ == null) ? 0 : lastColor_.hashCode());
  }

  private Color firstColor_;
  private Color lastColor_;
}
