package hfjsdk;

/** Stand-in for the HyperFeed Java SDK (hfjsdk), which no registry serves: compile-time shape only. */
public interface HFOrderMsgHandler
{
}
