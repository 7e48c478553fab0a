package com.zalrizo.eltrader.message;

import com.zalrizo.eltrader.engine.ELTPassThroughController;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.value.Value;

public class ELTFieldMetaData extends AbstractFieldMetaData {
  /**
   * Field description
   */
  private String description_;
  /**
   * Additional field information
   */  
  private int extraInfo_; 
  /**
   * Whether the field may be passed through
   */
  private boolean isAllowedForPassThrough_;
  /**
   * Constructor
   */  
  ELTFieldMetaData() {
    // Leaves the tag and name at the superclass defaults and uses type 0.
    setType(Value.typeNone);
  }
  /**
   * ELTFieldMetaData()
   * @param tag
   * @param type
   * @param name
   * @param description
   * @param extraInfo
   */
  public ELTFieldMetaData(int tag, int type, String name, String description, int extraInfo){
    super(tag,name);
    setType(type);
    this.description_=description;
    this.extraInfo_=extraInfo;
    // Pass-through permission is read once at construction, so later changes in the controller
    // don't reach existing instances.
    this.isAllowedForPassThrough_=ELTPassThroughController.getInstance().isFieldAllowedForPassThrough(tag);
  }
  /**
   * ELTFieldMetaData()
   * @param tag
   * @param type
   * @param name
   * @param description
   */
  public ELTFieldMetaData(int tag, int type, String name, String description){
    // The extra information defaults to 0.
    this(tag, type, name, description, 0);
  }
  /**
   * createUnknownFieldMetaData()
   * @param tag
   * @return Creates and returns new(unknown) field meta data instance
   */
  public static ELTFieldMetaData createUnknownFieldMetaData(int tag){
    // Unknown fields get type 3 and names built from the tag. Tag 9999 becomes
    // "UnknownField_9999". Each call creates a new instance.
    return new ELTFieldMetaData(tag,3,"UnknownField_"+tag,"Unknown field "+tag);
  }
  /**
   * Set fields values
   * @param value
   */
  public final void setDescription(String value) {
    this.description_=value;
  }
  /**
   * 
   * @param value
   */
  public final void setExtraInfo(int value) {
    this.extraInfo_=value;
  }
  /**
   * Return fields values
   * @return
   */
  public final String getDescription() {
    return this.description_;
  }
  /**
   * 
   * @return
   */
  public final int getExtraInfo() {
    return this.extraInfo_;
  }
  /**
   * 
   * @return
   */
  public final boolean isAllowedForPassThrough(){
    return this.isAllowedForPassThrough_;
  }
}
