/*
 * Holds two constant int tables filled once when the class loads. The arrays are public and
 * mutable, so a write to any element is seen by every reader.
 */
package app.res;

public abstract class AttrIds
{
  public static final int[] ATTRS_BASE;
  public static final int[] ATTRS_EXTRA;
  
  static
  {
    ATTRS_BASE = new int[] 
    { 
      2130903086,
      2130903368,
      2130903369,
      2130903962,
      2130904048,
      2130904049,
      2130904367
    };
    ATTRS_EXTRA = new int[] 
    {
      16842996,
      16842997,
      16842998,
      16842999,
      16843000,
      16843001,
      16843002,
      2130903712,
      2130903713,
      2130903714,
      2130903771,
      2130903776,
      2130903777,
      2130903778
    };
  }
}
