/*
 * Shows a grid of 31 smiley drawables and offers Share, Edit and Save through one quick-action
 * popup built in onCreateView. A grid tap saves the tapped drawable's entry name in the name
 * field, then shows the popup on that cell; the popup's listener reads the field to know which
 * image to act on. Share passes an android.resource URI to a chooser, Edit opens Text_Image with
 * the name as the "IMG_NAME" extra, and Save decodes the drawable and writes a JPEG under "chat
 * smileys" on external storage.
 */
package n.nn.chatsmileys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * Same behaviour as F1_FragmentTab2, but over the 31 smileys s2_1 to s2_31 listed in imageIDs.
 */
public class F1_FragmentTab3 extends SherlockFragment {
	/**
	 * Holds the entry name, e.g. "s2_5", of the smiley tapped most recently; null until the first
	 * tap, which always comes before the popup can appear.
	 */
	String name = null;
	/**
	 * Position i in the grid maps to imageIDs[i], so position 0 is s2_1 and position 30 is s2_31.
	 */
	int[] imageIDs = { 

			R.drawable.s2_1, R.drawable.s2_2, R.drawable.s2_3, R.drawable.s2_4,
			R.drawable.s2_5, R.drawable.s2_6, R.drawable.s2_7, R.drawable.s2_8,
			R.drawable.s2_9, R.drawable.s2_10, R.drawable.s2_11,
			R.drawable.s2_12, R.drawable.s2_13, R.drawable.s2_14,
			R.drawable.s2_15, R.drawable.s2_16, R.drawable.s2_17,
			R.drawable.s2_18, R.drawable.s2_19, R.drawable.s2_20,
			R.drawable.s2_21, R.drawable.s2_22, R.drawable.s2_23,
			R.drawable.s2_24, R.drawable.s2_25, R.drawable.s2_26,
			R.drawable.s2_27, R.drawable.s2_28, R.drawable.s2_29,
			R.drawable.s2_30, R.drawable.s2_31
			
			};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragmenttab1, container, false);

		Context context = getActivity();
		final String sPackName = context.getPackageName();

		Popup_ActionItem Item1 = new Popup_ActionItem(1, "Share",
				getResources().getDrawable(R.drawable.share));
		Popup_ActionItem Item2 = new Popup_ActionItem(2, "Edit",
				getResources().getDrawable(R.drawable.edit));
		Popup_ActionItem Item3 = new Popup_ActionItem(3, "Save",
				getResources().getDrawable(R.drawable.save));

		// Built once per view creation and reused for every tapped cell.
		final Popup_QuickAction mQuickAction = new Popup_QuickAction(
				getActivity());

		mQuickAction.addActionItem(Item1);
		mQuickAction.addActionItem(Item2);
		mQuickAction.addActionItem(Item3);

		mQuickAction
				.setOnActionItemClickListener(new Popup_QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(Popup_QuickAction quickAction,
							int pos, int actionId) {
						quickAction.getActionItem(pos);
						System.err.println("actionId:" + actionId);
						// Action ids 1, 2 and 3 match the ids passed when Item1, Item2 and Item3
						// were created.
						if (actionId == 1) {
							
							share_img(name);

						} else if (actionId == 2) {
							
							// Text_Image receives only the entry name and resolves the image
							// itself.
							Intent in = new Intent(getActivity(),Text_Image.class);
							in.putExtra("IMG_NAME", name);
							startActivity(in);

						} else if (actionId == 3) {
							
							// getIdentifier turns the stored name back into a drawable id, so
							// "s2_5" yields R.drawable.s2_5.
							int img_ID = getResources().getIdentifier(name,
									"drawable", sPackName);

							Bitmap image = BitmapFactory.decodeResource(
									getResources(), img_ID);
							// SaveImage tells whether the write succeeded.
							Toast.makeText(getActivity(),
									SaveImage(image) ? "Saved " : "Not saved ",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

		mQuickAction
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {

					}
				});

		GridView gv = (GridView) v.findViewById(R.id.gridViewCustom);
		gv.setAdapter(new Adapter());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v,
					int position, long id) {
				// The name must be set before show so the action listener sees this cell's image
				// and not the previous one.
				name = getResources().getResourceEntryName(
						imageIDs[position]);
				mQuickAction.show(v);

			}
		});

		return v;

	}

	private class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count comes from imageIDs, so adding an id to that array adds a grid cell with
			// no other change.
			return imageIDs.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image;
			// Cells are created once at 150 by 150 pixels and then recycled; only the image
			// resource is replaced per position.
			if (convertView == null) {
				image = new ImageView(getActivity());
				image.setLayoutParams(new AbsListView.LayoutParams(150, 150));
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				image = (ImageView) convertView;
			}
			image.setImageResource(imageIDs[position]);
			return image;
		}
	}

	void share_img(String name) {
		try {
			System.err.println("name:" + name);
			// The URI names the drawable by entry name within the package n.nn.chatsmileys, e.g.
			// .../drawable/s2_5.
			String uri = "android.resource://n.nn.chatsmileys/drawable/" + name;
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "ChatDoodle");
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
			// Errors while building or starting the share chooser are swallowed, so a failed share
			// shows nothing.
			startActivity(Intent.createChooser(shareIntent, "share"));
		} catch (Exception e) {
		}
	}

	/** Returns whether the JPEG was written. */
	boolean SaveImage(Bitmap finalBitmap) {

		try {
			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root + "/chat smileys");
			// mkdirs leaves an existing folder as it is; its result is not checked, as a missing
			// folder surfaces later when the stream is opened.
			myDir.mkdirs();
			Random generator = new Random();
			// The file name runs from ChatSmileys-0.jpg to ChatSmileys-9999.jpg. A name already
			// in use is drawn again, so no earlier image is replaced.
			int n = 10000;
			n = generator.nextInt(n);
			String fname = "ChatSmileys-" + n + ".jpg";
			File file = new File(myDir, fname);
			while (file.exists())
				file = new File(myDir, "ChatSmileys-" + generator.nextInt(10000) + ".jpg");
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				// Writes the bitmap as JPEG at quality 90; a null bitmap makes this throw, which
				// deletes the file and returns false.
				finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();

			} catch (Exception e) {
				e.printStackTrace();
				// Deleting here keeps a half-written JPEG from being left under its random name.
				file.delete();
				return false;
			} finally {
				// Closing in finally releases the stream on both the success and failure paths; a
				// failure to close falls to the outer catch and returns false.
				if (out != null)
					out.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

}
