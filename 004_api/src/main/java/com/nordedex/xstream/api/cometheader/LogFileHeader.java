/*
 * Encodes and decodes a BER SEQUENCE of five required fields: date stamp, time stamp, system info,
 * SDK info and configuration file content, each tagged as a universal OCTET STRING. decode matches
 * the fields strictly in that order, throws Asn1MissingRequiredException at the first one that is
 * absent, and rejects a further OCTET STRING after the last. encode writes them last to first into
 * the backward-filled buffer so they come out in declared order, then adds the SEQUENCE header
 * when explicit. print shows the non-null fields in an indented block.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class LogFileHeader extends Asn1Type {

    /**
     * Every field is required on the wire. Each stays null until a constructor or decode sets it,
     * and encode calls each one, so all five must be present before encoding.
     */
    public DateStamp date_stamp;
    public TimeStamp time_stamp;

    public SystemInfo system_info;
    public SDKInfo sdk_info;

    public ConfigFileContent config_file_content;

    public LogFileHeader() {
    }

    public LogFileHeader(
        DateStamp date_stamp,
        TimeStamp time_stamp,
        SystemInfo system_info,
        SDKInfo sdk_info,
        ConfigFileContent config_file_content
    ) {
        this.date_stamp = date_stamp;
        this.time_stamp = time_stamp;
        this.system_info = system_info;
        this.sdk_info = sdk_info;
        this.config_file_content = config_file_content;
    }

    /**
     * Wraps each raw byte array in its field type. The arguments are positional and all of them
     * are byte arrays, so swapping two still compiles and encodes, but with those fields
     * exchanged.
     */
    public LogFileHeader(
        byte[] date_stamp,
        byte[] time_stamp,
        byte[] system_info,
        byte[] sdk_info,
        byte[] config_file_content
    ) {
        this.date_stamp = new DateStamp(date_stamp);
        this.time_stamp = new TimeStamp(time_stamp);
        this.system_info = new SystemInfo(system_info);
        this.sdk_info = new SDKInfo(sdk_info);
        this.config_file_content = new ConfigFileContent(config_file_content);
    }

    public void init() {
        date_stamp = null;
        time_stamp = null;
        system_info = null;
        sdk_info = null;
        config_file_content = null;
    }

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int expLen)
        throws Asn1Exception, IOException {
        int elemLen;
        if (explicit)
            elemLen = matchTag(buf, Asn1Tag.SEQUENCE);
        else
            elemLen = expLen;

        // Resetting all fields first means a decode that fails part way leaves the fields after
        // the failure null instead of holding values from a previous decode.
        init();

        Asn1BerDecodeContext dc =
            new Asn1BerDecodeContext(buf, elemLen);
        IntHolder elemLenH = new IntHolder();

        // All five fields share the same tag, so matching is purely positional: the first OCTET
        // STRING becomes date_stamp, the second time_stamp, and so on. A sequence with only four
        // of them yields a missing-required error at config_file_content.
        if (!dc.matchElemTag ((short)0, (short)0, 4, elemLenH, false))
            throw new Asn1MissingRequiredException (buf);
        date_stamp = new DateStamp ();
        date_stamp.decode(buf, true, elemLenH.value);
        if (!dc.matchElemTag ((short)0, (short)0, 4, elemLenH, false))
            throw new Asn1MissingRequiredException (buf);
        time_stamp = new TimeStamp ();
        time_stamp.decode(buf, true, elemLenH.value);
        if (!dc.matchElemTag ((short)0, (short)0, 4, elemLenH, false))
            throw new Asn1MissingRequiredException (buf);
        system_info = new SystemInfo ();
        system_info.decode(buf, true, elemLenH.value);
        if (!dc.matchElemTag ((short)0, (short)0, 4, elemLenH, false))
            throw new Asn1MissingRequiredException (buf);
        sdk_info = new SDKInfo ();
        sdk_info.decode(buf, true, elemLenH.value);

        if (!dc.matchElemTag ((short)0, (short)0, 4, elemLenH, false))
            throw new Asn1MissingRequiredException (buf);
        config_file_content = new ConfigFileContent ();
        config_file_content.decode(buf, true, elemLenH.value);
        // A sixth OCTET STRING cannot be assigned to any field, so it is reported as a
        // sequence-order error.
        if (!dc.expired() &&
            buf.peekTag().equals ((short)0, (short)0, 4))
            throw new Asn1SeqOrderException ();

        // indefinite length: consume the end-of-contents marker
        if (explicit && elemLen == -9999)
            matchTag (buf, Asn1Tag.EOC);

    }

    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
        throws Asn1Exception  {

        int len = 0;
        len += config_file_content.encode(buf, true);

        len += sdk_info.encode(buf, true);

        len += system_info.encode(buf, true);
        len += time_stamp.encode(buf, true);
        len += date_stamp.encode(buf, true);

        if (explicit)
            len += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
        return len;

    }


    /**
     * Fields left null, as after a failed decode, are skipped; nested values print one level
     * deeper than the braces.
     */
    public void print(PrintStream out, String varName, int level) {
        indent(out, level);
        out.println(varName + " {");
        if (date_stamp != null) {
            date_stamp.print(out, "date_stamp", level + 1);
        }
        if (time_stamp != null) {
            time_stamp.print(out, "time_stamp", level + 1);
        }
        if (system_info != null) {
            system_info.print(out, "system_info", level + 1);
        }
        if (sdk_info != null) {
            sdk_info.print(out, "sdk_info", level + 1);
        }
        if (config_file_content != null) {
            config_file_content.print(out, "config_file_content", level + 1);
        }
        indent(out, level);
        out.println("}");

    }

}
