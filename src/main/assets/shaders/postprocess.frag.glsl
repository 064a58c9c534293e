// Post pass over the rendered world: draws the frame as it is. The uniforms the renderer sets
// each frame are declared so the names resolve: res (screen size), lightning (flash strength),
// u_contrast, u_saturation and ten gravity points (x, y in 0..1, strength).
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

uniform vec2 res;
uniform float lightning;
uniform float u_contrast;
uniform float u_saturation;
uniform vec3 gravity_points[10];

void main() {
    gl_FragColor = v_color * texture2D(u_texture, v_texCoords);
}
