/*
 * Controller panel for one event mine area, with two layouts swapped into contentsTable: a build
 * button priced from the controller, or a production view made of a boost area above a list of
 * produced materials. The controller drives it through showBuildLayout/showProductionLayout,
 * showProduction, setBoosted and onMaterialChanged. setBoosted also recolours the amount labels
 * that the latest showProduction call left in materialLabels. act() refreshes the remaining-boost
 * clock every frame while boosted, using the boostTimer Measurable and formatTime.
 */
package com.dralevia.robotopia.lte.kansas.ui;

import app.ads.LabelFactory;
import app.ads.Palette;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Measurable;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.KeyCategory;
import app.text.KeyPart;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.lte.kansas.controllers.LTEMineAreaController;
import com.dralevia.robotopia.ui.buttons.BoostButton;
import com.dralevia.robotopia.ui.buttons.MaterialButton;
import com.dralevia.robotopia.ui.controllers.ControllerPanel;
import com.dralevia.robotopia.ui.dialogs.ChooseBuildingBoosterDialog;
import com.dralevia.robotopia.utils.MaterialIconCache;
import com.dralevia.robotopia.utils.TimeFormatter;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import com.dralevia.robotopia.utils.SpriteFactory;
import app.ads.ButtonFactory;

import java.util.Locale;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MineAreaPanelGroup extends ControllerPanel<LTEMineAreaController> {

	/**
	 * Holds whichever layout was chosen last; it stays empty until showBuildLayout or
	 * showProductionLayout is called.
	 */
	private Table contentsTable;

	private Table recipeTable;

	/**
	 * Per-second amount labels from the latest showProduction call, kept so that setBoosted can
	 * recolour them.
	 */
	private Array<WrappingLabel> materialLabels = new Array<>();



	private BoostButton boostButton;
	private Table buildTable;
	private final MaterialButton buildButton;
	/**
	 * Set only by setBoosted; while true, act() updates boostTimeLabel every frame.
	 */
	private boolean boosted;
	private WrappingLabel boostMultiplierLabel;
	private final WrappingLabel boostTimeLabel;
	private final Measurable boostTimer;
	private Table boostedTable;
	private Table normalBoostTable;
	/**
	 * Filled by setBoosted with either boostedTable or normalBoostTable, so it stays empty until
	 * setBoosted is first called.
	 */
	private Table boostToggleTable;


	public MineAreaPanelGroup(final LTEMineAreaController controller) {
		super(controller);
		this.setPrefSize(550f, 483f);

		contentTable.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_50, NamedColor.DARK_GREY));

		Table div = new Table();
		Image divider = new Image(SpriteFactory.getDrawable("ui-divider"));
		div.add(divider).width(355f);

		Label titleLabel = LabelFactory.createWithSource(
				LocalizationKey.find(KeyCategory.MINE_DATA, controller.getMineConfigData().getId(), KeyPart.TITLE),
				LabelFactory.FontSize.SIZE_36,
				Palette.JASMINE_LIGHT
		);
		titleLabel.setWrap(true);
		titleLabel.setAlignment(Align.center);

		contentTable.top();
		contentTable.add(titleLabel).growX().padTop(15f).row();
		contentTable.add(div).width(355f).height(6f).padTop(5f).row();

		this.contentsTable = new Table();

		contentTable.add(contentsTable).grow().padTop(5f);

		this.recipeTable = new Table();
		this.recipeTable.top();

		this.boostedTable = new Table();
		this.boostMultiplierLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_36, Palette.YELLOW_GREEN_LIGHT);
		this.boostMultiplierLabel.setAlignment(Align.center);
		this.boostTimeLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.JASMINE_LIGHT);
		this.boostTimeLabel.setAlignment(Align.center);
		// getTimeMillis is the full boost span (active duration times the configured max boost
		// multiplier), and getFraction is the part already used (span minus remaining). formatTime
		// subtracts the two to get the remaining time back. For example, with a span of 100000 and
		// 30000 remaining, getFraction gives 70000 and the clock shows 30000 ms. Both methods
		// return 0 with no active booster.
		this.boostTimer = new Measurable() {

			@Override
			public float getFraction() {
				if (controller.hasActiveBooster()) {
					return getTimeMillis() - controller.getActiveBoosterRemainingTime();
				}
				return 0.0f;
			}

			@Override
			public long getTimeMillis() {
				if (controller.hasActiveBooster()) {
					return (long) controller.getActiveBoostDuration() * GameApp.getServices().getGameData().getGameConfigData().getMaxBoostMultiplier();
				}
				return 0L;
			}


		};
		this.boostToggleTable = new Table();
		final Table boostRowTable = new Table();
		boostRowTable.defaults().pad(5f, 50f, 5f, 50f).growX();
		boostRowTable.add(this.boostMultiplierLabel).row();
		boostRowTable.add(this.boostTimeLabel).row();
		this.boostedTable.add(boostRowTable).grow();
		this.normalBoostTable = new Table();
		final WrappingLabel boostLabel = LabelFactory.createWithSource(LocalizationKey.COMMON_BOOST, LabelFactory.FontSize.SIZE_36, Palette.YELLOW_GREEN_LIGHT);
		boostLabel.setAlignment(Align.center);
		this.boostButton = ButtonFactory.boostButton();
		this.normalBoostTable.add(this.boostButton);
		this.boostButton.addListener(new ClickListener() {
			@Override
			public void clicked(final InputEvent event, final float x, final float y) {
				super.clicked(event, x, y);
				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
				// The dialog offers the event's mine-area boosters, and the chosen booster id goes
				// straight to controller.startBoost.
				GameApp.getServices().getDialogManager().showChooseBoosterDialog(new ChooseBuildingBoosterDialog.BoosterCallback() {
					@Override
					public void onBoosterChosen(final String boosterId) {
						controller.startBoost(boosterId);
					}
				}, GameApp.getLteState().getGameData().getLteMineAreaBoosters(), VideoAdViewEvent.Goal.boost_mining_building);
			}

		});
		GameApp.getServices().getInteractionManager().registerClickableUIElement(this.boostButton);

		this.buildTable = new Table();
		this.buildButton = ButtonFactory.labelButton("ui-main-yellow-button", LocalizationKey.MINE_BUILDING_BUILD);
		this.buildTable.add(this.buildButton).size(400f, 150f);
		// The price is read once here; afterwards only the owned amount changes, through
		// updateBuildButton.
		this.buildButton.setMaterial(controller.getBuildPrice().material, controller.getBuildPrice().amount, true);
		this.buildButton.addListener(new ClickListener() {
			@Override
			public void clicked(final InputEvent event, final float x, final float y) {
				super.clicked(event, x, y);
				controller.build();
			}
		});
		GameApp.getServices().getInteractionManager().registerClickableUIElement(this.buildButton);
		// Seeds the button with the warehouse amount of the price material; onMaterialChanged
		// repeats this lookup later.
		this.updateBuildButton(GameApp.getLteState().getLteManager().getWarehouseProvider().getMaterialAmount(controller.getBuildPrice().material));
	}

	@Override
	public void act(final float delta) {
		super.act(delta);
		if (this.boosted) {
			if (this.boostTimer == null) {
				return;
			}
			// COMMON_TEXT is used here only to show the preformatted clock string.
			this.boostTimeLabel.setTextSource(LocalizationKey.COMMON_TEXT, this.formatTime(this.boostTimer));
		}
	}

	/**
	 * Rebuilds recipeTable from scratch and resets materialLabels, so it is safe to call again
	 * with new data. With more than two materials it shows a compact two-column grid with amounts
	 * only. With one or two it shows one full-width row per material, with name and amount. With
	 * an empty map it shows a no-production notice instead.
	 */
	public void showProduction(OrderedMap<String, Float> production) {
		recipeTable.left();
		recipeTable.clearChildren();
		this.materialLabels.clear();

		if (production.size > 0) {

			int cnt = 0;
			for (ObjectMap.Entry<String, Float> entry : production) {

				cnt++;
				TimedBackgroundGroup row = new TimedBackgroundGroup();
				TimedBackgroundGroup iconContainer = new TimedBackgroundGroup();
				iconContainer.setBackground(SpriteFactory.getDrawable("ui-stat-icon-background"));

				// Rows alternate colour by their 1-based index: odd rows are BISTRE and even rows
				// are DARK_JUNGLE_GREEN.
				final int mod = cnt % 2;
				if(mod == 1) {
					row.setBackground(SpriteFactory.getDrawableWithTint("ui-white-square-filled", NamedColor.BISTRE));
				} else {
					row.setBackground(SpriteFactory.getDrawableWithTint("ui-white-square-filled", NamedColor.DARK_JUNGLE_GREEN));
				}

				final MaterialData material = GameApp.getLteState().getGameData().getMaterialByID(entry.key);
				Image icon = new Image(MaterialIconCache.getIcon(material));
				icon.setScaling(Scaling.fit);
				Table labels = new Table();
				Label materialLabel = LabelFactory.createFull(LocalizationKey.find(KeyCategory.MATERIAL, entry.key), LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, Palette.JASMINE_LIGHT);
				// The starting colour follows the controller's current booster state, so labels
				// built while boosted are already highlighted before setBoosted runs.
				WrappingLabel amountLabel = LabelFactory.createFull(LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontType.BOLD, this.controller.hasActiveBooster() ? Palette.YELLOW_GREEN_LIGHT : Palette.JASMINE_LIGHT);
				// Amounts are formatted with US locale and two decimals, so 1.5 becomes "1.50"
				// whatever the device locale is.
				amountLabel.setTextSource(LocalizationKey.COMMON_PER_SECOND, String.format(Locale.US, "%.2f", entry.value));
				this.materialLabels.add(amountLabel);
				materialLabel.setAlignment(Align.left);
				amountLabel.setAlignment(Align.left);

				row.add(iconContainer).size(80f).padLeft(13f);
				row.add(labels).grow().padLeft(11f);

				iconContainer.add(icon).grow().pad(5f);
				if (production.size > 2) {
					labels.add(amountLabel).growX();
					recipeTable.add(row).growX().height(90f).padBottom(6f);
					// A new table row starts after each even-numbered entry, pairing entries two
					// per row. With three materials, entries 1 and 2 share the first row and entry
					// 3 sits alone on the second.
					if(mod == 0) {
						recipeTable.row();
					}
				} else {

					labels.add(materialLabel).growX().row();
					labels.add(amountLabel).growX();

					recipeTable.add(row).growX().height(90f).padBottom(6f).row();
				}

				icon.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);
						GameApp.getServices().getTooltipManager().showMaterialTooltip(material, icon);
						// Cancelling the event keeps the tap from also reaching the row or the
						// panel behind the icon.
						event.cancel();
					}
				});

			}
		}
		else {
			Label noProductionLabel = LabelFactory.createFull(LocalizationKey.RECIPE_NO_PRODUCTION, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DEEP_CARROT_ORANGE);
			noProductionLabel.setAlignment(Align.center);
			recipeTable.add(noProductionLabel).growX();
		}
	}

	/**
	 * Swaps the boost area between the multiplier-and-timer view and the boost button. Only labels
	 * currently in materialLabels are recoloured, so labels made by a later showProduction call
	 * take their colour from the controller instead.
	 */
	public void setBoosted(final boolean boosted) {
		this.boosted = boosted;
		this.boostToggleTable.clearChildren();
		if (boosted) {
			// The multiplier text is filled only when switching to boosted, and is not refreshed
			// while the boost lasts.
			this.boostMultiplierLabel.setTextSource(LocalizationKey.RECIPE_BOOSTED, this.controller.getActiveBoostMultiplier());
			this.boostToggleTable.add(this.boostedTable).grow();
			for (final WrappingLabel label : this.materialLabels) {
				label.setColor(Palette.YELLOW_GREEN_LIGHT.getColor());
			}
		}
		else {
			this.boostToggleTable.add(this.normalBoostTable).grow();
			for (final WrappingLabel label : this.materialLabels) {
				label.setColor(Palette.JASMINE_LIGHT.getColor());
			}
		}

	}

	/**
	 * The boost area sits above the recipe list; which boost view it shows depends on the last
	 * setBoosted call.
	 */
	public void showProductionLayout() {
		this.contentsTable.clearChildren();
		this.contentsTable.add(this.boostToggleTable).grow().row();
		this.contentsTable.add(this.recipeTable).grow();
	}

	public void showBuildLayout() {
		this.contentsTable.clearChildren();
		this.contentsTable.add(this.buildTable).grow();
	}

	private void updateBuildButton(int amount) {
		buildButton.setCurrentAmount(amount);
	}

	public MaterialButton getBuildButton() {
		return buildButton;
	}

	// remaining boost time
	public String formatTime(final Measurable measurable) {
		// Gives back the remaining milliseconds as span minus used part, then casts to int for the
		// clock formatter.
		return TimeFormatter.formatClockAlways((int) (measurable.getTimeMillis() - measurable.getFraction()), true);
	}

	public void hideBoostButton() {
		this.boostButton.setVisible(false);
	}

	/**
	 * Both arguments are ignored; the warehouse amount of the build-price material is re-read on
	 * every change.
	 */
	public void onMaterialChanged(String id, int newValue) {
		updateBuildButton(GameApp.getLteState().getLteManager().getWarehouseProvider().getMaterialAmount(controller.getBuildPrice().material));
	}

	public void showBoostButton() {
		this.boostButton.setVisible(true);
	}
}
