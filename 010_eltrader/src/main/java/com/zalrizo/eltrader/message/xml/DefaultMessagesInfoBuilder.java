/*
 * Collects one ELTMessageInfo per Message element from its type and class attributes and stores it
 * in the ELTAllMessagesInfo passed to setMessagesInfoToFill, which must be set before parsing.
 * Each Message start resets both values, so a message lacking an attribute gets an empty value
 * rather than the previous message's.
 */
package com.zalrizo.eltrader.message.xml;

import com.zalrizo.eltrader.message.ELTAllMessagesInfo;
import com.zalrizo.eltrader.message.ELTMessageInfo;
import com.zalrizo.util.xml.parser.IXMLDataBuilder;

/**
 * This is the class that drives the parser how the data will be processed.
 */
public class DefaultMessagesInfoBuilder implements IXMLDataBuilder
{
   private static String MESSAGE = "Message";
   private static String TYPE = "type";
   private static String CLASS = "class";

   public DefaultMessagesInfoBuilder()
   {
   }

   public void setMessagesInfoToFill(ELTAllMessagesInfo data)
   {
      readMessages_ = data;
   }

   // XMLDataBuilder interface methods
   public void elementStartMet(String name, String value)
   {
      if (name.equals(MESSAGE))
      {
         currentMessageType_ = "";
         currentMessageClass_ = "";
      }
   }

   public void elementEndMet(String name, String value)
   {
      if (name.equals(MESSAGE))
      {
         // Built at the Message end, after all its attribute events have arrived.
         ELTMessageInfo info = new ELTMessageInfo(
            currentMessageType_, currentMessageClass_);
         readMessages_.putMessageInfo(info);
      }
   }

   public void subLevel()
   {
   }

   public void superLevel()
   {
   }

   public void attributeMet(String element, String name, String value)
   {
      if (element.equals(MESSAGE))
      {
         // The two checks are independent, and any attribute other than class or type is ignored.
         if (name.equals(CLASS))
         {
            currentMessageClass_ = value;
         }
         if (name.equals(TYPE))
         {
            currentMessageType_ = value;
         }
      }
   }

   public void textValueMet(String text)
   {
      // no text at all
   }

   private ELTAllMessagesInfo readMessages_;
   private String currentMessageType_;
   private String currentMessageClass_;
}
