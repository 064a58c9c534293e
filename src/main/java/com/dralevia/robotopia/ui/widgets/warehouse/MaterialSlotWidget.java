/*
 * A fixed-size selectable card for one material, stacking its name, a material tile, a quantity
 * line and a coin price strip. setMaterial fills the tile, price and localized name, and
 * setQuantity updates only the count, so the two can be called independently. select and deselect
 * toggle a frame overlay and a tinted background. Each click plays a short scale pulse around the
 * card's centre.
 */
package com.dralevia.robotopia.ui.widgets.warehouse;

import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.KeyCategory;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MaterialSlotWidget extends TimedBackgroundGroup {

	private final MaterialTileWidget materialIcon;
	private final WrappingLabel nameLabel;
	private final WrappingLabel quantityLabel;
	private final WrappingLabel priceLabel;
	private final Table selectionFrame;

	/**
	 * Null until setMaterial is called, and getMaterialId depends on it.
	 */
	private MaterialData material;

	private final int slotCount;

	public MaterialSlotWidget () {
		slotCount = 4;

		this.setPrefSize(310, 440);

		selectionFrame = new Table();
		selectionFrame.setTouchable(Touchable.enabled);

		setTouchable(Touchable.enabled);

		materialIcon = new MaterialTileWidget();

		setBackground(SpriteFactory.getDrawable("ui-white-stroke-squircle-24"));

		// The name and quantity labels use dark text on the card body, while the price label uses
		// white text on the tinted price strip.
		nameLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
		quantityLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
		priceLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);

		Image coinIcon = new Image(SpriteFactory.getDrawable("ui-coin-icon"));

		// Alignment values follow libGDX Align: 1 centres the quantity and the name, and 8
		// left-aligns the price next to the coin.
		quantityLabel.setAlignment(1);
		priceLabel.setAlignment(8);
		quantityLabel.setFitting(true);
		nameLabel.setAlignment(1);
		// With the name row fixed at 270 by 50, long names are cut off with an ellipsis instead of
		// growing the card.
		nameLabel.setEllipsis(true);

		this.top();

		add(nameLabel).padTop(21).width(270).height(50).row();
		add(materialIcon).padTop(18).row();

		justAdd(quantityLabel).growX().height(66).row();

		TimedBackgroundGroup priceStack = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-price-background", NamedColor.GAMBOGE));

		priceStack.padBottom(10).padLeft(20).padRight(20).defaults().space(7);
		priceStack.add(coinIcon).size(44);
		priceStack.justAdd(priceLabel);

		// The price strip takes all remaining height at the bottom, inset 6 on the sides and
		// bottom but not the top.
		add(priceStack).grow().pad(6).padTop(0);

		// Offset by -4 here and sized 8 larger in select, the frame extends 4 units past every
		// edge of the card.
		selectionFrame.setPosition(-4, -4);
		selectionFrame.setBackground(SpriteFactory.getDrawable("ui-selected-frame"));

		addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Clearing first makes a rapid second click restart the pulse instead of stacking
				// scale actions on top of each other.
				clearActions();
				setOrigin(1);
				// A Group's scale is only applied to its drawing while transform is on, so it is
				// enabled for the pulse and switched off again by the final run action.
				setTransform(true);
				// Scales up to 1.1 in 0.05 s, back to 1 in 0.05 s, then turns transform off.
				addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.05f), Actions.scaleTo(1f, 1f, 0.05f), Actions.run(() -> resetTransform())));
			}

			private void resetTransform () {
				setTransform(false);
			}
		});
	}

	public void deselect () {
		// Removing a frame that has no parent does nothing, so deselect is harmless on an
		// unselected card.
		selectionFrame.remove();
		setBackground(SpriteFactory.getDrawable("ui-white-stroke-squircle-24"));
	}

	public void select () {
		// The frame size is taken from the card's size at this moment, so a later resize while
		// selected does not carry over to the frame.
		selectionFrame.setSize(getWidth() + 8, getHeight() + 8);
		this.addActor(selectionFrame);
		setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.BABY_BLUE));
	}

	public void setMaterial (MaterialData material) {
		this.material = material;
		this.materialIcon.setMaterial(material);
		this.priceLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(material.getCost()));
		// The name text is looked up as a localization key in the material category, using the
		// material id.
		this.nameLabel.setTextSource(LocalizationKey.find(KeyCategory.MATERIAL, material.getId()));
	}

	public String getMaterialId () {
		// Throws if setMaterial has never been called, because material is still null.
		return material.getId();
	}

	public void setQuantity (int amount) {
		this.quantityLabel.setTextSource(LocalizationKey.COMMON_TEXT, NumberFormatter.formatAuto(amount));
	}
}
