package com.dralevia.robotopia.renderers.background;

import j0.q_2;
import o.i_2;
import w.m_2;
import x.b_2;
import x.r_2;

public class GradientBackground extends Background{

	private w.b_2 color = new w.b_2();

	private final w.b_2 topColor;
	private final w.b_2 bottomColor;
	private final p0.c_2 topTint;
	private final p0.c_2 bottomTint;

	private final r_2 rect;
	private final q_2 shader;


	public GradientBackground (float x, float y, float width, float height, float parallax, w.b_2 topColor, w.b_2 bottomColor) {
		super(x, y, width, height, parallax);
		this.topColor = topColor;
		this.bottomColor = bottomColor;

		rect = new r_2(new m_2(i_2.e.a("images/game-white-rect.png")));

		topTint = new p0.c_2();
		topTint.n(topColor);
		topTint.o(topColor);

		bottomTint = new p0.c_2();
		bottomTint.n(bottomColor);
		bottomTint.o(bottomColor);

		String vertexShader = i_2.e.a("shaders/gradient/gradient.vert").r();
		String fragmentShader = i_2.e.a("shaders/gradient/gradient.frag").r();
		shader = new q_2(vertexShader, fragmentShader);
	}

	private float wavePhase = 0.5f;
	private int waveDirection = 1;

	@Override
	public void render(b_2 canvas) {
		super.render(canvas);

		topTint.a(i_2.b.d());
		bottomTint.a(i_2.b.d());

		if (shader.g0()) {
			wavePhase += waveDirection * i_2.b.d() * 0.02f;

			if (wavePhase >= 0.35f) {
				waveDirection = -1;
			} else if (wavePhase <= 0.25f) {
				waveDirection = 1;
			}

			canvas.i(shader);
			shader.r0("topColor", topTint.m());
			shader.r0("bottomColor", bottomTint.m());
			shader.m0("h", wavePhase);

			canvas.R(rect, x - 100, y - 100, 0, 0, width + 200, height + 100, 1, 1, 0);

			canvas.i(null);
		}



	}

}
