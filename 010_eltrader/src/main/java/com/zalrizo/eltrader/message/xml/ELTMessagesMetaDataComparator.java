/*
 * Finds what a second messages-definition XML document has that a first one lacks or defines
 * differently, returning null when every part of the second has a match. compare checks element
 * names, then attributes through compareAttrs, then children through compareChildren, which
 * recurses into compare for each child pair. Below the root Messages element any mismatch makes
 * the whole element from the second document the result; at the root the unmatched children are
 * gathered into a new element carrying the first document's root name, attributes and DTD id.
 * getAddedInformation computes the result once and caches it in addedInfo_.
 */
package com.zalrizo.eltrader.message.xml;

import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;

public class ELTMessagesMetaDataComparator
{
   protected XMLData first_ = null;
   protected XMLData second_ = null;
   protected XMLData addedInfo_ = null;
   protected XMLData deletedInfo_ = null;

   protected static int tab = 0;

   public ELTMessagesMetaDataComparator(XMLData first, XMLData second)
   {
      first_ = first;
      second_ = second;
   }

   public static XMLData getAddedInformation(XMLData first, XMLData second)
   {
      ELTMessagesMetaDataComparator comparator;
      comparator = new ELTMessagesMetaDataComparator(first, second);
      return comparator.getAddedInformation();
   }

   /**
    * Demo: the documents differ only in Side's requiredFlag, required in the first and absent, so
    * defaulting to optional, in the second; the printed result is therefore a Messages element
    * holding just the second's Message Y, and the process then exits with status 1.
    */
   public static void main(String[] args)
   {
      XMLData second = XMLData.valueOf("<?xml version='1.0'?>"+
         "<Messages><Message type = 'Y' name = 'Order Status Request'>"+
         "<Field   name = 'Side'  /><Field   name = 'Qty'  requiredFlag = 'optional'/>"+
         "</Message><Message type ='1' name = 'q'><Field   name = 'Qty'  requiredFlag = 'optional'/>"+
         "</Message></Messages>");

      XMLData first = XMLData.valueOf("<?xml version='1.0'?>"+
         "<Messages><Message type = 'Y' name = 'Order Status Request'>"+
         "<Field   name = 'Side'  requiredFlag = 'required'/><Field   name = 'Qty'  requiredFlag = 'optional'/>"+
         "</Message><Message type ='1' name = 'q'><Field   name = 'Qty'  requiredFlag = 'optional'/>"+
         "</Message></Messages>");

      XMLData res = getAddedInformation(first, second);

      if (res != null)
      {
         System.out.println(res.stringValue(true));
      }

      System.exit(1);
   }

   public void setArguments(XMLData first, XMLData second)
   {
      first_ = first;
      second_ = second;
   }

   public XMLData getAddedInformation()
   {
      // Computes only when both documents are set and no result is cached; null means either no
      // differences or missing input.
      if (addedInfo_ == null && first_ != null && second_ != null)
      {
         addedInfo_ = compare(first_, second_);
      }
      return addedInfo_;
   }

