/*
 * Row data for a place list: title, subtitle, index and selected flag, typed as place.
 */
package app.airquality;

public final class PlaceRow {
    
    public String type = "place";
    
    public String title;
    
    public String subtitle;
    
    public int index;
    
    public boolean selected;
}
