package app.request;

import com.bumptech.glide.TransitionOptions;

/**
 * Adds no members and passes itself as TransitionOptions' first type argument.
 */
public final class TypedRequestBuilder<TranscodeType>
    extends TransitionOptions<TypedRequestBuilder<TranscodeType>, TranscodeType> {

}
