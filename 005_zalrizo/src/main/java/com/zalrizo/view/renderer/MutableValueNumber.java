/*
 * Number adapter over a Value that can be swapped with setValue, so one instance can be reused for
 * many values. With no Value, every numeric method gives 0, toString gives null and isNull is
 * true. Otherwise each call reads the Value set at that time.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.value.Value;

class MutableValueNumber extends Number {
  private static final long serialVersionUID = 1L;

  private Value value;

  public MutableValueNumber(Value v) {
    super();
    setValue(v);
  }

  public MutableValueNumber() {
    this(null);
  }

  public void setValue(Value v) {
    this.value = v;
  }


  public int intValue() {
    return value != null ? value.intValue() : 0;
  }

  public long longValue() {
    return value != null ? value.longValue() : 0;
  }

  public float floatValue() {
    // Narrows the Value's double, since only intValue, longValue and doubleValue are read from it.
    return value != null ? (float)value.doubleValue() : 0;
  }

  public double doubleValue() {
    return value != null ? value.doubleValue() : 0;
  }

  public String toString() {
    return value != null ? value.toString() : null;
  }

  public boolean isNull() {
    return value != null ? value.isNull() : true;
  }

}
