/*
 * Holds the sound engine's numeric IDs as static long constants, grouped by kind into nested
 * classes: game parameters, banks, audio devices, auxiliary busses, busses and events.
 * WwiseController passes EVENTS values straight to postEvent. WwiseCatalogueUtils walks every
 * nested class by reflection and maps each field name to its value, so a constant can be reached
 * directly or by its name as a string. The nested class name is not part of that key, so a field
 * name reused in two nested classes would leave only one of its values in the map.
 */
package com.dralevia.robotopia.audio;

public class WwiseCatalogue {
    /**
     * Game parameter IDs. setRTPCValue in the controller takes the parameter name as a String, not
     * one of these longs, so code uses these values directly or through the name map.
     */
    public static class GAME_PARAMETERS {


        /**
         * The reflection loader keeps only static fields whose type is primitive long, so a boxed
         * Long or an instance field would be missing from the name map. Values such as 3411371456
         * exceed Integer.MAX_VALUE (2147483647), so they need the L suffix and the long type, and
         * narrowing any of them to int would change it. As static final primitives with literal
         * values, these are compile-time constants that Java inlines into the classes that use
         * them, so changing a value needs those users recompiled too.
         */
        public static final long DISTANCE_FROM_KARAOKE = 3411371456L;            public static final long PLAYBACK_RATE = 1524500807L;            public static final long RPM = 796049864L;            public static final long SS_AIR_FEAR = 1351367891L;            public static final long SS_AIR_FREEFALL = 3002758120L;            public static final long SS_AIR_FURY = 1029930033L;            public static final long SS_AIR_MONTH = 2648548617L;            public static final long SS_AIR_PRESENCE = 3847924954L;            public static final long SS_AIR_RPM = 822163944L;            public static final long SS_AIR_SIZE = 3074696722L;            public static final long SS_AIR_STORM = 3715662592L;            public static final long SS_AIR_TIMEOFDAY = 3203397129L;            public static final long SS_AIR_TURBULENCE = 4160247818L;    }
    /**
     * Bank IDs. The controller loads its banks by file name ("Init.bnk" and "Main.bnk"), not by
     * these numbers, so renaming or changing these leaves bank loading untouched.
     */
    public static class BANKS {


        /**
         * Two constants kept on one line; the reflection loader reads them the same way as fields
         * on separate lines.
         */
        public static final long INIT = 1355168291L;        public static final long MAIN = 3161908922L;    }
    /**
     * Audio device IDs. No method in the controller takes a device ID, so they are reached only
     * directly or by name through the catalogue map.
     */
    public static class AUDIO_DEVICES {


        public static final long NO_OUTPUT = 2317455096L;
        public static final long SYSTEM = 3859886410L;    }
    /**
     * Auxiliary bus IDs, collected into the name map like every other static long field here.
     */
    public static class AUX_BUSSES {


        public static final long NEW_AUXILIARY_BUS = 373392551L;    }
    /**
     * Bus IDs, collected into the name map like the other groups; a deeper nested class added
     * inside any group would also be scanned, since the loader recurses.
     */
    public static class BUSSES {


        public static final long MASTER_AUDIO_BUS = 3803692087L;    }
    /**
     * Event IDs for postEvent and postGlobalEvent. postGlobalEventWithTagName looks them up by
     * exact, case-sensitive field name, so renaming a field breaks every caller that passes the
     * old name as a string, even though the compiler cannot see those uses.
     */
    public static class EVENTS {


