/*
 * Immutable value for one row of the country list, set once through the constructor; the flag is a
 * drawable resource id, and a count is kept alongside the text fields.
 */
package app.model;

/** A row of the country list: the country's name (the filter value for its cams), a description and its flag. */
public class CountryItem {
    private final String name;
    private final String desc;
    private final int flagRes;
    private final int count;

    public CountryItem(String name, String desc, int flagRes, int count) {
        this.name = name;
        this.desc = desc;
        this.flagRes = flagRes;
        this.count = count;
    }

    public String getName() { return name; }
    public String getDesc() { return desc; }
    public int getFlagRes() { return flagRes; }
}
