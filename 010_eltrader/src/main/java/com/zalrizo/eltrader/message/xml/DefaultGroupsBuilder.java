/*
 * Turns parse events for a messages definition into metadata. Start events reset per-element
 * scratch fields or create the current ELTFieldGroupMetaData, attribute events fill those fields,
 * and end events commit each field and default field, close nested groups, and finish a message,
 * header or trailer. For every Message, Header and Trailer it builds an ELTMessageMetaData from
 * the group's field arrays, attaches user-defined field metadata when present, and registers it in
 * readMessages_ and, when set, in groupsMetaData_. setFieldsMetaData and setMessagesDataToFill
 * must be called before parsing, and attribute events must arrive between an element's start and
 * end, since the start resets what the end reads.
 */
package com.zalrizo.eltrader.message.xml;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTAllMessagesMetaData;
import com.zalrizo.eltrader.message.ELTFieldGroupMetaData;
import com.zalrizo.eltrader.message.ELTIllegalFieldException;
import com.zalrizo.eltrader.message.ELTMessageMetaData;
import com.zalrizo.eltrader.message.ELTMessagesMetaData;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.xml.parser.IXMLDataBuilder;

/**
 * This is the class that drives the parser how the data will be processed.
 */
public class DefaultGroupsBuilder implements IXMLDataBuilder
{
   public void setGroupsMetaData(ELTMessagesMetaData groupsMetaData)
   {
      groupsMetaData_ = groupsMetaData;
   }

   public void setFieldsMetaData(FieldsMetaData fieldsMetaData)
   {
      fieldsMetaData_ = fieldsMetaData;
   }

   public void setMessagesDataToFill(ELTAllMessagesMetaData data)
   {
      readMessages_ = data;
   }

   // XMLDataBuilder interface methods
   public void elementStartMet(String name, String value)
   {
      if (name.equals("Field"))
      {
         // Each Field starts from defaults so attributes missing on one field do not carry over
         // from the previous one: no condition, no name, optional and encryption none.
         fieldCondition_ = null;
         fieldName_ = null;
         // 0 = optional
         fieldRequiredFlag_ = 0;
         fieldEncryptedFlag_ = "none";
      }
      else if (name.equals("Group"))
      {
         // A Group has no name attribute of its own here; its tag comes from fieldName_, which
         // still holds the name of the most recently parsed Field, so the Group element must
         // follow the Field that introduces it.
         int tag = fieldsMetaData_.getFieldMetaData(fieldName_).getTag();
         currentGroup_.openGroup(tag);
      }
      else if (name.equals("DefaultField"))
      {
         defaultFieldName_ = null;
         defaultFieldValue_ = null;
      }
      else if (name.equals("Message"))
      {
         // Each Message gets a fresh group; its id and name are set later from the type and name
         // attributes.
         currentGroup_ = new ELTFieldGroupMetaData();
      }
      else if (name.equals("UserDefinedFields"))
      {
         // The flag stays on until UserDefinedFields ends, so every Field closed in between is
         // added as a user-defined field.
         currentFieldIsUserDefined_ = true;
      }
      else if (name.equals("Header"))
      {
         // Header and Trailer carry no type attribute, so they get fixed ids and names here.
         currentGroup_ = new ELTFieldGroupMetaData();
         currentGroup_.setGroupId("_HeaderMetaData_");
         currentGroup_.setGroupName("Header");
      }
      else if (name.equals("Trailer"))
      {
         currentGroup_ = new ELTFieldGroupMetaData();
         currentGroup_.setGroupId("_TrailerMetaData_");
         currentGroup_.setGroupName("Trailer");
      }
   }

