package app.text;

import app.assets.GameResourceManager.FontType;

/**
 * A language the game can be shown in. SaveData stores it by name(); the code is the locale the
 * text bundle is read for. The name keys show the language in its own words, so the label uses
 * the language's own font.
 */
public enum Language {

    EN("en", LocalizationKey.LANGUAGE_NAME_LONG_EN, LocalizationKey.LANGUAGE_NAME_SHORT_EN, FontType.REGULAR, Language.Alphabet.LATIN),
    AM("hy", LocalizationKey.LANGUAGE_NAME_LONG_AM, LocalizationKey.LANGUAGE_NAME_SHORT_AM, FontType.LANG_ARM, Language.Alphabet.LANG_ARM),
    RU("ru", LocalizationKey.LANGUAGE_NAME_LONG_RU, LocalizationKey.LANGUAGE_NAME_SHORT_RU, FontType.LANG_RU, Language.Alphabet.LANG_RU),
    FR("fr", LocalizationKey.LANGUAGE_NAME_LONG_FR, LocalizationKey.LANGUAGE_NAME_SHORT_FR, FontType.REGULAR, Language.Alphabet.LATIN),
    DE("de", LocalizationKey.LANGUAGE_NAME_LONG_DE, LocalizationKey.LANGUAGE_NAME_SHORT_DE, FontType.REGULAR, Language.Alphabet.LATIN),
    ES("es", LocalizationKey.LANGUAGE_NAME_LONG_ES, LocalizationKey.LANGUAGE_NAME_SHORT_ES, FontType.REGULAR, Language.Alphabet.LATIN);

    /**
     * Letters a font must hold for a language, filled into the {alphabetL}/{alphabetU} tokens of
     * the font settings.
     */
    public enum Alphabet {

        LATIN("abcdefghijklmnopqrstuvwxyzàâäáçéèêëíîïñóôöœúùûüÿß",
                "ABCDEFGHIJKLMNOPQRSTUVWXYZÀÂÄÁÇÉÈÊËÍÎÏÑÓÔÖŒÚÙÛÜŸ"),
        LANG_RU("абвгдеёжзийклмнопрстуфхцчшщъыьэюя",
                "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ"),
        LANG_ARM("աբգդեզէըթժիլխծկհձղճմյնշոչպջռսվտրցւփքօֆև",
                "ԱԲԳԴԵԶԷԸԹԺԻԼԽԾԿՀՁՂՃՄՅՆՇՈՉՊՋՌՍՎՏՐՑՒՓՔՕՖ");

        private final String lowercase;
        private final String uppercase;

        Alphabet(String lowercase, String uppercase) {
            this.lowercase = lowercase;
            this.uppercase = uppercase;
        }

        public String getLowercase() {
            return lowercase;
        }

        public String getUppercase() {
            return uppercase;
        }
    }

    private final String code;
    private final LocalizationKey nameKey;
    private final LocalizationKey shortNameKey;
    private final FontType fontType;
    private final Alphabet alphabet;

    Language(String code, LocalizationKey nameKey, LocalizationKey shortNameKey, FontType fontType, Alphabet alphabet) {
        this.code = code;
        this.nameKey = nameKey;
        this.shortNameKey = shortNameKey;
        this.fontType = fontType;
        this.alphabet = alphabet;
    }

    /**
     * The locale code. Each constant holds its own literal, so two languages can be compared by
     * code with == as well.
     */
    public String getCode() {
        return code;
    }

    public LocalizationKey getNameKey() {
        return nameKey;
    }

    public LocalizationKey getShortNameKey() {
        return shortNameKey;
    }

    /**
     * Atlas region of the flag, e.g. "ui-flag-en".
     */
    public String getFlagRegion() {
        return "ui-flag-" + code;
    }

    public FontType getFontType() {
        return fontType;
    }

    public Alphabet getAlphabet() {
        return alphabet;
    }

    /**
     * Font names from the font settings are used as they are in every language; the letters a
     * language needs come in through its alphabet.
     */
    public String translate(String fontName) {
        return fontName;
    }
}
