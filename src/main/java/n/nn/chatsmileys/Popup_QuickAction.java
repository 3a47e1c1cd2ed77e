/*
 * Builds a drop-down PopupWindow whose content is one horizontal LinearLayout. Each added item
 * becomes a TextView, appended in call order. A click on that view reports the item's position and
 * action id to the current listener, then dismisses the popup. Items can be fetched by position
 * only after they have been added.
 */
package n.nn.chatsmileys;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup shown under a tapped view with one row of action items, each its icon above its title.
 * Tapping an item tells the listener its position and action id, then closes the popup.
 */
public class Popup_QuickAction extends PopupWindow {
	public interface OnActionItemClickListener {
		void onItemClick(Popup_QuickAction quickAction, int pos, int actionId);
	}

	private final LinearLayout track;
	private final List<Popup_ActionItem> items = new ArrayList<Popup_ActionItem>();
	private OnActionItemClickListener listener;

	public Popup_QuickAction(Context context) {
		super(context);
		track = new LinearLayout(context);
		setContentView(track);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take key and touch input, such as back to close it.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
	}

	public void addActionItem(final Popup_ActionItem item) {
		// The position is the list size before the add, so the first item is 0. It matches the
		// view's child index in track and is captured for this item's click.
		final int pos = items.size();
		items.add(item);
		TextView view = new TextView(track.getContext());
		view.setText(item.title);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		view.setPadding(16, 8, 16, 8);
		view.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after items were added still
				// applies. With none set, the tap only closes the popup.
				if (listener != null)
					listener.onItemClick(Popup_QuickAction.this, pos, item.actionId);
				dismiss();
			}
		});
		track.addView(view);
	}

	public Popup_ActionItem getActionItem(int pos) {
		// A position not yet added throws IndexOutOfBoundsException.
		return items.get(pos);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
