package com.dralevia.robotopia.utils;

import app.platform.GameApp;
import com.badlogic.gdx.utils.ObjectMap;

import game.GameContext2;
import style.Opacity;
import style.TintColor;

public class SpriteFactory {

	/**
	 * Keys are int hashes of name and color, plus scale for split drawables. Inputs with colliding
	 * hashes share one entry.
	 */
	private static ObjectMap<Integer, q0.f_2> drawableCache = new ObjectMap<>();
	/**
	 * Shared scratch color used only to build the key and pass components; each drawable gets its
	 * own new w.b_2.
	 */
	private static w.b_2 tempColor = new w.b_2();
	private static ObjectMap<Integer, q0.f_2> splitCache = new ObjectMap<>();

	private static q0.f_2 createDrawable (String name, float r, float g, float b, float a) {
		x.q_2.a_2 region = GameApp.getServices().getAtlas().getRegion(name);
		// Unknown names fall back to the "missing" region.
		if (region == null) {
			region = GameApp.getServices().getAtlas().getRegion("missing");
		}

		// Regions that carry a split array are built through x.f_2 from its first four values; the
		// others go through q0.l_2.
		int[] splits = region.p("split");
		if (splits != null) {
			x.f_2 np = new x.f_2(region, splits[0], splits[1], splits[2], splits[3]);
			q0.i_2 npd = new q0.i_2(np);
			q0.f_2 drawable = npd.q(new w.b_2(r, g, b, a));
			return drawable;
		} else {
			// Only non-split regions are tracked, and under the requested name even when the
			// fallback region was used.
			GameApp.getServices().getAtlas().trackRegion(name);
			q0.f_2 tdrawable = new q0.l_2(region).q(new w.b_2(r, g, b, a));
			return tdrawable;
		}
	}

	private static q0.f_2 createDrawableFromFile (String fileName, float r, float g, float b, float a) {
		// Reads the atlas directly, with no fallback for an unknown name.
		x.q_2.a_2 region = GameApp.getServices().getAtlas().getAtlas().k(fileName);

		int[] splits = region.p("split");
		if (splits != null) {
			x.f_2 np = new x.f_2(region, splits[0], splits[1], splits[2], splits[3]);
			q0.i_2 npd = new q0.i_2(np);
			q0.f_2 drawable = npd.q(new w.b_2(r, g, b, a));
			return drawable;
		} else {
			q0.f_2 tdrawable = new q0.l_2(region).q(new w.b_2(r, g, b, a));
			return tdrawable;
		}
	}

	public static q0.f_2 getDrawable (String name) {
		tempColor.k(1f, 1f, 1f, Opacity.OPACITY_100.getValue());
		return getCachedDrawable(name, tempColor);
	}

	public static q0.f_2 getDrawableWithTint (String name, TintColor tintColor) {
		tempColor.m(tintColor.getColor());
		tempColor.d = Opacity.OPACITY_100.getValue();
		return getCachedDrawable(name, tempColor);
	}

	public static q0.f_2 getDrawableWithAlpha (String name, Opacity opacity) {
		tempColor.k(1f, 1f, 1f, opacity.getValue());
		return getCachedDrawable(name, tempColor);
	}

	public static q0.f_2 getDrawableWithAlphaAndTint (String name, Opacity opacity, TintColor tintColor) {
		tempColor.m(tintColor.getColor());
		tempColor.d = opacity.getValue();
		return getCachedDrawable(name, tempColor);
	}

	public static q0.f_2 getCachedDrawable (String name, w.b_2 color) {
		q0.f_2 cachedDrawable;
		// The first drawable created for a name and color is shared by every later caller with the
		// same key.
		int key = hashKey(name, color);

		if (drawableCache.containsKey(key)) {
			cachedDrawable = drawableCache.get(key);
		} else {
			cachedDrawable = createDrawable(name, color.a, color.b, color.c, color.d);
			drawableCache.put(key, cachedDrawable);
		}

		return cachedDrawable;
	}

	public static q0.i_2 getSplitDrawable (String name) {
		return getScaledSplitDrawable(name, 1);
	}

	public static q0.i_2 getScaledSplitDrawable (String name, float scale) {
		tempColor.m(w.b_2.e);
		tempColor.d = Opacity.OPACITY_100.getValue();
		q0.i_2 cachedDrawable;
		// Scale enters the key as (int)(scale * 100), so 0.5 gives 50 and scales within 0.01 of
		// each other can share an entry.
		int key = hashKeyWithScale(name, tempColor, scale);

		if (drawableCache.containsKey(key)) {
			cachedDrawable = (q0.i_2) drawableCache.get(key);
		} else {
			// The cast requires the region to carry a split array; a plain region produces a
			// drawable of another type.
			cachedDrawable = (q0.i_2) createDrawable(name, tempColor.a, tempColor.b, tempColor.c, tempColor.d);
			drawableCache.put(key, cachedDrawable);

			// The scale is applied only when the drawable is created; cache hits return it already
			// scaled.
			x.f_2 patch = cachedDrawable.o();
			patch.p(scale, scale);
			cachedDrawable.p(patch);
		}

		return cachedDrawable;
	}

	/**
	 * Uses a separate cache and the atlas lookup, so entries never mix with drawableCache.
	 */
	public static q0.f_2 getCachedSplitDrawable (String name, w.b_2 color) {
		q0.f_2 cachedDrawable;
		int key = hashKey(name, color);

		if (splitCache.containsKey(key)) {
			cachedDrawable = splitCache.get(key);
		} else {
			cachedDrawable = createDrawableFromFile(name, color.a, color.b, color.c, color.d);
			splitCache.put(key, cachedDrawable);
		}

		return cachedDrawable;
	}

	public static int hashKey (String name, w.b_2 color) {
		return name.hashCode() * 31 + color.hashCode();
	}

	public static int hashKeyWithScale (String name, w.b_2 color, float scale) {
		return hashKey(name, color) * 31 + (int) (scale * 100);
	}

	/**
	 * Cleared entries are rebuilt on the next request; drawables already handed out stay in use.
	 */
	public static void clearDrawableCache () {
		drawableCache.clear();
	}

	public static void clearSplitCache () {
		splitCache.clear();
	}
}
