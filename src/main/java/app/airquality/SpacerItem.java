/*
 * A list row of kind 1 carrying a fixed value and an explicit order.
 */
package app.airquality;

public final class SpacerItem extends ListItem {
	public final int value;

	/**
	 * SpacerItem Constructor

	 */
	public SpacerItem(int value, int order) {
		this.kind = 1;
		this.value = value;
		this.order = order;
	}
}
