/*
 * Builds a tree of ELTFieldGroup objects from XML made of FieldGroupList, FieldGroup and Field
 * elements, fed through element-start, attribute and element-end callbacks. A FieldGroup start
 * pushes an empty group on groupsStack_. Attribute callbacks resolve field names or numeric tags
 * through the protocol's field metadata into currentTag_, and store a field value in
 * currentValue_. A Field end writes that pair into the group on top of the stack. A FieldGroup end
 * pops the group and attaches it to its parent, or to groupsList_ if it is outermost, so
 * attributes of a FieldGroup must arrive after its start callback.
 */
package com.zalrizo.eltrader.message.xml;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTIllegalFieldException;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.xml.parser.XMLDataBuilderAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class XML2ELTGroupsBuilder extends XMLDataBuilderAdapter {
    
    public static final String   FIELD_GROUP_LIST = "FieldGroupList";
    public static final String   FIELD_GROUP      = "FieldGroup";
    public static final String   FIELD            = "Field";
    public static final String   FIELD_NAME       = "name";
    public static final String   FIELD_TAG        = "fieldTag";
    public static final String   FIELD_VALUE      = "value";

    
    public XML2ELTGroupsBuilder() {
        
    }
    
    
    /**
     * For a Field, the tag is reset to -1 and the value to null, so a field with no value
     * attribute stores null. For a FieldGroup, the tag is reset so that its name or tag attribute
     * can claim it, and an empty group is pushed for later callbacks to fill. Any other element
     * name, FieldGroupList included, changes nothing.
     */
    public void elementStartMet(String name, String value) {
        if (name.equals(FIELD))
        {
            currentTag_ = -1;
            currentValue_ = null;
        }
        else if (name.equals(FIELD_GROUP))
        {
            currentTag_ = -1;
            groupsStack_.push(new ELTFieldGroup());
        }
    }
    
    
    public void elementEndMet(String name, String value) {
        if (name.equals(FIELD))
        {
            try {
                // A field whose name or tag never resolved keeps tag -1 and is skipped without
                // error; otherwise the value goes into the innermost open group.
                if (currentTag_ !=  -1)
                    ((ELTFieldGroup) groupsStack_.peek()).setFieldValue(currentTag_, currentValue_);
            }
            catch (ELTIllegalFieldException ex) { printError(ex);  throw new ELTIllegalFieldException(ex.getMessage()); }
        }
        else if (name.equals(FIELD_GROUP))
        {
            // For FieldGroup A containing FieldGroup B, B's end pops B, A is still on the stack,
            // and B is added to A. A's end then pops A, the stack is empty, and A joins
            // groupsList_.
            ELTFieldGroup lastGroup = (ELTFieldGroup) groupsStack_.pop();
            if (groupsStack_.empty())
            {
                groupsList_.add(lastGroup);
            }
            else
            {
                try { ((ELTFieldGroup) groupsStack_.peek()).addFieldGroup(lastGroup); }
                catch (ELTIllegalFieldException ex) { printError(ex);  throw new ELTIllegalFieldException(ex.getMessage()); }
            }
        }
        
    }
    
    
    /**
     * Turns attributes into the current tag, the current value or the group tag; each invalid
     * name, tag or mismatch is logged and raised as ELTIllegalFieldException.
     */
    public void attributeMet(String element, String attr, String value) {        
        FieldsMetaData fieldsMetaData = ELTSystem.protocol().getFieldsMetaData();
        if (element.equals(FIELD))
        {
            if (attr.equals(FIELD_NAME))
            {
                // The metadata lookup returns -1 for an unknown name, which is the same marker
                // used for "no tag yet".
                if (((currentTag_ = fieldsMetaData.getFieldTag(value)) == -1))
                {
                    String msg = "Illegal field name: '" + value + '\'';
                    printError(msg);
                    throw new ELTIllegalFieldException(msg);
                }
            }
            else if (attr.equals(FIELD_VALUE))
                currentValue_ = value;
            else if (attr.equals(FIELD_TAG))
            {
                int tag ;
                // Only a decimal integer is accepted; for example "abc" is rejected here, while
                // "999" passes to the existence check below.
                try { tag = Integer.valueOf(value); }
                catch (NumberFormatException ex)
                {
                    String msg = "Illegal field tag value: '" + value + '\'';
                    printError(msg);
                    throw new ELTIllegalFieldException(msg);
                }
                if (! fieldsMetaData.fieldExists(tag))
                {
                    String msg = "Field with tag '" + value + "' does not exist.";
                    printError(msg);
                    throw new ELTIllegalFieldException(msg);
                }
                // For a Field, a tag attribute simply overwrites any tag set earlier by a name
                // attribute, with no consistency check.
                currentTag_ = tag;
            }
        }
        else if (element.equals(FIELD_GROUP))
        {
            if (attr.equals(FIELD_NAME))
            {
                int tag;
                if ((tag= fieldsMetaData.getFieldTag(value)) == -1)
                {
                    String msg = "Illegal field group name: '" + value + '\'';
                    printError(msg);
                    throw new ELTIllegalFieldException(msg);
                }
                // currentTag_ was reset at the group's start, so whichever of name or tag comes
                // first sets the group tag, and the other must agree. For example, if the name
                // resolves to 35 and then tag="36" arrives, the next branch raises an error.
                if (currentTag_ == -1)
                {
                    currentTag_ = tag;
                    ((ELTFieldGroup) groupsStack_.peek()).setGroupTag(tag);
                }
                else if (currentTag_ != tag)
                {
                    // The expected name is derived from the tag already accepted, not from the
                    // rejected value.
                    String rightName = fieldsMetaData.getFieldName(currentTag_);                
                    String msg = "Wrong field name for tag '" + currentTag_ + "' was provided." +
                                        " Expected '" + rightName + "' instead of '" + value + "'" ;
                    printError(msg);
                    throw new ELTIllegalFieldException(msg);
                }
            }
            else if (attr.equals(FIELD_TAG))
            {
                int tag;
                try { tag = Integer.valueOf(value); }
                catch (NumberFormatException ex)
                {
                    String msg = "Illegal field tag value: '" + value + '\'';
                    printError(msg);
                    throw new ELTIllegalFieldException(msg);
                }
                if (!fieldsMetaData.fieldExists(tag))
                {
                    String msg = "Field with tag '" + value + "' does not exist.";
                    printError(msg);
                    throw new ELTIllegalFieldException(msg);
                }
                
                if (currentTag_ == -1)
                {
                    currentTag_ = tag;
                    ((ELTFieldGroup) groupsStack_.peek()).setGroupTag(tag);
                }
                else if (currentTag_ != tag)
                {
                    String fname = fieldsMetaData.getFieldName(currentTag_);
                    String msg = "Wrong tag for field name '" + fname + "' was provided." +
                                        " Expected '" + currentTag_ + "' instead of '" + tag + "'";
                    printError(msg);
                    throw new ELTIllegalFieldException(msg);
                }
            }
        }
    }
    
    
    /**
     * Returns the live list of top-level groups, in the order their closing tags were met.
     */
    public List getGroupsList() { return groupsList_; }
    
    private void printError(String errorMsg)    { ELTSystem.getLogFacility().error().write(errorMsg); }
    private void printError(Throwable exception)   { ELTSystem.getLogFacility().error().write(exception); }
    
    
    /**
     * Holds the groups still open, with the innermost on top; it is empty between top-level
     * groups.
     */
    protected Stack groupsStack_ = new Stack();
    /**
     * Shared by Field and FieldGroup handling, with -1 meaning no tag has been resolved yet.
     */
    int currentTag_;
    String currentValue_;
    List groupsList_ = new ArrayList();
}
