/*
 * Drives the app under Robolectric as a user would and checks what results: toasts, started
 * intents, popups, files in external storage and pixels of drawn bitmaps. Each test starts from a
 * freshly built MainActivity. Helpers show a page, tap a grid item, open its popup, or launch
 * Text_Image with the intent that Edit started. Save checks share the "chat smileys" folder, so
 * each file is read and deleted before the next save. Tests that read pixels use native graphics,
 * so drawing really changes the bitmap.
 */
package n.nn.chatsmileys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import sample.Fragment12;
import sample.ViewPagerAdapter;

/**
 * Each job as a user reaches it: from the launcher's pager, through the popup of Face2 and Face3,
 * to Text_Image.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSmileysTest {
	MainActivity activity;
	ViewPager pager;

	@Before
	public void start() {
		// setup() runs create, start and resume, so the pager exists before any test.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		pager = (ViewPager) activity.findViewById(R.id.pager);
	}

	/** Shows page position and returns its grid. */
	GridView grid(int position) {
		pager.setCurrentItem(position);
		// Running queued main-looper work lets the pager create and attach the new page's fragment
		// before the lookup.
		ShadowLooper.idleMainLooper();
		// The "android:switcher:<pager id>:<position>" tag is the form FragmentPagerAdapter gives
		// its fragments; a page not yet created gives a NullPointerException here.
		View page = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
		GridView grid = (GridView) page.findViewById(R.id.gridViewCustom);
		// A GridView makes child views only on layout. The raw 1000 reads as an UNSPECIFIED
		// MeasureSpec, and the layout then gives visible items views that getChildAt can return.
		grid.measure(1000, 1000);
		grid.layout(0, 0, 1000, 1000);
		return grid;
	}

	/** Taps a smiley on page position and returns the row of actions of the popup that opens. */
	LinearLayout tapForPopup(int page, int position) {
		GridView grid = grid(page);
		grid.performItemClick(grid.getChildAt(position), position, 0);
		// The latest popup the shadowed application saw is the one this tap opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The content is the action row, with children in the order the items were added.
		return (LinearLayout) popup.getContentView();
	}

	Intent nextStarted() {
		// Each call consumes one started intent and returns null when nothing new was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	void assertChooserShares(Intent chooser, String name) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent, whose stream must be the android.resource URI of
		// the named drawable.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals("ChatDoodle", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Uri.parse("android.resource://n.nn.chatsmileys/drawable/" + name),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void startShowsThreeTitledPagesWithGrids() {
		assertEquals(3, pager.getAdapter().getCount());
		PagerTitleStrip strip = (PagerTitleStrip) activity.findViewById(R.id.pager_title);
		StringBuilder titles = new StringBuilder();
		// A PagerTitleStrip holds the previous, current and next titles. On page 0 the previous
		// one is empty, so the text reads " Face1 Face2 ", and Face3 is checked through the
		// adapter.
		for (int i = 0; i < strip.getChildCount(); i++)
			titles.append(((TextView) strip.getChildAt(i)).getText()).append(' ');
		assertTrue(titles.toString(), titles.toString().contains("Face1 Face2"));
		assertEquals("Face3", pager.getAdapter().getPageTitle(2));
		assertEquals(4, grid(0).getCount());
		assertEquals(17, grid(1).getCount());
		assertEquals(31, grid(2).getCount());
	}

	@Test
	public void face1TapToastsAndShares() {
		GridView grid = grid(0);
		// Face1 has no popup: one tap both toasts and opens the chooser, and index 2 gives s3.
		grid.performItemClick(grid.getChildAt(2), 2, 0);
		assertEquals("s3pic" + R.drawable.s3 + " selected", ShadowToast.getTextOfLatestToast());
		assertChooserShares(nextStarted(), "s3");
	}

	@Test
	public void face2And3TapOpensShareEditSavePopup() {
		for (int page = 1; page <= 2; page++) {
			LinearLayout actions = tapForPopup(page, 1);
			// Share, Edit and Save keep child indexes 0, 1 and 2, which later tests click by
			// index.
			assertEquals(3, actions.getChildCount());
			assertEquals("Share", ((TextView) actions.getChildAt(0)).getText().toString());
			assertEquals("Edit", ((TextView) actions.getChildAt(1)).getText().toString());
			assertEquals("Save", ((TextView) actions.getChildAt(2)).getText().toString());
		}
	}

	@Test
	public void popupShareOpensChooserAndCloses() {
		LinearLayout actions = tapForPopup(1, 4);
		actions.getChildAt(0).performClick();
		// Position 4 maps to s1_4 on Face2 but to s2_5 on Face3.
		assertChooserShares(nextStarted(), "s1_4");
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		tapForPopup(2, 4).getChildAt(0).performClick();
		assertChooserShares(nextStarted(), "s2_5");
	}

	@Test
	public void popupEditOpensTextImage() {
		tapForPopup(2, 0).getChildAt(1).performClick();
		Intent edit = nextStarted();
		assertEquals(Text_Image.class.getName(), edit.getComponent().getClassName());
		// Edit passes the drawable name, not an id; Face3 position 0 gives s2_1.
		assertEquals("s2_1", edit.getStringExtra("IMG_NAME"));
	}

	/** Asserts that the smileys folder holds one JPEG of the given size, and removes it. */
	void assertSavedOnce(int width, int height) {
		File[] saved = new File(Environment.getExternalStorageDirectory(), "chat smileys").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("ChatSmileys-\\d+\\.jpg"));
		Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(width, image.getWidth());
		assertEquals(height, image.getHeight());
		// Deleting the file keeps the next count at one and leaves the folder empty for
		// blockStorage.
		assertTrue(saved[0].delete());
	}

	/** Puts a plain file where the smileys folder goes, so that no save can be written. */
	void blockStorage() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "chat smileys");
		// File.delete removes a directory only when it is empty, so the last saved file must
		// already be gone. The plain file then stops the folder from being made or written into.
		assertTrue(folder.delete() && folder.createNewFile());
	}

	@Test
	public void popupSaveWritesJpegAndTellsFailure() throws Exception {
		for (int page = 1; page <= 2; page++) {
			tapForPopup(page, 0).getChildAt(2).performClick();
			// The toast text ends in a space.
			assertEquals("Saved ", ShadowToast.getTextOfLatestToast());
			assertSavedOnce(300, 300);
		}
		blockStorage();
		for (int page = 1; page <= 2; page++) {
			tapForPopup(page, 0).getChildAt(2).performClick();
			assertEquals("Not saved ", ShadowToast.getTextOfLatestToast());
		}
	}

	Text_Image edit(int position) {
		// This always edits from Face2, so the positions here are Face2 grid positions.
		tapForPopup(1, position).getChildAt(1).performClick();
		// The started intent is given to the new activity, so it reads IMG_NAME as it would on a
		// real launch.
		return Robolectric.buildActivity(Text_Image.class, nextStarted()).setup().get();
	}

	Bitmap shown(Text_Image editor) {
		return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.result)).getDrawable()).getBitmap();
	}

	void caption(Text_Image editor, String text) {
		((EditText) editor.findViewById(R.id.caption)).setText(text);
		editor.findViewById(R.id.processing).performClick();
	}

	/** Counts the pixels of the colour in rows top to bottom. */
	int pixels(Bitmap image, int color, int top, int bottom) {
		int count = 0;
		// Rows run from top up to but not including bottom. Only exact colour matches count, so
		// blended text edges are skipped.
		for (int y = top; y < bottom; y++)
			for (int x = 0; x < image.getWidth(); x++)
				if (image.getPixel(x, y) == color)
					count++;
		return count;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void captionDrawsOnACopyAndEmptyLeavesImage() {
		Text_Image editor = edit(3);
		Bitmap plain = shown(editor);
		assertEquals(300, plain.getWidth());
		caption(editor, "");
		// An empty caption keeps the very same Bitmap object.
		assertSame(plain, shown(editor));
		caption(editor, "WWW");
		Bitmap captioned = shown(editor);
		// With default settings, white text falls in rows 230 to 254 and nothing above.
		assertTrue(pixels(captioned, Color.WHITE, 230, 255) > 0);
		assertEquals(0, pixels(captioned, Color.WHITE, 0, 230));
		// The caption starts at x 30, so nothing is drawn left of it.
		assertEquals(0, pixels(Bitmap.createBitmap(captioned, 0, 0, 28, 300), Color.WHITE, 0, 300));
		// The original has no white at all, so it was never drawn on, and every white pixel in the
		// result comes from the text.
		assertEquals(0, pixels(plain, Color.WHITE, 0, 300));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void saveWritesShownImageBeforeAndAfterCaption() throws Exception {
		Text_Image editor = edit(0);
		editor.findViewById(R.id.but_save).performClick();
		// The editor's toasts differ from the popup's "Saved " and "Not saved ".
		assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
		assertSavedOnce(300, 300);
		caption(editor, "Hi");
		editor.findViewById(R.id.but_save).performClick();
		assertSavedOnce(300, 300);
		blockStorage();
		editor.findViewById(R.id.but_save).performClick();
		assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareSavesThenSharesFileUriAndNothingUnwritten() throws Exception {
		Text_Image editor = edit(0);
		editor.findViewById(R.id.but_share).performClick();
		// Share first writes the file, then streams it as a file URI to that path.
		Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("file", stream.getScheme());
		assertEquals(300, BitmapFactory.decodeFile(stream.getPath()).getWidth());
		assertTrue(new File(stream.getPath()).delete());
		blockStorage();
		editor.findViewById(R.id.but_share).performClick();
		// With storage blocked, no chooser is started.
		assertNull(nextStarted());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void settingsAreStoredAndUsedAfterOk() {
		Text_Image editor = edit(0);
		editor.findViewById(R.id.but_set).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((Spinner) dialog.findViewById(R.id.spinner1)).setSelection(15);
		((Spinner) dialog.findViewById(R.id.spinner2)).setSelection(2);
		((Spinner) dialog.findViewById(R.id.spinner3)).setSelection(4);
		// Spinner selections arrive through posted callbacks, so the looper is run before the
		// stored values are read.
		ShadowLooper.idleMainLooper();
		SharedPreferences block = editor.getSharedPreferences("BLOCK", Context.MODE_PRIVATE);
		// Selections 15, 2 and 4 are stored at once as 40, TOP and RED, under the key spelled
		// text_postion.
		assertEquals(40, block.getInt("text_size", 0));
		assertEquals("TOP", block.getString("text_postion", null));
		assertEquals("RED", block.getString("text_color", null));
		caption(editor, "WWW");
		// Before OK, the caption still uses the old settings: white, at the bottom.
		assertTrue(pixels(shown(editor), Color.WHITE, 230, 255) > 0);
		dialog.findViewById(R.id.dialogButtonOK).performClick();
		assertFalse(dialog.isShowing());
		caption(editor, "WWW");
		Bitmap captioned = shown(editor);
		// After OK, the red text lies only in rows 0 to 24.
		assertTrue(pixels(captioned, Color.RED, 0, 25) > 0);
		assertEquals(0, pixels(captioned, Color.RED, 25, 300));
		// Opening the dialog again and pressing OK keeps the stored choices.
		editor.findViewById(R.id.but_set).performClick();
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
		assertEquals(40, block.getInt("text_size", 0));
		assertEquals("TOP", block.getString("text_postion", null));
		assertEquals("RED", block.getString("text_color", null));
	}

	@Test
	public void sampleAdapterHasTab1ThenFourTab2() {
		ViewPagerAdapter adapter = new ViewPagerAdapter(activity.getSupportFragmentManager());
		// The adapter is built on the activity's fragment manager but never attached to a pager;
		// only its count, item types and titles are checked.
		assertEquals(5, adapter.getCount());
		assertTrue(adapter.getItem(0) instanceof Fragment12);
		assertEquals("Tab1", adapter.getPageTitle(0));
		for (int i = 1; i < 5; i++) {
			assertTrue(adapter.getItem(i) instanceof F1_FragmentTab2);
			assertEquals("Tab2", adapter.getPageTitle(i));
		}
	}
}
