/*
 * Group node for a tagged field group that can keep a count of its children as its value. With
 * calculateValue set it holds an integer value starting at 0 that the onChildAdded and
 * onChildRemoved hooks, fired by GuiNode insert and remove, raise and lower. The tree text is
 * "groupTag : name" and is rebuilt when the name or group tag changes.
 */
package com.zalrizo.eltrader.view.engine.tree.message.node;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.value.Value;

public class FieldGroupNode extends BaseGroupNode implements IFieldNode {
	
    private static final long serialVersionUID = 1L;
    protected int requiredFlag_ = 0;
    protected Object fieldId_ = null;
    protected ELTValue value_ = null;
    protected boolean calculateValue_;
    protected String condition_;
    protected String encryptedFlag_ = "none";

    FieldGroupNode(int groupTag, String name, int requiredFlag, boolean calculateValue) {
        super(groupTag, name, false);

        // -1 keeps the default of 0.
        if (requiredFlag != -1) {
            requiredFlag_ = requiredFlag;
        }

        calculateValue_ = calculateValue;
        // Example: with counting on, adding three children through DefaultMutableTreeNode.add,
        // which calls insert, brings the value to 3. Moving a child from one counting group to
        // another lowers the old group's value too, because insert first removes the child from
        // its old parent.
        if (calculateValue) {
            value_ = new ELTValue(Value.typeInteger);
            value_.setValue(0);
        }

        // Fixed from the constructor's tag; setGroupTag changes the tag and text but not this key.
        fieldId_ = new Integer(groupTag);

        updateTextPresentation();
    }

    @Override
	public void setName(String name) {
        super.setName(name);

        updateTextPresentation();
    }

    public void setGroupTag(int groupTag) {
        this.groupTag_ = groupTag;

        updateTextPresentation();
    }

    public Object getFieldId() {
        return fieldId_;
    }

    public void setValue(ELTValue value) {
        this.value_ = value;
    }

    public void setCondition(String condition) {
        condition_ = condition;
    }

    public void setRequiredFlag(int requiredFlag) {
        this.requiredFlag_ = requiredFlag;
    }

    public void setEncryptedFlag(String flag) {
        encryptedFlag_ = flag;
    }

    /**
     * Numbers each subgroup by its position among all children, so non-subgroup children also use
     * up numbers. Example: a field at position 0 and a subgroup at position 1 give that subgroup
     * number 1, shown as "Subgroup 2".
     */
    public void reorderedSubGroups() {
        BaseNode node;

        int cc = getChildCount();

        for (int i = 0; i < cc; i++) {
            node = (BaseNode)getChildAt(i);

            if (node.isSubGroup()) {
                ((SubGroupNode)node).setSubGroupNum(i);
            }
        }
    }

    public String getCondition() {
        return condition_;
    }

    public int getRequiredFlag() {
        return requiredFlag_;
    }

    public String getEncryptedFlag() {
        return encryptedFlag_;
    }

    /**
     * Counts every child, not only subgroups.
     */
    public int getSubGroupCount() {
        return getChildCount();
    }

    @Override
	public boolean isGroup() {
        return true;
    }

    public ELTValue getValue() {
        return value_;
    }

    @Override
    protected void onChildAdded() {
        if (calculateValue_) {
            value_.setValue(value_.intValue() + 1);
        }
    }

    @Override
    protected void onChildRemoved() {
        if (calculateValue_) {
            value_.setValue(value_.intValue() - 1);
        }
    }

    private void updateTextPresentation() {
        textPresentation_ = groupTag_ + " : " + name_;
    }
}
