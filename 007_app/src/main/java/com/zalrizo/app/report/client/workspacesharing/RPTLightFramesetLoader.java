/*
 * Loads and saves framesets whose frames hold only a name, a visibility flag and a last-used flag.
 * The frames are stored as XML through an IDataResourceLoader: loading builds LightFrame objects,
 * and saving writes one frame entry per frame under the frameset root.
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.app.report.client.RPTFrameset;
import com.zalrizo.app.report.client.RPTFramesetLoader;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.IDataResourceLoader;
import com.zalrizo.util.xml.XMLData;

import java.util.Iterator;
import java.util.List;

/**
 * The class represents a light version of the frameset loader.
 */
public class RPTLightFramesetLoader extends RPTFramesetLoader {

    @Override
    public Class<? extends RPTFrameset> getComponentClass() {
        return RPTLightFrameset.class;
    }

    @Override
    protected RPTFrameset.Frame loadFrameImpl( IDataResourceLoader<XMLData> reciever, String frameName, boolean isVisible, boolean isLastUsed )
            throws DataResourceLoaderException {
        // The reciever is not read here. The frame is built from the name and the two flags passed
        // in.
        return new RPTLightFrameset.LightFrame( frameName, isVisible, isLastUsed );
    }    

    @Override
    public String save( IDataResourceLoader<XMLData> reciever, String key, RPTFrameset component ) throws DataResourceLoaderException {
        // Serializes the frameset with generateFramesetResource first, then returns the string
        // that saveResource gives back.
        return reciever.saveResource( createResourceInfo( key ), generateFramesetResource( component ) );
    }

    @Override
    protected RPTFrameset createFrameset( List<RPTFrameset.Frame> frames) {
        // Framesets built by this loader always get null as the second constructor argument.
        return new RPTLightFrameset( frames, null );
    }

    protected XMLData generateFramesetResource( RPTFrameset frameset ) {
        XMLData framesetRoot = getFramesetRoot();

        for (Iterator<RPTFrameset.Frame> it = frameset.getFrames().iterator(); it.hasNext(); ) {
            RPTFrameset.Frame frame = it.next();
            // Each frame is cast to LightFrame, so a frameset holding any other frame kind throws
            // ClassCastException. Frames are appended in list order.
            framesetRoot.addData( generateFrameData( ( (RPTLightFrameset.LightFrame) frame ).getName(), frame.isVisible(), frame.isLastUsed() ) );
        }

        return framesetRoot;
    }
}
