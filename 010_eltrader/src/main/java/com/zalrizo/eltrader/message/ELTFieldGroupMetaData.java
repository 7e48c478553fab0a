package com.zalrizo.eltrader.message;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.map.IntToObjectHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class ELTFieldGroupMetaData {
  /**
   * Field groups info
   */
  protected IntToObjectHashMap groups_ = new IntToObjectHashMap();
  /**
   * Default fields info
   */
  protected HashMap defaultFields_ = new HashMap();
  /**
   * Fields info
   */
  protected IntToObjectHashMap tagToDescriptor_ = new IntToObjectHashMap();
  /**
   * Fields info
   */
  protected IntToObjectHashMap userDefinedFields_ = new IntToObjectHashMap();
  /**
   * Fields info
   */
  protected IntToObjectHashMap userDefinedUnencryptedFields_ = new IntToObjectHashMap();
  /**
   * Fields info
   */
  protected IntToObjectHashMap unencryptedFields_ = new IntToObjectHashMap();
  /**
   * The lists of all groups included into the specific group
   */
  protected IntToObjectHashMap includedSubGroups_ = new IntToObjectHashMap();
  /**
   * The list of main Message's fields
   */
  protected ArrayList mainGroupFields_ = new ArrayList();
  /**
   * A stack of open groups
   */
  protected Stack groupsStack_ = new Stack();

  protected String groupId_ = null;
  protected String groupName_ = null;

  protected int positionInGroup_=0;
  /*
   * Helper structures
   */
  protected int[] arrayUserDefinedFields_ = null;
  protected int[] arrayUserDefinedUnencryptedFields_ = null;
  protected int[] arrayUnencryptedFields_ = null;
  protected int[] arrayMessageFields_ = null;
  /**
   * Tag of the main (message level) group
   */
  public static final int MAIN_GROUP_TAG = 0;
  /**
   * Contsructor
   */
  public ELTFieldGroupMetaData() {
    // Opening the main group here keeps the main tag at the bottom of the stack, so addField() and
    // openGroup() can always peek. Closing it as well makes those peeks throw EmptyStackException.
    openGroup(MAIN_GROUP_TAG);
  }
  /**
   * addField()
   * @param tag
   * @param name
   */
  public void addField(int tag, String name) {
    addField(tag, name, 0, "none", null);
  }
  /**
   * addField()
   * @param tag
   * @param name
   * @param requiredFlag
   * @param encryptedFlag
   * @param condition
   */
  public void addField(int tag, String name, int requiredFlag, String encryptedFlag, String condition) {    
    // A field belongs to whichever group is on top of the stack when it is added.
    int currenrGroup=((Integer)groupsStack_.peek()).intValue();
    // positionInGroup_ is one counter for all groups and is never reset per group. Main fields A,
    // B followed by group G with C, D get positions 0, 1, 2, 3, which are their indexes in
    // getMessageFields().
    FieldDescriptor fieldDescriptor=addFieldToGroup(currenrGroup,tag,name,requiredFlag, encryptedFlag, condition, positionInGroup_);
    // encryptedFlag must not be null here; the two-argument overload passes "none".
    if (fieldDescriptor.encryptedFlag.equals("unencrypted")) {
      unencryptedFields_.put(tag, fieldDescriptor);
    }
    // Adding the same tag again replaces its descriptor in this map, but mainGroupFields_ keeps
    // both entries.
    tagToDescriptor_.put(tag, fieldDescriptor);
    // Every non-user-defined field goes into this list in declaration order, including fields of
    // nested groups, not only message-level ones.
    mainGroupFields_.add(fieldDescriptor);
    positionInGroup_++;
  }
  /**
   * addUserDefinedField()
   * @param tag
   * @param name
   * @param requiredFlag
   * @param encryptedFlag
   * @param condition
   */
  public void addUserDefinedField(int tag, String name, int requiredFlag, String encryptedFlag, String condition) {
    // User-defined fields skip groups_, mainGroupFields_ and the position counter. They are
    // reachable only by tag, and their positionInGroup stays -1.
    int currenrGroup=((Integer)groupsStack_.peek()).intValue();
    FieldDescriptor fieldDescriptor=new FieldDescriptor();
    fieldDescriptor.tag=tag;
    fieldDescriptor.name=name;
    fieldDescriptor.ownerGroup=currenrGroup;
    fieldDescriptor.requiredFlag=requiredFlag;
    fieldDescriptor.encryptedFlag=encryptedFlag;
    fieldDescriptor.setCondition(condition);
    // The main group is always at the bottom, so a size above one means the field sits inside a
    // nested group.
    if (groupsStack_.size()>1) {
      fieldDescriptor.repeatingFlag=true;
    }
    userDefinedFields_.put(tag, fieldDescriptor);
    if (encryptedFlag.equals("unencrypted")) {
      userDefinedUnencryptedFields_.put(tag, fieldDescriptor);
    }
    tagToDescriptor_.put(tag, fieldDescriptor);
  }
  /**
   * addFieldToGroup()
   * @param groupTag
   * @param tag
   * @param name
   * @param requiredFlag
   * @param encryptedFlag
   * @param condition
   * @param positionInGroup
   * @return Returns add field descriptor
   */
  protected FieldDescriptor addFieldToGroup(int groupTag, int tag, String name, int requiredFlag, String encryptedFlag, String condition, int positionInGroup) {
    FieldDescriptor fieldDescriptor=new FieldDescriptor();
    fieldDescriptor.tag=tag;
    fieldDescriptor.name=name;
    fieldDescriptor.ownerGroup=groupTag;
    fieldDescriptor.requiredFlag=requiredFlag;
    fieldDescriptor.encryptedFlag=encryptedFlag;
    fieldDescriptor.setCondition(condition);
    fieldDescriptor.positionInGroup=positionInGroup;
    if (groupsStack_.size()>1) {
      fieldDescriptor.repeatingFlag=true;
    }
    // The owning group must have been opened first, or there is no list to add to.
    ArrayList groupFields=(ArrayList)groups_.get(groupTag);
    groupFields.add(fieldDescriptor);
    return fieldDescriptor;
  }
  /**
   * addDefaultField()
   * @param name
   * @param value
   */
  public void addDefaultField(String name, String value) {
    defaultFields_.put(name, value);
  }
  /**
   * getDefaultFieldStringValue()
   * @param name
   * @return Returns field's default value
   */
  public String getDefaultFieldStringValue(String name) {
    return (String) defaultFields_.get(name);
  }
  /**
   * setGroupId()
   * @param groupId
   */
  public void setGroupId(String groupId) {
    this.groupId_ = groupId;
  }
  /**
   * getGroupId()
   * @return Returns group id
   */
  public String getGroupId() {
    return this.groupId_;
  }
  /**
   * setGroupName()
   * @param groupName
   */
  public void setGroupName(String groupName) {
    this.groupName_ = groupName;
  }
  /**
   * getGroupName()
   * @return Returns group name
   */
  public String getGroupName() {
    return this.groupName_;
  }
  /**
   * openGroup()
   * @param tag
   */
  public void openGroup(int tag) {
    // Tag 0 is the main group and has no parent. Any other group is recorded as a sub-group of the
    // group currently on top.
    if (tag!=0) {
      int prevGroup=((Integer)groupsStack_.peek()).intValue();
      IntArrayList subGroupsList=(IntArrayList)includedSubGroups_.get(prevGroup);
      if (subGroupsList==null) {
        subGroupsList=new IntArrayList();
        includedSubGroups_.put(prevGroup, subGroupsList);
      }
      subGroupsList.add(tag);
    }
    // Stack entries are cast to Integer when peeked, so the key pushed here must be an Integer.
    groupsStack_.push(ELT.getFieldTagKey(tag));
    // Opening a tag starts it with an empty field list and replaces any list already stored under
    // that tag.
    groups_.put(tag, new ArrayList());
  }
  /**
   * closeCurrentGroup()
   */
  public void closeCurrentGroup() {
    // There is no check here, so callers must pair every openGroup() with exactly one close.
    groupsStack_.pop();
  }
  /**
   * getFirstFieldInGroup()
   * @param groupTag
   * @return Returns the tag value of the first field in group
   */
  public int getFirstFieldInGroup(int groupTag) {
    // Returns -1 for the main group and for a tag never opened. An opened group with no fields
    // makes get(0) throw IndexOutOfBoundsException.
    int result=-1;
    if (groupTag!=MAIN_GROUP_TAG) {
      ArrayList groupFields=(ArrayList)groups_.get(groupTag);
      if (groupFields!=null) {
        result=((FieldDescriptor)groupFields.get(0)).tag;
      }
    }
    return result;
  }
  /**
   * getGroupSize()
   * @param groupTag
   * @return Returns the number of fields in the group including its sub groups
   */
  public int getGroupSize(int groupTag) {
    // Counts nested sub-groups recursively. Group G with 2 fields containing H with 3 fields gives
    // 5.
    int result=0;
    ArrayList groupFields=(ArrayList)groups_.get(groupTag);
    if (groupFields!=null) {
      result=groupFields.size();
    }
    IntArrayList subGroups=(IntArrayList)includedSubGroups_.get(groupTag);
    if (subGroups!=null) {
      for (int i=0; i<subGroups.size(); i++) {
        result+=getGroupSize(subGroups.get(i));
      }
    }
    return result;
  }
  /**
   * getIndexOfFirstFieldInGroup()
   * @param groupTag
   * @return Returns the position of the first field in group
   */
  public int getIndexOfFirstFieldInGroup(int groupTag) {
    // The result is the global position from addField(), not 0, for a group that doesn't start the
    // message. It is 0 for an unknown tag.
    int result=0;
    ArrayList groupFields=(ArrayList)groups_.get(groupTag);
    if (groupFields!=null) {
      result=((FieldDescriptor)groupFields.get(0)).positionInGroup;
    }
    return result;
  }
  /**
   * 
   * @param groupTag
   * @return the tag value of the last field in group
   */
  public int getLastFieldInGroup(int groupTag) {
    // The main group yields 10, and an unopened non-main group yields -1.
    int result=10;
    if (groupTag!=MAIN_GROUP_TAG) {
      ArrayList groupFields=(ArrayList)groups_.get(groupTag);
      if (groupFields!=null) {
        result=((FieldDescriptor)groupFields.get(groupFields.size()-1)).tag;
      } else {
        result=-1;
      }
    }
    return result;
  }
  /**
   * isFieldInGroup()
   * @param groupTag
   * @param fieldTag
   * @return Returns true if field in the group and false otherwise
   */
  public boolean isFieldInGroup(int groupTag,int fieldTag) {
    return isFieldInGroup(groupTag,fieldTag,false);
  }  
  /**
   * isFieldInGroup()
   * @param groupTag
   * @param fieldTag
   * @param shouldCheckMainGroup
   * @return Returns true if field in the group and false otherwise
   */
  public boolean isFieldInGroup(int groupTag,int fieldTag, boolean shouldCheckMainGroup) {
    boolean result=false;
    // Tag 16586 always counts as part of the main group, whatever shouldCheckMainGroup says.
    if (groupTag==MAIN_GROUP_TAG&&fieldTag==16586) {
      return true;
    }
    // Unless asked to check, the main group claims every tag, including unknown ones.
    if (groupTag==MAIN_GROUP_TAG&&(!shouldCheckMainGroup)) {
      result=true;
    } else {
      // Only the direct owner matches, so a field of a sub-group is not "in" its parent group.
      FieldDescriptor fieldDescriptor=(FieldDescriptor)tagToDescriptor_.get(fieldTag);
      if (fieldDescriptor!=null) {
        result=fieldDescriptor.ownerGroup==groupTag;
      }
    }
    return result;
  }
  /**
   * isNumOfGroupsField()<br>
   * keys of this container are the tags of
   * repeated groups list sizes 
   * 
   * @param fieldTag
   * @return Returns true if field is a number of groups and false otherwise
   */
  public boolean isNumOfGroupsField(int fieldTag) {
    // A group's tag doubles as the tag of its count field. Tag 0 also answers true because the
    // constructor opens the main group.
    return groups_.containsKey(fieldTag);
  }
  /**
   * isConditionFieldRequired()
   * @param group (message)
   * @param fieldTag
   * @return Returns true if field is required and false otherwise
   */
  public boolean isConditionFieldRequired(ELTFieldGroup group,int fieldTag) {
    boolean result=false;
    FieldDescriptor fieldDesciptor=(FieldDescriptor)tagToDescriptor_.get(fieldTag);
    if (fieldDesciptor!=null) {
      // Without a condition the answer is false. A field flagged 1 but lacking a condition, or an
      // unknown tag, is logged and also gives false.
      if (fieldDesciptor.getConditionExpression()!=null) {
        result=fieldDesciptor.getConditionExpression().evaluateWithErrorReporting(group);
      } else {
        if (fieldDesciptor.requiredFlag==1) {
        	ELTSystem.getLogFacility().error().write("Not found condition for conditional field, tag="+fieldTag+", group id="+getGroupId()+" name="+getGroupName());
        }
      }
    } else {
      ELTSystem.getLogFacility().error().write("Field="+fieldTag+" not found in group id="+getGroupId()+" name="+getGroupName());
    }
    return result;
  }
  /**
   * getDefaultFields()
   * @return Returns default fields
   */
  public HashMap getDefaultFields() {
    return defaultFields_;
  }
  /**
   * getRequiredFieldFlag()
   * @param tag
   * @return Returns field required flag for given tag
   */
  public final int getRequiredFieldFlag(int tag) {
    // -1 marks an unknown tag, apart from the descriptor default of 0.
    int result = -1;
    FieldDescriptor fieldDescriptor=(FieldDescriptor)tagToDescriptor_.get(tag);
    if (fieldDescriptor!=null) {
      result=fieldDescriptor.requiredFlag;
    } 
    return result;
  }
  /**
   * getCondition()
   * @param fieldTag
   * @return Returns conditional expression for given field tag
   */
  public ELTMessageBoolExpr getCondition(int fieldTag) {
    ELTMessageBoolExpr result = null;
    FieldDescriptor fieldDesciptor=(FieldDescriptor)tagToDescriptor_.get(fieldTag);
    if (fieldDesciptor!=null) {
      result=fieldDesciptor.getConditionExpression();
    } else {
      ELTSystem.getLogFacility().error().write("Field="+fieldTag+" not found in group id="+getGroupId()+" name="+getGroupName());
    }
    return result;
  }
  /**
   * isFieldRepeating()
   * @param tag
   * @return Returns true if field is repeating and false otherwise
   */
  public final boolean isFieldRepeating(int tag) {
    boolean result=false;
    FieldDescriptor fieldDescriptor=(FieldDescriptor)tagToDescriptor_.get(tag);
    if (fieldDescriptor!=null) {
      result=fieldDescriptor.repeatingFlag;
    }
    return result;
  }
  /**
   * getUserDefinedMessageFields()
   * @return Returns array of user defined fields
   */
  public final int[] getUserDefinedMessageFields() {
    // The cached array is rebuilt only when the entry count changes, which is enough while entries
    // are only ever added. Callers share the cached array and must not modify it.
    if (arrayUserDefinedFields_==null||arrayUserDefinedFields_.length!=userDefinedFields_.size()){
      arrayUserDefinedFields_ = userDefinedFields_.intKeyArray();
    }
    return arrayUserDefinedFields_;
  }
  /**
   * getRequiredFlagsOfUserDefinedFields()
   * @return Returns array of user defined fields required flags
   */
  public final int[] getRequiredFlagsOfUserDefinedFields() {
    // The result is parallel by index to getUserDefinedMessageFields().
    int[] userDefinedFiels=getUserDefinedMessageFields();
    int[] requiredFlags=new int[userDefinedFiels.length];
    for (int i=0; i<requiredFlags.length; i++) {
      FieldDescriptor fieldDescriptor=(FieldDescriptor)userDefinedFields_.get(userDefinedFiels[i]);
      requiredFlags[i]=fieldDescriptor.requiredFlag;
    }
    return requiredFlags;
  }
  /**
   * getRepeatingFlagsUserDefinedFields()
   * @return Returns array of user defined fields repeating flags
   */
  public final boolean[] getRepeatingFlagsUserDefinedFields() {
    int[] userDefinedFiels=getUserDefinedMessageFields();
    boolean[] repeatingFlags=new boolean[userDefinedFiels.length];
    for (int i=0; i<repeatingFlags.length; i++) {
      FieldDescriptor fieldDescriptor=(FieldDescriptor)userDefinedFields_.get(userDefinedFiels[i]);
      repeatingFlags[i]=fieldDescriptor.repeatingFlag;
    }
    return repeatingFlags;
  }
  /**
   * getUserDefinedUnencryptedFields()
   * @return Returns array of user defined unencrypted fields
   */
  public final int[] getUserDefinedUnencryptedFields() {
    // Cached the same way as getUserDefinedMessageFields().
    if (arrayUserDefinedUnencryptedFields_==null||arrayUserDefinedUnencryptedFields_.length!=userDefinedUnencryptedFields_.size()){
      arrayUserDefinedUnencryptedFields_ = userDefinedUnencryptedFields_.intKeyArray();
    }
    return arrayUserDefinedUnencryptedFields_;
  }
  /**
   * getMessageUnencryptedFields()
   * @return Returns array of unencrypted fields
   */
  public int[] getMessageUnencryptedFields() {
    // Cached the same way as getUserDefinedMessageFields().
    if (arrayUnencryptedFields_==null||arrayUnencryptedFields_.length!=unencryptedFields_.size()){
      arrayUnencryptedFields_ = unencryptedFields_.intKeyArray();
    }
    return arrayUnencryptedFields_;
  }
  /**
   * getMessageFieldsRequiredFlags()
   * @return Returns array of message fields required flags
   */
  public final int[] getMessageFieldsRequiredFlags() {
    // The result is parallel by index to getMessageFields(). Each flag comes from the latest
    // descriptor stored for that tag.
    int[] allFields=getMessageFields();
    int[] requiredFlags=new int[allFields.length];
    for (int i=0; i<requiredFlags.length; i++) {
      FieldDescriptor fieldDescriptor=(FieldDescriptor)tagToDescriptor_.get(allFields[i]);
      requiredFlags[i]=fieldDescriptor.requiredFlag;
    }
    return requiredFlags;
  }
  /**
   * getMessageFieldsRepeatingFlags()
   * @return Returns array of message fields repeating flags
   */
  public final boolean[] getMessageFieldsRepeatingFlags() {
    int[] allFields=getMessageFields();
    boolean[] repeatingFlags=new boolean[allFields.length];
    for (int i=0; i<repeatingFlags.length; i++) {
      FieldDescriptor fieldDescriptor=(FieldDescriptor)tagToDescriptor_.get(allFields[i]);
      repeatingFlags[i]=fieldDescriptor.repeatingFlag;
    }
    return repeatingFlags;
  }  
  /**
   * getMessageFields()
   * @return Returns array of message fields
   */
  public final int[] getMessageFields() {
    // Rebuilt only when the field count changes. The order is declaration order across all groups.
    if (arrayMessageFields_==null||arrayMessageFields_.length!=mainGroupFields_.size()){
      arrayMessageFields_=new int[mainGroupFields_.size()];
      for (int i=0; i<mainGroupFields_.size(); i++) {
        FieldDescriptor fieldDescriptor=(FieldDescriptor)mainGroupFields_.get(i);
        arrayMessageFields_[i]=fieldDescriptor.tag;
      }
    }
    return arrayMessageFields_;
  }
  /**
   * getNumOfGroupsMessageFields()
   * @return Returns array of number of groups fields
   */
  public final int[] getNumOfGroupsMessageFields() {
    // Only direct sub-groups of the main group are listed. Deeper ones are not, and the result is
    // an empty array when there are none.
    IntArrayList subgroupTags=(IntArrayList)includedSubGroups_.get(MAIN_GROUP_TAG);
    return ((subgroupTags!=null) ? subgroupTags.toArray() : new int[0]);
  }
  /**
   * getMessageFieldCount()
   * @return Returns fields count in message
   */
  public final int getMessageFieldCount() {
    return mainGroupFields_.size();
  }
  /**
   * getMainGroupFields()
   * @return Returns array of main group fields
   */
  public int[] getMainGroupFields(){
    return getGroupFields(ELTFieldGroupMetaData.MAIN_GROUP_TAG);
  }  
  /**
   * getGroupFields()
   * @param groupTag
   * @return Returns array of fields of group
   */
  public int[] getGroupFields(int groupTag){
    int[] groupFields;
    ArrayList list=(ArrayList)groups_.get(groupTag);
    if (list!=null) {
      groupFields=new int[list.size()];
      for (int i=0; i<list.size(); i++) {
        groupFields[i]=((FieldDescriptor)list.get(i)).tag;
      }
    } else {
      groupFields=new int[0];
    }
    return groupFields;
  }
  /**
   * getGroupTagOfField()
   * @param field
   * @return Returns group tag value for given field
   */
  public int getGroupTagOfField(int field){
    // An unknown tag has no descriptor, so this dereference throws NullPointerException.
    return ((FieldDescriptor)tagToDescriptor_.get(field)).ownerGroup;  
  }
  /**
   * isFieldExist()
   * @param fieldTag
   * @return Returns true if field exist and false otherwise
   */
  public boolean isFieldExist(int fieldTag) {
    return tagToDescriptor_.containsKey(fieldTag);
  }
  /**
   * containsGroups()
   * @return true if contains groups and false otherwise
   */
  public boolean containsGroups() {
    return containsGroups(MAIN_GROUP_TAG);
  }
  /**
   * containsGroups()
   * @param groupTag
   * @return Returns true if group contains other groups and false otherwise
   */
  public boolean containsGroups(int groupTag) {
    // True only if some group was opened while this one was on top of the stack.
    return includedSubGroups_.get(groupTag)!=null;
  }
  /**
   * FieldDescriptor   
   */
  private class FieldDescriptor {
    int tag=-1;
    int requiredFlag=0;
    int positionInGroup=-1;
    int ownerGroup=-1;
    String encryptedFlag="none";
    private ELTMessageBoolExpr conditionExpr;
    String name=null;
    boolean repeatingFlag=false;
    /**
     * Constructor
     */
    FieldDescriptor(){}
    /**
     * setCondition()
     * @param condition
     */
    void setCondition(String condition){
      // An unparsable condition is logged and leaves conditionExpr null, so the field then counts
      // as having no condition.
      try {
        conditionExpr=new ELTMessageBoolExpr(condition);
      } catch(ExprException ex){
        ELTSystem.getLogFacility().error().write("Field "+name+" has invalid condition= "+condition+" Parser exception is:"+ex);
      }
    }
    /**
     * getConditionExpression()
     * @return Returns conditional expression
     */
    public ELTMessageBoolExpr getConditionExpression() {
      return conditionExpr;
    }
    /**
     * toString()
     */
    @Override
    public String toString() {
      return " Tag="+tag+
             " Name="+name+
             " Owner="+ownerGroup+
             " PositionInGroup="+positionInGroup+
             " RequiredFlag="+requiredFlag+
             " EncryptedFlag="+encryptedFlag+
             " RepeatingFlag="+repeatingFlag+
             " Condition="+conditionExpr;
    }
  }
}
