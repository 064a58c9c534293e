/*
 * Sets up the game-mode material offer with fixed keys and timings. The reward amount comes from
 * remote config, and MiniOfferMaterial picks the material, pays it and builds the dialog and card.
 */
package calvaRo;

import com.dralevia.robotopia.managers.GameMode;
import com.dralevia.robotopia.utils.RemoteConfig;

/**
 * Game-mode material mini offer.
 */
public class ItemMiniOffer extends MiniOfferMaterial {

    @Override
    public String getAnalyticsKey() {
        return "mo_mat_ck";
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
        return 5;
    }

    @Override
    public int getDurationSeconds() {
        return 900;
    }

    @Override
    public int getDisplayTime() {
        return 60;
    }

    @Override
    public String getName() {
        return "material";
    }

    @Override
    public int getAmount() {
        // Read from remote config on every call, so a config change reaches the next card and
        // claim, while the material stays as prepare chose it.
        return RemoteConfig.getInt("mini_offers_resource_amount");
    }

    @Override
    public String getTrackingKey() {
        return "mo_mat_tk";
    }
}
