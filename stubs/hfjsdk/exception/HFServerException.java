package hfjsdk.exception;

/** Stand-in for the HyperFeed Java SDK (hfjsdk), which no registry serves: compile-time shape only. */
public class HFServerException extends HFException
{
    public HFServerException()
    {
    }

    public HFServerException(String message)
    {
        super(message);
    }
}
