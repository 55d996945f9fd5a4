/*
 * Splits a viewport rectangle into a columns-by-rows grid, places nodes at cell centers and keeps
 * two records of them. One is a map from cell key to node; the other is an int matrix holding a
 * caller-supplied member value per cell, with -1 for empty. Nodes go in either in row-major order
 * through a running pointer or at an explicit cell, while swap, remove and lookup work on the map.
 * Row 0 is the top row, since both key-to-point and touch-to-key flip y. setMatrixSize must run
 * before adding nodes or drawing lines, because it sizes the matrix and the cells.
 */
package com.telvito.components;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCDrawingPrimitives;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class CCGridMatrixLayer extends CCLayer{
	
	/**
	 * Border line color channels, passed straight to glColor4f, so in the 0–1 range.
	 */
	float _tableBorderR;
	
	float _tableBorderG;
	
	float _tableBorderB;
	
	float _tableBorderA;
	
	/**
	 * Cell size; the 110 defaults hold only until setMatrixSize derives it from the viewport.
	 */
	float tableNodeWidth = 110, tableNodeHeight = 110;
	
	boolean showTableBorderLine;
	
	float matrixNodeScale = 1;
	
	float tableLineWidth = 1;
	
	int columnSize;
	int rowSize;
	private CGRect viewport;
	
	/**
	 * Index of the next cell for sequential adds, counted row by row from the top-left.
	 */
	int tablePointer;
	
	/**
	 * Lookups build fresh keys, so they find entries only if CCIntegerPair compares by value.
	 */
	Map<CCIntegerPair, CCNode> tableNodes;
	
	/**
	 * Holds only nodes from the sequential add, in insertion order; removal and swaps leave this
	 * list unchanged.
	 */
	ArrayList<CCNode> tableNodesArray;
	
	int[][] nodesMap;
	
	public CCGridMatrixLayer(float x, float y, float w, float h) {
		viewport = CGRect.make(x, y, w, h);
		tablePointer = 0;
		tableNodes = new HashMap<CCIntegerPair, CCNode>();
		tableNodesArray= new ArrayList<CCNode>();
	}
	
	public void setMatrixSize(int _column, int _row){
		
		columnSize = _column;
		rowSize = _row;
		// Example: a 300 by 200 viewport with 3 columns and 2 rows gives 100 by 100 cells.
		tableNodeWidth = viewport.size.width / _column;
		tableNodeHeight = viewport.size.height / _row;
		
		// -1 marks an empty cell
		nodesMap = new int[_column][_row];
		for(int a=0;a< _column;a++){
			for(int b=0; b< _row;b++){
				nodesMap[a][b] = -1;
			}
		}
	}
	
	public int[][] getNodesMap(){
		return nodesMap;
	}
	
	public void setTableBorderLine(float r, float g, float b, float a){
		_tableBorderR = r;
		_tableBorderG = g;
		_tableBorderB = b;
		_tableBorderA = a;
	}
	
	public void setTableBorderLineWidth(float width){
		tableLineWidth = width;
	}
	
	public void setTableBorderVisibility(boolean value){
		showTableBorderLine = value;
	}
	
	@Override
	public void visit(GL10 gl) {
		// Children draw first, so the border lines land on top of them.
		super.visit(gl);
		
		if(showTableBorderLine){
			gl.glLineWidth(tableLineWidth);
			gl.glColor4f(_tableBorderR, _tableBorderG, _tableBorderB, _tableBorderA);		

			// Fewer than two columns draws no lines at all, row lines included.
			if(columnSize < 2) return;

			// Example: width 300 and 3 columns give x offsets 0, 100, 200, 300, one line more than
			// the column count.
			float paceX = viewport.size.width / columnSize;
			for (int i = -1; i < columnSize; i++) {
				// Vertical lines reach half a line width past the bottom and top edges of the
				// viewport.
				CGPoint point0 = CGPoint.ccp(viewport.origin.x + ((i+1) * paceX), 
											viewport.origin.y - tableLineWidth/2);
				CGPoint point1 = CGPoint.ccp(viewport.origin.x + ((i+1) * paceX), 
											viewport.origin.y + viewport.size.height + tableLineWidth/2);	
				CCDrawingPrimitives.ccDrawLine(gl, point0, point1);
			}
			
			if(rowSize < 2) return;
			
			float paceY = viewport.size.height / rowSize;
			for (int i = -1; i < rowSize; i++) {
				CGPoint point2 = CGPoint.ccp(viewport.origin.x,
											 viewport.origin.y + ((i+1) * paceY));
				
				CGPoint point3 = CGPoint.ccp(viewport.origin.x + viewport.size.width, 
											 viewport.origin.y + ((i+1) * paceY));
				
				CCDrawingPrimitives.ccDrawLine(gl, point2, point3);
				
			}
		}
	}
	
	public void addChildToGrid(CCNode node, int matrixMember){
		node.setScale(matrixNodeScale);
		super.addChild(node);
		// Example: with 4 columns, pointer 5 maps to column 1, row 1. The pointer must stay below
		// columnSize times rowSize, because nodesMap has no cell past that.
		CCIntegerPair pair = CCIntegerPair.key(tablePointer%columnSize, tablePointer/columnSize);
		nodesMap[pair.x][pair.y] = matrixMember;
		tableNodes.put(pair, node);
		tableNodesArray.add(node);
		node.setPosition(getPointFromKey(pair));
		tablePointer++;
	}
	
	public void addChildToGrid(CCNode node, int x,int y, int matrixMember){		
		// Unlike the sequential add, this applies no scale, leaves the pointer alone and skips the
		// node list. If the cell is occupied, its map entry is replaced while the old node stays a
		// child.
		super.addChild(node);
		nodesMap[x][y] =matrixMember; 	
		
		CCIntegerPair pair = CCIntegerPair.key(x, y);
		node.setPosition(getPointFromKey(pair));		
		tableNodes.put(pair, node);
	}
	
	public CGPoint getPointFromKey(CCIntegerPair key){
		// Returns the cell's center, with y flipped so row 0 sits at the top. Example: with origin
		// (0,0), a 300 by 200 viewport, 3 columns and 2 rows, key (0,0) gives x = 100 - 50 = 50
		// and y = 100·2 - 50 = 150.
		float x = viewport.origin.x + (viewport.size.width / columnSize) * (key.x+1) 
				  - (viewport.size.width / columnSize)/2;
		
		float y = viewport.origin.y + (viewport.size.height / rowSize) * (rowSize-(key.y)) 
				  - (viewport.size.height / rowSize) / 2;
		
		return CGPoint.ccp(x, y);
	}
	
	public void setMatrixNodeScaleFactor(float s){
		// The scale is stored so later sequential adds use it, and it is applied now to every
		// mapped node.
		matrixNodeScale = s;
		Iterator<CCIntegerPair> ktor = tableNodes.keySet().iterator();
		while(ktor.hasNext()){
			CCIntegerPair key = ktor.next();
			tableNodes.get(key).setScale(s);
		}
	}
		
	public void removeChildFromKey(CCIntegerPair key, boolean fromTableOnly){
		// With fromTableOnly, the node leaves the grid records but stays in the scene.
		nodesMap[key.x][key.y]= -1;
				
		CCNode node = tableNodes.remove(key);
		if(!fromTableOnly && node != null)
		   node.removeFromParentAndCleanup(true);
	}
	
	public void swapMatrixNode(CCIntegerPair key1, CCIntegerPair key2){
		if(key1.equals(key2))
			return;
		
		CGPoint point1 = getPointFromKey(key1);
		CGPoint point2 = getPointFromKey(key2);
		
		// Both cells must hold nodes, since a position is set on each. The member values in
		// nodesMap are not swapped.
		CCNode node1 = tableNodes.get(key1);
		tableNodes.remove(key1);
		
		CCNode node2 = tableNodes.get(key2);
		tableNodes.remove(key2);
		
		node1.setPosition(point2);
		node2.setPosition(point1);
		
		tableNodes.put(key1, node2);
		tableNodes.put(key2, node1);
	}
	
	public void swapMatrixNode(int x1, int y1, int x2, int y2){
		
		CCIntegerPair key1 = CCIntegerPair.key(x1, y1);
		CCIntegerPair key2 = CCIntegerPair.key(x2, y2);
		
		swapMatrixNode(key1, key2);
	}
	
	public int getColumnSize(){
		return columnSize;
	}
	
	public int getRowSize(){
		return rowSize;
	}
	
	public ArrayList<CCNode> getAllNodesInGrid(){
		return tableNodesArray;
	}
	
	public CCNode getNodeOnPoint(CGPoint pt){
	    Iterator<CCIntegerPair> it = tableNodes.keySet().iterator();
	    while(it.hasNext()){
	    	CCIntegerPair integerPair = it.next();
	    	// Bounding boxes are in this layer's space, so pt must be too. HashMap order decides
	    	// which of several overlapping nodes is returned.
	    	if(CGRect.containsPoint(tableNodes.get(integerPair).getBoundingBox(), pt))
	    		return tableNodes.get(integerPair);
	    }
	    return null;
	}
	
	public CCIntegerPair getKeyOnPoint(CGPoint pt){
		Iterator<CCIntegerPair> it = tableNodes.keySet().iterator();
		while(it.hasNext()){
			CCIntegerPair integerPair = it.next();
			if(CGRect.containsPoint(tableNodes.get(integerPair).getBoundingBox(), pt))
				return integerPair;
		}
		return null;
	}
	
	public CCNode getNodeFromKey(int x, int y){
	
		 CCIntegerPair integerPair = CCIntegerPair.key(x, y);		
		return tableNodes.get(integerPair);		   	
	}
	
	public CCNode getNodeFromKey(CCIntegerPair key){
		return tableNodes.get(key);		
	}
	
	public Map<CCIntegerPair, CCNode> getTableNodes(){
		return tableNodes;
	}
	
	public CGPoint convertToGridPoint(CGPoint point){
		if(CGRect.containsPoint(viewport, point)){
			float convertedX, convertedY;
			
			convertedX = point.x - viewport.origin.x;
			convertedY = point.y - viewport.origin.y;
			
			// Cell sizes are truncated to int before dividing. Example: with origin (0,0) and 100
			// by 100 cells, point (250,130) gives cell 2,1, then 200,100, and finally the center
			// 250,150. Unlike convertToGridKey, y is not flipped here.
			convertedX = (int) convertedX / (int) tableNodeWidth;
			convertedY = (int) convertedY / (int) tableNodeHeight;
			
			convertedX = convertedX * tableNodeWidth;
			convertedY = convertedY * tableNodeHeight;
			
			convertedX += viewport.origin.x + tableNodeWidth/2;
			convertedY += viewport.origin.y + tableNodeHeight/2;
			
			return CGPoint.ccp(convertedX, convertedY);
		}
		else
			return null;	
	}
	
	public CCIntegerPair convertToGridKey(CGPoint touchPoint){

		if(CGRect.containsPoint(viewport, touchPoint)){
		  int convertedX, convertedY;
		  
		  convertedX = (int) (touchPoint.x - viewport.origin.x);
		  convertedY = (int) (touchPoint.y - viewport.origin.y);
		  
		  convertedX = convertedX / (int) tableNodeWidth;
		  convertedY = convertedY / (int) tableNodeHeight;
		  		  		  
	      // The row is flipped to match getPointFromKey: with 2 rows and 100-high cells, y 130
	      // gives 1, then row 2 - 1 - 1 = 0, the top row.
	      return CCIntegerPair.key(convertedX, rowSize - convertedY - 1);
		}
		else
			return null;
	}

}
