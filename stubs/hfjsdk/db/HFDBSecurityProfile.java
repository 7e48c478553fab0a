package hfjsdk.db;

/** Stand-in for the HyperFeed Java SDK (hfjsdk), which no registry serves: compile-time shape only. */
public class HFDBSecurityProfile
{
    public void start()
    {
    }

    public void done()
    {
    }
}
