/*
 * Plain holder for one health advice entry; PlaceDetails fills its fields directly.
 */
package app.airquality;

public final class HealthAdvice  {
	public int color;
	public String iconName;
	public String iconAddress;
	public int iconId;
	public String title;
	public String description;
	public String actionAddress;

}
