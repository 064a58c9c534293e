/*
 * Lists the game's notification kinds, each carrying a display title, a settings description, a
 * channel id and an integer id. Constants for the same feature share their title, description and
 * channel id, so only the integer tells them apart. The integers run from 1 to 13 with no repeats.
 */
package app.notifications;

public enum NotificationType {
    SMELTING_SLOT_NOTIFICATION("Production slot unlock notifications", "Notify me about recently unlocked production slots", "prod_slot_notification", 1),
    CRAFTING_SLOT_NOTIFICATION("Production slot unlock notifications", "Notify me about recently unlocked production slots", "prod_slot_notification", 2),

    ALPHA_LAB_NOTIFICATION("Lab office end notifications", "Notify me about recently unlocked office papers", "lab_unlock_notification", 3),
    BETA_LAB_NOTIFICATION("Lab office end notifications", "Notify me about recently unlocked office papers", "lab_unlock_notification", 4),
    GAMMA_LAB_NOTIFICATION("Lab office end notifications", "Notify me about recently unlocked office papers", "lab_unlock_notification", 5),

    MINING_BUILDING_UNLOCK_NOTIFICATION("Mining building unlock notification", "Notify me about unlocked mining buildings", "mining_building_unlock_notification", 6),

    STATION_A_NOTIFICATION("Cargo delivery sent notifications", "Notify me about recently delivered cargos", "cargo_delivery_notification", 7),
    STATION_B_NOTIFICATION("Cargo delivery sent notifications", "Notify me about recently delivered cargos", "cargo_delivery_notification", 8),
    STATION_C_NOTIFICATION("Cargo delivery sent notifications", "Notify me about recently delivered cargos", "cargo_delivery_notification", 9),

    IDLE_TIME_NOTIFICATION("Idle production complete notifications", "Notify me about exhausted idle time", "idle_production_notification", 10),

    EVENT_STARTED_NOTIFICATION("New in-game event started notifications", "Notify me about in-game events started", "lte_notifications", 11),

    /**
     * Shares prod_slot_notification with the smelting and crafting slots but keeps its own id, 12.
     */
    MAKERY_SLOT_NOTIFICATION("Production slot unlock notifications", "Notify me about recently unlocked production slots", "prod_slot_notification", 12),
    BUNKER_ITEM_NOTIFICATION("Bunker items complete notifications", "Notify me about recently completed bunker items", "bunker_item_notification", 13),

    ;
    /**
     * The field names do not line up with the getters: the first constructor string is stored in
     * id and the trailing int in title.
     */
    private final String id;
    private final String description;
    private final String channelId;
    private final int    title;


    NotificationType (
            String id,
            String description,
            String channelId,
            int title
    ) {
        this.id = id;
        this.description = description;
        this.channelId = channelId;
        this.title = title;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDescription() {
        return description;
    }
    /**
     * Returns the first constructor string, for example "Bunker items complete notifications" for
     * BUNKER_ITEM_NOTIFICATION.
     */
    public String getTitle() {
        return id;
    }

    /**
     * Returns the trailing constructor int, for example 13 for BUNKER_ITEM_NOTIFICATION. It is
     * unique per constant, unlike the channel id.
     */
    public int getId() {
        return title;
    }

}
