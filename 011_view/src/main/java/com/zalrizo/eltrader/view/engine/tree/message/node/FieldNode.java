/*
 * Leaf node for one tagged field, holding its value, required flag, encryption flag and condition
 * text. The tree text is "fieldTag : name" and is rebuilt when the name or tag changes. The
 * required flag drives isRequired at 1 and isConditional at 2.
 */
package com.zalrizo.eltrader.view.engine.tree.message.node;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.message.value.ELTValue;

public class FieldNode extends BaseNode implements IFieldNode{
    private static final long serialVersionUID = 1L;
    protected int fieldTag_ = -1;
    protected Object fieldId_ = null;
    protected int requiredFlag_ = 0;
    protected String encryptedFlag_ = "none";
    protected String condition_;
    protected ELTValue value_;

    FieldNode (int fieldTag, String name, boolean isEditable, int requiredFlag, ELTValue value) {
        super(name, isEditable);

        fieldTag_ = fieldTag;
        // Computed once from the constructor tag; setTag does not recompute it.
        fieldId_ = ELT.getFieldTagKey(fieldTag);

        // -1 keeps the default 0, which makes the field neither required nor conditional.
        if (requiredFlag != -1) {
            requiredFlag_ = requiredFlag;
        }

        value_ = value;

        updateTextPresentation();
    }

    @Override
	public void setName(String name) {
        super.setName(name);

        updateTextPresentation();
    }

    public void setTag (int fieldTag) {
        this.fieldTag_ = fieldTag;

        updateTextPresentation();
	}

    public void setValue(ELTValue value) {
        value_ = value;
    }

    public void setEncryptedFlag(String flag) {
        encryptedFlag_ = flag;
    }

    public void setCondition(String condition) {
        condition_ = condition;
    }

    public void setRequiredFlag(int requiredFlag) {
        requiredFlag_ = requiredFlag;
    }

    public String getCondition() {
        return condition_;
    }

    public String getEncryptedFlag() {
        return encryptedFlag_;
    }

    public int getRequiredFlag() {
        return requiredFlag_;
    }

    @Override
	public boolean isField() {
        return true;
    }

    /**
     * Any flag other than the exact string "none", including null, counts as encrypted.
     */
    public boolean isEncrypted() {
        return !"none".equals(getEncryptedFlag());
    }

    @Override
	public boolean isConditional() {
        return getRequiredFlag() == 2;
    }

    @Override
	public boolean isRequired() {
        return getRequiredFlag() == 1;
    }

    public ELTValue getValue() {
        return value_;
    }

    public int getTag () {
        return fieldTag_;
    }

    public Object getFieldId() {
        return fieldId_;
    }

    /**
     * Example: tag 44 and name Price give "44 : Price".
     */
    private void updateTextPresentation() {
        textPresentation_ = fieldTag_ + " : " + name_;
    }
}
