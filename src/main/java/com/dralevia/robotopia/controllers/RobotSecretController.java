/*
 * Sets up the robot secret bunker. It loads or creates the saved progress, registers itself with
 * the services, and builds one floor controller for each configured room, stacked below the
 * building. Floors before the saved index are shown as completed and later ones as locked, and
 * only the current floor gets the live saved floor data. A click shows a tooltip, and enter and
 * exit switch the renderer between its inside and outside views.
 */
package com.dralevia.robotopia.controllers;

import com.dralevia.robotopia.data.userdata.SecretBuildingUserData;
import com.dralevia.robotopia.data.userdata.SecretFloorUserData;
import com.dralevia.robotopia.ui.controllers.BunkerFloorView;
import com.dralevia.robotopia.ui.controllers.SecretPanel;
import app.platform.GameApp;
import com.badlogic.gdx.graphics.g2d.Batch;
import app.text.LocalizationKey;
import app.city.view.BunkerRenderer;
import app.city.view.SecretBuildingView;

public class RobotSecretController extends SecretController {

	public static final int RENDERING_X = 7150;
	public static final LocalizationKey TITLE = LocalizationKey.ROBOT_SECRET_TITLE;

	/**
	 * The SecretController constructor has already run init, so renderer and ui exist before the
	 * floors are attached to them; userData, however, is only set here.
	 */
	public RobotSecretController () {
		userData = GameApp.getServices().getPlayerData().getRobotSecretUserdata();
		if (userData == null) {
			userData = new SecretBuildingUserData();
			GameApp.getServices().getPlayerData().setRobotSecretUserData(userData);
		}

		GameApp.getServices().setRobotSecretController(this);

		for (int i = 0; i < GameApp.getServices().getGameData().getBuildingsData().getRobotSecretData().getRooms().size; i++) {
			BunkerFloorController controller = new BunkerFloorController(i);
			if (i == userData.getCurrentFloorIndex()) {
				controller.setUserData(userData.getCurrentFloorData());
				controller.init();
			} else {
				SecretFloorUserData dataCopy = new SecretFloorUserData();
				// Earlier floors get a fresh copy whose itemIndex equals the item count, which
				// marks them as fully delivered.
				if (userData.getCurrentFloorIndex() > i) {
					dataCopy.itemIndex = controller.getItemCount();
					controller.setUserData(dataCopy);
					controller.init();
					controller.setState(BunkerFloorView.BunkerFloorState.COMPLETED);
				} else {
					controller.setActive(true);
					controller.setUserData(dataCopy);
					controller.init();
					controller.setState(BunkerFloorView.BunkerFloorState.LOCKED);
				}
			}

			controller.getRenderer().setParent(renderer);


			// Floors stack downward: with a floor height of 200, floor 0 sits at -230 and floor 1
			// at -460.
			controller.getRenderer().setOffsetY(-1 * (i + 1) * (controller.getRenderer().getHeight2() + 30));
			controller.getRenderer().setOffsetX(0);
			floors.add(controller);
		}


		// If the saved data shows the current floor fully delivered, the bunker advances to the
		// next floor before the state is refreshed.
		if (getCurrentFloor().getItemIndex() >= getCurrentFloor().getItemCount()) {
			// we need to update this state
			BunkerFloorController controller = getCurrentFloor();
			unlockNextFloor();
			controller.setState(BunkerFloorView.BunkerFloorState.COMPLETED);
			controller.updateItemViews(controller.getItemCount());
		}

		getCurrentFloor().updateState();

		if (allFloorsCompleted()) {
			((SecretPanel)ui).reset();
		}
	}

	@Override
	public void clicked() {
		super.clicked();

		GameApp.getServices().getPlayerData().getLevel();
		GameApp.getServices().getTooltipManager().showTextTooltip(ui, LocalizationKey.ROBOT_SECRET_TOOLTIP_TEXT, -30, 150);
	}

	@Override
	protected void initRenderer() {
		renderer = new SecretBuildingView(this) {
			@Override
			public void render (Batch canvas) {
				super.render(canvas);
				updateUIPosition();
			}
		};

		renderer.setOffsetX(RENDERING_X);
		renderer.setOffsetY(0);
	}


	public void enter () {
		((BunkerRenderer)renderer).setInside();
	}

	public void exit () {
		((BunkerRenderer)renderer).setOutside();
	}
	@Override
	public String getID () {
		return "robot_secret_building";
	}
}
