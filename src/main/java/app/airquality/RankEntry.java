/*
 * Plain holder pairing a rank string with a place and a reading.
 */
package app.airquality;

public final class RankEntry {
	public String rank;
	public Place place;
	public AirReading reading;

}
