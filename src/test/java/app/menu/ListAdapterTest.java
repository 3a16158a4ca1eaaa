/*
 * Tests the list adapters that build rows from parsed markup, namely DetailListAdapter,
 * ImageRowAdapter and ExpandableMenuAdapter, on a dashboard activity. row builds one row's data: a
 * map with its value and attachment flag, followed by the cell nodes that ConfigParser makes from
 * markup. props gives the list's properties, with the row type and cells per line varying. shown
 * collects the text of visible views depth first, and most checks compare that text. Each adapter
 * is also given a view from another row, checking that it refills or reshapes recycled rows rather
 * than only fresh ones.
 */
package app.menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zalrinix.fcdb.mobile.android.augmented_reality.activity.Demo;
import com.zalrinix.fcdb.mobile.android.phone.application.ScreenActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.WebViewActivity;

import app.http.AppUtils;
import app.parser.ConfigParser;
import testsupport.AppCase;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class ListAdapterTest extends AppCase {
	private ScreenActivity a;

	@Before
	public void setUp() {
		a = screen("D");
	}

	/** A list row: its values (value, hasAttachement) then the nodes of the given elements. */
	private ArrayList row(String value, String attachment, String elements) throws Exception {
		// The value map comes first; the parsed nodes follow in markup order, one per cell.
		ArrayList row = new ArrayList();
		HashMap first = new HashMap();
		first.put("value", value);
		first.put("hasAttachement", attachment);
		row.add(first);
		row.addAll(new ConfigParser(a).parse(AppUtils.parseXml("<S>" + elements + "</S>")));
		return row;
	}

	/**
	 * nc is the number of cells per line and t the row type the adapter builds; the other keys
	 * stay the same in every test.
	 */
	private HashMap props(String type, String columns) {
		HashMap p = new HashMap();
		p.put("n", "lstAcc");
		p.put("id", "lstAcc");
		p.put("nc", columns);
		p.put("dW", "1");
		p.put("oh", "0.1");
		p.put("t", type);
		return p;
	}

	/**
	 * A view that is not visible is skipped along with all its children, so hidden lines of
	 * grouped rows add no text; inputs are TextViews, so their text counts too.
	 */
	private static ArrayList<String> shown(View v, ArrayList<String> out) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				shown(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	private static String shown(View v) {
		return shown(v, new ArrayList<String>()).toString();
	}

	private DetailListAdapter detail(String type, String columns, ArrayList rows) {
		return new DetailListAdapter(a, rows, props(type, columns), state.styleFactory, a,
				(ViewGroup) a.getScreenLayout(), state.screenDimensions);
	}

	private ArrayList rows(String first, String second) throws Exception {
		// Two rows with values r1 and r2 and no attachment.
		return new ArrayList(Arrays.asList(row("r1", "N", first), row("r2", "N", second)));
	}

	@Test
	public void detailListBuildsRowsOfEachTypeAndRefillsRecycledOnes() throws Exception {
		ArrayList rows = rows("<L v=\"Savings\"/><L v=\"100\"/><I fn=\"fldAmt\" v=\"5\"/>",
				"<L v=\"Current\"/><L v=\"200\"/><I fn=\"fldAmt\" v=\"6\"/>");
		String[][] expected = { { "X", "[Savings, 100, 5]", "[Current, 200, 6]" },
				{ "E", "[Savings, 100, 5]", "[Current, 200, 6]" }, { "I", "[5, Savings, 100]", "[6, Current, 200]" } };
		for (String[] e : expected) {
			// The row view built for row 0 is passed back as the recycled view for row 1, and must
			// then show row 1's text and tag.
			View v = detail(e[0], "3", rows).getView(0, null, null);
			assertEquals(e[0], e[1], shown(v));
			assertEquals("r1", v.getTag());
			View again = detail(e[0], "3", rows).getView(1, v, null);
			assertEquals(e[0], e[2], shown(again));
			assertEquals("r2", again.getTag());
		}
		// An empty row list gives an adapter with no rows.
		assertEquals(0, detail("E", "3", new ArrayList()).getCount());
		// The field's tag is a map whose ListValue holds its row's value, r2 here.
		View field = detail("E", "3", rows).getView(1, null, null).findViewById(778877);
		assertEquals("r2", ((HashMap) field.getTag()).get("ListValue"));

		// C: each row's input posts "row~text" pairs under the list's name
		HashMap entered = new HashMap();
		// Maps each row value to the values already entered for it; r2 starts with fldB set to 7.
		entered.put("r1", new HashMap());
		entered.put("r2", new HashMap());
		((HashMap) entered.get("r2")).put("fldB", "7");
		// Besides the usual arguments, type C takes the entered values, the type again, the field
		// names and one default per field.
		DetailListAdapter c = new DetailListAdapter(a, rows("<L v=\"Savings\"/><I fn=\"fldA\"/>",
				"<L v=\"Current\"/><I fn=\"fldB\"/>"), props("C", "2"), state.styleFactory, a,
				(ViewGroup) a.getScreenLayout(), state.screenDimensions, entered, "C",
				new ArrayList(Arrays.asList("fldA", "fldB")), new ArrayList(Arrays.asList("", "")));
		View cv = c.getView(0, null, null);
		((EditText) cv.findViewById(5556)).setText("42");
		String posted = (String) a.getRequestData().get("lstAcc");
		assertTrue(posted, posted.contains("r1~42") && posted.contains("r2~7"));
		// Refilling the recycled view with row 1 shows r2's stored value rather than the 42 typed
		// into row 0.
		assertEquals("[Current, 7]", shown(c.getView(1, cv, null)));

		// grouped: lines after the first show only on the selected row
		a.getSelectedRows().put("lstAcc", "r2");
		// Three cells at two a line make two lines; only r2, the selected row, shows its second
		// line.
		DetailListAdapter g = detail("G", "2", rows("<L v=\"Savings\"/><L v=\"100\"/><L v=\"more1\"/>",
				"<L v=\"Current\"/><L v=\"200\"/><L v=\"more2\"/>"));
		View gv = g.getView(0, null, null);
		assertEquals("[Savings, 100]", shown(gv));
		assertEquals("[Current, 200, more2]", shown(g.getView(1, null, null)));
		// Reusing the unselected row's view for the selected row makes its hidden line visible
		// again.
		assertEquals("[Current, 200, more2]", shown(g.getView(1, gv, null)));
		// four cells at two a line: two line groups
		View four = detail("G", "2", rows("<L v=\"a\"/><L v=\"b\"/><L v=\"c\"/><L v=\"d\"/>",
				"<L v=\"e\"/><L v=\"f\"/><L v=\"g\"/><L v=\"h\"/>")).getView(1, null, null);
		assertEquals(2, ((ViewGroup) four).getChildCount());
		assertEquals("[e, f, g, h]", shown(four));
		// one cell at two a line: its line shows, and the row can be drawn again
		DetailListAdapter one = detail("G", "2", rows("<L v=\"a\"/>", "<L v=\"b\"/>"));
		View single = one.getView(0, null, null);
		assertEquals("[a]", shown(single));
		assertEquals("[b]", shown(one.getView(1, single, null)));
	}

	@Test
	public void lazyImageRowsLoadFromServerAndShareTheirCache() throws Exception {
		// Image nodes of type ll load their pictures from the server in the background.
		ArrayList rows = rows("<IMG t=\"ll\" src=\"https://127.0.0.1:8765/images/a.png\"/><L v=\"A\"/>",
				"<IMG t=\"ll\" src=\"https://127.0.0.1:8765/images/b.png\"/><L v=\"B\"/>");
		DetailListAdapter l = detail("ll", "2", rows);
		View lv = l.getView(0, null, null);
		ImageView image = (ImageView) lv.findViewById(5555);
		assertTrue(Wait.until(() -> bitmap(image) != null));
		// A second adapter over the same rows finds the bitmap already cached, so no wait is
		// needed.
		ImageView again = (ImageView) detail("ll", "2", rows).getView(0, null, null).findViewById(5555);
		assertNotNull(bitmap(again));
		// the row's new image takes the cached downloader, where a recycled row looks for it
		assertSame(((HashMap) image.getTag()).get("PARAM_NAME_LAZY_DOWNLOADER"),
				((HashMap) again.getTag()).get("PARAM_NAME_LAZY_DOWNLOADER"));
		// Reusing the view for row 1 clears row 0's picture first, and B's picture arrives later.
		assertEquals("[B]", shown(l.getView(1, lv, null)));
		assertNull(bitmap(image));
		assertTrue(Wait.until(() -> bitmap(image) != null));
	}

	private static Bitmap bitmap(ImageView image) {
		// An image with no drawable gives null instead of throwing.
		return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	@Test
	public void imageRowsWithAndWithoutAttachmentAndRecycledEitherWay() throws Exception {
		// r1 is flagged as having an attachment and r2 is not.
		ArrayList rows = new ArrayList(Arrays.asList(row("r1", "Y", "<IMG src=\"defaultimg\"/><L v=\"Statement\"/>"),
				row("r2", "N", "<L v=\"Note\"/>")));
		ImageRowAdapter ad = new ImageRowAdapter(a, rows, props("", "1"), state.styleFactory, a,
				(ViewGroup) a.getScreenLayout(), state.screenDimensions);
		View attached = ad.getView(0, null, null);
		assertEquals("[Statement]", shown(attached));
		assertNotNull(bitmap((ImageView) attached.findViewById(91999)));
		View plain = ad.getView(1, null, null);
		assertEquals("[Note]", shown(plain));
		assertNull(plain.findViewById(91999));

		// Reusing the attachment row for a plain row hides its image as INVISIBLE instead of
		// removing it.
		assertEquals("[Note]", shown(ad.getView(1, attached, null)));
		assertEquals(View.INVISIBLE, attached.findViewById(91999).getVisibility());
		// Reusing the plain row for the attachment row adds the image view it lacked.
		assertEquals("[Statement]", shown(ad.getView(0, plain, null)));
		assertNotNull(plain.findViewById(91999));
		assertEquals("r1", plain.getTag());
	}

	@Test
	public void dashboardMoreMenuExpandsAndOpensOffersBranchLocatorOrServerAnswer() {
		ExpandableListView menu = (ExpandableListView) AppUtils.findViewByKey("moreMenu", a);
		// After group 0 expands, flat position 2 lands on group 1, so group 0 shows one child at
		// position 1; each later position counts the expanded entries above it.
		click(menu, 0);
		assertTrue(menu.isGroupExpanded(0));
		click(menu, 2);
		assertTrue(menu.isGroupExpanded(1));
		click(menu, 3);
		assertEquals(Demo.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		click(menu, 4);
		Intent offers = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), offers.getComponent().getClassName());
		assertEquals("offer", offers.getStringExtra("offer"));
		click(menu, 1);
		// That child asks the server, and the answer is drawn into the screen layout in the
		// background.
		assertTrue(Wait.until(() -> texts(a.getScreenLayout()).contains("Your accounts|")));
	}

	/** Taps the entry at the flat position as the list does. */
	private static void click(ExpandableListView menu, int position) {
		// The clicked view is built by the adapter for that position, and the id passed is the
		// position itself.
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
	}

	@Test
	public void moreMenuHasGroupsWithChildrenAndLeafGroups() {
		// Label is the group's title and every other key is a child's tag mapped to its text;
		// LinkedHashMap keeps the children in insertion order.
		LinkedHashMap pay = new LinkedHashMap();
		pay.put("Label", "Payments");
		pay.put("R7", "Pay bills");
		pay.put("R8", "Transfer");
		LinkedHashMap off = new LinkedHashMap();
		// A map whose only key is Label~RequestID is a leaf group: its value splits at "~" into
		// the label and the request id, which becomes the view's tag.
		off.put("Label~RequestID", "Log off~RRLGF01");
		ExpandableMenuAdapter m = new ExpandableMenuAdapter(a, new ArrayList(Arrays.asList(pay, off)), state.styleFactory);
		assertEquals(2, m.getGroupCount());
		assertEquals(2, m.getChildrenCount(0));
		assertEquals(0, m.getChildrenCount(1));
		assertEquals("[Payments]", shown(m.getGroupView(0, true, null, null)));
		View leaf = m.getGroupView(1, false, null, null);
		assertEquals("[Log off]", shown(leaf));
		assertEquals("RRLGF01", leaf.getTag());
		View child = m.getChildView(0, 1, true, null, null);
		assertEquals("[Transfer]", shown(child));
		assertEquals("R8", child.getTag());
	}
}
