/*
 * Builds internal file handles for GLSL shader sources. It picks the "shaders/gl3" folder when a
 * GL 3.0 context exists and "shaders/gl2" otherwise.
 */
package app.particles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class ShaderLoader {

    // GL3 shaders are used when a GL 3.0 context is available
    private static String getShaderPath() {
        if(Gdx.gl30 != null) {
            return "shaders/gl3";
        } else {
            return "shaders/gl2";
        }

    }

    public static FileHandle fragmentShader(String name) {
        // For example, name "blur" on a GL 3.0 context gives shaders/gl3/blur.frag.glsl.
        return Gdx.files.internal(getShaderPath() + "/" + name + ".frag.glsl");
    }

    public static FileHandle vertexShader(String name) {
        return Gdx.files.internal(getShaderPath() + "/" + name + ".vert.glsl");
    }
}
