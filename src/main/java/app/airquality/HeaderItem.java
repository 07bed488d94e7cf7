/*
 * A list row of kind 4 that carries one fixed integer value.
 */
package app.airquality;

public final class HeaderItem extends ListItem {
	public final int value;
	
	public HeaderItem(int value) {
		this.value = value;
		this.kind = 4;
	}
}
