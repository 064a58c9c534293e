/*
 * Draws one underground mine shaft: a looping hose background, plus either a crew of miner
 * characters or, below the unlock level, a single digger, along with material effects spawned on a
 * timer. The controller's level sets a tier through getTier, and the tier sets the crew size and
 * the character skin. rebuildMiners runs at construction and on every refresh. Each frame, render
 * calls updateMiners, which positions and advances every animation, picks the miner that shows the
 * laser, spawns materials and places the sound emitter. render then draws the background, the
 * effects, the miners and the digger, and finally calls the superclass render, which runs its
 * one-time init.
 */
package app.city.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Slot;
import app.platform.GameApp;
import com.dralevia.robotopia.audio.AkGameObject;
import com.dralevia.robotopia.controllers.MiningBuildingController;
import com.dralevia.robotopia.data.gamedata.MaterialData;
import com.dralevia.robotopia.utils.EffectPlayer;
import com.dralevia.robotopia.utils.UiUtils;
import effects.DiggerMaterialEffect;
import effects.MinerMaterialEffect;

public class MineShaftActor extends UndergroundBuildingActor {

    private AkGameObject mineSound;

    /**
     * Wraps one crew character with its random horizontal offset. The bones and the slot are
     * looked up by name once, here, so the per-frame code can use them without searching again.
     */
    public static class Miner {
        public EffectPlayer character;
        float offsetX;
        private Actor actor;

        public final Bone leftCorner;
        public final Bone body;
        public final Slot electricBone;

        public Miner(EffectPlayer character, float offsetX) {
            this.character = character;
            this.offsetX = offsetX;

            this.actor = new Actor();
            // The plain Actor is added to the UI stage so that its scale actions get ticked.
            GameApp.getServices().getGameScreen().getUiStage().addActor(actor);

            leftCorner = character.getSkeleton().findBone("left-corner");
            body = character.getSkeleton().findBone("Character");
            electricBone = character.getSkeleton().findSlot("Electric 10_101");
        }

        /**
         * Restarts the scale tween from 0 to 1 over 0.3 seconds with a swing-out ease.
         */
        public void fadeIn() {
            actor.setScale(0f);
            actor.addAction(Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swingOut));
        }

