/*
 * Holds the string constants for licence verification: short parameter keys and the error message
 * texts, two of which are format templates with a %s placeholder.
 */
package su.obvaza.licence.service;

public final class VerificationConstants {

    /**
     * Each key's value is the exact string used as a name, so renaming a value changes what any
     * caller reading by this constant matches.
     */
    public static final String LAST_BUILD_DATE = "lastBuildDate";

    public static final String KEY = "key";

    public static final String PRODUCT = "product";
    public static final String VERSION = "version";
    public static final String CS_DATE = "csDate";

    public static final String LICENCE = "licence";


    //Сообщения ошибок.
    public static final String EMPTY_PARAM_VERIFICATION = "Параметры верификации не заполнены";
    public static final String MISSING_REQUIRED_VERIFICATION_PARAMS =
            "Отсутствуют необходимые свойства для проверки лицензии";
    public static final String INVALID_VERSION_PRODUCT = "Неподходящая версия продукта";
    public static final String OVERDUE_LICENCE = "Лицензия просрочена";
    public static final String INVALID_TYPE_PRODUCT = "Неверный тип продукта";
    /**
     * Needs one argument for %s, for example String.format(BUILD_DATE_EXPIRED, limitDate) places
     * the date into the message.
     */
    public static final String BUILD_DATE_EXPIRED =
            "Использование сервиса с датой сборки позже %s запрещено лицензией";
    public static final String LICENCE_FILE_EMPTY = "Пустой файл лицензии";

    public static final String ERROR_READING_LICENCE = "Ошибка чтения лицензии";


    public static final String KEY_LICENCE_NOT_FOUND = "Ключ лицензии не найден";
    public static final String INVALID_TYPE_KEY = "Неверный тип ключа";
    public static final String INVALID_SIGNATURE_LICENCE = "Подпись лицензии недействительна";
    /**
     * The %s slot appends the underlying error detail after the fixed sentence.
     */
    public static final String ERROR_SIGNATURE_LICENCE = "Ошибка при проверке лицензии. %s";

    public static final String LICENCE_PATH = "licencePath";
}
