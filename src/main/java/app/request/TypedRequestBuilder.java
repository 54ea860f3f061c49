package app.request;

import app.request.i_2;

/**
 * Adds no members and passes itself as i_2's first type argument.
 */
public final class TypedRequestBuilder<TranscodeType>
    extends i_2<TypedRequestBuilder<TranscodeType>, TranscodeType> {

}
