/*
 * Draws a Talos particle effect through a libGDX Batch, one emitter at a time in list order.
 * render saves the batch's color and blend pair, sets each visible emitter's blend pair from its
 * additive flag, and passes each active particle to drawParticle, which tints the batch and calls
 * the particle's drawable. Afterwards render puts the saved color and blend pair back.
 */
package app.particles;

import com.talosvfx.talos.runtime.Particle;
import com.talosvfx.talos.runtime.ParticleDrawable;
import com.talosvfx.talos.runtime.ParticleEffectInstance;
import com.talosvfx.talos.runtime.ParticleEmitterInstance;
import com.talosvfx.talos.runtime.render.ParticleRenderer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

public class ParticleDrawer implements ParticleRenderer {

    /**
     * Holds the caller's batch color while the effect draws, so render can restore it at the end.
     */
    private Color tempColor = new Color(Color.WHITE);
    /**
     * Reused for every particle so that no Color is allocated per draw.
     */
    Color batchColor = new Color(Color.WHITE);
    private Batch spriteBatch;

    public ParticleDrawer (Batch batch) {
        this.spriteBatch = batch;
    }

    private void drawParticle(Batch batch, Particle particle, float alpha) {
        if(batch == null) return;

        // Multiplies the particle color by the emitter tint one channel at a time, then replaces
        // alpha, so the tint's alpha has no effect. For example, transparency 0.5 and effect alpha
        // 0.8 give a batch alpha of 0.4.
        batchColor.set(particle.color);
        batchColor.mul(particle.getEmitter().getTint());
        batchColor.a = particle.transparency * alpha;
        batch.setColor(batchColor);

        ParticleDrawable drawable = particle.drawable;
        if(drawable != null) {
            // The drawable is told which particle is current before draw is called with that same
            // particle and the computed color.
            drawable.setCurrentParticle(particle);
            particle.drawable.draw(batch, particle, batchColor);
        }
    }

    @Override
    public void render(ParticleEffectInstance particleEffectInstance) {
        // With no batch set, nothing is drawn and no batch state is read or changed.
        if(spriteBatch == null) return;
        tempColor.set(spriteBatch.getColor());
        // The caller's blend pair is saved too, as an additive emitter changes it.
        int savedSrcFunc = spriteBatch.getBlendSrcFunc();
        int savedDstFunc = spriteBatch.getBlendDstFunc();


        for(int emitterId = 0; emitterId < particleEffectInstance.getEmitters().size; emitterId++) {
            ParticleEmitterInstance emitter = ((ParticleEmitterInstance) particleEffectInstance.getEmitters().get(emitterId));

            if(!emitter.isVisible) continue;
            // The pair is read again for each emitter, so it is only set when it differs from the
            // current one. Emitters that share a mode in a row leave it unchanged.
            int srcFunc = spriteBatch.getBlendSrcFunc();
            int dstFunc = spriteBatch.getBlendDstFunc();
            boolean blending = emitter.isAdditive;
            if (blending) {
                if (srcFunc != 770 || dstFunc != 1) // One
                    spriteBatch.setBlendFunction(770, 1); // One
            } else {
                if (srcFunc != 770 || dstFunc != 771) // One minus source alpha
                    spriteBatch.setBlendFunction(770, 771); // One minus source alpha
            }
            // Particles are drawn in the order of the active list, and later emitters draw over
            // earlier ones.
            for (int i = 0; i < emitter.activeParticles.size; i++) {
                drawParticle(spriteBatch, (Particle)emitter.activeParticles.get(i), particleEffectInstance.alpha);
            }
        }

        spriteBatch.setColor(tempColor);
        if (spriteBatch.getBlendSrcFunc() != savedSrcFunc || spriteBatch.getBlendDstFunc() != savedDstFunc) {
            spriteBatch.setBlendFunction(savedSrcFunc, savedDstFunc);
        }
    }

    public void setBatch(Batch spriteBatch) {
        this.spriteBatch = spriteBatch;
    }
}
