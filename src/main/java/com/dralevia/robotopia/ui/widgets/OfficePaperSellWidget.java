/*
 * Builds a row for one kind of office paper: its image, the owned count, the unit price and a sell
 * button. Each click sells sellAmount units through player data, shows the returned total as
 * floating text and refreshes the button. The button turns untouchable and half transparent when
 * too little is owned. sellPrice is cached and only re-read in the constructor and onShow.
 * onOfficePaperChangeEvent refreshes the owned text.
 */
package com.dralevia.robotopia.ui.widgets;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.OfficePaperData;
import com.dralevia.robotopia.events.OfficePaperChangeEvent;
import com.dralevia.robotopia.events.analytics.Origin;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import app.platform.GameApp;
import com.badlogic.gdx.math.Vector2;
import app.text.LocalizationKey;
import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class OfficePaperSellWidget extends TimedBackgroundGroup {

	private final OfficePaperData paperData;
	private final WrappingLabel ownedLabel;
	private final WrappingLabel priceLabel;

	private final LabeledButton sellButton;

	/**
	 * Units per click; it is also a format argument for the button and price text, and the
	 * threshold in updateSellButton.
	 */
	private final int sellAmount = 1;

	/**
	 * A reused scratch vector; localToStageCoordinates writes the converted point back into it.
	 */
	private final Vector2 buttonSize = new Vector2(166f, 67f);

	public OfficePaperSellWidget(OfficePaperData paperData) {
		this.paperData = paperData;

		setPrefSize(1274f, 171f);
		setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.DEEP_GREEN));

		Image officePaperImage = new Image(SpriteFactory.getDrawable(paperData.getRegion()));
		officePaperImage.setScaling(Scaling.fit);

		sellButton = ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.SELL_AMOUNT, LabelFactory.FontSize.SIZE_50, Palette.WHITE, sellAmount);

		ownedLabel = LabelFactory.createFull(LocalizationKey.OFFICE_PAPER_AMOUNT, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE, paperData.getTitleKey(), GameApp.getServices().getPlayerData().getOwnedOfficePaper(paperData.getId()));
		WrappingLabel price = LabelFactory.createFull(LocalizationKey.PRICE_PER_ITEM, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE, sellAmount);
		// Must be set before formatPrice runs on the next line.
		sellPrice = GameApp.getServices().getPlayerData().getOfficePaperSellPrice(paperData);
		priceLabel = LabelFactory.createFull(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE, formatPrice());

		Table leftStack = new Table();
		Table bottomLeftStack = new Table();
		Image moneyIcon = new Image(SpriteFactory.getDrawable("ui-coin-icon"));
		moneyIcon.setScaling(Scaling.fit);

		sellButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				/* sell resource */
				long totalPrice = GameApp.getServices().getPlayerData().sellOfficePaper(paperData, sellAmount, OriginType.permit_office, Origin.sell_papers);

				// Reset on every click because the last conversion left stage coordinates in it;
				// 166,67 is about half of the 333×134 button, i.e. its centre.
				buttonSize.set(166f, 67f);
				GameApp.getServices().getEffectsManager().showFloatingText(sellButton.localToStageCoordinates(buttonSize), totalPrice);

				/* update button state*/
				updateSellButton();

				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
			}
		});

		this.add(officePaperImage).size(140f).pad(15f);
		this.add(leftStack).grow();
		this.add(sellButton).size(333f, 134f).padRight(20);

		leftStack.top();
		leftStack.add(ownedLabel).growX().height(80f).padTop(10f).row();
		leftStack.add(bottomLeftStack).growX().height(20f).padTop(25f);

		bottomLeftStack.left();
		bottomLeftStack.add(price).pad(5f);
		bottomLeftStack.add(moneyIcon).size(45f).pad(15f, 5f, 0, 5f);
		bottomLeftStack.add(priceLabel).pad(5f);
	}

	private void updateSellButton(){
		// With sellAmount 1, owning 0 disables the button and owning 1 or more enables it.
		if(GameApp.getServices().getPlayerData().getOwnedOfficePaper(paperData.getId()) >= sellAmount){
			sellButton.setTouchable(Touchable.enabled);
			sellButton.getColor().a = 1;
		} else {
			sellButton.setTouchable(Touchable.disabled);
			sellButton.getColor().a = 0.5f;
		}
	}

	public void onOfficePaperChangeEvent(OfficePaperChangeEvent event) {
		ownedLabel.setTextSource(LocalizationKey.OFFICE_PAPER_AMOUNT, paperData.getTitleKey(), GameApp.getServices().getPlayerData().getOwnedOfficePaper(paperData.getId()));
		updateSellButton();
	}

	public void onShow() {
		// Re-reads the price on each show, since nothing else refreshes the cached value.
		sellPrice = GameApp.getServices().getPlayerData().getOfficePaperSellPrice(paperData);
		priceLabel.setTextSource(LocalizationKey.COMMON_TEXT, formatPrice());
		updateSellButton();
	}


	/**
	 * Cached unit price, set in the constructor and in onShow.
	 */
	private long sellPrice;
	private String formatPrice() {
		return NumberFormatter.formatThreshold(sellPrice, 6);
	}

}
