package calvaRo;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.ui.dialogs.calvaRo.MiniOfferMaterialDialog;

import app.platform.GameApp;
import presenters.MaterialOfferPresenter;

/**
 * Video mini offer that rewards an amount of one material the player already keeps in the
 * warehouse. The material is chosen once in prepare and kept for the reward.
 */
public abstract class MiniOfferMaterial extends MiniOffer2 implements MaterialOffer {
    private String materialId;

    @Override
    public void prepare() {
        materialId = chooseMaterial();
        super.prepare();
    }

    /**
     * A random material the warehouse holds; the first material of the game data when it holds
     * none.
     */
    protected String chooseMaterial() {
        Array<String> owned = new Array<>();
        for (ObjectIntMap.Entry<String> entry : GameApp.getServices().getPlayerData().getWarehouse().getMaterials()) {
            if (entry.value > 0 && GameApp.getServices().getGameData().getMaterialByID(entry.key) != null) {
                owned.add(entry.key);
            }
        }
        if (owned.size > 0) {
            return owned.random();
        }
        MaterialData first = GameApp.getServices().getGameData().getMaterialsList().first();
        return first.getId();
    }

    @Override
    public String getMaterialId() {
        if (materialId == null) {
            materialId = chooseMaterial();
        }
        return materialId;
    }

    @Override
    public String getId() {
        return getMaterialId();
    }

    @Override
    public VideoAdViewEvent.Reward getRewardType() {
        return VideoAdViewEvent.Reward.material;
    }

    @Override
    public void grantReward() {
        GameApp.getServices().getPlayerData().getWarehouse().addMaterial(getMaterialId(), getAmount(), OriginType.mini_offer.name());
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();
    }

    @Override
    public void createDialog() {
        dialog = new MiniOfferMaterialDialog(this);
    }

    @Override
    public void createEffect() {
        presenter = new MaterialOfferPresenter(this);
    }
}
