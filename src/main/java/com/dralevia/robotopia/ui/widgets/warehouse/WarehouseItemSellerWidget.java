/*
 * A panel for selling the selected material from a warehouse. An amount slider drives the price
 * display, and the sell button removes that amount from stock, pays coins through the callback,
 * saves, and fires a sell event. Every price is amount × cost × getPriceMultiplier, which combines
 * skill percentages with each factor in priceBoostMap. boostDataUpdate runs after sales, boost
 * changes and skill events; it starts the price tween played in act and shows or hides the boost
 * banner. Most paths return early or read materialData, so setMaterial must run first.
 */
package com.dralevia.robotopia.ui.widgets.warehouse;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.UiFactory;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.controllers.WarehouseProvider;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.SkillMultipliersUpdated;
import com.dralevia.robotopia.events.WarehouseItemSelectEvent;
import com.dralevia.robotopia.events.WarehouseItemSellEvent;
import com.dralevia.robotopia.masters.SkillKeys;
import com.dralevia.robotopia.masters.SkillManager;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.widgets.SkillDetailsButton;
import com.dralevia.robotopia.utils.IdleTimeUtils;
import com.dralevia.robotopia.utils.NumberFormatter;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class WarehouseItemSellerWidget extends TimedBackgroundGroup implements IObserver {
	/**
	 * Length in seconds of the displayed price tween from prevPrice to currentPrice.
	 */
	private static final float ANIMATION_TIME = 0.5f;

	/**
	 * Seconds elapsed in the current tween; updatePriceLabel sets it back to 0 to start a new one.
	 */
	private float time = 0f;

	/**
	 * -1 means no price has been computed yet, which updatePriceLabel checks to choose the tween's
	 * starting value.
	 */
	private long currentPrice = -1;
	private long prevPrice = -1;

	/**
	 * Extra sale multipliers keyed by source; every entry is multiplied into the skill multiplier,
	 * and an empty map leaves only the skills in effect.
	 */
	private final ObjectFloatMap<String> priceBoostMap = new ObjectFloatMap<>();

	private final CoinEarnCallback coinEarnCallback;

	private WarehouseProvider warehouse;
	private MaterialData materialData;
	private final Image vintikImage;
	private final Table boostedViewTable;
	/**
	 * Null until the first resetBoostedView, which replaces it with a new banner on every call.
	 */
	private TimedBackgroundGroup boosterBannerTable;
	private final CashDisplayWidget warehousePriceDisplayWidget;
	private final WarehouseSliderWidget amountSliderWidget;
	private final LabeledButton sellButton;
	private final MaterialSlotWidget2 materialInfoWidget;
	private final SkillDetailsButton boostInfoWidget;

	public WarehouseItemSellerWidget (final WarehouseProvider warehouseProvider, CoinEarnCallback coinEarnCallback) {
		// Registering here lets onSkillMultipliersUpdated receive skill events for as long as the
		// observer stays registered.
		EventManager.getInstance().registerObserver(this);
		this.coinEarnCallback = coinEarnCallback;
		this.warehouse = warehouseProvider;
		this.top();
		vintikImage = new Image(SpriteFactory.getDrawable("ui-decor-vintik"));
		vintikImage.setScaling(Scaling.fit);
		vintikImage.setSize(49f, 52f);

		Table table = new Table();

		boostedViewTable = new Table();


		Table sliderT = new Table();
		Table marketSliderInfoStack = new Table();
		Table sellButtonTable = new TimedBackgroundGroup();

		warehousePriceDisplayWidget = new CashDisplayWidget();

		setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.BABY_BLUE));


		amountSliderWidget = UiFactory.createWarehouseAdder();

		// Slider moves refresh the bubble text and set the price display at once through
		// simpleUpdatePriceLabel, without the tween.
		amountSliderWidget.setListener(new WarehouseSliderWidget.ValueListener() {
			@Override
			public void onValueChanged (int value) {
				amountSliderWidget.updateLabel(value);

				simpleUpdatePriceLabel(value);
			}
		});

		sellButton = ButtonFactory.sellButton();

		table.top();
		// Cell.pad takes top, left, bottom, right, so this sets top 134, left 61 and right 62.
		table.add(warehousePriceDisplayWidget).growX().pad(134, 61, 0, 62).row();
		table.add(marketSliderInfoStack).growX().padTop(46).row();
		table.add(sliderT).growX().padTop(43).row();
		table.add(sellButtonTable).size(574, 168).padTop(58);


		materialInfoWidget = new MaterialSlotWidget2();
		marketSliderInfoStack.add(materialInfoWidget).size(600, 250);


		sellButtonTable.setBackground(SpriteFactory.getDrawableWithTint("ui-white-squircle-24", NamedColor.DARK_CERULEAN));
		sellButtonTable.add(sellButton).height(120).minWidth(450).padTop(10);



		sliderT.add(amountSliderWidget).growX().height(199).pad(0, 71, 0, 72);

		sellButton.setOrigin(1);
		sellButton.setTouchable(Touchable.enabled);
		sellButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				// One sound plays on press, and a second plays in clicked only after a completed
				// click has run sell.
				GameApp.getServices().getAudio().postGlobalEvent(49198941L);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				sell();
				GameApp.getServices().getAudio().postGlobalEvent(2580961066L);
			}
		});

		// Stacking puts boostedViewTable over the main layout, so the banner draws on top without
		// shifting the other rows.
		stack(table, boostedViewTable).grow();


		// Created here but only put on screen when resetBoostedView attaches it to a banner.
		boostInfoWidget = new SkillDetailsButton();

		addActor(vintikImage);
	}

	/**
	 * Refreshes the tweened price with the current slider value, then rebuilds or clears the
	 * banner and sets the info button's visibility.
	 */
	private void boostDataUpdate () {
		if (materialData == null) return;

		updatePriceLabel(amountSliderWidget.getValue());


		float percentageMulValue = getPriceMultiplier(materialData);

		// The banner is shown whenever the map holds any entry, even one below 1, or the combined
		// multiplier is above 1; an empty map with a multiplier of exactly 1 clears it.
		if (priceBoostMap.isEmpty() && !(percentageMulValue > 1f)) {
			removeBoostedView();
		} else {
			resetBoostedView();
		}

		// Visibility depends only on the per-item sell skill, not on the shop-wide skill or the
		// map entries.
		float percentValue = GameApp.getServices().getSkillManager().getMulValue(SkillKeys.itemSell.forCard(materialData.getId()));
		boostInfoWidget.setSkillByName(materialData.getId());

		if (percentValue > 1f) {
			boostInfoWidget.setVisible(true);
		} else {
			boostInfoWidget.setVisible(false);
		}
	}

	private void sell () {
		if (materialData == null) return;

		int amount = amountSliderWidget.getValue();

		// The multiplication is done in long before the float multiplier is applied, and the cast
		// truncates toward zero: 3 items at cost 10 with a multiplier of 1.25 gives 37.5, which
		// pays 37.
		long price = (long) ((long) amount * materialData.getCost() * getPriceMultiplier(materialData));

		// Stock is removed by adding a negative amount.
		warehouse.addMaterial(materialData.getId(), amount * -1);

		coinEarnCallback.onCoinsEarned(price, materialData.getId());

		GameApp.getServices().getSaveManager().save();


		// The coin effect starts at the sell button's centre, converted from its local space to
		// stage space.
		Vector2 position2D = new Vector2(sellButton.getWidth() / 2f, sellButton.getHeight() / 2f);
		GameApp.getServices().getEffectsManager().flyCoins(sellButton.localToStageCoordinates(position2D), price);

		// Re-reading the stock shrinks the slider range to what is left, or disables the slider
		// and button when nothing remains.
		updateSlider(materialData.getId());

		// This runs after updateSlider so the tween uses the slider value for the reduced range.
		boostDataUpdate();

		WarehouseItemSellEvent event = EventManager.getInstance().obtainEvent(WarehouseItemSellEvent.class);
		event.setMaterialID(materialData.getId());
		event.setAmount(amount);
		EventManager.getInstance().fireEvent(event);
	}

	/**
	 * With stock left, the range is 1 to the stock amount. With none, it is 0 to 0, so getValue
	 * returns 0. setRange also notifies the slider listener, which refreshes the price display.
	 */
	private void updateSlider (String materialID) {
		int materialAmount = warehouse.getMaterialAmount(materialID);

		if (materialAmount == 0) {
			amountSliderWidget.setTouchable(Touchable.disabled);
			amountSliderWidget.setRange(0, 0);

			// The button is dimmed to 70% opacity and made untouchable while there is nothing to
			// sell.
			sellButton.getColor().a = 0.7f;
			sellButton.setTouchable(Touchable.disabled);
		} else {
			amountSliderWidget.setTouchable(Touchable.enabled);
			amountSliderWidget.setRange(1, materialAmount);

			sellButton.getColor().a = 1f;
			sellButton.setTouchable(Touchable.enabled);
		}
	}

	@Override
	public void act (float delta) {
		super.act(delta);

		// animates the displayed price from prevPrice towards currentPrice
		if (this.time < ANIMATION_TIME + delta) {
			float t = MathUtils.clamp(this.time / ANIMATION_TIME, 0.0f, 1.0f);
			// exp10Out moves quickly at first and then eases into the target.
			float lerp = Interpolation.exp10Out.apply(prevPrice, currentPrice, t);

			long displayPrice = (long) (lerp);

			warehousePriceDisplayWidget.setValue(displayPrice);

			this.time += delta;
		}
	}


	/**
	 * An existing key has its multiplier replaced rather than compounded.
	 */
	public void addPriceMultiplier (String key, float multiplier) {
		priceBoostMap.put(key, multiplier);

		boostDataUpdate();
	}

	/**
	 * Does nothing until a banner exists. Otherwise the banner pulses to 1.5× and back, and the
	 * sell button shakes by -10, +20, -20, +20, -20, +10, which adds up to no net movement.
	 */
	public void addPriceMultiplierAnimation () {
		if (boosterBannerTable != null) {
			boosterBannerTable.clearListeners();
			boosterBannerTable.setOrigin(boosterBannerTable.getWidth() / 2f, boosterBannerTable.getHeight() / 2f);
			boosterBannerTable.setTransform(true);
			boosterBannerTable.addAction(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.4f, Interpolation.pow2), Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {
				@Override
				public void run () {
					boosterBannerTable.setTransform(false);
				}
			})));
			sellButton.clearActions();

			sellButton.addAction(Actions.sequence(Actions.moveBy(-10f, 0f, 0.1f), Actions.moveBy(20f, 0f, 0.1f), Actions.moveBy(-20f, 0f, 0.1f), Actions.moveBy(20f, 0f, 0.1f), Actions.moveBy(-20f, 0f, 0.1f), Actions.moveBy(10f, 0f, 0.1f)));
		}
	}

	public float getPriceMultiplier (MaterialData materialData) {
		// Both skill percentages are added before a single conversion to a multiplier, so skills
		// combine additively, while map entries compound: entries 2 and 1.5 scale the skill
		// multiplier by 3.
		float percentToMul = SkillManager.percentToMul((float) GameApp.getServices().getSkillManager().getPercentValue(SkillKeys.shopSell.create()) + GameApp.getServices().getSkillManager().getPercentValue(SkillKeys.itemSell.forCard(materialData.getId())));

		for (ObjectFloatMap.Entry<String> priceBoost : priceBoostMap) {
			percentToMul *= priceBoost.value;
		}

		return percentToMul;
	}

	/**
	 * Only a change to the material currently shown refreshes the slider range and the info
	 * widget.
	 */
	public void onWarehouseChange (String changedMaterialId) {
		if (materialData != null) {
			if (changedMaterialId.equals(materialData.getId())) {
				updateSlider(changedMaterialId);
				materialInfoWidget.setMaterial(materialData);
			}
		}
	}

	public void onWarehouseItemSelect (WarehouseItemSelectEvent event) {

	}

	public void removePriceMultiplier (String key) {
		// ObjectFloatMap.remove with a default returns that default for an absent key, so removing
		// an unknown key only re-runs boostDataUpdate.
		priceBoostMap.remove(key, 1);
		boostDataUpdate();
	}


	public void removeBoostedView () {
		boostedViewTable.clearChildren();
	}

	public void resetBoostedView () {
		// The banner is rebuilt from scratch on each call, and addActor moves the shared
		// boostInfoWidget out of the previous banner.
		removeBoostedView();
		boosterBannerTable = new TimedBackgroundGroup();
		boosterBannerTable.setBackground(SpriteFactory.getDrawableWithTint("ui-dialog-header", NamedColor.DARK_CERULEAN));

		Palette color = Palette.PASTEL_GREEN;

		float priceMultiplier = getPriceMultiplier(materialData);

		Label multiplierLabel = LabelFactory.createFull(LocalizationKey.WAREHOUSE_BOOSTED_TITLE, LabelFactory.FontSize.SIZE_40,
			GameResourceManager.FontType.BOLD, color, IdleTimeUtils.toPercent(priceMultiplier));

		boostedViewTable.top();
		boostedViewTable.add(boosterBannerTable).size(400, 74).padTop(60);
		multiplierLabel.setAlignment(1);
		boosterBannerTable.add(multiplierLabel).growX().pad(0, 30, 0, 30);
		boosterBannerTable.addActor(boostInfoWidget);
		boostInfoWidget.setSize(68, 68);
		// At -34, half of its 68 width, the info button straddles the banner's left edge.
		boostInfoWidget.setPosition(-34f, 3f);
	}

	/**
	 * The price display is set first with the old slider value; updateSlider then calls setRange,
	 * whose listener callback sets it again for the new material's range before boostDataUpdate
	 * starts the tween.
	 */
	public void setMaterial (MaterialData materialData) {
		this.materialData = materialData;

		materialInfoWidget.setMaterial(materialData);

		simpleUpdatePriceLabel(amountSliderWidget.getValue());


		updateSlider(materialData.getId());


		boostDataUpdate();
	}

	@Override
	protected void sizeChanged () {
		super.sizeChanged();
		// Keeps the decoration pinned 23 units from the right edge and 21 from the top whenever
		// the widget is resized.
		vintikImage.setPosition(getWidth() - vintikImage.getWidth() - 23f, getHeight() - vintikImage.getHeight() - 21f);
	}

	public void updatePriceLabel (int amount) {
		// On the first call the tween starts from the unmultiplied amount × cost; after that it
		// starts from the previous target.
		if (prevPrice == -1) {
			prevPrice = amount * (long) materialData.getCost();
		} else {
			prevPrice = currentPrice;
		}
		currentPrice = (long) amount * materialData.getCost();
		currentPrice = (long) (currentPrice * getPriceMultiplier(materialData));

		// The tween restarts only when the formatted text would change, so differences hidden by
		// formatting do not replay the animation.
		if (!NumberFormatter.formatAuto(currentPrice).equals(NumberFormatter.formatAuto(prevPrice))) {
			time = 0f;
		}
	}

	private void simpleUpdatePriceLabel (int amount) {
		// Sets the display directly with no tween and leaves prevPrice and currentPrice unchanged.
		long currentPrice = (long) (amount * materialData.getCost() * getPriceMultiplier(materialData));

		warehousePriceDisplayWidget.setValue(currentPrice);
	}

	public LabeledButton getSellButton () {
		return sellButton;
	}

	@EventHandler
	public void onSkillMultipliersUpdated (SkillMultipliersUpdated event) {
		boostDataUpdate();
	}

	public void setWarehouse (WarehouseProvider warehouseProvider) {
		// Later reads and sales use the new provider; the slider range is only refreshed by the
		// next setMaterial, sell or matching onWarehouseChange.
		this.warehouse = warehouseProvider;
	}

	public interface CoinEarnCallback {
		/**
		 * Receives the truncated coin total and the material id once per sale, before the save.
		 */
		void onCoinsEarned (long coinValue, String materialId);
	}

}
