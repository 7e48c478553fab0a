/*
 * Local IOMSInternalInfo implementation that hands out and sets message ids through its own
 * MessageIdTable; its configuration argument is not read.
 */
package com.zalrizo.eltrader.oms;

import java.sql.SQLException;
import com.zalrizo.util.xml.XMLData;

public class OMSInternalInfoServer implements IOMSInternalInfo {
  
  public MessageIdTable msgIdTbl_ = new MessageIdTable();
  
  public OMSInternalInfoServer(XMLData configData) throws SQLException {
  }
  
  public final void setMessageId(int msgId) { msgIdTbl_.setMessageId(msgId); }

  public final int getNextMessageId() { return msgIdTbl_.getNextMessageId(); }
}
