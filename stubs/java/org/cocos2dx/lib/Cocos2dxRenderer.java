// Stand-in for the cocos2d-x engine's renderer, which draws the native game: nothing draws here.
package org.cocos2dx.lib;

/**
 * Unlike cocos2d-x's renderer, this one implements no GLSurfaceView.Renderer.
 */
public class Cocos2dxRenderer {
}