        /**
         * Each value here is passed unchanged to the engine as the event ID. The catalogue has to
         * stay consistent with the loaded banks, since nothing in this code checks that an ID
         * exists there.
         */
        public static final long BARTENDER_ROUTINE_START = 2314145042L;
        public static final long BAR_PHONE_RING = 516744390L;
        public static final long BASE_BUILDING_BRAINWASH = 445583541L;
        public static final long BASE_BUILDING_TELEPORTER = 2614975068L;
        public static final long BASIC_BACTORY_BOOST = 3605149142L;
        public static final long BASIC_BACTORY_HANDLE_CLICK = 3818828766L;
        public static final long BOX_DROP = 4002303308L;
        public static final long BOX_PACK = 1684981704L;
        public static final long BOX_RUBBER_SNAP = 2715944384L;
        public static final long BTN_FILTER_CHANGE = 2000007007L;
        public static final long BTN_FILTER_CLICK = 277437445L;
        public static final long BTN_SELL_DOWN = 49198941L;
        public static final long BTN_SELL_UP = 2580961066L;
        public static final long BUFFET_AMBIANCE_START = 562828549L;
        public static final long BUFFET_FEED_START = 574558733L;
        public static final long BUILDING_BOOSTED = 2362304130L;
        public static final long BUILDING_PLACED = 1449274035L;
        public static final long BUILDING_UPGRADED = 4135638132L;
        public static final long BUNKER_DOG_BARK = 141984046L;
        public static final long BUNKER_DOOR_CLOSE = 3218802780L;
        public static final long BUNKER_DOOR_OPEN = 489224008L;
        public static final long BUNKER_ZOOM_IN = 1896018314L;
        public static final long BUNKER_ZOOM_OUT = 2359159269L;
        public static final long CARD_CLICKED = 2537346545L;
        public static final long CARD_FLIPPED_BACK = 2513786880L;
        public static final long CARD_FLIPPED_FRONT = 3882685322L;
        public static final long CARD_PACK_END_SCREEN = 1086125058L;
        public static final long CARD_PACK_REVEAL = 3666576251L;
        public static final long CARD_PACK_SCREEN_SHOW = 169775332L;
        public static final long CAR_BREAK = 3853655357L;
        public static final long CAR_HORN = 4160219795L;
        public static final long CAR_HORN_VINTAGE = 212380756L;
        public static final long CAR_TAKE_OFF = 258747547L;
        public static final long CASH_TAP_BOOST_DOWN = 3844466877L;
        public static final long CASH_TAP_BOOST_UP = 1074179722L;
        public static final long CASINO_ROULETTE_BALL_DROP = 255348447L;
        public static final long CASINO_WHEEL_TURN = 686439294L;
        /**
         * For example, postGlobalEventWithTagName("CLICK") finds this field through the name map
         * and posts 1584507803 on the GLOBAL object.
         */
        public static final long CLICK = 1584507803L;
        public static final long COINS_FLY = 2883021655L;
        public static final long CRANE_PAUSED = 1320332673L;
        public static final long CRANE_RESUMED = 1019528486L;
        public static final long CRANE_STARTED = 3912128882L;
        public static final long CRYSTAL_FLY = 1312677903L;
        public static final long CUTSCENE_MOB_CAR_ARRIVE_DROP_BOX = 4037228817L;
        public static final long CUTSCENE_TENTACLE_FIRST_APPEAR_GRAB_LADY = 1076791275L;
        public static final long CUTSCENE_TENTACLE_SECOND_APPEAR = 2653118627L;
        public static final long DESERT_WIND_STARTED = 4932677L;
        public static final long DEVICE_SUCK_END = 3328752778L;
        public static final long DEVICE_SUCK_START = 3607771513L;
        public static final long DIALOG_LEVELUP_BUTTON_REVEAL = 2458288804L;
        public static final long DIALOG_LEVELUP_ITEM_REVEAL = 1459776391L;
        public static final long DIALOG_LEVELUP_SHOW = 808805827L;
        public static final long DIALOG_MANAGER_UPGRADE = 1795300776L;
        public static final long DIALOG_OFFICE_REWARD = 409918226L;
        public static final long DOCKS_OUTSIDE_STARTED = 3189184341L;
        public static final long DOCK_BAG_DROP = 836010989L;
        public static final long DOCK_PACKAGE_REVEAL_POPUP = 107670892L;
        public static final long DOCK_STARTED = 1806416946L;
        public static final long DOCK_SUBMARINE_ARRIVE = 410253677L;
        public static final long DOCK_SUBMARINE_LEAVE = 2275651845L;
        public static final long DOOR_CLOSED = 900426184L;
        public static final long DOOR_OPENED = 751741243L;
        public static final long FOCUS_STATE_FOCUSED = 999377491L;
        public static final long FOCUS_STATE_UNFOCUSED = 1452744548L;
        public static final long GAME_STARTED = 1494646133L;
        public static final long GUN_SUCK = 4268113866L;
        public static final long GYM_TREADMILL_START = 1046408108L;
        public static final long HELPER_TALK = 2519888462L;
        public static final long INTRO_SKIPPED = 444227472L;
        public static final long INTRO_STARTED = 1193913419L;
        public static final long KANSAS_BASE_BUILDING_UPGRADE = 3449613722L;
        public static final long KANSAS_CUTSCENE_ROBOT_SUCKS = 2936936782L;
        public static final long KANSAS_CUTSCENE_WIND_DESTROY = 2646485383L;
        public static final long KANSAS_MINE_BUILDING_DESTROY_1 = 2280233566L;
        public static final long KANSAS_MINE_BUILDING_DESTROY_2 = 2280233565L;
        public static final long KANSAS_MINE_DIRT_DROP_END = 2039790920L;
        public static final long KANSAS_MINE_DIRT_DROP_START = 2404682867L;
        public static final long KANSAS_RECIPE_BUILDING_DESTROY = 3356837975L;
        public static final long KANSAS_RECIPE_NEON_SIZZLE = 283736530L;
        public static final long KANSAS_ROBOT_BUILDING_WELDING_END = 298982439L;
        public static final long KANSAS_ROBOT_BUILDING_WELDING_START = 1827613204L;
        public static final long KANSAS_ROBOT_HAMMER_METAL_HIT = 54572468L;
        public static final long KARAOKE_AMBIANCE_START = 3563886253L;
        public static final long LEVELUP_READY = 1026370314L;
        public static final long LIQUOR_FACTORY_BARREL_ROLL = 4070024621L;
        public static final long LIQUOR_FACTORY_BLOWER_BLOW = 3184947539L;
        public static final long LIQUOR_FACTORY_BOIL_LOOP = 3057365064L;
        public static final long LIQUOR_FACTORY_MOUSE_SQUEAK = 1302080063L;
        public static final long LIQUOR_FACTORY_WATER_DROP = 2680999498L;
        public static final long LOCATION_SET_KANSAS = 2969796881L;
        public static final long LOCATION_SET_METROPOLIS = 1200964708L;
        public static final long LOG_CHOP = 3112555620L;
        public static final long LOG_DROP = 106795695L;
        public static final long LOG_DROP_TRANSPORTER_START = 2945399725L;
        public static final long LOG_MOVE = 4074570415L;
        public static final long LOWPASS_MUSIC_FOR_3_SECS = 2603749565L;
        public static final long MAKERY_HAMMER_METAL_HIT = 1546516639L;
        public static final long MAKERY_WELDING_END = 1820164475L;
        public static final long MAKERY_WELDING_START = 1239878304L;
        public static final long MATERIALS_BOOST = 1325481129L;
        public static final long MATERIALS_FLY = 526916915L;
        public static final long METAL_DOOR_CLOSED = 3505787112L;
        public static final long METAL_DOOR_OPENED = 3357102171L;
        public static final long MINE_CAROUSEL_CHAIN_STARTED = 280573017L;
        public static final long MINE_DIRT_DROP_END = 3100208086L;
        public static final long MINE_DIRT_DROP_START = 3060071869L;
        public static final long MINE_STATE_IN = 762926596L;
        public static final long MINE_STATE_OUT = 2968748419L;
        public static final long MINE_TROLLEY_ARRIVE = 1749287572L;
        public static final long MINE_TROLLEY_ARRIVE_OUTSIDE = 3570163672L;
        public static final long MINE_TROLLEY_LEAVE = 328722998L;
        public static final long MINE_TROLLEY_LEAVE_OUTSIDE = 43334342L;
        public static final long MINE_WORKER_DRILL_START = 3660007418L;
        public static final long MINE_WORKER_DRILL_STOP = 2203191058L;
        public static final long MINE_WORKER_SHOVEL_START = 2041815520L;
        public static final long MOB_CAR_APPEAR = 1740323854L;
        public static final long MOB_CAR_LEAVE = 1452963926L;
        public static final long MOB_CAR_STOP = 1906737941L;
        public static final long MOB_MACHINE_GUN_FIRE = 4196694387L;
        /**
         * MUSIC_OFF and MUSIC_ON below are the two events setMusicMute posts on GLOBAL, once at
         * startup from the saved settings and again whenever the setting changes.
         */
        public static final long MUSIC_DUCK_OFF = 3556216980L;
        public static final long MUSIC_DUCK_ON = 2262633102L;
        public static final long MUSIC_OFF = 2899509660L;
        public static final long MUSIC_ON = 2795543126L;
        public static final long MUSIC_STARTED = 37035452L;
        public static final long NEON_SIZZLE = 4139779577L;
        public static final long NUMBER_CHANGE = 2610364173L;
        public static final long OFFICE_BIN_THROW = 2095150098L;
        public static final long OFFICE_CONVEYOR_DROP = 2944537933L;
        public static final long OFFICE_CONVEYOR_START = 4201803614L;
        public static final long OFFICE_CONVEYOR_STOP = 2120777726L;
        public static final long OFFICE_ELECTRIC_SPARK = 78207595L;
        public static final long OFFICE_JUICE_ROUTINE = 1115257201L;
        public static final long OFFICE_PHONE_RING = 3243315761L;
        public static final long OFFICE_TRANSPORTER_COLLECT_ROUTINE = 3275934500L;
        public static final long OFFICE_TYPEWRITER_RESTART = 3608073485L;
        public static final long OIL_RIG_LOOP = 981507873L;
        public static final long PACK_APPEAR = 1944039366L;
        public static final long PACK_COIN_REWARD = 1733214592L;
        public static final long PACK_NEXT = 280662026L;
        public static final long PACK_OPEN = 2370008689L;
        public static final long PACK_WIGGLE = 1767817762L;
        public static final long PAPER_FLY = 932659471L;
        public static final long PAPER_SHIFT = 2341381848L;
        public static final long PEDESTRIAN_COIN_CLAIM = 1563405627L;
        public static final long PICKAXE_HIT = 85039096L;
        public static final long PLACE_BUILDING = 3671231885L;
        /**
         * Three names here, the car, police car and helicopter loops, have STOP_ events with
         * matching names further down. PLAY_DAYTIME_CITY_AMBIENCE has no STOP_ counterpart in this
         * list.
         */
        public static final long PLAY_CAR_LOOP = 3378656697L;
        public static final long PLAY_CAR_POLICE_LOOP = 2341509750L;
        public static final long PLAY_DAYTIME_CITY_AMBIENCE = 3459502722L;
        public static final long PLAY_HELICOPTER_LOOP = 2039571886L;
        public static final long QUEST_PANEL_HIDE = 3629327361L;
        public static final long QUEST_PANEL_SHOW = 4059802898L;
        public static final long QUICK_SWISH = 3692845161L;
        public static final long RADIO_CLICK_AND_TYPE_MESSAGE = 4122568120L;
        public static final long RADIO_HIDE = 3428470629L;
        public static final long RADIO_MESSAGE_FINISHED = 2508690287L;
        public static final long RADIO_PING = 219271329L;
        public static final long RAIN_FINISHED = 1959870600L;
        public static final long RAIN_STARTED = 3141039949L;
        public static final long RECIPE_ADD = 3121322963L;
        public static final long RECIPE_DELETE = 3716797791L;
        public static final long RECIPE_SPEED_UP = 416789841L;
        public static final long SAW_LOG_CUT = 1114207982L;
        public static final long SELECT = 1432588725L;
        /**
         * SFX_OFF and SFX_ON are the pair setSfxMute posts on GLOBAL. The controller's constructor
         * reads them through the saved sound setting.
         */
        public static final long SFX_OFF = 429466468L;
        public static final long SFX_ON = 3963402814L;
        public static final long SKILL_CHOOSE = 718845964L;
        public static final long SKILL_REMOVE = 3455805051L;
        public static final long SKILL_ROLL = 527468230L;
        public static final long SKIP_RADIO_MESSAGE = 3027814220L;
        public static final long STATION_CARGO_DELIVERED = 2385551555L;
        public static final long STATION_CARGO_SENT = 999313631L;
        public static final long STATION_TRAIN_ARRIVE = 213043974L;
        public static final long STATION_TRAIN_LEAVE = 702778436L;
        public static final long STOP_CAR_LOOP = 2301930755L;
        public static final long STOP_CAR_POLICE_LOOP = 1232945760L;
        public static final long STOP_HELICOPTER_LOOP = 92457288L;
        public static final long SUCKER_MOVE = 1076538594L;
        public static final long SWITCH = 3202316517L;
        public static final long TABLE_HIT = 736689705L;
        public static final long TASK_COMPLETE = 729993512L;
        public static final long THUNDER_HIT = 3561017543L;
        public static final long TIME_WARP = 3917225919L;
        public static final long TOOLTIP_APPEAR = 2241433722L;
        public static final long TUBE_SPIT = 1902568120L;
        public static final long TUBE_SUCK = 2069608956L;
        public static final long VAULT_ADD = 1001692707L;
        public static final long VAULT_CLOSE = 2373813322L;
        public static final long VAULT_OPEN = 1525204846L;
        public static final long WATER_DAM_SPARK = 1848756211L;
        public static final long WATER_DAM_WATERFALL_LOOP = 2810659607L;
        public static final long WOOD_CUT = 615813035L;
        public static final long WOOD_FLOOR_LOOP = 1932529834L;    }
}
