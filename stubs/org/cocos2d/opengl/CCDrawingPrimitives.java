// Stand-in for the cocos2d-android engine: draws a line with the current GL colour and width.
package org.cocos2d.opengl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGPoint;

public class CCDrawingPrimitives {
    public static void ccDrawLine(GL10 gl, CGPoint a, CGPoint b) {
        FloatBuffer v = ByteBuffer.allocateDirect(4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        v.put(a.x).put(a.y).put(b.x).put(b.y);
        v.position(0);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, v);
        gl.glDrawArrays(GL10.GL_LINES, 0, 2);
    }
}
