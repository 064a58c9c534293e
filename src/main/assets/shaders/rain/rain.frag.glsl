// Rain drops over the finished frame: each drop is drawn as its own region. u_framebuffer is the
// frame on texture unit 2, u_uv the drop region's u, v, u2, v2 and u_resolution the screen size.
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

uniform sampler2D u_framebuffer;
uniform vec4 u_uv;
uniform vec2 u_resolution;

void main() {
    gl_FragColor = v_color * texture2D(u_texture, v_texCoords);
}
