/*
 * Base for list rows, each carrying an order and a numeric kind.
 */
package app.airquality;

public abstract class ListItem {
	public int order;
	public int kind;
}
