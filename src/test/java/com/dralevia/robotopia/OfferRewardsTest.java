/*
 * Drives a level 50 player's offer and reward flows through one headless game that the whole class
 * shares, so a store installed or a vault amount set by one test stays for the next. The helpers
 * tree, find and tap stand in for real touches: tree lists a widget and every descendant, find
 * picks the first widget of a type, and tap fires that widget's click listeners directly. Each
 * test changes game state only inside onGame calls, then reads the effects back through further
 * onGame calls. It checks that the cascade video rewards are claimed one card at a time, that an
 * unpaid store grants nothing, and that a paid piggy bank pays out.
 */
package com.dralevia.robotopia;

import static com.dralevia.robotopia.HeadlessGame.onGame;
import static org.junit.Assert.*;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.dralevia.robotopia.data.rewardData.AbstractRewardData;
import com.dralevia.robotopia.managers.GameHelperManager;
import com.dralevia.robotopia.ui.buttons.AnimatedButton;
import com.dralevia.robotopia.ui.buttons.LabeledButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.ads.AbstractVideoAdWidget;
import app.platform.GameApp;
import app.shop.WeeklyOfferWidget;
import standin.billing.UnpaidStore;

/** A level 50 player: the cascade video rewards and the products the piggy bank, VIP banner and weekly offer send to the store. */
public class OfferRewardsTest {
	@ClassRule
	public static TemporaryFolder prefs = new TemporaryFolder();
	static HeadlessApplication app;

	@BeforeClass
	public static void startGame() throws Exception {
		// The start callback sets level 50 and marks the tutorial finished before any test runs,
		// so tutorial input locks do not block the taps.
		app = HeadlessGame.start(prefs.getRoot().getPath(), () -> {
			GameApp.getServices().getSaveManager().getSaveData().level = 50;
			GameApp.getServices().getPlayerData().setTutorialStep(GameHelperManager.TutorialStep.FINISHED.getStep());
		});
	}

	@AfterClass
	public static void stop() throws Exception {
		HeadlessGame.stop(app);
	}

	/**
	 * Walks the tree breadth first by index while appending children, so the loop reaches nodes
	 * added after it started. The root comes first and every descendant follows.
	 */
	static Array<Actor> tree(Actor root) {
		Array<Actor> actors = new Array<>(new Actor[] {root});
		for (int i = 0; i < actors.size; i++) if (actors.get(i) instanceof Group) actors.addAll(((Group) actors.get(i)).getChildren());
		return actors;
	}

	/**
	 * Calls clicked on each ClickListener with a fresh event at 0,0, skipping the stage's hit test
	 * and its touch down and up. A null actor throws a NullPointerException here.
	 */
	static void tap(Actor actor) {
		for (EventListener l : actor.getListeners()) if (l instanceof ClickListener) ((ClickListener) l).clicked(new InputEvent(), 0, 0);
	}

	/**
	 * Returns the shallowest match in breadth-first order, or null if there is none.
	 */
	static <T extends Actor> T find(Actor root, Class<T> type) {
		for (Actor a : tree(root)) if (type.isInstance(a)) return type.cast(a);
		return null;
	}

	/** The HUD's cascade icon opens the rewards; each ready card's button (video through the ad stand-in) grants its reward, and the card then shows as claimed. */
	@Test
	public void cascadeVideoRewardsAreClaimedInOrder() throws Exception {
		long coins = onGame(() -> GameApp.getServices().getPlayerData().getCoins());
		int crystals = onGame(() -> GameApp.getServices().getPlayerData().getCrystals());
		assertTrue(onGame(() -> {
			// The cascade icon is searched under the piggy bank widget's parent, the HUD group
			// that holds both, and its first child is tapped because the icon widget itself is not
			// the one tapped.
			tap(find(GameApp.getServices().getHud().getPiggyBankWidget().getParent(), com.dralevia.robotopia.ui.widgets.CascadeIconWidget.class).getChildren().first());
			return GameApp.getServices().getDialogManager().getCascadeVideoRewardDialog().isShown();
		}));
		// Each pass reads the current claim index and takes the reward at that index in the
		// bundle. It then taps every video or labeled button in that reward's card. For example,
		// on the first pass index 0 is claimed and the index must become 1.
		for (int claim = 0; claim < 4; claim++) {
			AbstractRewardData reward = onGame(() -> {
				int index = GameApp.getServices().getPlayerData().getCascadeAdRewardClaimIndex();
				AbstractRewardData ready = GameApp.getServices().getGameData().getVideoAdRewardBundleDataById(GameApp.getServices().getPlayerData().getCascadeRewardBundleId()).getRewardDataArray()[index];
				for (Actor a : tree(GameApp.getServices().getDialogManager().getCascadeVideoRewardDialog().getWidgetByReward(ready)))
					if (a instanceof AbstractVideoAdWidget || a instanceof LabeledButton) tap(a);
				return ready;
			});
			// Exactly one claim per pass: tapping every button in a card must not advance the
			// index by more than one.
			assertEquals(claim + 1, (int) onGame(() -> GameApp.getServices().getPlayerData().getCascadeAdRewardClaimIndex()));
			// A claimed card keeps no AnimatedButton.
			assertNull(onGame(() -> find(GameApp.getServices().getDialogManager().getCascadeVideoRewardDialog().getWidgetByReward(reward), AnimatedButton.class)));
		}
		assertTrue(onGame(() -> GameApp.getServices().getPlayerData().getCoins()) > coins);
		assertTrue(onGame(() -> GameApp.getServices().getPlayerData().getCrystals()) > crystals);
	}

