/*
 * Robolectric tests of how RecommendSaver stores fetched entries and picks one to show. setUp
 * starts a RecommendServer, points PromptService at it, and runs init and MarkMe before any fetch.
 * Each test adds entries to the server and then fetches. PromptTest also uses the static fetch.
 */
package com.melverio.api.promptclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melverio.api.promptclient.prompt.MelverioMarks;
import com.melverio.api.promptclient.prompt.PromptService;
import com.melverio.api.promptclient.prompt.RecommendEntry;
import com.melverio.api.promptclient.prompt.RecommendSaver;
import com.melverio.utils.net.asyc.AsyncRequestHandler;
import com.melverio.utils.net.asyc.IAsyncCallable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.RecommendServer;

@RunWith(RobolectricTestRunner.class)
public class RecommendSaverTest {

	private Context _ctx = RuntimeEnvironment.getApplication();
	private RecommendServer _server = new RecommendServer();

	@Before
	public void setUp() throws Exception {
		_server.start();
		PromptService.SERVER = _server.url();
		// as PromptUtil does before each fetch
		PromptService.init(_ctx);
		MelverioMarks.MarkMe(_ctx);
	}

	@After
	public void tearDown() {
		_server.stop();
	}

	/** Fetches from the stand-in and waits until the request thread has saved the answer. */
	static void fetch() throws InterruptedException {
		// A marker callable is queued on the same handler after the fetch and counts the latch
		// down when it runs. await fails the test if that takes more than 20 s.
		PromptService.fetchPrompt();
		final CountDownLatch done = new CountDownLatch(1);
		AsyncRequestHandler.INSTANCE.addHttpPostRequest(new IAsyncCallable() {
			public void doProcess() {
				done.countDown();
			}

			public void onException(Exception e) {
			}
		});
		assertTrue(done.await(20, TimeUnit.SECONDS));
	}

	private String link(int startPos) {
		RecommendEntry entry = RecommendSaver.retrieveEntry(_ctx, startPos, false);
		// Null when no entry qualifies from startPos on.
		return entry == null ? null : entry.getLink();
	}

	@Test
	public void looksOnFromStartAndSkipsEntriesShownEnough() throws Exception {
		_server.add("A", "a", "http://a");
		_server.add("B", "b", "http://b");
		fetch();
		// Starting at 1 finds B, and starting at 2 wraps round to A, so the search goes on from
		// the start position in a circle.
		assertEquals("http://b", link(1));
		assertEquals("http://a", link(2));

		RecommendEntry b = RecommendSaver.retrieveEntry(_ctx, 1, false);
		// Once B has MAX_SHOW shows it is skipped and the search from 1 wraps to A; once A has
		// them too, nothing qualifies and the result is null.
		b.setShowCount(RecommendSaver.MAX_SHOW);
		RecommendSaver.save(_ctx, b, false);
		assertEquals("http://a", link(1));

		RecommendEntry a = RecommendSaver.retrieveEntry(_ctx, 0, false);
		a.setShowCount(RecommendSaver.MAX_SHOW);
		RecommendSaver.save(_ctx, a, false);
		assertNull(link(0));
	}

	@Test
	public void refetchKeepsShowCountsAndDropsWhatIsNoLongerServed() throws Exception {
		_server.add("A", "a", "http://a");
		_server.add("B", "b", "http://b");
		fetch();
		// A is marked as shown enough before the refetch.
		RecommendEntry a = RecommendSaver.retrieveEntry(_ctx, 0, false);
		a.setShowCount(RecommendSaver.MAX_SHOW);
		RecommendSaver.save(_ctx, a, false);

		// The new server serves A and C. After the refetch, positions 0 and 1 both give C: A keeps
		// its MAX_SHOW count and is skipped, and B is gone.
		_server.stop();
		_server = new RecommendServer();
		_server.add("A", "a", "http://a");
		_server.add("C", "c", "http://c");
		_server.start();
		PromptService.SERVER = _server.url();
		fetch();
		assertEquals("http://c", link(0));
		assertEquals("http://c", link(1));
	}
}
