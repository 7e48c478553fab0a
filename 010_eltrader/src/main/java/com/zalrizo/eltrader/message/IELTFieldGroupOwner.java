/*
 * Lets a field group ask its owner about repeating groups by group type: which fields belong to a
 * group, its first and last field, its counter field, its size and the index of its first field.
 */
package com.zalrizo.eltrader.message;

/**
 * Owner of a field group (a message representation). A field group attached to an
 * owner takes its message type, protocol version and repeating group layout from it.
 */
public interface IELTFieldGroupOwner {

    public boolean isFieldInGroup(int groupType, int fieldType);

    public int getFirstFieldInGroup(int groupType);

    public int getLastFieldInGroup(int groupType);

    public boolean isNumOfGroupsField(int groupType);

    public int getGroupSize(int groupType);

    public int getIndexOfFirstFieldInGroup(int groupType);
}