   /**
    * Returns the second element at the first differing attribute, else null; missing attributes
    * are replaced by defaults, so an absent requiredFlag equals optional and an absent
    * encryptedFlag equals none. Elements of any other name, such as Messages or Header, have no
    * attributes compared.
    */
   protected XMLData compareAttrs(XMLData first, XMLData second)
   {
      String attr1, attr2, element;
      XMLData retValue = null;

      element = first.getDocumentRoot().getNodeName();
      if ("Field".equals(element))
      {
         attr1 = first.getAttributeStringValue("name", "");
         attr2 = second.getAttributeStringValue("name", "");
         if (!attr1.equals(attr2))
         {
            return second;
         }
         attr1 = first.getAttributeStringValue("requiredFlag", "optional");
         attr2 = second.getAttributeStringValue("requiredFlag", "optional");
         if (!attr1.equals(attr2))
         {
            return second;
         }
         attr1 = first.getAttributeStringValue("encryptedFlag", "none");
         attr2 = second.getAttributeStringValue("encryptedFlag", "none");
         if (!attr1.equals(attr2))
         {
            return second;
         }
         attr1 = first.getAttributeStringValue("condition", "");
         attr2 = second.getAttributeStringValue("condition", "");
         if (!attr1.equals(attr2))
         {
            return second;
         }
      }
      else if ("Message".equals(element))
      {
         attr1 = first.getAttributeStringValue("name", "");
         attr2 = second.getAttributeStringValue("name", "");
         if (!attr1.equals(attr2))
         {
            return second;
         }
         attr1 = first.getAttributeStringValue("type", "");
         attr2 = second.getAttributeStringValue("type", "");
         if (!attr1.equals(attr2))
         {
            return second;
         }
         attr1 = first.getAttributeStringValue("class", "");
         attr2 = second.getAttributeStringValue("class", "");
         if (!attr1.equals(attr2))
         {
            return second;
         }
      }
      else if ("Group".equals(element))
      {
         attr1 = first.getAttributeStringValue("name", "");
         attr2 = second.getAttributeStringValue("name", "");
         if (!attr1.equals(attr2))
         {
            return second;
         }
      }
      else if ("DefaultField".equals(element))
      {
         attr1 = first.getAttributeStringValue("name", "");
         attr2 = second.getAttributeStringValue("name", "");
         if (!attr1.equals(attr2))
         {
            return second;
         }
         attr1 = first.getAttributeStringValue("value", "");
         attr2 = second.getAttributeStringValue("value", "");
         if (!attr1.equals(attr2))
         {
            return second;
         }
      }

      return retValue;
   }

   protected XMLData compareChildren(XMLData first, XMLData second)
   {
      XMLData retValue = null;

      ArrayList children1 = first.getChildElementsAsArrayList();
      ArrayList children2 = second.getChildElementsAsArrayList();
      XMLData
         child1 = null,
         child2 = null;
      boolean isEqual = false;

      for (int i = 0; i < children2.size(); i++)
      {
         child2 = (XMLData)children2.get(i);
         // Any remaining child of the first may match, so child order does not matter, at the cost
         // of a quadratic scan.
         for (int j = 0; j < children1.size() && !isEqual; j++)
         {
            child1 = (XMLData)children1.get(j);
            if (compare(child1, child2) == null)
            {
               isEqual = true;
               break;
            }
         }
         if (!isEqual)
         {
            // Below the root, one unmatched child makes the whole parent element from the second
            // document the difference.
            if (!second.getDocumentRoot().getNodeName().equals("Messages"))
            {
               retValue = second;
               return retValue;
            }
            if (retValue == null)
            {
               // Created lazily on the first unmatched root child; since compare has already
               // checked that both roots have the same name, the copy matches the second's root
               // name too.
               retValue = new XMLData(
                  first.createNewElement(
                     first.getDocumentRoot().getNodeName()
                  )
               );
               retValue.setSystemDtdID(first.getSystemDtdID());
               retValue.copyAttributes(first);
            }
            retValue.addData(child2);
         }
         else
         {
            // Removing the matched child stops it matching a second child; for example, two
            // identical Field entries in the second need two in the first.
            children1.remove(child1);
            isEqual = false;
         }
      }
      return retValue;
   }

   protected XMLData compare(XMLData first, XMLData second)
   {
      XMLData retValue = null;
      String node1 = first.getDocumentRoot().getNodeName();
      String node2 = second.getDocumentRoot().getNodeName();
      if (node1.equals(node2))
      {
         if (retValue == null)
         {
            retValue = compareAttrs(first, second);
            if (retValue == null)
            {
               // For Message elements a different child count is reported at once as the whole
               // second element, without comparing children.
               if ("Message".equals(node1) && "Message".equals(node2)
                   && first.getChildElementsAsArrayList().size() !=
                   second.getChildElementsAsArrayList().size()
                  )
                  retValue = second;
               else
                  retValue = compareChildren(first, second);
            }
         }
      }
      else
      {
         // Different element names, such as Field against Group, make the second element the
         // difference.
         retValue = second;
      }

      return retValue;
   }
}
