/*
 * Writes a RecordsRemoteActionSpec into a FAST message and reads one back. initialize must run
 * first: it resolves ASCII field tags for the view and level names and initializes the nested
 * record-array and configurator serializers with the same tag provider. Reading runs prepare, then
 * processTag for each field, then deserialize. The two names and both nested serializers keep
 * their state in the instance between these calls, so one decode must finish before the next
 * prepare.
 */
package com.zalrizo.app.remoteaction.fast;

import com.zalrizo.app.remoteaction.impl.RecordsRemoteActionSpec;
import com.zalrizo.protocol.fast.api.FastFieldType;
import com.zalrizo.protocol.fast.api.IFastMessage;
import com.zalrizo.protocol.fast.service.serializer.ConfiguratorSerializer;
import com.zalrizo.protocol.fast.service.serializer.IFastServiceParameterSerializer;
import com.zalrizo.protocol.fast.service.serializer.IFastServiceTagProvider;
import com.zalrizo.protocol.fast.service.serializer.RPTRecordArraySerializer;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.IRecord;

import javax.annotation.Nonnull;

public class FastRecordsRemoteActionSpecSerializer implements IFastServiceParameterSerializer<RecordsRemoteActionSpec> {

    private IFastServiceParameterSerializer<IRecord[]> recordsSerializer = (IFastServiceParameterSerializer) new RPTRecordArraySerializer();
    private IFastServiceParameterSerializer<Configurator> configuratorSerializer = (IFastServiceParameterSerializer) new ConfiguratorSerializer();

    /**
     * Tag numbers resolved in initialize; they stay zero until then.
     */
    private int viewNameTag;
    private int levelNameTag;

    /**
     * Values collected by processTag for the message being decoded.
     */
    private String viewName;
    private String levelName;

    @Override
    public void initialize(Class<RecordsRemoteActionSpec> remoteActionSpecClass, IFastServiceTagProvider tagProvider) {
        viewNameTag = tagProvider.getTag("ViewName", FastFieldType.ASCII);
        levelNameTag = tagProvider.getTag("LevelName", FastFieldType.ASCII);
        recordsSerializer.initialize(IRecord[].class, tagProvider);
        configuratorSerializer.initialize(Configurator.class, tagProvider);
    }

    @Override
    public void serialize(IFastMessage message, @Nonnull RecordsRemoteActionSpec recordsRemoteActionSpec) {
        // Names are written first, then the nested serializers add the records and the parameters
        // to the same message.
        message.setStringValueByFieldTag(viewNameTag, recordsRemoteActionSpec.getSelectedViewName());
        message.setStringValueByFieldTag(levelNameTag, recordsRemoteActionSpec.getSelectedLevelName());
        recordsSerializer.serialize(message, recordsRemoteActionSpec.getSelectedRecords());
        configuratorSerializer.serialize(message, recordsRemoteActionSpec.getParameters());
    }

    @Override
    public void prepare() {
        // Clears the previous message's values, so a name missing from the next message comes out
        // null rather than stale.
        viewName = null;
        levelName = null;
        recordsSerializer.prepare();
        configuratorSerializer.prepare();
    }

    @Override
    public boolean processTag(IFastMessage message, int indexOfSubMessage, int tag) {
        // Own tags are checked first, then the records serializer, then the configurator
        // serializer; false means no part of the spec claimed the tag.
        if (tag == viewNameTag) {
            viewName = message.getStringValueAt(indexOfSubMessage);
            return true;
        } else if (tag == levelNameTag) {
            levelName = message.getStringValueAt(indexOfSubMessage);
            return true;
        } else if (recordsSerializer.processTag(message, indexOfSubMessage, tag)) {
            return true;
        } else {
            return configuratorSerializer.processTag(message, indexOfSubMessage, tag);
        }
    }

    @Override
    public RecordsRemoteActionSpec deserialize() {
        // Builds the spec from whatever was collected since prepare; a name whose tag never
        // arrived stays null.
        return new RecordsRemoteActionSpec(viewName, levelName, recordsSerializer.deserialize(), configuratorSerializer.deserialize());
    }

}
