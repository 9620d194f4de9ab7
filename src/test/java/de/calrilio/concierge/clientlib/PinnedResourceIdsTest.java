package de.calrilio.concierge.clientlib;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.StandInTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push client's hand-written R reads the app's strings through the ids pinned in public.xml. */
@RunWith(StandInTestRunner.class)
public class PinnedResourceIdsTest {

	@Test
	public void handWrittenIdsResolveToTheirStrings() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("https://127.0.0.1:8743/concierge/", context.getString(R.string.concierge_url));
		assertEquals(context.getString(de.fenvonia.flinkster.bw.R.string.gcm_id), context.getString(R.string.gcm_id));
	}
}
