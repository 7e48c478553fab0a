/*
 * Records where an internal frame sits: its state, absolute or relative bounds for the normal and
 * minimized states, a position, and, for detached frames, external bounds. Each constructor fills
 * only one set of bounds, so the getters for the other set return null. getBounds and
 * getBoundsRelative pick a field by the state argument.
 */
package com.zalrizo.report.view.container;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class RPTFramePlacementInfo implements IRPTFramePlacementInfo {

  int state_;

  Rectangle normalBounds_;

  Rectangle2D.Double normalBoundsRelative_;
  
  Rectangle iconBounds_;

  Rectangle2D.Double iconBoundsRelative_;

  int position_;

  boolean detached_;

  Rectangle externalBounds_;

  public RPTFramePlacementInfo(int state, Rectangle normalBounds, Rectangle iconBounds, int position) {
    this.state_ = state;
    this.normalBounds_ = normalBounds;
    this.iconBounds_ = iconBounds;
    this.position_ = position;
  }
  
  /**
   * In this relative-bounds form the absolute Rectangle fields stay null, so getBounds returns
   * null for every state unless the detached hint is passed.
   */
  public RPTFramePlacementInfo(int state, Rectangle2D.Double normalBoundsRelative, Rectangle2D.Double iconBoundsRelative,
      int position) {
    this.state_ = state;
    this.normalBoundsRelative_ = normalBoundsRelative;
    this.iconBoundsRelative_ = iconBoundsRelative;
    this.position_ = position;
  }

  public RPTFramePlacementInfo(int state, Rectangle2D.Double normalBoundsRelative, Rectangle2D.Double iconBoundsRelative,
      int position, boolean detached, Rectangle externalBounds) {
    this(state, normalBoundsRelative, iconBoundsRelative, position);
    this.detached_ = detached;
    this.externalBounds_ = externalBounds;
  }

  /**
   * STATE_MINIMIZED gives icon bounds and STATE_NORMAL normal bounds. Any other state, such as
   * STATE_MAXIMIZED, gives null.
   */
  public Rectangle getBounds(int state, boolean isDetachedViewHint) {
    // The hint takes precedence over the state: getBounds(STATE_MINIMIZED, true) returns
    // externalBounds_, which is null unless the six-argument constructor set it.
    if (isDetachedViewHint) {
      return this.externalBounds_;
    }
    if (state == STATE_MINIMIZED) {
      return this.iconBounds_;
    }
    if (state == STATE_NORMAL) {
      return this.normalBounds_;
    }
    return null;
  }

  public Rectangle2D.Double getBoundsRelative(int state) {
    if (state == STATE_MINIMIZED) {
      return this.iconBoundsRelative_;
    }
    if (state == STATE_NORMAL) {
      return this.normalBoundsRelative_;
    }
    return null;
  }

  public int getState() {
    return this.state_;
  }

  public boolean isDetached() {
    return this.detached_;
  }

  public int getPosition() {
    return this.position_;
  }

  public String toString() {
    // State values other than the three constants print as undefined.
    String statePresentation = "undefined";
    if (this.state_ == STATE_NORMAL)
      statePresentation = "normal";
    else if (this.state_ == STATE_MINIMIZED)
      statePresentation = "minimized";
    else if (this.state_ == STATE_MAXIMIZED) {
      statePresentation = "maximized";
    }

    // Only the absolute bounds are printed, so both show as null for an instance built with
    // relative bounds.
    return getClass().getName() + "[state=" + statePresentation + ",normal bounds=" + this.normalBounds_
        + ",icon bounds=" + this.iconBounds_ + "]";
  }

}
