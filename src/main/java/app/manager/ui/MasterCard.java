/*
 * A card for one master, showing a portrait, stat rows and an assign button that can turn into a
 * remove button. An assign click does one of four things: it removes the master through the
 * listener, refuses with a message, asks for confirmation when the master already works somewhere
 * (including LTE buildings in LTE mode), or adds the master directly. Every outcome that changes
 * anything goes through the same StringEntryListener, which must be set before any click. show()
 * refills the stat rows from the player's saved level, and setRemoveMode refreshes the assignment
 * badge drawn over the top-left corner.
 */
package app.manager.ui;

import com.badlogic.gdx.math.Interpolation;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.LabelFactory.FontSize;
import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.platform.GameApp;
import app.text.LocalizationKey;
import app.assets.GameResourceManager;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.userdata.MasterUserData;
import com.dralevia.robotopia.lte.LTEManager;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.managers.MiningBuildingManager;
import com.dralevia.robotopia.ui.buttons.LabeledButton;
import com.dralevia.robotopia.ui.dialogs.ConfirmDialog;
import com.dralevia.robotopia.ui.dialogs.StringEntryListener;
import com.dralevia.robotopia.utils.IdleTimeUtils;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.graphics.Color;

public class MasterCard extends TimedBackgroundGroup {
    private final MasterData master;
    private final LabeledButton assignButton;
    private final Image badge;
    private final MasterPortrait portrait;
    private final TimedBackgroundGroup statsTable;
    private final StatRow primaryStat;
    private final StatRow secondaryStat;
    private final StatRow extraStat;
    private final WrappingLabel titleLabel;
    /**
     * Receives the master id on add or remove; it is null until setListener is called.
     */
    private StringEntryListener listener;
    /**
     * True while the button acts as a remove button; only setRemoveMode changes it.
     */
    private boolean removing;
    /**
     * Player progress for this master, read again on each show(); null means the master is not
     * owned and is treated as level 0.
     */
    private MasterUserData userData;

