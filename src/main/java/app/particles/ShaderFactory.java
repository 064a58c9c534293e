package app.particles;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Builds each named shader program once and hands the same program out on later calls, so a
 * shader preloaded by GameResourceManager is not compiled again by the widget that draws with it.
 * A failed compile is reported into the given TextBuffer.
 */
public class ShaderFactory {

    private static final ObjectMap<String, ShaderProgram> shaders = new ObjectMap<>();

    public static ShaderProgram create(String name, String vertexSource, String fragmentSource, TextBuffer log) {
        ShaderProgram shader = shaders.get(name);
        if (shader != null) {
            return shader;
        }
        shader = new ShaderProgram(vertexSource, fragmentSource);
        if (!shader.isCompiled()) {
            log.count++;
            log.items.add(name);
            log.text.append(name).append(": ").append(shader.getLog()).append('\n');
        }
        shaders.put(name, shader);
        return shader;
    }

    /**
     * Disposes every cached program; the next create compiles again.
     */
    public static void clear() {
        for (ShaderProgram shader : shaders.values()) {
            shader.dispose();
        }
        shaders.clear();
    }
}
