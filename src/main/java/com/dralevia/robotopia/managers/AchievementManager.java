package com.dralevia.robotopia.managers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.achievements.AbstractAchievement;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.achievements.AchievementFactory;
import com.dralevia.robotopia.data.gamedata.AchievementData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.UIReadyEvent;
import com.dralevia.robotopia.events.firebase.LevelChangeEvent;
import app.platform.GameApp;

public class AchievementManager implements IObserver {

	private Array<AbstractAchievement> activeAchievements = new Array<>();

	/**
	 * Registers itself with the shared EventManager as soon as it is constructed.
	 */
	public AchievementManager () {
		EventManager.getInstance().registerObserver(this);

	}

	@EventHandler
	public void onUIReadyEvent (UIReadyEvent event) {
		activateUnlockedAchievements();
	}

	@EventHandler
	public void onLevelChangeEvent (LevelChangeEvent event) {
		activateUnlockedAchievements();
	}

	/**
	 * Starts every achievement from the game data that the player's level has unlocked and that
	 * is not running yet. A started achievement tracks its own progress and pays its reward once;
	 * types the factory does not know are skipped.
	 */
	private void activateUnlockedAchievements () {
		int level = GameApp.getServices().getPlayerData().getLevel();
		for (AchievementData data : GameApp.getServices().getGameData().getAchievementDataMap().values()) {
			if (data.getUnlockLevel() > level || isActive(data.getId())) {
				continue;
			}
			AbstractAchievement achievement = AchievementFactory.createAchievement(data);
			if (achievement != null) {
				activeAchievements.add(achievement);
			}
		}
	}

	private boolean isActive (int achievementId) {
		for (AbstractAchievement achievement : activeAchievements) {
			if (achievement.getData().getId() == achievementId) {
				return true;
			}
		}
		return false;
	}
}
