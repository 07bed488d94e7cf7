package app.map;

/**
 * One place on the map for one reading kind: where it is, what it shows and how it is drawn.
 * style is "tiny" or "moderate" for a dot, anything else for a text label showing value; saved
 * marks a place the user keeps, which is drawn with a border.
 */
public final class MapPoint {
    public String style;
    public boolean highlighted;
    public String name;
    public String placeId;
    public double latitude;
    public double longitude;
    public String value;
    public int color;
    public boolean saved;
}
