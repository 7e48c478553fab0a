/*
 * Holds one column's name and type, unchanged, readable only within this package.
 */
package com.zalrizo.util.data;

public class TableField
{
  private String name_;
  private String type_;

  public TableField(String name, String type)
  {
    name_ = name;
    type_ = type;
  }

  String name() {return (name_);}
  String type() {return (type_);}
}
