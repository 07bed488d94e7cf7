/*
 * Pairs a region name with its code.
 */
package app.airquality;

public final class Region {
    
    public String name;
    
    public String code;
}
