/*
 * Holds desktop background settings that are given once through the constructor and returned
 * unchanged by the getters: three picture flags, two colors and a picture path.
 */
package com.zalrizo.report.view.container;

import java.awt.Color;

public class RPTDesktopSettings implements IRPTDesktopSettings {

  protected boolean isPictureCentered_;

  protected boolean isPictureStretched_;

  protected boolean isPicturePainted_;

  protected Color topColor_;

  protected Color bottomColor_;

  protected String picturePath_;

  /**
   * Stores each argument as given, with no null or consistency check; nothing in this class
   * changes the fields afterwards, though subclasses can, since the fields are protected.
   */
  public RPTDesktopSettings(boolean isPictureCentered, boolean isPictureStretched, boolean isPicturePainted,
      Color topColor, Color bottomColor, String picturePath) {
    this.isPictureCentered_ = isPictureCentered;
    this.isPictureStretched_ = isPictureStretched;
    this.isPicturePainted_ = isPicturePainted;
    this.topColor_ = topColor;
    this.bottomColor_ = bottomColor;
    this.picturePath_ = picturePath;
  }

  public boolean isPictureCentered() {
    return this.isPictureCentered_;
  }

  public boolean isPictureStretched() {
    return this.isPictureStretched_;
  }

  public boolean isPicturePainted() {
    return this.isPicturePainted_;
  }

  public Color getTopColor() {
    return this.topColor_;
  }

  public Color getBottomColor() {
    return this.bottomColor_;
  }

  public String getPicturePath() {
    return this.picturePath_;
  }
}
