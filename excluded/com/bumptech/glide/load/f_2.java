package com.bumptech.glide.load;

import f1.d_2;

import h1.c_2;

import java.io.IOException;

/**
 * b builds a c_2<Z> from the input at the given width and height; a returns a boolean check on
 * that input.
 */
public interface f_2<T, Z> {
    c_2<Z> b(T t, int width, int height, d_2 options) throws IOException;

    boolean a(T t, d_2 options) throws IOException;
}
