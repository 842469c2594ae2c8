/*
 * Enumerates the outcomes of licence reading and verification; each constant carries a fixed
 * Russian message that getErrorText returns, with OK marking a confirmed licence and every other
 * constant a reason for rejection.
 */
package su.obvaza.licence.util;

public enum LicenceErrorCode {
    OK("Лицензия подтверждена"),
    LICENCE_FILE_EMPTY("Пустой файл лицензии"),
    ERROR_READING_LICENCE("Ошибка чтения лицензии"),
    CONVERT_LICENCE_ERROR("Ошибки при конвертации лицензии"),
    KEY_LICENCE_NOT_FOUND("Ключ лицензии не найден"),
    NOT_FOUND_ANY_LICENCES("Не удалось получить лицензию для проверки"),
    INVALID_SIGNATURE_LICENCE("Подпись лицензии недействительна"),
    ERROR_SIGNATURE_LICENCE("Ошибка при проверке лицензии"),
    EMPTY_PARAM_VERIFICATION("Параметры верификации не заполнены"),
    MISSING_REQUIRED_VERIFICATION_PARAMS("Отсутствуют необходимые свойства для проверки лицензии"),
    INVALID_VERSION_PRODUCT("Неподходящая версия продукта"),
    OVERDUE_LICENCE("Лицензия просрочена"),
    INVALID_TYPE_PRODUCT("Неверный тип продукта"),
    BUILD_DATE_EXPIRED("Использование сервиса с датой сборки позже запрещено лицензией"),
    INVALID_TYPE_KEY("Неверный тип ключа");

    /**
     * Set once per constant by the constructor and never changed afterwards.
     */
    private final String errorText;

    LicenceErrorCode(String errorText) {
        this.errorText = errorText;
    }

    /**
     * Returns the text given in the constant's declaration, so the message for a constant such as
     * OVERDUE_LICENCE can only change in this enum.
     */
    public String getErrorText() {
        return errorText;
    }
}
