package ru.obvonex.drivers10.fptr;

/**
 * Интерфейс драйвера ККТ
 */
public interface IFptr {
    /**
     * настройки драйвера (json)
     */
    String getSettings();

    void setParam(int paramId, String value);

    String getParamString(int paramId);

    /**
     * список значений настройки с именем из параметра 65652, результат - в параметре 65653
     */
    void utilMapping();

    void destroy();
}
