package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTFieldGroupMetaData;
import com.zalrizo.eltrader.message.ELTFieldGroupWalker;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.FieldsMetaData;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * For message ELFieldGroup, that represants message object, validate message 
 * structure according to the protocol metadata
 *
 */
class ELTFieldGroupStructureAnalyzer
{
	/**
	 * Returns false for a null group, or when tag 35 is unset or differs from msgType. Otherwise
	 * it returns the result of walking every field and nested group against the message metadata.
	 * A null version means the protocol default.
	 */
	public static boolean isFieldGroupStructureValid(ELTFieldGroup fieldGroup, String msgType, String protocolVersion)
	{
		if (fieldGroup == null)
		{
			return false;
		}
		
		boolean isValid = true;
		
		// Check if message type (tag 35) is set and matches
		ELTValue ownType = fieldGroup.getFieldValueIfSet(35);
		if ((ownType == null) || ((ownType != null) && (!ownType.stringValue().equals(msgType))))
		{
			return false;
		}
		
        if (protocolVersion == null)
        {
            protocolVersion = ELTSystem.protocol().getDefaultVersion();
        }
        
		// now analyze the structure of fields
        FieldGroupStructureChecker checker = new FieldGroupStructureChecker();
		isValid = checker.checkGroup(fieldGroup, msgType, protocolVersion);
		
		return isValid;
	}
	
	/**
	 * Removes all fields that does not satisfy protocol specification, according to message type and
	 * protocol version type
	 * 
	 * @param fieldGroup ELTFieldGroup for particular message 
	 * @param msgType Message type, it is assumed that it is a valid message type
	 * @param protocolVersion Protocol version, if null then default it used
	 * @return List of names of removed fields, possibly empty
	 */
	public static String[] removeUnsatisfactoryFields(ELTFieldGroup fieldGroup, String msgType, String protocolVersion)
	{
        // A null version falls back to the protocol default before any metadata is looked up.
        if (protocolVersion == null)
        {
            protocolVersion = ELTSystem.protocol().getDefaultVersion();
        }
        
        UnnecessaryFieldsRemover remover = new UnnecessaryFieldsRemover();
        return remover.removeFields(fieldGroup, msgType, protocolVersion);
	}

    /**
     * Walker through ELTFieldGroup structure.
     */
    static class FieldGroupStructureChecker extends ELTFieldGroupWalker
    {
        private boolean                 isValid_ = true;
        private ELTFieldGroupMetaData   groupMetaData_;
        private String                  protocolVersion_ = ELTSystem.protocol().getDefaultVersion();
        private String                  msgType_;

        //-----------------------------------------------------------------------------
        public boolean checkGroup(ELTFieldGroup fg, String msgType, String version)
        {
            // The group metadata is fetched once per check and used for every nesting level of the
            // walk.
            protocolVersion_ = version;
            msgType_ = msgType;
            groupMetaData_ = ELTSystem.protocol().getMessagesMetaData(protocolVersion_).
                            getMessageMetaData(msgType_).getFieldGroupMetadata();
            walkThrough(fg);
            return isValid_;
        }

        /**
         * Checking for singular field against it's own parent.
         * @param field
         * @param parentGroup
         */
        //-----------------------------------------------------------------------------
        protected void fieldMet(ELTField           field,
                                ELTFieldGroup      parentGroup)
        {
            // Once a field fails, later fields are not checked, so only the first illegal field is
            // logged and the result stays false.
            if (isValid_)
            {
                isValid_ = isFieldLegalOnLevel(field.tag(), parentGroup.getGroupTag(),
                                               groupMetaData_, protocolVersion_);
                if (!isValid_)
                {
                    ELTSystem.getLogFacility().error().write("Illegal field '" + field.name() +
                                                             "' for message '" + msgType_ +
                                                             "' of " + protocolVersion_ + " version");
                }
            }
        }

        /**
         * Checking for repeating group against it's own parent.
         * @param fieldGroup
         */
        protected void fieldGroupStartMet(ELTFieldGroup fieldGroup)
        {
            int groupTag = fieldGroup.getGroupTag();
            // group tag 0 denotes the main (top level) group
            if (isValid_ && groupTag != 0)
            {
                int superGroupTag = fieldGroup.getSuperGroup().getGroupTag();
                isValid_ = isFieldLegalOnLevel(groupTag, superGroupTag, groupMetaData_,
                                               protocolVersion_);
            }
        }

        protected void fieldGroupEndMet(ELTFieldGroup fieldGroup) {}
    }

