/*
 * Checks, under Robolectric, what happens to a ScreenActivity's saved page state when a page is
 * drawn again with AppCase's draw helper. Each test puts state straight into the activity's maps
 * and lists: selections, behaviours, modal views, value and item indexes, and clean instructions.
 * It then draws a page and asserts that the state was applied to the new views and then emptied. A
 * page without an H element leaves queued behaviours as they are, while one with it replays them.
 */
package app.render;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zalrinix.fcdb.mobile.android.phone.application.ScreenActivity;

import app.dialogs.ModalDialog;
import app.http.AppUtils;
import testsupport.AppCase;

@RunWith(RobolectricTestRunner.class)
public class PageRestorerTest extends AppCase {
	/**
	 * A new activity is built for each test by setUp.
	 */
	private ScreenActivity a;

	@Before
	public void setUp() {
		// Every page below is drawn over screen "D".
		a = screen("D");
	}

	@Test
	public void drawnPageGetsSelectionsBehavioursDialogsIndexesAndCleanInstructionsBack() throws Exception {
		// The button click records the hide behaviour, so the redraw must apply it again to the
		// new lblInfo.
		draw(a, "<S><H t=\"0\"/><L id=\"lblInfo\" v=\"Info\"/><B id=\"btnHide\" v=\"Hide\" bh=\"hide{lblInfo}\"/></S>");
		AppUtils.findViewByKey("btnHide", a).performClick();
		assertEquals(View.GONE, AppUtils.findViewByKey("lblInfo", a).getVisibility());

		ListView list = new ListView(a);
		list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, Arrays.asList("x", "y")));
		// One-element array so the lambda can write the clicked position; -1 means no click
		// happened.
		final int[] clicked = { -1 };
		list.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
		// Row 1 is stored as selected, so the restore clicks it and the listener sets clicked[0]
		// to 1.
		a.getSelectionStates().put(list, 1);
		TextView modal = new TextView(a);
		modal.setTag(new HashMap());
		a.getModalDialogViews().put("notice", modal);
		a.getValueIndexes().put("lblStatus", "1");
		a.getItemIndexes().put("lblKind", "2");
		a.getCleanInstructions().add("clean");
		// Clean instruction "clean" maps to id r1, so after the restore r1 moves from the delete
		// list to the add list and r2 stays.
		a.getInstructionIds().put("clean", new ArrayList<String>(Arrays.asList("r1")));
		a.getDeleteList().addAll(Arrays.asList("r1", "r2"));

		// Indexes are positions in the pipe lists: index 1 of Open|Closed is Closed, and index 2
		// of A|B|C is C.
		draw(a, "<S><H t=\"0\"/><L id=\"lblInfo\" v=\"Info\"/><L id=\"lblStatus\" vl=\"Open|Closed\"/>"
				+ "<L id=\"lblKind\" il=\"A|B|C\"/></S>");
		assertEquals(View.GONE, AppUtils.findViewByKey("lblInfo", a).getVisibility());
		assertTrue(a.getBehaviours().isEmpty());
		assertEquals(1, clicked[0]);
		assertTrue(a.getSelectionStates().isEmpty());
		// The stored modal view must sit in the newest dialog, and its tag map gains isVisible set
		// to Y.
		Dialog dialog = (Dialog) a.getDialogs().get(a.getDialogs().size() - 1);
		assertTrue(dialog instanceof ModalDialog && dialog.isShowing());
		assertSame(dialog.getWindow().getDecorView().getRootView(), modal.getRootView());
		assertEquals("Y", ((HashMap) modal.getTag()).get("isVisible"));
		assertEquals("Closed", text("lblStatus", a));
		assertEquals("C", text("lblKind", a));
		assertTrue(a.getValueIndexes().isEmpty() && a.getItemIndexes().isEmpty());
		assertEquals(Arrays.asList("r2"), a.getDeleteList());
		assertEquals(Arrays.asList("r1"), a.getAddList());
	}

	@Test
	public void restoreNeedsHeaderSkipsRequestsAndOutlivesFailingBehaviour() throws Exception {
		// Three queued behaviours: a request, a hide of a view that does not exist, and a hide
		// that can succeed.
		a.getBehaviours().addAll(Arrays.asList("fireRequest{RRACC01, ,P}", "hide{noSuchView}", "hide{lblA}"));
		// This page has no H element, so nothing is replayed and all three behaviours stay queued.
		draw(a, "<S><L id=\"lblA\" v=\"A\"/></S>");
		assertEquals(View.VISIBLE, AppUtils.findViewByKey("lblA", a).getVisibility());
		assertEquals(3, a.getBehaviours().size());

		// With the header, the failing hide does not stop the one after it, no fldRequestId is put
		// into request data, and the queue is emptied.
		draw(a, "<S><H t=\"0\"/><L id=\"lblA\" v=\"A\"/></S>");
		assertEquals(View.GONE, AppUtils.findViewByKey("lblA", a).getVisibility());
		assertNull(a.getRequestData().get("fldRequestId"));
		assertTrue(a.getBehaviours().isEmpty());
	}

	@Test
	public void radioSelectionIsClickedUnlessGroupAndItsLayoutAreHidden() throws Exception {
		RadioGroup shown = radioGroup();
		RadioGroup hidden = radioGroup();
		hidden.setVisibility(View.GONE);
		((View) hidden.getParent().getParent()).setVisibility(View.GONE);
		a.getSelectionStates().put(shown, 1);
		a.getSelectionStates().put(hidden, 1);
		draw(a, "<S><H t=\"0\"/></S>");
		assertTrue(((RadioButton) shown.getChildAt(1)).isChecked());
		assertFalse(((RadioButton) hidden.getChildAt(1)).isChecked());
	}

	/**
	 * Nests two radio buttons in a FrameLayout inside a RelativeLayout, so the group's grandparent
	 * is a view the test can hide.
	 */
	private RadioGroup radioGroup() {
		RadioGroup group = new RadioGroup(a);
		group.addView(new RadioButton(a));
		group.addView(new RadioButton(a));
		FrameLayout frame = new FrameLayout(a);
		frame.addView(group);
		new RelativeLayout(a).addView(frame);
		return group;
	}
}