        public void reset() {
        }
    }

    /**
     * Same pattern as Miner for the single digging character that is used while the shaft has no
     * crew.
     */
    public static class Digger {
        private Actor actor;
        public EffectPlayer animation;
        float offset;

        public Digger(EffectPlayer animation, float offset) {
            this.animation = animation;
            this.offset = offset;

            this.actor = new Actor();
            GameApp.getServices().getGameScreen().getUiStage().addActor(actor);
        }

        public void fadeIn() {
            actor.setScale(0f);
            actor.addAction(Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swingOut));
        }
    }

    /**
     * Levels below this give tier 0, which means no miners and the digger mode.
     */
    private int unlockLevel = 4;
    /**
     * Counts down in seconds to the next material spawn. It starts at 0, so the first frame spawns
     * one.
     */
    private float diggingTimer = 0f;

    private Array<Miner> miners = new Array<>();
    private Digger digger;

    /**
     * The miner whose electric slot is visible and that runs the "lazer" loop on track 1.
     */
    private Miner currentMiner;

    private Vector2 tmpVector2 = new Vector2();

    /**
     * Registers the mine sound and maps the hose's "suck-start" and "suck-end" events to audio
     * events. The actor's size is taken from the background bounds. rebuildMiners(true) is called
     * here so the crew or digger exists before the first frame.
     */
    public MineShaftActor(MiningBuildingController controller) {
        super(controller);

        this.mineSound = new AkGameObject("mine");
        GameApp.getServices().getAudio().registerAKGameObject(mineSound);

        background = new EffectPlayer("mine-bg");
        background.playAnimation("mine-hose", true);
        background.addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void event(AnimationState.TrackEntry trackEntry, Event event) {
                super.event(trackEntry, event);

                if(event.getData().getName().equals("suck-start")) {
                    GameApp.getServices().getAudio().postEvent(mineSound, 3607771513L);
                }  else if(event.getData().getName().equals("suck-end")) {
                    GameApp.getServices().getAudio().postEvent(mineSound, 3328752778L);
                }
            }
        });
        setWidth(background.boundsSize.x);
        setHeight(background.boundsSize.y);

        rebuildMiners(true);
    }

    /**
     * Per-frame update. It places and ticks every animation, switches the current miner, spawns
     * materials on the cooldown, advances this actor's effects and moves the sound emitter.
     */
    private void updateMiners(float delta) {
        background.baseOffset.x = getX();
        background.baseOffset.y = getY();
        background.tick(delta);


        if(!miners.isEmpty()) {
            Miner nearestMiner = miners.first();

            // the miner with the lowest body bone value becomes the current one
            float distance = 999f;
            float tmpDistance;
            for(Miner miner: miners) {
                // Example: offsetX 20, x 100 and getWidth2() 300 give 20 + 100 + 150 - 50 = 220.
                miner.character.baseOffset.x = miner.offsetX + getX() + getWidth2() / 2f - 50f;
                miner.character.baseOffset.y = getY();

                tmpDistance = miner.body.getWorldX();
                if(distance > tmpDistance) {
                    distance = tmpDistance;
                    nearestMiner = miner;
                }
            }
            // Only runs on a change. The old miner's time scale goes back to 1, and the new one
            // starts the looping laser animation on track 1.
            if(nearestMiner != currentMiner) {
                if (currentMiner != null) {
                    currentMiner.character.setTimeScale(1);
                }
                currentMiner = nearestMiner;
                currentMiner.character.startAnimation("lazer", true, 1);
                currentMiner.electricBone.getColor().a = 1f;
            }
            // Only the current miner keeps its electric slot's alpha at 1; every other miner is
            // hidden to 0 each frame. The "left-corner" bone is pinned to 10 units right of the
            // actor.
            for(Miner miner: miners) {
                miner.character.getSkeleton().updateWorldTransform();
                miner.character.updateState(delta);

                if (miner == currentMiner) {
                    miner.electricBone.getColor().a = 1f;
                } else {
                    miner.electricBone.getColor().a = 0f;
                }

                miner.leftCorner.setX(getX() + 10f);
                miner.leftCorner.updateWorldTransform();
            }
        }
        if(digger != null) {
            // Example: offset -50, x 100 and getWidth2() 300 give -50 + 100 + 150 - 110 = 90.
            digger.animation.baseOffset.x = digger.offset + getX() + getWidth2() / 2f - 110f;
            digger.animation.baseOffset.y = getY();
            digger.animation.tick(delta);
            digger.animation.getSkeleton().updateWorldTransform();
        }


        // Example: speed 0.5 gives 1 / 2 = 0.5 s between spawns, and speed 2 gives 0.125 s. With
        // float division, a speed of 0 gives an infinite cooldown, so no spawn follows the current
        // one.
        float materialCooldown = 1f / (controller.getSpeed() * 4f);
        diggingTimer -= delta;
        // At most one spawn happens per frame, and the timer is reset to a full cooldown instead
        // of carrying over the overshoot.
        if(diggingTimer <= 0f) {
            diggingTimer = materialCooldown;

            // With a crew, the material flies to a random miner and a sound is posted. Without
            // one, it goes to the digger and no sound is posted here.
            if(!miners.isEmpty()) {
                MinerMaterialEffect effect = GameApp.getServices().effects.obtain(this, MinerMaterialEffect.class);

                String materialId = UiUtils.pickWeighted(controller.getMaterialProbability());
                MaterialData material = GameApp.getServices().getGameData().getMaterialByID(materialId);
                Miner targetMiner = miners.random();

                effect.spawnMaterial(material, getX() + 50f, getY() + 80f, targetMiner);
                GameApp.getServices().getAudio().postEvent(mineSound, 4268113866L);
            } else {
                DiggerMaterialEffect effect = GameApp.getServices().effects.obtain(this, DiggerMaterialEffect.class);

                String materialId = UiUtils.pickWeighted(controller.getMaterialProbability());
                effect.spawnMaterial(GameApp.getServices().getGameData().getMaterialByID(materialId), getX() + 50f , getY() + 80f, digger);
            }


        }

        GameApp.getServices().effects.update(this, delta);

        // The emitter follows the camera horizontally and sits at the vertical middle of the
        // background.
        float targetX = GameApp.getServices().getCameraController().getCamera().position.x;
        float targetY = background.baseOffset.y + background.boundsSize.y / 2f;

        GameApp.getServices().getAudio().setPosition(mineSound, targetX, targetY, 0f);
    }

    /**
     * Example with unlockLevel 4: level 3 gives 0, level 4 gives 1, level 8 gives (int)(4 / 5) + 1
     * = 1, level 9 gives 2, and level 29 gives 6.
     */
    private int getTier() {
        if(controller.getLevel() < unlockLevel) {
            return 0;
        } else {
            return (int)((controller.getLevel() - unlockLevel) / 5F) + 1;
        }
    }

    /**
     * Integer division truncates toward zero, so tiers 0 to 5 give -2 to 0 and clamp to 0. Tiers 6
     * and 7 give 1, tiers 8 and 9 give 2, and tier 10 or higher gives 3. This uses the uncapped
     * tier.
     */
    private int getCharacterVariant() {
        int characterSkin = (getTier() - 4) / 2;
        characterSkin = MathUtils.clamp(characterSkin, 0, 3);

        return characterSkin;
    }

    /**
     * In crew mode the digger is dropped, but miners are added and re-skinned only on the first
     * call, or when level + 1 is a multiple of 5. With unlockLevel 4, those are exactly the levels
     * where the tier rises: 4, 9, 14 and so on. Miners are only ever added, never removed.
     */
    private void rebuildMiners(boolean first) {
        int maxMiners = getMaxMiners();

        if(maxMiners > 0) {
            if(digger != null) {
                digger.actor.remove();
            }
            digger = null;
            if(first || (controller.getLevel() + 1) % 5 == 0)  {

                if(miners.size < maxMiners) {
                    int needed = maxMiners - miners.size;
                    for (int i = 0; i < needed; i++) {

                        EffectPlayer character = new EffectPlayer("mine-character");
                        Miner miner = new Miner(character, MathUtils.random(-50f, 50f));
                        miners.add(miner);
                        miner.fadeIn();

                    }
                }

                int variant = getCharacterVariant();
                for (Miner miner : miners) {
                    EffectPlayer character = miner.character;
                    character.playAnimation("mine-character-" + (variant + 1), true);

                    // Twenty-five random steps of 0 to 0.5 s push each character up to 12.5 s into
                    // its loop, so the crew animates out of step.
                    for (int i = 0; i < 25; i++) {
                        character.tick(MathUtils.random(0f, 0.5f));
                    }
                }
            }
        } else {
            // The digger object is created only while it is null. After that, each call only
            // updates its animation speed.
            EffectPlayer character = new EffectPlayer("mine-digging");
            character.playAnimation("miner-0-dig", true);
            character.addListener(new AnimationState.AnimationStateAdapter(){
                @Override
                public void event(AnimationState.TrackEntry trackEntry, Event event) {
                    super.event(trackEntry, event);

                    if(event.getData().getName().equals("hit")) {
                        GameApp.getServices().getAudio().postEvent(mineSound, 85039096L);
                    }
                }
            });
            character.applyTransform();
            for (int i = 0; i < 25; i++) {
                character.tick(MathUtils.random(0f, 0.5f));
            }
            if(digger == null) {
                digger = new Digger(character, -50f);
                digger.fadeIn();
            }
            // Speed runs from 1 to 3 as the level nears unlockLevel. Example: level 0 gives 1,
            // level 2 gives 1 + 2 * 0.5 = 2, and level 3 gives 2.5.
            float t = controller.getLevel() / (unlockLevel * 1f);

            float speed = MathUtils.lerp(1f, 3f, t);

            digger.animation.setSpeed(speed);
        }


    }

    /**
     * Update must come before drawing. Effects are drawn over the background but under the
     * characters, and super.render comes last, where the deferred init runs.
     */
    @Override
    public void render(Batch canvas) {
        float delta = Gdx.graphics.getDeltaTime();
        updateMiners(delta);

        background.draw(canvas, 1f);
        GameApp.getServices().effects.render(this, canvas);

        for (Miner miner : miners) {
            miner.character.draw(canvas, 1f);
        }

        if(digger != null) {
            digger.animation.draw(canvas, 1f);
        }

        super.render(canvas);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        rebuildMiners(false);
    }

    /**
     * The tier is capped at 6 miners. Tier 0, below the unlock level, gives 0, and that selects
     * the digger branch in rebuildMiners.
     */
    private int getMaxMiners() {
        int tier = getTier();
        if(tier > 6) tier = 6;


        return tier;
    }
}
