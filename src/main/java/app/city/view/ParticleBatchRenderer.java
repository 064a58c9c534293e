/*
 * Renders a Talos particle effect instance into a libGDX Batch supplied at construction. For each
 * visible emitter it sets the batch blend mode from the emitter's flags, then draws every active
 * particle tinted by the emitter and faded by the effect alpha. Afterwards it restores the batch's
 * shader and blend functions to what they were before that emitter.
 */
package app.city.view;

import com.talosvfx.talos.runtime.IEmitter;
import com.talosvfx.talos.runtime.Particle;
import com.talosvfx.talos.runtime.ParticleDrawable;
import com.talosvfx.talos.runtime.ParticleEffectInstance;
import com.talosvfx.talos.runtime.render.ParticleRenderer;
import com.talosvfx.talos.runtime.utils.DefaultShaders;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

public class ParticleBatchRenderer implements ParticleRenderer {

	/**
	 * One Color is reused for every particle so drawing does not allocate; its value is
	 * overwritten on each call.
	 */
	Color color = new Color(Color.WHITE);

	private Batch batch;

	private ShaderProgram shader;

	public ParticleBatchRenderer(Batch batch) {
		this.batch = batch;

		createShader();
	}

	private void drawParticle(Batch batch, Particle particle, float alpha) {
		Color currentShaderColor = color;
		currentShaderColor.set(particle.color);
		currentShaderColor.mul(particle.getEmitter().getTint());
		// Alpha is the particle's transparency multiplied by the effect alpha: 0.5 × 0.8 gives
		// 0.4.
		currentShaderColor.a = particle.transparency * alpha;
		batch.setColor(currentShaderColor);
		ParticleDrawable drawable = particle.drawable;
		// Particles without a drawable are skipped, but the batch color has already been changed
		// by that point.
		if (drawable != null) {
			drawable.setCurrentParticle(particle);
			particle.drawable.draw(batch, particle, color);
		}
	}

	@Override
	public void render(ParticleEffectInstance particleEffectInstance) {
		for (int i = 0; i < particleEffectInstance.getEmitters().size; i++) {
			IEmitter emitter = particleEffectInstance.getEmitters().get(i);
			if (emitter.isVisible()) {
				// The blend functions are captured before switching so they can be restored after
				// this emitter's particles are drawn.
				int srcFunc = batch.getBlendSrcFunc();
				int dstFunc = batch.getBlendDstFunc();

				// 1 = GL_ONE, 770 = GL_SRC_ALPHA, 771 = GL_ONE_MINUS_SRC_ALPHA
				if (emitter.isBlendAdd()) {
					// Each branch sets the blend function only when it differs from the one the
					// batch already has.
					if (srcFunc != 1 || dstFunc != 771) {
						batch.setBlendFunction(1, 771);
					}
				} else {
					if (emitter.isAdditive()) {
						if (srcFunc != 770 || dstFunc != 1) {
							batch.setBlendFunction(770, 1);
						}
					} else {
						if (srcFunc != 770 || dstFunc != 771) {
							batch.setBlendFunction(770, 771);
						}
					}
				}

				ShaderProgram currentShader = batch.getShader();

				for (int particleIdx = 0; particleIdx < emitter.getActiveParticleCount(); particleIdx++) {
					Particle particle = emitter.getActiveParticles().get(particleIdx);

					drawParticle(batch, particle, particleEffectInstance.alpha);
				}

				// return batch to previous shader if it got broken
				if (batch.getShader() != currentShader) {
					batch.setShader(currentShader);
				}

				// Restoring after each emitter means the next emitter, and any later drawing,
				// starts from the batch's original blend state.
				if (batch.getBlendSrcFunc() != srcFunc || batch.getBlendDstFunc() != dstFunc) {
					batch.setBlendFunction(srcFunc, dstFunc);
				}
			}
		}
	}

	private void createShader() {
		shader = new ShaderProgram(DefaultShaders.DEFAULT_VERTEX_SHADER, DefaultShaders.BLEND_ADD_FRAGMENT_SHADER);
	}


}
