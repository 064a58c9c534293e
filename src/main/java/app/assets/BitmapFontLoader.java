/*
 * Loads bitmap fonts whose pages come either from separate textures or from the textures of an
 * already loaded atlas, and gives each font a cache whose tint keeps per-glyph colours.
 * getDependencies parses the font file into a shared field and queues either the atlas or one
 * texture per page. loadSync then builds the font from that data and the loaded pages. The field
 * links the two calls, so they must run in that order, one font at a time.
 */
package app.assets;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;

import java.util.Arrays;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader.BitmapFontParameter;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.glutils.FileTextureData;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.files.FileHandle;

/** Loader for {@link BitmapFont} instances. The pages are loaded as {@link Texture} instances, or taken from the
 * textures of a {@link TextureAtlas} when an atlas path is given. */
public class BitmapFontLoader extends AsynchronousAssetLoader<BitmapFont, BitmapFontParameter> {
	BitmapFont.BitmapFontData bitmapFontData;

	public BitmapFontLoader (FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public void loadAsync (AssetManager manager, String fileName, FileHandle file, BitmapFontParameter parameter) {
	}

	@Override
	public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file, BitmapFontParameter parameter) {
		// Every ".fnt" is removed and one is appended, so "fonts/ui.fnt" and "fonts/ui" both
		// become "fonts/ui.fnt"; the file is read as an internal file, not through the resolver.
		String resolvedFile = file.path().replace(".fnt", "").trim()+".fnt";
		FileHandle fileHandle = Gdx.files.internal(resolvedFile);
		fileName.trim();
		
		Array<AssetDescriptor> deps = new Array<>();
		// Data supplied in the parameter skips parsing and queues nothing, so loadSync expects its
		// page textures to be in the manager already.
		if (parameter != null && parameter.bitmapFontData != null) {
			bitmapFontData = parameter.bitmapFontData;
			return deps;
		}

		bitmapFontData = new BitmapFont.BitmapFontData(fileHandle, parameter != null && parameter.flip);
		
		// With an atlas named, only the atlas is queued; the font's page image paths are not used.
		if (parameter != null && parameter.atlasName != null) {
			deps.add(new AssetDescriptor(parameter.atlasName, TextureAtlas.class));
			return deps;
		}

		for (int i = 0; i < bitmapFontData.getImagePaths().length; i++) {
			FileHandle handle = resolve(bitmapFontData.getImagePath(i));
			TextureParameter params = new TextureParameter();
			if (parameter != null) {
				params.genMipMaps = parameter.genMipMaps;
				params.minFilter = parameter.minFilter;
				params.magFilter = parameter.magFilter;
			}
			deps.add(new AssetDescriptor(handle, Texture.class, params));
		}
		
		return deps;
	}

	@Override
	public BitmapFont loadSync (AssetManager manager, String fileName, FileHandle file, BitmapFontParameter parameter) {
		if (parameter != null && parameter.atlasName != null) {
			TextureAtlas atlas = manager.get(parameter.atlasName, TextureAtlas.class);

			// One page per atlas texture, ordered by texture file name
			OrderedMap<String, Texture> regions = new OrderedMap<>();
			Array<TextureRegion> packedRegions = new Array<>();
			
			for (Texture r: atlas.getTextures()) {
				// The cast needs every atlas texture to have been loaded from a file; that file's
				// name is the sort key.
				FileTextureData textureData = (FileTextureData) r.getTextureData();
				
				regions.put(
						textureData.getFileHandle().name(),
						r);
			}
			
			// Sorting the key order makes page i the i-th texture by file name; textures sharing a
			// file name keep only one entry.
			regions.orderedKeys().sort();
			
			for (ObjectMap.Entry<String, Texture> e: regions) {
				packedRegions.add(new TextureRegion(e.value));
			}
						
			return createFont(bitmapFontData, packedRegions, false);
		}
		
		int imagePathCount = bitmapFontData.getImagePaths().length;

		Array<TextureRegion> packedRegions = new Array<>(imagePathCount);
		for (int i = 0; i < imagePathCount; i++)
			packedRegions.add(new TextureRegion(manager.get(bitmapFontData.getImagePath(i), Texture.class)));
		
		return createFont(bitmapFontData, packedRegions, false);
	}

	private BitmapFont createFont (final BitmapFont.BitmapFontData data, Array<TextureRegion> regions, boolean integer) {
		return new BitmapFont(data, regions, integer) {

			@Override
			public BitmapFontCache newFontCache () {
				return new BitmapFontCache(this) {
					int[] pageVertexCounts;
					Color tempColor = Color.WHITE.cpy();
					float lastColorBits;

					@Override
					public void setText (GlyphLayout layout, float x, float y) {
						super.setText(layout, x, y);
						// Resetting to white makes a following tint with white return at once
						// without touching the vertices.
						lastColorBits = Color.WHITE_FLOAT_BITS;
					}

					// Rewrites the colour of every glyph vertex, keeping the colours set in the layouts
					@Override
					public void tint (Color tint) {
						float colorBits = tint.toFloatBits();
						// Skips the rewrite when the tint is unchanged since the last call.
						if (lastColorBits == colorBits) return;
						lastColorBits = colorBits;
						// Per-page glyph counters, rebuilt on each rewrite; they assume glyphs
						// reach each page's vertex array in the same order as layouts, runs and
						// glyphs are walked here.
						Arrays.fill(pageVertexCounts = new int[getRegions().size], 0);

						for (int i = 0, n = getLayouts().size; i < n; i++) {
							GlyphLayout layout = getLayouts().get(i);
							IntArray colors = layout.colors;

							float color = 0;
							int nextColorGlyphIndex = 0;
							int colorIndex = 0;
							int glyphCount = 0;

							for (int ii = 0, nn = layout.runs.size; ii < nn; ii++) {
								Array<BitmapFont.Glyph> runGlyphs = layout.runs.get(ii).glyphs;
								Object[] glyphs = runGlyphs.items;
								for (int iii = 0, nnn = runGlyphs.size; iii < nnn; iii++, glyphCount++) {
									if (glyphCount == nextColorGlyphIndex) {
										// layout.colors holds pairs of glyph index and ABGR
										// colour. With [0, red, 5, blue], glyph 0 reads red and
										// sets the next change to 5, then glyph 5 reads blue and
										// sets it to -1, so no later glyph changes colour.
										Color.abgr8888ToColor(tempColor, colors.get(++colorIndex));
										// White glyphs take the full tint; coloured glyphs keep
										// their colour and take only the tint's alpha.
										if (tempColor.equals(Color.WHITE))
											color = tempColor.mul(tint).toFloatBits();
										else {
											tempColor.a *= tint.a;
											color = tempColor.toFloatBits();
										}
										nextColorGlyphIndex = ++colorIndex < colors.size ? colors.get(colorIndex) : -1;
									}
									int page = ((BitmapFont.Glyph)glyphs[iii]).page;
									// Each glyph has four vertices of five floats, 20 in all, with
									// the colour at float 2 of each vertex, so the third glyph on
									// a page writes floats 42, 47, 52 and 57.
									int offset = pageVertexCounts[page] * 20 + 2;
									pageVertexCounts[page]++;
									float[] vertices = getVertices(page);
									vertices[offset] = color;
									vertices[offset + 5] = color;
									vertices[offset + 10] = color;
									vertices[offset + 15] = color;
								}
							}
						}
					}
				};
			}
		};
	}

}
