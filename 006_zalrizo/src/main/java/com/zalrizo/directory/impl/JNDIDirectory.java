/*
 * Keeps directory resources in a JNDI naming service. Every directory name first goes through the
 * registered ICompoundNameTranslator. The translated name is then looked up, bound, listed or
 * unbound relative to initialContext_. A resource's bytes are stored as a string "value" attribute
 * on a JNDIDirContext; storeResource writes it and retrieveResourceWithoutLinks reads it back.
 * Both constructors set the context and the translator before any other method runs.
 */
package com.zalrizo.directory.impl;

import com.zalrizo.directory.DefaultDirectoryResource;
import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.ICompoundNameTranslator;
import com.zalrizo.directory.IDirectory;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.translator.LDAPNameTranslator;
import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;

/**
 * JNDI {@link com.zalrizo.directory.IDirectory} implementation.
 */
public class JNDIDirectory implements IDirectory
{
    /**
     * Constructor
     *
     * @throws java.lang.IllegalArgumentException if {@link ICompoundNameTranslator} is null
     */
    public JNDIDirectory(Map environment, ICompoundNameTranslator nameTranslator) throws DirectoryException
    {
        // The translator is checked before the initial context is built, so a null translator
        // fails without contacting the naming service.
        if (nameTranslator == null)
        {
            throw new IllegalArgumentException("Argument \"nameTranslator\" should not be null");
        }
        changeInitialContext(environment);
        registerNameTranslator(nameTranslator);
    }

    public JNDIDirectory(String providerURL) throws DirectoryException
    {
        Map environment = new HashMap(11);
        // Uses the JDK's LDAP context factory with the given URL, paired with the LDAP name
        // translator.
        environment.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        environment.put(Context.PROVIDER_URL, providerURL);
        changeInitialContext(environment);
        registerNameTranslator(new LDAPNameTranslator());
    }

    /**
     * Never null after construction, since both constructors register a translator and
     * registerNameTranslator rejects null.
     */
    private ICompoundNameTranslator compoundNameTranslator_;

    /**
     * Replaced by either changeInitialContext overload; every lookup resolves against whichever
     * context was set last.
     */
    private Context initialContext_;

    /** {@inheritDoc} */
    public final void changeInitialContext(Context newContext)
    {
        initialContext_ = newContext;
    }

    /**
     * Creates an initial context, using the specified environment properties, and
     * sets it as a current initial context.
     *
     * @throws DirectoryException if initial context cannot be created on the specified environment
     */
    public final void changeInitialContext(Map env) throws DirectoryException
    {
        try
        {
            // The map is copied into a Hashtable because InitialContext takes its environment only
            // in that form; a NamingException becomes a DirectoryException that quotes the
            // environment.
            Context ctx = new InitialContext(new Hashtable(env));
            changeInitialContext(ctx);
        }
        catch(NamingException ex)
        {
            throw new DirectoryException(DirectoryException.NAMING_ERROR, "Initial context cannot be created on the specified environment:"+env.toString());
        }
    }

    /** {@inheritDoc} */
    public void registerNameTranslator(ICompoundNameTranslator compoundNameTranslator)
    {
        if (compoundNameTranslator == null)
        {
            throw new IllegalArgumentException("Parameter \"compoundNameTranslator\" should not be null");
        }
        compoundNameTranslator_ = compoundNameTranslator;
    }

