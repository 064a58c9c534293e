package com.dralevia.robotopia.managers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.achievements.AbstractAchievement;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;

public class AchievementManager implements IObserver {

	private Array<AbstractAchievement> activeAchievements = new Array<>();

	/**
	 * Registers itself with the shared EventManager as soon as it is constructed.
	 */
	public AchievementManager () {
		EventManager.getInstance().registerObserver(this);

	}

}
