/*
 * Displays the player's vault of saved gems: the saved amount beside a piggy bank image, a
 * progress bar against a cap, and a button that starts the "robotopia.basic.piggy_bank" purchase.
 * The constructor builds the layout once and keeps the labels, bar and button in fields. Each show
 * reads the vault amount and the vault index from PlayerData and fills those fields in. The cap
 * grows with the vault index, and the break button only works while the vault holds more than
 * zero.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.ads.ButtonFactory;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import ui.bars.AnimatedBar;
import ui.bars.AnimatedBar;

public class PiggyBankDialog extends BaseDialog implements AccountDialog {

	private WrappingLabel vaultAmountText;
	private WrappingLabel vaultAmountLabel;
	private WrappingLabel maxAmountLabel;
	private AnimatedBar vaultProgressBar;
	private LabeledButton breakButton;

	public PiggyBankDialog () {
		setPrefSize(1070, 984);

		setBackground(SpriteFactory.getDrawable("ui-dialog-background"));

		construct();
	}

	private void construct () {

		setDialogTitle(LocalizationKey.PIGGY_BANK);
		addCloseBtn();

		// Built first because buildSavedAmountPanel assigns the vaultAmountLabel field that show
		// later fills.
		Table savedAmountTable = buildSavedAmountPanel();

		Drawable gemSprite = SpriteFactory.getDrawable("ui-gem-icon");
		Image gemImage = new Image(gemSprite);

		vaultAmountText = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);

		Table vaultAmountTable = new Table();
		vaultAmountTable.defaults().space(4);
		vaultAmountTable.add(gemImage).size(67, 77);
		vaultAmountTable.add(vaultAmountText);

		vaultProgressBar = new AnimatedBar(NamedColor.DARK_SLATE_GRAY, NamedColor.MEDIUM_SEA_GREEN, NamedColor.MEDIUM_SEA_GREEN, "ui-white-squircle-24", false);

		maxAmountLabel = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
		maxAmountLabel.setAlignment(16);
		Table barStack = new Table();
		// barStack fills the bar and is added as a plain child, so the cap label is drawn over the
		// bar's right end instead of laid out beside it.
		barStack.setFillParent(true);
		barStack.add(maxAmountLabel).expandX().right().padRight(14);

		vaultProgressBar.addActor(barStack);

		Label vaultExplanation = LabelFactory.createFull(LocalizationKey.VAULT_DEAL_EXPLANATION, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
		vaultExplanation.setAlignment(1);

		breakButton = ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.VAULT_BREAK_NOW, LabelFactory.FontSize.SIZE_50, Palette.WHITE, 2.99f);

		breakButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Checks the live vault amount again, so a press cannot start the purchase for an
				// empty vault.
				if (GameApp.getServices().getPlayerData().getVaultAmount() > 0) {
					GameApp.getServices().getPurchaseManager().purchase("robotopia.basic.piggy_bank", OriginType.vault);
				}
			}
		});

		pad(33, 65, 45, 32).defaults().expandX();

		// An empty 143-high cell leaves space above the saved-amount panel.
		add().height(143);
		row();
		add(savedAmountTable).width(921).height(360).spaceBottom(18);
		row();
		add(vaultAmountTable).spaceBottom(2);
		row();
		add(vaultProgressBar).fillX().height(52).padLeft(26).padRight(14).spaceBottom(29);
		row();
		add(vaultExplanation).spaceBottom(22);
		row();
		add(breakButton).height(114).minWidth(573);
	}

	private Table buildSavedAmountPanel () {
		WrappingLabel yourSavedAmount = LabelFactory.createFull(LocalizationKey.VAULT_YOU_HAVE_SAVED, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);

		vaultAmountLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_140, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);

		yourSavedAmount.setAlignment(8);
		yourSavedAmount.setFitting(true);
		vaultAmountLabel.setAlignment(1);

		Drawable gemSprite = SpriteFactory.getDrawable("ui-gem-first-pack-icon");
		Image gemImage = new Image(gemSprite, Scaling.fit);

		Drawable bankSprite = SpriteFactory.getDrawable("ui-piggy-bank-closed-icon");
		Image bankImage = new Image(bankSprite, Scaling.fit);
		// Align 20 is bottom plus right in libGDX, which puts the bank image in the lower-right
		// corner of its area.
		bankImage.setAlign(20);

		Table imageStack = new Table();
		imageStack.setFillParent(true);
		// imageStack fills the outer table and is drawn over the saved-amount panel; the panel's
		// 217 right padding leaves room for the bank, and the -5 bottom padding lets the image
		// reach 5 units lower.
		imageStack.add(bankImage).grow().padBottom(-5);

		TimedBackgroundGroup savedAmountTable = new TimedBackgroundGroup(SpriteFactory.getDrawable("ui-white-stroke-squircle-24"));
		savedAmountTable.left().pad(26);
		// colspan 2 lets the heading span both the gem image column and the amount column under
		// it.
		savedAmountTable.add(yourSavedAmount).width(405).left().padLeft(71).colspan(2);
		savedAmountTable.row();
		savedAmountTable.add(gemImage).size(266, 215);
		savedAmountTable.justAdd(vaultAmountLabel).width(190).expandX().left();

		Table stack = new Table();
		stack.add(savedAmountTable).grow().padTop(27).padRight(217).padLeft(10);
		stack.addActor(imageStack);

		return stack;
	}

	@Override
	public void hide () {
		super.hide();
		// After closing, the HUD's piggy bank widget refreshes its amount.
		GameApp.getServices().getHud().getPiggyBankWidget().updateAmount();
	}

	@Override
	public void show () {
		super.show();

		int amount = GameApp.getServices().getPlayerData().getVaultAmount();
		vaultAmountLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatThreshold(amount, 5));

		int maxAmount = getMaxAmount();

		vaultProgressBar.setValue(amount);
		vaultProgressBar.setMaxValue(maxAmount);

		// The FULL text appears once the amount reaches the cap: with vault index 1 the cap is
		// 200, so 200 or 250 show FULL while 199 shows "199".
		if (amount >= maxAmount) {
			vaultAmountText.setTextSource(LocalizationKey.FULL);
		} else {
			vaultAmountText.setTextSource(LocalizationKey.COMMON_TEXT, amount);
		}

		maxAmountLabel.setTextSource(LocalizationKey.COMMON_TEXT, maxAmount);


		// Both branches set touch and alpha, so the enabled or half-faded state left by an earlier
		// show does not carry over.
		if (amount > 0) {
			breakButton.setTouchable(Touchable.enabled);
			breakButton.getColor().a = 1.00f;
		} else {
			breakButton.setTouchable(Touchable.disabled);
			breakButton.getColor().a = 0.50f;
		}

	}

	public int getMaxAmount () {
		int currentVaultIndex = GameApp.getServices().getPlayerData().getCurrentVaultIndex();
		// The cap starts at 150 and rises by 50 per vault index: index 0 gives 150 and index 3
		// gives 300.
		return 150 + 50 * currentVaultIndex;
	}
}
