/*
 * Enum class in the IDL mapping style: each constant registers itself in a static array at its
 * number, which from_int indexes.
 */
package com.zalrizo.corba.idl;

/**
 * IDL enum of the severity an OrbException carries.
 */
public final class OrbSeverity implements org.omg.CORBA.portable.IDLEntity
{
  private int __value;
  private static int __size = 3;
  /**
   * Declared before the constants, so the array exists when their constructors store into it.
   */
  private static OrbSeverity[] __array = new OrbSeverity[__size];

  public static final int _WARNING = 0;
  public static final OrbSeverity WARNING = new OrbSeverity(_WARNING);
  public static final int _SERIOUS = 1;
  public static final OrbSeverity SERIOUS = new OrbSeverity(_SERIOUS);
  public static final int _FATAL = 2;
  public static final OrbSeverity FATAL = new OrbSeverity(_FATAL);

  public int value()
  {
    return __value;
  }

  public static OrbSeverity from_int(int value)
  {
    // Example: from_int(1) gives SERIOUS; 3 or -1 throws BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM();
  }

  protected OrbSeverity(int value)
  {
    __value = value;
    __array[__value] = this;
  }
}
