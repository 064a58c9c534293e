#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec2 u_pos;
uniform vec2 u_size;
uniform float u_radius;

void main() {
    vec2 half_size = u_size * 0.5;
    vec2 q = abs(gl_FragCoord.xy - (u_pos + half_size)) - half_size + vec2(u_radius);
    float d = length(max(q, vec2(0.0))) + min(max(q.x, q.y), 0.0) - u_radius;
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    c.a *= step(0.0, d);
    gl_FragColor = c;
}
