/*
 * Turns logged text back into messages and messages into wire or log text, using the indexed
 * parser and formatter. Strings are converted through ISO8859_1 bytes. Each instance reuses one
 * parser, one formatter, one byte buffer and one calendar. Each operation synchronizes on the
 * object it reuses, so calls that share an instance take turns per operation.
 */
package com.zalrizo.eltrader.message.fieldgroup;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFieldGroup;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFixFormatter;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFixParser;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFixParserException;
import com.zalrizo.eltrader.util.ELTAsciiUtilityFunctions;
import com.zalrizo.util.AccessibleByteArrayOutputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Converts messages to and from their logged string forms.
 */
public class ELTIndexedLogFacilityHelper {
  private AccessibleByteArrayOutputStream byteBuffer_;
  private ELTIndexedFixParser fixParser_;
  private ELTIndexedFixFormatter fixFormatter_;
  private Calendar cal_;
  
  public ELTIndexedLogFacilityHelper() {
    byteBuffer_ = new AccessibleByteArrayOutputStream(1000);
    // The parser is built with the indexed content factory, so parsed messages carry indexed
    // content.
    fixParser_ = new ELTIndexedFixParser(ELTFieldGroupContentIndexed.ContentFactory_);
    fixFormatter_ = new ELTIndexedFixFormatter();
    // Passed to writeNonMetadataFields each time the non-metadata string is built.
    cal_ = Calendar.getInstance();
  }
  
  /**
   * @param message
   * @param protocolVersion
   * @return message from the string
   */
  public final ELTMessage readFromString(String message, String protocolVersion) {
    try {
      // ISO8859_1 maps each char to exactly one byte, which keeps the text byte for byte.
      byte[] bytes = message.getBytes("ISO8859_1");
      synchronized (fixParser_) {
        // Setting the version and parsing happen under one lock, so another thread cannot change
        // the parser's version between the two steps.
        fixParser_.setProtocolVersion(protocolVersion);
        return fixParser_.parse(new ByteArrayInputStream(bytes));
      }
    } catch (ELTIndexedFixParserException ex) {
      ELTSystem.getLogFacility()
          .error()
          .write(new Object[] {"Bad message: [", message, "] caused: ", ex});
      // Both failure kinds are logged with the bad text and rethrown as an unchecked exception
      // that carries only the message.
      throw new IllegalStateException(ex.getMessage());
    } catch (IOException ex) {
      ELTSystem.getLogFacility()
          .error()
          .write(new Object[] {"Bad message: [", message, "] caused: ", ex});
      throw new IllegalStateException(ex.getMessage());
    }
  }

  /**
   * @param msg
   * @param nonMetadataFields
   * @throws IOException
   */
  public final void setNonMetadataFields(ELTMessage msg, String nonMetadataFields)
      throws IOException {
    // Takes no lock and needs the message content to be an ELTIndexedFieldGroup; it reads the
    // fields into the existing message.
    byte[] bytes = nonMetadataFields.getBytes("ISO8859_1");
    ((ELTIndexedFieldGroup) msg.getFields().getInternalContent())
        .readNonMetadataFields(new ByteArrayInputStream(bytes));
  }

  /**
   * @param msg message to be converted to wire format
   * @param includeMillis
   * @return wire message string
   */
  public final String getMessageWireString(ELTMessage msg, boolean includeMillis)
  {
    synchronized (fixFormatter_) {
      fixFormatter_.formatMessageWithBodyLengthAndCheckSumGeneration(
          (ELTFieldGroupContentIndexed) msg.getFields().getInternalContent(),
          includeMillis);
      // The formatter keeps the result of the last format call, so the string is read under the
      // same lock.
      return fixFormatter_.getMessageString();
    }
  }
  
  /**
   * @param msg message whose non-metadata fields are to be written
   * @return string of the message's non-metadata fields
   * @throws IOException
   */
  public final String getMessageNonMetadataString(ELTMessage msg) 
      throws IOException {
    synchronized (byteBuffer_) {
      // Clears output from earlier calls before the buffer is reused.
      byteBuffer_.reset();
      ((ELTFieldGroupContentIndexed) msg.getFields().getInternalContent())
          .writeNonMetadataFields(byteBuffer_, cal_);
      return ELTAsciiUtilityFunctions.asciiBytesToString(
          byteBuffer_.getBuffer(), 0, byteBuffer_.size() - 1);
    }
  }
}
