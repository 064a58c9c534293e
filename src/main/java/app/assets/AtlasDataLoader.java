/*
 * Loads a texture atlas for an asset manager in two steps. First the pack file is parsed to learn
 * which page textures it needs, and the manager loads those textures. Then the parsed data is
 * bound to them and wrapped in a RegionMapAtlas. The parsed data sits in a field between the two
 * steps, so getDependencies must run before load for the same file.
 */
package app.assets;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData.Page;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.files.FileHandle;

public class AtlasDataLoader extends SynchronousAssetLoader<RegionMapAtlas, AtlasDataLoader.AtlasParameters> {

	public AtlasDataLoader (FileHandleResolver resolver) {
		super(resolver);
	}
	
	/**
	 * Parsed atlas written by getDependencies and read by load; it holds one file at a time, so
	 * two atlas loads must not interleave.
	 */
	TextureAtlasData atlasData;

	@Override
	public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file, AtlasParameters parameter) {
		// Page images are looked up relative to the pack file's own directory.
		FileHandle imgDir = file.parent();

		if (parameter != null) atlasData = new TextureAtlasData(file, imgDir, parameter.flip);
		else
			atlasData = new TextureAtlasData(file, imgDir, false);

		Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
		for (Page page : atlasData.getPages()) {
			// Each page texture is requested with the format, filters and mipmap flag given for
			// that page in the pack file.
			TextureParameter params = new TextureParameter();
			params.format = page.format;
			params.minFilter = page.minFilter;
			params.magFilter = page.magFilter;
			params.genMipMaps = page.useMipMaps;
			dependencies.add(new AssetDescriptor(page.textureFile, Texture.class, params));
		}
		return dependencies;
	}

	@Override
	public RegionMapAtlas load (AssetManager manager, String fileName, FileHandle file, AtlasParameters parameter) {
		for (Page page : atlasData.getPages()) {
			// Backslashes become forward slashes so the path matches the key under which the page
			// texture was queued.
			page.texture = manager.get(page.textureFile.path().replaceAll("\\\\", "/"), Texture.class);
		}
		return new RegionMapAtlas(atlasData);
	}

	/** Parameters to use when loading {@link TextureAtlas} instances. */
	static public class AtlasParameters extends AssetLoaderParameters<RegionMapAtlas>{
		/** Whether to flip the texture atlas vertically. */
		public boolean flip = false;
	}
}
