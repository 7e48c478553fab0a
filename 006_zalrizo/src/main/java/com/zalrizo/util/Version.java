package com.zalrizo.util;

import java.io.Serializable;

/**
 * Both parts are compared as plain strings, so "1.10" sorts before "1.9": the specs "1" are equal,
 * and "10".compareTo("9") is negative.
 */
public final class Version implements Comparable, Serializable
{
    private String specVersion_;
    private String implVersion_;

    /**
     * Reads the versions from the package of the given class, falling back
     * to system properties and finally to "0".
     * @param systemClass
     */
    public Version (Class systemClass)
    {
        // A class without package information has a null Package. The exception from using it is
        // swallowed, and the system properties, then "0", are used instead.
        try {
            Package pckg = systemClass.getPackage();
            specVersion_ = pckg.getSpecificationVersion();
            implVersion_ = pckg.getImplementationVersion();
        }
        catch(Exception ex)
        {}
        if (specVersion_==null)
        {
            specVersion_ = System.getProperties().getProperty("specVersion");
        }
        if (implVersion_==null)
        {
            implVersion_ = System.getProperties().getProperty("implVersion");
        }
        if (specVersion_==null)
        {
            specVersion_ = "0";
        }
        if (implVersion_==null)
        {
            implVersion_ = "0";
        }
    }

    /**
     * Nulls are stored as given, but compareTo needs both parts to be non-null.
     */
    public Version (String specVersion, String implVersion)
    {
        setSpecificationVersion(specVersion);
        setImplementationVersion(implVersion);
    }

    /**
     * Splits the string at its last '.' into specification and
     * implementation version; without a '.' both are "0".
     * @param strVersion
     */
    public Version (String strVersion)
    {
        String specVersion = "0";
        String implVersion = "0";

        // Splitting "2.3.15" gives spec "2.3" and impl "15". A string without a '.', such as "7",
        // becomes "0.0" and the input is lost.
        int ind = strVersion.lastIndexOf(".");
        if (ind!=-1)
        {
            specVersion = strVersion.substring(0, ind);
            implVersion = strVersion.substring(ind+1);
        }
        setSpecificationVersion(specVersion);
        setImplementationVersion(implVersion);
    }

    public String toString()
    {
        return specVersion_ + '.' + implVersion_;
    }

    public String getSpecificationVersion()
    {
        return specVersion_;
    }

    public String getImplementationVersion()
    {
        return implVersion_;
    }
    public void setSpecificationVersion(String specVersion)
    {
        specVersion_ = specVersion;
        return;
    }
    public void setImplementationVersion(String implVersion)
    {
        implVersion_ = implVersion;
        return;
    }

    /**
     * compare to that of version: specification version first, then implementation version
     * @param version
     * @return 0 if equal, negative if this is less than version, positive if greater
     */
    public int compareTo(Version version)
    {
        int result;

        result = specVersion_.compareTo(version.specVersion_);
        if (result == 0)
            result = implVersion_.compareTo(version.implVersion_);

        return result;
    }
    
    /**
     * comparing to both spec version, and implementation version
     */
    public int compareTo(Object obj)
    {
        int result = 0;

        // A String is parsed as the String constructor would parse it. Any other type throws
        // ClassCastException.
        if (obj instanceof Version)
            result = compareTo( (Version) obj);
        else if (obj instanceof String)
            result = compareTo(new Version( (String) obj));
        else
            throw new ClassCastException();

        return result;
    }
};
