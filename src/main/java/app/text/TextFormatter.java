package app.text;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.EnumMap;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Turns a LocalizationKey into the text of the current language. Texts are read from the bundle
 * i18n/strings (strings.properties for English, strings_fr.properties and so on), keyed by
 * LocalizationKey.getKey(); arguments fill {0}, {1}, ... in order. An argument that is itself a
 * LocalizationKey is replaced by its text first. A key the bundle lacks shows as its own name.
 */
public class TextFormatter {

    public static final String BUNDLE_PATH = "i18n/strings";

    private static final EnumMap<Language, I18NBundle> bundles = new EnumMap<>(Language.class);

    private static Language language = Language.EN;

    public static Language getLanguage() {
        return language;
    }

    /**
     * Every later lookup without an explicit language uses this one.
     */
    public static void setLanguage(Language newLanguage) {
        language = newLanguage;
    }

    /**
     * Drops the loaded bundles so the next lookup reads them again from the files.
     */
    public static void reload() {
        bundles.clear();
    }

    public static String format(LocalizationKey key, Object... arguments) {
        return format(language, key, arguments);
    }

    public static String text(LocalizationKey key, Object... arguments) {
        return format(language, key, arguments);
    }

    /**
     * The text of key in the given language, with the arguments filled in. Analytics use it with
     * Language.EN, so event names do not depend on the player's language.
     */
    public static String format(Language textLanguage, LocalizationKey key, Object... arguments) {
        String text = textFor(textLanguage, key);
        if (arguments == null || arguments.length == 0) {
            return text;
        }
        Object[] values = new Object[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            Object argument = arguments[i];
            values[i] = argument instanceof LocalizationKey ? textFor(textLanguage, (LocalizationKey) argument) : argument;
        }
        if (text.equals(key.getKey())) {
            return fill(text, values);
        }
        return substitute(text, values);
    }

    /**
     * The unformatted text of key in the given language.
     */
    public static String textFor(Language textLanguage, LocalizationKey key) {
        if (key == LocalizationKey.EMPTY) {
            return "";
        }
        I18NBundle bundle = bundleFor(textLanguage);
        if (bundle == null) {
            return key.getKey();
        }
        try {
            return bundle.get(key.getKey());
        } catch (MissingResourceException e) {
            return key.getKey();
        }
    }

    private static I18NBundle bundleFor(Language textLanguage) {
        I18NBundle bundle = bundles.get(textLanguage);
        if (bundle == null && Gdx.files != null) {
            FileHandle base = Gdx.files.internal(BUNDLE_PATH);
            try {
                bundle = I18NBundle.createBundle(base, new Locale(textLanguage.getCode()), "UTF-8");
                bundles.put(textLanguage, bundle);
            } catch (MissingResourceException e) {
                bundle = null;
            }
        }
        return bundle;
    }

    /**
     * Puts each value in place of its {n} slot; "{{" stands for a literal "{", as in the bundle's
     * simple format. A slot without a value is left as written.
     */
    private static String substitute(String text, Object[] values) {
        StringBuilder builder = new StringBuilder(text.length() + 16);
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '{' && i + 1 < text.length() && text.charAt(i + 1) == '{') {
                builder.append('{');
                i += 2;
                continue;
            }
            if (c == '{') {
                int end = text.indexOf('}', i);
                if (end > i + 1) {
                    String slot = text.substring(i + 1, end);
                    if (slot.chars().allMatch(Character::isDigit)) {
                        int index = Integer.parseInt(slot);
                        if (index < values.length) {
                            builder.append(values[index]);
                            i = end + 1;
                            continue;
                        }
                    }
                }
            }
            builder.append(c);
            i++;
        }
        return builder.toString();
    }

    /**
     * Used while the text is missing (no bundle, or a key the bundle lacks): the text is then the
     * key name, which has no slots, so the arguments are appended after it.
     */
    private static String fill(String text, Object[] values) {
        StringBuilder builder = new StringBuilder(text);
        for (Object value : values) {
            builder.append(' ').append(value);
        }
        return builder.toString();
    }
}
