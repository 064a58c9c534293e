/*
 * Loads Spine skeletons from JSON or binary files against a texture atlas, returning the atlas,
 * the reader, the skeleton data and one skeleton together. getDependencies rejects a load without
 * an atlas path and queues that atlas. load then reads the skeleton file with a reader chosen by
 * the format parameter. With JSON, attachments whose region is absent from the atlas fall back to
 * a region named "missing".
 */
package app.assets;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;

import app.assets.GameResourceManager.SpineData;

import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.Skeleton;

import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import com.esotericsoftware.spine.Skin;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.files.FileHandle;

public class SpineLoader extends SynchronousAssetLoader<SpineData, SpineLoader.SpineParameters> {

	private MissingFallbackAttachmentLoader attachmentLoader;

	public SpineLoader (FileHandleResolver resolver) {
		super(resolver);
	}
	
	public static class SpineParameters extends AssetLoaderParameters<SpineData>  {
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
		public RegionAttachment newRegionAttachment (Skin skin, String name, String path) {
			// Both name and path are replaced, so the attachment is also named "missing"; the
			// atlas must hold that region for the fallback to resolve.
			if (atlas.findRegion(path) == null)
				name = path = "missing";
			return super.newRegionAttachment(skin, name, path);
		}
		
		@Override
		public MeshAttachment newMeshAttachment (Skin skin, String name, String path) {
			if (atlas.findRegion(path) == null)
				name = path = "missing";
			return super.newMeshAttachment(skin, name, path);
		}
	}

	@Override
	public Array<AssetDescriptor> getDependencies (String fileName, FileHandle handle, SpineParameters parameter) {
		if (parameter == null || parameter.atlasPath == null) {
			// Fails at queue time, before load, when no atlas path is given.
			throw new GdxRuntimeException("Spine animation must have parent atlas param set.");
		}
		Array<AssetDescriptor> dependencies = new Array<>();
		dependencies.add(new AssetDescriptor<TextureAtlas>(parameter.atlasPath, TextureAtlas.class));
		return dependencies;
	}

	@Override
	public SpineData load (AssetManager manager, String fileName, FileHandle file, SpineParameters parameter) {
		SpineData spineData = new SpineData();
		if (parameter == null || parameter.atlasPath == null) return spineData;
		spineData.atlas = manager.get(parameter.atlasPath, TextureAtlas.class);
		
		// Kept in a field; each load replaces it.
		attachmentLoader = new MissingFallbackAttachmentLoader(spineData.atlas);

		SkeletonData skeletonData = null;

		// The format is compared exactly, so only "json" and "skel" select a reader.
		if (parameter.format.equals("json")) {
			SkeletonJson json = new SkeletonJson(attachmentLoader);
			skeletonData = json.readSkeletonData(file);
			spineData.skeletonJson = json;
		} else if (parameter.format.equals("skel")) {
			// The binary reader is built from the atlas itself, so the "missing" fallback applies
			// only to JSON files.
			SkeletonBinary skel = new SkeletonBinary(spineData.atlas);
			skeletonData = skel.readSkeletonData(file);
			spineData.skeletonBinary = skel;
		}

		// One skeleton instance is created from the data and stored with it.
		Skeleton skeleton = new Skeleton(skeletonData);
		spineData.skeletonData = skeletonData;
		spineData.skeleton = skeleton;

		return spineData;
	}

}
