package com.dralevia.robotopia;

import static com.dralevia.robotopia.HeadlessGame.onGame;
import static org.junit.Assert.*;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.dralevia.robotopia.managers.GameHelperManager;
import com.dralevia.robotopia.ui.buttons.LanguageButton;
import com.dralevia.robotopia.ui.buttons.LanguageSelectorButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.function.Predicate;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.platform.GameApp;
import app.text.Language;
import app.text.LocalizationKey;
import stage.UiStage;

/** The text layer in the headless game: labels get the bundle's texts, and the language picked in the settings is kept over a restart. */
public class LanguageTest {
	@Rule
	public TemporaryFolder prefs = new TemporaryFolder();

	static WrappingLabel label(LocalizationKey key, Object... arguments) throws Exception {
		return onGame(() -> LabelFactory.createWithArgs(key, LabelFactory.FontSize.SIZE_40, Palette.WHITE, arguments));
	}

	/** The first actor under root (depth first) of the type that passes the check. */
	static <T extends Actor> T find(Group root, Class<T> type, Predicate<T> check) {
		for (Actor child : root.getChildren()) {
			if (type.isInstance(child) && check.test(type.cast(child))) return type.cast(child);
			if (child instanceof Group) {
				T found = find((Group) child, type, check);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** A player's tap on the middle of the actor, through the UI stage. */
	static void tap(Actor actor) throws Exception {
		onGame(() -> {
			UiStage ui = GameApp.getServices().getGameScreen().getUiStage();
			Vector2 p = actor.localToScreenCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
			ui.touchDown((int) p.x, (int) p.y, 0, 0);
			ui.touchUp((int) p.x, (int) p.y, 0, 0);
			// the headless clock does not run, so the slides and fades are played to their end here
			for (int i = 0; i < 5; i++) ui.act(1f);
			return null;
		});
	}

	@Test
	public void labelShowsEnglishText() throws Exception {
		HeadlessApplication app = HeadlessGame.start(prefs.getRoot().getPath(), () -> { });
		try {
			assertEquals("Boost now", label(LocalizationKey.BOOST_NOW).getText().toString());
			assertEquals("Level rewards 8", label(LocalizationKey.LEVEL_REWARDS, 8).getText().toString());
		} finally {
			HeadlessGame.stop(app);
		}
	}

	/** GDPR accepted, then settings, language, French: the labels change, and the game started again is in French. */
	@Test
	public void languagePickedInSettingsSurvivesRestart() throws Exception {
		HeadlessApplication app = HeadlessGame.start(prefs.getRoot().getPath(),
				() -> GameApp.getServices().getPlayerData().setTutorialStep(GameHelperManager.TutorialStep.FINISHED.getStep()));
		try {
			WrappingLabel boost = label(LocalizationKey.BOOST_NOW);
			tap(onGame(() -> find(GameApp.getServices().getGameScreen().getUiStage().getRoot(), WrappingLabel.class, l -> l.getText().toString().equals("Gdpr accept"))));
			tap(onGame(() -> GameApp.getServices().getHud().getShowSettingsButton()));
			tap(onGame(() -> find(GameApp.getServices().getDialogManager().settingsPanel(), LanguageSelectorButton.class, b -> true)));
			tap(onGame(() -> find(GameApp.getServices().getGameScreen().getUiStage().getRoot(), LanguageButton.class,
					b -> find(b, WrappingLabel.class, l -> l.getText().toString().equals("French")) != null)));
			assertEquals("Booster maintenant", boost.getText().toString());
			assertNotNull(onGame(() -> find(GameApp.getServices().getDialogManager().settingsPanel(), WrappingLabel.class, l -> l.getText().toString().equals("FR"))));
		} finally {
			HeadlessGame.stop(app);
		}
		app = HeadlessGame.start(prefs.getRoot().getPath(), () -> { });
		try {
			assertSame(Language.FR, onGame(() -> GameApp.getServices().languageManager.getLanguage()));
			assertEquals("Booster maintenant", label(LocalizationKey.BOOST_NOW).getText().toString());
		} finally {
			HeadlessGame.stop(app);
		}
	}
}
