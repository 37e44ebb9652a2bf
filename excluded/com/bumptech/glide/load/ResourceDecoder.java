/*
 * Declares how a T source becomes a Resource<Z> at a requested width and height, plus a check on
 * whether a given source is accepted.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

/**
 * decode builds a Resource<Z> from the input at the given width and height; handles returns a
 * boolean check on that input.
 */
public interface ResourceDecoder<T, Z> {
    Resource<Z> decode(T source, int width, int height, Options options) throws IOException;

    boolean handles(T source, Options options) throws IOException;
}