    public MasterCard(MasterData master) {
        this.master = master;

        setPrefSize(586, 787);
        top();

        setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.GLITTER));

        statsTable = new TimedBackgroundGroup();
        titleLabel = LabelFactory.createWithStyle(FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.BONE);
        titleLabel.setLineLimit(2);
        assignButton = ButtonFactory.colorButton("ui-main-green-button", LocalizationKey.MASTER_ASSIGN, FontSize.SIZE_50, Palette.WHITE);
        portrait = UiFactory.createMasterDataPanel(master);

        primaryStat = new StatRow(master.getType().getStatIcon());
        secondaryStat = new StatRow("ui-other-stat-icon");
        extraStat = new StatRow(master.getExtraSkillIcon());

        badge = new Image();
        badge.setScaling(Scaling.none);
        badge.setSize(127, 108);

        assignButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);

                // In remove mode the click removes the master and turns the button back into an
                // assign button in the same step.
                if (removing) {
                    listener.remove(master.getId());
                    setRemoveMode(false);
                } else {
                    // A master that cannot be taken out of an in-progress office lab is refused
                    // with a message, and nothing is sent to the listener.
                    if (GameApp.getServices().getOfficeController() != null && GameApp.getServices().getOfficeController().isFoundAndImpossibleToRemoveMasterFromLab(master.getId())) {
                        GameApp.getServices().getDialogManager().showMessage(LocalizationKey.MANAGER_CANT_REASSIGN_FROM_INPROGRESS_OFFICE);
                        return;
                    }

                    // A current job in mining, smelting, crafting, makery or an office lab means
                    // that assigning would move the master, so the player confirms first. The
                    // controllers that can be absent are checked for null.
                    if (GameApp.getServices().getMiningBuildingManager().getBadgeType(master.getId()) != MiningBuildingManager.MiningBadgeType.NONE
                            || GameApp.getServices().getSmeltingController().isMasterAssignedToBuilding(master.getId())
                            || GameApp.getServices().getCraftingController().isMasterAssignedToBuilding(master.getId())
                            || (GameApp.getServices().getMakeryController() != null && GameApp.getServices().getMakeryController().isMasterAssignedToBuilding(master.getId()))
                        || (GameApp.getServices().getOfficeController() != null && GameApp.getServices().getOfficeController().isAssignedToAnyLab(master.getId()))
                    ) {
                        showConfirmDialog();
                    } else if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE) {
                        LTEManager<?> LTEManager = GameApp.getLteState().getLteManager();
                        if (LTEManager.isMasterAssignedToRecipeBuilding(master.getId())) {
                            showConfirmDialog();
                        } else if (LTEManager.isMasterAssignedToMiningBuilding(master.getId())) {
                            showConfirmDialog();
                        } else {
                            listener.addEntry(master.getId());
                        }
                    } else {
                        listener.addEntry(master.getId());
                    }
                }
            }
        });

        statsTable.setTouchable(Touchable.disabled);
        portrait.setTouchable(Touchable.disabled);

        // This later call overrides the disable just above, so the portrait stays clickable while
        // the stats table takes no touches.
        portrait.setTouchable(Touchable.enabled);
        GameApp.getServices().getInteractionManager().registerClickableUIElement(portrait);
        portrait.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // In normal play the click opens the upgrade dialog with this card's listener. In
                // LTE mode it opens the master card dialog instead. In any other mode it only
                // plays the sound.
                if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.GAME) {
                    GameApp.getServices().getDialogManager().showMasterUpgrade(master, listener);
                } else if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE) {
                    GameApp.getServices().getDialogManager().showMasterCard(master);
                }

                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
            }
        });

        top();
        statsTable.top();
        add(portrait).pad(27f).row();
        add(statsTable).grow().pad(10,10,0,10).row();
        add(assignButton).size(379,114).pad(25).padTop(0);

        GameApp.getServices().getInteractionManager().registerClickableUIElement(assignButton);
        // The badge is a free actor drawn on top of the table layout, and updateBadge positions
        // it.
        addActor(badge);
    }

    /**
     * Chooses the badge by a fixed priority: the mining badge type, then smelting, crafting,
     * office lab and makery, then LTE mining and recipe buildings in LTE mode. The first match
     * wins, so a master counted by two systems shows only the first badge.
     */
    private void updateBadge() {
        badge.clearActions();
        // Restores full opacity that an earlier fade-out may have left at zero, so a newly chosen
        // drawable is visible.
        badge.getColor().a = 1f;

        MiningBuildingManager.MiningBadgeType miningBadge = GameApp.getServices().getMiningBuildingManager().getBadgeType(master.getId());

        if (miningBadge != MiningBuildingManager.MiningBadgeType.NONE) {
            badge.setDrawable(SpriteFactory.getDrawable(miningBadge.getBadgeName()));
        } else if (GameApp.getServices().getSmeltingController().isMasterAssignedToBuilding(master.getId())) {
            badge.setDrawable(SpriteFactory.getDrawable("ui-factory-a-badge"));
        } else if (GameApp.getServices().getCraftingController().isMasterAssignedToBuilding(master.getId())){
            badge.setDrawable(SpriteFactory.getDrawable("ui-factory-b-badge"));
        } else if (GameApp.getServices().getOfficeController() != null && GameApp.getServices().getOfficeController().isAssignedToAnyLab(master.getId())){
            badge.setDrawable(SpriteFactory.getDrawable("ui-office-badge"));
        } else if (GameApp.getServices().getMakeryController() != null && GameApp.getServices().getMakeryController().isMasterAssignedToBuilding(master.getId())){
            badge.setDrawable(SpriteFactory.getDrawable("ui-factory-c-badge"));
        } else if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE){
            if (GameApp.getLteState().getLteManager().isMasterAssignedToMiningBuilding(master.getId())) {
                badge.setDrawable(SpriteFactory.getDrawable("ui-mine-badge"));
            } else if (GameApp.getLteState().getLteManager().isMasterAssignedToRecipeBuilding(master.getId())) {
                badge.setDrawable(SpriteFactory.getDrawable("ui-factory-a-badge"));
            } else {
                // unassigned: clear the badge icon after a short delay
                badge.addAction(
                    Actions.sequence(
                        Actions.fadeOut(0.1f), 
                        Actions.run(() -> clearBadgeIcon())
                    )
                );
            }
        } else {
            // An unassigned master outside LTE mode gets a 0.1-second fade-out, after which the
            // drawable is dropped.
            badge.addAction(
                Actions.sequence(
                    Actions.fadeOut(0.1f), 
                    Actions.run(() -> clearBadgeIconAlt())
                )
            );
        }
        // After pack, the badge is pinned to the top-left corner; with a height of 787 and the
        // 108-pixel badge, it lands at y 679.
        pack();
        badge.setPosition(0, getHeight() - badge.getHeight());
    }

    /**
     * Flashes the assign button between light brown and white four times, at 0.9 seconds per flash
     * and 3.6 seconds in all. Earlier actions are cleared first, so a repeated call restarts the
     * pulse instead of stacking it. In remove mode nothing plays.
     */
    public void playPulse() {
        assignButton.clearActions();
        if (!removing) {
            assignButton.addAction(
                Actions.sequence(
                    Actions.color(NamedColor.LIGHT_BROWN.getColor(), 0.5f, Interpolation.pow2),
                    Actions.color(Color.WHITE, 0.4f, Interpolation.pow2),
                    Actions.color(NamedColor.LIGHT_BROWN.getColor(), 0.5f, Interpolation.pow2),
                    Actions.color(Color.WHITE, 0.4f, Interpolation.pow2),
                    Actions.color(NamedColor.LIGHT_BROWN.getColor(), 0.5f, Interpolation.pow2),
                    Actions.color(Color.WHITE, 0.4f, Interpolation.pow2),
                    Actions.color(NamedColor.LIGHT_BROWN.getColor(), 0.5f, Interpolation.pow2),
                    Actions.color(Color.WHITE, 0.4f, Interpolation.pow2)
                )
            );
        }
    }

    /**
     * Gives exactly one of the two main stat rows an opaque blue background: the primary row when
     * highlighted, the secondary row otherwise. The extra stat row is left unchanged.
     */
    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            primaryStat.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_100, NamedColor.CAMBRIDGE_BLUE));
            secondaryStat.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_0, NamedColor.CAMBRIDGE_BLUE));
        } else {
            primaryStat.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_0, NamedColor.CAMBRIDGE_BLUE));
            secondaryStat.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_100, NamedColor.CAMBRIDGE_BLUE));
        }
    }

    public void setRemoveMode(boolean removing) {
        this.removing = removing;

        // The badge is refreshed on every mode change, including the switch back after a removal
        // click.
        updateBadge();

        if (removing) {
            assignButton.setBackground(SpriteFactory.getDrawable("ui-main-red-button"));
            assignButton.setText(LocalizationKey.MASTER_REMOVE);
        } else {
            assignButton.setBackground(SpriteFactory.getDrawable("ui-main-green-button"));
            assignButton.setText(LocalizationKey.MASTER_ASSIGN);
        }
    }

    /**
     * Rebuilds the stat table from scratch, so calling it again after a level-up replaces the rows
     * instead of adding duplicates. The level indexes the master's level list directly: a stored
     * level 2 reads entry 2, and a missing user record reads entry 0.
     */
    public void show() {
        userData = GameApp.getServices().getPlayerData().getMaster(master.getId());
        int currentLevel = userData == null ? 0 : userData.getLevel();
        primaryStat.setDescription(master.getType().getSkillShortDescription(),
                IdleTimeUtils.toPercent(master.getLevels().get(currentLevel).getPrimarySpeedMul()));

        secondaryStat.setDescription(LocalizationKey.MANAGER_OTHER_BOOST_DESCRIPTION,
                IdleTimeUtils.toPercent(master.getLevels().get(currentLevel).getSecondarySpeedMul()));


        statsTable.clearChildren();
        statsTable.add(primaryStat).growX().row();
        statsTable.add(secondaryStat).growX();

        LocalizationKey key = master.getExtraSkillShortDescription();
        // The extra row appears only when the master has an extra action and a non-empty
        // description key; its 94-pixel height matches the StatRow preferred height.
        if (master.getExtraAction() != MasterData.ExtraAction.NONE && key != LocalizationKey.EMPTY) {
            extraStat.setDescription(key, master.getExtraSkillValue());
            statsTable.row();
            statsTable.add(extraStat).growX().height(94);
        }
    }

    private void clearBadgeIcon() {
        badge.setDrawable(null);
    }

    private void clearBadgeIconAlt() {
        badge.setDrawable(null);
    }

    /**
     * Asks before reassigning a master that is already working. Only confirming adds the master
     * through the listener; cancelling leaves everything unchanged.
     */
    private void showConfirmDialog() {
        GameApp.getServices().getDialogManager().showConfirm(LocalizationKey.MANAGER_ASSIGNED_CONFIRM_TEXT, new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                listener.addEntry(master.getId());
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public LabeledButton getAssignButton() {
        return assignButton;
    }

    public void setListener(StringEntryListener listener) {
        this.listener = listener;
    }

    public void refreshPortrait() {
        portrait.showLevelDetails();
    }
}
