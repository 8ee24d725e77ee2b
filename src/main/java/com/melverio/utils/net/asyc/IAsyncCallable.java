package com.melverio.utils.net.asyc;

/**
 * A request run on AsyncRequestHandler's worker thread; an exception from doProcess is handed to
 * onException.
 */
public interface IAsyncCallable {

	/**
	 * Runs off the calling thread; what it throws goes to onException, not to the caller.
	 */
	void doProcess() throws Exception;

	void onException(Exception e);
}