   public void elementEndMet(String name, String value)
   {
      ELTMessageMetaData mt;

      if (name.equals("Field"))
      {
         AbstractFieldMetaData fieldMetaData =
            fieldsMetaData_.getFieldMetaData(fieldName_);
         // An unknown field name is logged and thrown out of the callback as
         // ELTIllegalFieldException.
         if (fieldMetaData == null)
         {
            String msg = "Metadata is not found for field '"+fieldName_+"'";
            ELTSystem.getLogFacility().error().write(msg);
            throw new ELTIllegalFieldException(msg);
         }
         int tag = fieldMetaData.getTag();
         if (currentFieldIsUserDefined_)
         {
            currentGroup_.addUserDefinedField(
               tag, fieldName_, fieldRequiredFlag_, fieldEncryptedFlag_,
               fieldCondition_);
         }
         else
         {
            currentGroup_.addField(
               tag, fieldName_, fieldRequiredFlag_, fieldEncryptedFlag_,
               fieldCondition_);
         }
      }
      else if (name.equals("Group"))
      {
         currentGroup_.closeCurrentGroup();
      }
      else if (name.equals("DefaultField"))
      {
         currentGroup_.addDefaultField(defaultFieldName_, defaultFieldValue_);
      }
      else if (name.equals("Message"))
      {
         // groupsMetaData_ is optional; when it is null only readMessages_ receives the message.
         if (groupsMetaData_ != null)
         {
            groupsMetaData_.addMessageMetaData(
               currentGroup_.getGroupId(), currentGroup_);
         }
         // Only the group's regular field arrays go into the main metadata; user-defined fields
         // are attached as separate metadata below.
         mt = new ELTMessageMetaData(
            currentGroup_.getMessageFields(),
            currentGroup_.getMessageFieldsRequiredFlags(),
            currentGroup_.getMessageFieldsRepeatingFlags(),
            currentGroup_.getMessageUnencryptedFields());
         mt.setFieldGroupMetadata(currentGroup_);
         readMessages_.addMessageMetaData(currentGroup_.getGroupId(), mt);
         addUserDefinedMessagesMetaData(currentGroup_, mt);
         // Cleared so that the next Message, Header or Trailer start must create its own group;
         // the finished group stays reachable through the metadata it was registered in.
         currentGroup_ = null;
      }
      else if (name.equals("UserDefinedFields"))
      {
         currentFieldIsUserDefined_ = false;
      }
      else if (name.equals("Header"))
      {
         if (groupsMetaData_ != null)
         {
            groupsMetaData_.addHeaderMetaData(currentGroup_);
         }
         mt = new ELTMessageMetaData(
            currentGroup_.getMessageFields(),
            currentGroup_.getMessageFieldsRequiredFlags(),
            currentGroup_.getMessageFieldsRepeatingFlags(),
            currentGroup_.getMessageUnencryptedFields());
         mt.setFieldGroupMetadata(currentGroup_);
         readMessages_.setHeaderMetaData(mt);
         addUserDefinedMessagesMetaData(currentGroup_, mt);
         currentGroup_ = null;

      }
      else if (name.equals("Trailer"))
      {
         if (groupsMetaData_ != null)
         {
            groupsMetaData_.addTrailerMetaData(currentGroup_);
         }
         mt = new ELTMessageMetaData(
            currentGroup_.getMessageFields(),
            currentGroup_.getMessageFieldsRequiredFlags(),
            currentGroup_.getMessageFieldsRepeatingFlags(),
            currentGroup_.getMessageUnencryptedFields());
         mt.setFieldGroupMetadata(currentGroup_);
         readMessages_.setTrailerMetaData(mt);
         addUserDefinedMessagesMetaData(currentGroup_, mt);
         currentGroup_ = null;
      }
      else if (name.equals("Messages"))
      {
         // Runs when the root Messages element closes, after the Message, Header and Trailer
         // elements inside it have been registered.
         readMessages_.assignHeaderTrailerMetaData();
      }
   }

   /**
    * Nesting is tracked by openGroup and closeCurrentGroup on the current group, so level changes
    * need no handling.
    */
   public void subLevel()
   {
   }

   public void superLevel()
   {
   }

   public void attributeMet(String element, String name, String value)
   {
      if (element.equals("Field"))
      {
         if (name.equals("condition"))
         {
            fieldCondition_ = value;
         }
         else if (name.equals("name"))
         {
            fieldName_ = value;
         }
         else if (name.equals("requiredFlag"))
         {
            // required maps to 1, conditional to 2 and optional to 0; any other value, such as
            // mandatory, leaves the flag at the 0 set by the Field start.
            if (value.equals("required"))
            {
               fieldRequiredFlag_ = 1;
            }
            else if (value.equals("conditional"))
            {
               fieldRequiredFlag_ = 2;
            }
            else if (value.equals("optional"))
            {
               fieldRequiredFlag_ = 0;
            }
         }
         else if (name.equals("encryptedFlag"))
         {
            // Stored as the raw attribute text, without checking it against a set of values.
            fieldEncryptedFlag_ = value;
         }
      }
      else if (element.equals("Message"))
      {
         if (name.equals("type"))
         {
            // The message type becomes the group id, which is the key used when registering the
            // message.
            currentGroup_.setGroupId(value);
         }
         else if (name.equals("name"))
         {
            currentGroup_.setGroupName(value);
         }
      }
      else if (element.equals("DefaultField"))
      {
         if (name.equals("name"))
         {
            defaultFieldName_ = value;
         }
         else if (name.equals("value"))
         {
            defaultFieldValue_ = value;
         }
      }
   }

   public void textValueMet(String text)
   {
      // no text at all
   }

   /**
    * Attaches a second ELTMessageMetaData for user-defined fields only when the group has at least
    * one; it is built from the field, required and repeating arrays, without an unencrypted-fields
    * list.
    */
   protected void
      addUserDefinedMessagesMetaData(ELTFieldGroupMetaData currentGroup,
                                     ELTMessageMetaData mt)
   {
      int[] userDefinedMessageFields =
         currentGroup.getUserDefinedMessageFields();

      if (userDefinedMessageFields.length > 0)
      {
         ELTMessageMetaData udmt =
            new ELTMessageMetaData(
               userDefinedMessageFields,
               currentGroup.getRequiredFlagsOfUserDefinedFields(),
               currentGroup.getRepeatingFlagsUserDefinedFields());

         mt.setUserDefinedFieldsMetaData(udmt);
      }
   }

   protected ELTMessagesMetaData groupsMetaData_;
   protected FieldsMetaData fieldsMetaData_;
   protected ELTAllMessagesMetaData readMessages_;
   /**
    * The fields below are scratch state for the element being parsed, so one builder cannot serve
    * two parses at the same time.
    */
   protected ELTFieldGroupMetaData currentGroup_;
   protected String defaultFieldName_;
   protected String defaultFieldValue_;
   protected String fieldCondition_;
   protected String fieldName_;
   protected String fieldEncryptedFlag_;
   protected int fieldRequiredFlag_;
   protected boolean currentFieldIsUserDefined_;
}
