/*
 * Registers a listener that reconnects an RMI proxy's outward adapter each time a process of one
 * given type reports PROCESS_IS_UP. A new backend model and listener are made on each call and
 * nothing is returned, so the caller keeps no handle to them. Connection and JMS failures are only
 * logged.
 */
package com.zalrizo.app.util;

import com.zalrizo.app.backend.BackendEvent;
import com.zalrizo.app.backend.DefaultBackendModel;
import com.zalrizo.app.backend.IBackendListener;
import com.zalrizo.rmi.RMIOutwardAdapterBase;
import com.zalrizo.rmi.RMIServiceProxyFactory;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;

import javax.jms.JMSException;

public class RMIServiceReconnector {

  /**
   * Reconnects the adapter of the given RMI proxy whenever a process
   * of the given type reports that it is up.
   * 
   * @param proxy RMI proxy
   * @param processType BackendModel process type
   */
  public static void reconnectOnProcessUp(final Object proxy, String processType) {
    try {
      // The model watches only the single process type passed in, and building it may throw the
      // JMSException caught at the bottom.
      DefaultBackendModel backendModel = new DefaultBackendModel(
          new String[]{processType});
      
      backendModel.addListener(new IBackendListener() {
        @Override
        public void processEvent(BackendEvent e) {
          if (e.getReason() == BackendEvent.PROCESS_IS_UP) {
            try {
              RMIOutwardAdapterBase proxyAdapter = RMIServiceProxyFactory.getProxyAdapter(proxy);
              
              GlobalSystem.getLogFacility().debug().write("Process " + e.getProcessType()
                  + " is up, reconnecting " + proxyAdapter);
              
              // A CannotConnectException is logged and the listener stays registered, so the next
              // up event tries again.
              proxyAdapter.connect();
            } catch (CannotConnectException e1) {
              GlobalSystem.getLogFacility().error().write(e1);
            }
          }
        }
      });
    } catch (JMSException e) {
      GlobalSystem.getLogFacility().error().write(e);
    }
  }
}
