/*
 * A square menu button that switches between a default and a highlighted look, can play a blinking
 * glitter over its icon, can be covered by a lock overlay, and can show a red count badge. The
 * constructor builds every child actor once and ends by calling showDefault. After that, the lock
 * and notification methods only attach or detach the prebuilt overlay and badge. The glitter image
 * uses the highlight icon and detaches itself when its animation ends.
 */
package com.dralevia.robotopia.ui.menu;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.managers.TooltipManager;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.math.Interpolation;

public class MenuPageButton extends TimedBackgroundGroup {

	/**
	 * True exactly while lockOverlay is attached. lock and unlock check it so the overlay is never
	 * added or removed twice.
	 */
	private boolean locked;

	private String highlightIconName;
	private String defaultIconName;

	/**
	 * The level passed to lock, which the lock overlay's click tooltip reads when clicked. It is
	 * updated even when the button is already locked, so a repeated lock call refreshes the shown
	 * level.
	 */
	private int level;
	private final WrappingLabel notificationLabel;
	private final Table notificationBadge;
	private final Image glitterImage;
	private final Table lockOverlay;
	private Image iconImage;
	private final Table iconContainer;

	/**
	 * With one icon name, the default look, the highlighted look and the glitter all show the same
	 * image.
	 */
	public MenuPageButton (LocalizationKey text, String iconName) {
		this(text, iconName, iconName);
	}

	/**
	 * Detaches the glitter even in the middle of its animation, so switching back to the default
	 * look also stops a running glitter.
	 */
	public void showDefault(){
		glitterImage.remove();
		setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.GLITTER));
		iconImage.setDrawable(SpriteFactory.getDrawable(defaultIconName));
	}

	/**
	 * Starts at alpha 0 and scale 1.75, then shrinks to 1 while fading in over 0.2 s. It then
	 * blinks: four 0.4 s fade-outs alternate with three 0.3 s fade-ins, 0.2 + 4×0.4 + 3×0.3 = 2.7
	 * s in all, before it detaches itself. clearActions keeps a repeated call from stacking two
	 * sequences.
	 */
	public void playGlitter(){
		iconContainer.addActor(glitterImage);

		glitterImage.getColor().a= 0;
		glitterImage.setScale(1.75f);
		glitterImage.clearActions();
		glitterImage.addAction(
					Actions.sequence(
			Actions.parallel(Actions.scaleTo(1,1, 0.2f, Interpolation.pow2), Actions.fadeIn(0.2f, Interpolation.pow2)),
							Actions.fadeOut(0.4f, Interpolation.pow2),
							Actions.fadeIn(0.3f, Interpolation.pow2),
							Actions.fadeOut(0.4f, Interpolation.pow2),
							Actions.fadeIn(0.3f, Interpolation.pow2),
							Actions.fadeOut(0.4f, Interpolation.pow2),
							Actions.fadeIn(0.3f, Interpolation.pow2),
							Actions.fadeOut(0.4f, Interpolation.pow2),
							Actions.run(new Runnable() {
								@Override
								public void run () {
									glitterImage.remove();
								}
							})
					)
		);

	}

	/**
	 * Gives the mustard-tinted background and the highlight icon, and posts a global audio event
	 * each time it is called.
	 */
	public void showHighlighted(){
		glitterImage.remove();
		setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.MUSTARD));

		iconImage.setDrawable(SpriteFactory.getDrawable(highlightIconName));

		GameApp.getServices().getAudio().postGlobalEvent(1432588725L);
	}

	public MenuPageButton (final LocalizationKey text, String highlightIcon, String defaultIcon) {
		this.highlightIconName = highlightIcon;
		this.defaultIconName = defaultIcon;

		iconImage = new Image();


		// The button is 134 px square, and the icon cell inside it is 94 px.
		setPrefSize(134,134);
		setTouchable(Touchable.enabled);



		iconImage.setDrawable(SpriteFactory.getDrawable(defaultIcon));


		iconContainer = new Table();
		iconContainer.add(iconImage).size(94);
		add(iconContainer);

		notificationLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
		// Align value 1 is center.
		notificationLabel.setAlignment(1);

		notificationBadge = new TimedBackgroundGroup();
		notificationBadge.setSize(67,67);
		notificationBadge.setBackground(SpriteFactory.getDrawable("ui-notification-red-circle"));
		notificationBadge.add(notificationLabel).padBottom(5);
		notificationLabel.setFitting(false);

		glitterImage = new Image(SpriteFactory.getDrawable(highlightIcon));
		// Origin 1 is center, so the glitter's 1.75 scale shrinks toward the middle of the icon.
		glitterImage.setOrigin(1);



		// Fills the whole button with a half-opaque black squircle that holds the lock icon.
		// Because it is touchable, clicks on a locked button land on this overlay.
		lockOverlay = new TimedBackgroundGroup(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-squircle-24", Opacity.OPACITY_50,
				NamedColor.BLACK));
		lockOverlay.setFillParent(true);
		Image lockIcon = new Image(SpriteFactory.getDrawable("ui-lock-icon"));
		lockIcon.setScaling(Scaling.fit);
		lockOverlay.add(lockIcon);


		lockOverlay.setTouchable(Touchable.enabled);
		lockOverlay.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Clicks are ignored while the menu reports an overlay as visible. Otherwise the
				// tooltip shows the button's text and the level stored by the latest lock call.
				if (GameApp.getServices().getMenu().isOverlayVisible()) return;
				TooltipManager tooltipManager = GameApp.getServices().getTooltipManager();
				tooltipManager.showMenuPageButtonTooltip(MenuPageButton.this, text, level);
			}
		});

		GameApp.getServices().getInteractionManager().registerClickableUIElement(lockOverlay);

		// Sets the initial background, which the constructor does not set anywhere else.
		showDefault();
	}

	public boolean isLocked () {
		return locked;
	}

	/**
	 * Attaches the overlay on top of the icon, since it is added after the icon container.
	 */
	public void lock (int level) {
		this.level = level;
		if (locked) return;
		locked = true;
		addActor(lockOverlay);
	}

	public void unlock () {
		if (!locked) return;
		locked = false;
		lockOverlay.remove();
	}

	/**
	 * The badge is always detached first, so zero or a negative count hides it. At (85, 85) the 67
	 * px badge reaches 152 px, overhanging the 134 px button's top-right corner by 18 px.
	 */
	public void setNotification (int notification) {
		notificationBadge.remove();
		if (notification > 0) {
			notificationLabel.setTextSource(LocalizationKey.COMMON_TEXT, notification);
			notificationBadge.setPosition(85, 85);
			addActor(notificationBadge);
		}
	}
}
