/*
 * Lists process handles read from the bootstrap processes data and lets the user check which ones
 * get process-info subscription; all of them start checked. A process is listed only when its
 * engine proxy, looked up through the engine manager, has at least one local Engine entry. The
 * handle string built here is the process name plus an optional caption, and that exact string is
 * what the subscribal manager receives.
 */
package com.zalrizo.eltrader.view.engine.tools;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.view.engine.ELTEngineView;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.List;

public class ELTVProcessInfoSubscribePanel extends ELTVSubscribePanel
{
  private static final long serialVersionUID = 1L;

  protected static final String[] COLUMN_NAMES =
    { "Subscribe", "Process Handle" };
      
  public ELTVProcessInfoSubscribePanel()
  {
    setColumnNames(COLUMN_NAMES);

    // The list is built once, at construction, so processes added later are not shown.
    setSubscribalItems(getProcessNames());

  }

  protected boolean isObjectSubscribedByDefault()
  {
    return true;
  }

  protected boolean shouldBePersistent()
  {
    // Returns false, while the message-info panel keeps the inherited answer.
    return false;
  }

  private String[] getProcessNames()
  {
    List list = new ArrayList(0);
    XMLData processesData = 
      UtilityFunctions.getProcessesData(ELTEngineView.getBootstrapResourceName());

    // Missing processes data gives an empty list rather than an error.
    if(processesData != null){
      List elementsList = processesData.getChildElementsAsArrayList();

      for(int i = 0; i < elementsList.size(); i++){
        String name = getProcessName((XMLData)elementsList.get(i));
        // Processes with no usable engine proxy or local engine are skipped, and the rest keep the
        // order of the child elements.
        if(name != null){
          list.add(name);
        }
      }
    }

    return (String[])list.toArray(new String[list.size()]);
  }
   
  /**
   * @param processData
   * @return null if the engine proxy, its properties, its LocalEngineList or any local Engine entry
   * is not found; otherwise the process name, followed by "::" and its caption when one is set
   */
  private String getProcessName(XMLData processData)
  {
    XMLData engineProxyData = processData.getDocumentPart("EngineProxy", true);

    if (engineProxyData == null)
      return null;
    String engineProxyName = engineProxyData.getAttributeStringValue("name");        
    if (engineProxyName == null)
      return null;
        
    // Each process costs one engine-manager lookup, made with the system ticket.
    XMLData engineProxyFullData = ELTSystem.getEngineManager().getEngineProxyProperties(
                                                                            UserTicket.getSystemTicket(),
                                                                            engineProxyName);    
    if (engineProxyFullData == null)
      return null;
    
    XMLData localEngineListData = engineProxyFullData.getDocumentPart("LocalEngineList", true);
    if (localEngineListData == null)
      return null;
    ISizedIterator/*XMLData*/ localEngineItems = localEngineListData.getDocumentPartsByTagName("Engine");

    String processName = null;    
    // For example, an element named Proc1 with name="Main" gives "Proc1::Main", and the same
    // element without that attribute gives just "Proc1".
    if (localEngineItems.size() > 0){
      processName = processData.getName();
      String caption = processData.getAttributeStringValue("name", "");
      if (caption.length() > 0)
        processName += "::" + caption;
    }
        
    return processName;
  }
    
  protected void performSubscribal()
  {
    Object[] processNames = getCheckedItems();

    String[] processHandles = new String[processNames.length];
    // The items are the strings built by getProcessNames, so they fit a String array, and these
    // handles are exactly what the manager receives.
    System.arraycopy(processNames, 0, processHandles, 0, processNames.length);

    subscribalManager_.subscribeForProcessInfo(processHandles);

    processNames = getUncheckedItems();

    processHandles = new String[processNames.length];
    System.arraycopy(processNames, 0, processHandles, 0, processNames.length);

    subscribalManager_.unsubscribeForProcessInfo(processHandles);
  }
}
