package app.airquality;

/**
 * Plain holder. Every field starts null and is set by the caller.
 */
public final class Selection {
	public String name;
	public Place place;
	public AirReading reading;

}
