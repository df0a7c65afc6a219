#version 150

uniform sampler2D DiffuseSampler;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    vec4 color = texture(DiffuseSampler, texCoord);
    // slight warm tint
    fragColor = vec4(color.rgb * vec3(1.0, 0.96, 0.92), 1.0);
}
