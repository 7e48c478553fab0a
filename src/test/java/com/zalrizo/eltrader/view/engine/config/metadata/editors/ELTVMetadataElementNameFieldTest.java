package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A name field made with a column count: the count is its width, and a typed name is kept as the
 * field's value.
 */
public class ELTVMetadataElementNameFieldTest {

    @Test
    public void columnsGiveWidthAndNameIsKept() throws Exception {
        ELTVMetadataElementNameField field = new ELTVMetadataElementNameField(12);
        assertEquals(12, field.getColumns());
        assertEquals("", field.getText());

        field.setText("Valid#metadata-name");
        field.commitEdit();
        assertEquals("Valid#metadata-name", field.getValue());
        assertEquals("Valid#metadata-name", field.getText());
    }
}
