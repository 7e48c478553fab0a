/*
 * Creates bins for the multi-bin manager: an RPTCoalescingBin for report-topic keys when an
 * "RPTCoalescingBin" config section was supplied, otherwise a DefaultBin.
 */
package com.zalrizo.report.distribution.adapters.eventservice;

import com.zalrizo.util.multibin.DefaultBin;
import com.zalrizo.util.multibin.IBin;
import com.zalrizo.util.multibin.IBinFactory;
import com.zalrizo.util.multibin.IMultiBinManager;
import com.zalrizo.util.xml.XMLData;

public class RPTESBinFactory implements IBinFactory
{

  public RPTESBinFactory()
  {
    this(null);
  }

  public RPTESBinFactory(XMLData configData)
  {
    if(null != configData)
    {
      // The section is cloned and given a startCoalescingThreshold of 100 if unset; without the
      // section configData_ stays null and no coalescing bins are made.
      XMLData rptBinConfigData = configData.getDocumentPart("RPTCoalescingBin", false);
      if(null != rptBinConfigData)
          configData_ = (XMLData)rptBinConfigData.clone();
    }
    if(null != configData_ && !configData_.isAttributeSet("startCoalescingThreshold"))
      configData_.setAttributeValue("startCoalescingThreshold", 100);
  }

  public void setMultiBinManager(IMultiBinManager binManager)
  {
  }

  public IBin createBin(Object binKey, boolean optimizeForPoppingAll)
  {
    // Compared by reference with the constant, the same "MISC" literal RPTESBinAssigner returns as
    // a key.
    if(null != configData_ && RPTESBinAssigner.NON_REPORT_EVENTS_BIN_KEY != binKey)
          return new RPTCoalescingBin(binKey, optimizeForPoppingAll, configData_);
    else
        return new DefaultBin(optimizeForPoppingAll);
  }

    public void close()
    {
    }

    private XMLData configData_;
}