    /** {@inheritDoc} */
    public boolean storeResource(CompoundName name, IDirectoryResource value) throws DirectoryException
    {
        try
        {
            if (name == null)
            {
                throw new IllegalArgumentException("Argument \"name\" should not be null");
            }
            if (value == null)
            {
                throw new IllegalArgumentException("Argument \"value\" should not be null");
            }

            // Translated names hold the leaf at index 0 and the outermost folder at the highest
            // index. The loop therefore walks from the top down to index 1, and each step resolves
            // relative to the context found in the step before.
            CompoundName adaptedName = compoundNameTranslator_.translate(name);
            Context ctx = initialContext_;

            // Example: for translated components c, b, a, the loop looks up a, then b inside a,
            // creating any missing one as a subcontext; c is then bound inside b.
            for(int i = adaptedName.size()-1; i > 0; i--)
            {
                try
                {
                    Object foundObject = ctx.lookup(adaptedName.get(i));
                    // A component that resolves to a plain object rather than a context stops the
                    // store.
                    if(!(foundObject instanceof Context))
                    {
                        throw new IllegalArgumentException("Argument \"name\" contains element="+name.get(i)+" which is not context");
                    }
                    ctx = (Context)foundObject;
                }
                catch(NameNotFoundException ex)
                {
                    ctx = ctx.createSubcontext(adaptedName.get(i));
                }
            }

            // The bytes are turned into a string, which retrieveResourceWithoutLinks turns back
            // with stringToBytes. rebind replaces any existing entry under the leaf name instead
            // of failing.
            String utfValue = UtilityFunctions.bytesToString(value.getDirectoryValue());
            ctx.rebind(adaptedName.get(0), new JNDIDirContext(utfValue));

            return true;
        }
        catch (NamingException ex)
        {
            throw new DirectoryException(DirectoryException.NAMING_ERROR, ex.toString());
        }
    }

    /** {@inheritDoc} */
    public boolean appendResource(CompoundName name, IDirectoryResource value) throws DirectoryException
    {
        throw new DirectoryException("method JNDIDirectory.appendResource() is not implemented");
    }

    /** {@inheritDoc} */
    public IDirectoryResource retrieveResource(CompoundName name) throws DirectoryException
    {
        // Translation happens here, so the protected method works only on names that are already
        // translated; anyone calling it directly must translate first.
        CompoundName adaptedName = compoundNameTranslator_.translate(name);
        return retrieveResourceWithoutLinks(adaptedName);
    }

    /**
     * Retrieves resource from the specified name without link resolving.
     *
     * @param name directory name of the resource to be retrieved
     * @return instance of resource that is stored in the directory under
     * the specified name; null if the stored entry has no value attribute
     */
    protected IDirectoryResource retrieveResourceWithoutLinks(CompoundName name) throws DirectoryException
    {
        try
        {
            Object object = initialContext_.lookup(name);

            if(!(object instanceof DirContext))
            {
                throw new DirectoryException(DirectoryException.FILE_ACCESS_ERROR, "Resource "+name+" cannot be retrieved - probably it was stored incorrectly");
            }
            if (object == null)
            {
                return null;
            }

            DirContext context = (DirContext)object;
            // Asking for the attributes of the empty name reads the context's own attributes,
            // which is where the "value" attribute was written.
            Attribute refAttr = context.getAttributes("").get("value");
            if (refAttr == null)
            {
                return null;
            }
            return new DefaultDirectoryResource(UtilityFunctions.stringToBytes((String)refAttr.get()));
        }
        catch(NamingException ex)
        {
            throw new DirectoryException(DirectoryException.NAMING_ERROR, ex.toString());
        }
    }

    /** {@inheritDoc} */
    public boolean containsResource(CompoundName name) throws DirectoryException
    {
        try
        {
            CompoundName adaptedName = compoundNameTranslator_.translate(name);
            // Only NameNotFoundException counts as absent; any other naming error is reported as a
            // DirectoryException.
            initialContext_.lookup(adaptedName);
            return true;
        }
        catch(NameNotFoundException ex)
        {
            return false;
        }
        catch(NamingException e)
        {
            throw new DirectoryException(DirectoryException.NAMING_ERROR, e.getMessage());
        }
    }

    /** {@inheritDoc} */
    public boolean isFolder(CompoundName name) throws DirectoryException
    {
        try
        {
            // Uses the folder form of the name, and treats any naming error, not just a missing
            // name, as "not a folder".
            Object object = initialContext_.lookup(compoundNameTranslator_.translateToFolderName(name));
            return object instanceof DirContext
                   && object != null;
        }
        catch(NamingException e)
        {
            return false;
        }
    }

