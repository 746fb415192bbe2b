/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
