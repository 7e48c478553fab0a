/*
 * Client-side proxy for a remote trade report event persister, built directly on the ORB's
 * ObjectImpl rather than on the observable stub. Each of its three methods writes its arguments in
 * declaration order and invokes the named operation. On a user-exception reply it rethrows
 * OrbException or raises MARSHAL for any other id, and a TRANSIENT failure restarts the loop with
 * a new request.
 */
package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.orb.IOrbObserver;
import com.inprise.vbroker.CORBA.portable.ObjectImpl;

import org.omg.CORBA.TRANSIENT;

public class _st_IOMSTradeReportEventPersister extends ObjectImpl implements com.zalrizo.eltrader.oms.orb.IOMSTradeReportEventPersister {
  protected IOMSTradeReportEventPersister _wrapper = null;
  /**
   * Returns the stub itself, since the stub already implements the interface.
   */
  public IOMSTradeReportEventPersister _this() {
      return this;
  }
  public String[] _ids() {
    return __ids;
  }
  /**
   * Holds a single repository id; unlike the trade report stub, no base interface id is listed.
   */
  private static String[] __ids = {"IDL:orboms/IOMSTradeReportEventPersister:1.0"};
  
  /**
   * Marshals the report server as an object reference through its helper and then the caching
   * flag, and the server must read them in that order.
   */
  public void startPersisting(IOMSTradeReport reportServer, boolean cacheReport)
      throws com.zalrizo.orb.OrbException {
    while(true) {
     org.omg.CORBA.portable.OutputStream _output = super._request("startPersisting", true);
     com.zalrizo.eltrader.oms.orb.IOMSTradeReportHelper.write(_output, reportServer);
     _output.write_boolean(cacheReport);
    org.omg.CORBA.StringHolder _exception_id = new org.omg.CORBA.StringHolder();
      try {
      org.omg.CORBA.portable.InputStream _input = this._invoke(_output, _exception_id);
      if (_exception_id.value != null) {
          if (_exception_id.value.equals(com.zalrizo.orb.OrbExceptionHelper.id())) {
          throw com.zalrizo.orb.OrbExceptionHelper.read(_input);
        } else {  throw new org.omg.CORBA.MARSHAL("Unexpected User Exception: "+_exception_id.value);   }
      }
      return;
      } catch(TRANSIENT ex) { continue; }
    }
  }

  /**
   * Handles the reply the same way as startPersisting, with the report server reference as the
   * only argument.
   */
  public void stopPersisting(IOMSTradeReport reportServer)
      throws com.zalrizo.orb.OrbException {
    while(true) {
     org.omg.CORBA.portable.OutputStream _output = super._request("stopPersisting", true);
     com.zalrizo.eltrader.oms.orb.IOMSTradeReportHelper.write(_output, reportServer);
    org.omg.CORBA.StringHolder _exception_id = new org.omg.CORBA.StringHolder();
      try {
      org.omg.CORBA.portable.InputStream _input = this._invoke(_output, _exception_id);
      if (_exception_id.value != null) {
          if (_exception_id.value.equals(com.zalrizo.orb.OrbExceptionHelper.id())) {
          throw com.zalrizo.orb.OrbExceptionHelper.read(_input);
        } else {  throw new org.omg.CORBA.MARSHAL("Unexpected User Exception: "+_exception_id.value);   }
      }
      return;
      } catch(TRANSIENT ex) { continue; }
    }
  }

  /**
   * Writes the server name first and then the destination, which is sent through its helper as an
   * object reference rather than by value.
   */
  public void downloadReport(String reportServerName, IOrbObserver reportDestination)
      throws com.zalrizo.orb.OrbException {
    while(true) {
     org.omg.CORBA.portable.OutputStream _output = super._request("downloadReport", true);
     _output.write_string(reportServerName);
     com.zalrizo.orb.IOrbObserverHelper.write(_output, reportDestination);
    org.omg.CORBA.StringHolder _exception_id = new org.omg.CORBA.StringHolder();
      try {
      org.omg.CORBA.portable.InputStream _input = this._invoke(_output, _exception_id);
      if (_exception_id.value != null) {
          if (_exception_id.value.equals(com.zalrizo.orb.OrbExceptionHelper.id())) {
          throw com.zalrizo.orb.OrbExceptionHelper.read(_input);
        } else {  throw new org.omg.CORBA.MARSHAL("Unexpected User Exception: "+_exception_id.value);   }
      }
      return;
      } catch(TRANSIENT ex) { continue; }
    }
  }

}
