#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec4 overColor;

void main() {
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    c.rgb = mix(c.rgb, overColor.rgb, overColor.a * 0.25);
    gl_FragColor = c;
}
