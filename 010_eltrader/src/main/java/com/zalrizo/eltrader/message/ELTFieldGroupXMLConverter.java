/*
 * Converts field groups to and from XML. Parsing hands the XML data to a parser whose builder
 * collects the groups. Writing walks each group with a nested walker that keeps a stack of open
 * group elements. Each field lands in the innermost open group, and each finished group is
 * appended to its parent or becomes the document root.
 */
package com.zalrizo.eltrader.message;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.message.xml.XML2ELTGroupsBuilder;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.parser.IXMLDataBuilder;
import com.zalrizo.util.xml.parser.XMLParser;

import java.io.File;
import java.util.List;
import java.util.Stack;

import org.w3c.dom.Element;

/**
 * ELTFieldGroupXMLConverter.java
 */
public class ELTFieldGroupXMLConverter {

  /**
   * Element and attribute names written by the walker; the tag and type attributes appear only in
   * verbose output.
   */
  private static final String FIELD_GROUP_LIST = "FieldGroupList";  
  private static final String FIELD_GROUP      = "FieldGroup";
  private static final String FIELD            = "Field";
  private static final String NAME             = "name";
  private static final String VALUE            = "value";
  private static final String TAG              = "fieldTag";
  private static final String TYPE             = "type";
  /**
   * convertXMLDataToFieldGroups()
   * @param xmlData
   * @return
   * @throws XMLBadDataException
   */
  public static ELTFieldGroup[] convertXMLDataToFieldGroups(XMLData xmlData) throws XMLBadDataException {
    IXMLDataBuilder myBuilder = new XML2ELTGroupsBuilder();
    XMLParser parser = new XMLParser() {
      // Returns the one builder created above, so the groups it collected can be read back from it
      // after parsing.
      protected IXMLDataBuilder createXMLDataBuilder() { return myBuilder; }
    };
    try { parser.parseData(xmlData); }
    catch(XMLBadDataException e) {
      ELTSystem.getLogFacility().error().write("Error occured while parsing XML data: " + e.toString());
	    // Logs the parse error and rethrows a new exception that carries only the original
	    // message.
	    throw new XMLBadDataException(e.getMessage());
    }
    List gList = ((XML2ELTGroupsBuilder)myBuilder).getGroupsList();
    return (ELTFieldGroup[])gList.toArray(new ELTFieldGroup[gList.size()]);
  }
  /**
   * convertXMLDataToFieldGroup()
   * @param xmlData
   * @return
   * @throws XMLBadDataException
   */
  public static ELTFieldGroup convertXMLDataToFieldGroup(XMLData xmlData) throws XMLBadDataException {
    // Keeps only the first parsed group; if the XML yields no groups, indexing 0 throws
    // ArrayIndexOutOfBoundsException.
    return convertXMLDataToFieldGroups(xmlData)[0];
  }
  /**
   * convertFieldGroupsToXMLData()
   * @param fieldGroups
   * @return
   */
  public static XMLData convertFieldGroupsToXMLData(ELTFieldGroup[] fieldGroups) {
    XMLData result = new XMLData(new XMLData().createNewElement(FIELD_GROUP_LIST));
    // One walker serves every group, because fieldGroupToXMLData resets its state on each call.
    XMLFieldGroupWalker walker = new XMLFieldGroupWalker();
    for (int i=0; i<fieldGroups.length; i++) {
      result.addData(walker.fieldGroupToXMLData(fieldGroups[i], false));
    }
    return result;
  }
  /**
   * convertFieldGroupToXMLData()
   * @param fieldGroup
   * @return
   */
  public static XMLData convertFieldGroupToXMLData(ELTFieldGroup fieldGroup) {
    return convertFieldGroupToXMLData(fieldGroup, false);
  }
  /**
   * convertFieldGroupToXMLData()
   * @param fieldGroup
   * @param isVerbose
   * @return
   */
  public static XMLData convertFieldGroupToXMLData(ELTFieldGroup fieldGroup, boolean isVerbose) {
    return new XMLFieldGroupWalker().fieldGroupToXMLData(fieldGroup, isVerbose);
  }
  /**
   * XMLFieldGroupWalker.java
   */
  static class XMLFieldGroupWalker extends ELTFieldGroupWalker {
    /**
     * Per-call walk state: the document being built, the verbose switch, and the stack of open
     * group elements.
     */
    protected XMLData xml_;
    protected boolean isVerbose_=false;
    protected Stack stack_=new Stack();
    public XMLData fieldGroupToXMLData(ELTFieldGroup fg, boolean isVerbose) {
      isVerbose_=isVerbose;
      xml_=new XMLData();
      // Clears the stack so elements left by an earlier walk cannot become parents in this one.
      stack_.clear();
      walkThrough(fg);
      return xml_;
    }
    protected void fieldGroupStartMet(ELTFieldGroup fieldGroup) {
      Element newGroupElement=xml_.createNewElement(FIELD_GROUP);
      int groupTag = fieldGroup.getGroupTag();
      // The main group gets no attributes. A nested group is named by looking up its tag in the
      // protocol's field metadata.
      if(groupTag != ELTFieldGroupMetaData.MAIN_GROUP_TAG){
        newGroupElement.setAttribute(NAME, ELTSystem.protocol().getFieldsMetaData().getFieldName(groupTag));
        if (isVerbose_) newGroupElement.setAttribute(TAG, ""+groupTag);
      }
      stack_.push(newGroupElement);
    }

