package sniffer.social.api;

import j.g0;
import j.i0;

import m.d_2;
import m.y.a;
import m.y.k_2;
import m.y.o;

/**
 * Endpoint receives the signed JSON body built by VideoFetcher.
 */
public interface ExtractApi {

    @k_2({
            "Content-Type: application/json",
            "Accept: application/json"
    })

    @o("extract/yt")
    d_2<i0> extractVideo(
        @a g0 body
    );

}
