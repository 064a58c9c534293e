/*
 * A clickable collection tile for one master, showing a name, a portrait and a cost area that
 * holds either a card-progress widget or a card-count label. refresh reads the player's level and
 * cards, drives the CostWidget's progress and upgrade icon, and clears the cost area at the last
 * level. refresh(true) must run before setCardCount or setMaxView, because only it assigns
 * costCell. draw can force full alpha while an upgrade is running and can swap in a shine shader.
 */
package app.manager.ui;

import app.ads.LabelFactory;
import app.ads.LabelFactory.FontSize;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;
import app.assets.GameResourceManager;
import app.particles.Batch;
import app.particles.ShaderFactory;
import app.particles.ShaderLoader;
import app.particles.TextBuffer;
import app.platform.GameApp;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.data.gamedata.MasterData;
import com.dralevia.robotopia.data.userdata.MasterUserData;
import com.dralevia.robotopia.ui.dialogs.StringEntryListener;
import com.dralevia.robotopia.utils.SizedTable;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MasterWidget extends TimedBackgroundGroup {

	private final MasterData master;

	private MasterUserData userData;

	private SizedTable<?> costContainer;

	private Cell<CostWidget> costCell;

	private final MasterPortrait portrait;

	private StringEntryListener listener;
	private WrappingLabel nameLabel;
	private final CostWidget costWidget;

	private ShaderProgram shineShader;
	private boolean shining = false;

	/**
	 * Set by beginUpgrade and cleared by refresh; while it is set, the tile draws at full alpha.
	 */
	private boolean busy = false;

	/**
	 * True blocks clicks; setLocked stores the inverse of its argument.
	 */
	private boolean locked = false;

	public MasterWidget(MasterData master) {
		loadShader();

		this.master = master;

		setBackground(SpriteFactory.getDrawableWithTint("ui-white-stroke-squircle-24", NamedColor.GLITTER));

		userData = GameApp.getServices().getPlayerData().getMaster(master.getId());

		portrait = UiFactory.createMasterDataPanel(master);
		costWidget = new CostWidget();
		costWidget.startAnimation();

		top();

		nameLabel = LabelFactory.createFull(master.getTitleKey(), FontSize.SIZE_40, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
		nameLabel.setLineLimit(2);
		nameLabel.setAlignment(Align.center);

		Table topContainer = new SizedTable();
		topContainer.add(nameLabel).center().row();
		topContainer.add(portrait).row();
		add(topContainer).grow().row();

		costContainer = new SizedTable<>();
		add(costContainer).growX().pad(0,42,23,42);

		GameApp.getServices().getInteractionManager().registerClickableUIElement(this);
		setTouchable(Touchable.enabled);
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if (locked) {
					return;
				}

				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);


				// Only unlocked masters open the upgrade dialog; for any other master the click
				// only plays the sound.
				if (GameApp.getServices().getPlayerData().isMasterUnlocked(master.getId())) {
					GameApp.getServices().getDialogManager().showMasterUpgrade(master, listener);
				}
			}
		});

		initLayout();
	}

	private void loadShader() {
		ShaderProgram shineShader2 = ShaderFactory.create("core/managerWidgetShine",
				ShaderLoader.vertexShader("core/managerWidgetShine").readString(),
				ShaderLoader.fragmentShader("core/managerWidgetShine").readString(),
				new TextBuffer());
		shineShader = shineShader2;
	}

	// Forces full alpha while busy and draws with the shine shader when enabled.
	@Override
	public void draw(com.badlogic.gdx.graphics.g2d.Batch canvas, float parentAlpha) {
		// The cast requires the game's own Batch type, which exposes the alpha that is forced and
		// restored here.
		var batch = (Batch) canvas;
		float batchAlpha = batch.getAlpha();
		if (busy) {
			batch.setAlpha(1);
		}
		if (shining) {
			ShaderProgram oldShader = canvas.getShader();
			canvas.setShader(shineShader);
			shineShader.setUniformf("overColor", NamedColor.MASTER_CARD_SHINE.getColor());
			super.draw(canvas, parentAlpha);
			// The previous shader is put back so that later actors on the same batch draw
			// normally.
			canvas.setShader(oldShader);
		}  else {
			super.draw(canvas, parentAlpha);
		}
		// Restores the caller's alpha, even when busy forced it to 1.
		batch.setAlpha(batchAlpha);
	}

	/**
	 * Replaces the cost area with an "x<amount>" label; an amount of -1 leaves an empty table, so
	 * the area stays blank.
	 */
	public void setCardCount(int amount) {
		portrait.showLevelDetails();


		Label label = LabelFactory.createText("x" + amount, FontSize.SIZE_70, GameResourceManager.FontType.BOLD, Palette.DARK_SLATE_GRAY);
		label.setAlignment(Align.bottom);
		Table table = new Table();
		if (amount != -1) {
			table.add(label).growX().width(0).padBottom(70);
		}

		costCell.setActor(table);
	}

	public void beginUpgrade() {
		busy = true;
		portrait.showNormal();
	}

	public void refresh(boolean abort) {
		busy = false;
		portrait.showLevelDetails();

		// A missing user record counts as level 0 with 0 cards.
		int level = userData == null ? 0 : userData.getLevel();
		int cards = userData == null ? 0 : userData.getCards();

		costContainer.clearChildren();

		// Only with abort is the CostWidget put back into the cleared container. Without it the
		// container stays empty, although the widget's state is still updated.
		if (abort) {
			costCell = costContainer.add(costWidget).growX();
		}

		if (level < master.getLevels().size - 1) {
			// The price comes from the next level: at level 1 the cards are compared with entry
			// 2's card price, so 12 cards against a price of 10 shows the bouncing icon.
			int maxCards = master.getLevels().get(level + 1).getCardPrice();

			if (cards >= maxCards) {
				costWidget.playUpgradeAnimation();
			} else {
				costWidget.hideIcon();
			}
			costWidget.setProgress(cards, maxCards);

		} else {
			setMaxView();
		}
	}

	public void setMaxView() {
		portrait.setMaxView();
		costCell.clearActor();
	}

	private void initLayout() {

	}

	public void setListener(StringEntryListener listener) {
		this.listener = listener;
	}

	public void setLocked(boolean unlocked) {
		this.locked = !unlocked;
	}

	public void setUserData(MasterUserData userData) {
		this.userData = userData;
	}

	public void setShining(boolean shining) {
		this.shining = shining;
	}

	public void refreshCards() {
		refresh(true);
	}
}
