// Stand-in for the cocos2d-x engine's GL view: it takes the renderer and the text field it is given
// and starts no GL thread, so there is nothing to draw, pause or resume.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
	}

	public void setTextField(Cocos2dxEditText textField) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}
}
