/*
 * Builds one shop row that sells a single office paper for crystals. The row holds an icon, a
 * localized amount label and a buy button priced at the paper's price times the row amount. The
 * price is fixed when the row is built. A click re-checks the balance, then spends crystals,
 * credits the paper, fires an OfficePaperChangeEvent and plays a collect effect; if the balance is
 * too low it opens the not-enough-crystals dialog instead. The button's available look changes
 * only when updateAffordable is called.
 */
package com.dralevia.robotopia.ui.widgets;

import app.assets.GameResourceManager;
import app.ui.buttons.GemIconButton;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.OfficePaperData;
import com.dralevia.robotopia.events.EventManager;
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
import app.ads.WrappingLabel;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.math.Vector2;

public class BuyPaperRow extends TimedBackgroundGroup {

	/**
	 * Units bought per click; nothing in this class changes it from 1, so the label, the price and
	 * the credited amount all use 1.
	 */
	private int amount = 1;
	private final int totalPrice;
	private final GemIconButton buyButton;

	public BuyPaperRow(final OfficePaperData paper) {
		setPrefSize(1274, 171);

		setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.DEEP_GREEN));


		Image icon = new Image(SpriteFactory.getDrawable(paper.getRegion()));

		icon.setScaling(Scaling.fit);

		WrappingLabel amountLabel = LabelFactory.createFull(LocalizationKey.OFFICE_PAPER_AMOUNT,
				LabelFactory.FontSize.SIZE_50,
				GameResourceManager.FontType.BOLD,
				Palette.WHITE,
				paper.getTitleKey(),
				amount);

		buyButton = ButtonFactory.greenLabelButton(LocalizationKey.BUY);

		left();
		add(icon).size(140).pad(15);
		add(amountLabel).growX();
		add(buyButton).size(333, 134).padRight(20);



		// Computed once: a paper priced 30 gives a totalPrice of 30 with amount 1, and later price
		// changes in game data are not picked up by this row.
		totalPrice = paper.getPrice() * amount;

		buyButton.setCoins(totalPrice);

		buyButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// The balance is checked again at click time because the button's availability
				// flag is only as fresh as the last updateAffordable call.
				if(GameApp.getServices().getPlayerData().canAffordCrystals(totalPrice)) {
					String paperId = paper.getId();

					GameApp.getServices().getPlayerData().spendCrystals(totalPrice, OriginType.permit_office, paperId);

					GameApp.getServices().getPlayerData().addOfficePaper(paperId, amount);

					OfficePaperChangeEvent officePaperChangeEvent = EventManager.getInstance()
							.obtainEvent(OfficePaperChangeEvent.class);

					officePaperChangeEvent.setItemId(paperId);
					officePaperChangeEvent.setChangeAmount(amount);
					// Read after addOfficePaper so the event carries the count after the purchase.
					officePaperChangeEvent.setFinalAmount(GameApp.getServices().getPlayerData().getOwnedOfficePaper(paperId));
					officePaperChangeEvent.setRarity(GameApp.getServices().getGameData().getOfficePaperByID(paperId).getRarity().getDisplayName());
					officePaperChangeEvent.setOriginType(OriginType.permit_office);
					officePaperChangeEvent.setOrigin(Origin.buy_papers);

					EventManager.getInstance().fireEvent(officePaperChangeEvent);

					// The effect starts from the icon's bottom-left corner, converted to stage
					// coordinates.
					GameApp.getServices().getEffectsManager().playCollectEffect(icon.localToStageCoordinates(new Vector2(0, 0)),
							SpriteFactory.getDrawable(paper.getRegion()));

				} else {
					GameApp.getServices().getDialogManager().showNotEnoughCrystals(totalPrice);
				}

				// The sound plays on both the purchase path and the insufficient-funds path.
				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
			}
		});


	}

	public void updateAffordable() {
		buyButton.setAvailable(GameApp.getServices().getPlayerData().canAffordCrystals(totalPrice));
	}
}
