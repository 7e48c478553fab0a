package com.zalrizo.recorddata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An in-process record facility built from its configuration hands out, through its proxy,
 * records whose fields come from the facility's fields metadata. (Setting a record goes through
 * the process' diagnostics center, which exists only past the licence check.)
 */
public class RDRecordFacilityTest
{
    private static IRDRecordFacilityProxy Proxy_;

    @BeforeClass
    public static void createFacility() throws Exception
    {
        DirectorySystem.initializeDefault(Files.createTempDirectory("directory").toString());
        try
        {
            GlobalSystem.initialize(new XMLData("config/core/bootstrap.xml"), "RecordDataFacility");
        }
        catch (ArithmeticException ex)
        {
            // refused at the licence check: there is no licence key
        }
        File fields = File.createTempFile("fields", ".xml");
        Files.write(fields.toPath(), ("<FieldsMetaDataList defaultFieldsMetaDataName=\"Quote\">"
            + "<FieldList><FieldsMetaData name=\"Quote\">"
            + "<Field implementationClass=\"" + RDFieldMetaData.class.getName() + "\" identifier=\"22\" name=\"Bid\" type=\"double\"/>"
            + "<Field implementationClass=\"" + RDFieldMetaData.class.getName() + "\" identifier=\"207\" name=\"Exchange\" type=\"String\"/>"
            + "</FieldsMetaData></FieldList></FieldsMetaDataList>").getBytes("UTF-8"));
        File providers = File.createTempFile("providers", ".xml");
        Files.write(providers.toPath(), "<Providers/>".getBytes("UTF-8"));
        Proxy_ = RDUtilityFunctions.getRDRecordFacilityProxy(XMLData.valueOf(
            "<RecordFacility name=\"Quotes\" implementationClass=\"" + RDRecordFacility.class.getName()
            + "\" fieldsMetadataResource=\"" + fields + "\" providersResource=\"" + providers + "\"/>"));
    }

    @Test
    public void recordReadThroughProxyHasFieldsOfFacilityMetadata() throws Exception
    {
        IRDRecord record = Proxy_.getRemoteRecord("EUR/USD");
        IRDRecordContext context = record.getContext();
        assertEquals(22, context.getFieldTag("Bid"));
        assertTrue(context.isFieldNumeric(22));
        assertFalse(context.isFieldNumeric(context.getFieldTag("Exchange")));
        assertFalse(record.isFieldValueSet(22));
    }
}
