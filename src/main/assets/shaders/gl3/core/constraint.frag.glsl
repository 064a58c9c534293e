#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
varying vec2 v_pos;
uniform sampler2D u_texture;
uniform vec2 u_pos;
uniform vec2 u_size;
uniform float u_radius;

// Placeholder dimmer: a translucent black sheet with a rounded window; u_pos is the window's
// centre and u_size its size, in stage coordinates.
void main() {
    vec2 half_size = u_size * 0.5;
    vec2 q = abs(v_pos - u_pos) - half_size + vec2(u_radius);
    float d = length(max(q, vec2(0.0))) + min(max(q.x, q.y), 0.0) - u_radius;
    gl_FragColor = vec4(0.0, 0.0, 0.0, 0.7 * v_color.a * step(0.0, d));
}
