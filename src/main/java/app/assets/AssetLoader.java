package app.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import data.AssetData;

public class AssetLoader extends AsynchronousAssetLoader<AssetData, AssetLoader.AssetLoaderParameters> {

    public static class AssetLoaderParameters extends com.badlogic.gdx.assets.AssetLoaderParameters<AssetData> {}

    public AssetLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    /**
     * Holds one parsed result between loadAsync and loadSync, so one loader instance handles only
     * one file at a time.
     */
    private AssetData asset = null;


    /** Parses the content of the file into an {@link AssetData}, which is kept
     * until {@link #loadSync(AssetManager, String, FileHandle, AssetLoaderParameters)}
     * hands it out. */
    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters parameter) {
        // The parsed content is stored as a member so that loadSync can
        // return it once loading has finished.
        asset = null;
        JsonValue root = (new JsonReader()).parse(file.readString());
        // Assigned only after parsing returns, so a parse that throws leaves the field null from
        // the reset above.
        asset = new AssetData(root);
    }


    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters parameter) {
        // We don't have other dependencies to load here.
        return null;
    }


    @Override
    public AssetData loadSync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters parameter) {
        // Returns the asset parsed in loadAsync and clears the stored reference.
        AssetData asset = this.asset;
        // Clearing keeps the loader from holding the data after it is handed out, so a later
        // loadSync without a new loadAsync returns null.
        this.asset = null;
        return asset;
    }
}
