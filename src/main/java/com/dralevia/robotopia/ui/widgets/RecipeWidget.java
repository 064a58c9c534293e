/*
 * Shows one recipe as a card: a title, a blueprint icon, and a bottom area that switches between
 * locked and unlocked content. setLockState stores the state and rebuilds the layered layout. In
 * the locked state, refreshState asks RecipeRequirements whether the level is reached and the cost
 * affordable. It then shows either a craft button with its price or a level requirement with a
 * lock icon and dims the card. Buttons post an audio event and forward clicks to listeners set
 * from outside. refreshState reads recipe, so setRecipe has to come before setLockState(LOCKED).
 */
package com.dralevia.robotopia.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.text.KeyCategory;
import app.text.LocalizationKey;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.RecipeData;
import com.dralevia.robotopia.ui.buttons.IconButton;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.buttons.UnlockButton;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;
import app.platform.GameApp;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class RecipeWidget extends TimedBackgroundGroup {
    /**
     * Queried on every refreshState; a recipe counts as unlocked only when both checks are true.
     */
    public interface RecipeRequirements {
        boolean canAfford();

        boolean hasRequiredLevel();
    }

    public enum RecipeLockState {
        LOCKED,
        UNLOCKED
    }

    private final RecipeRequirements requirements;
    private RecipeData recipe;
    private final Table stackContent;
    private final WrappingLabel titleLabel;
    private final WrappingLabel newLabel;
    private final TimedBackgroundGroup newBadge;
    private final Image lockIcon;
    private final Table lockSlot;
    /**
     * Set by dim and cleared by revealUnlocked; draw reads it to decide how to handle batch alpha.
     */
    private boolean dimmed;

    private final UnlockButton craftButton;
    private final LabeledButton unlockButton;
    private final IconButton detailsButton;
    private WrappingLabel levelLabel;
    private Table unlockContent;
    private Table lockedContent;
    /**
     * Listeners are supplied from outside. Clicks only reach them when they are non-null, and the
     * unlock listener also needs the UNLOCKED state.
     */
    private ClickListener unlockListener;
    private ClickListener craftListener;
    @SuppressWarnings("FieldCanBeLocal")
    private MaterialIconWidget materialIcon;
    private RecipeLockState lockState;

    public RecipeWidget(RecipeRequirements requirements) {
        setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.MOONSTONE_BLUE));
        setPrefSize(358, 476);
        setTouchable(Touchable.enabled);

        this.requirements = requirements;

        newLabel = LabelFactory.create(LocalizationKey.COMMON_NEW, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD);
        newLabel.setAlignment(1);
        newBadge = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.PARIS_GREEN));
        newBadge.justAdd(newLabel).grow()
                .padBottom(30);

        lockIcon = new Image(SpriteFactory.getDrawable("ui-lock-icon"));
        lockIcon.setScaling(Scaling.fit);
        lockIcon.setSize(110, 150);

        lockSlot = new Table();

        unlockButton = ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.COMMON_SELECT, LabelFactory.FontSize.SIZE_50, Palette.WHITE);
        craftButton = ButtonFactory.blankButton();

        unlockContent = new Table();
        unlockContent.add(unlockButton).expand().bottom().size(296f, 114f)
                .padBottom(32);

        levelLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.JASMINE);
        levelLabel.setAlignment(1);

        lockedContent = new Table();
        lockedContent.add(levelLabel).growX();

        materialIcon = UiFactory.createRecipeBlueprint();
        materialIcon.setBackground((Drawable) null);

        titleLabel = LabelFactory.createWithStyle(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.WHITE);
        titleLabel.setAlignment(1);
        titleLabel.setWrap(true);

        detailsButton = ButtonFactory.notificationInfoButton();

        // Fills unlockContent as a loose actor rather than a cell, which pins the details button
        // to the top-right corner over the select button.
        Table detailsHolder = new Table();
        detailsHolder.setFillParent(true);
        detailsHolder.toFront();

        detailsHolder.add(detailsButton).size(68)
                .expand().right().top();

        unlockContent.addActor(detailsHolder);

        stackContent = new Table();

        add(stackContent).grow();

        // The blueprint icon and the select button behave the same way: they do nothing unless the
        // card is UNLOCKED and an unlock listener has been set.
        materialIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (unlockListener != null && lockState == RecipeLockState.UNLOCKED) {
                    GameApp.getServices().getAudio().postGlobalEvent(3121322963L);
                    unlockListener.clicked(event, x, y);
                }
            }
        });

        unlockButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (unlockListener != null && lockState == RecipeLockState.UNLOCKED) {
                    GameApp.getServices().getAudio().postGlobalEvent(3121322963L);
                    unlockListener.clicked(event, x, y);
                }
            }
        });

        craftButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Unlike the unlock path, crafting does not check lockState; only a set listener
                // is needed.
                if (craftListener != null) {
                    GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                    craftListener.clicked(event, x, y);
                }
            }
        });

        detailsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getServices().getAudio().postGlobalEvent(2537346545L);
                // Hands over the current recipe and unlock listener, so the details dialog can
                // trigger the same unlock action.
                GameApp.getServices().getDialogManager().showRecipeDetails(recipe, unlockListener);
            }
        });

        GameApp.getServices().getInteractionManager().registerClickableUIElement(unlockButton);
        GameApp.getServices().getInteractionManager().registerClickableUIElement(detailsButton);
    }

    private void rebuildLayout() {
        // Each rebuild makes new top and bottom tables and clears lockSlot, so repeated calls do
        // not pile up children.
        stackContent.clearChildren();
        Table top = new Table();
        top.top();
        lockSlot.clearChildren();
        Table bottom = new Table();
        bottom.bottom();
        // Three layers share one area: the title at the top, the icon 126 down from the top, and
        // the state content at the bottom.
        stackContent.stack(top, lockSlot, bottom).grow();

        top.add(titleLabel).expandY().top().growX()
                .width(225)
                .pad(10, 20, 0, 20);

        lockSlot.top();
        lockSlot.add(materialIcon).size(164)
                .padTop(126);
        newBadge.remove();
        // With a null lockState, neither branch runs and the bottom layer stays empty.
        if (lockState == RecipeLockState.LOCKED) {
            bottom.add(lockedContent).grow();
            refreshState();
        } else if (lockState == RecipeLockState.UNLOCKED) {
            bottom.add(unlockContent).grow();
            revealUnlocked();
        }
    }

    @Override
    public void draw(Batch canvas, float parentAlpha) {
        // The batch must be the app's particle Batch, or the cast fails.
        app.particles.Batch spriteBatch = (app.particles.Batch) canvas;
        float prevAlpha = spriteBatch.getAlpha();
        // While dimmed, the batch alpha is forced to 1 for this card's drawing and then restored,
        // so later actors draw with the earlier alpha.
        if (dimmed) {
            spriteBatch.setAlpha(1f);
            super.draw(canvas, parentAlpha);
            spriteBatch.setAlpha(prevAlpha);
        } else {
            super.draw(canvas, parentAlpha);
        }
    }

    public void playShimmer() {
        // Clears earlier actions so a repeated shimmer restarts. Four 0.9 s pulses take 3.6 s and
        // end on white.
        clearActions();
        this.addAction(Actions.sequence(
                Actions.color(NamedColor.LIGHT_BROWN.getColor(), 0.5f, Interpolation.pow2),
                Actions.color(Color.WHITE, 0.4f, Interpolation.pow2),
                Actions.color(NamedColor.LIGHT_BROWN.getColor(), 0.5f, Interpolation.pow2),
                Actions.color(Color.WHITE, 0.4f, Interpolation.pow2),
                Actions.color(NamedColor.LIGHT_BROWN.getColor(), 0.5f, Interpolation.pow2),
                Actions.color(Color.WHITE, 0.4f, Interpolation.pow2),
                Actions.color(NamedColor.LIGHT_BROWN.getColor(), 0.5f, Interpolation.pow2),
                Actions.color(Color.WHITE, 0.4f, Interpolation.pow2)
        ));
    }

    public boolean refreshState() {
        boolean unlocked = requirements.canAfford() && requirements.hasRequiredLevel();
        // Cleared first, so each call rebuilds the locked area from scratch.
        lockedContent.clearChildren();
        if (requirements.hasRequiredLevel()) {
            // Level reached: the craft button shows the unlock price and is available only when it
            // can be afforded. The card is not dimmed even when it cannot be paid for.
            lockedContent.add(craftButton).expand().bottom()
                    .padBottom(18);
            craftButton.setCost(recipe.getUnlockPrice());
            craftButton.setAvailable(requirements.canAfford());
            revealUnlocked();
        } else {
            // Level not reached: the level text replaces the button, a lock icon appears above it,
            // and the details button is detached.
            levelLabel.setTextSource(LocalizationKey.COMMON_REQ_LEVEL, recipe.getUnlockLevel());
            Table table = new Table();
            detailsButton.remove();
            table.add(levelLabel).growX();

            lockedContent.add(lockIcon).size(60, 86).expand()
                    .padTop(75);
            lockedContent.row();
            lockedContent.add(table).size(200, 90)
                    .padBottom(41);

            dim();
        }
        // Returns true only when the level is reached and the cost is affordable, whichever branch
        // ran.
        return unlocked;
    }

    public void revealUnlocked() {
        dimmed = false;
        craftButton.setAvailable(requirements.canAfford());
    }

    public void setLockState(RecipeLockState lockState) {
        this.lockState = lockState;

        rebuildLayout();
    }

    public void setRecipe(RecipeData recipe) {
        this.recipe = recipe;
        // The title key is looked up in the material category by the recipe's material id.
        titleLabel.setTextSource(LocalizationKey.find(KeyCategory.MATERIAL, recipe.getMaterialData().getId()));
        materialIcon.setMaterial(recipe.getMaterialData());
        // Fills lockedContent even while the card shows its unlocked content, so a later switch to
        // LOCKED finds it ready.
        refreshState();
    }

    public void setUnlockListener(ClickListener tapListener) {
        this.unlockListener = tapListener;
    }

    public void setCraftListener(ClickListener listener) {
        this.craftListener = listener;
    }

    public LabeledButton getUnlockButton() {
        return unlockButton;
    }

    public RecipeLockState getLockState() {
        return lockState;
    }

    public UnlockButton getCraftButton() {
        return craftButton;
    }

    public void dim() {
        dimmed = true;
    }
}
