/*
 * Builds one row that trades papers of one kind for the next paper returned by the player's rarity
 * lookup, paying one crystal per exchange. The row shows the owned count on a PaperCard, an "x5"
 * cost, a rotated arrow, the target paper and "x1". Two separate states drive the button.
 * updateButtonState dims and disables it by paper count, while setAvailable reflects whether one
 * crystal is affordable. Both states refresh only through the click handler and the two handlers
 * at the end; the row does not subscribe to any event itself.
 */
package com.dralevia.robotopia.ui.widgets;

import app.assets.GameResourceManager;
import app.ui.buttons.GemIconButton;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.OfficePaperData;
import com.dralevia.robotopia.events.CrystalsChangeEvent;
import com.dralevia.robotopia.events.OfficePaperChangeEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.math.Vector2;

public class ExchangeRow extends TimedBackgroundGroup {

	private final OfficePaperData paper;
	private final WrappingLabel costLabel;
	private final GemIconButton exchangeButton;
	private final PaperCard paperCard;

	public ExchangeRow(OfficePaperData paper) {
		this.paper = paper;
		setPrefSize(1274, 171);

		setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.DEEP_GREEN));

		paperCard = UiFactory.createLabelWidget(paper.getId());

		left();

		// Resolved once at construction, so the target paper that is shown and animated stays
		// fixed for the row's lifetime.
		String nextPaperId = GameApp.getServices().getPlayerData().getNextOfficePaperByRarity(paper.getId());


		exchangeButton = ButtonFactory.greenLabelButton(LocalizationKey.COMMON_EXCHANGE);
		Drawable exchangeButtonBackground = SpriteFactory.getDrawable("ui-main-yellow-button");
		// Overrides the background from the factory call with the yellow button sprite.
		exchangeButton.setBackground(exchangeButtonBackground);

		exchangeButton.setCoins(1);

		costLabel = LabelFactory.createFull(LocalizationKey.COMMON_TEXT,
				LabelFactory.FontSize.SIZE_60,
				GameResourceManager.FontType.BOLD,
				Palette.WHITE,
				"x5");

		WrappingLabel unitCost = LabelFactory.createFull(LocalizationKey.COMMON_TEXT,
				LabelFactory.FontSize.SIZE_60,
				GameResourceManager.FontType.BOLD,
				Palette.WHITE,
				"x1");




		Image arrow = new Image(SpriteFactory.getDrawable("ui-small-green-arrow"));

		OfficePaperData nextPaper = GameApp.getServices().getGameData().getOfficePaperByID(nextPaperId);

		// Kept in a final local so the click handler can reuse the same drawable for the collect
		// effect.
		final Drawable r = SpriteFactory.getDrawable(nextPaper.getRegion());

		Image nextPaperImage = new Image(r);


		arrow.setScaling(Scaling.fit);
		// 1 is libGDX Align.center, so the 270-degree rotation turns the arrow about its middle.
		arrow.setOrigin(1);
		arrow.setRotation(270);


		nextPaperImage.setScaling(Scaling.fit);


		// Applied before the first layout, so a row for a paper owned fewer than five times starts
		// dimmed.
		updateButtonState();



		exchangeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if(GameApp.getServices().getPlayerData().canAffordCrystals(1)) {
					// The crystal is spent before the exchange call; the paper counts themselves
					// change inside exchangeOfficePapers.
					GameApp.getServices().getPlayerData().spendCrystals(1, OriginType.permit_office, Origin.exchange_papers);

					GameApp.getServices().getPlayerData().exchangeOfficePapers(paper.getId(), 1, OriginType.permit_office, Origin.exchange_papers);


					GameApp.getServices().getEffectsManager().playCollectEffect(nextPaperImage.localToStageCoordinates(new Vector2(0, 0)), r);
				} else {
					GameApp.getServices().getDialogManager().showNotEnoughCrystals(1);
				}

				// Runs on both branches so the dimmed state matches the new paper count at once,
				// without waiting for the change event.
				updateButtonState();
				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
			}
		});

		exchangeButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCrystals(1));

		add(paperCard).size(140).pad(15);
		add(costLabel).pad(15);
		add(arrow).pad(15);
		add(nextPaperImage).size(140).pad(15);
		add(unitCost).pad(15);
		// expandX on this last cell absorbs the spare width and pushes the button to the right
		// edge.
		add(exchangeButton).expandX().right().size(333, 134).padRight(20);
	}

	// an exchange needs at least five papers of this kind
	private void updateButtonState() {
		// Touchable.disabled is what blocks clicks, while alpha 0.5 only signals it; the else
		// branch resets both.
		if(GameApp.getServices().getPlayerData().getOwnedOfficePaper(paper.getId()) < 5) {
			costLabel.setColor(Palette.BURNT_SIENNA.getColor());
			exchangeButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
			exchangeButton.getColor().a = 0.5f;
		} else {
			costLabel.setColor(Palette.WHITE.getColor());
			exchangeButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
			exchangeButton.getColor().a = 1.0f;
		}
	}

	public void onOfficePaperChangeEvent(OfficePaperChangeEvent event) {
		// Rereads the owned count from player data; none of the event's own fields are used.
		this.paperCard.setCount(GameApp.getServices().getPlayerData().getOwnedOfficePaper(paper.getId()));
		updateButtonState();
	}

	public void onCrystalChange(CrystalsChangeEvent event) {
		exchangeButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCrystals(1));
	}

}
