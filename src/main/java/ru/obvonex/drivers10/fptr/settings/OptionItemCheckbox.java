/*
 * A flag setting whose value string is read as a boolean: "true" in any letter case means checked,
 * and anything else, including the initial "", means unchecked.
 */
package ru.obvonex.drivers10.fptr.settings;

/**
 * Параметр-флаг
 */
public class OptionItemCheckbox extends OptionItem {
    public OptionItemCheckbox(String name, String title, String description) {
        super(itemType.itCheckBox, name, title, description);
    }

    public boolean isChecked() {
        return Boolean.parseBoolean(getValueAsString());
    }
}
