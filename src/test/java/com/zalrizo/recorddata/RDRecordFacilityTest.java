package com.zalrizo.recorddata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.xml.XMLData;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An in-process record facility of the RecordDataFacility process, built from its configuration,
 * hands out through its proxy records whose fields come from the facility's fields metadata; a
 * record that a provider sets through the facility reads back through the proxy with its values.
 */
public class RDRecordFacilityTest
{
    private static IRDRecordFacilityProxy Proxy_;

    @BeforeClass
    public static void createFacility() throws Exception
    {
        DirectorySystem.initializeDefault(Files.createTempDirectory("directory").toString());
        PastLicenceCheck.start("config/core/bootstrap.xml", "RecordDataFacility", null);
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
    public void recordSetOnFacilityReadsBackThroughProxy() throws Exception
    {
        IRDRecord record = Proxy_.getRemoteRecord("EUR/USD");
        IRDRecordContext context = record.getContext();
        assertEquals(22, context.getFieldTag("Bid"));
        assertTrue(context.isFieldNumeric(22));
        assertFalse(context.isFieldNumeric(context.getFieldTag("Exchange")));
        assertFalse(record.isFieldValueSet(22));

        // a provider publishes the record's values through the facility
        IRDRecordFacilityForProvider facility = (IRDRecordFacilityForProvider) Proxy_.getFacility();
        IRDRecord published = facility.getRecordForPublishing("EUR/USD", null, null);
        published.setDoubleFieldValue(22, 1.0842);
        published.setStringFieldValue(207, "EBS");
        facility.recordChanged(published);

        IRDRecord read = Proxy_.getRemoteRecord("EUR/USD");
        assertTrue(read.isFieldValueSet(22));
        assertEquals(1.0842, read.getDoubleFieldValue(22), 0);
        assertEquals("EBS", read.getStringFieldValue(207));
    }
}
