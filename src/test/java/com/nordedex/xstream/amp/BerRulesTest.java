package com.nordedex.xstream.amp;

import static org.junit.Assert.assertEquals;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import org.junit.Test;

public class BerRulesTest {

    @Test(expected = Asn1MissingRequiredException.class)
    public void missingRequiredElementIsRefused() throws Exception {
        // SEQUENCE { OCTET STRING "A" }: the industry name is absent
        new AmpIndustryRep().decode(new Asn1BerDecodeBuffer(new byte[] {0x30, 0x03, 0x04, 0x01, 'A'}), true, 0);
    }

    @Test(expected = Asn1InvalidChoiceOptionException.class)
    public void unknownChoiceTagIsRefused() throws Exception {
        // [9999] constructed, empty
        new AmpTransReqChoice().decode(new Asn1BerDecodeBuffer(new byte[] {(byte) 0xBF, (byte) 0xCE, 0x0F, 0x00}), true, 0);
    }

    @Test
    public void unsuspendTimeInExplicitFormIsRead() throws Exception {
        // SEQUENCE { OCTET STRING "U", [1] { SEQUENCE { INTEGER 20261214, INTEGER 3600 } } }
        AmpUserUnsuspend unsuspend = new AmpUserUnsuspend();
        unsuspend.decode(new Asn1BerDecodeBuffer(new byte[] {0x30, 0x11, 0x04, 0x01, 'U', (byte) 0xA1, 0x0C, 0x30, 0x0A,
            0x02, 0x04, 0x01, 0x35, 0x29, 0x5E, 0x02, 0x02, 0x0E, 0x10}), true, 0);
        assertEquals(20261214, unsuspend.getTime().getDate().value);
        assertEquals(3600, unsuspend.getTime().getTime().value);
    }

    @Test
    public void pricesAndNegativeIntegersRoundTrip() throws Exception {
        double[] prices = {101.25, -0.1, 1e-9, 123456789.123, -7.0, 0.0};
        long[] integers = {-1, -128, -129, -65536, Long.MIN_VALUE};
        for (int i = 0; i < prices.length; i++) {
            AmpPrice price = new AmpPrice(prices[i], -i);
            Asn1BerEncodeBuffer buffer = new Asn1BerEncodeBuffer();
            price.encode(buffer, true);
            AmpPrice decoded = new AmpPrice();
            decoded.decode(new Asn1BerDecodeBuffer(buffer.getMsgCopy()), true, 0);
            assertEquals(prices[i], decoded.getValue().value, 0);
            assertEquals(-i, decoded.getDecimals().value);
        }
        for (long value : integers) {
            Asn1BerEncodeBuffer buffer = new Asn1BerEncodeBuffer();
            new AmpInteger(value).encode(buffer, true);
            AmpInteger decoded = new AmpInteger();
            decoded.decode(new Asn1BerDecodeBuffer(buffer.getMsgCopy()), true, 0);
            assertEquals(value, decoded.value);
        }
    }
}
