/*
 * Declares a remote message-id counter: setMessageId stores the current id, and getNextMessageId
 * returns the next one. Both calls can raise OrbException.
 */
package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.orb.OrbException;

/**
 * Remote message-id allocator (IDL orboms/IOMSInternalInfoComponent).
 */
public interface IOMSInternalInfoComponent extends com.inprise.vbroker.CORBA.Object
{
  void setMessageId(int id) throws OrbException;
  int getNextMessageId() throws OrbException;
}
