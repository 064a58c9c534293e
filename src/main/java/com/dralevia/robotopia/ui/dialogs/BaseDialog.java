/*
 * Builds a shared dialog frame: a header panel with an uppercase title and a divider, an optional
 * close button inside that header, and decor images over the corners. The constructor builds the
 * header first, then the close button, then the decor layer, so the decor is added after the
 * header and draws over it. clearChildren puts both layers back whenever a subclass wipes its
 * body. Subclasses add content through add, attach the close button and decor with addCloseBtn or
 * setupSmallDialog, and open or close through show and hide, which pass the dialog to the dialog
 * manager and toggle whether it takes touches.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.platform.GameApp;
import app.text.LocalizationKey;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.robotopia.ui.buttons.IconButton;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class BaseDialog extends TimedBackgroundGroup {

    private Table topPanelWrapperTable;
    private Table decorWrapperTable;
    private Table topDecorTable;
    private Table bottomDecorTable;
    private Table bottomLeftDecorTable;
    private Table bottomRightDecorTable;
    protected TimedBackgroundGroup topPanelTable;
    protected WrappingLabel dialogTitleLabel;
    private Table closeButtonWrapperTable;
    private Table closeButtonClickExpansionTable;
    protected IconButton closeButton;
    /**
     * Base inset for the decor images: addDecor pads each image by this value minus 35, so the
     * default of 100 gives 65. setCloseButtonOffset writes it.
     */
    private int offset;
    private int horizontalOffset;
    private int verticalOffset;

    /**
     * Like horizontalOffset and verticalOffset, these paddings and the growable flags below are
     * only stored and returned by accessors; nothing in this class uses them for layout.
     */
    private int topPadding;
    private int bottomPadding;
    private int leftPadding;
    private int rightPadding;

    private boolean xGrowable;
    private boolean yGrowable;

    /**
     * Changes as soon as show or hide is called, before the dialog manager's transition has
     * finished.
     */
    protected boolean isShown;
    public BaseDialog() {
        constructTopSegment();
        initCloseButton();
        initDecorTable();
    }

    @Override
    public <T extends Actor> Cell<T> add(T actor) {
        // The check runs once, at add time, so a listener attached later leaves the actor
        // untouchable; actors that are neither labels nor images keep their touchability.
        if (actor instanceof Label || actor instanceof Image) {
            // Labels and images without listeners should not catch touches
            if (actor.getListeners().size == 0) {
                actor.setTouchable(Touchable.disabled);
            }
        }
        return super.add(actor);
    }

    protected void addCloseBtn() {
        // Drops any earlier wrapper so that repeated calls leave a single close button in the
        // header.
        removeCloseBtn();
        closeButtonWrapperTable = new Table();
        closeButtonWrapperTable.setFillParent(true);
        // The 200-unit cell around the 86-unit button widens the tap area, and the negative right
        // pad pushes it 13 units past the header's right edge. The expansion table must already
        // exist, which initCloseButton ensures in the constructor.
        closeButtonWrapperTable.add(closeButtonClickExpansionTable).size(200).expand().right().padRight(-13);

        topPanelTable.addActor(closeButtonWrapperTable);

        // The enlarged tap area is what gets registered, not the button itself.
        GameApp.getServices().getInteractionManager().registerClickableUIElement(closeButtonClickExpansionTable);
    }

    public void addDecor() {
        addDecor(10);
    }

    protected void addTopPanel() {
        topPanelWrapperTable = new Table();
        topPanelWrapperTable.top().setFillParent(true);
        // The header spans the full width at the top, with a 10-unit margin, and is at least 145
        // tall.
        topPanelWrapperTable.add(topPanelTable).growX().minHeight(145).pad(10);
        addActor(topPanelWrapperTable);
    }

    @Override
    public void clearChildren() {
        // Re-adding the header and decor wrappers lets subclasses rebuild their body without
        // losing them; the decor goes back after the header, so it still draws over it.
        super.clearChildren();
        addActor(topPanelWrapperTable);
        addActor(decorWrapperTable);
    }

    protected void constructTopSegment() {
        // Order matters: the title label must exist before initTopPanel places it in the header,
        // and the header must exist before addTopPanel wraps it.
        initTitleLabel();
        initTopPanel();
        addTopPanel();
    }

    public void hide() {
        hide(()->{});
    };

    protected void initCloseButton() {
        closeButton = ButtonFactory.closeButton();
        closeButtonClickExpansionTable = new Table();
        // The listener sits on the enlarged table rather than on closeButton, so a touch anywhere
        // in the 200-unit area plays a global audio event and calls hide(), which runs a subclass
        // override if there is one.
        closeButtonClickExpansionTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getServices().getAudio().postGlobalEvent(3202316517L);
                hide();
            }
        });
        // libGDX tables only pass touches to their children by default; enabling them makes the
        // empty space around the button respond as well.
        closeButtonClickExpansionTable.setTouchable(Touchable.enabled);

        closeButtonClickExpansionTable.add(closeButton).size(86).expand();
    }

    protected void initDecorTable() {
        // With offset at 100, the decor pad is 65; both directional offsets start at 0.
        offset = 100;
        verticalOffset = 0;
        horizontalOffset = 0;
        topDecorTable = new Table();
        bottomLeftDecorTable = new Table();
        bottomRightDecorTable = new Table();

        bottomDecorTable = new Table();
        // The bottom row is split into two growing halves so that each bottom image can align
        // within its own half.
        bottomDecorTable.add(bottomLeftDecorTable).grow();
        bottomDecorTable.add(bottomRightDecorTable).grow();

        decorWrapperTable = new TimedBackgroundGroup();
        decorWrapperTable.setPosition(0,0);
        decorWrapperTable.setFillParent(true);
        decorWrapperTable.toFront();
        // The decor layer fills the whole dialog, with the top and bottom tables growing to share
        // its height.
        decorWrapperTable.add(topDecorTable).grow().row();
        decorWrapperTable.add(bottomDecorTable).grow();
        addActor(decorWrapperTable);
    }

    protected void initTitleLabel() {
        dialogTitleLabel = LabelFactory.create(LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD);
        dialogTitleLabel.setUppercase();
        dialogTitleLabel.setFitting(true);
        // In libGDX, 1 is Align.center.
        dialogTitleLabel.setAlignment(1);
    }

    protected void initTopPanel() {
        // The divider is a 10-unit tinted strip placed under the title row.
        Image divider = new Image(SpriteFactory.getDrawableWithTint("ui-white-square", NamedColor.DEEP_GREEN));
        topPanelTable = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-dialog-header", NamedColor.MOONSTONE_BLUE));
        topPanelTable.add(dialogTitleLabel).expandY().pad(10,40,10, 40);
        topPanelTable.row();
        topPanelTable.add(divider).growX().height(10);
    }

    protected void removeCloseBtn() {
        // There is nothing to remove until addCloseBtn has run once.
        if (closeButtonWrapperTable == null) return;
        closeButtonWrapperTable.remove();
    }

    public void setGrowable(boolean growable) {
        setGrowable(growable, growable);
    }

    public void setGrowable(boolean xGrowable, boolean yGrowable) {
        this.xGrowable = xGrowable;
        this.yGrowable = yGrowable;
    }

    public void setPadding(int padding) {
        setPadding(padding, padding, padding, padding);
    }

    public void setPadding(int top, int left, int bottom, int right) {
        topPadding = top;
        leftPadding = left;
        bottomPadding = bottom;
        rightPadding = right;
    }

    protected void setupSmallDialog(int... decorPositions) {
        // Common look for compact dialogs: the standard background, the close button, then decor
        // at the given alignments; for example, setupSmallDialog(10) places only the top-left
        // image.
        setBackground(SpriteFactory.getDrawable("ui-dialog-background"));
        addCloseBtn();
        addDecor(decorPositions);
    }

    public void show() {
        show(()-> {});
    }

    /**
     * Each position is a libGDX Align value: 10 is top-left, 12 bottom-left and 20 bottom-right.
     * Any other value throws IllegalArgumentException, after the earlier positions in the same
     * call have already been placed. Each slot is cleared first, so repeating a position replaces
     * its image, and an empty call changes nothing.
     */
    public void addDecor(int... positions) {
        for (int i : positions) {
            Image decorImage = new Image(SpriteFactory.getDrawable("ui-decor-vintik"));
            decorImage.setSize(49, 48);
            //offset from the sides
            int offset = this.offset - 35;

            if (i == 10) {
                topDecorTable.clearChildren();
                topDecorTable.add(decorImage).expand().align(i).pad(offset);
            } else if (i == 12) {
                // In libGDX, 1 is Align.center, so the image's origin is set to its centre.
                decorImage.setOrigin(1);
                bottomLeftDecorTable.clearChildren();
                bottomLeftDecorTable.add(decorImage).expand().align(i).pad(offset);
            } else if (i == 20) {
                decorImage.setOrigin(1);
                bottomRightDecorTable.clearChildren();
                bottomRightDecorTable.add(decorImage).expand().align(i).pad(offset);
            } else {
                throw new IllegalArgumentException("not supported alignment: " + i);
            }
        }
    }

    public int getBottomPadding() {
        return bottomPadding;
    }

    public IconButton getCloseButton() {
        return closeButton;
    }

    public int getHorizontalOffset() {
        return horizontalOffset;
    }

    public int getLeftPadding() {
        return leftPadding;
    }

    public int getRightPadding() {
        return rightPadding;
    }

    public int getTopPadding() {
        return topPadding;
    }

    public int getVerticalOffset() {
        return verticalOffset;
    }

    protected void hideTitleTable() {
        // This hides the whole header wrapper, including the title and any close button inside it.
        topPanelWrapperTable.setVisible(false);
    }

    public boolean isShown() {
        return isShown;
    }

    public boolean isxGrowable() {
        return xGrowable;
    }

    public boolean isyGrowable() {
        return yGrowable;
    }

    @Override
    public <V extends Actor> Cell<V> justAdd(V actor) {
        return super.justAdd(actor);
    }

    public void setCloseButtonOffset(int offset) {
        // Only addDecor reads this value, and only images added after the change use it.
        this.offset = offset;
    }

    protected void setDialogTitle(LocalizationKey name, Object... params) {
        dialogTitleLabel.setTextSource(name, params);
    }

    public void setHorizontalOffset(int horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }

    public void setShown(boolean shown) {
        isShown = shown;
    }

    public void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    public void setXGrowable(boolean xGrowable) {
        this.xGrowable = xGrowable;
    }

    public void setYGrowable(boolean yGrowable) {
        this.yGrowable = yGrowable;
    }

    protected void showTitleTable() {
        topPanelWrapperTable.setVisible(true);
    }

    protected void uppercaseDialogTitle() {
        dialogTitleLabel.setUppercase();
    }

    public void hide(Runnable onFinish) {
        // The flag is cleared and touches are blocked right away, so input is ignored while the
        // manager hides the dialog.
        isShown = false;
        GameApp.getServices().getDialogManager().hideDialog(this, onFinish);
        setTouchable(Touchable.disabled);
    }

    public void show(Runnable onFinish) {
        isShown = true;
        // Touches, turned off by hide, come back only in the manager's completion callback, after
        // onFinish has run.
        GameApp.getServices().getDialogManager().showDialog(this, () -> {
            onFinish.run();
            setTouchable(Touchable.enabled);
        });
    }
}
