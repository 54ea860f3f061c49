/*
 * Character span that paints its text with the stored shader, leaving the paint untouched when the
 * shader is null; as an UpdateAppearance span it changes drawing without remeasuring text.
 */
package app.ui.text;

import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * A CharacterStyle that draws text with the given Shader.
 */
public class ShaderTextSpan extends CharacterStyle implements UpdateAppearance {
    public final Shader shader;

    public ShaderTextSpan(Shader shader) {
        this.shader = shader;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        if(shader != null) {
            textPaint.setShader(shader);
        }
    }
}
