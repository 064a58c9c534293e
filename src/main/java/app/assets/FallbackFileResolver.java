/*
 * Resolves a file name to the local file when one exists, otherwise to the internal file with the
 * same name.
 */
package app.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

public class FallbackFileResolver implements FileHandleResolver {
    @Override
    public FileHandle resolve(String fileName) {
        FileHandle file = Gdx.files.local(fileName);

        // Only the local handle is checked for existence; the internal handle is returned without
        // a check.
        if (file.exists()) {
            return file;
        }

        // Otherwise resolve the name through the second file location.
        return Gdx.files.internal(fileName);
    }
}
