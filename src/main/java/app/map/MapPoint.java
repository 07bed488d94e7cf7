package app.map;

/** One map marker or overlay point built from a /map response. */
public final class MapPoint {
    public String style;
    public boolean highlighted;
    public String name;
    public String placeId;
    public double latitude;
    public double longitude;
    public String value;
    public int color;
    /** A place the user keeps: its marker is drawn with a border. */
    public boolean saved;
}
