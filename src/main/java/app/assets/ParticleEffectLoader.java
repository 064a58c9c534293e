/*
 * Loads particle effect descriptors and can resolve their textures and sprites from a texture
 * atlas named in the parameters. That atlas is the only dependency. loadAsync builds and loads the
 * descriptor off the render thread and keeps it in a field; loadSync hands it over and clears the
 * field. The field holds one descriptor, so loads of this type must not overlap.
 */
package app.assets;

import com.badlogic.gdx.utils.Array;
import com.talosvfx.talos.runtime.ParticleEffectDescriptor;
import com.talosvfx.talos.runtime.assets.BaseAssetProvider;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;

public class ParticleEffectLoader extends AsynchronousAssetLoader<ParticleEffectDescriptor, ParticleEffectLoader.ParticleParameters> {

	public ParticleEffectLoader (FileHandleResolver resolver) {
		super(resolver);
	}

	public static class ParticleParameters extends AssetLoaderParameters<ParticleEffectDescriptor> {
		public String atlasPath;
	}

	private ParticleEffectDescriptor descriptor;

	@Override
	public Array<AssetDescriptor> getDependencies (String fileName, FileHandle handle, ParticleParameters parameter) {
		Array<AssetDescriptor> dependencies = new Array<>();
		if (parameter != null) {
			if (parameter.atlasPath != null) {
				dependencies.add(new AssetDescriptor<TextureAtlas>(parameter.atlasPath, TextureAtlas.class));
			}
		}
		return dependencies;
	}

	@Override
	public void loadAsync (AssetManager manager, String fileName, FileHandle file, ParticleParameters parameter) {
		// Cleared so nothing from an earlier file is carried into this load.
		descriptor = null;
		if (parameter == null || parameter.atlasPath == null) {
			// No atlas path (getDependencies queued none): loaded without a provider.
			descriptor = new ParticleEffectDescriptor();
			descriptor.load(file);
			return;
		}
		TextureAtlas atlas = manager.get(parameter.atlasPath, TextureAtlas.class);

		descriptor = new ParticleEffectDescriptor();
		// The provider is set before load so that regions and sprites named in the effect resolve
		// against the atlas.
		descriptor.setAssetProvider(new AtlasAssetProvider(atlas));
		descriptor.load(file);
	}

	@Override
	public ParticleEffectDescriptor loadSync (AssetManager manager, String fileName, FileHandle file, ParticleParameters parameter) {
		ParticleEffectDescriptor returnable = descriptor;
		// Cleared so the loader keeps no reference to an effect once it is handed to the manager.
		descriptor = null;
		return returnable;
	}

	/** Resolves regions and sprites from the atlas, falling back to the "missing" region. */
	public class AtlasAssetProvider extends BaseAssetProvider {

		private final TextureAtlas atlas;

		public AtlasAssetProvider(TextureAtlas atlas) {
			this.atlas = atlas;

			setAssetHandler(TextureRegion.class, new AssetHandler<TextureRegion>() {
				@Override
				public TextureRegion findAsset(String name) {
					// A name not in the atlas gets the region named "missing", or null when that
					// is absent too.
					TextureAtlas.AtlasRegion atlasRegion = atlas.findRegion(name);
					if (atlasRegion == null){
						atlasRegion = atlas.findRegion("missing");
					}
					return atlasRegion;
				}
			});

			setAssetHandler(Sprite.class, new AssetHandler<Sprite>() {
				@Override
				public Sprite findAsset(String name) {
					// The lookup only tests whether the name exists; createSprite builds a new
					// sprite on each call.
					TextureAtlas.AtlasRegion atlrR = atlas.findRegion(name);
					if (atlrR == null) {
						return atlas.createSprite("missing");
					}
					return atlas.createSprite(name);
				}
			});
		}
	}
}
