/*
 * Holds one setting row: a control type, a name used as the settings key, a title and description
 * for display, and a string value that starts empty and that subclasses interpret as a flag, a key
 * or an address.
 */
package ru.obvonex.drivers10.fptr.settings;

/**
 * Настроечный параметр д/отображения в списке
 */
public class OptionItem {
    /**
     * вид элемента управления параметра
     */
    public enum itemType { itLineEdit, itSpinner, itCheckBox, itDevice }

    public final itemType type;
    final String name;
    final String title;
    final String description;
    private String value = "";

    public OptionItem(itemType type, String name, String title, String description) {
        this.type = type;
        this.name = name;
        this.title = title;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getValueAsString() {
        return value;
    }

    public void setValueAsString(String value) {
        this.value = value;
    }
}
