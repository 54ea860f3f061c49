/*
 * Glide request-manager factory that creates ImageRequestManager instances from the same four
 * arguments Glide passes to build.
 */
package app.request;

import android.content.Context;

import app.images.ImageRequestManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

public final class TranscoderFactory implements RequestManagerRetriever.RequestManagerFactory {
  @Override
  public RequestManager build(Glide glideContext, Lifecycle engine, RequestManagerTreeNode requestManagerTree, Context context) {
    // A new manager is created on every call; nothing is cached here.
    return new ImageRequestManager(glideContext, engine, requestManagerTree, context);
  }
}
