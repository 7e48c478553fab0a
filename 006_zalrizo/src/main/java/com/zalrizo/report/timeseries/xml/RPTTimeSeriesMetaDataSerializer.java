/*
 * Saves and loads time-series metadata through XML field-metadata files. store writes the
 * metadata's fields to the node given as its resource info. restore reads the fields from that
 * node's config file URL and wraps them in a new metadata object. Both methods cast the resource
 * info to XMLBaseFieldsMetaData.FieldsMetaDataNode without checking it first.
 */
package com.zalrizo.report.timeseries.xml;

import com.zalrizo.report.timeseries.IRPTTimeSeriesMetaData;
import com.zalrizo.report.timeseries.RPTTimeSeriesMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IResourceInfo;
import com.zalrizo.util.ISerializer;
import com.zalrizo.util.IStorable;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.SerializingException;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLBaseFieldsMetaData;

/**
 * Class RPTTimeSeriesMetaDataSerializer is the time series metadata serializer.
 */
public class RPTTimeSeriesMetaDataSerializer implements ISerializer {
    /**
     * Plain storable Constructor.
     */
    public RPTTimeSeriesMetaDataSerializer() {
    }

    /**
     * {@inheritDoc}
     */
    public void store(IStorable storable) throws SerializingException {
        // A storable that is not time-series metadata fails here with a ClassCastException, which
        // is not wrapped in a SerializingException.
        IRPTTimeSeriesMetaData md = (IRPTTimeSeriesMetaData) storable;
        try {
            new XMLBaseFieldsMetaData(XMLBaseFieldsMetaData.EMPTY_DOCUMENT)
                .saveFieldsMetaData(md.getFieldsMetaData(),
                    (XMLBaseFieldsMetaData.FieldsMetaDataNode) md.getResourceInfo());
        } catch (ResourceLoaderException ex) {
            // Resource loading failures reach callers as SerializingException.
            throw new SerializingException(ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    public IStorable restore(IResourceInfo ri) throws SerializingException {
        try {
            XMLBaseFieldsMetaData.FieldsMetaDataNode fmNode = (XMLBaseFieldsMetaData.FieldsMetaDataNode) ri;
            IFieldsMetaData fieldsMetaData = new XMLBaseFieldsMetaData(fmNode.getConfigFileUrl()).getFieldsMetaData();
            // The identifier comes from the loaded field metadata, not from the resource info
            // passed in.
            return new RPTTimeSeriesMetaData(fieldsMetaData.getIdentifier(), fieldsMetaData);
        } catch (XMLBadDataException ex) {
            throw new SerializingException(ex);
        }
    }

    /**
     * @return IRPTTimeSeriesMetaData.
     */
    public Class getStorableEntityClass() {
        return IRPTTimeSeriesMetaData.class;
    }
}
