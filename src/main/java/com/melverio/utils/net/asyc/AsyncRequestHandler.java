package com.melverio.utils.net.asyc;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * process async network request
 * 
 * 
 */
public class AsyncRequestHandler {

	public static AsyncRequestHandler INSTANCE = new AsyncRequestHandler();

	private ProcessThread processThread;

	private AsyncRequestHandler() {
		processThread = new ProcessThread();
		processThread.start();
	}

	public void addHttpPostRequest(IAsyncCallable callback) {
		processThread.addRequest(callback);
	}

	public void stop() {
		processThread.stopProcess();
	}

	/**
	 * Single worker thread, so requests run one at a time in the order they were added.
	 */
	class ProcessThread extends Thread {

		private BlockingQueue<IAsyncCallable> requestQueue;
		private volatile boolean stop = false;

		public ProcessThread() {
			requestQueue = new LinkedBlockingQueue<IAsyncCallable>();
		}

		public void addRequest(IAsyncCallable msg) {
			// The queue is unbounded, so adding never blocks; a null request throws
			// NullPointerException.
			requestQueue.add(msg);
		}

		public void stopProcess() {
			// The flag is checked between requests; the interrupt wakes a thread waiting on an
			// empty queue.
			stop = true;
			interrupt();
		}

		public void run() {
			while (!stop) {
				IAsyncCallable request;
				try {
					request = requestQueue.take();
					if (request != null) {
						try {
							request.doProcess();
						} catch (Exception e) {
							// A failing request is reported to its own callback, and the loop
							// carries on.
							request.onException(e);
						}
					}
				} catch (InterruptedException e) {
					// interrupted while waiting; check the stop flag and wait again
				}
			}
		}
	}
}
