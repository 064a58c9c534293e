/*
 * Builds tinted scene2d Drawables from the game atlas and keeps them in static maps keyed by an
 * int hash of region name, color and, for scaled nine-patches, scale. Regions carrying split data
 * become NinePatchDrawables and others TextureRegionDrawables, each tinted into a new drawable.
 * The public getters load a shared scratch Color and go through getCachedDrawable, while
 * getCachedSplitDrawable keeps a second cache filled straight from the atlas with no fallback
 * region.
 */
package com.dralevia.robotopia.utils;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.graphics.Color;
import app.platform.GameApp;
import com.badlogic.gdx.utils.ObjectMap;

import app.platform.GameContext2;
import app.ads.Opacity;
import app.ads.NamedColor;

public class SpriteFactory {

	private static ObjectMap<Integer, Drawable> drawableCache = new ObjectMap<>();
	private static Color tempColor = new Color();
	private static ObjectMap<Integer, Drawable> splitCache = new ObjectMap<>();

	/**
	 * Unknown names fall back to the missing region; only regions without split data are passed to
	 * trackRegion.
	 */
	private static Drawable createDrawable (String name, float r, float g, float b, float a) {
		TextureAtlas.AtlasRegion region = GameApp.getServices().getAtlas().getRegion(name);
		if (region == null) {
			region = GameApp.getServices().getAtlas().getRegion("missing");
		}

		int[] splits = region.findValue("split");
		if (splits != null) {
			// Split values are the left, right, top and bottom border widths, in the order
			// NinePatch takes them.
			NinePatch np = new NinePatch(region, splits[0], splits[1], splits[2], splits[3]);
			NinePatchDrawable npd = new NinePatchDrawable(np);
			Drawable drawable = npd.tint(new Color(r, g, b, a));
			return drawable;
		} else {
			GameApp.getServices().getAtlas().trackRegion(name);
			Drawable tdrawable = new TextureRegionDrawable(region).tint(new Color(r, g, b, a));
			return tdrawable;
		}
	}

	private static Drawable createDrawableFromFile (String fileName, float r, float g, float b, float a) {
		// A name not in the atlas leaves region null, so findValue below throws
		// NullPointerException.
		TextureAtlas.AtlasRegion region = GameApp.getServices().getAtlas().getAtlas().findRegion(fileName);

		int[] splits = region.findValue("split");
		if (splits != null) {
			NinePatch np = new NinePatch(region, splits[0], splits[1], splits[2], splits[3]);
			NinePatchDrawable npd = new NinePatchDrawable(np);
			Drawable drawable = npd.tint(new Color(r, g, b, a));
			return drawable;
		} else {
			Drawable tdrawable = new TextureRegionDrawable(region).tint(new Color(r, g, b, a));
			return tdrawable;
		}
	}

	public static Drawable getDrawable (String name) {
		tempColor.set(1f, 1f, 1f, Opacity.OPACITY_100.getValue());
		return getCachedDrawable(name, tempColor);
	}

	public static Drawable getDrawableWithTint (String name, NamedColor tintColor) {
		tempColor.set(tintColor.getColor());
		tempColor.a = Opacity.OPACITY_100.getValue();
		return getCachedDrawable(name, tempColor);
	}

	public static Drawable getDrawableWithAlpha (String name, Opacity opacity) {
		tempColor.set(1f, 1f, 1f, opacity.getValue());
		return getCachedDrawable(name, tempColor);
	}

	public static Drawable getDrawableWithAlphaAndTint (String name, Opacity opacity, NamedColor tintColor) {
		tempColor.set(tintColor.getColor());
		tempColor.a = opacity.getValue();
		return getCachedDrawable(name, tempColor);
	}

	/**
	 * The shared tempColor can be passed in because only its components are read, for the key and
	 * for the new Color built on creation.
	 */
	public static Drawable getCachedDrawable (String name, Color color) {
		Drawable cachedDrawable;
		int key = hashKey(name, color);

		if (drawableCache.containsKey(key)) {
			cachedDrawable = drawableCache.get(key);
		} else {
			cachedDrawable = createDrawable(name, color.r, color.g, color.b, color.a);
			drawableCache.put(key, cachedDrawable);
		}

		return cachedDrawable;
	}

	public static NinePatchDrawable getSplitDrawable (String name) {
		return getScaledSplitDrawable(name, 1);
	}

	/**
	 * Shares drawableCache with getCachedDrawable but adds a scale term to the key, e.g. scale 1
	 * adds 100, and 1.0 and 1.009 both give 100. The region must have split data or the cast
	 * fails.
	 */
	public static NinePatchDrawable getScaledSplitDrawable (String name, float scale) {
		tempColor.set(Color.WHITE);
		tempColor.a = Opacity.OPACITY_100.getValue();
		NinePatchDrawable cachedDrawable;
		int key = hashKeyWithScale(name, tempColor, scale);

		if (drawableCache.containsKey(key)) {
			cachedDrawable = (NinePatchDrawable) drawableCache.get(key);
		} else {
			cachedDrawable = (NinePatchDrawable) createDrawable(name, tempColor.r, tempColor.g, tempColor.b, tempColor.a);
			drawableCache.put(key, cachedDrawable);

			NinePatch patch = cachedDrawable.getPatch();
			// Scaling happens only when the entry is created, so cached entries keep their scale;
			// setPatch refreshes the drawable's sizes from the scaled patch.
			patch.scale(scale, scale);
			cachedDrawable.setPatch(patch);
		}

		return cachedDrawable;
	}

	public static Drawable getCachedSplitDrawable (String name, Color color) {
		Drawable cachedDrawable;
		int key = hashKey(name, color);

		if (splitCache.containsKey(key)) {
			cachedDrawable = splitCache.get(key);
		} else {
			cachedDrawable = createDrawableFromFile(name, color.r, color.g, color.b, color.a);
			splitCache.put(key, cachedDrawable);
		}

		return cachedDrawable;
	}

	public static int hashKey (String name, Color color) {
		return name.hashCode() * 31 + color.hashCode();
	}

	public static int hashKeyWithScale (String name, Color color, float scale) {
		return hashKey(name, color) * 31 + (int) (scale * 100);
	}

	/**
	 * Later requests rebuild drawables from the atlas.
	 */
	public static void clearDrawableCache () {
		drawableCache.clear();
	}

	public static void clearSplitCache () {
		splitCache.clear();
	}
}
