/*
 * Wraps a default-renderer listener so that the settings object holds it only weakly. Events are
 * forwarded while the real listener is still reachable. Once it has been collected, the wrapper
 * removes itself from the settings. All wrappers share one static ReferenceQueue. Each newly
 * created wrapper drains that queue and unregisters the wrappers whose listeners were collected,
 * so stale entries are cleared even when no event is fired. Callers must keep their own strong
 * reference to the listener, since this wrapper does not keep it alive.
 */
package com.zalrizo.view.renderer;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class WeakDefaultRendererListener
    implements IDefaultRendererListener {

    /**
     * Created lazily on the first wrapper and shared by all of them; a cleared reference is
     * enqueued here so a later pollAndSetReference can find its owning wrapper.
     */
    private static ReferenceQueue referenceQueue;
    
    private WeakReference reference;
    //keep as ref so can remove self from settings
    private IFieldsMetaDataRendererSettings settings;
    
    /** Keep reference to settings so can remove self from listener list if necessary 
     */
    private WeakDefaultRendererListener(IDefaultRendererListener listener, IFieldsMetaDataRendererSettings settings) {
        pollAndSetReference(listener);
        
        this.settings = settings;
    }

    public void defaultRendererChanged(DefaultRendererChangedEvent event) {
        IDefaultRendererListener listener = getListener();
        if(listener != null)
            listener.defaultRendererChanged(event);
        else {
            // The listener has been collected, so the wrapper unregisters itself. Setting settings
            // to null marks it as done, so a later queue poll skips it.
            settings.removeDefaultRenderersListener(this);
            settings = null;
        }
    }
    
    public static WeakDefaultRendererListener addDefaultRenderersListener(IDefaultRendererListener listener, IFieldsMetaDataRendererSettings settings) {
        if(settings == null || listener == null)
            throw new IllegalArgumentException("Listener and settings cannot be null.");
        
        WeakDefaultRendererListener weakListener = new WeakDefaultRendererListener(listener, settings);
        
        settings.addDefaultRenderersListener(weakListener);
        
        return weakListener;
    }
    
    
    private void pollAndSetReference(IDefaultRendererListener listener) {
        if(referenceQueue == null)
            referenceQueue = new ReferenceQueue();
           
        OwnedWeakReference owr = null; 
        // Each polled reference belongs to a wrapper whose listener is gone. It is removed from
        // its settings unless defaultRendererChanged has already done that and cleared settings.
        while ((owr = (OwnedWeakReference)referenceQueue.poll()) != null) {
            WeakDefaultRendererListener weakRendererListener = (WeakDefaultRendererListener) owr
                .getOwner();

            if(weakRendererListener.settings != null)
                weakRendererListener.settings.removeDefaultRenderersListener(weakRendererListener);
        }
        
        reference = new OwnedWeakReference(listener, referenceQueue, this);
    }


    private IDefaultRendererListener getListener() {
        return (IDefaultRendererListener) reference.get();
    }

    /**
     * A weak reference that also points back at the wrapper owning it, so a reference taken from
     * the queue leads to the wrapper that must be unregistered. It stays reachable through the
     * wrapper's reference field while the settings hold the wrapper, which lets the JVM enqueue
     * it.
     */
    private static class OwnedWeakReference extends WeakReference {
        private Object owner;

        OwnedWeakReference(Object referent, ReferenceQueue q, Object owner) {
            super(referent, q);
            this.owner = owner;
        }

        public Object getOwner() {
            return owner;
        }
    }

}
