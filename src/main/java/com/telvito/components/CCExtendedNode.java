/*
 * A cocos2d node that draws itself as a filled rectangle with an optional outline, using raw GL
 * calls and its own color and opacity instead of a texture. Every size or position change rebuilds
 * a four-corner vertex buffer. draw feeds that buffer to a triangle fan and, when a stroke width
 * is set, to a line loop. The color setters convert 0–255 channels to the 0–1 floats that
 * glColor4f takes. The node also carries an arbitrary data object for callers.
 */
package com.telvito.components;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class CCExtendedNode extends CCNode implements CCRGBAProtocol{
	
	private static final int NODE_TYPE_RECTANGLE = 0;
	private static final int NODE_TYPE_CIRCLE = 1;
	private static final int NODE_TYPE_ROUNDED = 2;
	
	/**
	 * Fill color in GL's 0–1 range; alpha starts at 1, fully opaque.
	 */
	private float mColorR = 0;
	private float mColorG = 0;
	private float mColorB = 0;
	private float mColorA = 1;
	
	private ccColor3B color_ = ccColor3B.ccc3(0, 0, 0);
    private ccColor3B colorUnmodified_ = color_;
    boolean opacityModifyRGB_;
	
	private float mStrokeR= 0;
	private float mStrokeG= 0;
	private float mStrokeB= 0;
	private float mStrokeA= 1;
	private float strokeWidth;

	FloatBuffer vertices;
	
	int nodeType;

	/**
	 * Setting the content size here also builds the vertex buffer through the override below, so
	 * draw has vertices from the start.
	 */
	public CCExtendedNode(float width, float height) {
		this.setContentSize(CGSize.make(width, height));
		this.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		
		nodeType = NODE_TYPE_RECTANGLE;
	}

	public CCExtendedNode(float diameter) {
		this.setContentSize(CGSize.make(diameter, diameter));
		this.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		nodeType = NODE_TYPE_CIRCLE;
	}
	
	public CCExtendedNode(float width, float height, float cornerRadius) {
		this.setContentSize(CGSize.make(width, height));
		this.setAnchorPoint(CGPoint.ccp(0.5f, 0.5f));
		nodeType = NODE_TYPE_ROUNDED;
	}
	
	@Override
	public void setContentSize(CGSize size) {
		super.setContentSize(size);
		updateVertices();
	}

	@Override
	public void setContentSize(float width, float height) {
		super.setContentSize(width, height);
		updateVertices();
	}

	@Override
	public void setPosition(CGPoint position) {
		super.setPosition(position);
		updateVertices();
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		updateVertices();
	}
	
	public void setStroke(float width, ccColor3B color, int alpha){
		strokeWidth = width; 
		mStrokeR = color.r / 255f;
		mStrokeG = color.g / 255f;
		mStrokeB = color.b / 255f;
		mStrokeA = alpha / 255f;
	}

	/**
	 * The argument counts floats, four bytes each: 8 gives 32 bytes, room for four x,y corners. GL
	 * reads from a direct buffer, and it needs native byte order to read the floats correctly.
	 */
	public static FloatBuffer getVertices(int totalVertices) {
		ByteBuffer vbb = ByteBuffer.allocateDirect(totalVertices * 4);
		vbb.order(ByteOrder.nativeOrder());
		return vbb.asFloatBuffer();
	}

	/**
	 * Corners run (0,0), (0,h), (w,h), (w,0) in node-local space. Both a triangle fan and a line
	 * loop trace this order as the rectangle's outline.
	 */
	private void updateVertices() {
		vertices = getVertices(8);
		CGSize size = getContentSize();
		float l = 0;
		float r = size.width;
		float t = 0;
		float b = size.height;
		
		vertices.put(l).put(t);
		vertices.put(l).put(b);
		vertices.put(r).put(b);
		vertices.put(r).put(t);
	}

	@Override
	public void draw(GL10 gl) {
		super.draw(gl);

		if (vertices != null) {
			gl.glEnable(GL10.GL_BLEND);
			
			// Standard alpha blending, so an mColorA below 1 lets what is behind show through.
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			gl.glColor4f(mColorR, mColorG, mColorB, mColorA);
			// Texturing and the color and texture-coordinate arrays are switched off for the
			// untextured draw and switched back on at the end, restoring the state other cocos2d
			// nodes draw with.
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			
			vertices.position(0);
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
			
			// Four vertices, since a capacity of 8 holds four x,y pairs.
			gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, vertices.capacity()/2);
			
			// A stroke width of 0, the default, draws no outline.
			if(strokeWidth != 0){
				gl.glLineWidth(strokeWidth);
				gl.glColor4f(mStrokeR, mStrokeG, mStrokeB, mStrokeA);
				gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, vertices.capacity()/2);
			}
			
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glEnable(GL10.GL_TEXTURE_2D);
		}
	}
	

	@Override
	public boolean doesOpacityModifyRGB() {
		return opacityModifyRGB_;
	}

	@Override
	public ccColor3B getColor() {
		if (opacityModifyRGB_)
        {	
            return new ccColor3B(colorUnmodified_);            
        }
        return new ccColor3B(color_);
		
	}

	@Override
	public int getOpacity() {
		// Truncates toward zero when scaling back to 0–255.
		return (int)(mColorA*255);
	}
	
	@Override
	public void setColor(ccColor3B c) {
		// Keeps the caller's object itself; getColor hands out copies.
		color_ = colorUnmodified_ = c;
        mColorR = (float) c.r / 255;
		mColorG = (float) c.g / 255;
		mColorB = (float) c.b / 255;
		
	}

	@Override
	public void setOpacity(int alpha) {
		  mColorA = (float) alpha  / 255;
	
	}

	@Override
	public void setOpacityModifyRGB(boolean modify) {
		// Re-applies the current color after flipping the flag; an unchanged value does nothing.
		if (opacityModifyRGB_ != modify)
        {
            ccColor3B oldColor = color_;
            opacityModifyRGB_ = modify;
            setColor(oldColor);
        }
	}
	
	/**
	 * Arbitrary payload a caller may attach; the node itself never reads it.
	 */
	Object object;
	
	public void setDataObject(Object obj){
		object = obj;
	}
	
	public Object getDataObject(){
		return object;
	}
}
