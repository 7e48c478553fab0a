/*
 * Holds a messages-definition XML document and turns it on demand into ELTAllMessagesMetaData.
 * getMetaData parses through an XMLParser whose builder is a DefaultGroupsBuilder filling
 * metaData_, with fieldsMetaData_ resolving field names to tags; when no field metadata is given,
 * the protocol's own is used. Parse failures are logged and surface as a null result, which
 * giveMetaData checks before merging other metadata in.
 */
package com.zalrizo.eltrader.message.xml;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTAllMessagesMetaData;
import com.zalrizo.eltrader.message.ELTMessageMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.parser.IXMLDataBuilder;
import com.zalrizo.util.xml.parser.XMLParser;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Iterator;

public class ELTMessagesXMLMetaData extends XMLData
{
   private XMLBadDataException firstErrorWhileParsing_;

   public ELTMessagesXMLMetaData(String urlResource,
                                 FieldsMetaData fieldsMetaData)
   {
      super(urlResource);
      if (fieldsMetaData == null)
      {
         fieldsMetaData_ = ELTSystem.protocol().getFieldsMetaData();
      }
      else
      {
         fieldsMetaData_ = fieldsMetaData;
      }

   }

   public ELTMessagesXMLMetaData(String urlResource)
   {
      this(urlResource, ELTSystem.protocol().getFieldsMetaData());
   }

   public ELTMessagesXMLMetaData(Reader reader, FieldsMetaData fieldsMetaData)
      throws IOException
   {
      super(reader);
      if (fieldsMetaData == null)
      {
         fieldsMetaData_ = ELTSystem.protocol().getFieldsMetaData();
      }
      else
      {
         fieldsMetaData_ = fieldsMetaData;
      }
   }

   /**
    * Writes straight into metaData_ without triggering a parse.
    */
   public void setHeaderTrailerInformation(ELTMessageMetaData header, ELTMessageMetaData trailer)
   {
      metaData_.setHeaderMetaData(header);
      metaData_.setTrailerMetaData(trailer);
   }

   /**
    * Parses the XML on first access; returns null if the data is bad.
    */
   public synchronized ELTAllMessagesMetaData getMetaData()
   {
      try
      {
         // Parses only while metaData_ reports size zero; once it holds entries later calls return
         // it unchanged, and the synchronized method keeps two threads from parsing at once.
         if (metaData_.size() == 0)
         {
            parseData();
         }
         return metaData_;
      }
      catch (XMLBadDataException ex)
      {
         ELTSystem.getLogFacility().error().write(ex);
         return null;
      }
   }

   protected void checkForXMLErrors()
      throws XMLBadDataException
   {
      if (firstErrorWhileParsing_ != null)
      {
         throw firstErrorWhileParsing_;
      }
   }

   protected void parseData()
      throws XMLBadDataException
   {
      // A stored earlier parse error is rethrown instead of parsing again.
      checkForXMLErrors();

      final DefaultGroupsBuilder builder =
         new DefaultGroupsBuilder();
      builder.setFieldsMetaData(fieldsMetaData_);
      builder.setMessagesDataToFill(metaData_);

      // The anonymous parser hands back the builder made above, so every parse event goes to it;
      // groupsMetaData_ is left unset, so the builder registers messages only in metaData_.
      XMLParser parser = new XMLParser()
      {
         protected IXMLDataBuilder createXMLDataBuilder()
         {
            return builder;
         }
      };

      parser.parseData(this);
   }

   public void giveMetaData(ELTAllMessagesMetaData metadata)
   {
      ELTAllMessagesMetaData thisMetaData = getMetaData();
      if (thisMetaData == null)
      {
         return;
      }

      // Each message type of the given metadata is added to this document's parsed metadata, which
      // getMetaData has parsed first if needed.
      Iterator i = metadata.getMessageTypeIterator();
      while (i.hasNext())
      {
         String msgType = (String)i.next();
         ELTMessageMetaData newMetaData = metadata.getMessageMetaData(msgType);
         thisMetaData.addMessageMetaData(msgType, newMetaData);
      }
   }

   public static XMLData valueOf(String buffer)
   {
      Reader is = new StringReader(buffer);
      ELTMessagesXMLMetaData metadata = null;

      // An IOException from the constructor is swallowed and null is returned; the null field
      // metadata selects the protocol's.
      try
      {
         metadata = new ELTMessagesXMLMetaData(is, null);
      }
      catch (IOException ex)
      {
         ;
      }
      return metadata;
   }

   public FieldsMetaData getFieldsMetaData()
   {
      return fieldsMetaData_;
   }

   protected ELTAllMessagesMetaData metaData_ = new ELTAllMessagesMetaData();
   protected FieldsMetaData fieldsMetaData_ = null;
}
