package app.http;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.application.ScreenActivity;
import com.zalrinix.fcdb.mobile.android.phone.boc.launcher.R;

import testsupport.AppCase;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends AppCase {

	/** A screen holding the friends list under MenuRegistry's second key (PARAM.VALUE.MENUREGISTRY.KEYS). */
	private ScreenActivity screenWithFriendsList() {
		ScreenActivity activity = screen("D");
		ListView list = new ListView(activity);
		((RelativeLayout) activity.getScreenLayout()).addView(list);
		AppUtils.registerViewId(list, activity, "friendsList");
		return activity;
	}

	@Test
	public void socialAnswerFillsFriendsListWithPictures() throws Exception {
		state.sessionId = null;
		ScreenActivity activity = screenWithFriendsList();
		Object answer = new HttpWorker().postSocialRequest("fldRequestId=FRIENDS", activity, true);
		assertTrue(answer instanceof JSONObject);

		AppUtils.loadFriends(answer.toString(), activity);
		ListView list = (ListView) AppUtils.findViewByKey("friendsList", activity);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Alice Brown", ((TextView) row.findViewById(R.id.friend_name)).getText().toString());
		assertEquals("1001", ((TextView) row.findViewById(R.id.friend_id)).getText().toString());
		ImageView picture = (ImageView) row.findViewById(R.id.friend_picture);
		Drawable before = picture.getDrawable();
		assertTrue(Wait.until(() -> picture.getDrawable() != before));
		assertEquals(48, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void noFriendsIsToldAndLeavesListEmpty() {
		ScreenActivity activity = screenWithFriendsList();
		AppUtils.loadFriends("{\"data\":[]}", activity);
		assertEquals("No friends currently using this app", ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) AppUtils.findViewByKey("friendsList", activity)).getAdapter());
	}
}
