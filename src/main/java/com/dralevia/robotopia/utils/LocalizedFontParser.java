/*
 * Reads a font description made of key=value lines into a FontConfig holding a font name and a
 * FreeType parameter set. The name is translated, and glyph lists get alphabet placeholders filled
 * from the current language in the save data or from a fixed alphabet chosen by a value prefix.
 * Keys starting with effect are read by the latest effect.class line, so that line must come
 * before its settings. Kerning, nearest min filtering and full hinting are then forced on every
 * result.
 */
package com.dralevia.robotopia.utils;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import app.platform.GameApp;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import app.platform.GameContext2;
import app.text.Language;

public class LocalizedFontParser {


	/**
	 * Replaces every occurrence of each placeholder, not only the first, with the alphabet's full
	 * letter string.
	 */
	private static String replaceAlphabet(Language.Alphabet alphabet, String string) {
		// fill in the alphabet placeholders
		final String L = alphabet.getLowercase();
		final String U = alphabet.getUppercase();
		return string.replace("{alphabetL}", L).replace("{alphabetU}", U);
	}

	private static String replaceAlphabetTokens(String string) {
		// use the alphabet of the current language
		final Language.Alphabet alphabet = GameApp.getServices().getSaveManager().getSaveData().getLanguage().getAlphabet();
		return replaceAlphabet(alphabet, string);
	}

	private static String translate(String string) {
		return GameApp.getServices().getSaveManager().getSaveData().getLanguage().translate(string);
	}

	public static FontConfig parseFontFile(FileHandle file) {
		final String text = file.readString();

		FontConfig fontConfig = new FontConfig();

		final FreeTypeFontGenerator.FreeTypeFontParameter parameter = fontConfig.parameter;
		// Splits on newline only; blank lines are skipped, and a trailing carriage return lands in
		// the value, which trim removes.
		final String[] split = text.split("\n");
		String effectClass = "";
		for (int i = 0; i < split.length; i++) {
			String line = split[i];
			if (line.trim().isEmpty()) continue;
			// Every non-blank line needs an equals sign, or indexOf returns -1 and substring
			// throws. The key is not trimmed, so it must match exactly, spaces included, as in
			// effect.X distance.
			final int equalsIndex = line.indexOf("=");
			String key = line.substring(0, equalsIndex);
			String value = line.substring(equalsIndex + 1).trim();
			if (key.equals("font.name")) {
				fontConfig.name = translate(value);
			} else if (key.equals("font.size")) {
				parameter.size = Integer.parseInt(value);
			} else if (key.equals("font.gamma")) {
				parameter.gamma = Float.parseFloat(value);
			} else if (key.equals("font.mono")) {
				parameter.mono = Boolean.parseBoolean(value);
			} else if (key.equals("pad.top")) {
				parameter.padTop = Integer.parseInt(value);
			} else if (key.equals("pad.right")) {
				parameter.padRight = Integer.parseInt(value);
			} else if (key.equals("pad.bottom")) {
				parameter.padBottom = Integer.parseInt(value);
			} else if (key.equals("pad.left")) {
				parameter.padLeft = Integer.parseInt(value);
			} else if (key.equals("pad.advance.x")) {
				parameter.spaceX = Integer.parseInt(value);
			} else if (key.equals("pad.advance.y")) {
				parameter.spaceY = Integer.parseInt(value);
			} else if (key.equals("glyph.text")) {
				// The test looks at the start, but replace strips every ARM in the value; e.g.
				// ARM{alphabetU} becomes the LANG_ARM uppercase letters.
				if (value.startsWith("ARM")) {
					parameter.characters = replaceAlphabet(Language.Alphabet.LANG_ARM, value.replace("ARM", ""));
				} else if (value.startsWith("RUS")) {
					parameter.characters = replaceAlphabet(Language.Alphabet.LANG_RU, value.replace("RUS", ""));
				} else {
					parameter.characters = replaceAlphabetTokens(value);
				}
			} else if (key.equals("effect.class")) {
				effectClass = value;
			} else if (key.startsWith("effect")) {
				if (effectClass.endsWith("ColorEffect")) {
					if (key.equals("effect.Color")) {
						parameter.color = Color.valueOf(value);
					}
				}
				if (effectClass.endsWith("OutlineEffect")) {
					if (key.equals("effect.Color")) {
						parameter.borderColor = Color.valueOf(value);
					}
					if (key.equals("effect.Width")) {
						parameter.borderWidth = Float.parseFloat(value);
					}
					if (key.equals("effect.Join")) {
						// the join value is only parsed; the flag is always set
						Integer.parseInt(value);
						parameter.borderStraight = true;
					}
				}
				if (effectClass.endsWith("ShadowEffect")) {
					if (key.equals("effect.Color")) {
						parameter.shadowColor = Color.valueOf(value);
					}
					if (key.equals("effect.Opacity")) {
						float opacity = Float.parseFloat(value);
						// Sets alpha on the current shadow color object; a later effect.Color line
						// replaces that object with a fresh Color, so opacity must come after the
						// color.
						parameter.shadowColor.a = opacity;
					}
					if (key.equals("effect.X distance")) {
						// Fractional distances are truncated toward zero, e.g. 2.7 becomes 2 and
						// -1.5 becomes -1.
						parameter.shadowOffsetX = (int) Float.parseFloat(value);
					}
					if (key.equals("effect.Y distance")) {
						parameter.shadowOffsetY = (int) Float.parseFloat(value);
					}
				}
			}
		}
		parameter.kerning = true;
		parameter.minFilter = Texture.TextureFilter.Nearest;
		parameter.hinting = FreeTypeFontGenerator.Hinting.Full;
		fontConfig.parameter = parameter;
		return fontConfig;
	}

	/**
	 * Result holder; name stays null when the file has no font.name line.
	 */
	public static class FontConfig {
		public String name;
		public FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
	}
}
