/*
 * Immutable wrapper holding a single text string set at construction.
 */
package app.airquality;

public final class Label {
	public final String text;


	public Label(String text) {
		this.text = text;
	}
}
