/*
 * Builds a level badge over a decorated header: two gears, two dark header strips, screws and a
 * panel holding the level number. spinGears and stopGears start and stop opposite gear rotations.
 * updateLevelLabel, also reached through onLevelChangeEvent, writes the number into the badge.
 */
package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import app.text.LocalizationKey;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.WrappingLabel;

public class LevelWidget extends TimedBackgroundGroup {

	private final WrappingLabel levelLabel;
	private final Image leftGear;
	private final Image rightGear;

	public LevelWidget() {

		levelLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD);
		levelLabel.setAlignment(1);

		setPrefSize(526f, 154f);

		Table gearsStack = new Table();
		Table midStack = new Table();
		Table leftStack = new Table();
		Table levelStack = new TimedBackgroundGroup();
		// The four layers overlap, with later ones drawn on top: gears, a thin strip, a wider
		// strip with screws, then the badge.
		this.stack(gearsStack, midStack, leftStack, levelStack).grow();

		leftGear = new Image(SpriteFactory.getDrawableWithTint("ui-decor-gear", NamedColor.DEEP_GREEN));
		rightGear = new Image(SpriteFactory.getDrawableWithTint("ui-decor-gear", NamedColor.DEEP_GREEN));
		leftGear.setScaling(Scaling.fit);
		rightGear.setScaling(Scaling.fit);

		gearsStack.left();
		gearsStack.add(leftGear).size(126f).pad(8f, 62f, 0, 0);
		gearsStack.add(rightGear).size(126f).pad(8f, 0, 0, 62f).expandX().right();
		// 63 is half of the 126 px cell, so each gear turns about its centre.
		leftGear.setOrigin(63f, 63f);
		rightGear.setOrigin(63f, 63f);

		/* the dark tiled header panels */
		Image tiledOffsetX = new Image(SpriteFactory.getDrawableWithTint("ui-dialog-header", NamedColor.DARK_SLATE_GRAY));
		tiledOffsetX.setScaling(Scaling.stretch);
		tiledOffsetX.setHeight(43f);
		tiledOffsetX.setOrigin(1);
		// With the origin centred, a y scale of -1 flips the header image in place.
		tiledOffsetX.setScaleY(-1f);
		midStack.top();
		midStack.add(tiledOffsetX).growX().height(43f);

		Image tiledOffsetXNoShadow = new Image(SpriteFactory.getDrawableWithTint("ui-dialog-header", NamedColor.DARK_SLATE_GRAY));
		tiledOffsetXNoShadow.setScaling(Scaling.stretch);
		tiledOffsetXNoShadow.setHeight(84f);
		tiledOffsetXNoShadow.setOrigin(1);
		tiledOffsetXNoShadow.setScaleY(-1f);
		leftStack.top();
		Table screwStack = new Table();
		// Inset 108 px on each side, so this strip is narrower than the 43 px strip behind it.
		leftStack.stack(tiledOffsetXNoShadow, screwStack).growX().pad(0, 108f, 0, 108f).height(84f);

		Image vintik1 = new Image(SpriteFactory.getDrawable("ui-decor-vintik"));
		Image vintik2 = new Image(SpriteFactory.getDrawable("ui-decor-vintik"));
		vintik1.setScaling(Scaling.fit);
		vintik2.setScaling(Scaling.fit);
		// The negative pads let the screws overhang the strip's left, right and bottom edges.
		screwStack.left().bottom().defaults().size(49f, 52f).pad(0f, -8f, -20f, -8f);
		screwStack.add(vintik1);
		screwStack.add(vintik2).expandX().right();

		Table levelPanel = new TimedBackgroundGroup(SpriteFactory.getDrawable("ui-level-normal"));
		levelStack.top();
		levelStack.add(levelPanel).size(145f);

		Label levelTitle = LabelFactory.create(LocalizationKey.QUESTS_LEVEL, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD);
		levelTitle.setAlignment(1);
		levelPanel.top();
		levelPanel.add(levelLabel).growX().padTop(20f).row();
	}

	/**
	 * Turns 18° every 0.1 s, i.e. 180°/s, with the two gears in opposite directions. Each call
	 * adds another forever action, so repeated calls without stopGears stack up.
	 */
	public void spinGears() {
		/* add some cool gear animations */
		leftGear.addAction(Actions.forever(
				Actions.rotateBy(-18f, 0.1f)
		));

		rightGear.addAction(Actions.forever(
				Actions.rotateBy(18f, 0.1f)
		));
	}

	/**
	 * Also puts the rotation back to 0 so the gears rest at their starting angle.
	 */
	public void stopGears(){
		rightGear.setRotation(0);
		leftGear.setRotation(0);
		leftGear.clearActions();
		rightGear.clearActions();
	}

	public void updateLevelLabel(int level) {
		levelLabel.setTextSource(LocalizationKey.COMMON_TEXT, level);
	}

	public void onLevelChangeEvent(int level) {
		updateLevelLabel(level);
	}
}
