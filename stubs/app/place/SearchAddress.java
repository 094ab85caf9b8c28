// Stand-in for the Mapbox Search SDK's SearchAddress (part of the places stand-in, see app.search.CategorySearcher):
// a place's address parts; format() joins the non-empty ones the way formattedAddress does.
package app.place;

public final class SearchAddress {
  private final String houseNumber;
  private final String street;
  private final String place;
  private final String region;
  private final String postcode;
  private final String country;

  public SearchAddress(String houseNumber, String street, String place, String region, String postcode,
      String country) {
    this.houseNumber = houseNumber;
    this.street = street;
    this.place = place;
    this.region = region;
    this.postcode = postcode;
    this.country = country;
  }

  /** e.g. "1560 Broadway, New York, New York 10036, United States". */
  public String format() {
    StringBuilder out = new StringBuilder();
    append(out, join(" ", houseNumber, street));
    append(out, place);
    append(out, join(" ", region, postcode));
    append(out, country);
    return out.toString();
  }

  private static String join(String separator, String first, String second) {
    if (isEmpty(first)) {
      return second;
    }
    return isEmpty(second) ? first : first + separator + second;
  }

  private static void append(StringBuilder out, String part) {
    if (isEmpty(part)) {
      return;
    }
    if (out.length() > 0) {
      out.append(", ");
    }
    out.append(part);
  }

  private static boolean isEmpty(String s) {
    return s == null || s.trim().isEmpty();
  }
}
