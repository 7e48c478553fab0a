package com.zalrizo.eltrader.view.engine.tree.message.node;

import com.zalrizo.eltrader.message.value.ELTValue;

/**
 * Nodes adapting interface to use its values as a fields ones
 *
 */
public interface IFieldNode
{
    /**
     * Gets a field name.
     *
     * @return a field name.
     */
    public String getName();

    /**
     * Gets a required flag.
     * Possible values are 1 (required), 0 (not required)
     * or 2 (conditional flag).
     *
     * @return a required flag of this node.
     */
    public int getRequiredFlag();

    /**
     * Gets encrypted flag.
     *
     * @return encrypted flag.
     */
    public String getEncryptedFlag();

    /**
     * Gets a field value.
     *
     * @return value of this node.
     */
    public ELTValue getValue();

    /**
     * Gets field identefier.
     * It can be field tag key or group tag.
     *
     * @return field key.
     */
    public Object getFieldId();

    /**
     * Sets the field value.
     *
     * @param value field value.
     */
    public void setValue(ELTValue value);

    /**
     * Sets the field requiredness flag.
     *
     * @param requiredFlag the requiredness flag of the field.
     * Possible values: 1 (required), 0 (not required) or 2 (conditional)
     */
    public void setRequiredFlag(int requiredFlag);

    /**
     * Sets string representation of filed's currency.
     *
     * @param condition a field string representation of currency.
     */
    public void setCondition(String condition);

    /**
     * Gets string representation of currency for this field.
     *
     * @return a string representation of currency for this field.
     */
     public String getCondition();
}
