/*
 * Checks the dashboard's friends list. Tapping the friends button fetches friends from the local
 * server and fills a ListView whose rows show a name, an id and a picture loaded in the
 * background. An empty data array instead shows a toast and leaves the list with no adapter.
 */
package app.http;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.application.ScreenActivity;
import com.zalrinix.fcdb.mobile.android.phone.boc.launcher.R;

import testsupport.AppCase;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends AppCase {

	@Test
	public void friendsButtonFillsDashboardFriendsListWithPictures() throws Exception {
		// Clears any session id that an earlier test left in shared state.
		state.sessionId = null;
		ScreenActivity activity = screen("D");
		AppUtils.findViewByKey("btnFriends", activity).performClick();
		// The friends request runs in the background, and the adapter is only set once the answer
		// has been parsed.
		assertTrue(Wait.until(() -> ((ListView) AppUtils.findViewByKey("friendsList", activity)).getAdapter() != null));
		ListView list = (ListView) AppUtils.findViewByKey("friendsList", activity);
		// The served answer holds three friends, with Alice Brown first.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Alice Brown", ((TextView) row.findViewById(R.id.friend_name)).getText().toString());
		assertEquals("1001", ((TextView) row.findViewById(R.id.friend_id)).getText().toString());
		ImageView picture = (ImageView) row.findViewById(R.id.friend_picture);
		// the stand-in's pictures are 48 px wide
		assertTrue(Wait.until(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 48));
	}

	@Test
	public void noFriendsIsToldAndLeavesListEmpty() {
		ScreenActivity activity = screen("D");
		// Passes the JSON in directly, without the network; an empty data array is the no-friends
		// case.
		AppUtils.loadFriends("{\"data\":[]}", activity);
		assertEquals("No friends currently using this app", ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) AppUtils.findViewByKey("friendsList", activity)).getAdapter());
	}
}
