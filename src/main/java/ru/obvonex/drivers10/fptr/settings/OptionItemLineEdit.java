/*
 * A setting edited as free text; the value is kept exactly as typed, with no parsing or
 * validation.
 */
package ru.obvonex.drivers10.fptr.settings;

/**
 * Параметр, вводимый строкой
 */
public class OptionItemLineEdit extends OptionItem {
    public OptionItemLineEdit(String name, String title, String description) {
        super(itemType.itLineEdit, name, title, description);
    }
}
