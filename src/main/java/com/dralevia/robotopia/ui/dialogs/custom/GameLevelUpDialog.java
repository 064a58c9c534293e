/*
 * Supplies the main game's player level, level-up rewards, unlockables and coin-tripling payout to
 * the shared level-up dialog, all read through the app services, with the context fixed to GAME.
 */
package com.dralevia.robotopia.ui.dialogs.custom;

import com.dralevia.robotopia.data.IUnlockable;
import com.dralevia.robotopia.data.gamedata.LevelUpRewardsData;
import com.dralevia.robotopia.events.GameContext;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;

import app.platform.GameApp;

import com.badlogic.gdx.utils.Array;

public class GameLevelUpDialog extends LevelUpDialog {

	/**
	 * Credits twice the given amount under the tripled origin, so a 100-coin reward adds 200 more
	 * here.
	 */
	private static void addTripledCoins (long coins) {
		GameApp.getServices().getPlayerData().addCoins(coins * 2, OriginType.level_up, Origin.tripled);
	}

	@Override
	public GameContext getContext () {
		return GameContext.GAME;
	}

	@Override
	protected int getLevel () {
		return GameApp.getServices().getPlayerData().getLevel();
	}

	@Override
	protected LevelUpRewardsData getRewardsData (int level) {
		return GameApp.getServices().getGameData().getRewardByLevel(level);
	}

	@Override
	protected Array<IUnlockable> getUnlockables (int level) {
		return GameApp.getServices().getGameData().getUnlockablesByLevel(level);
	}

	@Override
	protected Runnable createTripleCoinsAction (long coins) {
		return () -> addTripledCoins(coins);
	}
}
