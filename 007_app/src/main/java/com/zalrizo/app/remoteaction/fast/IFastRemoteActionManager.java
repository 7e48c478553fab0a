/*
 * Declares the remote action manager calls as carried over FAST. getName is mapped to the field
 * "Name". performAction sends the action name in the field "ActionName" and passes the spec to a
 * FastServiceVirtualParameterSerializer configured from an XML resource, so spec types are not
 * fixed by this interface.
 */
package com.zalrizo.app.remoteaction.fast;

import com.zalrizo.protocol.fast.service.FastServiceAnnotations;
import com.zalrizo.protocol.fast.service.serializer.FastServiceVirtualParameterSerializer;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.remoteaction.IRemoteActionSpec;
import com.zalrizo.util.remoteaction.impl.IRemoteActionManager;

public interface IFastRemoteActionManager extends IRemoteActionManager {

    @FastServiceAnnotations.Field("Name")
    String getName() throws CannotConnectException;

    @Override
    void performAction(@FastServiceAnnotations.Field("ActionName") String actionName,
                       @FastServiceAnnotations.Serializer(
                               value = FastServiceVirtualParameterSerializer.class,
                               configuration = "directory://Infra/Config/FastRemoteSpecSerializers.xml"
                       ) IRemoteActionSpec remoteActionSpec) throws Exception;

}
