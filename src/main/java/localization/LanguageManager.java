package localization;

import app.ads.LabelFactory;
import app.platform.GameApp;
import app.text.Language;
import app.text.TextFormatter;

/**
 * Holds the language the texts are shown in. Created with the managers, it starts with the
 * language of the save; setLanguage switches every later text lookup, and refresh re-texts the
 * labels already on screen.
 */
public class LanguageManager {

    private Language language;

    public LanguageManager() {
        setLanguage(GameApp.getServices().getSaveManager().getSaveData().getLanguage());
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
        TextFormatter.setLanguage(language);
    }

    /**
     * Re-formats every tracked label in the current language, without reloading fonts.
     */
    public void refresh() {
        LabelFactory.refreshAll(false);
    }
}
