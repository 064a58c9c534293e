/*
 * Builds a full-screen menu page with a tinted header strip holding a localized title, optional
 * corner decorations, a replaceable top widget and a close button, all layered as child actors of
 * one background group. Subclasses supply the title key and may override the header content, and
 * both hooks run while this constructor is still executing. The show and hide methods attach the
 * page to, or clear, the game screen's menu container in GAME and LTE modes, toggle movement
 * blocking and the opened flag, and fire show or hide events through the event manager. The close
 * button's click handler calls the game screen's closeMenu in those same two modes.
 */
package com.dralevia.robotopia.ui.menu;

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
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.MenuPageHideEvent;
import com.dralevia.robotopia.events.MenuPageShowEvent;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.ui.buttons.IconButton;
import com.dralevia.robotopia.ui.widgets.EmptyWidget;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public abstract class MenuPage extends TimedBackgroundGroup implements IObserver {

    protected IconButton closeButton;

    //topPanel
    private final Table topPanelWrapperTable;
    private final TimedBackgroundGroup topPanelTable;

    //topLabel
    private final WrappingLabel dialogTitleLabel;

    protected Table titleTable;
    private final TimedBackgroundGroup decorWrapperTable;
    private Table closeButtonWrapperTable;

    /**
     * Set only by show and hide, and reported by isOpened.
     */
    private boolean opened;

    public MenuPage() {
        topPanelWrapperTable = new Table();
        topPanelTable = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-dialog-header", NamedColor.CADET_BLUE));
        topPanelTable.left();
        topPanelWrapperTable.top();
        topPanelWrapperTable.add(topPanelTable).growX().height(154).pad(10);

        // getTitle is abstract and is called here, before any subclass constructor body has run,
        // so implementations cannot depend on subclass fields.
        dialogTitleLabel = LabelFactory.create(getTitle(), LabelFactory.FontSize.SIZE_70, GameResourceManager.FontType.BOLD);
        buildTopPanel(topPanelTable, dialogTitleLabel);
        // Runs after buildTopPanel, so the text is refreshed once the label has been placed in the
        // header.
        dialogTitleLabel.refreshText();

        topPanelWrapperTable.setPosition(0, 0);
        topPanelWrapperTable.setFillParent(true);
        addActor(topPanelWrapperTable);

        titleTable = new Table();
        decorWrapperTable = new TimedBackgroundGroup();
        closeButtonWrapperTable = new Table();

        setBackground(SpriteFactory.getDrawable("ui-dialog-background"));

        // Children draw in insertion order: header, then decorations, then the title table and
        // close button added in setupHeader, so the close button sits on top and receives touches
        // first.
        addActor(decorWrapperTable);

        setupHeader();

        EventManager.getInstance().registerObserver(this);
        this.opened = false;

        decorWrapperTable.setPosition(0, 0);
        decorWrapperTable.setFillParent(true);
    }

    /**
     * The click listener and interaction registration target the 200 by 200 wrapper rather than
     * the 86-pixel button, which gives a larger touch area; getCloseButton returns this same
     * wrapper.
     */
    private void setupHeader() {

        closeButtonWrapperTable.setTouchable(Touchable.enabled);

        closeButton = ButtonFactory.closeButton();
        closeButtonWrapperTable.add(closeButton).size(86).expand();
        closeButtonWrapperTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Posts a global audio event by numeric identifier on every click, even in modes
                // where no menu is closed.
                GameApp.getServices().getAudio().postGlobalEvent(3202316517L);
                if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.GAME) {
                    GameApp.getServices().getGameScreen().closeMenu();
                } else if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE) {
                    GameApp.getServices().getGameScreen().closeMenu();
                }
            }
        });

        closeButtonWrapperTable.setSize(200, 200);

        addActor(titleTable);
        addActor(closeButtonWrapperTable);

        GameApp.getServices().getInteractionManager().registerClickableUIElement(closeButtonWrapperTable);
    }

    public void addDecor() {
        addDecor(Align.topLeft);
    }

    public void hide() {
        this.opened = false;
        // In GAME and LTE modes the whole menu container is cleared, not just this page; in any
        // other mode the container is left alone, yet movement is still re-enabled and the hide
        // event still fires.
        if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.GAME) {
            GameApp.getServices().getGameScreen().getMenuContainer().clearChildren();
            GameApp.getServices().getGameScreen().setMenuVisible(false);
        } else if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE) {
            GameApp.getServices().getGameScreen().getMenuContainer().clearChildren();
            GameApp.getServices().getGameScreen().setMenuVisible(false);
        }

        GameApp.getServices().getNavigationManager().setMoveDisabled(false);

        MenuPageHideEvent event = EventManager.getInstance().obtainEvent(MenuPageHideEvent.class);
        event.setPage(this);
        EventManager.getInstance().fireEvent(event);
    }

    @Override
    public void layout() {
        super.layout();
        float width = getWidth();
        float height = getHeight();

        titleTable.setSize(width, 345);
        // The title table is 345 tall but placed 235 below the top, so its upper 110 units extend
        // past the page edge.
        titleTable.setPosition(32, height - 235);

        // Keeps the close button 100 units in from the top-right corner. For example, with a width
        // of 1000 and a preferred button width of 86, x is 1000 - 86 - 100 = 814.
        closeButtonWrapperTable.setPosition(width - closeButton.getPrefWidth() - 100, height - closeButton.getPrefHeight() - 100);
    }

    protected void setTopWidget(EmptyWidget widget) {
        titleTable.clearChildren();
        titleTable.left();
        titleTable.add(widget);
    }

    public void show() {
        this.opened = true;
        if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.GAME) {
            // The page is appended with grow, so it fills the menu container.
            GameApp.getServices().getGameScreen().getMenuContainer().add(this).grow();
            GameApp.getServices().getGameScreen().setMenuVisible(true);
        }  else if (GameApp.getServices().getNavigationManager().getGameMode() == GameMode.LTE) {
            GameApp.getServices().getGameScreen().getMenuContainer().add(this).grow();
            GameApp.getServices().getGameScreen().setMenuVisible(true);
        }

        GameApp.getServices().getNavigationManager().setMoveDisabled(true);

        MenuPageShowEvent event = EventManager.getInstance().obtainEvent(MenuPageShowEvent.class);
        event.setPage(this);
        EventManager.getInstance().fireEvent(event);
    }

    /**
     * Rebuilds the decorations each call: the left table fills the upper row and the right table
     * the lower row. An empty argument list just clears them, duplicate alignments add duplicate
     * images, and an unsupported value throws only after earlier entries have been added.
     */
    public void addDecor(int...alignments) {
        decorWrapperTable.clearChildren();

        Table left = new Table();
        Table right = new Table();
        decorWrapperTable.add(left).grow().row();
        decorWrapperTable.add(right).grow();
        for (int alignment : alignments) {
            if (alignment == Align.topLeft) {
                Image decor = new Image(SpriteFactory.getDrawable("ui-dialog-decor"));
                decor.setSize(189, 196);
                left.add(decor).expand().align(alignment).pad(60);
            } else if (alignment == Align.bottomLeft) {
                Image decor = new Image(SpriteFactory.getDrawable("ui-dialog-decor"));
                decor.setSize(189, 196);
                decor.setOrigin(Align.center);
                // With the origin at the centre, a negative Y scale mirrors the image vertically
                // in place; bottomRight mirrors both axes.
                decor.setScaleY(-1);
                right.add(decor).expand().align(alignment).pad(60);
            } else if (alignment == Align.bottomRight) {
                Image decor = new Image(SpriteFactory.getDrawable("ui-dialog-decor"));
                decor.setSize(189, 196);
                decor.setOrigin(Align.center);
                decor.setScale(-1, -1);
                right.add(decor).expand().align(alignment).pad(60);
            } else {
                throw new IllegalArgumentException("not supported alignment: " + alignment);
            }
        }

    }

    protected void buildTopPanel(TimedBackgroundGroup table, WrappingLabel label) {
        // Padding is top 10, left 50, bottom 20, right 200, which keeps the title clear of the
        // header's right end. Subclasses may override this hook to lay out the header differently.
        table.justAdd(label).growX().pad(10, 50, 20, 200);
    }

    public abstract LocalizationKey getTitle();

    public Actor getCloseButton() {
        return closeButtonWrapperTable;
    }

    public boolean isOpened() {
        return this.opened;
    }
}