    /**
     * Checks if the field with certain tag legal on certain field group level.
     * @param fieldTag
     * @param groupTag
     * @param groupMetaData
     * @return true if the field is allowed on that level
     */
    //---------------------------------------------------------------------------
    protected static boolean isFieldLegalOnLevel(int fieldTag, int groupTag,
                                                 ELTFieldGroupMetaData groupMetaData,
                                                 String version)
    {
        // Header and trailer fields are accepted only at the top level (groupTag 0). Inside a
        // repeating group they must be listed in that group's metadata.
        boolean isLegal = groupMetaData.isFieldInGroup(groupTag, fieldTag, true);
        if (groupTag == 0 && !isLegal)
        {
            // check fields that belong to header or trailer
            isLegal = ELTEngineUtil.isFieldInHeader(fieldTag, version) ||
                      ELTEngineUtil.isFieldInTrailer(fieldTag, version);
        }

        return isLegal;
    }

    /**
     * Field group walker that traverse through ELTFieldGroup and removes fields,
     * groups that not belong to that group or not defined in the protocol specification;
     * and finally empty inner groups .
     */
    static class UnnecessaryFieldsRemover extends ELTFieldGroupWalker
    {
        //-----------------------------------------------------------------------------
        public String[] removeFields(ELTFieldGroup fieldGroup, String msgType, String version)
        {
            msgType_ = msgType;
            version_ = version;

            groupMetaData = ELTSystem.protocol().getMessagesMetaData(version_).getMessageMetaData(msgType_).getFieldGroupMetadata();
            walkThrough(fieldGroup);

            return (String[])fieldsList.toArray(new String[0]);
        }

        protected void fieldGroupStartMet(ELTFieldGroup fieldGroup)
        {
            // Each open group gets one list of things to remove from it. The list is popped when
            // that group ends, so the stack depth follows the nesting depth.
            stack.push(new ArrayList());
        }

        protected void fieldMet(ELTField field, ELTFieldGroup parentGroup)
        {
            // Illegal fields are only recorded here. Removal happens in fieldGroupEndMet, after
            // all of the group's fields have been visited.
            if (!stack.empty())
            {
                int fieldTag = field.tag();
                boolean isLegal = isFieldLegalOnLevel(fieldTag,
                                                      parentGroup.getGroupTag(),
                                                      groupMetaData, version_);
                if (!isLegal)
                {
                    ((List)stack.peek()).add(ELT.getFieldTagKey(fieldTag));
                }
            }
        }

        protected void fieldGroupEndMet(ELTFieldGroup fieldGroup)
        {
            if (stack.empty() == true)
            {
                return;
            }
            int groupTag = fieldGroup.getGroupTag();
            boolean isMainGroup = (groupTag == 0);
            String groupName = isMainGroup ? "Main" : fieldsMetaData.getFieldMetaData(groupTag).getName();
            List elementsToRemove = (List)stack.pop();
            for (int i = 0; i < elementsToRemove.size(); i++)
            {
                Object next = elementsToRemove.get(i);
                // Entries are either Integer field keys or sub-groups that their own end handler
                // found empty.
                if (next instanceof Integer)
                {
                    int tag = ((Integer)next).intValue();
                    // The name is read before removeField, since afterwards the field is no longer
                    // in the group.
                    String fieldName = fieldGroup.getField(tag).name();
                    fieldGroup.removeField(tag);
                    fieldsList.add(fieldName);
                    ELTSystem.getLogFacility().debug().
                                             write(0, 
                                                   "Field '" + fieldName +
                                                   "' was removed from field group '" +
                                                   groupName + "'");
                }
                else if (next instanceof ELTFieldGroup)
                {
                    ELTFieldGroup subGroup = (ELTFieldGroup)next;
                    // Detached sub-groups are logged but not added to the returned list, which
                    // holds field names only.
                    String subGroupName = fieldsMetaData.getFieldMetaData(subGroup.getGroupTag()).getName();
                    fieldGroup.removeFieldGroup(subGroup);
                    ELTSystem.getLogFacility().debug().
                                             write(0,
                                                   "Empty sub-group '" + subGroupName +
                                                   "' was detached from field group '" + groupName + "'");
                }
            }
            // A nested group left with no fields is handed to its parent's list, so the parent
            // detaches it when the parent ends. The main group is never detached. Example: a group
            // whose only field was illegal first loses that field, then is removed itself.
            if (isMainGroup == false && fieldGroup.getArrayOfAllFields().isEmpty() == true)
            {
                ((List)stack.peek()).add(fieldGroup);
            }
        }

        protected List fieldsList = new ArrayList();
        protected ELTFieldGroupMetaData groupMetaData;
        protected FieldsMetaData fieldsMetaData = ELTSystem.protocol().getFieldsMetaData();
        protected String msgType_;
        protected String version_;
        private Stack stack = new Stack();
    }

    
}
