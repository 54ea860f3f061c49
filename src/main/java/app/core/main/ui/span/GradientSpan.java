package app.core.main.ui.span;

import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Paints the spanned text with the given shader (for example a LinearGradient across the text)
 * instead of its flat color.
 */
public class GradientSpan extends CharacterStyle implements UpdateAppearance {
    public final Shader shader;

    public GradientSpan(Shader shader) {
        this.shader = shader;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setShader(shader);
    }
}
