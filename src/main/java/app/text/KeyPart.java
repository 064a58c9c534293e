package app.text;

/**
 * Suffix part of a composed LocalizationKey name. LocalizationKey.find puts "_" before each part.
 */
public enum KeyPart {

    DESC("DESCRIPTION"),
    EXTRA("EXTRA"),
    LONG_TEXT("LONG_TEXT"),
    SHORT("SHORT"),
    TEXT("TEXT"),
    TITLE("TITLE");

    private final String key;

    KeyPart(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
