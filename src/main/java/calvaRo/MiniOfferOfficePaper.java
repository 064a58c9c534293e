/*
 * Offers a batch of office paper, choosing a paper that the player lacks for research they could
 * unlock now. prepare fixes that choice in officePaperId, and grantReward later credits that
 * paper, saves, fires a change event and a claim event, adds business notifications and plays a
 * collect effect from the dialog's centre. The amount comes from RemoteConfig; the other settings
 * are constants.
 */
package calvaRo;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.math.Vector2;
import com.dralevia.robotopia.data.gamedata.OfficePaperData;
import com.dralevia.robotopia.data.gamedata.ResearchData;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.OfficePaperChangeEvent;
import com.dralevia.robotopia.events.analytics.OriginType;
import com.dralevia.robotopia.events.firebase.OfficePaperClaimEvent;
import com.dralevia.robotopia.events.firebase.VideoAdViewEvent;
import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.ui.dialogs.calvaRo.MiniOfferPermitDialog;
import com.dralevia.robotopia.utils.RemoteConfig;
import com.dralevia.robotopia.utils.Rarity;
import com.dralevia.robotopia.utils.SpriteFactory;

import app.platform.GameApp;
import presenters.PermitOfferPresenter;

public class MiniOfferOfficePaper extends MiniOffer2{
    /**
     * Set only in prepare, so it is null until prepare runs; grantReward and getPaperId read it.
     */
    private String officePaperId;

    @Override
    public String getName() {
        // Returns a random paper id rather than a fixed label, so each call can give a different
        // result; prepare calls it once and keeps the answer.
        com.badlogic.gdx.utils.Array<String> missingPapers = new com.badlogic.gdx.utils.Array<>();
        for(String id : GameApp.getServices().getGameData().getBuildingsData().getResearches().keys()) {
            ResearchData researchData = GameApp.getServices().getGameData().getBuildingsData().getResearches().get(id);
            boolean isResearchUnlocked = GameApp.getServices().getPlayerData().isResearchUnlocked(researchData.id());
            boolean isPlayerOnCorrectLevel = (researchData.getUnlockLevel() <= GameApp.getServices().getPlayerData().getLevel());

            // Only research that is still locked yet already within the player's level counts, so
            // papers for research further ahead are ignored.
            if(!isResearchUnlocked && isPlayerOnCorrectLevel){
                //Each ingredient holds the office paper id as key and the required count as value
                for(ObjectIntMap.Entry ingredient : researchData.getIngredientsMap()){
                    //Unlock condition is owned amount of OfficePaper >= OfficePaper ingredient count
                    if((GameApp.getServices().getPlayerData().getOwnedOfficePaper((String) ingredient.key) < ingredient.value)
                            && GameApp.getServices().getGameData().getOfficePaperByID((String) ingredient.key).getRarity() != Rarity.EPIC){

                        // An id is added once per research that lacks it, so a paper short for
                        // several researches is more likely to be drawn: if two locked researches
                        // each need more of paper X than is owned, X is in the list twice.
                        missingPapers.add((String) ingredient.key);
                    }
                }
            }
        }
        if(missingPapers.size >0) {
            return missingPapers.random();
        } else {
            // With nothing missing, this falls back to any paper in the full list, with no rarity
            // filter.
            return GameApp.getServices().getGameData().getOfficePapersList().random().getId();
        }

    }

    @Override
    public void grantReward() {
        // Paper data is looked up first so its rarity and region can feed the change event and the
        // collect effect.
        OfficePaperData data = GameApp.getServices().getGameData().getOfficePaperByID(officePaperId);
        GameApp.getServices().getPlayerData().addOfficePaper(officePaperId, getAmount());
        GameApp.getServices().getSaveManager().save();
        GameApp.getServices().getSaveManager().forceSave();

        OfficePaperChangeEvent changeEvent = EventManager.getInstance().obtainEvent(OfficePaperChangeEvent.class);
        changeEvent.setItemId(officePaperId);
        changeEvent.setChangeAmount(getAmount());
        // Read after addOfficePaper, so the final amount includes this grant: owning 3 and getting
        // 5 reports 8.
        changeEvent.setFinalAmount(GameApp.getServices().getPlayerData().getOwnedOfficePaper(officePaperId));
        changeEvent.setRarity(data.getRarity().getDisplayName());
        changeEvent.setOriginType(OriginType.mini_offer);
        changeEvent.setOrigin(this.getBoostSource());
        EventManager.getInstance().fireEvent(changeEvent);

        OfficePaperClaimEvent claimEvent = EventManager.getInstance().obtainEvent(OfficePaperClaimEvent.class);
        claimEvent.setItemId(officePaperId);
        EventManager.getInstance().fireEvent(claimEvent);

        GameApp.getServices().getMenu().addBusinessNotifications(getAmount());

        String region = data.getRegion();
        // Centre of the dialog in its own coordinates, e.g. (200, 150) for a 400 by 300 dialog,
        // converted to stage coordinates as the effect's start point.
        Vector2 dialogStagePos = dialog.localToStageCoordinates(new Vector2(dialog.getWidth()/2, dialog.getHeight()/2));
        GameApp.getServices().getEffectsManager().playCollectEffect(dialogStagePos, SpriteFactory.getDrawable(region));
    }

    @Override
    public void prepare() {
        // Picks and stores the paper before delegating to the base prepare, so getPaperId and
        // grantReward use this single pick instead of calling getName again.
        officePaperId = getName();
        super.prepare();
    }

    public String getPaperId() {
        return officePaperId;
    }

    @Override
    public String getAnalyticsKey() {
        return "mo_per_ck";
    }

    @Override
    public GameMode getCategory() {
        return GameMode.GAME;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getCooldownMinutes() {
        return 11;
    }

    @Override
    public int getDurationSeconds() {
        return 7200;
    }

    @Override
    public int getDisplayTime() {
        return 120;
    }

    @Override
    public int getAmount() {
        return RemoteConfig.getInt("mini_offers_office_paper_amount");
    }

    @Override
    public VideoAdViewEvent.Reward getRewardType() {
        return VideoAdViewEvent.Reward.permit;
    }

    @Override
    public String getTrackingKey() {
        return "mo_per_tk";
    }

    @Override
    public void createDialog() {
        dialog = new MiniOfferPermitDialog(this);
    }

    @Override
    public void createEffect() {
        this.presenter = new PermitOfferPresenter(this);
    }
}
