/*
 * Applies configurable field-defaulting rules to messages at eight points on their way through a
 * connection: after receiving, after retrieval, before sending, and when application or admin
 * messages are posted, received or sent. configure must run first. It turns each child of the
 * MessagePreprocessorRules part into a Defaulter keyed by that child's tag name. Each preprocess
 * hook first runs the base class behaviour and then applies the defaulter for its own stage. A
 * stage with no configured rules leaves the message as it is. All stages share one lazily created
 * helper, which points the defaulter at the fields of the current message.
 */
package com.zalrizo.eltrader.engine.util;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTAdminMessage;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.defaulting.Defaulter;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulter;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.defaulting.xml.XMLDefaulterRulesContainerConverter;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ELTExprMessagePreprocessor extends ELTBaseMessagePreprocessor {

  private static final boolean DEBUG = false;
  public static final Object PREPROCESS_SENT_APP_MESSAGE_RULE = "PreprocessSentAppMessageRule";
  public static final Object PREPROCESS_RECEIVED_APP_MESSAGE_RULE = "PreprocessReceivedAppMessageRule";
  public static final Object PREPROCESS_POSTED_APP_MESSAGE_RULE = "PreprocessPostedAppMessageRule";
  public static final Object PREPROCESS_SENT_ADMIN_MESSAGE_RULE = "PreprocessSentAdminMessageRule";
  public static final Object PREPROCESS_RECEIVED_ADMIN_MESSAGE_RULE = "PreprocessReceivedAdminMessageRule";
  public static final Object PREPROCESS_BEFORE_SENDING_RULE = "PreprocessBeforeSendingRule";
  public static final Object PREPROCESS_AFTER_RECEIVING_RULE = "PreprocessAfterReceivingRule";
  public static final Object PREPROCESS_AFTER_RETRIEVAL_RULE = "PreprocessAfterRetrievalRule";

  /**
   * Holds all eight stage identifiers. They are String values, so a HashMap lookup with one of
   * them matches a configured element whose tag name is the same text.
   */
  public static final Object[] RULES_LIST = {
      PREPROCESS_SENT_APP_MESSAGE_RULE,
      PREPROCESS_RECEIVED_APP_MESSAGE_RULE,
      PREPROCESS_POSTED_APP_MESSAGE_RULE,
      PREPROCESS_SENT_ADMIN_MESSAGE_RULE,
      PREPROCESS_RECEIVED_ADMIN_MESSAGE_RULE,
      PREPROCESS_BEFORE_SENDING_RULE,
      PREPROCESS_AFTER_RECEIVING_RULE,
      PREPROCESS_AFTER_RETRIEVAL_RULE
  };
  private ELTFieldGroupDefaulterHelper helper_;
  /**
   * Maps a stage identifier to the defaulter built for it. Only stages that configure parsed
   * without error have an entry.
   */
  private Map<Object, IDefaulter> defaulters_ = new HashMap<Object, IDefaulter>();


  @Override
  public void configure(XMLData connectionProperties) {
    // Only the MessagePreprocessorRules part of the connection properties is read. Each of its
    // direct children describes one stage.
    XMLData preprocessorProperties = connectionProperties.getDocumentPart("MessagePreprocessorRules");

    // each child element holds the defaulting rules for the stage named by its tag
    for (Iterator iterator = preprocessorProperties.getChildElements(); iterator.hasNext(); ) {
      XMLData ruleElement = (XMLData) iterator.next();
      // The tag name itself is the map key. For example, a child element named
      // PreprocessBeforeSendingRule becomes the defaulter for preprocessBeforeSending.
      Object ruleIdentifier = ruleElement.getName();
      try {
        IDefaulterRulesContainer rulesContainer =
            XMLDefaulterRulesContainerConverter.getSharedInstance().convertFromXMLData(ruleElement);
        defaulters_.put(
            ruleIdentifier,
            new Defaulter(rulesContainer));
      } catch (DefaulterException ex) {
        // A rule set that fails to convert is logged and skipped. Its stage then has no defaulter,
        // and applyDefaulting does nothing for it.
        ELTSystem.getLogFacility().error().write(ex);
      }
    }
  }


  /**
   * The helper is created on first use, through its no-argument constructor, which reads field
   * metadata from the system protocol.
   */
  protected ELTFieldGroupDefaulterHelper getDefaulterHelper() {
    if (helper_ == null) {
      helper_ = new ELTFieldGroupDefaulterHelper();
    }
    return helper_;
  }

  /**
   * Looks up the defaulter for the given stage and, if one exists, runs it against the message's
   * fields through the shared helper.
   */
  protected void applyDefaulting(Object defaulterIdentifier, ELTMessage message) {
    IDefaulter defaulter = defaulters_.get(defaulterIdentifier);
    if (defaulter != null) {
      ELTFieldGroupDefaulterHelper helper = getDefaulterHelper();
      // One helper instance serves every stage and every message. Locking on it keeps one
      // message's fields from being swapped in while another message is being defaulted.
      synchronized (helper) {
        helper.setFieldGroup(message.getFields());
        try {
          defaulter.applyDefaulting(helper, false);
        } catch (DefaulterException ex) {
          ELTSystem.getLogFacility().error().write(ex);
        } finally {
          // Clearing the group in finally means the helper keeps no reference to the message, even
          // when defaulting throws.
          helper.setFieldGroup(null);
        }
      }
    }
  }

  /**
   * The base class preprocessing always runs before the configured defaulting, so the rules see
   * the message as the base class left it.
   */
  @Override
  public void preprocessAfterReceiving(ELTMessage message) {
    super.preprocessAfterReceiving(message);
    applyDefaulting(PREPROCESS_AFTER_RECEIVING_RULE, message);
  }

  @Override
  public void preprocessAfterRetrieval(ELTMessage message) {
    super.preprocessAfterRetrieval(message);
    applyDefaulting(PREPROCESS_AFTER_RETRIEVAL_RULE, message);
  }

  @Override
  public void preprocessBeforeSending(ELTMessage message) {
    super.preprocessBeforeSending(message);
    applyDefaulting(PREPROCESS_BEFORE_SENDING_RULE, message);
  }

  /**
   * Always returns true, whatever the defaulting did. A failed rule is only logged.
   */
  @Override
  public boolean preprocessPostedAppMessage(ELTAppMessage message) {
    super.preprocessPostedAppMessage(message);
    applyDefaulting(PREPROCESS_POSTED_APP_MESSAGE_RULE, message);
    return true;
  }

  @Override
  public boolean preprocessReceivedAdminMessage(ELTAdminMessage message) {
    super.preprocessReceivedAdminMessage(message);
    applyDefaulting(PREPROCESS_RECEIVED_ADMIN_MESSAGE_RULE, message);
    return true;
  }

  @Override
  public boolean preprocessReceivedAppMessage(ELTAppMessage message) {
    super.preprocessReceivedAppMessage(message);
    applyDefaulting(PREPROCESS_RECEIVED_APP_MESSAGE_RULE, message);
    return true;
  }

  @Override
  public boolean preprocessSentAdminMessage(ELTAdminMessage message) {
    super.preprocessSentAdminMessage(message);
    applyDefaulting(PREPROCESS_SENT_ADMIN_MESSAGE_RULE, message);
    return true;
  }

  @Override
  public boolean preprocessSentAppMessage(ELTAppMessage message) {
    super.preprocessSentAppMessage(message);
    applyDefaulting(PREPROCESS_SENT_APP_MESSAGE_RULE, message);
    return true;
  }

  /**
   * Returns true, if defaulting rules for preprocessing messages before sending
   * have been configured.
   */
  @Override
  public boolean isPreprocessBeforeSendingImplemented(){
    // True only if configure found and successfully converted an element with this exact tag name.
    return defaulters_.get(PREPROCESS_BEFORE_SENDING_RULE)!= null;
  }

}
