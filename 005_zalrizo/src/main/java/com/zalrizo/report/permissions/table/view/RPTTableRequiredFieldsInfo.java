/*
 * Holds a per-table-view list of restrictions, each pairing a metadata id with a comma-separated
 * string of required field names. Lookups scan that list for the first restriction with an equal
 * id and fall back to an empty string or an empty array when none matches. merge builds a new
 * array: ids found only in the other info are appended, and a shared id with fields on both sides
 * is replaced by the intersection of the two field lists. clone rebuilds each restriction from its
 * id and string value.
 */
package com.zalrizo.report.permissions.table.view;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.UtilityFunctions;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class stores information for which table views it is allowed to set required fields
 * and what these required fields are
 *
 */
public class RPTTableRequiredFieldsInfo implements Serializable, Cloneable {
  private static final long serialVersionUID = 1L;
          
  /**
   * Never null after construction, and holds the array exactly as passed in. Searches call
   * getMetaDataId().equals on each element, so a null element or a null id throws
   * NullPointerException.
   */
  Restriction[] restrictions_;
  
  public RPTTableRequiredFieldsInfo(Restriction[] restrictions) {
    if (restrictions == null)
      throw new IllegalArgumentException("An array of restrictions cannot be null");
    
    restrictions_ = restrictions;
  }

  /**
   * Returns comma-separated list of required fields for specified table view id
   */
  public String getRequiredFieldsValue(Object metaDataId) {
    Restriction restr = findRestriction(metaDataId);
    return restr != null ? restr.getRequiredFieldsValue() : "";
  }

  /**
   * Returns array of required field names for specified table view id
   */
  public String[] getRequiredFields(Object metaDataId) {
    Restriction restr = findRestriction(metaDataId);
    return restr != null ? restr.getRequiredFields() : EmptyArrays.STRING_ARRAY;
  }

  /**
   * Linear search that stops at the first equal id, so if two restrictions share an id, the later
   * one is never returned.
   */
  private Restriction findRestriction(Object metaDataId) {
    Restriction result = null;
    
    for (int i = 0; i < restrictions_.length; i++) {
      if (restrictions_[i].getMetaDataId().equals(metaDataId)) {
        result = restrictions_[i];
        break;
      }
    }
    
    return result;
  }

  /**
   * Merges from specified info into this one
   */
  public void merge(RPTTableRequiredFieldsInfo anotherInfo) {
    ArrayList<Restriction> list = new ArrayList<Restriction>();
    // The list starts in the same order as restrictions_, so an index j found in the inner loop
    // addresses the matching entry in the list.
    UtilityFunctions.addAll(list, restrictions_);
    
    Restriction[] anotherRestrictions = anotherInfo.restrictions_;

    for (int i = 0; i < anotherRestrictions.length; i++) {
      int index = -1;
      
      // Only the entries this info had before the merge are searched. Two entries in anotherInfo
      // that share an id not already present are therefore both appended.
      for (int j = 0; j < restrictions_.length; j++) {
        if (restrictions_[j].getMetaDataId().equals(anotherRestrictions[i].getMetaDataId())) {
          index = j;
          break;
        }
      }
        
      if (index != -1) {
        String[] anotherFields = anotherRestrictions[i].getRequiredFields();
        String[] thisFields = restrictions_[index].getRequiredFields();

        // If either side has a null or empty field list, the existing entry is kept unchanged
        // rather than replaced.
        if (anotherFields != null && anotherFields.length > 0 && thisFields != null && thisFields.length > 0) {
          list.set(index, new Restriction(anotherRestrictions[i].getMetaDataId(),
            UtilityFunctions.findIntersectionOfArrays(anotherFields, thisFields)));
        }
      }
      else
        list.add(anotherRestrictions[i]);
    }
    
    restrictions_ = new Restriction[list.size()];
    list.toArray(restrictions_);
  }

  public String toString() {
    // Counts only restrictions with a non-empty field list. For example, three restrictions where
    // one has a null value report "2 restriction(s)".
    int fieldsCount = 0;
    
    for (int i = 0; i < restrictions_.length; i++)
      if (restrictions_[i].getRequiredFields() != null && restrictions_[i].getRequiredFields().length > 0)
        ++fieldsCount;

    return fieldsCount + " restriction(s)";
  }

  public Object clone() {
    Restriction[] newRestrictions = new Restriction[restrictions_.length];
    for (int i = 0; i < restrictions_.length; i++)
      newRestrictions[i] = (Restriction)restrictions_[i].clone();
    
    return new RPTTableRequiredFieldsInfo(newRestrictions);
  }

  public static class Restriction implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
            
    Object metaDataId_;
    String requiredFieldsValue_;
    
    /**
     * Not serialized; after deserialization or clone it is rebuilt on first access from
     * requiredFieldsValue_, which is the only form that is stored.
     */
    transient String[] requiredFields_;
    
    public Restriction(Object metaDataId, String requiredFields) {
      metaDataId_ = metaDataId;
      requiredFieldsValue_ = requiredFields;
    }

    /**
     * Keeps only the joined string with ", " as the separator; getRequiredFields later splits it
     * again on ",".
     */
    public Restriction(Object metaDataId, String[] requiredFields) {
      metaDataId_ = metaDataId;
      requiredFieldsValue_ = UtilityFunctions.arrayToString(requiredFields, ", ");
    }

    public Object getMetaDataId() {
      return metaDataId_;
    } 
    
    public String getRequiredFieldsValue() {
      return requiredFieldsValue_;
    }
    
    public String[] getRequiredFields() {
      // Parsed once and then cached. If the string value is null the result stays null, so callers
      // can receive null rather than an empty array.
      if (requiredFields_ == null) {
        if (requiredFieldsValue_ != null)
          requiredFields_ = UtilityFunctions.getTokens(requiredFieldsValue_, ",", true);
      }
      
      return requiredFields_;
    }
    
    public Object clone() {
      return new Restriction(metaDataId_, requiredFieldsValue_);
    }
  }
}