    /** {@inheritDoc} */
    public IDirectoryResource removeResource(CompoundName name) throws DirectoryException
    {
        try
        {
            // The resource is read before unbinding so that its value can be returned; if the read
            // throws, nothing is unbound.
            IDirectoryResource resource = retrieveResource(name);
            CompoundName adaptedName = compoundNameTranslator_.translate(name);
            initialContext_.unbind(adaptedName);
            return resource;            
        }
        catch(NamingException ex)
        {
            throw new DirectoryException(DirectoryException.NAMING_ERROR, ex.toString());
        }
    }

    /** {@inheritDoc} */
    public CompoundName[] listResourceNames(CompoundName name) throws DirectoryException
    {
        return listNames(name, false);
    }

    /** {@inheritDoc} */
    public CompoundName[] listFolderNames(CompoundName name) throws DirectoryException
    {
        return listNames(name, true);
    }

    /**
     * An entry counts as a folder only when its class name is exactly DirContext's; every other
     * entry counts as a resource, and the flag picks which group is returned.
     */
    private CompoundName[] listNames(CompoundName name, boolean listFolders) throws DirectoryException
    {
        try
        {
            CompoundName translatedName = compoundNameTranslator_.translateToFolderName(name);
            NamingEnumeration e = initialContext_.list(translatedName);
            String absFolderName = translatedName.toString();
            List list = new ArrayList();

            while(e.hasMore())
            {
                NameClassPair element = (NameClassPair)e.next();

                boolean isDirContext = element.getClassName().equals(DirContext.class.getName());
                if ((isDirContext && listFolders) || (!isDirContext && !listFolders))
                {
                    // Each child name is the folder's translated name with the child prepended at
                    // index 0, keeping the leaf-first order; it is then mapped back with "\\" as
                    // the separator.
                    CompoundName resourceName = (CompoundName)translatedName.clone();
                    resourceName.add(0, element.getName());
                    list.add(resourceName);
                }
            }

            // compute appropriate names
            Object[] array = list.toArray();
            CompoundName[] namesArray = new CompoundName[array.length];
            for (int i = 0; i < namesArray.length; i++)
            {
                namesArray[i] = compoundNameTranslator_.translateBack((CompoundName)array[i], "\\");
            }

            return namesArray;
        }
        catch(NameNotFoundException e)
        {
            // A missing folder is reported under the caller's untranslated name.
            throw new DirectoryException(DirectoryException.NAMING_ERROR,  "Resource doesn't exist: "+name);
        }
        catch(NamingException ex)
        {
            throw new DirectoryException(DirectoryException.NAMING_ERROR, ex.toString());
        }
    }

    /** {@inheritDoc} */
    public boolean createFolder(CompoundName name) throws DirectoryException
    {
        // A null name returns false without contacting the service. Unlike storeResource, this
        // creates only the named context itself and never its parents.
        if (name != null)
        {
            try
            {
                CompoundName adaptedName = compoundNameTranslator_.translate(name);
                initialContext_.createSubcontext(adaptedName);
                return true;
            }
            catch(NamingException ex)
            {
                throw new DirectoryException(DirectoryException.NAMING_ERROR, ex.toString());
            }
        }
        else
        {
            return false;
        }
    }

    public boolean renameFolder(CompoundName oldName, CompoundName newName) throws DirectoryException
    {
        try
        {
            // Both names go through the same translator as every other method before the rename.
            initialContext_.rename(compoundNameTranslator_.translate(oldName), compoundNameTranslator_.translate(newName));
            return true;
        }
        catch(NamingException ex)
        {
            throw new DirectoryException(DirectoryException.NAMING_ERROR, ex.toString());
        }
    }

    public boolean removeFolder(CompoundName name) throws DirectoryException
    {
        try
        {
            // Removes the binding exactly as removeResource does, but without reading the stored
            // value first.
            CompoundName adaptedName = compoundNameTranslator_.translate(name);
            initialContext_.unbind(adaptedName);
            return true;
        }
        catch(NamingException ex)
        {
            throw new DirectoryException(DirectoryException.NAMING_ERROR, ex.toString());
        }
    }
}
