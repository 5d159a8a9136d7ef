package info.calvalia.sexdice;

import android.graphics.LinearGradient;
import android.graphics.Shader;

/**
 * Paints a view's text with a linear gradient.
 */
public class GradientTextView {

	/**
	 * The gradient runs from startColor to endColor over the text size, in the direction of angle
	 * degrees: 0 runs left to right, 90 top to bottom.
	 */
	public static void setGradient(TextViewPlus view, int angle, int startColor, int endColor) {
		double radians = Math.toRadians(angle);
		float size = view.getTextSize();
		Shader shader = new LinearGradient(0, 0, (float) Math.cos(radians) * size, (float) Math.sin(radians) * size,
				startColor, endColor, Shader.TileMode.CLAMP);
		view.getPaint().setShader(shader);
		view.invalidate();
	}
}
