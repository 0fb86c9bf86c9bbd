/*
 * Provides an object that turns an InputStream into a Bitmap, one that turns a File into a Bitmap,
 * an InputStream-side object and a Bitmap-side object, all through the four getters of O0000Oo.
 * The constructor builds one O000O0o from bitmapPool and decodeFormat and reuses that same
 * instance, wrapped, for File input, so both input paths share one configuration.
 */
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import java.io.File;
import java.io.InputStream;

public class O000O0o0 implements com.bumptech.glide.O00000oo.O0000Oo<InputStream, Bitmap> {
    private final com.bumptech.glide.load.O00000o0.O000O0o0 O00000o0 = new com.bumptech.glide.load.O00000o0.O000O0o0();
    private final O000O0o O000000o;
    private final O00000Oo_2 O00000Oo;
    private final com.bumptech.glide.load.resource.O00000Oo.O00000o0<Bitmap> O00000o;

    public O000O0o0(com.bumptech.glide.load.O00000Oo.O000000o.O00000o0 bitmapPool,
            com.bumptech.glide.load.O000000o_2 decodeFormat) {
        this.O000000o = new O000O0o(bitmapPool, decodeFormat);
        this.O00000Oo = new O00000Oo_2();
        // The File-side object wraps the existing O000O0o rather than a new one, so it works with
        // the same pool and format.
        this.O00000o = new com.bumptech.glide.load.resource.O00000Oo.O00000o0<>(this.O000000o);
    }

    @Override
    public com.bumptech.glide.load.O0000O0o<InputStream, Bitmap> O00000Oo() {
        return this.O000000o;
    }

    @Override
    public com.bumptech.glide.load.O0000O0o<File, Bitmap> O000000o() {
        return this.O00000o;
    }

    @Override
    public com.bumptech.glide.load.O00000Oo_2<InputStream> O00000o0() {
        return this.O00000o0;
    }

    @Override
    public com.bumptech.glide.load.O0000OOo<Bitmap> O00000o() {
        return this.O00000Oo;
    }
}
