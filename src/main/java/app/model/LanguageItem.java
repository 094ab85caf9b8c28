/*
 * Value for one language row; name and code are fixed, while selected is the only mutable field,
 * so a list can move the choice without rebuilding its items.
 */
package app.model;

/** One row of the language list: its display name, its language code and whether it is chosen. */
public class LanguageItem {
    private final String name;
    private final String code;
    private boolean selected;

    public LanguageItem(String name, String code, boolean selected) {
        this.name = name;
        this.code = code;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
