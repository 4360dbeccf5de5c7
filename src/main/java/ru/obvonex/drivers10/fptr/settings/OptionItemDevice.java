package ru.obvonex.drivers10.fptr.settings;

/**
 * Параметр подключения: адрес устройства, редактируется на экране настройки связи
 */
public class OptionItemDevice extends OptionItem {
    public OptionItemDevice(String name, String title, String description) {
        super(itemType.itDevice, name, title, description);
    }

    public String getDeviceAddr() {
        return getValueAsString();
    }

    public void setDeviceAddr(String addr) {
        setValueAsString(addr);
    }
}
