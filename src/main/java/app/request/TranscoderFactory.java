package app.request;

import android.content.Context;

import app.images.ImageRequestManager;

import app.request.c_2;
import app.request.h_2;
import f.g.a.m.k_2;
import f.g.a.m.l_2;

/**
 * Passes all four arguments, in order, to a new ImageRequestManager on each call.
 */
public final class TranscoderFactory implements k_2.b_2 {
  @Override
  public h_2 a(c_2 glideContext, f.g.a.m.h_2 engine, l_2 requestManagerTree, Context context) {
    return new ImageRequestManager(glideContext, engine, requestManagerTree, context);
  }
}
