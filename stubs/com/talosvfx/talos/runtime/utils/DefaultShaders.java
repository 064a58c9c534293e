// Stand-in for the Talos VFX runtime (com.talosvfx.talos.runtime): not the vendor's code, only
// what this project calls. Effects run their time and report completion, but have no emitters
// and no particles, so a renderer draws nothing.
package com.talosvfx.talos.runtime.utils;

/** Pass-through shader sources with the attributes and uniforms of libGDX's SpriteBatch. */
public final class DefaultShaders {
    private DefaultShaders() {
    }

    public static final String DEFAULT_VERTEX_SHADER = ""
            + "attribute vec4 a_position;\n"
            + "attribute vec4 a_color;\n"
            + "attribute vec2 a_texCoord0;\n"
            + "uniform mat4 u_projTrans;\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "void main() {\n"
            + "    v_color = a_color;\n"
            + "    v_color.a = v_color.a * (255.0/254.0);\n"
            + "    v_texCoords = a_texCoord0;\n"
            + "    gl_Position = u_projTrans * a_position;\n"
            + "}\n";

    /** Texture times vertex colour, alpha premultiplied for additive blending. */
    public static final String BLEND_ADD_FRAGMENT_SHADER = ""
            + "#ifdef GL_ES\n"
            + "precision mediump float;\n"
            + "#endif\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "uniform sampler2D u_texture;\n"
            + "void main() {\n"
            + "    vec4 c = v_color * texture2D(u_texture, v_texCoords);\n"
            + "    gl_FragColor = vec4(c.rgb * c.a, c.a);\n"
            + "}\n";
}