	/** The piggy bank's break, the shop's VIP banner and the weekly offer each send their product to the store, which answers unpaid: nothing is granted. */
	@Test
	public void piggyBankVipAndWeeklyOfferGoToTheStore() throws Exception {
		UnpaidStore store = new UnpaidStore();
		int crystals = onGame(() -> {
			// The store stays installed on the shared game after this test ends.
			GameApp.getServices().setStoreManager(store);
			GameApp.getServices().getPlayerData().setVaultAmount(150);
			return GameApp.getServices().getPlayerData().getCrystals();
		});
		// All taps run in one onGame turn, so a dialog opened by one tap is searched at once by
		// the next step.
		onGame(() -> {
			tap(find(GameApp.getServices().getHud().getPiggyBankWidget(), com.badlogic.gdx.scenes.scene2d.ui.Image.class));
			for (Actor a : tree(GameApp.getServices().getDialogManager().piggyBankDialog())) if (a instanceof LabeledButton) tap(a);
			GameApp.getServices().getMenu().openShopGems();
			// The first AnimatedButton found on the gem page is the VIP banner, which opens the
			// remove-ads dialog tapped next.
			tap(find(GameApp.getServices().getMenu().getShopPage(), AnimatedButton.class));
			for (Actor a : tree(GameApp.getServices().getDialogManager().removeAdsDialog())) if (a instanceof LabeledButton) tap(a);
			tap(find(GameApp.getServices().getMenu().getShopPage().getShopOffersItem(), WeeklyOfferWidget.class));
			return null;
		});
		// Products appear in the order their buttons were tapped: piggy bank, then VIP, then the
		// weekly offer.
		assertEquals(java.util.Arrays.asList("robotopia.basic.piggy_bank", "robotopia.basic.vipoffer", "weekly_offer_1"), store.getDeclinedPurchases());
		assertEquals(crystals, (int) onGame(() -> GameApp.getServices().getPlayerData().getCrystals()));
		// The vault keeps its 150 because the declined break paid nothing out.
		assertEquals(150, (int) onGame(() -> GameApp.getServices().getPlayerData().getVaultAmount()));
		assertFalse(onGame(() -> GameApp.getServices().getPlayerData().hasNoAdsOffer()));
	}

	/** A paid break of the full piggy bank pays out its crystals, empties it and closes its dialog. */
	@Test
	public void paidPiggyBankPaysOutAndEmpties() throws Exception {
		int crystals = onGame(() -> {
			// PaidStore approves each purchase as soon as it is asked for.
			GameApp.getServices().setStoreManager(new ShopPurchaseTest.PaidStore());
			GameApp.getServices().getPlayerData().setVaultAmount(150);
			return GameApp.getServices().getPlayerData().getCrystals();
		});
		onGame(() -> {
			tap(find(GameApp.getServices().getHud().getPiggyBankWidget(), com.badlogic.gdx.scenes.scene2d.ui.Image.class));
			for (Actor a : tree(GameApp.getServices().getDialogManager().piggyBankDialog())) if (a instanceof LabeledButton) tap(a);
			return null;
		});
		// With the vault at 150, a paid break adds exactly those 150 crystals.
		assertEquals(crystals + 150, (int) onGame(() -> GameApp.getServices().getPlayerData().getCrystals()));
		assertEquals(0, (int) onGame(() -> GameApp.getServices().getPlayerData().getVaultAmount()));
		assertFalse(onGame(() -> GameApp.getServices().getDialogManager().piggyBankDialog().isShown()));
	}
}
