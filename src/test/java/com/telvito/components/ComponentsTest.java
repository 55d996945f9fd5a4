/*
 * Exercises the cocos2d components: CCGridMatrixLayer placement, look-ups, removal, swapping,
 * touch mapping and border drawing, and CCExtendedNode fill, stroke, colour and opacity. It also
 * covers the CCBLabel bitmap label, CCSoundButton's two states, CCSceneHome's background, title
 * and sticker, and CCHouseAd's sticker and its animations. Drawing is checked by passing gl's
 * logging GL10 proxy, whose entries such as glDrawArrays[6, 0, 4] record each call with its
 * arguments.
 */
package com.telvito.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gameutils.Env;
import com.telvito.puzzle2048.AppTestBase;
import com.telvito.puzzle2048.SceneHome;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.util.ReflectionHelpers;

public class ComponentsTest extends AppTestBase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Placing, cell centres, look-ups, remove, swap, touch to cell (border hidden or shown), scale, border over children, touch to cell in a running scene. */
	@Test
	public void gridMatrixLayer() {
		// Cells are 330/3 = 110 wide and 220/2 = 110 high with row 0 at the top, so cell (0,0)
		// centres at (20 + 55, 100 + 220 - 55) = (75, 265).
		CCGridMatrixLayer g = new CCGridMatrixLayer(20, 100, 330, 220);
		g.setMatrixSize(3, 2);
		g.setMatrixNodeScaleFactor(0.5f);
		CCExtendedNode[] n = new CCExtendedNode[5];
		// Without a key, addChildToGrid fills cells row by row from the top left: n[0] to (0,0),
		// n[1] to (1,0), n[2] to (2,0), then n[3] wraps to (0,1).
		for (int i = 0; i < 4; i++)
			g.addChildToGrid(n[i] = new CCExtendedNode(100, 100), 10 + i);
		g.addChildToGrid(n[4] = new CCExtendedNode(100, 100), 2, 1, 99);
		point(75, 265, n[0].getPosition());
		point(75, 155, n[3].getPosition());
		point(295, 155, n[4].getPosition());
		point(295, 265, g.getPointFromKey(CCIntegerPair.key(2, 0)));
		// getNodesMap is indexed by column then row and holds tags: n[3], tagged 13, sits in
		// column 0, row 1.
		assertEquals(13, g.getNodesMap()[0][1]);
		assertEquals(0.5f, n[3].getScale(), 0);
		assertSame(n[1], g.getNodeFromKey(1, 0));
		assertSame(n[4], g.getNodeOnPoint(CGPoint.ccp(300, 160)));
		assertEquals(CCIntegerPair.key(0, 1), g.getKeyOnPoint(CGPoint.ccp(80, 160)));
		// (30, 110) lies in cell (0,1) but away from the half-scaled n[3] at that cell's centre,
		// so getNodeOnPoint hits nodes, not cells.
		assertNull(g.getNodeOnPoint(CGPoint.ccp(30, 110)));
		// (250, 120) is in column 2 (x 240 to 350) and row 1 (y 100 to 210), so the key is (2,1)
		// and the grid point that cell's centre (295, 155); (10, 120) lies left of the grid and
		// gives null.
		assertEquals(CCIntegerPair.key(2, 1), g.convertToGridKey(CGPoint.ccp(250, 120)));
		point(295, 155, g.convertToGridPoint(CGPoint.ccp(250, 120)));
		assertNull(g.convertToGridKey(CGPoint.ccp(10, 120)));

		// With true n[1] keeps g as its parent, with false n[2] is detached; either way the cell
		// then reads null and -1.
		g.removeChildFromKey(CCIntegerPair.key(1, 0), true);
		g.removeChildFromKey(CCIntegerPair.key(2, 0), false);
		assertSame(g, n[1].getParent());
		assertNull(n[2].getParent());
		assertNull(g.getNodeFromKey(1, 0));
		assertEquals(-1, g.getNodesMap()[1][0]);
		// Swapping exchanges both positions and look-ups, so n[0] moves to (295, 155) and n[4] to
		// (75, 265).
		g.swapMatrixNode(0, 0, 2, 1);
		point(295, 155, n[0].getPosition());
		point(75, 265, n[4].getPosition());
		assertSame(n[4], g.getNodeFromKey(0, 0));
		// A new scale factor reaches only nodes still on the grid; n[1], removed from the grid but
		// still a child, keeps 0.5.
		g.setMatrixNodeScaleFactor(2);
		assertEquals(2, n[4].getScale(), 0);
		assertEquals(0.5f, n[1].getScale(), 0);

		List<String> log = new ArrayList<String>();
		g.visit(gl(log));
		// The border is hidden until setTableBorderVisibility(true), so no line call appears.
		assertFalse(log.contains("glDrawArrays[1, 0, 2]"));
		g.setTableBorderVisibility(true);
		log.clear();
		g.visit(gl(log));
		// 3 columns need 4 vertical lines and 2 rows need 3 horizontal ones.
		assertEquals(4 + 3, log.stream().filter("glDrawArrays[1, 0, 2]"::equals).count());
		// Every fill is logged before the first border line, so the border is drawn over the
		// children.
		assertTrue(log.lastIndexOf("glDrawArrays[6, 0, 4]") < log.indexOf("glDrawArrays[1, 0, 2]"));
		// The right edge x = 20 + 330 = 350 runs from 99.5 to 320.5, half a pixel past the bottom
		// 100 and top 320, while the top edge spans x 20 to 350 at y 320.
		assertTrue(log.contains("glVertexPointer[2, 5126, 0, [350.0, 99.5, 350.0, 320.5]]"));
		assertTrue(log.contains("glVertexPointer[2, 5126, 0, [20.0, 320.0, 350.0, 320.0]]"));

		g = new CCGridMatrixLayer(40, 100, 560, 560);
		g.setMatrixSize(4, 4);
		// Cells are 560/4 = 140; with the top at 100 + 560 = 660, (250, 450) falls in column 1
		// (180 to 320) and row 1 (380 to 520).
		assertEquals(CCIntegerPair.key(1, 1), g.convertToGridKey(CGPoint.ccp(250, 450)));

		start();
		g = new CCGridMatrixLayer(40, 100, 560, 560);
		g.setMatrixSize(4, 4);
		g.setTableBorderVisibility(true);
		layer().addChild(g);
		idle(50);
		assertEquals(CCIntegerPair.key(1, 1), g.convertToGridKey(CGPoint.ccp(250, 450)));
		// The same mapping must hold once the layer is in a running scene, and (250, 450) is
		// already cell (1,1)'s centre: 40 + 140 + 70 = 250, 660 - 140 - 70 = 450.
		point(250, 450, g.convertToGridPoint(CGPoint.ccp(250, 450)));
	}

	/** Fill and optional stroke in draw, colour (black before any is set), opacity, opacityModifyRGB, data object. */
	@Test
	public void extendedNode() {
		CCExtendedNode n = new CCExtendedNode(100, 50);
		n.setColor(ccColor3B.ccc3(200, 100, 0));
		n.setOpacity(128);
		List<String> log = new ArrayList<String>();
		n.draw(gl(log));
		// Each 0 to 255 channel and the opacity reach glColor4f divided by 255.
		assertTrue(log.contains("glColor4f" + List.of(200 / 255f, 100 / 255f, 0f, 128 / 255f)));
		// The fill covers the node's own space, 0 to 100 by 0 to 50.
		assertTrue(log.contains("glVertexPointer[2, 5126, 0, [0.0, 0.0, 0.0, 50.0, 100.0, 50.0, 100.0, 0.0]]"));
		assertTrue(log.contains("glDrawArrays[6, 0, 4]"));
		assertFalse(log.contains("glDrawArrays[2, 0, 4]"));
		n.setStroke(3, ccColor3B.ccc3(0, 0, 255), 51);
		log.clear();
		n.draw(gl(log));
		// Stroke opacity 51 becomes 51/255 = 0.2.
		assertTrue(log.contains("glColor4f" + List.of(0f, 0f, 1f, 0.2f)));
		assertTrue(log.contains("glLineWidth[3.0]"));
		// The stroke outline is drawn after the fill, so it shows over it.
		assertTrue(log.indexOf("glDrawArrays[6, 0, 4]") < log.indexOf("glDrawArrays[2, 0, 4]"));
		assertEquals(128, n.getOpacity());
		assertEquals(100, n.getColor().g);
		n.setDataObject(log);
		assertSame(log, n.getDataObject());
		n.setOpacityModifyRGB(true);
		assertTrue(n.doesOpacityModifyRGB());
		// With opacityModifyRGB on, getColor still returns the colour as set, 200 red, not scaled
		// by opacity 128.
		assertEquals(200, n.getColor().r);

		CCExtendedNode uncoloured = new CCExtendedNode(10, 10);
		// Before any setColor the colour reads black, and turning opacityModifyRGB on keeps it
		// black.
		assertEquals(0, uncoloured.getColor().r);
		uncoloured.setOpacityModifyRGB(true);
		assertEquals(0, uncoloured.getColor().g);
	}

	/** The bitmap-font label centred in its node; text, colour, opacity. */
	@Test
	public void bLabel() {
		start();
		// setBLabel before initBLabel must not throw.
		new CCBLabel(10, 10).setBLabel("no label yet");
		CCBLabel l = new CCBLabel(200, 60);
		l.initBLabel("bmfont.fnt", "2048");
		CCBitmapFontAtlas t = l.getBLabel();
		assertSame(l, t.getParent());
		// The label sits at half the node's 200x60 size, its centre.
		point(100, 30, t.getPosition());
		assertEquals("2048", t.getString());
		l.setBLabel("4096");
		assertEquals("4096", t.getString());
		l.setBLabelColor(ccColor3B.ccc3(1, 2, 3));
		assertEquals(3, t.getColor().b);
		l.setOpacity(90);
		// Opacity set on the node is passed to the label and kept by the node too.
		assertEquals(90, t.getOpacity());
		assertEquals(90, l.getOpacity());
	}

	/** The sound button's on, off, toggle and the shown sprite's hit box. */
	@Test
	public void soundButton() {
		start();
		CCSoundButton b = CCSoundButton.soundButton("new/btn_sound_on.png", "new/btn_sound_off.png");
		b.setPosition(CGPoint.ccp(100, 200));
		// Halving only the off sprite makes the hit box follow the shown sprite: (180, 200) is
		// inside while on and outside while off.
		b.offSprite.setScale(0.5f);
		CGPoint p = CGPoint.ccp(180, 200);
		b.on();
		assertTrue(b.getOn());
		assertEquals(List.of("new/btn_sound_on.png"), images(b));
		assertTrue(Env.contains(b, p));
		// toggle returns the new state, so from on it gives false.
		assertFalse(b.toggle());
		assertEquals(List.of("new/btn_sound_off.png"), images(b));
		assertFalse(Env.contains(b, p));
		assertTrue(b.toggle());
		b.off();
		assertFalse(b.getOn());
		assertEquals(List.of("new/btn_sound_off.png"), images(b));
	}

	/** Background and title replaced; a sticker asked for before any home scene comes with the first one. */
	@Test
	public void sceneHome() throws Exception {
		serve(www());
		start();
		CCSceneHome home = (CCSceneHome) layer();
		home.setTitleNodeSprite("moregames.png", CGPoint.ccp(320, 900));
		home.setBGNodeSprite("new/bg_home.png", CGPoint.ccp(320, 512));
		CCNode bg = home.getBGNode(), title = home.getTitleNode();
		// The background comes before the title among the children, so it is drawn beneath.
		assertTrue(home.getChildren().indexOf(bg) < home.getChildren().indexOf(title));
		home.setBGNodeSprite("new/bg_classic_1.png", CGPoint.ccp(320, 512));
		home.setTitleNode(new CCNode(), CGPoint.ccp(1, 2));
		// Setting either node again detaches the old one from the scene.
		assertNull(bg.getParent());
		assertNull(title.getParent());
		assertSame(home, home.getBGNode().getParent());
		point(1, 2, home.getTitleNode().getPosition());

		// Clearing these static fields makes the next SceneHome.scene() act as the first;
		// stickerReceiver is called before it, so the sticker has to arrive with that first scene.
		ReflectionHelpers.setStaticField(CCSceneHome.class, "sceneHome", null);
		ReflectionHelpers.setStaticField(CCSceneHome.class, "houseAd", null);
		ReflectionHelpers.setStaticField(CCSceneHome.class, "stickerFlag", 0);
		CCSceneHome.stickerReceiver();
		CCNode first = SceneHome.scene().getChildren().get(0);
		idle(20);
		assertTrue(images(first).contains("moregames.png"));
		assertEquals(1, stickers(first));
		CCNode next = SceneHome.scene().getChildren().get(0);
		idle(20);
		// A later home scene gets a sticker of its own, still one, not two.
		assertEquals(1, stickers(next));
	}

	/** The sticker from the config goes to the listener and runs hover_01 or wonky_01. */
	@Test
	public void houseAd() throws Exception {
		serve(www());
		start();
		Object[] got = load();
		CCSprite s = (CCSprite) got[0];
		// The listener receives sprite, name, text, store link and metadata from the served
		// config.
		assertEquals(List.of("Sticker", "A sample sticker.", "market://details?id=com.example.sticker",
				"{\"campaign\":\"demo\"}"), List.of(got[1], got[2], got[3], got[4].toString()));
		assertEquals(128, s.getContentSize().width, 0);
		// Exactly one action runs on the sticker: its animation.
		assertEquals(1, s.numberOfRunningActions());
		idle(500);
		// hover_01 lifts the sticker to y 4 within half a second and brings it back to 0 by a
		// second, without rotating.
		assertEquals(4, s.getPosition().y, 0.5f);
		idle(500);
		assertEquals(0, s.getPosition().y, 0.5f);
		assertEquals(0, s.getRotation(), 0);

		server.stop();
		// With the server stopped the sprite slot stays null.
		assertNull(load()[0]);
		File www = tmp.newFolder();
		for (File f : www().listFiles())
			Files.copy(f.toPath(), www.toPath().resolve(f.getName()));
		Path cfg = www.toPath().resolve("android-puzzle2048");
		// A copy of the folder with hover_01 swapped for wonky_01 tests the other animation
		// without touching the shared stubs.
		Files.writeString(cfg, Files.readString(cfg).replace("hover_01", "wonky_01"));
		serve(www);
		start();
		s = (CCSprite) load()[0];
		idle(300);
		// wonky_01 turns the sticker to -20 degrees by 0.3 s and leaves it at (0, 0).
		assertEquals(-20, s.getRotation(), 0.5f);
		point(0, 0, s.getPosition());
	}

	private Object[] load() {
		// Runs one CCHouseAd and copies the five listener arguments into this array. Tasks run
		// inline and idle lets posted work finish, so the array is filled when it returns, or left
		// all null.
		Object[] got = new Object[5];
		CCHouseAd ad = new CCHouseAd(activity);
		ad.setOnHouseAdListener((s, name, text, url, meta) -> {
			Object[] a = { s, name, text, url, meta };
			System.arraycopy(a, 0, got, 0, 5);
		});
		ad.execute();
		idle(20);
		return got;
	}

	private static int stickers(CCNode layer) {
		// Stickers are sprites whose texture has no path, unlike images loaded from asset files.
		int n = 0;
		for (CCNode c : layer.getChildren())
			if (c instanceof CCSprite && ((CCSprite) c).getTexture().getPath() == null)
				n++;
		return n;
	}

	/** A GL10 that logs each call as name[args], a FloatBuffer as its remaining floats. */
	private static GL10 gl(List<String> log) {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, m, args) -> {
					for (int i = 0; args != null && i < args.length; i++)
						if (args[i] instanceof FloatBuffer) {
							// The buffer is duplicated so reading the floats leaves the caller's
							// position unchanged.
							FloatBuffer b = ((FloatBuffer) args[i]).duplicate();
							float[] f = new float[b.remaining()];
							b.get(f);
							args[i] = Arrays.toString(f);
						}
					log.add(m.getName() + Arrays.toString(args));
					// Every call returns null, so only calls whose result the caller ignores can
					// go through this proxy.
					return null;
				});
	}

	private static void point(float x, float y, CGPoint p) {
		// Each axis is compared within 0.01 and labelled by name.
		assertEquals("x", x, p.x, 0.01f);
		assertEquals("y", y, p.y, 0.01f);
	}
}
