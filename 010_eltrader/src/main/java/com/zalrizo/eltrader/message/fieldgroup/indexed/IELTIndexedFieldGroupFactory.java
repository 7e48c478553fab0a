package com.zalrizo.eltrader.message.fieldgroup.indexed;

import com.zalrizo.eltrader.message.ELTMessage;

/**
 * Creates the messages and field groups the indexed FIX parser fills.
 */
public interface IELTIndexedFieldGroupFactory {

    /**
     * Creates an empty message of the type described by the metadata.
     * @param metadata message metadata
     * @return new message
     */
    ELTMessage createMessage(ELTIndexedMessageMetaData metadata);

    /**
     * Creates an empty field group described by the metadata.
     * @param metadata field group metadata
     * @return new field group
     */
    ELTIndexedFieldGroup createFieldGroup(ELTIndexedFieldGroupMetaData metadata);
}
