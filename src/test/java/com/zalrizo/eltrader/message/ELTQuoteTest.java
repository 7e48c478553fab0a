package com.zalrizo.eltrader.message;

import static org.junit.Assert.assertEquals;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.xml.XMLData;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A quote built from its quote id and symbol. The FIX metadata of config/engine/fix has no quote
 * messages, so Quote and QuoteRequest are added to it as user-defined messages.
 */
public class ELTQuoteTest {

    private static final String DIR = "target/eltquotetest/";

    @BeforeClass
    public static void initializeProtocol() throws Exception {
        new File(DIR).mkdirs();
        write("FIXMetaData.xml", read("config/engine/fix/FIXMetaData.xml")
            .replace("<FIXMetaData ", "<FIXMetaData userDefinedFieldsResource=\"file://" + DIR + "UDFields.xml\""
                + " userDefinedMessagesResource=\"file://" + DIR + "UDMessages.xml\" "));
        write("UDFields.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE FixFieldsMetaData [\n"
            + "<!ELEMENT FixFieldsMetaData (QuoteID|QuoteReqID)*>\n"
            + "<!ELEMENT QuoteID EMPTY>\n"
            + "<!ATTLIST QuoteID FIXTag CDATA #FIXED \"117\" Alias CDATA #FIXED \"QuoteID\" DataType CDATA #FIXED \"String\">\n"
            + "<!ELEMENT QuoteReqID EMPTY>\n"
            + "<!ATTLIST QuoteReqID FIXTag CDATA #FIXED \"131\" Alias CDATA #FIXED \"QuoteReqID\" DataType CDATA #FIXED \"String\">\n"
            + "]>\n<FixFieldsMetaData/>\n");
        String messages = read("config/engine/fix/FIX41Messages.xml");
        // the header and trailer of FIX.4.1, then the two quote messages
        write("UDMessages.xml", messages.substring(0, messages.indexOf("</Trailer>") + 10) + "\n"
            + "  <Message type=\"R\" name=\"QuoteRequest\"><Field name=\"QuoteReqID\" requiredFlag=\"required\"/>"
            + "<Field name=\"QuoteID\" requiredFlag=\"optional\"/><Field name=\"Symbol\" requiredFlag=\"required\"/></Message>\n"
            + "  <Message type=\"S\" name=\"Quote\"><Field name=\"QuoteReqID\" requiredFlag=\"optional\"/>"
            + "<Field name=\"QuoteID\" requiredFlag=\"required\"/><Field name=\"Symbol\" requiredFlag=\"required\"/></Message>\n"
            + "</Messages>\n");
        if (!ResourceLoader.isInitialized()) {
            ResourceLoader.initialize();
        }
        Configurator properties = new Configurator();
        properties.setPropertyValue("fixMetaDataResource", DIR + "FIXMetaData.xml");
        ELTSystem.initialize(properties, XMLData.EMPTY_DOCUMENT, true);
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    private static void write(String name, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(DIR + name);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    @Test
    public void isAQuoteMessage() throws Exception {
        ELTQuote quote = new ELTQuote("Q1", "IBM");
        assertEquals(ELT.msgQuote, quote.msgType());
        assertEquals("Q1", quote.getFieldValue(117).stringValue());
    }
}
