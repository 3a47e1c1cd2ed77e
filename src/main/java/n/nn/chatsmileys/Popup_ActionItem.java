/*
 * A plain holder of three package-visible fields that Popup_QuickAction reads when it builds an
 * item's view and reports its click.
 */
package n.nn.chatsmileys;

import android.graphics.drawable.Drawable;

/**
 * One entry of a Popup_QuickAction: the id handed to the click listener, and the title and icon
 * that the popup shows.
 */
public class Popup_ActionItem {
	int actionId;
	String title;
	Drawable icon;

	public Popup_ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}
}
