package com.zalrizo.eltrader.engine.util;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.value.Value;
import lombok.SneakyThrows;

public class ELTFieldGroupDefaulterHelper implements IELTFieldGroupDefaulterHelper {

  protected IFieldsMetaData fieldsMetaData_;
  protected ELTFieldGroup currentGroup_;

  /**
   * Constructor which takes fields meta data from the system's protocol
   */
  public ELTFieldGroupDefaulterHelper() {
    this( ELTSystem.protocol().getFieldsMetaData());
  }

  /**
   * Rejecting null here lets getValue and setValue use the metadata without checking it.
   */
  public ELTFieldGroupDefaulterHelper( IFieldsMetaData fieldsMetaData ){
    if( fieldsMetaData != null ){
      this.fieldsMetaData_ = fieldsMetaData;
    }else{
      throw new IllegalArgumentException("Fields metadata cannot be null.");
    }
  }


  /**
   * Assigns message or group which methods getValue() and setValue() should operate upon
   * @param currentGroup
   */
  public synchronized void setFieldGroup( ELTFieldGroup currentGroup ){
    this.currentGroup_ = currentGroup;
  }


  /**
   * Returns fieldGroup for which current getValue() and setValue() methods work
   */
  public synchronized ELTFieldGroup getFieldGroup(){
    return currentGroup_;
  }


  /**
   * Implements IDefaulterHelper.getValue() method, returning field value
   * from current fieldGroup
   * @param fieldId is id of field to retrieve
   *
   */
  @SneakyThrows
  public synchronized Object getValue( Object fieldId ){
    ELTValue value = null;
    if( currentGroup_!= null ){
      // Integer ids are taken as tags, any other id as a field id.
      AbstractFieldMetaData metadata =
          (fieldId instanceof Integer)?
          (AbstractFieldMetaData) fieldsMetaData_.getFieldMetaDataByTag(((Integer) fieldId).intValue()):
          (AbstractFieldMetaData) fieldsMetaData_.getFieldMetaDataById(fieldId);

      if( metadata != null ){
        value = currentGroup_.getFieldValueIfSet(metadata.getTag());
        if( value != null ){
          // A copy is returned so rules that change it do not alter the message. An unset field
          // gives an empty value of the field's type, and null comes back only when no group is
          // set or the field is unknown.
          value = (ELTValue) value.clone();
        }else{
          value = new ELTValue(metadata.getType());
        }
      }else{
        ELTSystem.getLogFacility().error().write("Helper is unable to provide requested value for field \"" + fieldId + "\", field is unknown.");
      }
    }
    return value;
  }

  /**
   * Sets field value into current fieldGroup
   */
  public synchronized void setValue(Object fieldId, Object value){
    if( currentGroup_ == null ){
      return;
    }

    // Unlike getValue, the id is always resolved as a field id, never as a tag.
    AbstractFieldMetaData metadata = (AbstractFieldMetaData) fieldsMetaData_.getFieldMetaDataById(fieldId);
    if( metadata != null ){
      // type 28: value is the number of repeating groups to keep
      if( metadata.getType() == Value.typeNumInGroup ){
        int tag = metadata.getTag();
        int num = Integer.parseInt(value.toString());
        // Each pass removes the group at position num, so the groups before it are kept; 5 groups
        // with num 3 lose two. A non-numeric value throws NumberFormatException.
        while( currentGroup_.getFieldGroupCount(tag) > num ){
          currentGroup_.removeFieldGroup(currentGroup_.getFieldGroup(tag, num));
        }
        while( currentGroup_.getFieldGroupCount(tag) < num ){
          currentGroup_.addFieldGroupAs(tag, new ELTFieldGroup() );
        }

      }else{
        ELTValue newValue = new ELTValue(metadata.getType());
        newValue.setValue(value);
        // A value that leaves the ELTValue null removes the field rather than storing an empty
        // one.
        if( !newValue.isNull() ){
          currentGroup_.setFieldValue(metadata.getTag(), newValue);
        }else{
          currentGroup_.removeField(metadata.getTag());
        }
      }
    }else{
      ELTSystem.getLogFacility().error().write("Helper is unable to apply provided value \"" + value + "\" for field \"" + fieldId + "\", field is unknown.");
    }
  }


  /**
   * Returns meta data of supported fields
   * @return current fields meta data
   */
  public IFieldsMetaData getFieldsMetaData() {
    return fieldsMetaData_;
  }

}