    protected void fieldMet(ELTField field, ELTFieldGroup parentGroup) {
      // The innermost open group is the field's parent element. This relies on the start hook
      // having pushed it.
      Element parentElement=(Element)stack_.peek();
      Element fieldElement=parentElement.getOwnerDocument().createElement(FIELD);
      fieldElement.setAttribute(NAME, field.name());
      fieldElement.setAttribute(VALUE, field.getValue().stringValue());
      if (isVerbose_) {
        fieldElement.setAttribute(TAG, ""+field.tag());
        fieldElement.setAttribute(TYPE, Value.convertTypeToString(field.type()));
      }
      parentElement.appendChild(fieldElement);
    }

    protected void fieldGroupEndMet(ELTFieldGroup fieldGroup) {
      if (!stack_.empty()){
        Element lastGroupElement=(Element)stack_.pop();
        // An empty stack after the pop means the outermost group has closed. For example, with
        // main group M holding sub-group S, the stack goes [M], then [M,S]. Closing S appends it
        // to M, and closing M makes M the root.
        if (stack_.empty()) {
          xml_.setDocumentRoot(lastGroupElement);
        } else {
          ((Element)stack_.peek()).appendChild(lastGroupElement);
        }
      }
    }
  }
  /**
   * main()
   * @param args
   */
  public static void main(String[] args) {
    // Loads messages from a file using a bootstrap configuration, converts their field groups to
    // XML and prints the result.
    try {
      GlobalSystem.initialize(new XMLData("C:/Examplecorp/Projects/clients/examplecorp/FIXEngine/cfg/bootstrap.xml"),"ELTVEngineConfigViewComponent");
      ELTSystem.initialize();
      ELTMessage[] messages=(ELTMessage[])ELTEngineUtil.loadMessagesFromFile(new File("C:/temp/Messages/test1_FIX42.fix")).toArray(new ELTMessage[0]);
      ELTFieldGroup[] groups=new ELTFieldGroup[messages.length];
      for (int i=0; i<groups.length; i++) {
        groups[i]=messages[i].getFields();
      }
      XMLData xml=convertFieldGroupsToXMLData(groups);
      System.out.println("XMLData :"+xml.stringValue(true));
    } catch (Exception e) {e.printStackTrace();}
    // Runs even when loading fails, because the catch above prints the exception and carries on.
    GlobalSystem.uninitialize();
  }
}
