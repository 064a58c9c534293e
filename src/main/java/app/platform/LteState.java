/*
 * Holds the state of the current Lte event for GameApp's static accessor: its game data, the
 * active manager, a scheduler and the menu panel. The constructor reads the player's Lte data
 * through GameApp.getServices(), so the object must be created only after player and game data are
 * registered. The manager and menu are set later through the setters.
 */
package app.platform;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.robotopia.data.LTEData;
import com.dralevia.robotopia.lte.LTEManager;
import com.dralevia.robotopia.lte.LTEScheduler;
import com.dralevia.robotopia.lte.kansas.KansasManager;
import com.dralevia.robotopia.lte.kansas.data.userdata.LTEUserData;
import com.dralevia.robotopia.lte.kansas.ui.menu.LTEMenuPanel;

public class LteState {
    private LTEData lteData;
    private LTEManager<?> activeLteManager;
    /**
     * Created with the object and never replaced; getUserStore() returns it.
     */
    private LTEScheduler lteScheduler = new LTEScheduler();
    private LTEMenuPanel lteMenu;



    public LteState() {
        // Without player Lte data, lteData stays null.
        LTEUserData userData = GameApp.getServices().getPlayerData().getLTEData();
        if (userData != null) {
            setLteData(GameApp.getServices().getGameData().getLTEData(userData.lteEvent));
        }
    }


    // ============== GETTERS & SETTERS ================

    public KansasManager getLteWorld() {
        // Also throws when no manager is set, because instanceof is false for null.
        if ((activeLteManager instanceof KansasManager)) {
            return (KansasManager) activeLteManager;
        } else {
            throw new GdxRuntimeException("Trying to use wrong manager");
        }
    }

    public LTEData getGameData() {
        return lteData;
    }

    public LTEManager<?> getLteManager() {
        return activeLteManager;
    }

    public LTEMenuPanel getLteUi() {
        return lteMenu;
    }

    public LTEScheduler getUserStore() {
        return lteScheduler;
    }

    public boolean hasLteManager() {
        return activeLteManager != null;
    }


    public void setLteData(LTEData lteData) {
        this.lteData = lteData;
    }

    public void setLteManager(LTEManager<?> lteManager) {
        this.activeLteManager = lteManager;
    }

    public void setLteMenu(LTEMenuPanel lteMenuPanel) {
        this.lteMenu = lteMenuPanel;
    }
}
