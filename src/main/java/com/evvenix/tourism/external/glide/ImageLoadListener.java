/*
 * Callbacks for one image load; returning true tells Glide the listener handled the result itself.
 */
package com.evvenix.tourism.external.glide;

import com.bumptech.glide.request.target.Target;

public interface ImageLoadListener {
    boolean onLoadFailed(Exception e, Object model, Target<?> target, boolean isFirstResource);

    boolean onResourceReady(Object resource, Object model, Target<?> target, boolean isFromMemoryCache, boolean isFirstResource);
}
