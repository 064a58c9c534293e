package app.assets;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import loaders.FileResolver;
import loaders.SyncLoader;

import loading.SpineAssets.SpineData;

import spine.SkeletonBinary;
import spine.SkeletonData;
import spine.SkeletonJson;
import spine.Skeleton;

import attachments.AtlasAttachmentLoader;
import attachments.MeshAttachment;
import attachments.RegionAttachment;

import spine.AttachmentKey;

import g2d.TextureAtlas;

import assets.AssetDescriptor;
import assets.AssetParameters;
import assets.LoaderContext;

import files.FileHandle;

public class SpineLoader extends SyncLoader<SpineData, SpineLoader.SpineParameters> {

	/**
	 * Replaced on every takeAsset with one bound to that asset's atlas.
	 */
	private MissingFallbackAttachmentLoader attachmentLoader;

	public SpineLoader (FileResolver resolver) {
		super(resolver);
	}
	
	public static class SpineParameters extends AssetParameters<SpineData>  {
		public String atlasPath;
		public String format;
	}
	
	/** Uses the "missing" region for attachments whose region is not in the atlas. */
	public class MissingFallbackAttachmentLoader extends AtlasAttachmentLoader {
		private TextureAtlas atlas;
		public MissingFallbackAttachmentLoader (TextureAtlas atlas) {
			super(atlas);
			this.atlas = atlas;
		}
		
		@Override
		public RegionAttachment newRegionAttachment (AttachmentKey skin, String name, String path) {
			// A path not found in the atlas loads the region called "missing" instead, under that
			// name too, so the atlas needs such a region.
			if (atlas.findRegion(path) == null)
				name = path = "missing";
			return super.newRegionAttachment(skin, name, path);
		}
		
		@Override
		public MeshAttachment newMeshAttachment (AttachmentKey skin, String name, String path) {
			// Meshes use the same fallback.
			if (atlas.findRegion(path) == null)
				name = path = "missing";
			return super.newMeshAttachment(skin, name, path);
		}
	}

	@Override
	public Array<AssetDescriptor> getDependencies (String fileName, FileHandle handle, SpineParameters parameter) {
		// An atlas is required, so loading fails while dependencies are still being listed.
		if (parameter == null || parameter.atlasPath == null) {
			throw new GdxRuntimeException("Spine animation must have parent atlas param set.");
		}
		Array<AssetDescriptor> dependencies = new Array<>();
		dependencies.add(new AssetDescriptor<RegionMapAtlas>(parameter.atlasPath, RegionMapAtlas.class));
		return dependencies;
	}

	@Override
	public SpineData takeAsset (LoaderContext manager, String fileName, FileHandle file, SpineParameters parameter) {
		SpineData spineData = new SpineData();
		// Only reached if getDependencies was skipped, and then returns data with nothing set.
		if (parameter == null || parameter.atlasPath == null) return spineData;
		spineData.atlas = manager.get(parameter.atlasPath, TextureAtlas.class);
		
		attachmentLoader = new MissingFallbackAttachmentLoader(spineData.atlas);

		SkeletonData skeletonData = null;

		// format must be set and is matched case-sensitively. Only "json" gets the missing-region
		// fallback, while "skel" reads straight from the atlas. Any other value leaves
		// skeletonData null.
		if (parameter.format.equals("json")) {
			SkeletonJson json = new SkeletonJson(attachmentLoader);
			skeletonData = json.readSkeletonData(file);
			spineData.skeletonJson = json;
		} else if (parameter.format.equals("skel")) {
			SkeletonBinary skel = new SkeletonBinary(spineData.atlas);
			skeletonData = skel.readSkeletonData(file);
			spineData.skeletonBinary = skel;
		}

		// The skeleton is built once here and shared through spineData.
		Skeleton skeleton = new Skeleton(skeletonData);
		spineData.skeletonData = skeletonData;
		spineData.skeleton = skeleton;

		return spineData;
	}

}
