package com.melverio.defender2.report;

public class ErrorCode {
	/**
	 * The errorCode value the server sends on success; download gives up on any other value.
	 */
	public final static int REQUEST_SUCCESS = 0;
}
