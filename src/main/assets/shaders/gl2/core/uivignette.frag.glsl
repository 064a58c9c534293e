#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
varying vec2 v_pos;
uniform sampler2D u_texture;
uniform vec2 u_res;
uniform vec4 u_color_in;
uniform vec4 u_color_out;

void main() {
    vec2 uv = v_pos / max(u_res, vec2(1.0));
    float d = clamp(distance(uv, vec2(0.5)) * 1.4142, 0.0, 1.0);
    // The two colours are the background's own; the drawable's tint and texture give only alpha.
    gl_FragColor = mix(u_color_in, u_color_out, d);
    gl_FragColor.a *= v_color.a * texture2D(u_texture, v_texCoords).a;
}
