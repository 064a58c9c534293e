// Sky gradient: topColor above the line h (0 = top of the region, 1 = bottom), blending to
// bottomColor at the bottom edge.
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

uniform vec4 topColor;
uniform vec4 bottomColor;
uniform float h;

void main() {
    float t = clamp((v_texCoords.y - h) / max(1.0 - h, 0.0001), 0.0, 1.0);
    gl_FragColor = mix(topColor, bottomColor, t) * v_color.a * texture2D(u_texture, v_texCoords).a;
}
