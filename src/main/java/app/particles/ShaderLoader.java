package app.particles;

import engine.AssetLoader;
import files.FileHandle;

public class ShaderLoader {

    // GL3 shaders are used when a GL 3.0 context is available
    private static String getShaderPath() {
        if(AssetLoader.gl30 != null) {
            return "shaders/gl3";
        } else {
            return "shaders/gl2";
        }

    }

    public static FileHandle fragmentShader(String name) {
        return AssetLoader.files.get(getShaderPath() + "/" + name + ".frag.glsl");
    }

    public static FileHandle vertexShader(String name) {
        return AssetLoader.files.get(getShaderPath() + "/" + name + ".vert.glsl");
    }
}
