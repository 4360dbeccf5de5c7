package ru.obvonex.drivers10.fptr;

/**
 * Интерфейс драйвера ККТ
 */
public interface IFptr {
    /**
     * имя настройки для utilMapping
     */
    int PARAM_MAPPING_KEY = 65652;

    /**
     * список значений настройки: json-массив [{"key": значение, "value": "подпись"}, ...]
     */
    int PARAM_MAPPING_VALUE = 65653;

    /**
     * настройки драйвера (json)
     */
    String getSettings();

    void setParam(int paramId, String value);

    String getParamString(int paramId);

    /**
     * список значений настройки с именем из параметра PARAM_MAPPING_KEY,
     * результат - в параметре PARAM_MAPPING_VALUE
     */
    void utilMapping();

    void destroy();
}
